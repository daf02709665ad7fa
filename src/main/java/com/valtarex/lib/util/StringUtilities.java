package com.valtarex.lib.util;

import java.util.Arrays;

/** String conversions used across the libraries. */
public class StringUtilities {

	private static final String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Writes each character as two hex ASCII digits: "AB" gives "4142".
	 */
	public static String toTwoByteAsciiHex(String value) {
		StringBuilder buffer = new StringBuilder(value.length() * 2);
		for (int nIndex = 0; nIndex < value.length(); nIndex++) {
			// Only the low eight bits of each char are written, so a character above 0xFF comes
			// back as its low byte.
			int nChar = value.charAt(nIndex) & 0xFF;
			buffer.append(HEX_DIGITS.charAt(nChar >> 4));
			buffer.append(HEX_DIGITS.charAt(nChar & 0x0F));
		}
		return buffer.toString();
	}

	/**
	 * Reads each pair of hex ASCII digits back as one character: "4142" gives "AB".
	 */
	public static String fromTwoByteAsciiHex(String value) {
		StringBuilder buffer = new StringBuilder(value.length() / 2);
		// An odd last digit is ignored, so "414" gives "A"; a non-hex pair throws
		// NumberFormatException.
		for (int nIndex = 0; nIndex + 1 < value.length(); nIndex += 2) {
			buffer.append((char) Integer.parseInt(value.substring(nIndex, nIndex + 2), 16));
		}
		return buffer.toString();
	}

	/**
	 * Lists the elements as "[a, b, c]", or "null" for a null array.
	 */
	public static String arrayToString(Object[] array) {
		return Arrays.toString(array);
	}
}
