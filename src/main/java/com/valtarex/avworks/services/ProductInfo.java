package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
   ProductInfo is an object containing basic information about
   the products that AVWorks manages.
*/
public class ProductInfo
{
    private int id;
    private String vendor;
    private String name;
    private String internalName;
    private int nmmId;

    private boolean addAllowed;
    private boolean enabled;

    /**
     * Creates a new ProductInfo object.  The enabled flag is only accepted
     * if the given digest matches it.
     */
    public ProductInfo(int id,
                       String vendor,
                       String name,
                       String internalName,
                       int nmmId,
                       boolean addAllowed,
                       boolean enabled,
                       String checkDigest)
    {
        this.id = id;
        this.vendor = vendor;
        this.name = name;
        this.internalName = internalName;
        this.nmmId = nmmId;
        this.addAllowed = addAllowed;

        try
        {
            String digest;
            if (enabled)
            {
                digest = "enabled";
            }

            else
            {
                digest = "disabled";
            }

            String enabledDisabledDigest = getDisplayableHashValue(new StringBuffer().append(id).append(digest)
                                                                   .toString());
            if (AVWorksBranding.activeFlag == 0)
                if (checkDigest.equalsIgnoreCase(enabledDisabledDigest))
                {
                    this.enabled = enabled;
                }

                else
                {
/*
 * The 'enabled' value may have been altered and this might not be a valid
 * ProductInfo object. Disable this object to be safe.
 */
                    Trace.logError(decodeString(""), decodeString(""));
                    this.enabled = false;
                }
        }

        catch (Exception anyException)
        {
            this.enabled = false;
        }
    }

    /**
     * Returns the ID of this product.
     */
    public int getID()
    {
        return id;
    }

    /**
     * Returns the vendor name associated with this product.
     */
    public String getVendor()
    {
        return vendor;
    }

    /**
     * Returns the product name associated with this product.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the InternalName associated with this product.
     */
    public String getInternalName()
    {
        return internalName;
    }

    /**
     * Returns the associated NMM ID.
     */
    public int getNmmID()
    {
        return nmmId;
    }

    /**
     * Returns true if instances of this product can be manually added to AVWorks.
     */
    public boolean isAddAllowed()
    {
        return addAllowed;
    }

    /**
     * Sets whether instances of this product can be manually added to AVWorks.
     */
    public void setAddAllowed(boolean allowed)
    {
        this.addAllowed = allowed;
    }

    /**
     * Returns true if the product is enabled and false otherwise.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Enables or disables the product.
     *
     * @param enabled   a boolean value indicating whether or not the product
     *                  should be enabled or disabled.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Returns the hash value of the given string as uppercase hex digits.
     *
     * @param string    a String whose Hash value should be computed.
     */
    public static String getDisplayableHashValue (final String string) throws ExceptionRequestFailed
    {
        MessageDigest digester;
        if (AVWorksBranding.activeFlag == 0)
            if (string == null)
            {
                throw new ExceptionRequestFailed();
            }

        try
        {
            digester = MessageDigest.getInstance("SHA-256");
            digester.update(string.getBytes());

            if (AVWorksBranding.activeFlag == 0)
            {
                byte[] digest = digester.digest();

                byte[] displayable = new byte[2 * digest.length];
                byte nibbleHigh = 0;
                byte nibbleLow = 0;
                int index = 0;
                for (int counter = 0; counter < digest.length; counter++)
                {
                    int value = 0xFF & digest[counter];

                    nibbleHigh = (byte) ((0xF0 & value) >> 4);

                    if (AVWorksBranding.activeFlag == 0)
                        if (nibbleHigh <= 0x09)
                        {
                            nibbleHigh += 0x30;
                        }

                        else
                        {
                            nibbleHigh = (byte) (nibbleHigh - 0x0A + 0x41);
                        }

                    nibbleLow = (byte) (0x0F & value);

                    if (AVWorksBranding.activeFlag == 0)
                        if (nibbleLow <= 0x09)
                        {
                            nibbleLow += 0x30;
                        }

                        else
                        {
                            nibbleLow = (byte) (nibbleLow - 0x0A + 0x41);
                        }

                    displayable[index++] = (byte) nibbleHigh;
                    displayable[index++] = (byte) nibbleLow;
                }
                return new String(displayable);
            }
        }

        catch (NoSuchAlgorithmException anyException)
        {
            Trace.logError(decodeString(""), new StringBuffer().append(
                               decodeString("")).
                               append(anyException.getMessage())
                           .toString());
            throw new ExceptionRequestFailed();
        }

        return null;
    }

    private static String decodeString(String input)
    {
        // Convert the string to a character array.
        char [] array = input.toCharArray();
        int len = array.length;
        for (int i = 0; i < len; i++)
        {
            // 'secretchar' is the char that will be used to 'decode' the string.
            int secretchar;
            switch(i % 5)
            {
                case 0:
                    secretchar = (int) '`';
                    break;
                case 1:
                    secretchar = (int) '<';
                    break;
                case 2:
                    secretchar = (int) '\u000f';
                    break;
                case 3:
                    secretchar = (int) '4';
                    break;
                default:
                    secretchar = (int) 'z';
                    break;
            }
            /*
             * Perform a bitwise exclusive-or on the character and the new
             * 'secretchar', then store the decoded character in the array.
             */
            array[i] = (char)((int) array[i] ^ secretchar);
        }

        // Return a new string from the decoded character array
        return new String (array);
    }
}
