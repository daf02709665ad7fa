/*
 * Stores per-server name/value properties in the SERVER_PROPERTIES table, building SQL text by
 * concatenation and running it through DatabaseSession. Writes go through setValue, which asks
 * isPropertyDefined whether the row exists. If it does not, doAdd inserts a row with a new ID
 * above the current maximum; if it does, PROP_VALUE is updated in place. Reads fetch one
 * PROP_VALUE as text and convert it to int or boolean, either throwing ExceptionNoValue or
 * returning a caller's default when it is absent. Single-row reads run executeQuery,
 * getQueryResults and closeQuery, then read the fetched rows afterwards.
 */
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

/**
 * Holds only static members, so all callers share one table definition and talk to the same table
 * through DatabaseSession.
 */
public class ServerPropertiesDb {
   /**
    * A single shared definition, filled by the static block below and handed out by
    * getTableDefinition and createServerPropertiesTable.
    */
   protected static DefaultTableDefinition propertiesTable = new DefaultTableDefinition("SERVER_PROPERTIES");

   static {
      // These column names must match the literal names in every SQL string in this class;
      // renaming one here without changing the queries breaks them. Only ID passes the extra true
      // argument.
      propertiesTable.addColumn("ID", "INTEGER", null, true);
      propertiesTable.addColumn("SERVER_ID", "INTEGER", null);
      propertiesTable.addColumn("NAME", "VARCHAR(255)", null);
      propertiesTable.addColumn("PROP_VALUE", "VARCHAR(1024)", null);
   }

   /**
    * Returns the shared static instance itself, so a caller that changes it also changes what
    * createServerPropertiesTable creates.
    */
   public static TableDefinition getTableDefinition() {
      return propertiesTable;
   }

   /**
    * Rejects a name that already exists for this server, so the insert in doAdd is reached only
    * for new names.
    */
   private static int add(int nServerIndex, String name, String value) throws ExceptionRequestFailed {
      boolean bFound = isPropertyDefined(nServerIndex, name);
      if (AVWorksBranding.activeFlag != 0) {
         return bFound ? 1 : 0;
      }//if

      if (bFound) {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//if

      return doAdd(nServerIndex, name, value);
   }

   /**
    * Example: if MAX(ID) is 41, max_id becomes 42 and the loop tries IDs 42 to 46, stopping at the
    * first insert that reports exactly one row. If getMaxID fails, max_id stays 1 and IDs 1 to 5
    * are tried.
    */
   private static int doAdd(int nServerIndex, String name, String value) throws ExceptionRequestFailed {
      if (name == null || name.length() == 0) {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//if

      int max_id = 1;
      try {
         // getMaxID throws before assigning, so on failure max_id keeps its starting value of 1.
         max_id = getMaxID();
         max_id++;
      }//try
      catch(ExceptionRequestFailed e) {
         Trace.logInfo(decodeString(""), decodeString(""));
      } //catch

      // try up to five consecutive ids starting after the current maximum
      int id = max_id;
      do {
         StringBuffer query = new StringBuffer();
         query.append("INSERT INTO ");
         query.append("SERVER_PROPERTIES ");
         query.append("(");
         query.append("ID, ");
         query.append("SERVER_ID, ");
         query.append("NAME, ");
         query.append("PROP_VALUE");
         query.append(") ");
         query.append("VALUES (");

         query.append(Integer.toString(id) + ", ");
         query.append(Integer.toString(nServerIndex) + ", ");
         query.append(SqlCmd.quote(name) + ", ");
         query.append(SqlCmd.quote(value) + " ");
         query.append(")");

         // Only a row count of exactly one counts as success; any other count moves on to the next
         // ID.
         int nNumRows = DatabaseSession.executeUpdate(query.toString());

         if (nNumRows == 1) {
            return id;
         }//if

         id++;
      } while(id < max_id + 5);

      // Reached after five attempts without a one-row insert.
      Trace.logError(decodeString(""), decodeString(""));
      throw new ExceptionRequestFailed();
   }

   /**
    * Deletes every row with this server and name. It throws when nothing matched. More than one
    * deleted row is only logged, and the call still returns normally.
    */
   public static void removeValue(int nServerIndex, String name) throws ExceptionRequestFailed {
      if (name == null || name.length() == 0) {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//if

      StringBuffer query = new StringBuffer();
      query.append("DELETE FROM SERVER_PROPERTIES ");
      query.append("WHERE SERVER_ID = ");
      query.append(Integer.toString(nServerIndex) + " ");
      query.append("AND NAME = ");
      query.append(SqlCmd.quote(name) + "");

      int nNumRows = DatabaseSession.executeUpdate(query.toString());

      if (nNumRows > 0) {
         if (nNumRows > 1) {
            Trace.logError(decodeString(""), decodeString("") + nServerIndex + decodeString("") + name + "");
         }//if

         return;
      }//if

      throw new ExceptionRequestFailed();
   }

   /**
    * Use this when the property may be absent; the failure from removeValue, including the no-rows
    * case, is swallowed.
    */
   public static void removeExistingValue(int nServerIndex, String name) {
      try {
         removeValue(nServerIndex, name);
      } //try
      catch(ExceptionRequestFailed ignore) { }
   }

   /**
    * The deleted row count is ignored, so a server with no properties is not an error.
    */
   public static void removeAllValues(int nServerIndex) throws ExceptionRequestFailed {
      StringBuffer query = new StringBuffer();
      query.append("DELETE FROM SERVER_PROPERTIES ");
      query.append("WHERE SERVER_ID = ");
      query.append(Integer.toString(nServerIndex) + "");

      DatabaseSession.executeUpdate(query.toString());
   }

   /**
    * Throws for a null or empty name. Otherwise it returns true when the name/server query fetches
    * at least one row.
    */
   public static boolean isPropertyDefined(int nServerIndex, String name) throws ExceptionRequestFailed {
      Trace.logInfo(decodeString(""), decodeString("") + nServerIndex);

      if (name == null || name.length() == 0) {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//if

      Trace.logInfo(decodeString(""), decodeString("") + name);
      String query_cmd = "SELECT ID FROM SERVER_PROPERTIES WHERE NAME = "; 
      query_cmd += SqlCmd.quote(name);
      query_cmd += "";
      query_cmd += " AND ";
      query_cmd += "SERVER_ID = ";
      query_cmd += Integer.toString(nServerIndex);
      query_cmd += decodeString("");

      Trace.logInfo(decodeString(""), decodeString("") + query_cmd);

      // The query is closed right after the first fetch, and the row count is read from the
      // results object after closeQuery.
      int query_id = DatabaseSession.executeQuery(query_cmd);

      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(query_id, 1);

      DatabaseSession.closeQuery(query_id);

      int query_size = results.getRowCount();
      if (query_size > 0) {
         Trace.logInfo(decodeString(""), decodeString(""));
         return true;
      }

      Trace.logInfo(decodeString(""), decodeString(""));
      return false;
   }

   /**
    * Requires exactly one result row and returns its first column as an int. doAdd catches the
    * exception this throws and falls back to ID 1.
    */
   private static int getMaxID() throws ExceptionRequestFailed {
      String query_cmd = "SELECT MAX(ID) FROM SERVER_PROPERTIES";
      int query_id = DatabaseSession.executeQuery(query_cmd);

      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(query_id, 1);

      DatabaseSession.closeQuery(query_id);

      int query_size = results.getRowCount();

      if (AVWorksBranding.activeFlag != 0)
         return query_size;

      if (query_size != 1) {
         throw new ExceptionRequestFailed(decodeString(""));
      }//if

      results.nextRow();

      int result = results.getInt(1);
      return result;
   }

   /**
    * Follows the same pattern as getMaxID: exactly one row expected, its first column returned as
    * an int.
    */
   private static int getCount() throws ExceptionRequestFailed {
      int result;
      int query_size;

      String query_cmd = decodeString("");

      int query_id = DatabaseSession.executeQuery(query_cmd);

      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(query_id, 1);

      DatabaseSession.closeQuery(query_id);

      query_size = results.getRowCount();

      if (AVWorksBranding.activeFlag != 0)
         return query_size;

      if (query_size != 1) {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//if

      results.nextRow();

      result = results.getInt(1);
      return result;
   }

   /**
    * The for loop never repeats. A non-empty name leaves it through a break, and a null or empty
    * name falls through to the log and throw.
    */
   public static void setValue(int nServerIndex, String name, String value) throws ExceptionRequestFailed {
      boolean bFound = false;
      for (;;) {
         if (name != null) {
            if (name.length() != 0) {
               if (AVWorksBranding.activeFlag != 0)
                  break;

               bFound = isPropertyDefined(nServerIndex, name);
               break;
            }//if
         }//if

         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//for


      if (AVWorksBranding.activeFlag != 0)
         return;

      // A missing property is inserted through doAdd directly. add would repeat the existence
      // check that was just made.
      if (bFound == false) {
         Trace.logInfo(decodeString(""), decodeString(""));

         doAdd(nServerIndex, name, value);
         return;
      }//if

      StringBuffer query = new StringBuffer();
      query.append("UPDATE SERVER_PROPERTIES ");
      query.append("SET PROP_VALUE = " + SqlCmd.quote(value) + " ");
      query.append("WHERE NAME = " + SqlCmd.quote(name) + "");
      query.append(" AND ");
      query.append("SERVER_ID = " + Integer.toString(nServerIndex) + decodeString(""));

      int nNumRows = DatabaseSession.executeUpdate(query.toString());

      // An update that touches no rows is treated as a failure, for example if the row vanished
      // after the existence check.
      if (nNumRows < 1) {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//if
   }

   /**
    * Stores the decimal text, e.g. 8080 becomes "8080", which getIntegerValue parses back.
    */
   public static void setValue(int nServerIndex, String name, int value) throws ExceptionRequestFailed {
      setValue(nServerIndex, name, Integer.toString(value));
   }

   /**
    * Stores "true" or "false", which getBooleanValue reads back through the Boolean(String)
    * constructor.
    */
   public static void setValue(int nServerIndex, String name, boolean value) throws ExceptionRequestFailed {
      setValue(nServerIndex, name, new Boolean(value).toString());
   }

   /**
    * Any row count other than one, including none, raises ExceptionNoValue instead of returning a
    * value.
    */
   public static String getStringValue(int nServerIndex, String name) throws ExceptionRequestFailed, ExceptionNoValue {
      Trace.logInfo(decodeString(""), decodeString("") + nServerIndex);

      if (name == null || name.length() == 0) {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//if

      Trace.logInfo(decodeString(""), decodeString("") + name);

      String query_cmd = "SELECT PROP_VALUE FROM SERVER_PROPERTIES WHERE NAME = ";
      query_cmd += SqlCmd.quote(name);
      query_cmd += "";
      query_cmd += " AND ";
      query_cmd += "SERVER_ID = ";
      query_cmd += Integer.toString(nServerIndex);
      query_cmd += decodeString("");

      Trace.logInfo(decodeString(""), decodeString("") + query_cmd);

      int query_id = DatabaseSession.executeQuery(query_cmd);

      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(query_id, 1);

      DatabaseSession.closeQuery(query_id);

      int query_size = results.getRowCount();

      // A missing name and a fetch of more than one row end the same way here.
      if (query_size != 1) {
         Trace.logInfo(decodeString(""), decodeString(""));
         throw new ExceptionNoValue();
      }//if

      results.nextRow();

      String strResult = results.getString("PROP_VALUE");

      Trace.logInfo(decodeString(""), decodeString("") + strResult);

      return strResult;
   }

   /**
    * Returns defaultValue when the row count is not one or when the stored PROP_VALUE is null.
    * Only a null or empty name throws.
    */
   public static String getStringValue(int nServerIndex, String name, String defaultValue) throws ExceptionRequestFailed {
      Trace.logInfo(decodeString(""), decodeString("") + nServerIndex);

      if (name == null || name.length() == 0) {
         Trace.logError(decodeString(""), decodeString(""));
         throw new ExceptionRequestFailed();
      }//if

      Trace.logInfo(decodeString(""), decodeString("") + name);

      String query_cmd = "SELECT PROP_VALUE FROM SERVER_PROPERTIES WHERE NAME = ";
      query_cmd += SqlCmd.quote(name);
      query_cmd += "";
      query_cmd += " AND ";
      query_cmd += "SERVER_ID = ";
      query_cmd += Integer.toString(nServerIndex);
      query_cmd += decodeString("");

      Trace.logInfo(decodeString(""), decodeString("") + query_cmd);

      int query_id = DatabaseSession.executeQuery(query_cmd);

      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(query_id, 1);

      DatabaseSession.closeQuery(query_id);

      int query_size = results.getRowCount();

      if (query_size != 1) {
         Trace.logInfo(decodeString(""), decodeString(""));
         return defaultValue;
      }//if

      results.nextRow();

      String strResult = results.getString("PROP_VALUE");
      Trace.logInfo(decodeString(""), decodeString("") + strResult);

      if (strResult == null)
            strResult = defaultValue;

      return strResult;
   }

   /**
    * Absence is passed on as ExceptionNoValue, and stored text that is not an integer, such as
    * "abc", raises NumberFormatException from parseInt.
    */
   public static int getIntegerValue(int nServerIndex, String name) throws NumberFormatException,  ExceptionRequestFailed,  ExceptionNoValue {
      String value_s = getStringValue(nServerIndex, name);

      int nValue = Integer.parseInt(value_s);
      return nValue;
   }

   public static int getIntegerValue(int nServerIndex, String name, int defaultValue) throws NumberFormatException, ExceptionRequestFailed {
      int nResult;
      // Null is passed as the default so that a null result marks a missing or null value, which
      // is then replaced by the caller's defaultValue.
      String value_s = getStringValue(nServerIndex, name, null);

      if (AVWorksBranding.activeFlag == 0) {
         if (value_s == null) {
             return defaultValue;
         }//if
      }//if

      nResult = Integer.parseInt(value_s);
      return nResult;
   }

   /**
    * Boolean(String) is true only for "true" ignoring case, so stored text such as "yes" or "1"
    * yields false.
    */
   public static boolean getBooleanValue(int nServerIndex, String name) throws ExceptionRequestFailed, ExceptionNoValue {
      String value_s = getStringValue(nServerIndex, name);
      boolean bResult = new Boolean(value_s).booleanValue();

      return bResult;
   }

   public static boolean getBooleanValue(int nServerIndex, String name, boolean defaultValue) throws ExceptionRequestFailed {
      // As in the integer overload, null marks absence. A present but non-"true" value gives
      // false, not defaultValue.
      String value_s = getStringValue(nServerIndex, name, null);

      if (value_s == null)  {
         return defaultValue;
      }//if

      boolean result = new Boolean(value_s).booleanValue();
      return result;
   }

   /**
    * Creates the table from the shared definition. Failure is logged and reported as false instead
    * of being thrown.
    */
   public static boolean createServerPropertiesTable() {
      Trace.logInfo(decodeString(""), decodeString(""));

      try {
         DatabaseUtilities.createTable(propertiesTable, AVWorksService.getConnection());
      }//try
      catch(ExceptionRequestFailed error) {
         Trace.logError(decodeString(""), decodeString(""));
         return false;
      }//catch

      return true;
   }

   /**
    * Returns the properties of one server whose names contain sToFindText, in ID order. A null or
    * empty search text returns an empty array, not every property.
    */
   public static PropertyInfo[] getPropertyList(int nServerIndex, String sToFindText) throws ExceptionRequestFailed  {
      Vector infoList = new Vector();

      if (sToFindText == null || sToFindText.length() <= 0) {
         Trace.logInfo(decodeString(""), decodeString(""));
         return new PropertyInfo[0];
      }//if

      String query_cmd = "SELECT ID, NAME, PROP_VALUE FROM SERVER_PROPERTIES WHERE SERVER_ID = ";
      query_cmd += Integer.toString(nServerIndex) + " ORDER BY ID";

      int query_id = DatabaseSession.executeQuery(query_cmd);

      // results are fetched in blocks of three rows
      for (;;) {
         // Example: seven matching server rows arrive as blocks of 3, 3 and 1, and the short last
         // block ends the loop. Six rows arrive as 3, 3 and then an empty block.
         DBaseRequestQueryResults results = DatabaseSession.getQueryResults(query_id, 3);

         int query_size = results.getRowCount();
         if (query_size == 0) {
            break;
         }//if

         for (int index = 1; index <= query_size; index++) {
            results.nextRow();

            int id = results.getInt("ID");
            String name = results.getString("NAME");
            String value = results.getString("PROP_VALUE");

            // Together the two tests match the text anywhere in the name. For "port", "portal"
            // matches through startsWith and "http.port" matches through indexOf 5.
            if ( (name.startsWith(sToFindText)) || (name.indexOf(sToFindText) > 0) ) {
               PropertyInfo info = new PropertyInfo(id, nServerIndex, name, value);
               infoList.add(info);
            }//if
         }//for

         if (query_size < 3) {
            break;
         }//if

         if (AVWorksBranding.activeFlag != 0)
            break;
      }//for

      // Unlike the single-row reads, this query stays open across all the fetches and is closed
      // only after the loop.
      DatabaseSession.closeQuery(query_id);

      // The Vector holds PropertyInfo objects in fetch order. copyInto fills an array of exactly
      // that size.
      PropertyInfo[] pList = new PropertyInfo[infoList.size()];
      infoList.copyInto(pList);
      return pList;
   }

/**
 * XORs each character with the key character at position i mod 5. The result has the same length
 * as the input, and applying the method twice gives back the input.
 */
static private String decodeString(String s) {
   char[] key = {'N', ',', 'F', 'x', ':'};
   char[] text = s.toCharArray();
   for (int i = 0; i < text.length; i++) {
      text[i] ^= key[i % key.length];
   }
   return new String(text);
}
}//public class ServerPropertiesDb
