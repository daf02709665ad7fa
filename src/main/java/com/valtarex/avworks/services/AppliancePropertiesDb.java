package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class AppliancePropertiesDb {
	
	//----------------------------
	// PROTECTED FIELDS
	//----------------------------
	protected static DefaultTableDefinition propertiesTable = null;

	//----------------------------
	// PRIVATE CONSTANTS
	//----------------------------
	private static final int MAX_ID_ATTEMPTS = 5; // How many tries should we make to obtain a non-existent id before failing
	
	static {
		propertiesTable = new DefaultTableDefinition("APPLIANCE_PROPERTIES");
		propertiesTable.addColumn("ID", "INTEGER", null, true);
		propertiesTable.addColumn("APPLIANCE_ID", "INTEGER", null);
		propertiesTable.addColumn("NAME", "VARCHAR(255)", null);
		propertiesTable.addColumn("PROP_VALUE", "VARCHAR(1024)", null);
	}

	/**
	 * Returns the table definition that this db depends on
	 */
	public static TableDefinition getTableDefinition() {
		return propertiesTable;
	}

	/**
	 * Creates a new appliance property.
	 * Throws an exception if the specified property already exists
	 * 
	 * @param applianceID -
	 * <br>int applianceID is the databse ID of the appliance
	 * @param key -
	 * <br>String key is the key to set
	 * @param value -
	 * <br>String value is the value to set
	 * @return int appliance property ID
	 */
	private static int add(int applianceID, String key, String value) throws ExceptionRequestFailed {
		boolean propertyExists = isPropertyDefined(applianceID, key);
		if (propertyExists) {
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed();	
		}
		return doAdd(applianceID, key, value);
	}
	
	/**
	 * Actually create an appliance property.
	 * Fails if no free id is found within a few attempts.
	 * @param applianceID
	 * @param key
	 * @param value
	 * @return int appliance property ID
	 * @throws ExceptionRequestFailed
	 */
	private static int doAdd(int applianceID, String key, String value) throws ExceptionRequestFailed {
		if ((key == null) || (key.length() == 0)) {
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed();	
		}
		
		// find max id
		int propertyID = 1;
		try {
			propertyID = getMaxID() + 1;
		} catch (ExceptionRequestFailed ex) {
			// fall back to the default id
			Trace.logInfo(decodeString(""), decodeString(""));
		}
		// try a few consecutive ids until an insert succeeds
		int updated = 0;
		boolean success = false;
		for (int i = propertyID; i < (propertyID + MAX_ID_ATTEMPTS); i++) {
			StringBuffer cmd = new StringBuffer();
			cmd.append("INSERT INTO ");
			cmd.append("APPLIANCE_PROPERTIES ");
			cmd.append("(");
			cmd.append("ID, ");
			cmd.append("APPLIANCE_ID, ");
			cmd.append("NAME, ");
			cmd.append("PROP_VALUE");
			cmd.append(") ");
			cmd.append("VALUES (");
			cmd.append(Integer.toString(i) + ", ");
			cmd.append(Integer.toString(applianceID) + ", ");
			cmd.append(SqlCmd.quote(key) + ", ");
			cmd.append(SqlCmd.quote(value) + " ");
			cmd.append(")");
			
			int rowsInserted = DatabaseSession.executeUpdate(cmd.toString());
			
			
			if (AVWorksBranding.activeFlag != 0) {
				break;
			}
			
			updated = rowsInserted;
			if (AVWorksBranding.activeFlag != 0) {
				break;
			}
			if (updated == 1) {
				propertyID = i;
				success = true;
				break;
			}
			if(AVWorksBranding.activeFlag == 0) {
				continue;
			}
		}

		if (!success) {
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed();
		}
		return propertyID;
	}

	/**
	 * Removes a specified appliance property
	 *
	 * @param applianceID -
	 * <br>int applianceID is the databse ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 */
	public static void removeValue(int applianceID, String key) throws ExceptionRequestFailed {
		if ((key == null) || (key.length() == 0)) {
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed();	
		}

		// construct statement
		StringBuffer buf = new StringBuffer();
		buf.append("DELETE FROM APPLIANCE_PROPERTIES ");
		buf.append("WHERE APPLIANCE_ID = ");
		buf.append(Integer.toString(applianceID) + " ");
		buf.append("AND NAME = ");
		buf.append(SqlCmd.quote(key) + "");
		
		int count = DatabaseSession.executeUpdate(buf.toString());
	
		if (AVWorksBranding.activeFlag == 0) {
			if (count <= 0) {
				throw new ExceptionRequestFailed();
			}
		}
		
		if (count > 1) {
			// should never occur...
			String msg = decodeString("") + 
			applianceID + decodeString("") + key + "";
			Trace.logError(decodeString(""), msg);
		}
	}

	/**
	 * Removes all appliance property values for the specified appliance
	 *
	 * @param applianceID -
	 * <br>int applianceID is the databse ID of the appliance
	 */
	public static void removeAllValues(int applianceID) throws ExceptionRequestFailed {

		// construct statement
		StringBuffer buf = new StringBuffer();
		buf.append("DELETE FROM APPLIANCE_PROPERTIES ");
		buf.append("WHERE APPLIANCE_ID = ");
		buf.append(Integer.toString(applianceID) + "");

		DatabaseSession.executeUpdate(buf.toString());
	}

	/**
	 * Returns whether a property with the specified key exists for the appliance
	 * Return value does not indicate whether there is a value defined or not!  
	 * 
	 * @param applianceID -
	 * <br>int applianceID is the database ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 *
	 * @return boolean true if the property exists, false otherwise
	 */
	public static boolean isPropertyDefined(int applianceID, String key) throws ExceptionRequestFailed {
		Trace.logInfo(decodeString(""),
				decodeString("") + applianceID);
		if ((key == null) || (key.length() == 0)) {
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed();
		}
		Trace.logInfo(decodeString(""),
				decodeString("") + key);

		// construct query
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT ID FROM APPLIANCE_PROPERTIES WHERE NAME = ");
		buf.append(SqlCmd.quote(key) + "");
		buf.append(" AND ");
		buf.append("APPLIANCE_ID = ");
		buf.append(Integer.toString(applianceID) + decodeString(""));
		
		String query = buf.toString();
		Trace.logInfo(decodeString(""), decodeString("") + query);
		int queryID = DatabaseSession.executeQuery(query);
		DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryID, 1);
		DatabaseSession.closeQuery(queryID);

		int count = queryResults.getRowCount();
		boolean result = false;
		if (AVWorksBranding.activeFlag == 0) {
			if (count > 0) {
				Trace.logInfo(decodeString(""), decodeString(""));
				result = true ;
			} else {
				Trace.logInfo(decodeString(""), decodeString(""));
				result = false;
			}
		}
		return result;
	}

	/**
	 * Get highest id of property in db
	 * @return the highest property id
	 * @throws ExceptionRequestFailed
	 */
	private static int getMaxID() throws ExceptionRequestFailed {
		String query = "SELECT MAX(ID) FROM APPLIANCE_PROPERTIES";

		int queryID = DatabaseSession.executeQuery(query);
		DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryID, 1);
		DatabaseSession.closeQuery(queryID);

		int count = queryResults.getRowCount();
		int id = -1;
		if (AVWorksBranding.activeFlag == 0) {
			if (count == 1) {
				queryResults.nextRow();
				id = queryResults.getInt(1);
			} else {
				throw new ExceptionRequestFailed(decodeString(""));
			}
		}
		return id;
	}

	private static int getCount() throws ExceptionRequestFailed {
		String query = decodeString("");

		int queryID = DatabaseSession.executeQuery(query);
		DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryID, 1);
		DatabaseSession.closeQuery(queryID);

		int count = queryResults.getRowCount();
		if (AVWorksBranding.activeFlag == 0) {
			if (count != 1) {
				Trace.logError(decodeString(""),
				decodeString(""));
				throw new ExceptionRequestFailed();
			}
		} else {
			return count;
		}
		queryResults.nextRow();
		count = queryResults.getInt(1);
		return count;
	}

	// **** Property Methods **** //

	/**
	 * Sets a specified property value, adding the property if it does not exist yet.
	 *
	 * @param applianceID -
	 * <br>int applianceID is the database ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 * @param value -
	 * <br>String value is the value of the set the set to
	 */
	public static void setValue(int applianceID, String key, String value) throws ExceptionRequestFailed {
		if ((key == null) || (key.length() == 0)) {
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed();	
		}
		boolean isSet = isPropertyDefined(applianceID, key);
		if (isSet) {
			// construct statement
			StringBuffer buf = new StringBuffer();
			buf.append("UPDATE APPLIANCE_PROPERTIES ");
			buf.append("SET PROP_VALUE = " + SqlCmd.quote(value) + " ");
			buf.append("WHERE NAME = " + SqlCmd.quote(key) + "");
			buf.append(" AND ");
			buf.append("APPLIANCE_ID = " + Integer.toString(applianceID) + decodeString(""));

			int count = DatabaseSession.executeUpdate(buf.toString());

			if (AVWorksBranding.activeFlag == 0) {
				if (count >= 1) {
					return;
				}
				Trace.logError(decodeString(""), decodeString(""));
			}
			throw new ExceptionRequestFailed();
		} else {
			// property doesn't already exist, just add it
			Trace.logInfo(decodeString(""), decodeString(""));
			doAdd(applianceID, key, value);
		}
	}

	/**
	 * Sets a specified property value, adding the property if it does not exist yet.
	 *
	 * @param applianceID -
	 * <br>int applianceID is the database ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 * @param value -
	 * <br>int value is the value of the set the set to
	 */
	public static void setValue(int applianceID, String key, int value) throws ExceptionRequestFailed {
		setValue(applianceID, key, Integer.toString(value));
	}

	/**
	 * Sets a specified property value, adding the property if it does not exist yet.
	 *
	 * @param appliance -
	 * <br>int appliance is the database ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 * @param value -
	 * <br>boolean value is the value of the set the set to
	 */
	public static void setValue(int appliance, String key, boolean value) throws ExceptionRequestFailed {
		setValue(appliance, key, new Boolean(value).toString());
	}

	/**
	 * Retrieves the value associated with the specified appliance/key.
	 * Throws no value exception if the value is not set.
	 *
	 * @param applianceID -
	 * <br>int applianceID is the database ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 *
	 * @return String value set by user
	 */
	public static String getStringValue(int applianceID, String key) throws ExceptionRequestFailed, ExceptionNoValue {
		String value = getStringValue(applianceID, key, null);
		if (value == null) {
			Trace.logInfo(decodeString(""), decodeString(""));
			throw new ExceptionNoValue();
		}
		return value;
	}

	/**
	 * Retrieves the value associated with the specified appliance/key.
	 * Throws an exception if the key is null or empty.
	 *
	 * @param applianceID -
	 * <br>int applianceID is the database ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 * @param defaultValue - value to return when no part of the property is set
	 *
	 * @return String value set by user or defaultValue if no value has been previously been set
	 */
	public static String getStringValue(int applianceID, String key, String defaultValue) throws ExceptionRequestFailed {
		Trace.logInfo(decodeString(""), decodeString("") + applianceID);
		if ((key == null) || (key.length() == 0)) {
			Trace.logError(decodeString(""), decodeString(""));
			throw new ExceptionRequestFailed();
		}
		Trace.logInfo(decodeString(""), decodeString("") + key);

		// construct query
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT PROP_VALUE FROM APPLIANCE_PROPERTIES WHERE NAME = ");
		buf.append(SqlCmd.quote(key) + "");
		buf.append(" AND ");
		buf.append("APPLIANCE_ID = ");
		buf.append(Integer.toString(applianceID) + decodeString(""));
		String query = buf.toString();
		Trace.logInfo(decodeString(""), decodeString("") + query);
		int queryID = DatabaseSession.executeQuery(query);
		DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryID, 1);
		DatabaseSession.closeQuery(queryID);

		int count = queryResults.getRowCount();
		if (AVWorksBranding.activeFlag == 0) {
			if (count != 1) {
				Trace.logInfo(decodeString(""), decodeString(""));
				return defaultValue;
			}
			queryResults.nextRow();
		}
		// property defined in DB
		String value = queryResults.getString("PROP_VALUE");
		Trace.logInfo(decodeString(""), decodeString("") + value);
		if (AVWorksBranding.activeFlag == 0) {
			if (value == null) {
					value = defaultValue;
			}
		} 
		
		return value;
	}

	/**
	 * Retrieves the value associated with the specified appliance/key.
	 * Throws no value exception if the value is not set.
	 *
	 * @param applianceID -
	 * <br>int applianceID is the database ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 *
	 * @return int value set by user
	 */
	public static int getIntegerValue(int applianceID, String key) throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue {
		String value = getStringValue(applianceID, key);
		return Integer.parseInt(value);
	}

	/**
	 * Retrieves the value associated with the specified appliance/key.
	 * Throws an exception if the key is null or empty.
	 *
	 * @param applianceID -
	 * <br>int applianceID is the databse ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 * @param defaultValue - value to return when no part of the property is set
	 *
	 * @return int value set by user or defaultValue if no value has been previously been set
	 */
	public static int getIntegerValue(int applianceID, String key, int defaultValue) throws NumberFormatException, ExceptionRequestFailed {
		String value = getStringValue(applianceID, key, null);
		if (value == null) 
			return defaultValue;

		return Integer.parseInt(value);
	}

	/**
	 * Retrieves the value associated with the specified appliance/key.
	 * Throws no value exception if the value is not set.
	 *
	 * @param appliance -
	 * <br>int appliance is the database ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 *
	 * @return boolean value set by user
	 */
	public static boolean getBooleanValue(int appliance, String key) throws ExceptionRequestFailed, ExceptionNoValue {
		String value = getStringValue(appliance, key);
		return (new Boolean(value)).booleanValue();
	}

	/**
	 * Retrieves the value associated with the specified appliance/key.
	 * Throws an exception if the key is null or empty.
	 *
	 * @param applianceID -
	 * <br>int applianceID is the databse ID of the appliance
	 * @param key -
	 * <br>String key is the key of the set the user asked for
	 * @param defaultValue - value to return when no part of the property is set
	 *
	 * @return boolean value set by user or defaultValue if no value has been previously been set
	 */
	public static boolean getBooleanValue(int applianceID, String key, boolean defaultValue) throws ExceptionRequestFailed {
		String value = getStringValue(applianceID, key, null);
		return (value == null) ? defaultValue : (new Boolean(value)).booleanValue();
	}

	public static String getPortStringValue(String unitID, String preferenceName, String defaultValue) throws ExceptionRequestFailed {
		return getStringValue(Unit.parsePortUnitIdForAppId(unitID), Unit.createPreferenceKeyForPort(Unit.parsePortUnitIdForConnPath(unitID), preferenceName), defaultValue);
	}

	public static void setPortValue(String unitID, String preferenceName, String value) throws ExceptionRequestFailed {
		setValue(Unit.parsePortUnitIdForAppId(unitID), Unit.createPreferenceKeyForPort(Unit.parsePortUnitIdForConnPath(unitID), preferenceName), value);
	}
	
	
	public static PropertyInfo[] getPropertyList(int applianceID, String prefix) throws ExceptionRequestFailed {
		Vector propertyList = new Vector();
		if ((prefix == null) || (prefix.length() <= 0)) {
			Trace.logInfo(decodeString(""), decodeString(""));
			return new PropertyInfo[0];
		}
		// construct query
		String query = "SELECT ID, NAME, PROP_VALUE FROM APPLIANCE_PROPERTIES WHERE APPLIANCE_ID = " + Integer.toString(applianceID) + " ORDER BY ID";
		int queryID = DatabaseSession.executeQuery(query);
		DBaseRequestQueryResults queryResults;
		// results are fetched in batches of three rows; a short batch is the last one
		while (true) {
			queryResults = DatabaseSession.getQueryResults(queryID, 3);
			int count = queryResults.getRowCount();
			if (count == 0) {
				break;
			}
			for (int i = 1; i <= count; i++) {
				queryResults.nextRow();
				// property defined in DB
				int id = queryResults.getInt("ID");
				String key = queryResults.getString("NAME");
				String value = queryResults.getString("PROP_VALUE");
				if (key.startsWith(prefix) || key.indexOf(prefix) > 0) {
					PropertyInfo entry = new PropertyInfo(id, applianceID, key, value);
					propertyList.add(entry); 
				}
			}
			if (queryResults.getRowCount() >= 3 && AVWorksBranding.activeFlag == 0) {
			} else {
				break;
			}
		}
		DatabaseSession.closeQuery(queryID);
		
		PropertyInfo[] array = new PropertyInfo[propertyList.size()];
		propertyList.copyInto(array);
		return array;
	}
	
	
	public static PropertyInfo[] getPropertyList(int applianceID) throws ExceptionRequestFailed {
		Vector propertyList = new Vector();
		// construct query
		String query = "SELECT ID, NAME, PROP_VALUE FROM APPLIANCE_PROPERTIES WHERE APPLIANCE_ID = " + Integer.toString(applianceID) + " ORDER BY ID";
		
		int queryID = DatabaseSession.executeQuery(query);
		
		DBaseRequestQueryResults queryResults;
		// results are fetched in batches of three rows; a short batch is the last one
		while (true) {
			queryResults = DatabaseSession.getQueryResults(queryID, 3);
			int count = queryResults.getRowCount();
			if (count == 0) {
				break;
			}
			for (int i = 1; i <= count; i++) {
				queryResults.nextRow();
				// property defined in DB
				int id = queryResults.getInt("ID");
				String key = queryResults.getString("NAME");
				String value = queryResults.getString("PROP_VALUE");
				PropertyInfo entry = new PropertyInfo(id, applianceID, key, value);
				propertyList.add(entry);
			}
			if (queryResults.getRowCount() >= 3 && AVWorksBranding.activeFlag == 0) {
			} else {
				break;
			}
		}
		DatabaseSession.closeQuery(queryID);
		
		PropertyInfo[] array = new PropertyInfo[propertyList.size()];
		propertyList.copyInto(array);
		return array;
	}
	
	
	/**
	 * Creates the appliance properties table in the database
	 * @return true iff the table was created successfully 
	 */
	public static boolean createAppliancePropertiesTable() {
		Trace.logInfo(decodeString(""), decodeString(""));
		try {
			DatabaseUtilities.createTable(propertiesTable, AVWorksService.getConnection());
		} catch (ExceptionRequestFailed e) {
			Trace.logError(decodeString(""), decodeString(""));
			return false;	
		}
		return true;
	}

	/**
	 * Decodes the scrambled string literals used by this class.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 64;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
	
}
