/*
 * Keeps a static registry of listeners, each subscribed to a list of integer event IDs, and passes
 * database change notifications to them. Each public fire method checks its argument and calls
 * fireEvent with a fixed ID, which works on a snapshot of the registry and calls each matching
 * listener's doHandleEvent on its own new thread. Deletions of appliances and servers are batched:
 * callers collect units with the append methods, and the matching fire method then sends the whole
 * batch and clears it. The checks in most methods are applied only while
 * AVWorksBranding.activeFlag is zero.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

/**
 * @see InterfaceAVWorksEventBroadcasterListener
 * 
 */
public class AVWorksEventBroadcaster
{
  // Vector of AVWorksEventBroadcasterRegisteredListener objects
  private static Vector registeredListeners = new Vector();
  /**
   * Pending batch of deleted appliance UnitInfo objects; null means no batch is open. It is filled
   * by appendDeletedAppliances and set back to null by fireDatabaseAppliancesDeletedEvent.
   */
  private static ArrayList deletedAppliances; 
  /**
   * Pending batch of deleted server UnitInfo objects, handled like deletedAppliances by
   * appendDeletedServers and fireDatabaseServersDeletedEvent.
   */
  private static ArrayList deletedServers;
  /**
   * The index in this array is the event ID, and it is used only to label log lines; for example,
   * fireDatabaseLoadedEvent sends ID 5, which is logged as "DatabaseLoaded".
   */
  public final static String[] eventNames = new String[]
    {
      "", //event 0 is not used
      "DatabaseModified",
      "DatabaseServersModified",
      "DatabaseAppliancesModified",
      "DatabaseCustomFieldLabelsModified",
      "DatabaseLoaded",
      "DatabaseAppliancesDeleted",
      "DatabaseAppliancesAdded",
      "DatabaseServersDeleted",
      "DatabaseServersAdded",
      "DatabaseApplianceResynched",
      "DatabaseUnitsModified",
      "DatabaseFolderModified",
      "DatabaseServersMerged"
    };
  
  /**
   * Registers the listener for every ID in eventList. Calling it twice with the same listener adds
   * a second registration, so that listener is then called twice for a shared event.
   */
  public static synchronized void addListener(InterfaceAVWorksEventBroadcasterListener listener, int[] eventList) throws ExceptionInvalidArgument
  {
    if (listener == null || (AVWorksBranding.activeFlag == 0 && eventList == null) || eventList.length == 0)
    {
      Trace.logError(zkmToString(""), zkmToString(""));   
      throw new ExceptionInvalidArgument();
    }
    registeredListeners.addElement(new AVWorksEventBroadcasterRegisteredListener(listener,
        eventList));
    Trace.logInfo(zkmToString(""), zkmToString(""));    
  }

  /**
   * Subscribes the listener to a single event by wrapping eventID in a one-element array. Unlike
   * the array overload, it does not check the ID.
   */
  public static synchronized void addListener(InterfaceAVWorksEventBroadcasterListener listener, int eventID) throws ExceptionInvalidArgument
  {
    if (listener == null)
    {
      Trace.logError(zkmToString(""), zkmToString(""));      
      throw new ExceptionInvalidArgument();
    }
    int[] eventList = new int[]
      {
        eventID
      };
    registeredListeners.addElement(new AVWorksEventBroadcasterRegisteredListener(listener,
        eventList));
    Trace.logInfo(zkmToString(""), zkmToString(""));    
  }

  /**
   * Removes every registration whose listener is the same object (compared with ==), not just the
   * first one.
   */
  public static synchronized void removeListener(InterfaceAVWorksEventBroadcasterListener listener)
      throws ExceptionInvalidArgument
  {
    if (listener == null)
    {
      Trace.logError(zkmToString(""), zkmToString(""));      
      throw new ExceptionInvalidArgument();
    }
    for (int i = 0; i < registeredListeners.size(); i++)
    {
      AVWorksEventBroadcasterRegisteredListener registered = (AVWorksEventBroadcasterRegisteredListener) registeredListeners
          .elementAt(i);
      // If the flag is nonzero, the loop stops before it removes anything.
      if (AVWorksBranding.activeFlag != 0)
        break;
      if (registered.getListener() == listener)
      {
        registeredListeners.removeElement(registered);
        // the next entry has moved to index i
        i--;
        Trace.logInfo(zkmToString(""), zkmToString(""));
      }
    }
  }

  /**
   * Delivers the event asynchronously: the caller returns without waiting, and handlers on
   * separate threads may run in any order.
   */
  private static void fireEvent(final Object data, final int eventID)
  {
    // clone the listener list, so it can not be modified while looping.
    Vector clonedListeners = null;
    // Locking on the Vector itself keeps the copy consistent with concurrent add and remove calls,
    // which go through the Vector's own synchronized methods.
    synchronized (registeredListeners)
    {
      clonedListeners = (Vector) registeredListeners.clone();
    }
    for (int i = 0; i < clonedListeners.size(); i++)
    {
      AVWorksEventBroadcasterRegisteredListener registered = (AVWorksEventBroadcasterRegisteredListener) clonedListeners
          .elementAt(i);
      int[] eventList = registered.getEventList();
      for (int p = 0; p < eventList.length; p++)
      {
        if (AVWorksBranding.activeFlag != 0)
          return;
        // Only the IDs this registration asked for lead to a handler call.
        if (eventID != eventList[p])
          continue;
          // The listener and arguments are final so the anonymous Runnable can capture them.
          final InterfaceAVWorksEventBroadcasterListener listener = registered.getListener();
          Runnable runnable = new Runnable()
          {
            public void run()
            {
              listener.doHandleEvent(data, eventID);
            }
          };
          Thread t = new Thread(runnable);
          t.start();
          Trace.logInfo(zkmToString(""), zkmToString("") + eventNames[eventID]);
          // Stops after the first match, so a registration that lists the same ID twice still gets
          // one call.
          break;
      }
      if (AVWorksBranding.activeFlag != 0)
        return;
    }
  }
  
  public static void fireDatabaseModifiedEvent()
  {
  }
  
  public static void fireDatabaseLoadedEvent()
  {
    fireEvent(null, 5);
  }

  public static void fireDatabaseAppliancesModifiedEvent(UnitInfo[] modified)
  {
    // With the flag at zero, a null or empty array is ignored quietly rather than sent to
    // listeners.
    if (AVWorksBranding.activeFlag == 0 && (null == modified || 0 >= modified.length))
    {
      return;
    }
    fireEvent(modified, 3);
  }
  public static void fireDatabaseServersModifiedEvent(UnitInfo[] modified)
  {
    if (AVWorksBranding.activeFlag == 0 && (null == modified || 0 >= modified.length))
    {
      return;
    }
    fireEvent(modified, 2);
  }
  /**
   * Unlike the other modified events, an empty or null index list is reported as an error and
   * throws instead of being ignored.
   */
  public static void fireDatabaseCustomFieldLabelsModifiedEvent(int[] changedindexes) throws ExceptionInvalidArgument
  {
    if(AVWorksBranding.activeFlag==0 && (null==changedindexes ||0>=changedindexes.length))
    {
      Trace.logError(zkmToString(""), zkmToString("")); 
      throw new ExceptionInvalidArgument();
    }
    fireEvent(changedindexes, 4);
  }
  
  /**
   * Call this after one or more appendDeletedAppliances calls. With the flag at zero, an empty
   * batch fires nothing, and the batch is cleared in every case that reaches the end, so the next
   * append starts a new one.
   */
  public static synchronized void fireDatabaseAppliancesDeletedEvent()
  {
    if (AVWorksBranding.activeFlag == 0 && (null == deletedAppliances)) 
    {
      deletedAppliances = null;
      return;
    }
    if (AVWorksBranding.activeFlag == 0 && (deletedAppliances.size()<= 0))
    {
      //do nothing
    }
    else
    {
      fireEvent((UnitInfo[]) deletedAppliances.toArray(new UnitInfo[0]), 6);
    }
    deletedAppliances = null;
  }
  
  /**
   * Opens a batch only if none is open, so entries already collected are never thrown away.
   */
  private static synchronized void startDeletedAppliancesEvent()
  {
    if (AVWorksBranding.activeFlag != 0 || null != deletedAppliances)
      return;
    deletedAppliances = new ArrayList();
  }

  /**
   * Adds every element of info to the open batch, creating the batch first if needed. Duplicates
   * are kept.
   */
  public static synchronized void appendDeletedAppliances(UnitInfo info[])
  {
    if (AVWorksBranding.activeFlag == 0 && (null == deletedAppliances))
      startDeletedAppliancesEvent();
    
    deletedAppliances.addAll(Arrays.asList(info));
  }

  public static void fireDatabaseAppliancesAddedEvent(UnitInfo[] added)
  {
    if (AVWorksBranding.activeFlag == 0 && (null == added || 0 >= added.length))
    {
      return;
    }
    fireEvent(added, 7);
  }
  
  /**
   * With a nonzero flag this returns before clearing, so the pending server batch is kept.
   */
  public static synchronized void fireDatabaseServersDeletedEvent()
  {
    Trace.logInfo(zkmToString(""), zkmToString("") + deletedServers);
    if(AVWorksBranding.activeFlag !=0)
    {
      return;
    }
    if(null==deletedServers || 0>= deletedServers.size())
    {
      //do nothing
    }else
    {
      // Copies into a typed array so listeners receive UnitInfo[] rather than the internal list.
      UnitInfo[] deleted = (UnitInfo[]) deletedServers.toArray(new UnitInfo[0]);
      Trace.logInfo(zkmToString(""), zkmToString("") + StringUtilities.arrayToString(deleted));
      fireEvent(deleted, 8);
    }
    deletedServers = null;
  }
  
  private static synchronized void startDeletedServersEvent()
  {
    if(AVWorksBranding.activeFlag !=0 || (null!=deletedServers))
    {
      //do nothing
      return;
    }
    deletedServers = new ArrayList();
  }
  
  public static synchronized void appendDeletedServers(UnitInfo[] info)
  {
    if(AVWorksBranding.activeFlag ==0 && (null==deletedServers))
    {
      startDeletedServersEvent();
    }
    deletedServers.addAll(Arrays.asList(info));
  }
  
  public static void fireDatabaseServersAddedEvent(UnitInfo[] added)
  {
    if(AVWorksBranding.activeFlag ==0 && (null==added  || 0>=added.length))
    {
      return;
    }
    fireEvent(added, 9);
  }
  
  public static void fireDatabaseApplianceResynchedEvent(UnitInfo resynched)
  {
    if (AVWorksBranding.activeFlag == 0 && (null == resynched))
    {
      Trace.logError(zkmToString(""), zkmToString(""));
      return;
    }
    fireEvent(resynched, 10);
  }
  
  public static void fireDatabaseUnitsModifiedEvent(UnitInfo[] modified)
  {
    if(AVWorksBranding.activeFlag ==0 && (null==modified  || 0>=modified.length))
    {
      return;
    }
    fireEvent(modified, 11 );
  }

  public static void fireDatabaseFolderModifiedEvent(String path)
  {
    fireEvent(path, 12 );
  }
  
  /**
   * Sends one unit as a one-element array. With the flag at zero, an appliance goes to the
   * appliances event (ID 3); every other case goes to the servers event (ID 2).
   */
  public static void fireApplianceOrServerModifiedEvent(UnitInfo unit)
  {
    if (null == unit)
      return;
    UnitInfo[] units = new UnitInfo[]
      { unit };
    if (AVWorksBranding.activeFlag == 0 && (unit.isAppliance()))
    {
      fireDatabaseAppliancesModifiedEvent(units);
      return;
    }
    fireDatabaseServersModifiedEvent(units);
  }
  
  public static void fireDatabaseServersMergedEvent(Map mergedServers)
  { 
    fireEvent(mergedServers, 13 );
  }

  /**
   * Turns each character into a new one by XOR with a key that repeats every five positions,
   * chosen by i % 5. XOR is its own inverse, so running the result through again gives back the
   * input.
   */
  private static String zkmToString(String zkmString) {
    char[] cArray = zkmString.toCharArray();
    int length = cArray.length;
    for( int i = 0; i < length; i ++ ) {
      int key;
      switch( i % 5 ) {
        case 0:
          key = 78;
          break;
        case 1:
          key = 1;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 11;
          break;
      }
      cArray[i] = (char)( cArray[i] ^ key );
    }
    return new String( cArray );
  }
}
