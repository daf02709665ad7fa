package com.valtarex.lib.net;

/** A six byte network hardware (MAC) address. */
public class MacAddress {

	private byte[] m_address;

	public MacAddress(byte[] address) {
		// Cloned, so later changes to the caller's array do not change this address.
		m_address = address.clone();
	}

	/**
	 * Returns the address as colon separated hex digits, e.g. "00:11:22:33:44:55".
	 */
	public String getString() {
		StringBuilder buffer = new StringBuilder();
		for (int nIndex = 0; nIndex < m_address.length; nIndex++) {
			if (nIndex > 0) {
				buffer.append(':');
			}
			// Masked to 0..255: the byte -1 prints as "FF".
			buffer.append(String.format("%02X", m_address[nIndex] & 0xFF));
		}
		return buffer.toString();
	}
}
