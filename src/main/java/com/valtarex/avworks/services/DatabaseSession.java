/*
 * Turns database requests sent through AVWorksService.requestDatabase into static helpers that
 * throw ExceptionRequestFailed when the request is not carried out. Queries use the handle
 * sequence executeQuery, getQueryResults, closeQuery, while updates return the affected row count.
 * verifyDatabaseStructure checks every service table definition and a one-column version table on
 * the service connection, inserting the version row when that check returns 1. setDatabaseVersion
 * then rewrites the stored version.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestCloseQuery;
import com.valtarex.lib.database.DBaseRequestExecuteQuery;
import com.valtarex.lib.database.DBaseRequestExecuteUpdate;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;

/**
 * Calls to handle database access
 * 
 */
public class DatabaseSession {

	/**
	 * Single VARCHAR column whose default is '1.0'; it is verified and seeded only within this
	 * class.
	 */
	protected static DefaultTableDefinition versionTableDefinition = new DefaultTableDefinition("AVWORKS_VERSION");
	static {
		versionTableDefinition.addColumn("VERSION", "VARCHAR(32)", "'1.0'");
	}

	/**
	 * Returns the integer handle that callers must pass on to getQueryResults and finally
	 * closeQuery.
	 */
	public static int executeQuery(String sql) throws ExceptionRequestFailed {
		DBaseRequestExecuteQuery request = new DBaseRequestExecuteQuery("", sql);

		boolean didRequest = AVWorksService.requestDatabase(request);

		if (!didRequest) {
			throw new ExceptionRequestFailed();
		}

		return request.getQueryHandle();
	}

	/**
	 * Returns the request object itself, which holds the fetched rows; optionFlags is passed
	 * through unchanged, and callers here pass 1.
	 */
	public static DBaseRequestQueryResults getQueryResults(int queryHandle, int optionFlags) throws ExceptionRequestFailed {
		DBaseRequestQueryResults request = new DBaseRequestQueryResults(queryHandle, optionFlags);

		boolean didRequest = AVWorksService.requestDatabase(request);

		if (!didRequest) {
			throw new ExceptionRequestFailed();
		}

		return request;
	}

	public static void closeQuery(int queryHandle) throws ExceptionRequestFailed {
		DBaseRequestCloseQuery request = new DBaseRequestCloseQuery(queryHandle);

		boolean didRequest = AVWorksService.requestDatabase(request);

		if (!didRequest) {
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * The count is read from the request after requestDatabase has run it.
	 */
	public static int executeUpdate(String sql) throws ExceptionRequestFailed {
		DBaseRequestExecuteUpdate request = new DBaseRequestExecuteUpdate("", sql);

		boolean didRequest = AVWorksService.requestDatabase(request);

		if (!didRequest) {
			throw new ExceptionRequestFailed();
		}

		return request.getRowsUpdated();
	}

	/**
	 * Checks that the AVWorks database structure matches the expected table
	 * definitions.
	 */
	public static void verifyDatabaseStructure() throws ExceptionRequestFailed {

		try {
			// Array order only sets the order of checks; the first definition that returns 99
			// stops the loop and the rest are not checked.
			TableDefinition[] tableDefinitions = { NmmDb.getTableDefinition(),
					ProductsDb.getTableDefinition(),
					AppliancesDb.getTableDefinition(),
					ServersDb.getTableDefinition(),
					InterfacesDb.getTableDefinition(),
					CustomFieldLabelsDb.getTableDefinition(),
					CustomFoldersDb.getCustomFolderTableDefinition(),
					CustomFoldersDb.getApplianceCustomFolderTableDefinition(),
					CustomFoldersDb.getServerCustomFolderTableDefinition(),
					OptionsDb.getTableDefinition(),
					ServerPropertiesDb.getTableDefinition(),
					AppliancePropertiesDb.getTableDefinition() };

			Connection databaseConnection = AVWorksService.getConnection();
			for (int i = 0; i < tableDefinitions.length; i++) {
				int rtn = DatabaseUtilities.verifyTableDefinition(
						databaseConnection, tableDefinitions[i]);
				if (rtn == 99) {
					throw new ExceptionRequestFailed(unscramble(""));
				}
			}

			int verifyRtn = DatabaseUtilities.verifyTableDefinition(
					databaseConnection, versionTableDefinition);
			Trace.logInfo(unscramble(""), new StringBuffer().append(unscramble(""))
					.append(verifyRtn).toString());

			if (verifyRtn == 99) {
				throw new ExceptionRequestFailed(unscramble(""));
			}
			else if (verifyRtn == 1) {
				// A check result of 1 for the version table leads to inserting one row whose
				// VERSION is the quoted 1.0.
				String[] columns = { versionTableDefinition.getColumnNameAt(0) };
				String[] values = { SqlCmd.quote("1.0") };
				DatabaseUtilities.insert(databaseConnection, versionTableDefinition.getTableName(), columns, values);

			}
		}
		catch (ExceptionRequestFailed e) {
			// The method's own failures pass through unwrapped, while any other exception below is
			// logged and wrapped with its cause.
			throw e;
		}
		catch (Exception e) {
			Trace.logError(unscramble(""), unscramble(""), e);
			throw new ExceptionRequestFailed(unscramble(""), e);
		}
	}

	/**
	 * With no WHERE clause every row of the version table is updated; after the seeding in
	 * verifyDatabaseStructure that is the single stored version.
	 */
	public static void setDatabaseVersion(String version) throws ExceptionRequestFailed {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE AVWORKS_VERSION SET VERSION = ");
		sql.append(SqlCmd.quote(version));
		sql.append("");

		executeUpdate(sql.toString());
	}
	
    /* Unscrambles a string by exclusive ORing with five different parts */
    private static String unscramble(String scrambledString) {
        // Same five-position XOR cycle as in CustomFieldLabelsDb but with different constants, so
        // strings for one class do not give the same result in the other.
        char[] unscrambledString = scrambledString.toCharArray();
        int    i                 = 0;
        int    sLen              = unscrambledString.length;

        for (i=0;i<sLen;i++)
        switch((i % 5))
        {
            case 0 : unscrambledString[i]=(char)(unscrambledString[i]^'u'); break;
            case 1 : unscrambledString[i]=(char)(unscrambledString[i]^'\022'); break;
            case 2 : unscrambledString[i]=(char)(unscrambledString[i]^'\r'); break;
            case 3 : unscrambledString[i]=(char)(unscrambledString[i]^'\013'); break;
            default: unscrambledString[i]=(char)(unscrambledString[i]^'~'); break;
        }
        return new String(unscrambledString);
    }
}
