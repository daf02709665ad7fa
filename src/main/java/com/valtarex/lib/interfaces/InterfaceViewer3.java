/*
 * Declares the calls a viewer makes on its host: start and end (init, destroy), sessions, power
 * control of a target named by a string, event logging, window registration, and preferences at
 * global, user, user-device, application, device and unit scope. Two styles of reporting sit side
 * by side. Many methods return an int whose values are left to the implementation. The
 * application, device and unit preference methods and the string form of logEvent return values or
 * nothing, and report failure by throwing ExceptionRequestFailed, and ExceptionNotSupported except
 * for the unit methods.
 */
package com.valtarex.lib.interfaces;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Window;
import java.util.Properties;

/** The hooks that a viewer application calls on its host. */
public interface InterfaceViewer3 {

	public int init(Properties appHooks);

	public void destroy();

	/**
	 * The returned SessionStatus carries the connection details for the named session.
	 */
	public SessionStatus startSession(String sessionName, int flags);

	public int powerOn(String target);

	public int powerOff(String target);

	public int powerCycle(String target);

	public int getPowerState(String target);

	/**
	 * This int-coded form reports through its return value; the string form below throws instead.
	 */
	public int logEvent(int event, String[] args);

	/**
	 * Global and user preferences each come as a whole Properties set or a single named value, in
	 * both directions.
	 */
	public Properties getGlobalPreferences();

	public String getGlobalPreference(String name);

	public int setGlobalPreferences(Properties props);

	public int setGlobalPreference(String name, String value);

	public Properties getUserPreferences();

	public String getUserPreference(String name);

	public int setUserPreferences(Properties props);

	public int setUserPreference(String name, String value);

	public Properties getUserDevicePreferences(String target);

	public String getUserDevicePreference(String target, String name);

	public int setUserDevicePreferences(String target, Properties props);

	public int setUserDevicePreference(String target, String name, String value);

	/**
	 * Setters exist for String, int, double and boolean, but only a String getter is declared, so
	 * callers parse typed values back themselves.
	 */
	public String getApplicationPreference(String name, String defaultValue)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setApplicationPreference(String name, String value)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setApplicationPreference(String name, int value)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setApplicationPreference(String name, double value)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setApplicationPreference(String name, boolean value)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public String getDevicePreference(String target, String name, String defaultValue)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setDevicePreference(String target, String name, String value)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setDevicePreference(String target, String name, int value)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setDevicePreference(String target, String name, double value)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setDevicePreference(String target, String name, boolean value)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	public void logEvent(String type, String status, String message, String extra)
			throws ExceptionRequestFailed, ExceptionNotSupported;

	/**
	 * Returns nothing and throws nothing, so a caller learns of no failure here.
	 */
	public void registerWindow(Window window, String parentApp, int flags);

	/**
	 * The unit methods throw only ExceptionRequestFailed, never ExceptionNotSupported.
	 */
	public String getUnitPreference(String unitId, String portType, String propertyName, String defaultValue)
			throws ExceptionRequestFailed;

	public void setUnitPreference(String unitId, String portType, String propertyName, String value)
			throws ExceptionRequestFailed;
}
