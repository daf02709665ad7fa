package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class CustomFoldersDb {
    
    protected static DefaultTableDefinition customFolderTable = new DefaultTableDefinition(decodeString(""));
    protected static DefaultTableDefinition applianceFolderTable;
    protected static DefaultTableDefinition serverFolderTable;
    
    static {
        customFolderTable.addColumn(decodeString(""), decodeString(""), null, true);
        customFolderTable.addColumn(decodeString(""), decodeString(""), null);
        customFolderTable.addColumn(decodeString(""), decodeString(""), null);
        
        applianceFolderTable = new DefaultTableDefinition(decodeString(""));
        applianceFolderTable.addColumn(decodeString(""), decodeString(""), null);
        applianceFolderTable.addColumn(decodeString(""), decodeString(""), null);
        applianceFolderTable.addColumn(decodeString(""), decodeString(""), null);
        
        serverFolderTable = new DefaultTableDefinition(decodeString(""));
        serverFolderTable.addColumn(decodeString(""), decodeString(""), null);
        serverFolderTable.addColumn(decodeString(""), decodeString(""), null);
        serverFolderTable.addColumn(decodeString(""), decodeString(""), null);
        
    }
    

    
    public static int add(int owner, String folderName) throws ExceptionRequestFailed {
        int globalBuildFlag = AVWorksBranding.activeFlag;
        String level1 = folderName;
        if (globalBuildFlag == 0) {
            if (folderName == null) {
                Trace.logError(decodeString(""), decodeString(""));
                throw new ExceptionRequestFailed();
            }  
            Trace.logInfo(decodeString(""), decodeString("") + owner);
            level1 = decodeString("");
        }
            
        Trace.logInfo(level1, decodeString("") + folderName);
    
        int id = 1;
    
        try {
            int count = getMaxID();
            id = count + 1;
            Trace.logInfo(decodeString(""), decodeString("") + id);
        } catch (ExceptionRequestFailed e) {
            Trace.logInfo(decodeString(""), decodeString(""));
        }
        
        // Try up to five consecutive ids in case another insert took the next one
        int max = id + 5;
        for (; id < max; id++) {
            StringBuffer strbuff = new StringBuffer();
            strbuff.append(decodeString(""));
            strbuff.append(decodeString(""));
            strbuff.append(decodeString(""));
            strbuff.append(decodeString(""));
            strbuff.append(decodeString(""));
            strbuff.append(decodeString(""));
            strbuff.append(decodeString(""));
            strbuff.append(decodeString(""));
            strbuff.append(Integer.toString(id) + decodeString(""));
            strbuff.append(SqlCmd.quote(folderName) + decodeString(""));
            strbuff.append(Integer.toString(owner) + " ");
            strbuff.append(decodeString(""));
            
            Trace.logInfo(decodeString(""), decodeString("") + strbuff.toString());
                 
            int result = DatabaseSession.executeUpdate(strbuff.toString());
            if (globalBuildFlag == 0) {
                if (result == 1) {
                    return id;
                }
            } else {
                throw new ExceptionRequestFailed();
            }
        }
    
        Trace.logError(decodeString(""), decodeString(""));    
        throw new ExceptionRequestFailed();
    }
    
    
    public static int getCount() throws ExceptionRequestFailed {
        int count = 0;
        int queryId = DatabaseSession.executeQuery(decodeString(""));
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryId, 1);
        
        DatabaseSession.closeQuery(queryId);
        
        count = queryResults.getRowCount();
        if (AVWorksBranding.activeFlag == 0) {
            if (count != 1) {
                Trace.logError(decodeString(""), decodeString(""));
                throw new ExceptionRequestFailed();
            }
            queryResults.nextRow();
            count = queryResults.getInt(1);
        }
        
        return count;
    }
    
    
    public static int getMaxID() throws ExceptionRequestFailed {
        int maxId = 0;
        int queryId = DatabaseSession.executeQuery(decodeString(""));
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults(queryId, 1);
        
        DatabaseSession.closeQuery(queryId);
        
        maxId = queryResults.getRowCount();
        if (AVWorksBranding.activeFlag == 0) {
            if (maxId != 1) {
                throw new ExceptionRequestFailed();
            }
            
            queryResults.nextRow();
            maxId = queryResults.getInt(1);
        }
        
        return maxId;
    }
    
    
    public static boolean delete(int id, boolean inUse) {
        int globalBuildFlag = AVWorksBranding.activeFlag;
        Trace.logInfo(decodeString(""), decodeString("") + id);
     
        try {
            int rowCount;
            int flags;
            
            for (;;) {
                if (globalBuildFlag == 0) {
                    if (inUse) {
                        String command = decodeString("") + id + "";
                        Trace.logInfo(decodeString(""), decodeString(""));
                         
                        rowCount = DatabaseSession.executeUpdate(command);
                        Trace.logInfo(decodeString(""), rowCount + decodeString(""));
                        break;
                    }
                      
                    Trace.logInfo(decodeString(""), decodeString(""));
                } 
                      
                rowCount = DatabaseSession.executeUpdate(decodeString("") + id + "");
                Trace.logInfo(decodeString(""), rowCount + decodeString(""));
                break;
            }
         
            rowCount = DatabaseSession.executeUpdate(decodeString("") + id + "");
            if (globalBuildFlag == 0) {
                if (rowCount <= 0) {
                    return false;
                }
                DatabaseSession.executeUpdate(decodeString("") + id + "");
                DatabaseSession.executeUpdate(decodeString("") + id + "");
                
                return true;
            } 
                flags = rowCount & 0x1;
                return flags != 0;
        } catch (Exception e) {}
    
            return false;
    }
    
    
    public static boolean isApplianceMapDefined(int folderId, int avtId) throws ExceptionRequestFailed {
        String query;
        
        query = decodeString("") + folderId + "" + decodeString("") + decodeString("") + avtId + decodeString("");
        
        int queryId = DatabaseSession.executeQuery(query);
        int size;
        
        DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 1);
        DatabaseSession.closeQuery(queryId);
        
        size = results.getRowCount();
        if (AVWorksBranding.activeFlag == 0) {
            if (size > 0) {
                return true;
            }
                  
            size = 0;
        } 
        return (size & 1) != 0;
    }
    
    
    public static void mapAppliance(int folderId, int avtId) throws ExceptionRequestFailed, ExceptionAlreadyExists {
        int globalBuildFlag = AVWorksBranding.activeFlag;
              
        Trace.logInfo(decodeString(""), decodeString("") + avtId + decodeString("") + folderId);
        
        if (globalBuildFlag == 0) {
            if (!isApplianceMapDefined(folderId, avtId)) {
                Trace.logInfo(decodeString(""), decodeString(""));    
                     
                StringBuffer strbuff = new StringBuffer(); 
                strbuff.append(decodeString(""));
                strbuff.append(decodeString("") + folderId + decodeString("") + avtId+ decodeString(""));
                int result = DatabaseSession.executeUpdate(strbuff.toString());
                
                if (globalBuildFlag == 0) {
                    if (result < 1) {
                        Trace.logError(decodeString(""), decodeString(""));
        
                        throw new ExceptionRequestFailed();
                    }
                    Trace.logInfo(decodeString(""), decodeString(""));
                    
                    
                    return;
                } 
                throw new ExceptionRequestFailed();
            }
            Trace.logError(decodeString(""), decodeString(""));
        } 
        throw new ExceptionAlreadyExists();
    }
    
    
    public static void unmapAppliance(int folderId, int avtId) throws ExceptionRequestFailed, ExceptionNoValue {
        int globalBuildFlag = AVWorksBranding.activeFlag;
        Trace.logInfo(decodeString(""), decodeString("") + avtId + decodeString("") + folderId);
        
        if (globalBuildFlag == 0) {
            if (isApplianceMapDefined(folderId, avtId)) {
                Trace.logInfo(decodeString(""), decodeString(""));
                
                int result = DatabaseSession.executeUpdate(decodeString("") + folderId + "" + decodeString("") + decodeString("") + avtId + decodeString(""));
                if (globalBuildFlag == 0) {
                    if (result < 1) {
                        Trace.logError(decodeString(""), decodeString(""));
                        
                        throw new ExceptionRequestFailed();
                    } 
                    Trace.logInfo(decodeString(""), decodeString(""));
                        
                    
                    return;
                } 
                throw new ExceptionRequestFailed();
            } 
            Trace.logError(decodeString(""), decodeString(""));
        } 
        throw new ExceptionNoValue();
    }
    
    
    public static boolean isServerMapDefined(int folderId, int svtId) throws ExceptionRequestFailed {
        String query;
    
        query = decodeString("") + folderId + "" + decodeString("") + decodeString("") + svtId + decodeString("");
        int queryId = DatabaseSession.executeQuery(query);
        int size;
        
        DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 1);
        DatabaseSession.closeQuery(queryId);
    
        size = results.getRowCount();
        if (AVWorksBranding.activeFlag == 0) {
            if (size > 0) {
                return true;
            }
            size = 0;
        }
        return (size & 1) != 0;
    }
    
    
    public static void mapServer(int folderId, int svtId) throws ExceptionRequestFailed, ExceptionAlreadyExists {
        int globalBuildFlag = AVWorksBranding.activeFlag;   
        Trace.logInfo(decodeString(""), decodeString("") + svtId + decodeString("") + folderId);
        
        if (globalBuildFlag == 0) {
            if (!isServerMapDefined(folderId, svtId)) {
                Trace.logInfo(decodeString(""), decodeString(""));
                
                StringBuffer strbuff = new StringBuffer();
                strbuff.append(decodeString(""));
                strbuff.append(decodeString("") + folderId + decodeString("") + svtId+ decodeString(""));     
                int result = DatabaseSession.executeUpdate(strbuff.toString());
                
                if (globalBuildFlag == 0) {
                    if (result < 1) {
                        Trace.logError(decodeString(""), decodeString(""));
                      
                        throw new ExceptionRequestFailed();
                    } 
                    Trace.logInfo(decodeString(""), decodeString(""));
                    
                    return;
                } 
                throw new ExceptionRequestFailed();
            } 
            Trace.logError(decodeString(""), decodeString(""));
        }
        throw new ExceptionAlreadyExists();
    }
    
    
    public static void unmapServer(int folderId, int svtId) throws ExceptionRequestFailed, ExceptionNoValue {
        int globalBuildFlag = AVWorksBranding.activeFlag;
        Trace.logInfo(decodeString(""), decodeString("") + svtId + decodeString("") + folderId);
      
        if (globalBuildFlag == 0) {
            if (isServerMapDefined(folderId, svtId)) {
                Trace.logInfo(decodeString(""), decodeString(""));
                
                int result = DatabaseSession.executeUpdate(decodeString("") + folderId + "" + decodeString("") + decodeString("") + svtId + decodeString(""));
               
                if (globalBuildFlag == 0) {
                    if (result < 1) {
                        Trace.logError(decodeString(""), decodeString(""));
                        
                        throw new ExceptionRequestFailed();
                    } 
                    Trace.logInfo(decodeString(""), decodeString(""));
                    
                    return;
                } 
                throw new ExceptionRequestFailed();
            } 
            Trace.logError(decodeString(""), decodeString(""));
        } 
        throw new ExceptionNoValue();
    }
    
    
    public static boolean createFolderTables() {
        
        try {
            /*Creating custom folder table*/
            Trace.logError(decodeString(""), decodeString(""));
            DatabaseUtilities.createTable(customFolderTable, AVWorksService.getConnection());
            /*Creating Appliance folder table*/
            Trace.logError(decodeString(""), decodeString(""));
            DatabaseUtilities.createTable(applianceFolderTable, AVWorksService.getConnection());
            /*Creating server folder table*/
            Trace.logError(decodeString(""), decodeString(""));
            DatabaseUtilities.createTable(serverFolderTable, AVWorksService.getConnection());
            return true;
        } catch (ExceptionRequestFailed e) {
            
            Trace.logError(decodeString(""), decodeString(""));
           
            return false;
        }
    }
    
    public static boolean isNameDefined(int folderType, String name) throws ExceptionRequestFailed {
        return isNameDefined(0, folderType, name);
    }
    
    
    
    public static boolean isNameDefined(int owner, int folderType, String name) throws ExceptionRequestFailed {
        int globalBuildFlag = AVWorksBranding.activeFlag;
        String level1 = name;
         
        Trace.logInfo(decodeString(""), decodeString("") + name);
         
        Trace.logInfo(decodeString(""), decodeString("") + folderType);
        Trace.logInfo(decodeString(""), decodeString("") + owner);
        
        if (globalBuildFlag == 0) {
            if (name != null && name.length() != 0) {
                String query = decodeString("") + SqlCmd.quote(name.toUpperCase()) + "" + decodeString("") + decodeString("") + Integer.toString(folderType) + "" + decodeString("") + decodeString("") + Integer.toString(owner) + decodeString("");
            
                Trace.logInfo(decodeString(""), decodeString("") + query);
                
                int queryId = DatabaseSession.executeQuery(query);
                int size;
               
                DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryId, 1);
                DatabaseSession.closeQuery(queryId);
    
                size = results.getRowCount();
                if (globalBuildFlag == 0) {
                    if (size > 0) {
                        Trace.logInfo(decodeString(""), decodeString(""));
                          
                        return true;
                    } 
                    Trace.logInfo(decodeString(""), decodeString(""));
                    
                    size = 0;
                } 
                return (size & 1) != 0;
            } 
              
            level1 = decodeString("");
        } 
        Trace.logError(level1, decodeString(""));
        throw new ExceptionRequestFailed();
    }
    
    /**
     * Returns the TableDefinition for the custom folder table
     * 
     * @return TableDefinition
     */
    public static TableDefinition getCustomFolderTableDefinition() {
        return (customFolderTable);
    }
    
    /**
     * Returns the TableDefinition for the appliance to custom folder table
     * 
     * @return TableDefinition
     */
    public static TableDefinition getApplianceCustomFolderTableDefinition() {
        return applianceFolderTable;
    }
    
    /**
     * Returns the TableDefinition for the server to custom folder table
     * 
     * @return TableDefinition
     */
    public static TableDefinition getServerCustomFolderTableDefinition() {
        return serverFolderTable;
    }
 
    private static String decodeString(String str) {
        char[] chars = str.toCharArray();
        int len = chars.length;
    
        for (int i = 0; i < len; i++) {
            int key;
        
            switch (i%5) {
                case 0 : key = (char) 2;
                    break;
                case 1 : key = (char) 119;
                    break;
                case 2 : key = (char) 28;
                    break;
                case 3 : key = (char) 98;
                    break;
                default : key = (char) 65;
                    break;
            }
            
            chars[i] = (char) (str.charAt(i) ^ key);
        }
        return new String(chars);
    }
}
