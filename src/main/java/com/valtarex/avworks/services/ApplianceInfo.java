package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class ApplianceInfo extends UnitInfo implements CommonDatabasePropertyKeys {
  private int productID;
  private int nmmID;
  private boolean ampSupported;
  private String readCommunity;
  private String writeCommunity;

  public ApplianceInfo(int id, String type, String name, int productID, String ipAddress, String bUrl,
                       String readCommunity, String writeCommunity, int nmmID,
                       boolean ampSupported) {
    this(id, type, name, productID, ipAddress, bUrl, readCommunity, writeCommunity, nmmID, ampSupported,
         "");
  }

  public ApplianceInfo(int id, String type, String name, int productID, String ipAddress, String bUrl,
                       String readCommunity, String writeCommunity, int nmmID, boolean ampSupported,
                       String telnetBuffer) {
    super(id, type, name, ipAddress, bUrl, telnetBuffer);
    this.productID = productID;
    this.readCommunity = readCommunity;
    this.writeCommunity = writeCommunity;
    this.nmmID = nmmID;
    this.ampSupported = ampSupported;
  }

  public ApplianceInfo(ApplianceInfo unit) {
    super(unit, decode(""));
    nmmID = unit.getNmmID();
    productID = unit.getProductID();
    ampSupported = unit.isAmpSupported();
    readCommunity = unit.getReadCommunity();
    writeCommunity = unit.getWriteCommunity();
  }

  /**
   * This method returns true if this unit represents an appliance
   * @return true if this unit represents an appliance
   */
  public boolean isAppliance() {
    return true;
  }

  /**
   * This method returns the default image location appropriate for the UnitInfo object.
   * @return A String that is a default location for the image
   */
  protected String getDefaultIcon() {
    return decode("");
  }

  /**
   * This method returns the browser URL for launching a browser to see the unit.
   * @return The URL to view within a browser, or an empty string if it cannot be read.
   */
  public String getBrowserURL() {
    try {
      return AppliancePropertiesDb.getStringValue(getID(), "BrowserURL", "");
    }
    catch (ExceptionRequestFailed e) {
      Trace.logInfo(decode(""), e.getMessage() + decode(""));
      return "";
    }
  }

  /**
   * This method saves the browser URL for launching a browser to contact the unit.
   * @param url The URL to view within a browser.
   */
  public void setBrowserURL(String url) throws ExceptionRequestFailed {
    super.setBrowserURL(url);
    AppliancePropertiesDb.setValue(getID(), "BrowserURL", url);
  }

  /**
   * This method sets the model type of this appliance.
   * @param type The text name of the product.
   */
  public void setType(String type) {
    doSetType(type);
  }

  public int getProductID() {
    return productID;
  }

  public void setProductID(int id) {
    productID = id;
  }

  public String getReadCommunity() {
    return readCommunity;
  }

  public void setReadCommunity(String readCommunity) {
    this.readCommunity = readCommunity;
  }

  public String getWriteCommunity() {
    return writeCommunity;
  }

  public void setWriteCommunity(String writeCommunity) {
    this.writeCommunity = writeCommunity;
  }

  public int getNmmID() {
    return nmmID;
  }

  public boolean isAmpSupported() {
    return ampSupported;
  }

  /**
   * This method gets the telnet/ssh port set for this appliance.
   * @return The port this appliance uses for telnet or ssh sessions or zero (0) if default
   * values should be used.
   */
  public int getTelnetPort() {
    try {
      return AppliancePropertiesDb.getIntegerValue(getID(), "TelnetPort", 0);
    }
    catch (NumberFormatException e) {
      Trace.logInfo(decode(""),
                    decode("") + e.getMessage() + decode(""));
      return 0;
    }
    catch (ExceptionRequestFailed e) {
      Trace.logInfo(decode(""), e.getMessage() + decode(""));
      return 0;
    }
  }

  /**
   * This method sets the telnet/ssh port to be used for this appliance.  If a zero (0) value is
   * specified, the stored port is removed so that the default port is used.
   * @param port The port this appliance uses for telnet or ssh sessions or zero (0) if default
   * values should be used.
   */
  public void setTelnetPort(int port) throws ExceptionRequestFailed {
    if (port == 0) {
      AppliancePropertiesDb.removeValue(getID(), "TelnetPort");
      return;
    }
    AppliancePropertiesDb.setValue(getID(), "TelnetPort", port);
  }

  /**
   * This method determines whether the default telnet port will be used when launching a telnet
   * session.
   * @return True if the default telnet port value is to be used.
   */
  public boolean getUseDefaultTelnet() {
    try {
      return AppliancePropertiesDb.getBooleanValue(getID(), "UseDefaultTelnet", true);
    }
    catch (ExceptionRequestFailed e) {
      Trace.logInfo(decode(""), decode(""));
      return true;
    }
  }

  /**
   * This method sets whether the default telnet port will be used when launching a telnet
   * session.
   */
  public void setUseDefaultTelnet(boolean default_on) throws ExceptionRequestFailed {
    AppliancePropertiesDb.setValue(getID(), "UseDefaultTelnet", default_on);
  }

  /**
   * This method determines whether a built-in telnet client session should be used.
   * @return True if a built-in telnet client is to be used.
   */
  public boolean getUseBuiltinTelnet() {
    try {
      return AppliancePropertiesDb.getBooleanValue(getID(), "UseBuiltinTelnet", true);
    }
    catch (ExceptionRequestFailed e) {
      Trace.logInfo(decode(""), decode(""));
      return true;
    }
  }

  /**
   * This method sets whether a built-in telnet client session should be used.
   */
  public void setUseBuiltinTelnet(boolean builtin_on) throws ExceptionRequestFailed {
    AppliancePropertiesDb.setValue(getID(), "UseBuiltinTelnet", builtin_on);
  }

  /**
   * This method determines whether a login window will be launched prior to starting the telnet session.
   * @return True if a login dialog window should be launched before the telnet session.
   */
  public boolean getTelnetLoginWindow() {
    try {
      return AppliancePropertiesDb.getBooleanValue(getID(), "TelnetLoginWindow", false);
    }
    catch (ExceptionRequestFailed e) {
      Trace.logInfo(decode(""), decode(""));
      return false;
    }
  }

  /**
   * This method sets whether a login window will be launched prior to starting the telnet session.
   */
  public void setTelnetLoginWindow(boolean launch_on) throws ExceptionRequestFailed {
    AppliancePropertiesDb.setValue(getID(), "TelnetLoginWindow", launch_on);
  }

  /**
   * This method gets the filespec of the telnet application to launch.
   * @return The filespec of the telnet application to launch or null.
   */
  public String getTelnetApplicationPath() {
    try {
      return AppliancePropertiesDb.getStringValue(getID(), "TelnetApplicationPath", null);
    }
    catch (ExceptionRequestFailed e) {
      Trace.logInfo(decode(""), decode(""));
      return null;
    }
  }

  /**
   * This method sets the filespec of the telnet application to launch.
   * @param filespec The filespec of the telnet application to launch or null.
   */
  public void setTelnetApplicationPath(String filespec) throws ExceptionRequestFailed {
    AppliancePropertiesDb.setValue(getID(), "TelnetApplicationPath", filespec);
  }

  /**
   * This method gets the command line for telnet application to launch.
   * @return The command line for telnet application or null.
   */
  public String getTelnetCommandLineArgs() {
    try {
      return AppliancePropertiesDb.getStringValue(getID(), "TelnetCommandLineArgs", null);
    }
    catch (ExceptionRequestFailed e) {
      Trace.logInfo(decode(""), decode(""));
      return null;
    }
  }

  /**
   * This method sets the command line for telnet application to launch.
   * @param commandLine The command line for telnet application or null.
   */
  public void setTelnetCommandLineArgs(String commandLine) throws ExceptionRequestFailed {
    AppliancePropertiesDb.setValue(getID(), "TelnetCommandLineArgs", commandLine);
  }

  /**
   * This method determines if a command window will be launched
   * @return True if a command window is to be launched
   */
  public boolean getTelnetLaunchCommandWindow() {
    try {
      return AppliancePropertiesDb.getBooleanValue(getID(), "TelnetLaunchCommandWindow", false);
    }
    catch (ExceptionRequestFailed e) {
      Trace.logInfo(decode(""), decode(""));
      return false;
    }
  }

  /**
   * This method sets whether a command window will be launched.
   */
  public void setTelnetLaunchCommandWindow(boolean launch_on) throws ExceptionRequestFailed {
    AppliancePropertiesDb.setValue(getID(), "TelnetLaunchCommandWindow", launch_on);
  }

  /**
   * This method queries the NMM for whether the specific resource action property is supported
   * on this resource.
   * @param propDef A String that identifies the property to check.
   * @return True if the property is supported; otherwise false.
   */
  public boolean isPropertySupported(String propDef) {
    try {
      return NmmDb.getNmm(nmmID).isPropertySupported(getID(), "appliance", propDef);
    }
    catch (ExceptionNoValue e) {
      Trace.logError(decode(""), decode("") +
                     getID(), e);
      return false;
    }
    catch (ExceptionNotSupported e) {
      Trace.logError(decode(""), e.getMessage(), e);
      return false;
    }
    catch (ExceptionRequestFailed e) {
      Trace.logError(decode(""), e.getMessage(), e);
      return false;
    }
  }

  private static String decode(String str) {
    char[] chars = str.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++)
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 67 : i % 5 == 1 ? 49 : i % 5 == 2 ? 127 : i % 5 ==
                                    3 ? 106 : 10));
    return new String(chars);
  }

}
