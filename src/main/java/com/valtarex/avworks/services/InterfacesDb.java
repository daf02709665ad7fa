package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Access to the interfaces database table: the ports of the appliances and
 * what each is connected to (CONN_TYPE 0 nothing, 1 a server, 2 an appliance).
 */

public class InterfacesDb {

   protected static DefaultTableDefinition interfacesTable =
        new DefaultTableDefinition("INTERFACES");

   /**
    * Set up database table.
    */
   static {
      interfacesTable.addColumn("ID", "INTEGER", null, true);
      interfacesTable.addColumn("APPLIANCE_ID", "INTEGER", null);
      interfacesTable.addColumn("PORT_NUM", "INTEGER", null);
      interfacesTable.addColumn("NAME", "VARCHAR(64)", null);
      interfacesTable.addColumn("CONN_TYPE", "INTEGER", null);
      interfacesTable.addColumn("CONN_ID", "INTEGER", null);
   }

   /**
    * Returns a suitable TableDefinition for creating the interfaces table.
    */
   public static TableDefinition getTableDefinition() {
      return interfacesTable;
   }

   /**
    * Get the interfaces that match a filter.
    *
    * @param filter an SQL condition on the columns of the table
    *
    * @return the matching interfaces, none when nothing matches
    */
   public static InterfaceInfo[] getInterfaceInfoList(String filter)
                                throws ExceptionRequestFailed {
      Vector interfaceVector = new Vector();
      // The filter is required because it follows WHERE directly. The ordering groups the ports of
      // each appliance together, sorted by port number, with ID breaking ties.
      int q = DatabaseSession.executeQuery("SELECT * FROM INTERFACES WHERE " + filter
                                           + " ORDER BY APPLIANCE_ID, PORT_NUM, ID");
      while (true) {
         // Rows are read in batches of three, and a short batch means the results are exhausted.
         DBaseRequestQueryResults rs = DatabaseSession.getQueryResults(q, 3);
         int numRows = rs.getRowCount();
         for (int i = 1; i <= numRows; i++) {
            rs.nextRow();
            interfaceVector.addElement(new InterfaceInfo(rs.getInt("ID"), rs.getInt("APPLIANCE_ID"),
                                                         rs.getInt("PORT_NUM"), rs.getString("NAME"),
                                                         rs.getInt("CONN_TYPE"), rs.getInt("CONN_ID")));
         }
         if (numRows < 3) {
            break;
         }
      }
      DatabaseSession.closeQuery(q);

      InterfaceInfo[] list = new InterfaceInfo[interfaceVector.size()];
      interfaceVector.copyInto(list);
      return list;
   }

   /**
    * Writes an interface back to the table.
    */
   public static void modify(InterfaceInfo data) throws ExceptionRequestFailed {
      // Every column but ID is overwritten, so data must carry all the current values, not just
      // the changed ones. A null name is written as NULL.
      int nbRows = DatabaseSession.executeUpdate("UPDATE INTERFACES SET APPLIANCE_ID = "
                     + data.getApplianceID() + ", PORT_NUM = " + data.getPortNum()
                     + ", NAME = " + SqlCmd.quote(data.getName())
                     + ", CONN_TYPE = " + data.getConnType() + ", CONN_ID = " + data.getConnID()
                     + " WHERE ID = " + data.getID());
      // No row changed means no interface has this ID.
      if (nbRows < 1) {
         Trace.logError("InterfacesDb", "no interface " + data.getID());
         throw new ExceptionRequestFailed();
      }
   }
}
