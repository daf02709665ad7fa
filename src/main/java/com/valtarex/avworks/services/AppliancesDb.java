package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Access to the appliances database table.
 */

public class AppliancesDb {

   /**
    * Columns are created in the order they are added here, and ID is the only primary key.
    */
   protected static DefaultTableDefinition appliancesTable =
        new DefaultTableDefinition("APPLIANCES");

   /**
    * Set up database table.
    */
   static {
      appliancesTable.addColumn("ID", "INTEGER", null, true);
      appliancesTable.addColumn("NAME", "VARCHAR(64)", null);
      appliancesTable.addColumn("TYPE", "VARCHAR(64)", null);
      appliancesTable.addColumn("PRODUCT_ID", "INTEGER", null);
      appliancesTable.addColumn("NMM_ID", "INTEGER", null);
      appliancesTable.addColumn("ADDRESS", "VARCHAR(64)", null);
      appliancesTable.addColumn("READ_COMMUNITY", "VARCHAR(64)", null);
      appliancesTable.addColumn("WRITE_COMMUNITY", "VARCHAR(64)", null);
      appliancesTable.addColumn("AMP_SUPPORTED", "BOOLEAN", null);
      appliancesTable.addColumn("ICON", "VARCHAR(255)", null);
      appliancesTable.addColumn("CUSTOM_FIELD1", "VARCHAR(64)", null);
      appliancesTable.addColumn("CUSTOM_FIELD2", "VARCHAR(64)", null);
      appliancesTable.addColumn("CUSTOM_FIELD3", "VARCHAR(64)", null);
      appliancesTable.addColumn("DESCRIPTION", "VARCHAR(255)", null);
      appliancesTable.addColumn("CONTACT", "VARCHAR(64)", null);
      appliancesTable.addColumn("CONTACT_PHONE", "VARCHAR(32)", null);
      appliancesTable.addColumn("COMMENT", "VARCHAR(255)", null);
      // The Integer default is written as DEFAULT 1. MANAGED gets DEFAULT TRUE as SQL text, so a
      // new row that does not name these columns gets these values.
      appliancesTable.addColumn("CREDENTIALS_CACHE_MODE", "INTEGER", new Integer(1));
      appliancesTable.addColumn("TELNET_BUFFER", "VARCHAR(255)", null);
      appliancesTable.addColumn("MANAGED", "BOOLEAN", "TRUE");
   }

   /**
    * Returns a suitable TableDefinition for creating the appliances table.
    */
   public static TableDefinition getTableDefinition() {
      return appliancesTable;
   }

   /**
    * Get the appliance info for the specified id.
    *
    * @exception ExceptionNoValue if the id does not exist
    */
   public static ApplianceInfo getApplianceInfo(int id)
                                throws ExceptionRequestFailed, ExceptionNoValue {
      // The id is an int, so it goes into the SQL text unquoted.
      ApplianceInfo[] list = getAppliances("SELECT * FROM APPLIANCES WHERE ID = "
                                           + Integer.toString(id));
      // Zero rows and more than one row are both reported as no value.
      if (list.length != 1) {
         Trace.logInfo("AppliancesDb", "no appliance " + id);
         throw new ExceptionNoValue();
      }
      return list[0];
   }

   /**
    * Get the managed appliances.
    *
    * @exception ExceptionNoValue if there are no appliances to return
    */
   public static ApplianceInfo[] getManagedAppliances()
                                throws ExceptionRequestFailed, ExceptionNoValue {
      return getManagedAppliances(null);
   }

   /**
    * Get the managed appliances that match a filter.
    *
    * @param filter an SQL condition on the columns of the table, or null for all
    *
    * @exception ExceptionNoValue if there are no appliances to return
    */
   public static ApplianceInfo[] getManagedAppliances(String filter)
                                throws ExceptionRequestFailed, ExceptionNoValue {
      // The filter is wrapped in parentheses so that an OR inside it cannot widen the managed
      // condition. For example, filter "A OR B" gives "WHERE MANAGED = TRUE AND (A OR B)". An
      // empty filter is treated like null.
      String where = (filter == null || filter.length() == 0) ? "" : " AND (" + filter + ")";
      return getAppliancesOrNone("SELECT * FROM APPLIANCES WHERE MANAGED = TRUE" + where);
   }

   /**
    * Get the appliances, managed or not, that match a filter.
    *
    * @param filter an SQL condition on the columns of the table, or null for all
    *
    * @exception ExceptionNoValue if there are no appliances to return
    */
   public static ApplianceInfo[] getAllAppliances(String filter)
                                throws ExceptionRequestFailed, ExceptionNoValue {
      // An empty filter is treated like null, and then every row is returned.
      String where = (filter == null || filter.length() == 0) ? "" : " WHERE " + filter;
      return getAppliancesOrNone("SELECT * FROM APPLIANCES" + where);
   }

   /**
    * This turns an empty result into ExceptionNoValue, which getAppliances alone never throws.
    */
   private static ApplianceInfo[] getAppliancesOrNone(String query)
                                throws ExceptionRequestFailed, ExceptionNoValue {
      ApplianceInfo[] list = getAppliances(query);
      if (list.length == 0) {
         Trace.logInfo("AppliancesDb", "no appliances");
         throw new ExceptionNoValue();
      }
      return list;
   }

   /**
    * Rows are fetched in batches of three until a batch comes back short. For example, 7 rows
    * arrive as 3, 3, 1, and 6 rows need a final empty batch to stop.
    */
   private static ApplianceInfo[] getAppliances(String query) throws ExceptionRequestFailed {
      Vector applianceVector = new Vector();
      int q = DatabaseSession.executeQuery(query);
      try {
         while (true) {
            DBaseRequestQueryResults rs = DatabaseSession.getQueryResults(q, 3);
            int numRows = rs.getRowCount();
            for (int i = 1; i <= numRows; i++) {
               rs.nextRow();
               applianceVector.addElement(createApplianceInfo(rs));
            }
            if (numRows < 3) {
               break;
            }
         }
      } finally {
         // The query is closed even when building an appliance from a row throws.
         DatabaseSession.closeQuery(q);
      }

      ApplianceInfo[] list = new ApplianceInfo[applianceVector.size()];
      applianceVector.copyInto(list);
      return list;
   }

   /**
    * Creates an appliance info object for data in current record.
    */
   public static ApplianceInfo createApplianceInfo(DBaseRequestQueryResults r)
                                  throws ExceptionRequestFailed {
      // AMP_SUPPORTED is true only when the stored text reads "true" in any case, so SQL NULL
      // gives false. Integer columns holding NULL read as 0.
      ApplianceInfo applianceInfo =
         new ApplianceInfo(r.getInt("ID"), r.getString("TYPE"), r.getString("NAME"),
                           r.getInt("PRODUCT_ID"),
                           r.getString("ADDRESS"), "", r.getString("READ_COMMUNITY"),
                           r.getString("WRITE_COMMUNITY"), r.getInt("NMM_ID"),
                           Boolean.valueOf(r.getString("AMP_SUPPORTED")).booleanValue(),
                           r.getString("TELNET_BUFFER"));
      // Only indexes 1 to 3 are used. Any ExceptionInvalidArgument is reported as a failed
      // request.
      try {
         applianceInfo.setCustomField(1, r.getString("CUSTOM_FIELD1"));
         applianceInfo.setCustomField(2, r.getString("CUSTOM_FIELD2"));
         applianceInfo.setCustomField(3, r.getString("CUSTOM_FIELD3"));
      } catch (ExceptionInvalidArgument eIA) {
         throw new ExceptionRequestFailed();
      }
      applianceInfo.setDescription(r.getString("DESCRIPTION"));
      applianceInfo.setContact(r.getString("CONTACT"));
      applianceInfo.setContactPhone(r.getString("CONTACT_PHONE"));
      applianceInfo.setComment(r.getString("COMMENT"));
      // A stored NULL reads as mode 0 here, not the column default of 1.
      applianceInfo.setCredentialsCacheMode(r.getInt("CREDENTIALS_CACHE_MODE"));
      return applianceInfo;
   }

   /**
    * Returns true if an appliance has this name, in any case.
    */
   public static boolean isNameDefined(String name) throws ExceptionRequestFailed {
      // Both sides are upper-cased, so "Web" and "WEB" count as the same name. The name goes
      // through SqlCmd.quote, which doubles embedded quotes.
      int q = DatabaseSession.executeQuery("SELECT ID FROM APPLIANCES WHERE UPPER(NAME) = UPPER("
                                           + SqlCmd.quote(name) + ")");
      // One row is enough to answer. The count comes from the rows already fetched, so it can be
      // read after the query is closed.
      DBaseRequestQueryResults rs = DatabaseSession.getQueryResults(q, 1);
      DatabaseSession.closeQuery(q);
      return rs.getRowCount() > 0;
   }

   /**
    * Get the browser URL of an appliance, null when none is stored.
    */
   public static String getBrowserUrl(int id) throws ExceptionRequestFailed {
      // This key must match the one setBrowserUrl writes.
      return AppliancePropertiesDb.getStringValue(id, "BrowserURL", null);
   }

   /**
    * Set the browser URL of an appliance.
    */
   public static void setBrowserUrl(int id, String url) throws ExceptionRequestFailed {
      AppliancePropertiesDb.setValue(id, "BrowserURL", url);
   }
}
