package com.valtarex.lib.util;

/** The credentials last entered at a login dialog, kept for reuse. */
public class CachedCredentials {

	/**
	 * Shared by the whole process; every access holds the class lock.
	 */
	private static UsernamePassword m_credentials = null;

	/**
	 * Returns the cached user name, or "" when nothing is cached.
	 */
	public static synchronized String getUsername() {
		// A null user name inside the cached credentials also gives "".
		if (m_credentials == null || m_credentials.getUsername() == null) {
			return "";
		}
		return m_credentials.getUsername();
	}

	/**
	 * Returns a copy of the cached credentials, or null when nothing is cached.
	 */
	public static synchronized UsernamePassword getCredentials() {
		if (m_credentials == null) {
			return null;
		}
		// A copy, so a caller changing it does not change the cache.
		return new UsernamePassword(m_credentials.getUsername(), m_credentials.getPassword());
	}

	/**
	 * Caches a copy of the credentials.
	 */
	public static synchronized void setCredentials(UsernamePassword credentials) {
		m_credentials = new UsernamePassword(credentials.getUsername(), credentials.getPassword());
	}
}
