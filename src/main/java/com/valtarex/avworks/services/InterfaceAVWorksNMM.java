/*
 * Declares the operations a module offers for managing appliances: setup through initialize and a
 * wizard, discovery from an IP address, adding and deleting appliances, connection paths, action
 * items, an ignore list and property checks. Failures are reported through checked exceptions,
 * which distinguish unsupported operations, missing values and failed requests. Several operations
 * come as a single-ID form and an ID-array form.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;

import java.util.HashMap;

public interface InterfaceAVWorksNMM
{
	public void initialize() throws ExceptionRequestFailed;

	public int getID();

	public boolean newApplianceWizard( int nUserType )
		throws ExceptionNotSupported, ExceptionRequestFailed;
	public ApplianceInfo discover( IpAddress ipAddress, HashMap hmAttributes )
		throws ExceptionNoValue, ExceptionNotSupported;
	public void addAppliance( ApplianceInfo ai )
		throws ExceptionNotSupported, ExceptionRequestFailed;
	public void deleteAppliance(int nApplianceID, boolean fUnmanagedStatus)
		throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed;
	public ConnectionPathInfo[] getConnectionPaths(int nApplianceID)
		throws ExceptionNotSupported, ExceptionNoValue;
	/**
	 * Overload whose flag chooses whether only client paths are returned.
	 */
	public ConnectionPathInfo[] getConnectionPaths(
			int nApplianceID, boolean fClientPathsOnly)
		throws ExceptionNotSupported, ExceptionNoValue;
	public void setConnectionPath(ConnectionPathInfo cpi, int nApplianceID)
		throws ExceptionNotSupported, ExceptionRequestFailed;
	public void removeConnectionPath(ConnectionPathInfo cpi, int nApplianceID)
		throws ExceptionNotSupported, ExceptionRequestFailed;
	public ActionItem[] getActionItems(int nApplianceID, String strCategoryKey)
		throws ExceptionNotSupported, ExceptionNoValue,
		ExceptionRequestFailed;
	/**
	 * Array form that acts on several appliance IDs in one call.
	 */
	public ActionItem[] getActionItems(
		 int[] nApplianceIDs, String strCategoryKey )
		throws ExceptionNotSupported, ExceptionNoValue,
		ExceptionRequestFailed;
	public void performAction(
			int nApplianceID, String strCategoryKey, ActionItem ai)
		throws ExceptionNotSupported, ExceptionRequestFailed;
	public void performAction(
			int[]nApplianceIDs, String strCategoryKey, ActionItem ai)
		throws ExceptionNotSupported, ExceptionRequestFailed;
	/**
	 * Takes MAC address strings of appliances to be ignored.
	 */
	public void setIgnoredApplianceList(String[] astrMacAddress)
		throws ExceptionNotSupported;

	public boolean isPropertySupported( int nUnitID,
				String strClass, String strProperty )
				throws ExceptionNotSupported, ExceptionRequestFailed;
	/**
	 * This form checks a property name alone, with no unit ID or class, and declares no
	 * exceptions.
	 */
	public boolean isPropertySupported( String strProperty );
}
