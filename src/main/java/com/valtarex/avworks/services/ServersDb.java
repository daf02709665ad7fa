package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Access to the servers database table.
 */

public class ServersDb {
   
   protected static DefaultTableDefinition serversTable = 
        new DefaultTableDefinition("SERVERS");

    
   /**
    * Set up database table.
    */
   static {
      serversTable.addColumn("ID",
                             "INTEGER", null, true);
      serversTable.addColumn("NAME",
                             "VARCHAR(64)", null);
      serversTable.addColumn("TYPE",
         "VARCHAR(64)", null);
      serversTable.addColumn("ICON",
         "VARCHAR(255)", null);
      serversTable.addColumn("CUSTOM_FIELD1",
         "VARCHAR(64)", null);
      serversTable.addColumn("CUSTOM_FIELD2",
         "VARCHAR(64)", null);
      serversTable.addColumn("CUSTOM_FIELD3",
         "VARCHAR(64)", null);
      serversTable.addColumn("BROWSER_URL",
         "VARCHAR(255)", null);
      serversTable.addColumn("DESCRIPTION",
         "VARCHAR(255)", null);
      serversTable.addColumn("CONTACT",
         "VARCHAR(64)", null);
      serversTable.addColumn("CONTACT_PHONE",
         "VARCHAR(32)", null);
      serversTable.addColumn("COMMENT",
         "VARCHAR(255)", null);
     serversTable.addColumn("CREDENTIALS_CACHE_MODE",
         "INTEGER", new Integer(1));
       serversTable.addColumn("APPLIANCE_MIB_INDEX",
         "INTEGER", 
         new Integer(0));      
   }

   
   
   
  /**
   * Returns a table definition.
   * 
   * @return the definition.
   */
   public static TableDefinition getTableDefinition()
   {
      return serversTable;
   }

   
   
   
   /**
    * Adds a server to the database.
    *
    * @param data table entry.
    * 
    * @return the index of the entry
    */
  public static int add(ServerInfo data) throws ExceptionRequestFailed {
      
     if (data == null) {
        Trace.logError(decodeString(""),
                       decodeString(""));
        throw new ExceptionRequestFailed();
     }
     Trace.logInfo(decodeString(""), 
                            decodeString("")
                            + data.getName());
     Trace.logInfo(decodeString(""), 
                            decodeString("")
                            + data.getType());

     String name = Unit.getUniqueName(data.getName());
     if (!name.equals(data.getName())) {
        data.setName(name);
     }
     Trace.logInfo(decodeString(""), decodeString("")
                            + name);
     int nextID = 1;
     try {
        nextID = getMaxID() + 1;
        Trace.logInfo(decodeString(""), decodeString("")
                                + nextID);
     } catch (ExceptionRequestFailed eRF) {
             
        // No maximum ID available, start IDs at 1.
        Trace.logInfo(decodeString(""),
                               decodeString(""));
     }

     for (int id = nextID; id < nextID + 5; id++) {
        StringBuffer sQuery = new StringBuffer();
        try {
           sQuery.append("INSERT INTO SERVERS ");
           sQuery.append("(");
           sQuery.append("ID, ");
           sQuery.append("NAME, ");
           sQuery.append("TYPE, ");
           sQuery.append("ICON, ");
           sQuery.append("CUSTOM_FIELD1, ");
           sQuery.append("CUSTOM_FIELD2, ");
           sQuery.append("CUSTOM_FIELD3, ");
           sQuery.append("BROWSER_URL, ");
           sQuery.append("DESCRIPTION, ");
           sQuery.append("CONTACT, ");
           sQuery.append("CONTACT_PHONE, ");
           sQuery.append("COMMENT, ");
           sQuery.append("CREDENTIALS_CACHE_MODE, ");
           sQuery.append("APPLIANCE_MIB_INDEX");
           sQuery.append(")");
           sQuery.append(" VALUES ");
           sQuery.append("(");
           sQuery.append(Integer.toString(id)  + ", ");
           sQuery.append(SqlCmd.quote(name)    + ", ");
           sQuery.append(SqlCmd.quote(data.getType()) + ", ");
           sQuery.append(SqlCmd.quote(data.getIcon()) + ", ");
           sQuery.append(SqlCmd.quote(data.getCustomField(1))
              + ", ");
           sQuery.append(SqlCmd.quote(data.getCustomField(2))
              + ", ");
           sQuery.append(SqlCmd.quote(data.getCustomField(3))
              + ", ");
           sQuery.append(SqlCmd.quote(data.getBrowserURL()) 
              + ", ");
           sQuery.append(SqlCmd.quote(data.getDescription())
              + ", ");
           sQuery.append(SqlCmd.quote(data.getContact())
              + ", ");
           sQuery.append(SqlCmd.quote(data.getContactPhone())
              + ", ");
           sQuery.append(SqlCmd.quote(data.getComment())
              + ", ");
           sQuery.append(Integer.toString(data.getCredentialsCacheMode())
              + ", ");
           sQuery.append("0");
           sQuery.append(")");
        } catch (ExceptionInvalidArgument eIA) {
           Trace.logError(decodeString(""), 
                                  decodeString(""));
           continue;
        }
        Trace.logInfo(decodeString(""), 
                       decodeString("") + sQuery.toString());
        int nbRows = DatabaseSession.executeUpdate(sQuery.toString());

        if (nbRows == 1) {
           return id;
        }
     }
     Trace.logError(decodeString(""), decodeString(""));
     throw new ExceptionRequestFailed();
  }

   
   /**
    * Get the number of entries in the Servers Database.
    *
    * @return the number of entries in the Servers Database.
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static int getCount() throws ExceptionRequestFailed {
      int query = DatabaseSession.executeQuery(
        "SELECT COUNT(*) FROM SERVERS");
      DBaseRequestQueryResults results = 
        DatabaseSession.getQueryResults(
           query, 1);
      DatabaseSession.closeQuery(query);
      int nbRows = results.getRowCount();

      if (nbRows != 1) {
         Trace.logError(decodeString(""),
                                  decodeString(""));
         throw new ExceptionRequestFailed();
      }
      results.nextRow();

      return results.getInt(1);
   }

   
   
   /**
    * Get the maximum id in database.
    *
    * @return the maximum id in  database.
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static int getMaxID() throws ExceptionRequestFailed {
      int query = DatabaseSession.executeQuery(
                                        "SELECT MAX(ID) FROM SERVERS");
      DBaseRequestQueryResults results = 
              DatabaseSession.getQueryResults(
                 query, 1);
      DatabaseSession.closeQuery(query);
      int nbRows = results.getRowCount();

      if (nbRows == 1) {
         results.nextRow();
         return results.getInt(1);
      }
      throw new ExceptionRequestFailed();
   }

   
   
   /**
    * Verifies whether the managed system name is unique except
    * for the managed sytem with specified id.
    *
    * @param id identifier of the server to exclude from the duplicate search.
    * @param name server name to find
    *
    * @return true if the server name is duplicated
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static boolean isNameDefined(int id, String name)
                                             throws ExceptionRequestFailed {
      Trace.logInfo(decodeString(""),
                             decodeString("") + name);
      Trace.logInfo(decodeString(""),
                             decodeString("") + id);
      if (name == null || name.length() == 0) {
         Trace.logError(decodeString(""),
                                decodeString(""));
         throw new ExceptionRequestFailed();
      }

      // Check if name is already defined. Returns true if name is 
      // already defined and it is not the same id that is modified

      String query = "SELECT ID FROM SERVERS WHERE UPPER(NAME) = "
                     + SqlCmd.quote(name.toUpperCase()) + " " 
                     + "AND " 
                     + "ID <> " + Integer.toString(id)
                     + decodeString("");

      Trace.logInfo(decodeString(""), decodeString("")
                             + query);

      // Execute the query and get the result
      int queryId = DatabaseSession.executeQuery(query);
      DBaseRequestQueryResults results = 
             DatabaseSession.getQueryResults(
                                               queryId, 1);
      DatabaseSession.closeQuery(queryId);

      int nbRows = results.getRowCount();
      if (nbRows > 0) {
         Trace.logInfo(decodeString(""), 
                                decodeString(""));
         return true;
      } else {
         Trace.logInfo(decodeString(""),
                               decodeString(""));
         return false;
      }
   }

   
   
   
   /**
    * Verifies whether managed system name is already defined.
    *
    * @param name server name to look for
    *
    * @return true if the server name is already defined, otherwise false
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static boolean isNameDefined(String name)
                                          throws ExceptionRequestFailed {
      return isNameDefined(0, name);
   }
   
   
   

   /**
    * Delete a list of indeces in the Table.
    *
    * @param indexes indexes table.
    *
    * @return true if the entry was deleted
    */
   public static boolean delete(int[] indexes) {
      
     StringBuffer deleteOrderBuf = new StringBuffer("DELETE FROM SERVERS WHERE ID IN (");
     StringBuffer propertiesDeleteBuf = new StringBuffer(
        "DELETE FROM SERVER_PROPERTIES WHERE SERVER_ID IN (");
     StringBuffer interfacesUpdateBuf = 
             new StringBuffer("UPDATE INTERFACES SET CONN_TYPE = 0, CONN_ID = 0 WHERE CONN_TYPE = 1 AND CONN_ID IN (");
     int nbRows = 0;
     int nbDeleted = 0;

     /*******************************************************************
      *  We first create a single SQL statement to delete multiple servers.
      *  If this statement is too long, we need to issue multiple SQL 
      *  statements, this is why we check the length of the SQL statement
      *  at the beginning of each loop
      *****************************************************************/
     for (int i = 0; i < indexes.length; i++) { 

        if (propertiesDeleteBuf.length() >= 118 
            || i == indexes.length - 1) {
           deleteOrderBuf.append(indexes[i]);
           deleteOrderBuf.append(")");

           propertiesDeleteBuf.append(indexes[i]);
           propertiesDeleteBuf.append(")");

           interfacesUpdateBuf.append(indexes[i]);
           interfacesUpdateBuf.append(")");

           // Execute the first delete
           try {
              Trace.logInfo(decodeString(""),
                            decodeString(""));
              Trace.logInfo(decodeString(""), 
                            deleteOrderBuf.toString());
              nbRows = DatabaseSession.executeUpdate(
                                    deleteOrderBuf.toString());
              nbDeleted += nbRows;
              Trace.logInfo(decodeString(""), 
                            decodeString("") + nbRows);
           } catch (Exception e) {
              Trace.logError(decodeString(""), 
                            decodeString(""), e);
              return false;
           } 

           // Execute delete of their properties and unlink their interfaces
           if (nbRows > 0) {
              try {
                 Trace.logInfo(decodeString(""),
                                        decodeString(""));
                 Trace.logInfo(decodeString(""), 
                               propertiesDeleteBuf.toString());
                 int nbRows1 = DatabaseSession.executeUpdate(
                            propertiesDeleteBuf.toString());
                 Trace.logInfo(decodeString(""), 
                                decodeString("") + nbRows1);

                 Trace.logInfo(decodeString(""), 
                               decodeString(""));
                 Trace.logInfo(decodeString(""), 
                               interfacesUpdateBuf.toString());
                 int nbRows2 = DatabaseSession.executeUpdate(
                                     interfacesUpdateBuf.toString());
                 Trace.logInfo(decodeString(""), 
                               decodeString("") + nbRows2);
              } catch (Exception e) {
                 Trace.logInfo(decodeString(""), 
                               decodeString(""));
              } 
           } else {
              nbRows = 0;
           }

           // Reset all StringBuffer
           deleteOrderBuf = new StringBuffer("DELETE FROM SERVERS WHERE ID IN (");
           propertiesDeleteBuf = new StringBuffer(
              "DELETE FROM SERVER_PROPERTIES WHERE SERVER_ID IN (");
           interfacesUpdateBuf = new StringBuffer("UPDATE INTERFACES SET CONN_TYPE = 0, CONN_ID = 0 WHERE CONN_TYPE = 1 AND CONN_ID IN (");
     
        } else {
           deleteOrderBuf.append(indexes[i]);
           deleteOrderBuf.append(", ");

           propertiesDeleteBuf.append(indexes[i]);
           propertiesDeleteBuf.append(", ");

           interfacesUpdateBuf.append(indexes[i]);
           interfacesUpdateBuf.append(", ");
        }
     }

     return (nbDeleted > 0);
   }

   
   
   
   /**
    * Modifies an entry in the Servers Database.
    *
    * @param data new table entry.
    *
    */
   public static void modify(ServerInfo data) 
                                throws ExceptionRequestFailed {
     
      Trace.logInfo(decodeString(""), 
                   decodeString("")
                    + data.getID());
      Trace.logInfo(decodeString(""), 
                    decodeString("") 
                    + data.getName());
      Trace.logInfo(decodeString(""), 
                    decodeString("") 
                    + data.getType());

      if (data == null) {
         Trace.logError(decodeString(""),
                                decodeString(""));
         throw new ExceptionRequestFailed();
      } else {
        
         StringBuffer sQuery = new StringBuffer();
         try {
            sQuery.append("UPDATE SERVERS SET " 
                          + "NAME = " 
                          + SqlCmd.quote(data.getName()) + ", ");
            sQuery.append("TYPE = " 
                          + SqlCmd.quote(data.getType()) + ", " );
            sQuery.append("ICON = " 
                          + SqlCmd.quote(data.getIcon()) + ", " );
            sQuery.append("CUSTOM_FIELD1 = " 
                          + SqlCmd.quote(data.getCustomField(1))
                          + ", " );
            sQuery.append("CUSTOM_FIELD2 = " 
                          + SqlCmd.quote(data.getCustomField(2))
                          + ", " );
            sQuery.append("CUSTOM_FIELD3 = " 
                          + SqlCmd.quote(data.getCustomField(3))
                          + ", " );
            sQuery.append("BROWSER_URL = " 
                          + SqlCmd.quote(data.getBrowserURL())
                          + ", ");
            sQuery.append("DESCRIPTION = " 
                          + SqlCmd.quote(data.getDescription()) 
                          + ", " );
            sQuery.append("CONTACT = " 
                          + SqlCmd.quote(data.getContact()) 
                          + ", ");
            sQuery.append("CONTACT_PHONE = " 
                          + SqlCmd.quote(data.getContactPhone())
                          + ", " );
            sQuery.append("COMMENT = " 
                          + SqlCmd.quote(data.getComment())
                          + ", ");
            sQuery.append("CREDENTIALS_CACHE_MODE = " 
                          + Integer.toString(
                                 data.getCredentialsCacheMode())
                          + " ");
            sQuery.append("WHERE ID = " 
                          + Integer.toString(data.getID()) + 
                             decodeString(""));
      
         } catch (ExceptionInvalidArgument eIA) {
            Trace.logError(decodeString(""), 
                    decodeString(""));
            throw new ExceptionRequestFailed();
         }
        
         int result = DatabaseSession.executeUpdate(
                                       sQuery.toString());

         if (result < 1) {
            Trace.logError(decodeString(""), 
                    decodeString(""));
            throw new ExceptionRequestFailed();
         }
      }
   }

   
   
   /**
    * Rename a server.
    *
    * @param id server id
    * @param name server name
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static void rename(int id, String name)
                                          throws ExceptionRequestFailed {
      rename(id, name, true);
   }

   
   
   
   /**
    * Change name of the server.
    *
    * Renames the server with the given name if it is unique. If the name
    * is already used, the server gets a generated unique name only when
    * allowReuse is true.
    *
    * 
    * @param id server id
    * @param name server name
    * @param allowReuse true to rename to a generated unique name when the
    *                   name is already used
    *
    * @return true if renaming succeeded, otherwise false
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static boolean rename(int id, String name, boolean allowReuse)
                                                    throws ExceptionRequestFailed {
      if (name == null) {
         Trace.logError(decodeString(""),
                                 decodeString(""));
         throw new ExceptionRequestFailed();
      }

      // if name is already defined, change name 

      String newName = name;

      boolean nameDefined = isNameDefined(id, name);
      if (nameDefined || AppliancesDb.isNameDefined(name)) {
         if (!allowReuse) {
            Trace.logInfo(decodeString(""), 
                                   decodeString(""));
            return false;
         }
         newName = Unit.getUniqueName(name);
      }

      Trace.logInfo(decodeString(""), 
                             decodeString("") + newName);

      // Update the server name
      String query = "UPDATE SERVERS SET NAME = " 
                     + SqlCmd.quote(newName) + " " 
                     + "WHERE ID = " 
                     + Integer.toString(id) + decodeString("");
      int nbRows = DatabaseSession.executeUpdate(query);

      if (nbRows < 1) {
         Trace.logError(decodeString(""), 
                                 decodeString(""));
         throw new ExceptionRequestFailed();
      }
      return true;
   }

   
   
   /**
    * Get the server info for the specified id.
    *
    * @param id server id
    *
    * @return the server info handler
    *
    * @exception ExceptionRequestFailed if the operation failed
    * @exception ExceptionNoValue if the id does not exist
    */
   public static ServerInfo getServerInfo(int id)
                                throws ExceptionRequestFailed, ExceptionNoValue {
      int q = DatabaseSession.executeQuery("SELECT * FROM SERVERS WHERE ID = " 
                                            + Integer.toString(id) 
                                            + decodeString(""));
      DBaseRequestQueryResults rs = 
                 DatabaseSession.getQueryResults(q, 1);
      DatabaseSession.closeQuery(q);
      int nbRows = rs.getRowCount();
      if (nbRows !=  1) {
         Trace.logInfo(decodeString(""),
                                decodeString(""));
         throw new ExceptionNoValue();
      } 
      rs.nextRow();
      return createServerInfo(rs);
   }
   

   
   /**
    * Get the server info for the specified id.
    *
    * @param id server id
    *
    * @return the server info handler
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static ServerInfo getServerInfo(int id, int credentialsCacheMode)
                                          throws ExceptionRequestFailed {
      String idString = Integer.toString(id);
      String credentialsCacheModeString = Integer.toString(credentialsCacheMode);
      String nbRowsString = Integer.toString(1);
     
      StringBuffer query = new StringBuffer("SELECT ");
      query.append(serversTable.getColumnsString());
      query.append(" FROM SERVERS");
      query.append(" WHERE ID = ");
      query.append(idString);
      query.append(" AND CREDENTIALS_CACHE_MODE = ");
      query.append(credentialsCacheModeString);
      query.append(" FETCH FIRST ");
      query.append(nbRowsString);
      query.append(" ROWS");
      query.append(" ONLY"); 
      query.append(decodeString("")); 
     
      int q = DatabaseSession.executeQuery(query.toString());
      DBaseRequestQueryResults rs = DatabaseSession.
                                getQueryResults(q, 1);
      DatabaseSession.closeQuery(q);
      if (rs.getRowCount() == 1) {
         rs.nextRow();
         return createServerInfo(rs);
      }
      Trace.logInfo(decodeString(""),
                             decodeString(""));
      return null;
   }
    
   
   
   

   /**
    * Get the server info for the specified name.
    *
    * @param name server name
    * @param credentialsCacheMode 
    *
    * @return the server info handler
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static ServerInfo getServerInfo(String name, int credentialsCacheMode)
                                 throws ExceptionRequestFailed{
      String requestedModeString = Integer.toString(credentialsCacheMode);
      String credentialsCacheModeString = null;

       if(credentialsCacheMode == 0) {
          credentialsCacheModeString = Integer.toString(1);
       }
       else {
           credentialsCacheMode = 2;
           credentialsCacheModeString = Integer.toString(credentialsCacheMode);
       }

      StringBuffer query = new StringBuffer("SELECT ");
      query.append(serversTable.getColumnsString());
      query.append(" FROM SERVERS");
      query.append(" WHERE NAME = ");
      query.append(SqlCmd.quote(name));
      query.append(" AND CREDENTIALS_CACHE_MODE IN (");
      query.append(credentialsCacheModeString);
      query.append(decodeString(""));
      // A non-zero mode also adds the requested mode to the query
      if (credentialsCacheMode != 0) {
         query.append(", ");
         query.append(requestedModeString);
         query.append(decodeString(""));
      }
      query.append(")");
      query.append(decodeString(""));
      
      int q = DatabaseSession.executeQuery(query.toString());
      DBaseRequestQueryResults rs = 
            DatabaseSession.getQueryResults(q, 1);
      DatabaseSession.closeQuery(q);
      if (rs.getRowCount() == 1) {
         rs.nextRow();
         return createServerInfo(rs);
      }
      Trace.logInfo(decodeString(""),
                             decodeString(""));
      return null;
   }

   /**
    * Get the server id for the specified name.
    *
    * @param name server name
    *
    * @return the server id, or 0 if the name is not found
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static int getServerId(String name) throws ExceptionRequestFailed{
      int retVal = 0;
      int q = DatabaseSession.executeQuery("SELECT ID FROM SERVERS WHERE NAME = " + SqlCmd.quote(name) + decodeString(""));

      DBaseRequestQueryResults rs = 
           DatabaseSession.getQueryResults(q, 1);

      DatabaseSession.closeQuery(q);

      int nbRows = rs.getRowCount();

      if (nbRows > 1) {
         Trace.logInfo(decodeString(""),
                                decodeString(""));
         throw new ExceptionRequestFailed();
      }
      if (rs.getRowCount() > 0) {
         rs.nextRow();
         retVal = rs.getInt(1);
      }
      else {
         Trace.logInfo(decodeString(""),
                                decodeString(""));
         retVal = 0;
      }
      return retVal;
   }

   
   
   
   /**
    * Creates a server info object for data in current record.
    *
    * @param r result from query.
    *
    * @return the server info handler
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static ServerInfo createServerInfo(DBaseRequestQueryResults r)
                                  throws ExceptionRequestFailed {
      int id = r.getInt("ID");
      String name = r.getString("NAME");
      String type = r.getString("TYPE");
      String icon = r.getString("ICON");
      String customField1 = r.getString("CUSTOM_FIELD1");
      String customField2 = r.getString("CUSTOM_FIELD2");
      String customField3 = r.getString("CUSTOM_FIELD3");
      String browserURL = r.getString("BROWSER_URL");
      String description = r.getString("DESCRIPTION");
      String contact = r.getString("CONTACT");
      String contactPhone = r.getString("CONTACT_PHONE");
      String comment = r.getString("COMMENT");
      int ccm = r.getInt("CREDENTIALS_CACHE_MODE");
      int applianceMibIndex = 
         r.getInt("APPLIANCE_MIB_INDEX");

      ServerInfo serverInfo = new ServerInfo(id, name, type, icon, applianceMibIndex);

      try {
         serverInfo.setCustomField(1, customField1);
         serverInfo.setCustomField(2, customField2);
         serverInfo.setCustomField(3, customField3);
      } catch (ExceptionInvalidArgument eIA) {
         throw new ExceptionRequestFailed();
      }
      
      serverInfo.setBrowserURL(browserURL);
      serverInfo.setDescription(description);
      serverInfo.setContact(contact);
      serverInfo.setContactPhone(contactPhone);
      serverInfo.setComment(comment);
      serverInfo.setCredentialsCacheMode(ccm);
      return serverInfo;
   }
    

   
   
   /**
    * Get the browser URL of a server.
    *
    * @param id server id to get URL from
    *
    * @return a server's browser URL.
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static String getBrowserUrl(int id) throws ExceptionRequestFailed {
      StringBuffer query = new StringBuffer("SELECT ");
      query.append("BROWSER_URL ");
      query.append("FROM ");
      query.append("SERVERS ");
      query.append("WHERE ID = "); 
      query.append(Integer.toString(id) + decodeString(""));

      
      int q = DatabaseSession.executeQuery(query.toString());
      DBaseRequestQueryResults rs = 
            DatabaseSession.getQueryResults(q, 1);
      DatabaseSession.closeQuery(q);
      if (rs.getRowCount() == 1) {
         rs.nextRow();
      } else {
         return null;
      }
      return rs.getString(1);
   }

   
   
   /**
    * Set the browser URL of a server.
    *
    * @param id server id
    * @param browserURL server's new url
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static void setBrowserUrl(int id, String browserURL)
                     throws ExceptionRequestFailed {
      StringBuffer query = new StringBuffer("UPDATE ");
      query.append("SERVERS ");
      query.append("SET ");
      query.append("BROWSER_URL"); 
      query.append(" = " 
                   + SqlCmd.quote(browserURL)
                   + " WHERE ID = ");
      query.append(Integer.toString(id) 
                   + decodeString(""));

      
      int result = DatabaseSession.executeUpdate(query.toString());
      if (result != 1) {
         throw new ExceptionRequestFailed(decodeString(""));
      }
   }
   
   
   /**
    * Set the MIB index of an appliance.
    *
    * @param id server id
    * @param mibIndex new MIB index
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static void setApplinaceMibIndex(int id, int mibIndex)
                     throws ExceptionRequestFailed {
      StringBuffer query = new StringBuffer("UPDATE ");
      query.append("SERVERS ");
      query.append("SET ");
      query.append("APPLIANCE_MIB_INDEX"); 
      query.append(" = " 
                   + Integer.toString(mibIndex)
                   + " WHERE ID = ");
      query.append(Integer.toString(id) 
                   + decodeString(""));

      
      int result = DatabaseSession.executeUpdate(query.toString());
      if (result != 1) {
         throw new ExceptionRequestFailed(decodeString(""));
      }
   }

   
   
   
   /**
    * Retrieves a list of servers.
    *
    * @return the list of servers.
    * 
    * @exception ExceptionRequestFailed if the operation failed
    * @exception ExceptionNoValue if there are no servers to return
    */
   public static ServerInfo[] getServerList()
                                throws ExceptionRequestFailed, ExceptionNoValue {
      return getServerList(null);
   }
   
   

   /**
    * Retrieves a list of servers according to the specified filter.
    *
    * @param filter optional filter appended to the query, or null for
    *               all servers
    *
    * @return an array of matching servers
    * 
    * @exception ExceptionRequestFailed if the operation failed
    * @exception ExceptionNoValue if there are no servers to return
    */
   public static ServerInfo[] getServerList(String filter)
                                throws ExceptionRequestFailed, ExceptionNoValue {
      Vector serverInfoVector = new Vector();

      String query = (filter == null || filter.length() == 0)?
        "SELECT * FROM SERVERS": "SELECT * FROM SERVERS WHERE ("
                         + filter + ")";

      int q = DatabaseSession.executeQuery(query);
      boolean done = false;

      while (!done) {
         DBaseRequestQueryResults rs = 
                    DatabaseSession.getQueryResults(q, 3);
         int numRows = rs.getRowCount();

         if (numRows == 0) {  // EOF
            break;
         }

         for (int i = 1; i <= numRows; i++) {
            rs.nextRow();
            int id = rs.getInt("ID");

            String name = rs.getString("NAME");
            String type = rs.getString("TYPE");
            String icon = rs.getString("ICON");
            String customField1 = rs.getString("CUSTOM_FIELD1");
            String customField2 = rs.getString("CUSTOM_FIELD2");
            String customField3 = rs.getString("CUSTOM_FIELD3");
            String browserURL = rs.getString("BROWSER_URL");
            String description = rs.getString("DESCRIPTION");
            String contact = rs.getString("CONTACT");
            String contactPhone = rs.getString("CONTACT_PHONE");
            String comment = rs.getString("COMMENT");
            int credentialsCacheMode = 
                         rs.getInt("CREDENTIALS_CACHE_MODE");
            int applianceMibIndex =                
               rs.getInt("APPLIANCE_MIB_INDEX");                              
           
            
            ServerInfo serverInfo = new ServerInfo(id, name, type, icon, applianceMibIndex);            
            try {
               serverInfo.setCustomField(1, customField1);
               serverInfo.setCustomField(2, customField2);
               serverInfo.setCustomField(3, customField3);
            } catch (ExceptionInvalidArgument eIA) {
               throw new ExceptionRequestFailed();
            }
            serverInfo.setBrowserURL(browserURL);
            serverInfo.setDescription(description);
            serverInfo.setContact(contact);
            serverInfo.setContactPhone(contactPhone);
            serverInfo.setComment(comment);
            serverInfo.setCredentialsCacheMode(credentialsCacheMode);

            serverInfoVector.add(serverInfo);
         }

         if (!(rs.getRowCount() >= 3)) {
            done = true;
         }
      }
      DatabaseSession.closeQuery(q);

      int nbRows = serverInfoVector.size();
      if (nbRows == 0) {
         Trace.logInfo(decodeString(""),
                                decodeString(""));
         throw new ExceptionNoValue();
      }

      ServerInfo[] list = new ServerInfo[serverInfoVector.size()];
      serverInfoVector.copyInto(list);
      return list;
   }

   
   
  /**
   * Creates the servers database.
   *
   * @return true if the creation succeeded, otherwise false.
   */
   public static boolean createServersTable() {
      Trace.logInfo(decodeString(""),
                 decodeString(""));
      try {
           DatabaseUtilities.createTable (serversTable,
           AVWorksService.getConnection());
      } catch (ExceptionRequestFailed e) {
         Trace.logError(decodeString(""),
                         decodeString(""));
         return false;
      }
      return true;
   }
  
   
   
   
   /**
    * Get the name of a server.
    *
    * @param id server id to get name from
    *
    * @return a server name.
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static String getServerName(int id) throws ExceptionRequestFailed {

      StringBuffer query = new StringBuffer("SELECT ");
      query.append("NAME ");
      query.append("FROM ");
      query.append("SERVERS ");
      query.append("WHERE ID = ");
      query.append(Integer.toString(id) + decodeString(""));

      int q = DatabaseSession.executeQuery(query.toString());
      DBaseRequestQueryResults rs = 
            DatabaseSession.getQueryResults(q, 1);
      DatabaseSession.closeQuery(q);
      if (rs.getRowCount() == 1) {
         rs.nextRow();
      } else {
         return null;
      }
      return rs.getString(1);
   }
   
      
   
   
   public static String getValue(int id, String field) 
                                            throws ExceptionRequestFailed {

      StringBuffer query = new StringBuffer("SELECT ");
      query.append(field + " FROM SERVERS WHERE ID = "); 
      query.append(Integer.toString(id) + decodeString(""));

      int q = DatabaseSession.executeQuery(query.toString());
      DBaseRequestQueryResults rs = 
            DatabaseSession.getQueryResults(q, 1);
      DatabaseSession.closeQuery(q);
      if (rs.getRowCount() == 1) {
         rs.nextRow();
      } else {
         return null;
      }
      return rs.getString(field);
   }


   /**
    * Set the cache credentials mode of a server, or of all servers.
    *
    * @param id server id (-1 for all servers)
    * @param ccm cache credentials mode
    *
    * @exception ExceptionRequestFailed if the operation failed
    */
   public static void setCacheMode(int id, int ccm)
                            throws ExceptionRequestFailed {

      // Create the query
      StringBuffer query = new StringBuffer("UPDATE SERVERS ");
      query.append("SET CREDENTIALS_CACHE_MODE");
      query.append(" = "); 
      query.append(Integer.toString(ccm));

      int result = id;
      if (result != -1) {
         query.append(" WHERE ID = ");
         query.append(
           Integer.toString(id) + decodeString(""));
      }

      Trace.logInfo(decodeString(""), 
                    decodeString("") + query.toString());

      result = DatabaseSession.executeUpdate(query.toString());
      if (result < 1) {
         Trace.logError(decodeString(""), 
                         decodeString(""));
         throw new ExceptionRequestFailed();
      }
   }


   /**
    * Decodes an encoded string constant.
    *
    * @param s encoded string
    *
    * @return the decoded string
    */
   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 63;
               break;
            case 1:
               key = 3;
               break;
            case 2:
               key = 108;
               break;
            case 3:
               key = 99;
               break;
            default:
               key = 127;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
   
}
