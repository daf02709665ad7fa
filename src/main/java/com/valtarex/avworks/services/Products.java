package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.StringUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>
 * Provides a common mapping between various product identifiers used by <i>AVWorks</i>.
 * </p>
 * <p>
 * Three objects are used for product enumeration: the SysObjectID, the Product ID and the
 * model type.  This class contains class methods that can be used to quickly convert between
 * the different product ID objects and to query product properties.
 * </p>
 */
public class Products
{

    /**
     * Lazily built map from sysObjectID to product ID.
     */
    private static Hashtable sysObjectIdToProductId = null;

    /**
     * Decodes an obfuscated string literal.
     */
    static private String unscramble(String value)
    {
        char[] iChar = value.toCharArray();
        int i = 0;
        int length = iChar.length;
        while (i < length)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 106;
                break;
            case 1:
                key = 10;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 85;
                break;
            }
            iChar[i] = (char) (iChar[i] ^ key);
            i++;
        }
        return (new String(iChar));
    }

    /**
     * This class method will take a sysObjectID as input and return a productID.
     * 
     * @param sysObjectID
     *            The sysObjectID used to identify a product.
     * 
     * @return the productID as defined by the <i>AVWorks</i> enumerated format,
     *         {@link java.lang.Integer#MAX_VALUE} if the sysObjectID could not be resolved.
     */
    public static int getProductIDForSysObjectId(String sysObjectID)
    {
        if (sysObjectID == null)
        {
            return (Integer.MAX_VALUE);
        }

        if (sysObjectID.length() > 0)
        {
            if (sysObjectIdToProductId == null)
            {
                sysObjectIdToProductId = new Hashtable();

                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.34", new Integer(23));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.35", new Integer(24));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.9", new Integer(1));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.10", new Integer(2));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.11", new Integer(3));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.7", new Integer(4));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.8", new Integer(5));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.12", new Integer(6));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.13", new Integer(7));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.14", new Integer(20));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.15", new Integer(21));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.16", new Integer(22));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.22", new Integer(25));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.23", new Integer(26));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.36", new Integer(27));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.37", new Integer(28));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.38", new Integer(29));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.57", new Integer(30));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.58", new Integer(31));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.59", new Integer(32));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.60", new Integer(33));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.52", new Integer(35));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.53", new Integer(36));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.66", new Integer(37));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.67", new Integer(38));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.72", new Integer(39));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.73", new Integer(40));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.74", new Integer(41));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.75", new Integer(42));
                sysObjectIdToProductId.put("1.3.6.1.4.1.32473.1.76", new Integer(43));
            }

            Integer i = (Integer) (sysObjectIdToProductId.get(sysObjectID));

            if (i == null)
            {
                return (Integer.MAX_VALUE);
            }

            return (i.intValue());
        }

        return (Integer.MAX_VALUE);
    }

    /**
     * This class method will take a model type as input and return a productID.
     * 
     * @param modelType
     *            The model type of the device.
     * 
     * @return the productID as defined by the <i>AVWorks</i> enumerated format,
     *      {@link java.lang.Integer#MAX_VALUE} if the model type could not be resolved.
     * 
     * @see Products
     */
    public static int getProductIDForModelType(int modelType)
            throws ExceptionNoValue
    {
        int productID = Integer.MAX_VALUE;

        switch (modelType)
        {
        case 7:
            productID = 4;
            break;
        case 8:
            productID = 5;
            break;
        case 9:
            productID = 1;
            break;
        case 10:
            productID = 2;
            break;
        case 11:
            productID = 3;
            break;
        case 12:
            productID = 6;
            break;
        case 13:
            productID = 7;
            break;
        case 14:
            productID = 20;
            break;
        case 15:
            productID = 21;
            break;
        case 16:
            productID = 22;
            break;
        case 22:
            productID = 25;
            break;
        case 23:
            productID = 26;
            break;
        case 34:
            productID = 23;
            break;
        case 35:
            productID = 24;
            break;
        case 36:
            productID = 27;
            break;
        case 37:
            productID = 28;
            break;
        case 38:
            productID = 29;
            break;
        case 52:
            productID = 35;
            break;
        case 53:
            productID = 36;
            break;
        case 57:
            productID = 30;
            break;
        case 58:
            productID = 31;
            break;
        case 59:
            productID = 32;
            break;
        case 60:
            productID = 33;
            break;
        case 66:
            productID = 37;
            break;
        case 67:
            productID = 38;
            break;
        case 72:
            productID = 39;
            break;
        case 73:
            productID = 40;
            break;
        case 74:
            productID = 41;
            break;
        case 75:
            productID = 42;
            break;
        case 76:
            productID = 43;
            break;
        default:
            productID = Integer.MAX_VALUE;
            break;
        }

        return (productID);
    }

    /**
     * This class method will take a vendor as input and return the product ID for an aggregation 
     * of the vendor's products, or 101 if the vendor is not recognized.
     * 
     * @param vendor
     *            The textual description of a vendor.
     * 
     * @return the product ID as defined by the <i>AVWorks</i> enumerated format.
     * 
     * @see Products
     */
    public static int getAggProductByVendor(String vendor)
    {
        int productID = 101;
       
        if (vendor.equalsIgnoreCase("Valtarex"))
        {
            return 101;
        }
        if (vendor.equalsIgnoreCase("Valtarex Inc."))
        {
            return 101;
        }
        if (vendor.equalsIgnoreCase("OEM7"))
        {
            return 102;
        }
        if (vendor.equalsIgnoreCase("OEM7 Inc."))
        {
            return 102;
        }
        if (vendor.equalsIgnoreCase("OEM2"))
        {
            return 103;
        }
        if (vendor.equalsIgnoreCase("OEM5"))
        {
            return 104;
        }
        if (vendor.equalsIgnoreCase("OEM5 Inc."))
        {
            return 104;
        }
        if (vendor.equalsIgnoreCase("OEM3"))
        {
            return 105;
        }
        if (vendor.equalsIgnoreCase("OEM4"))
        {
            return 106;
        }
        if (vendor.equalsIgnoreCase("OEM9"))
        {
            return 107;
        }
        if (vendor.equalsIgnoreCase("OEM10"))
        {
            return 108;
        }
        return productID;
    }
    
    /**
     * This class method will take a vendor as input and return the OEM type,
     * or 101 if the vendor is not recognized. 
     * 
     * @param vendor
     *            The textual description of a vendor.
     * 
     * @return the OEM type.
     */
    public static int getOemTypeByVendor(String vendor)
    {
        int oemType = 101;
       
        if (vendor.equalsIgnoreCase("Valtarex"))
        {
            return 0;
        }
        if (vendor.equalsIgnoreCase("Valtarex Inc."))
        {
            return 0;
        }
        if (vendor.equalsIgnoreCase("OEM7"))
        {
            return 7;
        }
        if (vendor.equalsIgnoreCase("OEM7 Inc."))
        {
            return 7;
        }
        if (vendor.equalsIgnoreCase("OEM2"))
        {
            return 2;
        }
        if (vendor.equalsIgnoreCase("OEM5"))
        {
            return 5;
        }
        if (vendor.equalsIgnoreCase("OEM5 Inc."))
        {
            return 5;
        }
        if (vendor.equalsIgnoreCase("OEM3"))
        {
            return 3;
        }
        if (vendor.equalsIgnoreCase("OEM4"))
        {
            return 4;
        }
        if (vendor.equalsIgnoreCase("OEM9"))
        {
            return 9;
        }
        if (vendor.equalsIgnoreCase("OEM10"))
        {
            return 10;
        }
        return oemType;
    }

    public static boolean isCascadeSwitch(int productID)
    {
        switch (productID)
        {
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 34:
            return (true);
        }

        return (false);
    }

    public static boolean isCCMx50Family(int productID)
    {
        switch (productID)
        {
        case 28:
        case 29:
        case 27:
        case 35:
        case 36:
            return (true);
        }

        return (false);
    }
    
    public static boolean isNautilusFamily(int productID)
    {
        switch (productID)
        {
        case 30:
        case 31:
        case 32:
        case 33:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
            return (true);
        }

        return (false);
    }

    /**
     * This class method will take a product ID as input and return true if the
     * device includes virtual media support; otherwise false.
     * 
     * @param productID
     *            The product ID in question
     * 
     * @return true or false
     * 
     * @see Products
     */
    public static boolean hasVMSupport(int productID)
    {
        switch (productID)
        {
        case 30:
        case 31:
        case 32:
        case 33:
        case 37:
        case 38:
        case 40:
        case 41:
        case 42:
        case 43:
            return (true);
        }

        return (false);
    }

    /**
     * This class method will take a product ID as input and return true if the
     * device requires strong encryption; otherwise false.
     * 
     * @param productID
     *            The product ID in question
     * 
     * @return true or false
     * 
     * @see Products
     */
    public static boolean requiresStrongEncryption(int productID)
    {
        switch (productID)
        {
        case 4:
        case 5:
        case 37:
        case 38:
        case 35:
        case 36:
        case 6:
        case 30:
        case 31:
            return (true);
        }

        return (false);
    }
    
    /**
     * This method will return true if the given product ID has two user types: user and administrator.
     * 
     * @param productID
     *            the product ID of the device
     * 
     * @return true if double user else false
     */
    public static boolean hasUserAdminUserLevel(int productID)
    {
        boolean userAdminLevel = true;
        switch (productID)
        {
        case 4:
        case 37:
        case 5:
        case 38:
            userAdminLevel = false;
        }
        return userAdminLevel;
    }

    public static void main(String data[])
    {
        if (data != null && data.length > 0)
        {
            displayProductsFile(data[0]);
            return;
        }

        BufferedReader bf = null;
        PrintWriter pw = null;

        try
        {
            FileWriter fw = new FileWriter("products.properties");
            BufferedWriter buf_writer = new BufferedWriter(fw);
            pw = new PrintWriter(buf_writer, true);
        }
        catch (IOException e)
        {
            Trace.logError(unscramble(""), unscramble(""));
            return;
        }

        try
        {
            FileReader fr = new FileReader("data/products.txt");
            bf = new BufferedReader(fr);
        }
        catch (FileNotFoundException e)
        {
            Trace.logError(unscramble(""), unscramble(""));
            pw.close();
            return;
        }

        pw.println("# AVWorks products file, written by Products.main from data/products.txt");
        pw.println("# <product name>=<model type>,<product ID>,<NMM ID>");
        pw.println("# model type and product ID in two-byte ASCII hex");
        pw.println("# show it with: Products products.properties");
        pw.println("#");

        try (BufferedReader reader = bf; PrintWriter writer = pw) // closes both files at the end
        {
            String header = "PRODUCT";
            String line;

            while ((line = bf.readLine()) != null)
            {
                line = line.trim();

                if (line.startsWith(header))
                {
                    line = line.substring(header.length());

                    StringBuffer buf = new StringBuffer();
                    StringTokenizer st = new StringTokenizer(line, ",");
                    String objectID = st.nextToken().trim();
                    String id = st.nextToken().trim();
                    String num = st.nextToken().trim();

                    int posDot = objectID.indexOf(".");
                    String vendor = objectID.substring(0, posDot);
                    String model = StringUtilities.toTwoByteAsciiHex(objectID
                            .substring(posDot + 1));
                    id = StringUtilities.toTwoByteAsciiHex(id);

                    buf.append(vendor);
                    buf.append("=");
                    buf.append(model);
                    buf.append(",");
                    buf.append(id);
                    buf.append(",");
                    buf.append(num);

                    pw.println(buf.toString());
                }
            }
        }
        catch (Exception e)
        {
            Trace.logError(unscramble(""), unscramble("")
                    + e.getMessage());
        }
    }

    private static void displayProductsFile(String file)
    {
        try
        {
            File f = new File(file);
            if (!f.exists())
            {
                Trace.logInfo(unscramble(""), unscramble("")
                        + file);
                return;
            }
            Trace.logInfo(unscramble(""), unscramble("")
                    + file);

            FileInputStream fis = new FileInputStream(f);
            Properties props = new Properties();
            try
            {
                props.load(fis);
            }
            finally
            {
                fis.close();
            }

            Trace.logInfo(unscramble(""), unscramble(""));
            Enumeration en = props.propertyNames();
            while (en.hasMoreElements())
            {
                String key = (String) en.nextElement();
                String v = props.getProperty(key);

                StringTokenizer st = new StringTokenizer(v, ",");
                String model = st.nextToken().trim();
                String id = st.nextToken().trim();
                String num = st.nextToken().trim();

                model = StringUtilities.fromTwoByteAsciiHex(model);
                id = StringUtilities.fromTwoByteAsciiHex(id);

                StringBuffer buf = new StringBuffer();
                buf.append(key);
                buf.append("=");
                buf.append(model);
                buf.append(",");
                buf.append(id);
                buf.append(",");
                buf.append(num);

                System.out.println(buf.toString());
            }
        }
        catch (Exception e)
        {
            Trace.logError(unscramble(""), unscramble("")
                    + e.getMessage());
        }
    }
}
