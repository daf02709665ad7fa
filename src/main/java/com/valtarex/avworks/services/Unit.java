package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.MacAddress;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

public class  Unit
{
    
	
	//********************************************************
    // Utilities
    //********************************************************

    /** 
     * This function returns a unique name based on the given base name */
    public static String getUniqueName(String oBaseName)
        throws ExceptionRequestFailed
    {
        return getUniqueName(oBaseName, new String[] { });
    }

    /** 
     * This function returns a unique name based on the given base name,
     * not matching any of the given names */
    public static String getUniqueName(String oBaseName, String[] oUnitNameArray)
        throws ExceptionRequestFailed
    {
        String oName = oBaseName;

        // do some input checks
        boolean oIsUnique = false;
        int oMaxLength = 32;
        
        int oNbrLength = oName.length();
    
        if(oNbrLength > oMaxLength)
        {
        	oName = oName.substring(0,oMaxLength);
        }
        
        
    	oIsUnique = isUnique(oName, oUnitNameArray);
        if (oIsUnique)
        {
            return oName;
        }
        
        	

        
        // build up a unique name
        String oPrefix = oName;
        int oLimit = 200;
        int oIndex = 0;
        
        NumberFormat k2Digits = NumberFormat.getInstance();
        k2Digits.setMinimumIntegerDigits(2);
        
        while (true)
        {
            // start usid suffix with a 2 digit integer
            String oSuffix = "";
            if (oIndex++ < 99)
            {
                oSuffix = "" + k2Digits.format(oIndex);
            }
            else
            {
                // otherwise when count exceeds 2 digits, use timestamp
            	long msTime = new Date().getTime();
                oSuffix = "" + msTime;
            }
            

            // make sure name is 32 chars or less
            String oUniqueName = "";
            	
            	if ((oPrefix.length() + oSuffix.length()) > oMaxLength)
                {
                    // if the appended suffix causes the length to be exceeded, adjust the appended length to be a max of 32
                    // Example: if suffix is 4 characters, then prefix should only be 28 characters long 
                    String oNewPrefix = oPrefix.substring(0, oMaxLength - oSuffix.length());
                    oUniqueName = oNewPrefix + oSuffix;                
                }
                else
                {
                  oUniqueName = oPrefix + oSuffix;
                }
            

            
            oIsUnique = isUnique(oUniqueName, oUnitNameArray);
            
            if (oIsUnique)
            {
                return oUniqueName;
            }

            // only go up to the limit
            if (oIndex > oLimit)
            {
                throw new ExceptionRequestFailed();
            }
            
        }
    }

    public static boolean isUnique(String oNewName, String[] oUnitNameArray)
        throws ExceptionRequestFailed
    {
    	
     	//If the name is blank, it is by defintion not unique
    	if (oNewName.length() == 0)
    	{
    		return false;
    	}
    	
    	
        for (int oCtr = 0; oCtr < oUnitNameArray.length; oCtr++)
        {
            String oUnitName = oUnitNameArray[oCtr];

            if (oNewName.equalsIgnoreCase(oUnitName))
            {
                return false;
            }
        }

        
        // see if it is defined in the AppliancesDb
        if (AppliancesDb.isNameDefined(oNewName))
        {
            return false;
        }

        // see if it is defined in the ServersDb
        if (ServersDb.isNameDefined(oNewName))
        {
            return false;
        }

        return true;
    }

	public static String createDefaultApplianceName(String oApplianceType, MacAddress oApplianceMacAddress)
	{
		String oModifiedMacAddress = oApplianceMacAddress.getString().substring(9).replace(':', '-');
    	String oApplianceName = oApplianceType + " " + oModifiedMacAddress;
		Trace.logInfo(decryptString(""),decryptString("")+ oApplianceName);
		return oApplianceName;		
	}
  	
	
	public static String escapeCharacters(final String oEscapeChar,  String oSrcString)
	{	
		if(oSrcString==null){
			return oSrcString;
		}
		String oEscapeChars = oEscapeChar + "\\";
		StringBuffer oSrcWords = new StringBuffer(oSrcString);			
		StringBuffer oDestinationString = new StringBuffer(); 
		int oStringIndex=0;
		while(oStringIndex < oSrcWords.length())
		{
			if( oEscapeChars.indexOf(oSrcWords.charAt(oStringIndex)) >= 0)
			{
		    	oDestinationString.append("\\");  
			}
			oDestinationString.append(oSrcWords.charAt(oStringIndex));

			oStringIndex++;
		}			
		String sReturnString = oDestinationString.toString();
		return sReturnString;
	}

	
	
	public static String unescapeCharacters(String oSrcString1)
    {		
		
		String oRemoveChar = "\\";
		if(oSrcString1==null){
			return oSrcString1;
		}
		StringBuffer oSrcWords1 = new StringBuffer(oSrcString1);
		String oNewString1 = oRemoveChar;
		StringBuffer oDestinationString1 = new StringBuffer(); 
		boolean bSlashStart = false;
		
		
		for(int oStringIndex3 = 0; oStringIndex3 < oSrcWords1.length(); oStringIndex3++)
		{					
			if(bSlashStart == true)
			{	
				// the character after an escape character is kept as is
				bSlashStart = false;
				oDestinationString1.append(oSrcWords1.charAt(oStringIndex3));
			}
			else if(oNewString1.indexOf(oSrcWords1.charAt(oStringIndex3)) >= 0)
			{
				bSlashStart = true;	
			}
			else
			{	
				
				oDestinationString1.append(oSrcWords1.charAt(oStringIndex3));
			}			
		}				
		String sReturnString1 = oDestinationString1.toString();		
		return sReturnString1;
    }

	
	
	public static String[] splitEscapedString(char sSplittingChar, String oSplitStringInput)
	{
		if(oSplitStringInput==null){
			return new String[0];
		}
		Vector oResultStrings = new Vector();
		String oRemovedEscapeChar = "\\";
		
		StringBuffer oSrcSplittingChars = new StringBuffer(oSplitStringInput);
		int oStart = 0;
		int oLength = 0;
		boolean bRemoving = false;
		for(int oStringIndex = 0; oStringIndex < oSrcSplittingChars.length(); oStringIndex ++)
		{
			// an escaped character never splits the string
			if(bRemoving == true) 
			{	
				bRemoving = false;															
			}
			else if(  (oRemovedEscapeChar.indexOf(oSrcSplittingChars.charAt(oStringIndex)) >= 0) )
			{
				bRemoving = true;	
			}
			else if(    (oSrcSplittingChars.charAt(oStringIndex) == sSplittingChar))
			{
				if(oStringIndex == oStart)
				{
					oResultStrings.add(new String(""));
					oStart++;
				}
				else
				{
					oResultStrings.add((oSrcSplittingChars.substring(oStart, oStringIndex)));		            			
					oStart = oStringIndex+1;							
				}	            		
																		
    		}		
			
		}
		oLength = oStart;	
		if(oLength < oSrcSplittingChars.length())
		{
			oResultStrings.add((oSrcSplittingChars.substring(oStart)));
		}
		else if(oLength == oSrcSplittingChars.length())
		{
			if(oStart == oSrcSplittingChars.length()){
				oResultStrings.add(new String(""));
			}            	
		} 	 

		String[] asReturnArray = new String[oResultStrings.size()];		        		   
		for (int ctr = 0; ctr < oResultStrings.size(); ctr++)
		{           		
			asReturnArray[ctr] =unescapeCharacters((String)oResultStrings.get(ctr)); 
		}			
		return asReturnArray;			
	}

	
	
	public static String createUnitIdForPort(int nPortNodeId, String oUnitId)
	{
	    String oEscapedUnitId = Unit.escapeCharacters(":",oUnitId);
	    String oUnitIdReturn = String.valueOf(nPortNodeId)  +":" + oEscapedUnitId;
	    return oUnitIdReturn;
	}
	
	public static String createPreferenceKeyForPort(String oApplianceUnitId, String oUsid)
	{
        String oEscapedUnitId = Unit.escapeCharacters(":",oApplianceUnitId);
        String oEscapedUsid = Unit.escapeCharacters(":",oUsid);
        String oPrefKeyReturn = oEscapedUnitId + ":" + oEscapedUsid;
	    return oPrefKeyReturn;
	}
	
	public static String parsePortPreferenceKeyForKey(String oPrefKey)
	{	   
    	String asSplit[] = null;
	    
    	if(oPrefKey == null)
	    {
	        Trace.logError(decryptString(""), decryptString(""));
	        return null;
	    }
	    asSplit = Unit.splitEscapedString(':',oPrefKey);
	    if(asSplit.length != 2)
	    {
	        Trace.logError(decryptString(""), decryptString("") + oPrefKey);
	        return null;
	    }
	    return asSplit[1];
	}
	
	public static int parsePortUnitIdForAppId(String oUnitId)
	{
		String asSplit[] = null;
		
        if(oUnitId == null)
        {
            Trace.logError(decryptString(""), decryptString(""));
            return -1;
       }
		asSplit = Unit.splitEscapedString(':',oUnitId);
		if(asSplit.length != 2)
		{
		    Trace.logError(decryptString(""), decryptString("") + oUnitId);
		    return -1;
		}
		Integer ipAppId;
		try
        {
            ipAppId = Integer.valueOf(asSplit[0]);
        }
        catch (final Exception e)
        {
            Trace.logError(decryptString(""), decryptString("") + asSplit[0]);
            return -1; 
        }
		return ipAppId.intValue();
	}
	
	public static String parsePortUnitIdForConnPath(String oUnitId)
    {       
	    String asSplit[] = null;
        
        if(oUnitId == null)
        {
            Trace.logError(decryptString(""), decryptString(""));
            return null;
       }
        
        asSplit = Unit.splitEscapedString(':',oUnitId);
        if(asSplit.length != 2)
        {
            Trace.logError(decryptString(""), decryptString("") + oUnitId);
            return null;
        }
        return asSplit[1];
    }
			
	public static void main(String[] args)
	{
		Trace.startLogging(null);
		
		try
		{			
			String oEscapeTest = escapeCharacters("",decryptString(""));
			oEscapeTest.length();

			String oEscapeTest2 = escapeCharacters("", oEscapeTest);
			oEscapeTest2.length();

			String oEscapeTest3 = unescapeCharacters(oEscapeTest2);
			oEscapeTest3.length();
			String oEscapeTest4 = unescapeCharacters(oEscapeTest3);

			//perform escapes on the 3 tokens
			String oInput1 = decryptString("");
			String oInput2 = decryptString("");
			String oInput3 = decryptString("");
			oEscapeTest = escapeCharacters("", oInput1);
			String oEscapeTest22 = escapeCharacters("", oInput2);
			String oEscapeTest33 = escapeCharacters("", oInput3);
			String oTestString = oEscapeTest + "" + oEscapeTest22 + "" + oEscapeTest33 + "";

			String oSplitTest[] = splitEscapedString(':', oTestString);
			String oSplitTest2[];
			int oSplitLength;
			
			oSplitTest2 = splitEscapedString(':', decryptString(""));
			oSplitLength = oSplitTest2.length;
			oSplitTest2 = splitEscapedString(':', "");
			oSplitLength = oSplitTest2.length;
			oSplitTest2 = splitEscapedString(':', decryptString(""));
			oSplitLength = oSplitTest2.length;
			oSplitTest2 = splitEscapedString(':', decryptString(""));
			oSplitLength = oSplitTest2.length;
			oSplitTest2 = splitEscapedString(':', "");
			oSplitLength = oSplitTest2.length;
			oSplitTest2 = splitEscapedString(':', null);
			oSplitLength = oSplitTest2.length;
		}
		catch(Exception ex)
		{
			Trace.logError(decryptString(""), decryptString("") + ex.getMessage());
		} 		
	}

   private static String decryptString(final String inputString)
   {
      final char x1[] = inputString.toCharArray();
      final int cChars = x1.length;
      for(int i = 0 ; i < cChars; i++)
      {
         switch (i%5)
         {
            case 0:
               x1[i] = (char)(x1[i] ^ ',');
               break;
            case 1:
               x1[i] = (char)(x1[i] ^ '*');
               break;
            case 2:
               x1[i] = (char)(x1[i] ^ '6');
               break;
            case 3:
               x1[i] = (char)(x1[i] ^ '\u0003');
               break;
            default:
               x1[i] = (char)(x1[i] ^ '-');
               break;
         }
      }
      return new String(x1);
   }// decryptString

}
