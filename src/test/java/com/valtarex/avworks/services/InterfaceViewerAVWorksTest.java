/*
 * Tests InterfaceViewerAVWorks preferences and sessions. Global and user preferences go to and
 * from OptionsDb. Device preferences go to ServerPropertiesDb, keyed by the device string as a
 * server ID. Unit preferences go to appliance or server properties, chosen by unit type. Each test
 * either goes through the viewer and then checks the store directly, or writes the store and reads
 * through the viewer.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.SessionStatus;

import java.util.Arrays;
import java.util.Properties;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class InterfaceViewerAVWorksTest
{
	/**
	 * One viewer is shared by all tests; as a static initializer, it is built before startServices
	 * runs.
	 */
	private static InterfaceViewerAVWorks m_viewer = new InterfaceViewerAVWorks();

	@BeforeAll
	public static void startServices() throws Exception
	{
		TestServices.start();
	}

	@Test
	public void keepsGlobalAndUserPreferencesInOptions() throws Exception
	{
		OptionsDb.setValue( "Video.Scale", "2" );
		assertEquals( "2", m_viewer.getGlobalPreferences().getProperty( "Video.Scale" ) );
		m_viewer.setGlobalPreference( "Viewer.Toolbar", "hidden" );
		m_viewer.setUserPreference( "LastTarget", "kvm-a" );
		assertEquals( "hidden", OptionsDb.getStringValue( "Viewer.Toolbar" ) );
		assertEquals( "kvm-a", OptionsDb.getStringValue( "LastTarget" ) );
		Properties global = m_viewer.getGlobalPreferences();
		Properties user = m_viewer.getUserPreferences();
		assertEquals( "hidden", global.getProperty( "Viewer.Toolbar" ) );
		// The two views split the same options: LastTarget shows only in the user view, and
		// Video.Scale and Viewer.Toolbar only in the global one.
		assertNull( global.getProperty( "LastTarget" ) );
		assertEquals( "kvm-a", user.getProperty( "LastTarget" ) );
		assertNull( user.getProperty( "Video.Scale" ) );

		OptionsDb.setValue( "Global.Language", "en" );
		assertEquals( "en", m_viewer.getGlobalPreference( "Global.Language" ) );
		assertNull( m_viewer.getUserPreference( "Unknown" ) );
		// A null value removes the option.
		m_viewer.setApplicationPreference( "Viewer.Toolbar", null );
		assertFalse( OptionsDb.isOptionDefined( "Viewer.Toolbar" ) );
	}

	@Test
	public void keepsDevicePreferencesInServerProperties() throws Exception
	{
		ServerPropertiesDb.setValue( 3, "Scale", "4" );
		assertEquals( "4", m_viewer.getUserDevicePreferences( "3" ).getProperty( "Scale" ) );
		m_viewer.setUserDevicePreference( "3", "Color", "16" );
		assertEquals( "16", ServerPropertiesDb.getStringValue( 3, "Color" ) );
		ServerPropertiesDb.setValue( 3, "Depth", "8" );
		assertEquals( "8", m_viewer.getUserDevicePreference( "3", "Depth" ) );

		// the database is down: the failure is reported
		AVWorksService.shutdownDBase();
		try
		{
			// Even with a default given, the database failure is thrown rather than answered with
			// "1".
			assertThrows( ExceptionRequestFailed.class, () -> m_viewer.getDevicePreference( "4", "Scale", "1" ) );
		}
		finally
		{
			// Restarting in finally keeps the database up for later tests, even when the assertion
			// fails.
			AVWorksService.restartDBase();
		}
	}

	@Test
	public void keepsUnitPreferencesByUnitType() throws Exception
	{
		m_viewer.setUnitPreference( "5", "appliance", "Mode", "a" );
		m_viewer.setUnitPreference( "6", "SERVER", "Mode", "s" );
		// A port unit "5:path" is stored on appliance 5 under the name "path:Mode".
		m_viewer.setUnitPreference( "5:path", "port", "Mode", "p" );
		assertEquals( "a", AppliancePropertiesDb.getStringValue( 5, "Mode" ) );
		assertEquals( "s", ServerPropertiesDb.getStringValue( 6, "Mode" ) );
		assertEquals( "p", AppliancePropertiesDb.getStringValue( 5, "path:Mode" ) );
		assertEquals( "a", m_viewer.getUnitPreference( "5", "appliance", "Mode", null ) );
		// Unit type matching ignores case: what "SERVER" writes, "server" reads.
		assertEquals( "s", m_viewer.getUnitPreference( "6", "server", "Mode", null ) );
		assertEquals( "p", m_viewer.getUnitPreference( "5:path", "port", "Mode", null ) );
		assertEquals( "d", m_viewer.getUnitPreference( "6", "server", "Other", "d" ) );
		// An unknown unit type fails, and so does a unit ID that is not a number.
		assertThrows( ExceptionRequestFailed.class, () -> m_viewer.setUnitPreference( "5", "rack", "Mode", "x" ) );
		assertThrows( ExceptionRequestFailed.class, () -> m_viewer.getUnitPreference( "5", "rack", "Mode", null ) );
		assertThrows( ExceptionRequestFailed.class, () -> m_viewer.getUnitPreference( "x", "server", "Mode", null ) );
	}

	@Test
	public void startsSessionAndRegistersWindow()
	{
		assertEquals( SessionStatus.SESSIONSTATUS_ACTIVE, m_viewer.startSession( "kvm-a", 0 ).isSessionActive() );
		JFrame frame = new JFrame();
		// registerWindow must attach a window listener; the frame is disposed afterwards.
		m_viewer.registerWindow( frame, "viewer", 0 );
		assertTrue( Arrays.stream( frame.getWindowListeners() )
			.anyMatch( listener -> listener instanceof AVWorksWindowManager.WinMgrWindowListener ) );
		frame.dispose();
	}
}
