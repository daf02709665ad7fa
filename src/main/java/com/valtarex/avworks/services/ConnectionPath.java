/*
 * Builds and edits text connection paths that show how servers hang off a tree of network
 * appliances, reading servers, appliances and interfaces through ServersDb, AppliancesDb and
 * InterfacesDb. Upward walks follow interfaces whose CONN_ID names the current unit, recursing
 * until an appliance has no parent. Downward walks follow an appliance's own interfaces of conn
 * type 2. Segments are joined with " / ", top-level appliances appear as "name (address)", and a
 * port number above zero appears as a "[n] " prefix. setConnectionPath and removeConnectionPath
 * read that format back through getApplianceInterface to find the interface row to rewrite. No
 * state is kept between calls.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Holds only static methods and no fields. In the interface table, conn type 1 means CONN_ID is a
 * server id, conn type 2 means CONN_ID is an appliance id, and removeConnectionPath writes conn
 * type 0 with CONN_ID 0 to clear a link.
 */
public class ConnectionPath
{
   /**
    * Get all the connection paths from the appliances to a server.
    *
    * (1) For each interface of the server, add its upstream paths.
    * (2) If the server connects to the appliance with no parent, the connection
    * path string will be:
    * <applianceName><address><interfaceName><serverName>
    *
    * @param serverID The id of the server.
    * @param nmmID The NMM ID of the appliances to keep.
    * @return A list of paths. Every path is a '' separated connection list from the
    *         appliance to the server.
    * @throws ExceptionNoValue: no connection path to the server exists.
    */
   public static String[] getConnectionPaths(int serverID, int nmmID) throws ExceptionNoValue
   {
      // Any exception inside, including the ExceptionNoValue thrown for an empty result, lands in
      // the catch below, which logs it and throws a fresh ExceptionNoValue.
      try
      {
         Vector paths = new Vector();

         ServerInfo serverObj = ServersDb.getServerInfo(serverID);

         // Selects the interfaces, on any appliance, that are linked to this server (conn type 1);
         // each one gives at least one path.
         InterfaceInfo interfaces[]= InterfacesDb.
                                     getInterfaceInfoList("CONN_ID = " +
                                                          Integer.toString(serverID) + "" +
                                                          " AND " + "CONN_TYPE = " +
                                                          Integer.toString(1) + "");
         int sizeList = interfaces.length;
         for(int i = 0; i < sizeList; i++)
         {
            InterfaceInfo currentInterface = interfaces[i];
            int interfaceApplianceID = currentInterface.getApplianceID();
            ApplianceInfo applianceObj = AppliancesDb.getApplianceInfo(interfaceApplianceID);
            // Add only switches that are connected to the selected appliance.
            if(applianceObj.getNmmID() == nmmID)
            {
               // For example, server S is on interface "eth1" of switch "7:SW", and SW is fed by
               // port 3 interface "p3" of root R. The upstream call returns "R (ip) / [3] p3 / ",
               // and the loop below yields "R (ip) / [3] p3 / SW / eth1 / S". No port prefix is
               // added to the server's interface in this branch.
               Vector upstreamAppPaths = getUpstreamConnectionPaths(interfaceApplianceID);
               if(upstreamAppPaths.size() > 0)
               {
                  // Add the upstream paths to the list.
                  for (int j = 0; j < upstreamAppPaths.size(); j++)
                  {
                     String rootPath = (String)upstreamAppPaths.elementAt(j);
                     rootPath += parseSwitchName(applianceObj.getName()) + " / ";
                     rootPath += currentInterface.getName() + " / ";
                     rootPath += serverObj.getName();
                     paths.add(rootPath);
                  }
               }
               else
               {
                  String switchInterfacePath;
                  // A switch with no upstream appliance starts the path with its own name and
                  // address. When its NMM ID is 2 the "[n] " port prefix is left out.
                  if(applianceObj.getNmmID() == 2)
                  {
                     switchInterfacePath = applianceObj.getName() + " (" +
                                           applianceObj.getAddress() + ")" +
                                           " / " +
                                           currentInterface.getName() + " / " +
                                           serverObj.getName();
                  }
                  else
                  {
                     switchInterfacePath  = applianceObj.getName() + " (" +
                                            applianceObj.getAddress() + ")" +
                                            " / " +
                                            getPortNumForConnPath(currentInterface) + currentInterface.getName() + " / " +
                                            serverObj.getName();
                  }
                  paths.add(switchInterfacePath);
               }
            }
         }

         int nbPaths = paths.size();
         // An empty list is reported as ExceptionNoValue rather than as an empty array.
         if(nbPaths == 0)
         {
            throw new ExceptionNoValue();
         }
         String[] pathsStr = new String[nbPaths];
         paths.copyInto(pathsStr);
         return pathsStr;
      }
      catch(Exception e)
      {
         Trace.logError(zkmToString(""), zkmToString(""));
         throw new ExceptionNoValue();
      }
   }

   /**
    * Get the names of the upstream appliances through which a server is connected.
    *
    * @param serverID The id of the server.
    * @throws ExceptionRequestFailed: error with inputs.
    */
   public static String[] getConnectionPaths(int serverID) throws ExceptionRequestFailed
   {
      try
      {
          // If the server lookup throws ExceptionNoValue, the catch below returns an empty array
          // instead of failing.
          ServerInfo serverInfo = ServersDb.getServerInfo(serverID);

          // The set holds only the top-most appliances, those without a further upstream link.
          // Duplicates reached through several branches collapse according to ApplianceInfo's
          // equals and hashCode.
          Set upstreamAppliances = getUpstreamAppliances(serverInfo);

          List upstreamAppls = new ArrayList(upstreamAppliances);

          // The comparator is only applied when there is more than one entry to order.
          if (upstreamAppls.size() > 1)
          {
              Collections.sort(upstreamAppls, new ConnectionPathClosure());
          }

          List upstreamApplNames = new ArrayList(upstreamAppls.size());
          for (Iterator iter = upstreamAppls.iterator(); iter.hasNext();)
          {
              ApplianceInfo apInfo = (ApplianceInfo)iter.next();

              upstreamApplNames.add(apInfo.getName());
          }
          return (String[])upstreamApplNames.toArray(new String[upstreamApplNames.size()]);
      }
      catch(ExceptionNoValue exv)
      {
          return new String[0];
      }
   }

   /**
    * Recurses upward from a server or an appliance. The conn type used in the query is 2 for an
    * appliance and 1 for a server, matching how interfaces record what they link to. An appliance
    * whose recursion returns an empty set is itself a root and is added. ExceptionNoValue from any
    * lookup stops the loop and returns whatever was collected so far, which may be empty.
    */
   private static Set getUpstreamAppliances(UnitInfo unitInfo) throws ExceptionRequestFailed
   {
       Set upstreamApplSet = new HashSet();

       try
       {
          // The unit type picks which kind of CONN_ID to match, so an appliance id is never
          // compared against server links.
          int unitType = unitInfo.isAppliance() ? 2 : 1;

          InterfaceInfo[] interfaceInfos =
             InterfacesDb.getInterfaceInfoList("CONN_ID = " +
                                               Integer.toString(unitInfo.getID()) + "" +
                                               " AND " + "CONN_TYPE = " +
                                               Integer.toString(unitType) + "");

          for (int i = 0; i < interfaceInfos.length; i++)
          {
              InterfaceInfo interfaceInfo = interfaceInfos[i];

              ApplianceInfo applInfo = AppliancesDb.getApplianceInfo(interfaceInfo.getApplianceID());

              // The recursive call sees the parent appliance as the unit, so the query switches to
              // conn type 2 from the first level up.
              Set upstreamAppls = getUpstreamAppliances(applInfo);

              if (upstreamAppls.size() > 0)
              {
                  upstreamApplSet.addAll(upstreamAppls);
              }
              else
              {
                  // no more upstream appliances: add this one

                  upstreamApplSet.add(applInfo);
              }
          }
       }
       catch (ExceptionNoValue exv)
       {
       }

       return upstreamApplSet;
   }


   /**
    * Get all the upstream connection paths of an appliance.
    *
    * (1) For each interface connected to the appliance, add its upstream paths.
    * (2) If the interface has no more upstream appliances, the connection path
    * will be: <applianceName><address><interfaceName>
    */
   protected static Vector getUpstreamConnectionPaths(int applianceID) throws ExceptionRequestFailed
   {
      Vector paths = new Vector();

      try
      {
         InterfaceInfo[] interfaces =
             InterfacesDb.getInterfaceInfoList("CONN_ID = " +
                                               Integer.toString(applianceID) + "" +
                                               " AND " + "CONN_TYPE = " +
                                               Integer.toString(2) + "");

         for (int i = 0; i < interfaces.length; i++)
         {
            InterfaceInfo currentInterface = interfaces[i];
            int upstreamApplianceID = currentInterface.getApplianceID();
            ApplianceInfo applianceObj = AppliancesDb.getApplianceInfo(upstreamApplianceID);

            // Recursion climbs until an appliance has no interface linked to it. Each level then
            // appends the parent's switch name, stripped of any "id:" part by parseSwitchName, to
            // every prefix from above.
            Vector upstreamAppPaths = getUpstreamConnectionPaths(upstreamApplianceID);
            if(upstreamAppPaths.size() > 0)
            {
               // Add the upstream paths to the list.
               for (int j = 0; j < upstreamAppPaths.size(); j++)
               {
                  String rootPath = (String)upstreamAppPaths.elementAt(j);
                  rootPath += parseSwitchName(applianceObj.getName()) + " / ";
                  // Two branches can produce the same prefix, so duplicates are dropped and the
                  // first occurrence keeps its place.
                  if(!doesPathExist(paths, rootPath))
                  {
                     paths.add(rootPath);
                  }
               }
            }
            else // no more upstream appliances: add this one
            {
               // Only the root appliance carries its address and the port and name of the
               // interface that leads down. Intermediate levels contribute just a switch name.
               String rootPath = applianceObj.getName() + " (" +
                                 applianceObj.getAddress() + ")" +
                                 " / " +
                                 getPortNumForConnPath(currentInterface) + currentInterface.getName() + " / ";
               if(!doesPathExist(paths, rootPath))
               {
                  paths.add(rootPath);
               }
            }
         }
      }
      catch (ExceptionNoValue exception)
      {
      }
      return paths;
   }

   /**
    * Get all the connection paths from an appliance.
    *
    * (1) For each interface of the appliance, add its own path, its server path
    * or its downstream paths.
    * (2) A path to a server will be:
    * <applianceName><address><interfaceName><serverName>
    *
    * @param applianceID The id of the appliance.
    * @param isDirect - include the interfaces connected to servers
    * @param nmmID The NMM ID of the appliance.
    * @return A list of paths. Every path is a '' separated connection list from the
    *         appliance.
    * @throws ExceptionNoValue: no connection path exists.
    */
   public static String[] getConnectionPaths(int applianceID, boolean isDirect, int nmmID) throws ExceptionNoValue
   {
      // Both the NMM mismatch and the empty result throw ExceptionNoValue inside the try. The
      // catch logs them a second time and throws a new ExceptionNoValue.
      try
      {
         Vector paths = new Vector();

         ApplianceInfo applianceObj = AppliancesDb.getApplianceInfo(applianceID);
         // Add only switches that are connected to the selected appliance.
         if(applianceObj.getNmmID() == nmmID)
         {
            // Unlike the server version, this reads every interface owned by the appliance,
            // whatever it is linked to, and branches on the conn type.
            InterfaceInfo[] interfaces =
               InterfacesDb.getInterfaceInfoList("APPLIANCE_ID = " +
                                                 Integer.toString(applianceID));
            int sizeList = interfaces.length;
            for (int i = 0; i < sizeList; i++)
            {
               InterfaceInfo currentInterface = interfaces[i];
               // Connected servers
               String switchInterfacePath = null;
               // Unlinked interfaces are listed as paths ending at the interface name, so free
               // ports show up in the result.
               if (currentInterface.getConnType() == 0)
               {
                  if(applianceObj.getNmmID() == 2)
                  {
                     switchInterfacePath = applianceObj.getName() + " (" +
                                           applianceObj.getAddress() + ")" +
                                           " / " +
                                           currentInterface.getName();
                  }
                  else
                  {
                     switchInterfacePath = applianceObj.getName() + " (" +
                                           applianceObj.getAddress() + ")" +
                                           " / " +
                                           getPortNumForConnPath(currentInterface) + currentInterface.getName();
                  }
                  paths.add(switchInterfacePath);
               }
               else if (currentInterface.getConnType() == 1)
               {
                  // isDirect decides whether server-linked interfaces are reported. The flag is
                  // also passed down, so it applies at every cascaded level.
                  if(isDirect)
                  {
                     ServerInfo serverObj = ServersDb.getServerInfo(currentInterface.getConnID());
                     if(applianceObj.getNmmID() == 2)
                     {
                        switchInterfacePath = applianceObj.getName() + " (" +
                                              applianceObj.getAddress() + ")" +
                                              " / " +
                                              currentInterface.getName() + " / " +
                                              serverObj.getName();

                     }
                     else
                     {
                        switchInterfacePath = applianceObj.getName() + " (" +
                                              applianceObj.getAddress() + ")" +
                                              " / " +
                                              getPortNumForConnPath(currentInterface) + currentInterface.getName() + " / " +
                                              serverObj.getName();
                     }
                     paths.add(switchInterfacePath);
                  }
               }
               else if (currentInterface.getConnType() == 2)
               {
                  int connID = currentInterface.getConnID();
                  // For example, R's port 3 links to switch "7:SW", whose interface "eth1" serves
                  // S. The downstream call returns "SW / eth1 / S", and this builds "R (ip) / [3]
                  // SW / eth1 / S", using the port prefix but not R's interface name.
                  Vector downstreamAppPaths = getDownstreamConnectionPaths(connID, isDirect);

                  // A child appliance with no reportable interfaces returns an empty Vector, and
                  // this interface then adds nothing.
                  if(downstreamAppPaths.size() > 0)
                  {
                     // Add the downstream paths to the list.
                     for(int j = 0; j < downstreamAppPaths.size(); j++)
                     {
                        String rootPath = (String)downstreamAppPaths.elementAt(j);
                        switchInterfacePath = applianceObj.getName() + " (" +
                                              applianceObj.getAddress() + ")" +
                                              " / " +
                                              getPortNumForConnPath(currentInterface) + rootPath;

                        if(!doesPathExist(paths, switchInterfacePath))
                        {
                           paths.add(switchInterfacePath);
                        }

                     }
                  }
               }
            }
         }
         else
         {
            // An appliance of another NMM ID is logged and rejected instead of giving an empty
            // array.
            Trace.logError(zkmToString(""), zkmToString(""));
            throw new ExceptionNoValue();
         }

         int nbPaths = paths.size();
         if(nbPaths == 0)
         {
            throw new ExceptionNoValue();
         }
         String[] pathsStr = new String[nbPaths];
         paths.copyInto(pathsStr);
         return pathsStr;
      }
      catch(Exception e)
      {
         Trace.logError(zkmToString(""), zkmToString(""));
         throw new ExceptionNoValue();
      }

    }

   /**
    * Get all the downstream connection paths of an appliance.
    *
    * (1) For each interface of the appliance, add its own path, its server path
    * or its downstream paths.
    * (2) A path to a server will be:
    * <switchName><interfaceName><serverName>
    */
   protected static Vector getDownstreamConnectionPaths(int applianceID, boolean isDirect) throws ExceptionRequestFailed
   {
      // A lookup failure is logged and ends the walk, but the paths gathered so far are still
      // returned instead of an exception.
      Vector paths = new Vector();

      try
      {
         ApplianceInfo applianceObj = AppliancesDb.getApplianceInfo(applianceID);
         InterfaceInfo[] interfaces =
            InterfacesDb.getInterfaceInfoList("APPLIANCE_ID = " +
                                              Integer.toString(applianceID));
         for (int i = 0; i < interfaces.length; i++)
         {
            InterfaceInfo currentInterface = interfaces[i];
            // Connected servers
            String switchInterfacePath = null;
            if (currentInterface.getConnType() == 0)
            {
               // Segments below the root use parseSwitchName and carry no address or port prefix.
               // The caller adds the root's own address and port.
               switchInterfacePath = parseSwitchName(applianceObj.getName()) + " / " +
                                     currentInterface.getName();
               paths.add(switchInterfacePath);
            }
            else if (currentInterface.getConnType() == 1)
            {
               if(isDirect)
               {
                  ServerInfo serverObj = ServersDb.getServerInfo(currentInterface.getConnID());
                  switchInterfacePath = parseSwitchName(applianceObj.getName()) + " / " +
                                        currentInterface.getName() + " / " +
                                        serverObj.getName();
                  paths.add(switchInterfacePath);
               }
            }
            else if (currentInterface.getConnType() == 2)
            {
               int connID = currentInterface.getConnID();
               // Recurses down through cascaded switches. Each level prefixes its stripped switch
               // name to every child path and drops duplicates.
               Vector downstreamAppPaths = getDownstreamConnectionPaths(connID, isDirect);

               if(downstreamAppPaths.size() > 0)
               {
                  // Add the downstream paths to the list.
                  for (int j = 0; j < downstreamAppPaths.size(); j++)
                  {
                     String rootPath = (String)downstreamAppPaths.elementAt(j);
                     switchInterfacePath = parseSwitchName(applianceObj.getName()) + " / " + rootPath;
                     if(!doesPathExist(paths, switchInterfacePath))
                     {
                        paths.add(switchInterfacePath);
                     }
                  }
               }
            }
         }
      }
      catch(ExceptionNoValue exv)
      {
         Trace.logError(zkmToString(""), zkmToString(""));
      }

      return paths;
   }

   /** @param connectionPath - connection path from end to server
    *  @param serverID - server id of the server being modified
    *  @throws ExceptionRequestFailed: invalid paths, parents, interfaces or server, error.*/
   public static void setConnectionPath(String connectionPath, int serverID) throws ExceptionRequestFailed
   {
      // Parsing happens outside the try, so a malformed path throws ExceptionRequestFailed
      // straight to the caller without the extra log from the catch below.
      ApplianceInterface applianceInterface = getApplianceInterface(connectionPath);
      try
      {
         ApplianceInfo[] allAppliances = AppliancesDb.getAllAppliances("NAME = " + SqlCmd.quote(applianceInterface.getApplianceName()));

         int applianceID = -1;
         // Appliance names must be unique. Zero or several matches both abort the change.
         if(allAppliances.length == 1)
         {
            applianceID = allAppliances[0].getID();
         }
         else
         {
            throw new ExceptionRequestFailed();
         }
         InterfaceInfo interfaces[]= InterfacesDb.
                                    getInterfaceInfoList("APPLIANCE_ID = " +
                                                         Integer.toString(applianceID) + "" +
                                                         " AND " + "NAME = " +
                                                         SqlCmd.quote(applianceInterface.getInterfaceName()) +
                                                         "");
         // The interface name must match exactly one interface on that appliance, or nothing is
         // written.
         if(interfaces.length != 1)
         {
            throw new ExceptionRequestFailed();
         }

         // The result is unused. Any exception this lookup raises aborts the method before the
         // interface row is changed.
         ServersDb.getServerInfo(serverID);
         // Conn type 1 with CONN_ID set to the server id is the form getConnectionPaths(int, int)
         // queries for, so the new link shows up there afterwards.
         interfaces[0].setConnType(1);
         interfaces[0].setConnID(serverID);
         InterfacesDb.modify(interfaces[0]);
      }
      catch(Exception error)
      {
         Trace.logError(zkmToString(""), zkmToString(""));
         throw new ExceptionRequestFailed();
      }
   }

   public static void removeConnectionPath(String connectionPath, int serverID) throws ExceptionRequestFailed
   {
      ApplianceInterface applianceInterface = getApplianceInterface(connectionPath);
      try
      {
         ApplianceInfo[] allAppliances = AppliancesDb.getAllAppliances("NAME = " + SqlCmd.quote(applianceInterface.getApplianceName()));
         // Only the first appliance with the name is used. An empty result throws on this index,
         // and the catch turns that into ExceptionRequestFailed.
         int applianceID = allAppliances[0].getID();

         // The query also requires CONN_ID to equal the server id, but not a particular conn type,
         // so only an interface still linked to that id is cleared.
         InterfaceInfo interfaces[]= InterfacesDb.
         getInterfaceInfoList("APPLIANCE_ID = " +
                              Integer.toString(applianceID) + "" +
                              " AND " + "NAME = " +
                              SqlCmd.quote(applianceInterface.getInterfaceName()) + "" +
                              " AND " + "CONN_ID = " +
                              Integer.toString(serverID) + "");
         // Conn type 0 with CONN_ID 0 is the unlinked state, which getConnectionPaths(int,
         // boolean, int) reports as a bare interface path.
         interfaces[0].setConnType(0);
         interfaces[0].setConnID(0);
         InterfacesDb.modify(interfaces[0]);
      }
      catch(Exception error)
      {
         Trace.logError(zkmToString(""), zkmToString(""));
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * Linear scan with String.equals. It is called before each add, so building n paths costs O(n²)
    * comparisons. Null entries in the Vector would throw.
    */
   protected static boolean doesPathExist(Vector paths, String currentPath)
   {
      for (int i = 0; i < paths.size(); i++)
      {
         String nextPath = (String)paths.elementAt(i);
         if(nextPath.equals(currentPath))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Parse a connection path into an ApplianceInterface object.
    * When the appliance part has a parent, the appliance name becomes
    * the parent's id followed by the switch name.
    * @param path - connection path "<applianceName><interfaceName>".*/
   public static ApplianceInterface getApplianceInterface(String path) throws ExceptionRequestFailed
   {
      String applianceStr = "";
      String interfaceStr = "";
      try
      {
         // The text after the last "/" is the interface name; everything before it describes the
         // appliance.
         int indexInterface = path.lastIndexOf("/");
         if(indexInterface == -1)
         {
            Trace.logError(zkmToString(""), zkmToString(""));
            throw new ExceptionRequestFailed();
         }
         applianceStr = path.substring(0, indexInterface).trim();
         // Removes a leading "[n] " port prefix, exactly the form getPortNumForConnPath writes, so
         // "[4] eth1" becomes "eth1".
         interfaceStr = path.substring(indexInterface + 1).trim().replaceFirst("^\\[\\d+\\] ", "");

         // A path such as "R (ip) / " leaves an empty interface part and is rejected. The throw
         // inside the try is caught below, logged again and rethrown as a new
         // ExceptionRequestFailed.
         if(applianceStr.length() == 0 || interfaceStr.length() == 0)
         {
            Trace.logError(zkmToString(""), zkmToString(""));
            throw new ExceptionRequestFailed();
         }

         // A further "/" in the appliance part means a cascaded switch, whose stored name is
         // "<parentID>:<switch>". For "R (ip) / SW / eth1", parentStr is "R (ip)", switchStr is
         // "SW", R is looked up by name, and with id 7 the appliance name becomes "7:SW".
         int indexStart = applianceStr.lastIndexOf("/");
         if(indexStart != -1)
         {
            String parentStr = applianceStr.substring(0, indexStart).trim();
            String switchStr = applianceStr.substring(indexStart + 1).trim().replaceFirst("^\\[\\d+\\] ", "");

            String parentName;
            int indexParent = parentStr.lastIndexOf("/");
            if(indexParent != -1)
            {
               // the parent is a cascaded switch too: its name is its parent's id and its own name
               parentName = getApplianceInterface(applianceStr).getApplianceName();
            }
            else
            {
               // Keeps the text before " (", so "R (ip)" gives "R". A parent part without " ("
               // makes indexOf return -1, substring throws, and the catch reports
               // ExceptionRequestFailed.
               parentName = parentStr.substring(0, parentStr.indexOf(" ("));
            }

            ApplianceInfo[] allAppliances = AppliancesDb.getAllAppliances("NAME = " + SqlCmd.quote(parentName));

            int applianceID = -1;
            if(allAppliances.length == 1)
            {
               applianceID = allAppliances[0].getID();
            }
            else
            {
               throw new ExceptionRequestFailed();
            }
            // Rebuilds the stored-name form that parseSwitchName and parseSwitchNameForParentID
            // split apart.
            applianceStr = applianceID + ":" + switchStr;
         }
         else
         {
            // A single-level path "R (ip) / eth1" gives appliance "R" and interface "eth1".
            // Without " (" the substring call throws and the request fails.
            applianceStr = applianceStr.substring(0, applianceStr.lastIndexOf(" ("));
         }
      }
      catch(Exception error)
      {
         Trace.logError(zkmToString(""), zkmToString(""));
         throw new ExceptionRequestFailed();
      }
      return new ApplianceInterface(applianceStr, interfaceStr);
   }

   protected static String getPortNumForConnPath(InterfaceInfo interfaceInfo)
   {
      String portNumStr = "";

      int portNum = interfaceInfo.getPortNum();
      // Zero or a negative port gives an empty prefix. Port 4 gives "[4] ". The trailing space is
      // needed for getApplianceInterface's prefix pattern to strip it again.
      if (portNum > 0)
      {
         portNumStr = "[" + portNum + "] ";
      }

      return portNumStr;
   }

   public static String parseSwitchName(String switchName)
   {
       // Splits at the first colon only, so "7:SW" gives "SW", and a name without a colon is
       // returned unchanged.
       int index = switchName.indexOf(':');
       if (index == -1)
       {
           return switchName;
       }

       return switchName.substring(index + 1).trim();
   }

   public static int parseSwitchNameForParentID(String switchName)
   {
       // "7:SW" gives 7, and a name without a colon gives 0. A non-numeric text before the colon
       // makes Integer.parseInt throw NumberFormatException.
       int index = switchName.indexOf(':');
       if (index == -1)
       {
           return 0;
       }

       return Integer.parseInt(switchName.substring(0, index).trim());
   }

   /*
    * Decodes the encoded string constants of this class.
    */
   private static String zkmToString(String s)
   {
      // XORs each character with one of five keys chosen by its position modulo 5, so position 0
      // uses 34 and position 6 uses 80. XOR undoes itself, so applying the method twice returns
      // the input. An empty input returns an empty string.
      char[] cs = s.toCharArray();
      int length = cs.length;
      for (int i = 0; i < length; i++)
      {
         char c = cs[i];
         int key;
         switch (i % 5)
         {
            case 0:
               key = 34;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 87;
               break;
            case 3:
               key = 86;
               break;
            default:
               key = 15;
               break;
         }
         cs[i] = (char) (c ^ key);
      }
      return new String(cs);
   }
}
