package com.valtarex.lib.database;

/** Helpers for writing SQL commands. */
public class SqlCmd {

	/**
	 * Returns a string as an SQL literal: in single quotes, with embedded
	 * single quotes doubled; NULL when the string is null.
	 */
	public static String quote(String text) {
		if (text == null) {
			return "NULL";
		}
		// For example, it's becomes 'it''s'.
		return "'" + text.replace("'", "''") + "'";
	}
}
