/*
 * Stores and reads singular and plural display labels keyed by an integer id in one three-column
 * table, sending SQL text through DatabaseSession's static query and update helpers. The setters
 * first call isLabelDefined and insert a row with empty labels when none exists, then update only
 * their own column. The getters run a select, fetch the results, close the handle and then read
 * the one row. When the row count is not exactly one, ids 1 to 3 fall back to strings from the
 * ResourceManager and any other id throws ExceptionRequestFailed.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

public class CustomFieldLabelsDb {

	/**
	 * Shared source of default label text, read by getSingular and getPlural only when ids 1, 2 or
	 * 3 have no single stored row.
	 */
	static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.services.resources.Services");

	/**
	 * One column layout serves two uses: createCustomFieldLabelsTable builds the table from it,
	 * and getTableDefinition exposes it to DatabaseSession.verifyDatabaseStructure for checking;
	 * ID is added with an extra true argument that the two text columns lack.
	 */
	protected static DefaultTableDefinition labelTableDefinition = new DefaultTableDefinition("CUSTOM_FIELD_LABELS");
	static {
		labelTableDefinition.addColumn("ID", "INTEGER", null, true);
		labelTableDefinition.addColumn("SINGULAR", "VARCHAR(64)", null);
		labelTableDefinition.addColumn("PLURAL", "VARCHAR(64)", null);
	}

	public static TableDefinition getTableDefinition() {
		return labelTableDefinition;
	}

	/**
	 * Both labels must be non-null because they are quoted into the SQL text; any inserted-row
	 * count other than exactly 1 is logged and turned into ExceptionRequestFailed.
	 */
	public static void add(int id, String singular, String plural) throws ExceptionRequestFailed {

		if (singular == null || plural == null) {
			Trace.logError(unscramble(""), unscramble(""));
			throw new ExceptionRequestFailed();
		}
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ");
		sql.append("CUSTOM_FIELD_LABELS ");
		sql.append("(");
		sql.append("ID, ");
		sql.append("SINGULAR, ");
		sql.append("PLURAL");
		sql.append(") ");
		sql.append("VALUES (");

		// The id goes in as plain digits and each label as SqlCmd.quote renders it, so id 2 with
		// labels Room and Rooms gives VALUES (2, quoted Room, quoted Rooms).
		sql.append(Integer.toString(id) + ", ");
		sql.append(SqlCmd.quote(singular) + ", ");
		sql.append(SqlCmd.quote(plural) + " " );
		sql.append(")");

		int rowsInserted = DatabaseSession.executeUpdate(sql.toString());

		if (rowsInserted != 1) {
			Trace.logError(unscramble(""), unscramble(""));
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Check if a custom label has been defined for a specific field
	 * 
	 */
	public static boolean isLabelDefined(int id) throws ExceptionRequestFailed {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ID FROM CUSTOM_FIELD_LABELS WHERE ID = ");
		sql.append(Integer.toString(id) + unscramble(""));

		// The handle from executeQuery must be passed to getQueryResults and then closeQuery; the
		// row count is read afterwards from the already fetched results object.
		int queryHandle = DatabaseSession.executeQuery(sql.toString());

		DBaseRequestQueryResults result = DatabaseSession.getQueryResults(queryHandle, 1);

		DatabaseSession.closeQuery(queryHandle);

		int numberOfRows = result.getRowCount();

		// Any count above zero counts as defined, so duplicate rows for one id still return true.
		if (numberOfRows > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Set the singular form of a custom label variable with the specified
	 * custom field id.
	 * 
	 */
	public static void setSingular(int id, String singular) throws ExceptionRequestFailed {
		if (singular == null) {
			Trace.logError(unscramble(""), unscramble(""));
			throw new ExceptionRequestFailed();
		}

		// Seeding an empty row first means the UPDATE below has a row to change for this id; the
		// plural stays empty until setPlural stores one.
		if (isLabelDefined(id) == false) {
			Trace.logInfo(unscramble(""), unscramble(""));

			add(id, "", "");
		}

		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE CUSTOM_FIELD_LABELS ");
		sql.append("SET SINGULAR = ");
		sql.append(SqlCmd.quote(singular) + " ");
		sql.append("WHERE ID = ");
		sql.append(Integer.toString(id) + unscramble(""));

		// Request failures surface from executeUpdate as ExceptionRequestFailed; the returned row
		// count does not change the outcome here.
		int rowsUpdated = DatabaseSession.executeUpdate(sql.toString());

		if (rowsUpdated < 1) {
			return;
		}

		return;
	}

	/**
	 * Get the singular form of a custom label variable with the specified
	 * custom field id.
	 * 
	 */
	public static String getSingular(int id) throws ExceptionRequestFailed {

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SINGULAR FROM CUSTOM_FIELD_LABELS WHERE ID = ");
		sql.append(Integer.toString(id) + unscramble(""));

		int queryHandle = DatabaseSession.executeQuery(sql.toString());

		DBaseRequestQueryResults result = DatabaseSession.getQueryResults(queryHandle, 1);

		DatabaseSession.closeQuery(queryHandle);

		int numberOfRows = result.getRowCount();
		// Exactly one row is required, so both zero rows and duplicate rows take the fallback
		// path. For example, id 2 with no row returns the singular2 resource, while id 7 with no
		// row is logged and throws.
		if (numberOfRows != 1) {

			Trace.logInfo(unscramble(""), new StringBuffer().append(unscramble(""))
					.append(id).append(unscramble(""))
					.toString());

			switch (id) {
				case 1:
					return (resources.getString("CustomFieldLabelsDb.singular1"));
				case 2:
					return (resources.getString("CustomFieldLabelsDb.singular2"));
				case 3:
					return (resources.getString("CustomFieldLabelsDb.singular3"));
				default:
					Trace.logInfo(unscramble(""), new StringBuffer().append(unscramble(""))
							.append(id).toString());
			}

			throw new ExceptionRequestFailed();
		}
		// Moves onto the single row before the column is read by name.
		result.nextRow();

		String rtn = result.getString("SINGULAR");

		return rtn;
		

	}

	/**
	 * Set the plural form of a custom label variable with the specified
	 * custom field id.
	 * 
	 */
	public static void setPlural(int id, String plural) throws ExceptionRequestFailed {
		if (plural == null) {
			Trace.logError(unscramble(""), unscramble(""));
			throw new ExceptionRequestFailed();
		}

		// Same create-then-update order as setSingular, leaving the singular empty for a newly
		// seeded row.
		if (isLabelDefined(id) == false) {
			Trace.logInfo(unscramble(""), unscramble(""));

			add(id, "", "");
		}

		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE CUSTOM_FIELD_LABELS ");
		sql.append("SET PLURAL = ");
		sql.append(SqlCmd.quote(plural) + " ");
		sql.append("WHERE ID = ");
		sql.append(Integer.toString(id) + unscramble(""));

		int rowsUpdated = DatabaseSession.executeUpdate(sql.toString());

		if (rowsUpdated < 1) {
			return;
		}

		return;
	}

	/**
	 * Get the plural form of a custom label variable with the specified
	 * custom field id.
	 * 
	 */
	public static String getPlural(int id) throws ExceptionRequestFailed {

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT PLURAL FROM CUSTOM_FIELD_LABELS WHERE ID = ");
		sql.append(Integer.toString(id) + unscramble(""));

		int queryHandle = DatabaseSession.executeQuery(sql.toString());

		DBaseRequestQueryResults result = DatabaseSession.getQueryResults(queryHandle, 1);

		DatabaseSession.closeQuery(queryHandle);

		int numberOfRows = result.getRowCount();
		// Same rule as getSingular: anything but one row falls back to the plural1 to plural3
		// resources for ids 1 to 3 and throws for others.
		if (numberOfRows != 1) {

			Trace.logInfo(unscramble(""), new StringBuffer().append(unscramble(""))
					.append(id).append(unscramble(""))
					.toString());

			switch (id) {
				case 1:
					return (resources.getString("CustomFieldLabelsDb.plural1"));
				case 2:
					return (resources.getString("CustomFieldLabelsDb.plural2"));
				case 3:
					return (resources.getString("CustomFieldLabelsDb.plural3"));
				default:
					Trace.logInfo(unscramble(""), new StringBuffer().append(unscramble(""))
							.append(id).toString());
			}

			throw new ExceptionRequestFailed();
		}
		result.nextRow();

		String rtn = result.getString("PLURAL");

		return rtn;
	}

	/**
	 * Failure is reported as false after logging instead of being thrown; the table is created on
	 * the connection from AVWorksService.getConnection.
	 */
	public static boolean createCustomFieldLabelsTable() {
		Trace.logInfo(unscramble(""), unscramble(""));
		try {
			DatabaseUtilities.createTable(labelTableDefinition, AVWorksService.getConnection());
		}
		catch (ExceptionRequestFailed e) {
			Trace.logError(unscramble(""), unscramble(""));
			return false;
		}
		return true;
	}

    /* Unscrambles a string by exclusive ORing with five different parts */
    private static String unscramble(String scrambledString) {
        // Each character is XORed with one of five constants chosen by its index mod 5, so indexes
        // 0 and 5 share the first constant and 4 and 9 the last; the length is kept, and applying
        // it twice returns the input.
        char[] unscrambledString = scrambledString.toCharArray();
        int    i                 = 0;
        int    sLen              = unscrambledString.length;

        for (i=0;i<sLen;i++)
        switch((i % 5))
        {
            case 0 : unscrambledString[i]=(char)(unscrambledString[i]^'D'); break;
            case 1 : unscrambledString[i]=(char)(unscrambledString[i]^'.'); break;
            case 2 : unscrambledString[i]=(char)(unscrambledString[i]^','); break;
            case 3 : unscrambledString[i]=(char)(unscrambledString[i]^'2'); break;
            default: unscrambledString[i]=(char)(unscrambledString[i]^'\003'); break;
        }
        return new String(unscrambledString);
    }
}
