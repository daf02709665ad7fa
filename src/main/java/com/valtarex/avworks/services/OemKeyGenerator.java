/*
 * Turns an edition code into a repeatable key string. Each edition character is looked up in a
 * 36-symbol alphabet, and the indexes are packed into a long seed. That seed drives
 * java.util.Random to draw the requested number of symbols, so the same edition and length always
 * yield the same key. main prints the seed and key for command-line arguments.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.util.Random;

public class OemKeyGenerator
{
	/**
	 * A–Z take indexes 0 to 25 and the digits 0–9 take 26 to 35; findValue returns these indexes
	 * and generateKey draws from them.
	 */
	private static String alphabet[] = new String[36];
  static
  {
    alphabet[0]= "A";
    alphabet[1]= "B";
    alphabet[2]= "C";
    alphabet[3]= "D";
    alphabet[4]= "E";
    alphabet[5]= "F";
    alphabet[6]= "G";
    alphabet[7]= "H";
    alphabet[8]= "I";
    alphabet[9]= "J";
    alphabet[10]= "K";
    alphabet[11]= "L";
    alphabet[12]= "M";
    alphabet[13]= "N";
    alphabet[14]= "O";
    alphabet[15]= "P";
    alphabet[16]= "Q";
    alphabet[17]= "R";
    alphabet[18]= "S";
    alphabet[19]= "T";
    alphabet[20]= "U";
    alphabet[21]= "V";
    alphabet[22]= "W";
    alphabet[23]= "X";
    alphabet[24]= "Y";
    alphabet[25]= "Z";
    alphabet[26]= "0";
    alphabet[27]= "1";
    alphabet[28]= "2";
    alphabet[29]= "3";
    alphabet[30]= "4";
    alphabet[31]= "5";
    alphabet[32]= "6";
    alphabet[33]= "7";
    alphabet[34]= "8";
    alphabet[35]= "9";
  }

	private static long findValue(String edition)
	{
		int flag = AVWorksBranding.activeFlag;
		for (int count = 0; count < alphabet.length; count++)
		{
			final boolean foundEdition = alphabet[count].equalsIgnoreCase(edition);
			if (0 != flag) return foundEdition ? 1 : 0;
			// The match ignores case, so "c" gives 2; with activeFlag zero an unmatched character
			// gives 0, the same as A.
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
			// Each step shifts by the edition's length rather than a fixed width. For "CD" the
			// seed goes 2, then (2 << 2) + 3 = 11. For long editions, high bits drop off on
			// overflow.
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
		// Seeding Random makes the draw deterministic, and nextInt(36) stays within the alphabet.
		// A repeatCount of zero or less yields an empty string.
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

		System.out.print("Edition and length: "+args[0]+" "+args[1]+"\n");

		System.out.print("Seed: "+generateSeed(args[0])+"\n");
		// args[0] is the edition and args[1] the key length; a non-numeric length throws
		// NumberFormatException here.
		int number = new Integer(args[1]);
		System.out.print("Key: "+generateKey(args[0],number));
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
