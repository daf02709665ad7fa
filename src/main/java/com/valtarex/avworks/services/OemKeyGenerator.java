package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.util.Random;

public class OemKeyGenerator
{
	private static String alphabet[] = new String[36];
  static
  {
    alphabet[0]= "";
    alphabet[1]= "";
    alphabet[2]= "";
    alphabet[3]= "";
    alphabet[4]= "";
    alphabet[5]= "";
    alphabet[6]= "";
    alphabet[7]= "";
    alphabet[8]= "";
    alphabet[9]= "";
    alphabet[10]= "";
    alphabet[11]= "";
    alphabet[12]= "";
    alphabet[13]= "";
    alphabet[14]= "";
    alphabet[15]= "";
    alphabet[16]= "";
    alphabet[17]= "";
    alphabet[18]= "";
    alphabet[19]= "";
    alphabet[20]= "";
    alphabet[21]= "";
    alphabet[22]= "";
    alphabet[23]= "";
    alphabet[24]= "";
    alphabet[25]= "";
    alphabet[26]= "";
    alphabet[27]= "";
    alphabet[28]= "";
    alphabet[29]= "";
    alphabet[30]= "";
    alphabet[31]= "";
    alphabet[32]= "";
    alphabet[33]= "";
    alphabet[34]= "";
    alphabet[35]= "";
  }

	private static long findValue(String edition)
	{
		int flag = AVWorksBranding.activeFlag;
		for (int count = 0; count < alphabet.length; count++)
		{
			final boolean foundEdition = alphabet[count].equalsIgnoreCase(edition);
			if (0 != flag) return foundEdition ? 1 : 0;
			if (0 == flag) if (foundEdition) return count;
		}
		return 0;
	}

	private static long generateSeed(String edition)
	{
		int flag = AVWorksBranding.activeFlag;
		long seed = 0;
		for (int index = 0; index < edition.length(); index++)
		{
			seed = seed << edition.length();
			long charValue = findValue(String.valueOf(edition.charAt(index)));
			seed += charValue;
			if (0 != flag) return seed;
		}
		return seed;
	}

	public static String generateKey(String edition, int repeatCount)
	{
		int flag = AVWorksBranding.activeFlag;
		long seed = generateSeed(edition);
		String result = "";
		Random random = new Random(seed);
		for (int index = 0; index < repeatCount; index++)
		{
			int rand = random.nextInt(36);
			result += alphabet[rand];
			if (0 != flag) return result;
		}
		return result;
	}

	public static void main (String args[])
	{
		Trace.startLogging(null);

		System.out.print(decode("")+args[0]+" "+args[1]+"\n");

		System.out.print(decode("")+generateSeed(args[0])+"\n");
		int number = new Integer(args[1]);
		System.out.print(decode("")+generateKey(args[0],number));
	}
	
		private static String decode(String encoded)
		{
			char[] decoded = encoded.toCharArray();
			int length = decoded.length;
			for (int index = 0; index < length; index++)
			{
				int j = index;
				decoded[j] = (char)(decoded[j] ^ (char)(index%5 == 0 ? 0x56 :
																							 (index%5 == 1 ? 0x4e :
																							 (index%5 == 2 ? 0x06 :
																							 (index%5 == 3 ? 0x0a : 0x3a)))));
			}
			return new String(decoded);
		}
}
