package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class UnitsDb
{

  // Get a list of all unique appliance types
  public static String[] getUniqueApplianceTypes() throws ExceptionRequestFailed
  {
    int queryId = DatabaseSession.executeQuery("SELECT DISTINCT TYPE FROM APPLIANCES WHERE TYPE <> ''");
    Vector resultsVector = new Vector();
    String uniqueTypes;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueTypes = results.getString("TYPE");
        resultsVector.addElement(uniqueTypes);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    // copy the results out of the vector and into an array
    String[] typeArray = new String[resultsVector.size()];
    resultsVector.copyInto(typeArray);

    // sort the array
    Sorter.sortStringArray(typeArray, true);
    return typeArray;
  }

  public static String[] getUniqueServerTypes() throws ExceptionRequestFailed
  {
    int queryId = DatabaseSession.executeQuery("SELECT DISTINCT TYPE FROM SERVERS WHERE TYPE <> ''");
    Vector resultsVector = new Vector();
    String uniqueTypes;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueTypes = results.getString("TYPE");
        resultsVector.addElement(uniqueTypes);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    // copy the results out of the vector and into an array
    String[] typeArray = new String[resultsVector.size()];
    resultsVector.copyInto(typeArray);

    // sort the array
    Sorter.sortStringArray(typeArray, true);
    return typeArray;
  }

  // Get all unique values for custom field 1
  public static String[] getUniqueCustomField1Values() throws ExceptionRequestFailed
  {
    int queryId = DatabaseSession.executeQuery("SELECT DISTINCT CUSTOM_FIELD1 FROM APPLIANCES WHERE CUSTOM_FIELD1 <> ''");
    Vector resultsVector = new Vector();
    String uniqueFolders;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueFolders = results.getString("CUSTOM_FIELD1");
        resultsVector.addElement(uniqueFolders);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    queryId = DatabaseSession.executeQuery("SELECT DISTINCT CUSTOM_FIELD1 FROM SERVERS WHERE CUSTOM_FIELD1 <> ''");
    Vector resultsVector2 = new Vector();
    String uniqueFolders2;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueFolders2 = results.getString("CUSTOM_FIELD1");
        resultsVector2.addElement(uniqueFolders2);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    // copy the results out of the vector and into an array
    String[] folderArray1 = new String[resultsVector.size()];
    String[] folderArray2 = new String[resultsVector2.size()];
    resultsVector.copyInto(folderArray1);
    resultsVector2.copyInto(folderArray2);
    String[] folderArray = mergeStringArrays(folderArray1, folderArray2);

    // sort the array
    Sorter.sortStringArray(folderArray, true);
    return folderArray;
  }

  // Get all unique values for custom field 2, for the given custom field 1 value.
  public static String[] getUniqueCustomField2Values(String customField1Value)
    throws ExceptionRequestFailed
  {
    if ((customField1Value == null) || (customField1Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand
      = "SELECT DISTINCT CUSTOM_FIELD2 FROM APPLIANCES WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value)
      + " "
      + "AND CUSTOM_FIELD2 <> ''"
      + " AND MANAGED = TRUE";

    int queryId = DatabaseSession.executeQuery(sqlCommand);
    Vector resultsVector = new Vector();
    String uniqueFolders;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueFolders = results.getString("CUSTOM_FIELD2");
        resultsVector.addElement(uniqueFolders);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    sqlCommand
      = "SELECT DISTINCT CUSTOM_FIELD2 FROM SERVERS WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value)
      + " "
      + "AND CUSTOM_FIELD2 <> ''";

    queryId = DatabaseSession.executeQuery(sqlCommand);
    Vector resultsVector2 = new Vector();
    String uniqueFolders2;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueFolders2 = results.getString("CUSTOM_FIELD2");
        resultsVector2.addElement(uniqueFolders2);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    // copy the results out of the vector and into an array
    String[] folderArray1 = new String[resultsVector.size()];
    String[] folderArray2 = new String[resultsVector2.size()];
    resultsVector.copyInto(folderArray1);
    resultsVector2.copyInto(folderArray2);
    String[] folderArray = mergeStringArrays(folderArray1, folderArray2);

    // sort the array
    Sorter.sortStringArray(folderArray, true);
    return folderArray;
  }

  // Get all unique values for custom field 2, for all custom field 1 values.
  public static String[] getUniqueCustomField2Values() throws ExceptionRequestFailed
  {
    int queryId = DatabaseSession.executeQuery("SELECT DISTINCT CUSTOM_FIELD2 FROM APPLIANCES WHERE CUSTOM_FIELD2 <> ''");
    Vector resultsVector = new Vector();
    String uniqueFolders;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueFolders = results.getString("CUSTOM_FIELD2");
        resultsVector.addElement(uniqueFolders);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    queryId = DatabaseSession.executeQuery("SELECT DISTINCT CUSTOM_FIELD2 FROM SERVERS WHERE CUSTOM_FIELD2 <> ''");
    Vector resultsVector2 = new Vector();
    String uniqueFolders2;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueFolders2 = results.getString("CUSTOM_FIELD2");
        resultsVector2.addElement(uniqueFolders2);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    // copy the results out of the vector and into an array
    String[] folderArray1 = new String[resultsVector.size()];
    String[] folderArray2 = new String[resultsVector2.size()];
    resultsVector.copyInto(folderArray1);
    resultsVector2.copyInto(folderArray2);
    String[] folderArray = mergeStringArrays(folderArray1, folderArray2);

    // sort the array
    Sorter.sortStringArray(folderArray, true);
    return folderArray;
  }

  // Get all unique values for custom field 3.
  public static String[] getUniqueCustomField3Values() throws ExceptionRequestFailed
  {
    int queryId = DatabaseSession.executeQuery("SELECT DISTINCT CUSTOM_FIELD3 FROM APPLIANCES WHERE CUSTOM_FIELD3 <> ''");
    Vector resultsVector = new Vector();
    String uniqueFolders;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueFolders = results.getString("CUSTOM_FIELD3");
        resultsVector.addElement(uniqueFolders);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    queryId = DatabaseSession.executeQuery("SELECT DISTINCT CUSTOM_FIELD3 FROM SERVERS WHERE CUSTOM_FIELD3 <> ''");
    Vector resultsVector2 = new Vector();
    String uniqueFolders2;

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        uniqueFolders2 = results.getString("CUSTOM_FIELD3");
        resultsVector2.addElement(uniqueFolders2);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    // copy the results out of the vector and into an array
    String[] folderArray1 = new String[resultsVector.size()];
    String[] folderArray2 = new String[resultsVector2.size()];
    resultsVector.copyInto(folderArray1);
    resultsVector2.copyInto(folderArray2);
    String[] folderArray = mergeStringArrays(folderArray1, folderArray2);

    // sort the array
    Sorter.sortStringArray(folderArray, true);
    return folderArray;
  }

  // Get all child folders of the specified parent folder.
  // Returns a two-dimensional array.
  // Each row contains two elements. The first element is the name of the folder.
  // The second is the id of the folder.
  public static String[][] getChildFoldersOfParent(String parentName) throws ExceptionRequestFailed
  {
    if ((parentName == null) || (parentName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand
      = "SELECT NAME, ID FROM CUSTOM_FOLDERS WHERE OWNER IN (SELECT ID FROM CUSTOM_FOLDERS WHERE NAME = "
      + SqlCmd.quote(parentName)
      + " "
      + ")";

    int queryId = DatabaseSession.executeQuery(sqlCommand);
    Vector resultsVector = new Vector();

    // get results
    while (true)
    {
      DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = results.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        results.nextRow();
        // get column values
        String folderName = results.getString("NAME");
        String folderId = "" + results.getInt("ID");
        // Build an array for the folder
        String[] folderArray = new String[2];
        folderArray[0] = folderName;
        folderArray[1] = folderId;
        // Now add the array for the folder to the vector
        resultsVector.addElement(folderArray);
      }

      if(results.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    // copy the results out of the vector and return them.
    // Build a two dimensional array
    String[][] folderInfoArray = new String[resultsVector.size()][2];
    for (int i = 0; i < resultsVector.size(); i++)
    {
      String[] aFolder = (String[])resultsVector.elementAt(i);
      folderInfoArray[i][0] = aFolder[0];
      folderInfoArray[i][1] = aFolder[1];
    }

    return folderInfoArray;
  }

  // Get all the appliances and servers in the given folder name.
  // Custom fields are not checked.
  public static UnitInfo[] getUnitsInFolder(String folderName) throws ExceptionRequestFailed
  {
    if ((folderName == null) || (folderName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand
      = "SELECT A.* FROM APPLIANCES A, APPLIANCE_CUSTOM_FOLDERS M, CUSTOM_FOLDERS F WHERE M.APPLIANCE_ID = A.ID AND M.FOLDER_ID = F.ID AND F.NAME = "
      + SqlCmd.quote(folderName)
      + "";

    int queryId = DatabaseSession.executeQuery(sqlCommand);
    Vector applianceVector = new Vector();

    // get results
    while (true)
    {
      DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = queryResults.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        queryResults.nextRow();
        // add this appliance to the vector
        applianceVector.addElement(AppliancesDb.createApplianceInfo(queryResults));
      }

      // if there are three rows in the results, there are probably more rows to come
      // so issue another request for data.
      if(queryResults.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    sqlCommand
      = "SELECT S.* FROM SERVERS S, SERVER_CUSTOM_FOLDERS M, CUSTOM_FOLDERS F WHERE M.SERVER_ID = S.ID AND M.FOLDER_ID = F.ID AND F.NAME = "
      + SqlCmd.quote(folderName)
      + "";

    queryId = DatabaseSession.executeQuery(sqlCommand);
    Vector serverVector = new Vector();

    // get results
    while (true)
    {
      DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = queryResults.getRowCount();
      if (numRows == 0)
      {
        break;
      }
      for (int rowNumber = 1; rowNumber <= numRows; ++rowNumber)
      {
        // nextRow
        queryResults.nextRow();
        // add this server to the vector
        serverVector.addElement(ServersDb.createServerInfo(queryResults));
      }

      // if there are three rows in the results, there are probably more rows to come
      // so issue another request for data.
      if(queryResults.getRowCount() < 3)
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);

    // Now copy the appliances and the servers into an array of units
    UnitInfo[] unitArray = new UnitInfo[applianceVector.size() + serverVector.size()];
    int index = 0;
    while (applianceVector.size() != 0)
    {
      ApplianceInfo anApplianceInfo = (ApplianceInfo)applianceVector.remove(0);
      unitArray[index] = anApplianceInfo;
      index++;
    }
    while (serverVector.size() != 0)
    {
      ServerInfo aServerInfo = (ServerInfo)serverVector.remove(0);
      unitArray[index] = aServerInfo;
      index++;
    }
    return unitArray;
  }

  // This method returns the elements of the destination array followed by those elements
  // of the source array that are not already present (compared ignoring case).
  // Hence, this method does not add duplicates, unless they are already in the
  // destination array.
  private static String[] mergeStringArrays(String[] destArray,String[] sourceArray)
  {
    Vector vec = new Vector();
    for (int i = 0; i < destArray.length; i++) {
      vec.add(destArray[i]);
    }

    for (int i = 0; i < sourceArray.length; i++) {
      boolean insert = true;
      for (int j = 0; j < vec.size(); j++) {
        String s = (String)vec.elementAt(j);
        if (sourceArray[i].equalsIgnoreCase(s)) {
          insert = false;
          break;
        }
      }
      if (insert) {
        vec.add(sourceArray[i]);
      }
    }
    String[] result = new String[vec.size()];
    vec.copyInto(result);
    return result;
  }

  // Get all appliances of the specified type from the database.
  public static UnitInfo[] getApplianceList(String type) throws ExceptionRequestFailed
  {
    ApplianceInfo[] applianceInfo;
    try
    {
      // get the appliances
      if (type == null || type.length() == 0)
      {
        applianceInfo = AppliancesDb.getManagedAppliances();
      }
      else
      {
        // type defines the filter. Get the appliances with the specified filter
        applianceInfo = AppliancesDb.getManagedAppliances("TYPE = " + SqlCmd.quote(type));
      }
    }
    catch (ExceptionNoValue e)
    {
      // no units found, that's okay
      Trace.logInfo(decodeText(""), decodeText(""));
      return new UnitInfo[0];
    }
    // parent classes UnitInfo for the return value.
    UnitInfo[] unitInfo = new UnitInfo[applianceInfo.length];
    for (int i = 0; i < applianceInfo.length; i++) {
      unitInfo[i] = applianceInfo[i];
    }
    return unitInfo;
  }

  // Get all servers of the specified type from the database.
  public static UnitInfo[] getServerList(String type) throws ExceptionRequestFailed
  {
    ServerInfo[] serverInfo;
    try
    {
      if (type == null || type.length() == 0)
      {
        serverInfo = ServersDb.getServerList();
      }
      else {
        // type defines the filter. Get the servers with the specified filter
        serverInfo = ServersDb.getServerList("TYPE = " + SqlCmd.quote(type));
      }
    }
    catch (ExceptionNoValue e)
    {
      // no units found, that's okay
      Trace.logInfo(decodeText(""), decodeText(""));
      return new UnitInfo[0];
    }
    // parent classes UnitInfo for the return value.
    UnitInfo[] unitInfo = new UnitInfo[serverInfo.length];
    for (int i = 0; i < serverInfo.length; i++) {
      unitInfo[i] = serverInfo[i];
    }
    return unitInfo;
  }

  // Get all units (appliances and servers) from the database.
  public static UnitInfo[] getAllUnits() throws ExceptionRequestFailed
  {
    ApplianceInfo[] applianceInfo;
    try
    {
      applianceInfo = AppliancesDb.getManagedAppliances();
    }
    catch (ExceptionNoValue e)
    {
      applianceInfo = new ApplianceInfo[0];
    }

    ServerInfo[] serverInfo;
    try
    {
      serverInfo = ServersDb.getServerList();
    }
    catch (ExceptionNoValue e)
    {
      serverInfo = new ServerInfo[0];
    }

    // Now combine the appliances and the servers
    UnitInfo[] unitInfo = new UnitInfo[applianceInfo.length + serverInfo.length];
    int i = 0;
    for (; i < applianceInfo.length; i++)
    {
      unitInfo[i] = applianceInfo[i];
    }
    for (int j = 0; j < serverInfo.length; j++)
    {
      unitInfo[i + j] = serverInfo[j];
    }
    return unitInfo;
  }

  // Get all units (appliances and servers) that match the specified custom field 1 and 2 values.
  public static UnitInfo[] getCustomField2Units
    (String customField1Value, String customField2Value) throws ExceptionRequestFailed
  {
    if ((customField1Value == null) || (customField1Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    if ((customField2Value == null) || (customField2Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    String filter
      = "CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value) +
      " " + "AND CUSTOM_FIELD2 = "
      + SqlCmd.quote(customField2Value);

    ApplianceInfo[] applianceInfo;
    try
    {
      applianceInfo = AppliancesDb.getManagedAppliances(filter);
    }
    catch (ExceptionNoValue e)
    {
      applianceInfo = new ApplianceInfo[0];
    }

    ServerInfo[] serverInfo;
    try
    {
      serverInfo = ServersDb.getServerList(filter);
    }
    catch (ExceptionNoValue e)
    {
      serverInfo = new ServerInfo[0];
    }

    // Now combine the appliances and the servers
    UnitInfo[] unitInfo = new UnitInfo[applianceInfo.length + serverInfo.length];
    int i = 0;
    for (; i < applianceInfo.length; i++)
    {
      unitInfo[i] = applianceInfo[i];
    }
    for (int j = 0; j < serverInfo.length; j++)
    {
      unitInfo[i + j] = serverInfo[j];
    }
    return unitInfo;
  }

  // Get all units (appliances and servers) that match the specified custom field 1 values.
  public static UnitInfo[] getCustomField1Units(String customField1Value) throws ExceptionRequestFailed
  {
    if ((customField1Value == null) || (customField1Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    String filter
      = "CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value);

    ApplianceInfo[] applianceInfo;
    try
    {
      applianceInfo = AppliancesDb.getManagedAppliances(filter);
    }
    catch (ExceptionNoValue e)
    {
      applianceInfo = new ApplianceInfo[0];
    }

    ServerInfo[] serverInfo;
    try
    {
      serverInfo = ServersDb.getServerList(filter);
    }
    catch (ExceptionNoValue e)
    {
      serverInfo = new ServerInfo[0];
    }

    // Now combine the appliances and the servers
    UnitInfo[] unitInfo = new UnitInfo[applianceInfo.length + serverInfo.length];
    int i = 0;
    for (; i < applianceInfo.length; i++)
    {
      unitInfo[i] = applianceInfo[i];
    }
    for (int j = 0; j < serverInfo.length; j++)
    {
      unitInfo[i + j] = serverInfo[j];
    }
    return unitInfo;
  }

  // Get the total number of appliance types.
  public static int getApplianceTypeCount() throws ExceptionRequestFailed
  {
    // Determine how many results were found.
    String sqlCommand = "SELECT DISTINCT TYPE FROM APPLIANCES WHERE TYPE <> ''";
    int queryId = DatabaseSession.executeQuery(sqlCommand);
    int count = 0;
    // get results
    while (true)
    {
      DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = queryResults.getRowCount();
      count += numRows;
      if(numRows < 3
        )
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);
    return count;
  }

  // Get the total number of server types.
  public static int getServerTypeCount() throws ExceptionRequestFailed
  {
    return getServerCountForServerType(null);
  }

  // Get the number of servers for the specified server type.
  public static int getServerCountForServerType(String serverType) throws ExceptionRequestFailed
  {
    String sqlCommand;
    if (serverType==null || serverType.length()==0)
    {
      sqlCommand = "SELECT DISTINCT TYPE FROM SERVERS WHERE TYPE <> ''";
    }
    else
    {
      sqlCommand = "SELECT ID FROM SERVERS WHERE TYPE = "
        + SqlCmd.quote(serverType) + "";
    }

    // Determine how many results were found.
    int queryId = DatabaseSession.executeQuery(sqlCommand);
    int count = 0;
    // get results
    while (true)
    {
      DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryId, 3);
      int numRows = queryResults.getRowCount();
      count += numRows;
      if(numRows < 3
        )
      {
        break;
      }
    }
    DatabaseSession.closeQuery(queryId);
    return count;
  }

  // Delete the server with the specified type. Returns the number of rows deleted
  public static int deleteServerType(String serverType)
    throws ExceptionRequestFailed
  {
    if ((serverType == null) || (serverType.length() == 0))
      throw new ExceptionRequestFailed();

    String updateCommand
      = "DELETE FROM SERVERS WHERE TYPE = "
        + SqlCmd.quote(serverType)
        + "";

    return DatabaseSession.executeUpdate(updateCommand);
  }

  /**
   * Get the number of units with the specified custom field 1 value.
   * @param customField1Value - must not be null or empty.
   * @exception throws ExceptionRequestFailed
   */
  public static int getUnitCountForCustomField1Value(String customField1Value)
    throws ExceptionRequestFailed
  {
    if ((customField1Value == null) || (customField1Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand
      = "SELECT COUNT(*) FROM APPLIANCES WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value)
      + " "
      + "AND MANAGED = TRUE";

    // Determine the number of appliances with the specified custom field 1 value
    int queryId = DatabaseSession.executeQuery(sqlCommand);
    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 1);
    DatabaseSession.closeQuery(queryId);
    int numRows = results.getRowCount();
    if (numRows != 1)
    {
      throw new ExceptionRequestFailed();
    }
    results.nextRow();
    int applianceCount = results.getInt(1);

    sqlCommand
      = "SELECT COUNT(*) FROM SERVERS WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value) + "";

    // Determine the number of servers with the specified custom field 1 value
    queryId = DatabaseSession.executeQuery(sqlCommand);
    results = DatabaseSession.getQueryResults(queryId, 1);
    DatabaseSession.closeQuery(queryId);
    numRows = results.getRowCount();
    if (numRows != 1)
    {
      throw new ExceptionRequestFailed();
    }
    results.nextRow();
    int serverCount = results.getInt(1);

    return applianceCount + serverCount;
  }

  public static int deleteCustomField1Value(String customField1Value)
    throws ExceptionRequestFailed
  {
    if ((customField1Value == null) || (customField1Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String updateCommand
      = "UPDATE APPLIANCES SET CUSTOM_FIELD1 = NULL, CUSTOM_FIELD2 = NULL WHERE CUSTOM_FIELD1 = "
        + SqlCmd.quote(customField1Value)
        + "";

    int appliancesUpdated = DatabaseSession.executeUpdate(updateCommand);

    updateCommand
      = "UPDATE SERVERS SET CUSTOM_FIELD1 = NULL, CUSTOM_FIELD2 = NULL WHERE CUSTOM_FIELD1 = "
        + SqlCmd.quote(customField1Value)
        + "";

    int serversUpdated = DatabaseSession.executeUpdate(updateCommand);

    return appliancesUpdated + serversUpdated;
  }

  /**
   * Get the number of units with the specified custom field 2 value.
   * @param customField1Value - must not be null or empty.
   * @param customField2Value - must not be null or empty.
   * @exception throws ExceptionRequestFailed
   */
  public static int getUnitCountForCustomField2Value
    (String customField1Value, String customField2Value) throws ExceptionRequestFailed
  {
    if ((customField1Value == null) || (customField1Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    if ((customField2Value == null) || (customField2Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand
      = "SELECT COUNT(*) FROM APPLIANCES WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value)
      + " "
      + "AND CUSTOM_FIELD2 = "
      + SqlCmd.quote(customField2Value)
      + " "
      + "AND MANAGED = TRUE";

    // Determine the number of appliances with the specified custom field values
    int queryId = DatabaseSession.executeQuery(sqlCommand);
    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 1);
    DatabaseSession.closeQuery(queryId);
    int numRows = results.getRowCount();
    if (numRows != 1)
    {
      throw new ExceptionRequestFailed();
    }
    results.nextRow();
    int applianceCount = results.getInt(1);

    sqlCommand
      = "SELECT COUNT(*) FROM SERVERS WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value) + " "
      + "AND CUSTOM_FIELD2 = "
      + SqlCmd.quote(customField2Value) + "";

    // Determine the number of servers with the specified custom field values
    queryId = DatabaseSession.executeQuery(sqlCommand);
    results = DatabaseSession.getQueryResults(queryId, 1);
    DatabaseSession.closeQuery(queryId);
    numRows = results.getRowCount();
    if (numRows != 1)
    {
      throw new ExceptionRequestFailed();
    }
    results.nextRow();
    int serverCount = results.getInt(1);

    return applianceCount + serverCount;
  }

  public static int deleteCustomField2Value
    (String customField1Value, String customField2Value)
    throws ExceptionRequestFailed
  {
    if ((customField1Value == null) || (customField1Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    if ((customField2Value == null) || (customField2Value.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String updateCommand
      = "UPDATE APPLIANCES SET CUSTOM_FIELD2 = NULL WHERE CUSTOM_FIELD1 = "
        + SqlCmd.quote(customField1Value)
        + " "
        + "AND CUSTOM_FIELD2 = "
        + SqlCmd.quote(customField2Value)
        + "";

    int appliancesUpdated = DatabaseSession.executeUpdate(updateCommand);

    updateCommand
      = "UPDATE SERVERS SET CUSTOM_FIELD2 = NULL WHERE CUSTOM_FIELD1 = "
        + SqlCmd.quote(customField1Value)
        + " "
        + "AND CUSTOM_FIELD2 = "
        + SqlCmd.quote(customField2Value)
        + "";

    int serversUpdated = DatabaseSession.executeUpdate(updateCommand);

    return appliancesUpdated + serversUpdated;
  }

  /**
   * Get the number of units with the specified folder name
   * @param folderName - must not be null or empty
   *
   */
  public static int getUnitCountForFolder(String folderName)
    throws ExceptionRequestFailed
  {
    if ((folderName == null) || (folderName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand
      = "SELECT COUNT(*) FROM APPLIANCE_CUSTOM_FOLDERS M, CUSTOM_FOLDERS F WHERE M.FOLDER_ID = F.ID AND F.NAME = "
      + SqlCmd.quote(folderName)
      + "";

    // Determine the number of appliances with the specified folder name value
    int queryId = DatabaseSession.executeQuery(sqlCommand);
    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 1);
    DatabaseSession.closeQuery(queryId);
    int numRows = results.getRowCount();
    if (numRows != 1)
    {
      throw new ExceptionRequestFailed();
    }
    results.nextRow();
    int applianceCount = results.getInt(1);

    sqlCommand
      = "SELECT COUNT(*) FROM SERVER_CUSTOM_FOLDERS M, CUSTOM_FOLDERS F WHERE M.FOLDER_ID = F.ID AND F.NAME = "
      + SqlCmd.quote(folderName) + "";

    // Determine the number of servers with the specified folder name value
    queryId = DatabaseSession.executeQuery(sqlCommand);
    results = DatabaseSession.getQueryResults(queryId, 1);
    DatabaseSession.closeQuery(queryId);
    numRows = results.getRowCount();
    if (numRows != 1)
    {
      throw new ExceptionRequestFailed();
    }
    results.nextRow();
    int serverCount = results.getInt(1);

    return applianceCount + serverCount;
  }

  public static void deleteFolder(String folderId) throws ExceptionRequestFailed
  {
    if ((folderId == null) || (folderId.length() == 0)) {
      throw new ExceptionRequestFailed();
    }
    int id = Integer.parseInt(folderId);
    if (!CustomFoldersDb.delete(id, true)) {
      throw new ExceptionRequestFailed();
    }
  }

  // Delete all specified appliances from the database.
  public static void deleteAppliances(UnitInfo[] applianceInfoArray, boolean clearMonitoring)
    throws ExceptionRequestFailed
  {
    try
    {
      for (int i = 0; i < applianceInfoArray.length; i++)
      {
        // Get the unit info
        UnitInfo uInfo = applianceInfoArray[i];
        // If this unit is not an appliance, ignore it and go to the next.
        if (uInfo.isAppliance() == false) {
          continue;
        }
        int nmmId = ((ApplianceInfo)uInfo).getNmmID();
        // Get the Nmm for the id and use the appliance id to delete the appliance
        NmmDb.getNmm(nmmId).deleteAppliance(uInfo.getID(), clearMonitoring);
      }
    }
    catch (Exception e)
    {
      Trace.logError(decodeText(""), decodeText(""), e);
      throw new ExceptionRequestFailed(e);
    }
  }

  // Delete all specified servers.
  public static void deleteServers(UnitInfo[] serverInfoArray) throws ExceptionRequestFailed
  {
    if ((serverInfoArray == null) || (serverInfoArray.length == 0))
    {
      throw new ExceptionRequestFailed();
    }

    // Appliances are skipped; only servers are deleted here.
    Vector servers = new Vector();
    for (int i=0; i < serverInfoArray.length; i++)
    {
      if (serverInfoArray[i].isAppliance())
        continue;

      servers.add(serverInfoArray[i]);
    }
    int[] serverIds = new int[servers.size()];
    for (int i=0; i < serverIds.length; i++)
    {
      serverIds[i] = ((UnitInfo)servers.elementAt(i)).getID();
    }
    ServersDb.delete(serverIds);

    while (servers.size() != 0)
    {
      StringBuffer deleteCommandBuf = new StringBuffer();
      deleteCommandBuf.append("DELETE FROM SERVER_CUSTOM_FOLDERS WHERE SERVER_ID IN (");
      int count = 0;
      int maxServers = 25;
      do
      {
        UnitInfo sInfo = (UnitInfo)servers.remove(0);
        deleteCommandBuf.append(sInfo.getID());

        // build a delete command that will delete a max of maxServers servers
        count++;
        if ((count < maxServers) && (servers.size() != 0))
        {
          deleteCommandBuf.append(", ");
          continue;
        }
        deleteCommandBuf.append(")");

        DatabaseSession.executeUpdate(deleteCommandBuf.toString());
        break;
      } while (servers.size() != 0);
    }
  }

  // Delete all specified units (servers and appliances)
  public static void deleteUnits(UnitInfo[] uInfoArray, boolean clearMonitoring) throws ExceptionRequestFailed
  {
    Vector uInfoServerVector = new Vector();
    Vector uInfoApplianceVector = new Vector();
    for (int i = 0; i < uInfoArray.length; i++) {
      if (uInfoArray[i].isAppliance())
      {
        // this is an appliance. Remember it.
        uInfoApplianceVector.add(uInfoArray[i]);
      }
      else
      {
        // just a plain old server. Remember it.
        uInfoServerVector.add(uInfoArray[i]);
      }
    }

    UnitInfo[] uInfoDeleteArray;
    if (uInfoServerVector.size() != 0)
    {
      uInfoDeleteArray = new UnitInfo[uInfoServerVector.size()];
      uInfoServerVector.copyInto(uInfoDeleteArray);
      UnitsDb.deleteServers(uInfoDeleteArray);
      AVWorksEventBroadcaster.appendDeletedServers(uInfoDeleteArray);
    }
    if (uInfoApplianceVector.size() != 0)
    {
      uInfoDeleteArray = new UnitInfo[uInfoApplianceVector.size()];
      uInfoApplianceVector.copyInto(uInfoDeleteArray);
      UnitsDb.deleteAppliances(uInfoDeleteArray, clearMonitoring);
      AVWorksEventBroadcaster.appendDeletedAppliances(uInfoDeleteArray);
    }
  }

  /**
   * Set custom field 1 for all units in the unit info array
   */
  public static void setCustomField1(UnitInfo[] unitInfoArray, String customField1Value)
    throws ExceptionRequestFailed
  {
    if ((unitInfoArray == null) || (unitInfoArray.length == 0) || (customField1Value == null))
    {
      throw new ExceptionRequestFailed();
    }

    // Segregate appliances and servers.
    Vector applianceIDs = new Vector();
    Vector serverIDs = new Vector();
    for (int i=0; i < unitInfoArray.length; i++)
    {
      // set the value on the unit info
      unitInfoArray[i].setCustomField1(customField1Value);

      if (unitInfoArray[i].isAppliance())
      {
        applianceIDs.add(Integer.toString(unitInfoArray[i].getID()));
      }
      else
      {
        serverIDs.add(Integer.toString(unitInfoArray[i].getID()));
      }
    }
    while (serverIDs.size() != 0)
    {
      StringBuffer updateCommandBuf = new StringBuffer();
      updateCommandBuf.append(
        "UPDATE SERVERS SET CUSTOM_FIELD1 = "
        + SqlCmd.quote(customField1Value) + " "
        + "WHERE ID IN (");
      int count = 0;
      int maxServers = 25;
      do {
        String uId = (String)serverIDs.remove(0);
        updateCommandBuf.append(uId);
        // build an update command that will update a max of maxServers servers
        count++; if ((count >= maxServers) || (serverIDs.size() == 0)) {
          updateCommandBuf.append(")");
          DatabaseSession.executeUpdate(updateCommandBuf.toString());
          break;
        }
        updateCommandBuf.append(", ");
      }
      while (serverIDs.size() != 0);
    }
    while (applianceIDs.size() != 0)
    {
      StringBuffer updateCommandBuf = new StringBuffer();
      updateCommandBuf.append(
        "UPDATE APPLIANCES SET CUSTOM_FIELD1 = "
        + SqlCmd.quote(customField1Value) + " "
        + "WHERE ID IN (");
      int count = 0;
      int maxAppliances = 25;
      do {
        String uId = (String)applianceIDs.remove(0);
        updateCommandBuf.append(uId);
        // build an update command that will update a max of maxAppliances appliances
        count++; if ((count >= maxAppliances) || (applianceIDs.size() == 0)) {
          updateCommandBuf.append(")");
          DatabaseSession.executeUpdate(updateCommandBuf.toString());
          break;
        }
        updateCommandBuf.append(", ");
      }
      while (applianceIDs.size() != 0);
    }
  }

  /**
   * Set custom field 1 and custom field 2 for all units in the unit info array
   */
  public static void setCustomField1AndCustomField2
    (UnitInfo[] unitInfoArray, String customField1Value, String customField2Value)
    throws ExceptionRequestFailed
  {
    if ((unitInfoArray == null) || (unitInfoArray.length == 0) || (customField1Value == null) || (customField2Value == null))
    {
      throw new ExceptionRequestFailed();
    }

    // Segregate appliances and servers.
    Vector applianceIDs = new Vector();
    Vector serverIDs = new Vector();
    for (int i=0; i < unitInfoArray.length; i++)
    {
      // set the values on the unit info
      unitInfoArray[i].setCustomField1(customField1Value);
      unitInfoArray[i].setCustomField2(customField2Value);

      if (unitInfoArray[i].isAppliance())
      {
        applianceIDs.add(Integer.toString(unitInfoArray[i].getID()));
      }
      else
      {
        serverIDs.add(Integer.toString(unitInfoArray[i].getID()));
      }
    }
    while (serverIDs.size() != 0)
    {
      StringBuffer updateCommandBuf = new StringBuffer();
      updateCommandBuf.append(
        "UPDATE SERVERS SET CUSTOM_FIELD1 = "
        + SqlCmd.quote(customField1Value) + ", "
        + "CUSTOM_FIELD2 = "
        + SqlCmd.quote(customField2Value) + " "
        + "WHERE ID IN (");
      int count = 0;
      int maxServers = 25;
      do {
        String uId = (String)serverIDs.remove(0);
        updateCommandBuf.append(uId);
        // build an update command that will update a max of maxServers servers
        count++; if ((count >= maxServers) || (serverIDs.size() == 0)) {
          updateCommandBuf.append(")");
          DatabaseSession.executeUpdate(updateCommandBuf.toString());
          break;
        }
        updateCommandBuf.append(", ");
      }
      while (serverIDs.size() != 0);
    }
    while (applianceIDs.size() != 0)
    {
      StringBuffer updateCommandBuf = new StringBuffer();
      updateCommandBuf.append(
        "UPDATE APPLIANCES SET CUSTOM_FIELD1 = "
        + SqlCmd.quote(customField1Value) + ", "
        + "CUSTOM_FIELD2 = "
        + SqlCmd.quote(customField2Value) + " "
        + "WHERE ID IN (");
      int count = 0;
      int maxAppliances = 25;
      do {
        String uId = (String)applianceIDs.remove(0);
        updateCommandBuf.append(uId);
        // build an update command that will update a max of maxAppliances appliances
        count++; if ((count >= maxAppliances) || (applianceIDs.size() == 0)) {
          updateCommandBuf.append(")");
          DatabaseSession.executeUpdate(updateCommandBuf.toString());
          break;
        }
        updateCommandBuf.append(", ");
      }
      while (applianceIDs.size() != 0);
    }
  }

  /**
   * Set custom field 3 for all units in the unit info array
   */
  public static void setCustomField3(UnitInfo[] unitInfoArray, String customField3Value)
    throws ExceptionRequestFailed
  {
    if ((unitInfoArray == null) || (unitInfoArray.length == 0) || (customField3Value == null))
    {
      throw new ExceptionRequestFailed();
    }

    // Segregate appliances and servers.
    Vector applianceIDs = new Vector();
    Vector serverIDs = new Vector();
    for (int i=0; i < unitInfoArray.length; i++)
    {
      // set the value on the unit info
      unitInfoArray[i].setCustomField3(customField3Value);

      if (unitInfoArray[i].isAppliance())
      {
        applianceIDs.add(Integer.toString(unitInfoArray[i].getID()));
      }
      else
      {
        serverIDs.add(Integer.toString(unitInfoArray[i].getID()));
      }
    }
    while (serverIDs.size() != 0)
    {
      StringBuffer updateCommandBuf = new StringBuffer();
      updateCommandBuf.append(
        "UPDATE SERVERS SET CUSTOM_FIELD3 = "
        + SqlCmd.quote(customField3Value) + " "
        + "WHERE ID IN (");
      int count = 0;
      int maxServers = 25;
      do {
        String uId = (String)serverIDs.remove(0);
        updateCommandBuf.append(uId);
        // build an update command that will update a max of maxServers servers
        count++; if ((count >= maxServers) || (serverIDs.size() == 0)) {
          updateCommandBuf.append(")");
          DatabaseSession.executeUpdate(updateCommandBuf.toString());
          break;
        }
        updateCommandBuf.append(", ");
      }
      while (serverIDs.size() != 0);
    }
    while (applianceIDs.size() != 0)
    {
      StringBuffer updateCommandBuf = new StringBuffer();
      updateCommandBuf.append(
        "UPDATE APPLIANCES SET CUSTOM_FIELD3 = "
        + SqlCmd.quote(customField3Value) + " "
        + "WHERE ID IN (");
      int count = 0;
      int maxAppliances = 25;
      do {
        String uId = (String)applianceIDs.remove(0);
        updateCommandBuf.append(uId);
        // build an update command that will update a max of maxAppliances appliances
        count++; if ((count >= maxAppliances) || (applianceIDs.size() == 0)) {
          updateCommandBuf.append(")");
          DatabaseSession.executeUpdate(updateCommandBuf.toString());
          break;
        }
        updateCommandBuf.append(", ");
      }
      while (applianceIDs.size() != 0);
    }
  }

  /**
   * Removes the given units from the given folder.
   */
  public static void removeFromFolder(UnitInfo[] unitInfoArray, String folderName)
    throws ExceptionRequestFailed
  {
    if ((unitInfoArray == null) || (unitInfoArray.length == 0)
      || (folderName == null) || (folderName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    // Segregate appliances and servers.
    Vector applianceIDs = new Vector();
    Vector serverIDs = new Vector();
    for (int i=0; i < unitInfoArray.length; i++)
    {

      if (unitInfoArray[i].isAppliance())
      {
        applianceIDs.add(Integer.toString(unitInfoArray[i].getID()));
      }
      else
      {
        serverIDs.add(Integer.toString(unitInfoArray[i].getID()));
      }
    }
    while (serverIDs.size() != 0)
    {
      StringBuffer updateCommandBuf = new StringBuffer();
      updateCommandBuf.append(
        "DELETE FROM SERVER_CUSTOM_FOLDERS WHERE FOLDER_ID IN (SELECT ID FROM CUSTOM_FOLDERS WHERE NAME = "
        + SqlCmd.quote(folderName) + ") "
        + "AND SERVER_ID IN (");
      int count = 0;
      int maxServers = 25;
      do {
        String uId = (String)serverIDs.remove(0);
        updateCommandBuf.append(uId);
        // build an update command that will update a max of maxServers servers
        count++; if ((count >= maxServers) || (serverIDs.size() == 0)) {
          updateCommandBuf.append(")");
          DatabaseSession.executeUpdate(updateCommandBuf.toString());
          break;
        }
        updateCommandBuf.append(", ");
      }
      while (serverIDs.size() != 0);
    }
    while (applianceIDs.size() != 0)
    {
      StringBuffer updateCommandBuf = new StringBuffer();
      updateCommandBuf.append(
        "DELETE FROM APPLIANCE_CUSTOM_FOLDERS WHERE FOLDER_ID IN (SELECT ID FROM CUSTOM_FOLDERS WHERE NAME = "
        + SqlCmd.quote(folderName) + ") "
        + "AND APPLIANCE_ID IN (");
      int count = 0;
      int maxAppliances = 25;
      do {
        String uId = (String)applianceIDs.remove(0);
        updateCommandBuf.append(uId);
        // build an update command that will update a max of maxAppliances appliances
        count++; if ((count >= maxAppliances) || (applianceIDs.size() == 0)) {
          updateCommandBuf.append(")");
          DatabaseSession.executeUpdate(updateCommandBuf.toString());
          break;
        }
        updateCommandBuf.append(", ");
      }
      while (applianceIDs.size() != 0);
    }
  }

  public static void renameServerType(String oldTypeName, String newTypeName)
    throws ExceptionRequestFailed
  {
    if ((oldTypeName == null) || (oldTypeName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    if ((newTypeName == null) || (newTypeName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand;

    sqlCommand
      = "UPDATE SERVERS SET TYPE = "
      + SqlCmd.quote(newTypeName)
      + " "
      + "WHERE TYPE = "
      + SqlCmd.quote(oldTypeName)
      + "";

    DatabaseSession.executeUpdate(sqlCommand);
  }

  public static void renameCustomField1(String oldName, String newName)
    throws ExceptionRequestFailed
  {
    if ((oldName == null) || (oldName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    if ((newName == null) || (newName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand;

    sqlCommand
      = "UPDATE APPLIANCES SET CUSTOM_FIELD1 = "
      + SqlCmd.quote(newName)
      + " "
      + "WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(oldName)
      + "";

    DatabaseSession.executeUpdate(sqlCommand);

    sqlCommand
      = "UPDATE SERVERS SET CUSTOM_FIELD1 = "
      + SqlCmd.quote(newName)
      + " "
      + "WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(oldName)
      + "";

    DatabaseSession.executeUpdate(sqlCommand);
  }

  public static void renameCustomField2
    (String customField1Value, String oldName, String newName)
    throws ExceptionRequestFailed
  {
    if ((oldName == null) || (oldName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    if ((newName == null) || (newName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand;

    sqlCommand
      = "UPDATE APPLIANCES SET CUSTOM_FIELD2 = "
      + SqlCmd.quote(newName)
      + " "
      + "WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value)
      + " "
      + "AND CUSTOM_FIELD2 = "
      + SqlCmd.quote(oldName)
      + "";

    DatabaseSession.executeUpdate(sqlCommand);

    sqlCommand
      = "UPDATE SERVERS SET CUSTOM_FIELD2 = "
      + SqlCmd.quote(newName)
      + " "
      + "WHERE CUSTOM_FIELD1 = "
      + SqlCmd.quote(customField1Value)
      + " "
      + "AND CUSTOM_FIELD2 = "
      + SqlCmd.quote(oldName)
      + "";

    DatabaseSession.executeUpdate(sqlCommand);
  }

  public static void renameFolder(String oldName, String newName)
    throws ExceptionRequestFailed
  {
    if ((oldName == null) || (oldName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }
    if ((newName == null) || (newName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand;

    sqlCommand
      = "UPDATE CUSTOM_FOLDERS SET NAME = "
      + SqlCmd.quote(newName)
      + " "
      + "WHERE NAME = "
      + SqlCmd.quote(oldName)
      + "";

    DatabaseSession.executeUpdate(sqlCommand);
  }

  // Get the parent folder name for the specified folder name
  public static String getParentFolder(String folderName) throws ExceptionRequestFailed
  {
    if ((folderName == null) || (folderName.length() == 0))
    {
      throw new ExceptionRequestFailed();
    }

    String sqlCommand
      = "SELECT P.NAME FROM CUSTOM_FOLDERS P, CUSTOM_FOLDERS C WHERE P.ID = C.OWNER AND C.NAME = "
      + SqlCmd.quote(folderName) + "";

    int queryId = DatabaseSession.executeQuery(sqlCommand);
    // get results
    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 1);
    DatabaseSession.closeQuery(queryId);
    int numRows = results.getRowCount();
    if (numRows != 1)
    {
      throw new ExceptionRequestFailed();
    }
    results.nextRow();
    String parentFolderName = results.getString(1);

    return parentFolderName;
  }

  /**
   * Get the name of the unit with the specified id and type.
   */
  public static String getUnitName(int id, String type) throws ExceptionRequestFailed
  {
    try
    {
      if (type.equals("appliance") == true)
      {
        // get the appliance info for the specified id
        ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(id);
        return applianceInfo.getName();
      }

      else if (type.equals("server") == true)
      {
        // get the server info for the specified id
        ServerInfo serverInfo = ServersDb.getServerInfo(id);
        return serverInfo.getName();
      }
      else
      {
        Trace.logError(decodeText(""),
          decodeText("")
            + type);
        throw new ExceptionRequestFailed(decodeText(""));
      }
    }
    catch (ExceptionNoValue e)
    {
      Trace.logError(decodeText(""),
        decodeText(""), e);
      throw new ExceptionRequestFailed(e);
    }
  }

  /**
   * Decodes an obfuscated string literal by XOR-ing each character with a
   * key that repeats every five characters.
   */
  private static String decodeText(String inputText)
  {
    char[] returnValues = inputText.toCharArray();
    int i = 0;
    int len = returnValues.length;


    char c;
    while (i < len)
    {
      c = returnValues[i];

      switch (i%5)
      {
        case 0:
          c ^= 'm';
          break;
        case 1:
          c ^= 32;
          break;
        case 2:
          c ^= 'n';
          break;
        case 3:
          c ^= 'Y';
          break;
        default:
          c ^= 'B';
          break;
      }

      returnValues[i] = c;
      i++;
    }
    return new String(returnValues);
  }
}
