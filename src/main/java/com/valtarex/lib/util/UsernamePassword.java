/*
 * A mutable holder of a user name and password, both null when built without arguments.
 * JDialogLogin fills it through the setters.
 */
package com.valtarex.lib.util;

/** A user name and its password. */
public class UsernamePassword {

	private String m_username;

	private String m_password;

	public UsernamePassword() {
		this(null, null);
	}

	public UsernamePassword(String username, String password) {
		m_username = username;
		m_password = password;
	}

	public String getUsername() {
		return m_username;
	}

	public void setUsername(String username) {
		m_username = username;
	}

	/**
	 * The password is kept as a plain String and may be null.
	 */
	public String getPassword() {
		return m_password;
	}

	public void setPassword(String password) {
		m_password = password;
	}
}
