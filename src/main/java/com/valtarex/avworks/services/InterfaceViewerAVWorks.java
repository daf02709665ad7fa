/*
 * Answers viewer-host requests with fixed session facts and with preferences held in a database,
 * backed by two class-wide caches. Global and user preferences share one cache that is loaded from
 * the OPTIONS table on first use. The public getters split that cache by key prefix, and all
 * writes to it go through setApplicationPreference, which updates the cache and OptionsDb
 * together. Device preferences are cached per target in a map loaded from SERVER_PROPERTIES and
 * written through ServerPropertiesDb. Unit preferences skip the caches and go straight to the
 * appliance or server property stores.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;

import java.awt.Window;
import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class InterfaceViewerAVWorks implements InterfaceViewer3
{
// Static Members:
   private static Properties globalPreferenceCache = null;
   /**
    * Maps a target string to the Properties loaded for that device; both caches are static, so
    * every instance of the viewer in the process sees the same entries.
    */
   private static HashMap devicePreferenceCache = new HashMap();

// Public Methods:
   protected class AVWorksSessionStatus extends SessionStatus
   {
      /**
       * The session status answers with constants: always active, opaque and encrypted for both
       * control and video, never proxied, with no address, port, certificate, key or user name.
       */
      public int isSessionActive()         {return SessionStatus.SESSIONSTATUS_ACTIVE;}
      public boolean isSessionOpaque()     {return true;}
      public void requestExclusiveAccess() {}

      /** The InterfaceViewer to which this SessionStatus is attached. */
      private final InterfaceViewerAVWorks viewer;


      /** Creates a SessionStatus for the given viewer. */
      public AVWorksSessionStatus(InterfaceViewerAVWorks viewer)
      {
         // The viewer reference is kept only so the status stays tied to the instance that created
         // it.
         this.viewer = viewer;
      }

      /**
       * Gets the session status code.
       *
       * @return the session status code.
       */
      public int getSessionStatusCode() {
         return 0;
      }

      /**
       * Gets a bit mask of the possible connect methods that should be attempted.
       *
       * @return the possible connect methods.
       */
      public byte getConnectPossibilities() {
         return 0;
      }

      /**
       * Gets the ip address of the appliance.
       *
       * @return the ip address of the appliance.
       */
      public InetAddress getIpAddress() {
         return null;
      }

      /**
       * Gets the port number of the appliance.
       *
       * @return the port number of the appliance.
       */
      public int getPort() {
         return 0;
      }

      /**
       * Gets the port number of a secondary port used for video.
       *
       * @return the port number used for video.
       */
      public int getPortVideo() {
         return 0;
      }

      /**
       * Returns whether or not the communications with the appliance should be encrypted.
       *
       * @return true if the connection to the appliance should be encrypted.
       */
      public boolean isEncrypted() {
         return true;
      }

      /**
       * Returns whether or not the video from the appliance should be encrypted.
       *
       * @return true if the video stream to the appliance should be encrypted.
       */
      public boolean isVideoEncrypted() {
         return true;
      }

      /**
       * Specifies whether or not this is a proxy connection.
       *
       * @return true if this is a proxy connection.
       * @see #getProxySessionId
       */
      public boolean isProxied() {
         return false;
      }

      /**
       * Gets the proxy session ID that should be used when connecting to a proxied device.
       *
       * @return the proxy session ID.
       * @see #isProxied()
       */
      public long getProxySessionId() {
         return 0;
      }

      /**
       * Gets the proxy session ID that should be used for the video connection to a proxied device.
       *
       * @return the proxy session ID for video.
       * @see #isProxied()
       */
      public long getProxySessionIdVideo() {
         return 0;
      }

      /**
       * Gets special rights that belong to this session.
       *
       * @return Special rights for this session.
       */
      public byte getSpecialRights() {
         // A fixed rights byte; the bits it sets are defined by the caller's SessionStatus
         // contract.
         return 5;
      }

      /**
       * Returns the adsap certificate of this session.
       *
       * @return the adsap certificate.
       */
      public X509Certificate getAdsapCert() {
         return null;
      }

      /**
       * Returns the adsap private key of this session.
       *
       * @return the adsap private key.
       */
      public PrivateKey getAdsapKey() {
         return null;
      }

      /**
       * Returns the MACert of this session.
       *
       * @return the MACert.
       */
      public X509Certificate getMACert() {
         return null;
      }

      /**
       * Returns the username that is associated with this session.
       *
       * @return the username.
       */
      public String getConnectedUserName() {
         return null;
      }

      /**
       * Returns true if the session contains an APCP OID.
       *
       * @return whether or not the session contains an APCP OID.
       */
      public boolean hasApcp() {
         return false;
      }
   }

   /**
    * Accepts the hooks without reading them and reports 0; no setup is required before the
    * preference methods are used, because the caches load lazily.
    */
   public int init(Properties appHooks)
   {
      return 0;
   }

   public void destroy()
   {
   }

   public SessionStatus startSession(String sessionName, int flags)
   {
      // Each call builds a fresh status object whose answers do not depend on sessionName or
      // flags.
      return new AVWorksSessionStatus(this);
   }

   /**
    * The power calls ignore the target, perform no action and report 0 in every case.
    */
   public int powerOn(String target)
   {
      return 0;
   }

   public int powerOff(String target)
   {
      return 0;
   }

   public int powerCycle(String target)
   {
      return 0;
   }

   public int getPowerState(String target)
   {
      return 0;
   }

   public int logEvent(int event, String[] args)
   {
      // The numeric event is turned into its decimal text and the args array is dropped; any
      // failure is swallowed so the int result stays 0.
      try {this.logEvent(Integer.toString(event),"","","");}
      catch (Exception e) {}
      return 0;
   }

   public Properties getGlobalPreferences()
   {
      // The cache is assigned before the query runs, so the OPTIONS load happens at most once per
      // process whether or not it succeeds.
      if (globalPreferenceCache == null) {
         globalPreferenceCache = new Properties();
         String query = "SELECT ID, ATTRIBUTE, ATTR_VALUE FROM OPTIONS";
         try {
            int queryID = DatabaseSession.executeQuery(query);
            DBaseRequestQueryResults queryResults;
            try {
            do {
               // Rows are pulled in batches; the loop treats a batch of fewer than 10 rows as the
               // last. With 23 rows the batches are 10, 10 and 3, so the loop stops after the
               // third batch. With 20 rows, a third batch of 0 triggers the break.
               queryResults = DatabaseSession.getQueryResults(queryID,10);
               int rowCount = queryResults.getRowCount();
               if (rowCount == 0) break;
               for (int row = 1;row <= rowCount;row++) {
                  queryResults.nextRow();
                  // The ID column is read and discarded; only ATTRIBUTE and ATTR_VALUE reach the
                  // cache, and a repeated ATTRIBUTE keeps the later row's value.
                  queryResults.getInt("ID");
                  String key = queryResults.getString("ATTRIBUTE");
                  String value = queryResults.getString("ATTR_VALUE");
                  globalPreferenceCache.setProperty(key,value);
               }
            }
            while (queryResults.getRowCount() >= 10);
            }
            finally {DatabaseSession.closeQuery(queryID);}
         }
         catch (ExceptionRequestFailed e) {
            // A failed request is logged but not rethrown, so callers receive whatever part of the
            // cache was filled before the failure.
            Trace.logError(decode(""), decode("") + e);
         }
      }
      // only keys with one of the global prefixes are returned
      Enumeration keys = globalPreferenceCache.propertyNames();
      // A new Properties is returned, so callers can change their copy without touching the shared
      // cache.
      Properties result = new Properties();
      while (keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         String value = globalPreferenceCache.getProperty(key);
         boolean copyKey = false;
         // Only keys that start with Global., Viewer., Video. or Keyboard. are copied; for
         // example, "Video.Scale" is kept and "Colors" is dropped.
         if (key.startsWith("Global.")) copyKey = true;
         if (!copyKey) if (key.startsWith("Viewer.")) copyKey = true;
         if (!copyKey) if (key.startsWith("Video.")) copyKey = true;
         if (!copyKey) if (key.startsWith("Keyboard.")) copyKey = true;
         if (!copyKey) value = null;
         if (value != null) result.setProperty(key,value);
      }
      return result;
   }

   /**
    * Reads through the shared cache and falls back to an empty string when no value exists;
    * request errors are logged and yield null.
    */
   public String getGlobalPreference(String name)
   {
      try {return this.getApplicationPreference(name,"");}
      catch (Exception e) {
         Trace.logError(decode(""), decode("") + e);
      }
      return null;
   }

   public int setGlobalPreferences(Properties props)
   {
      // Keys and values are walked in step from two enumerations of the same table, relying on
      // both to visit entries in the same order.
      Enumeration vals = props.elements();
      Enumeration keys = props.keys();
      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         String value = (String)vals.nextElement();
         try {this.setApplicationPreference(key,value);}
         catch (Exception e) {
            Trace.logError(decode(""), decode("") + e);
         }
      }
      return 0;
   }

   public int setGlobalPreference(String name, String value)
   {
      try {this.setApplicationPreference(name,value);}
      catch (Exception e) {
         Trace.logError(decode(""), decode("") + e);
      }
      return 0;
   }

   /**
    * Returns the complement of getGlobalPreferences: keys without any of the four global prefixes,
    * taken from the same cache.
    */
   public Properties getUserPreferences()
   {
      if (globalPreferenceCache == null) {
         this.getGlobalPreferences();
      }
      // keys with one of the global prefixes are left out
      Enumeration keys = globalPreferenceCache.propertyNames();
      Properties result = new Properties();
      while (keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         String value = globalPreferenceCache.getProperty(key);
         boolean skipKey = false;
         if (key.startsWith("Global.")) skipKey = true;
         if (!skipKey) if (key.startsWith("Viewer.")) skipKey = true;
         if (!skipKey) if (key.startsWith("Video.")) skipKey = true;
         if (!skipKey) if (key.startsWith("Keyboard.")) skipKey = true;
         if (skipKey) value = null;
         if (value != null) result.setProperty(key,value);
      }
      return result;
   }

   public String getUserPreference(String name)
   {
      // Unlike getGlobalPreference, a missing value comes back as null rather than an empty
      // string.
      try {return this.getApplicationPreference(name,null);}
      catch (Exception e) {
         Trace.logError(decode(""), decode("") + e);
      }
      return null;
   }

   public int setUserPreferences(Properties props)
   {
      // User and global preferences share one store, so user writes go through the global path
      // unchanged.
      return this.setGlobalPreferences(props);
   }

   public int setUserPreference(String name, String value)
   {
      return this.setGlobalPreference(name,value);
   }

   public Properties getUserDevicePreferences(String target)
   {
      // A cache hit skips the database; a miss queries SERVER_PROPERTIES for the target, using
      // SqlCmd.quote to embed the id in the SQL text.
      Properties result = (Properties)devicePreferenceCache.get(target);
      if (result == null) {
         result = new Properties();
         String query = "SELECT NAME, PROP_VALUE FROM SERVER_PROPERTIES WHERE SERVER_ID = " + SqlCmd.quote(target) + decode("");
         Trace.logInfo(decode(""), decode("") + query);
         try {
            int queryID = DatabaseSession.executeQuery(query);
            DBaseRequestQueryResults queryResults;
            try {
            do {
               queryResults = DatabaseSession.getQueryResults(queryID,10);
               int rowCount = queryResults.getRowCount();
               if (rowCount == 0) break;
               for (int row = 1;row <= rowCount;row++) {
                  queryResults.nextRow();
                  String key = queryResults.getString("NAME");
                  String value = queryResults.getString("PROP_VALUE");
                  result.setProperty(key,value);
               }
            }
            while (queryResults.getRowCount() >= 10);
            }
            finally {DatabaseSession.closeQuery(queryID);}
            // The map entry is stored only after the whole read finishes without an exception, so
            // a failed load is retried on the next call instead of caching an empty set.
            devicePreferenceCache.put(target,result);
         }
         catch (Exception e) {
            Trace.logError(decode(""), decode("") + e);
         }
      }
      // The cached entries are copied into a new Properties so the caller cannot alter the cache
      // through the returned object.
      Enumeration keys = result.propertyNames();
      Properties results = new Properties();
      while (keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         String value = result.getProperty(key);
         if (value != null) results.setProperty(key,value);
      }
      return results;
   }

   public String getUserDevicePreference(String target, String name)
   {
      try {return this.getDevicePreference(target,name,null);}
      catch (Exception e) {
         Trace.logError(decode(""), decode("") + e);
      }
      return null;
   }

   public int setUserDevicePreferences(String target, Properties props)
   {
      Enumeration vals = props.elements();
      Enumeration keys = props.keys();
      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         String value = (String)vals.nextElement();
         try {this.setDevicePreference(target,key,value);}
         catch (Exception e) {
            Trace.logError(decode(""), decode("") + e);
         }
      }
      return 0;
   }

   public int setUserDevicePreference(String target, String name, String value)
   {
      try {this.setDevicePreference(target,name,value);}
      catch (Exception e) {
         Trace.logError(decode(""), decode("") + e);
      }
      return 0;
   }

   /**
    * Looks in the shared cache first. A missing or empty value triggers a direct OptionsDb lookup,
    * whose result is cached before it is returned. ExceptionNoValue maps to defaultValue, and that
    * default is not cached.
    */
   public String getApplicationPreference(String name, String defaultValue)
   throws ExceptionRequestFailed, ExceptionNotSupported
   {
      Trace.logInfo(decode(""), decode("") + name + " " + decode("") + defaultValue);
      // Loading the global cache first ensures the getProperty call below never runs on a null
      // cache.
      if (globalPreferenceCache == null) this.getGlobalPreferences();
      String result = globalPreferenceCache.getProperty(name);
      if ((result == null) || (result.length() == 0)) {
         try {
            result = OptionsDb.getStringValue(name);
            // Storing the looked-up value means the next read of this name is served from the
            // cache.
            globalPreferenceCache.setProperty(name,result);
         }
         catch (ExceptionNoValue e) {
            return defaultValue;
         }
      }
      return result;
   }

   /**
    * Keeps the shared cache and OptionsDb in step. A non-null value is written to both, and a null
    * value removes the name from both. An unchanged value, for example "5" replacing "5", returns
    * without touching the database.
    */
   public void setApplicationPreference(String name, String value)
   throws ExceptionRequestFailed, ExceptionNotSupported
   {
      Trace.logInfo(decode(""), decode("") + name + decode("") + value);
      if (globalPreferenceCache == null) this.getGlobalPreferences();
      String prevValue = globalPreferenceCache.getProperty(name);
      // compareTo on equal strings returns 0, so identical text counts as no change and skips the
      // database write.
      if (prevValue != null && value != null && value.compareTo(prevValue) == 0) {
         Trace.logInfo(decode(""), decode("") + name + decode(""));
         return;
      }
      if (prevValue == null && value == null) {
         Trace.logInfo(decode(""), decode("") + name + decode(""));
         OptionsDb.removeValue(name);
      }
      // A non-null value replaces the cached entry and the stored option, then returns so the
      // removal path below is not reached.
      if (value != null) {
         Trace.logInfo(decode(""), decode("") + name + decode(""));
         globalPreferenceCache.setProperty(name,value);
         OptionsDb.setValue(name,value);
         return;
      }
      // Reached only for a null value: the name is dropped from the cache and removed from
      // OptionsDb.
      Trace.logInfo(decode(""), decode("") + name + decode(""));
      globalPreferenceCache.remove(name);
      OptionsDb.removeValue(name);
   }

   /**
    * The typed overloads store their decimal or boolean text. For example, 3 becomes "3", 2.5
    * becomes "2.5" and true becomes "true".
    */
   public void setApplicationPreference(String name, int value) throws ExceptionRequestFailed, ExceptionNotSupported
   {
      this.setApplicationPreference(name,Integer.toString(value));
   }

   public void setApplicationPreference(String name, double value) throws ExceptionRequestFailed, ExceptionNotSupported
   {
      this.setApplicationPreference(name,Double.toString(value));
   }

   public void setApplicationPreference(String name, boolean value) throws ExceptionRequestFailed, ExceptionNotSupported
   {
      this.setApplicationPreference(name,(new Boolean(value)).toString());
   }

   public String getDevicePreference(String target, String name, String defaultValue)
   throws ExceptionRequestFailed, ExceptionNotSupported
   {
      Trace.logInfo(decode(""), decode("") + target + decode("") + name + " " + decode("") + defaultValue);
      // A cache miss loads all of the target's preferences. If that load failed and left no map
      // entry, a temporary empty Properties is used and not stored.
      Properties props = (Properties)devicePreferenceCache.get(target);
      if (props == null) {
         this.getUserDevicePreferences(target);
         props = (Properties)devicePreferenceCache.get(target);
         if (props == null) props = new Properties();
      }
      String result = props.getProperty(name);
      if (result == null) try {
         // Misses go to ServerPropertiesDb, which needs a numeric target; a target such as "abc"
         // throws NumberFormatException out of this method.
         String value = ServerPropertiesDb.getStringValue(Integer.parseInt(target),name);
         props.setProperty(name,value);
         return value;
      }
      catch (ExceptionNoValue e) {
         return defaultValue;
      }
      return result;
   }

   /**
    * Writes go to ServerPropertiesDb first and update the cached Properties only after that write
    * returns. Any exception during the write is logged and turned into ExceptionRequestFailed,
    * leaving the cache as it was.
    */
   public void setDevicePreference(String target, String name, String value)
   throws ExceptionRequestFailed, ExceptionNotSupported
   {
      Trace.logInfo(decode(""), decode("") + target + decode("") + name + decode("") + value);
      Properties props = (Properties)devicePreferenceCache.get(target);
      if (props == null) {
         this.getUserDevicePreferences(target);
         props = (Properties)devicePreferenceCache.get(target);
         if (props == null) props = new Properties();
      }
      String prevValue = props.getProperty(name);
      // An equal previous value short-circuits the call, so repeated identical writes cost no
      // database round trip.
      if (prevValue != null && value != null && value.compareTo(prevValue) == 0) {
         Trace.logInfo(decode(""), decode("") + target + decode("") + name + decode(""));
         return;
      }
      try {
         ServerPropertiesDb.setValue(Integer.parseInt(target),name,value);
         props.setProperty(name,value);
         Trace.logInfo(decode(""), decode("") + target + decode("") + name + decode(""));
      }
      catch (Exception e) {
         Trace.logError(decode(""), decode(""), e);
         throw new ExceptionRequestFailed();
      }
   }

   public void setDevicePreference(String target, String name, int value) throws ExceptionRequestFailed, ExceptionNotSupported
   {
      this.setDevicePreference(target,name,Integer.toString(value));
   }

   public void setDevicePreference(String target, String name, double value) throws ExceptionRequestFailed, ExceptionNotSupported
   {
      this.setDevicePreference(target,name,Double.toString(value));
   }

   public void setDevicePreference(String target, String name, boolean value) throws ExceptionRequestFailed, ExceptionNotSupported
   {
      this.setDevicePreference(target,name,(new Boolean(value)).toString());
   }

   /**
    * Events go to the trace log as one concatenated line of the four fields, with no database
    * write.
    */
   public void logEvent(String type, String status, String message, String extra) throws ExceptionRequestFailed, ExceptionNotSupported
   {
      Trace.logInfo(decode(""), type + "" + status + "" + message + "" + extra);
   }

   /**
    * The window's toString text serves as its registration name in AVWorksWindowManager, and the
    * window object itself is passed along.
    */
   public void registerWindow(Window window, String parentApp, int flags)
   {
      Trace.logInfo(decode(""), decode("") + window.toString());
      AVWorksWindowManager.registerWindow(window.toString(),parentApp,flags,window);
   }

   /**
    * Routes by case-insensitive portType. "appliance" and "server" parse unitId to an int id for
    * their property stores, while "port" passes unitId through as text. Any exception is wrapped
    * in ExceptionRequestFailed with the cause kept.
    */
   public String getUnitPreference(String unitId, String portType, String propertyName, String defaultValue)
   throws ExceptionRequestFailed
   {
      try {
         if (portType.equalsIgnoreCase("appliance")) {
            int id = Integer.parseInt(unitId);
            return AppliancePropertiesDb.getStringValue(id,propertyName,defaultValue);
         }
         if (portType.equalsIgnoreCase("server")) {
            int id = Integer.parseInt(unitId);
            return ServerPropertiesDb.getStringValue(id,propertyName,defaultValue);
         }
         if (portType.equalsIgnoreCase("port")) {
            return AppliancePropertiesDb.getPortStringValue(unitId,propertyName,defaultValue);
         }
      }
      catch (Exception e) {
         Trace.logError(decode(""), decode("") + portType + decode("") + unitId + decode(""));
         throw new ExceptionRequestFailed(decode(""), e);
      }
      // Reached only when portType matches none of the three names, so an unknown type fails
      // instead of returning a default.
      throw new ExceptionRequestFailed(decode("") + portType);
   }

   /**
    * Uses the same routing as getUnitPreference, but only NumberFormatException is caught and
    * wrapped. ExceptionRequestFailed from the stores, or from the unknown-type case, propagates as
    * thrown.
    */
   public void setUnitPreference(String unitId, String portType, String propertyName, String value)
   throws ExceptionRequestFailed
   {
      try {
         if (portType.equalsIgnoreCase("appliance")) {
            int id = Integer.parseInt(unitId);
            AppliancePropertiesDb.setValue(id,propertyName,value);
            return;
         }
         if (portType.equalsIgnoreCase("server")) {
            int id = Integer.parseInt(unitId);
            ServerPropertiesDb.setValue(id,propertyName,value);
            return;
         }
         if (portType.equalsIgnoreCase("port")) {
            AppliancePropertiesDb.setPortValue(unitId,propertyName,value);
            return;
         }
         // This exception is not a NumberFormatException, so the catch below lets it through
         // unchanged.
         throw new ExceptionRequestFailed(decode("") + portType);
      }
      catch (NumberFormatException e) {
         // Fires when unitId is not a decimal integer for the appliance or server route, for
         // example "A12".
         Trace.logError(decode(""), decode("") + unitId);
         throw new ExceptionRequestFailed(decode(""), e);
      }
   }

// Private Methods:
   private static String decode(String enc)
   {
      // Each character is XORed with one of five key characters chosen by its position mod 5, so
      // the key cycles every five characters. Applying decode twice returns the original text.
      char[] chars = enc.toCharArray();
      int cnt = chars.length;
      for (int i = 0; i < cnt; i++) {
         switch (i % 5) {
         case 0:
            chars[i] ^= 'P';
            break;
         case 1:
            chars[i] ^= '~';
            break;
         case 2:
            chars[i] ^= 's';
            break;
         case 3:
            chars[i] ^= '7';
            break;
         default:
            chars[i] ^= 'o';
            break;
         }
      }
      return new String(chars);
   }
}
