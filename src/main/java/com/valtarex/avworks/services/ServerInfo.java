package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Iterator;

/**
 * 
 * Class that describes a server.
 */
public class ServerInfo extends UnitInfo implements CommonDatabasePropertyKeys {

		/**
		 * Cached index of the appliance attached to the server, as stored in the server properties data base.
		 */
		private int cachedApplianceIndex = -1; // No Appliance index

		/**
		 * Constructor.
		 * @param id Unique identifier.
		 * @param name Server name.
		 * @param type Server type.
		 * @param icon Server icon.
		 * @param applianceIndex Index of the appliance connected to the server.
		 */
		public ServerInfo(int id, String name, String type, String icon, int applianceIndex) {
				super(id, name, type, icon, "");
				cachedApplianceIndex = applianceIndex;
		}

		/**
		 * Copy constructor.
		 * @param other reference to the server being copied.
		 */
		public ServerInfo(ServerInfo other)
				{
				// Call the copy constructor in the base class
				super(other, decodeString(""));
				// Note that the cached appliance index isn't copied
				}

		//////////////////////////////////////////////////////////////////////////////////////////////
		// UnitInfo Overrides
		//////////////////////////////////////////////////////////////////////////////////////////////

		public boolean isAppliance() { return false; }

		protected String getDefaultIcon() { return decodeString(""); }

		public void setType(String type) { doSetType(type); }
		
		/**
		 * Checks whether any NMM supports the given property for this server.
		 * When the branding flag is set, the answer of the first NMM is returned.
		 */
		public boolean isPropertySupported(String property) {
			int active = AVWorksBranding.activeFlag;
			// Local variable to store the result
			boolean result = false;
			Iterator iter = NmmDb.iterateNmms();
			if (active == 0) {
				// Check if there's at least one Nmm object
				if (iter == null) {
					Trace.logError(decodeString(""), decodeString(""));
					return false;
				}
			}
			while (iter.hasNext()) {
				// Get next nmm
				InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM) iter.next();
				try {
					// Query nmm
					result = nmm.isPropertySupported(getID(), "server", property);
					if (active != 0) 
						return result;
					// Stop search at the first NMM that supports this property
					if (result) 
						break;
				} catch (Exception e) {
					Trace.logInfo(decodeString(""), decodeString("") + e.toString());
				}
				if (active != 0)
					break;
			}

			return result;
		}

		//////////////////////////////////////////////////////////////////////////////////////////////
		// Server-specific operations
		//////////////////////////////////////////////////////////////////////////////////////////////

		/**
		 * Getter for server address
		 */
		public String getAddress() { 
				// Get address property for the server, if it exists
				try { return ServerPropertiesDb.getStringValue(getID(), "Address", ""); }
				catch (ExceptionRequestFailed e) { Trace.logInfo(decodeString(""), e.getMessage() + decodeString("")); }
				return "";
				}
		/**
		 * Setter for server address.
		 * Overrides base class implementation so that the device property is also updated.
		 */
		public void setAddress(String address) throws  ExceptionRequestFailed { 
				// Parent class first
				super.setAddress(address); 
				// Now the devices property
				ServerPropertiesDb.setValue(getID(), "Address", address);
				}	

		/**
		 * Getter for Telnet port
		 */		
		public int getTelnetPort() { 
			try { return ServerPropertiesDb.getIntegerValue(getID(), "TelnetPort", 0); }
			catch (NumberFormatException e) { Trace.logInfo(decodeString(""), decodeString("") + e.getMessage() + decodeString("")); }
			catch (ExceptionRequestFailed e) { Trace.logInfo(decodeString(""), e.getMessage() + decodeString("")); }
			return 0;
			}

		/**
		 * Setter for server TelnetPort.
		 */
		public void setTelnetPort(int port) throws  ExceptionRequestFailed { 
			int id = port;
			int active = AVWorksBranding.activeFlag;
			// Store the port in the properties table
			if (active == 0) {
				if (port == 0) {
					ServerPropertiesDb.removeValue(getID(), "TelnetPort");
					// A value of zero removes the stored port
					if (active == 0) {
						return;
					}
				}

				id = getID();
			}
			
			ServerPropertiesDb.setValue(id, "TelnetPort", port);
		}
	
		/**
		 * Getter for a flag that indicates whether the default Telnet settings should be used
		 */
		public boolean getUseDefaultTelnet() {
				try { return ServerPropertiesDb.getBooleanValue(getID(), "UseDefaultTelnet", true); }
				catch (ExceptionRequestFailed e) { Trace.logInfo(decodeString(""), decodeString("")); }
				return true;
				}

		/**
		 * Setter for a flag that indicates whether the default Telnet settings should be used
		 */
		public void setUseDefaultTelnet(boolean value) throws  ExceptionRequestFailed { 
				ServerPropertiesDb.setValue(getID(), "UseDefaultTelnet", value);
				}

		/**
		 * Getter for a flag that indicates whether the built in Telnet application should be used
		 */
		public boolean getUseBuiltinTelnet() {
				try { return ServerPropertiesDb.getBooleanValue(getID(), "UseBuiltinTelnet", true); }
				catch (ExceptionRequestFailed e) { Trace.logInfo(decodeString(""), decodeString("")); }
				return true;
				}

		/**
		 * Setter for a flag that indicates whether the built in Telnet application should be used
		 */
		public void setUseBuiltinTelnet(boolean value) throws  ExceptionRequestFailed { 
				ServerPropertiesDb.setValue(getID(), "UseBuiltinTelnet", value);
				}

		/**
		 * Getter for a flag that indicates whether a login window is needed for the Telnet application
		 */
		public boolean getTelnetLoginWindow() {
				try { return ServerPropertiesDb.getBooleanValue(getID(), "TelnetLoginWindow", false); }
				catch (ExceptionRequestFailed e) { Trace.logInfo(decodeString(""), decodeString("")); }
				return false;
				}

		/**
		 * Setter for a flag that indicates whether a login window is needed for the Telnet application
		 */
		public void setTelnetLoginWindow(boolean value) throws  ExceptionRequestFailed { 
				ServerPropertiesDb.setValue(getID(), "TelnetLoginWindow", value);
				}

		/**
		 * Getter for Telnet application path
		 */
		public String getTelnetApplicationPath() { 
				try { return ServerPropertiesDb.getStringValue(getID(), "TelnetApplicationPath", null); }
				catch (ExceptionRequestFailed e) { Trace.logInfo(decodeString(""), decodeString("")); }
				return null;
				}
		/**
		 * Setter for Telnet application path
		 */
		public void setTelnetApplicationPath(String path) throws  ExceptionRequestFailed { 
				ServerPropertiesDb.setValue(getID(), "TelnetApplicationPath", path);
				}

		/**
		 * Getter for Telnet application command line arguments
		 */
		public String getTelnetCommandLineArgs() { 
				try { return ServerPropertiesDb.getStringValue(getID(), "TelnetCommandLineArgs", null); }
				catch (ExceptionRequestFailed e) { Trace.logInfo(decodeString(""), decodeString("")); }
				return null;
				}
		/**
		 * Setter for Telnet application command line arguments
		 */
		public void setTelnetCommandLineArgs(String args) throws  ExceptionRequestFailed {
				ServerPropertiesDb.setValue(getID(), "TelnetCommandLineArgs", args);
				}

		/**
		 * Getter for a flag that indicates whether a command window shuold be displayed while launching the Telnet application
		 */
		public boolean getTelnetLaunchCommandWindow() {
				try { return ServerPropertiesDb.getBooleanValue(getID(), "TelnetLaunchCommandWindow", false); }
				catch (ExceptionRequestFailed e) { Trace.logInfo(decodeString(""), decodeString("")); }
				return false;
				}

		/**
		 * Setter for a flag that indicates whether a command window shuold be displayed while launching the Telnet application
		 */
		public void setTelnetLaunchCommandWindow(boolean value) throws  ExceptionRequestFailed { 
				ServerPropertiesDb.setValue(getID(), "TelnetLaunchCommandWindow", value);
				}

		/**
		 * Getter for the appliance index
		 */
		public int getApplianceIndex(int maxAppliances) {
				int cachedIndex = cachedApplianceIndex;
				
				int active = AVWorksBranding.activeFlag;
				
				if (active == 0) {
					if (cachedIndex < 0) {
						try {
							cachedApplianceIndex = ServerPropertiesDb.getIntegerValue(getID(), "ApplianceIndex" + maxAppliances, -1);
						} catch (ExceptionRequestFailed e) {
							Trace.logInfo(decodeString(""), decodeString(""));
							return -1;
						}
					}
					cachedIndex = cachedApplianceIndex;
				}

				// Return it
				return cachedIndex;
				}
		public final void setApplianceIndex(int maxAppliances, int index) throws  ExceptionRequestFailed { 
			int active = AVWorksBranding.activeFlag;
			int id = index;
			// Ignore negative indices
			if (active == 0) {
				if (index < 0)
					return;
				else
					id = getID();
			}			
			ServerPropertiesDb.setValue(id, "ApplianceIndex" + maxAppliances, index);
			cachedApplianceIndex = index;
			}



private static String decodeString(String str){return decodeString(str, 5);}
private static String decodeString(String s,int master){
char[] cipher=s.toCharArray();
int sLen = cipher.length;
for(int i=0;i<sLen;i++){
int method = (i % master);
switch(method){
case 0:cipher[i] = (char) (cipher[i] ^ 0x7f);break;
case 1:cipher[i] = (char) (cipher[i] ^ 0x42);break;
case 2:cipher[i] = (char) (cipher[i] ^ 0x75);break;
case 3:cipher[i] = (char) (cipher[i] ^ 0x2f);break;
default: cipher[i] = (char) (cipher[i] ^ 0x78);break;
}
}
s = new String(cipher);
return s;
}


}
