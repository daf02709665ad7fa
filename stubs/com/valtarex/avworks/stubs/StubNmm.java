/*
 * deleteAppliance removes the appliance's rows from three child tables and then its APPLIANCES
 * row. The property checks ignore the unit and class and match only the SUPPORTED names. Every
 * other call throws ExceptionNotSupported.
 */
package com.valtarex.avworks.stubs;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Set;

/**
 * Stands in for an NMM plug-in (an appliance management module that an
 * installation brings and names in the NMMS table). It deletes appliances
 * from the database and answers which properties it supports; every other
 * call throws ExceptionNotSupported.
 */
public class StubNmm implements InterfaceAVWorksNMM
{
	/** The properties this NMM supports, for any unit. */
	public static final Set SUPPORTED = Set.of( "BrowserURL", "TelnetPort", "UseBuiltinTelnet" );

	private int m_nID;

	public StubNmm( int nID, Frame frame )
	{
		m_nID = nID;
	}

	public void initialize() {}

	public int getID()
	{
		return m_nID;
	}

	public void deleteAppliance( int nApplianceID, boolean fUnmanagedStatus )
		throws ExceptionRequestFailed
	{
		String[] tables = { "APPLIANCE_PROPERTIES", "INTERFACES", "APPLIANCE_CUSTOM_FOLDERS" };
		for ( int i = 0; i < tables.length; i++ )
		{
			DatabaseSession.executeUpdate( "DELETE FROM " + tables[ i ] + " WHERE APPLIANCE_ID = " + nApplianceID );
		}
		DatabaseSession.executeUpdate( "DELETE FROM APPLIANCES WHERE ID = " + nApplianceID );
	}

	public boolean isPropertySupported( int nUnitID, String strClass, String strProperty )
	{
		return isPropertySupported( strProperty );
	}

	public boolean isPropertySupported( String strProperty )
	{
		return SUPPORTED.contains( strProperty );
	}

	public boolean newApplianceWizard( int nUserType ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public ApplianceInfo discover( IpAddress ipAddress, HashMap hmAttributes ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public void addAppliance( ApplianceInfo ai ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public ConnectionPathInfo[] getConnectionPaths( int nApplianceID ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public ConnectionPathInfo[] getConnectionPaths( int nApplianceID, boolean fClientPathsOnly )
		throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public void setConnectionPath( ConnectionPathInfo cpi, int nApplianceID ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public void removeConnectionPath( ConnectionPathInfo cpi, int nApplianceID ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public ActionItem[] getActionItems( int nApplianceID, String strCategoryKey ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public ActionItem[] getActionItems( int[] nApplianceIDs, String strCategoryKey ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public void performAction( int nApplianceID, String strCategoryKey, ActionItem ai ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public void performAction( int[] nApplianceIDs, String strCategoryKey, ActionItem ai )
		throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}

	public void setIgnoredApplianceList( String[] astrMacAddress ) throws ExceptionNotSupported
	{
		throw new ExceptionNotSupported();
	}
}
