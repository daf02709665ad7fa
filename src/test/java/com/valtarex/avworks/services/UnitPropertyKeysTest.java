/*
 * Checks that each property setter of ServerInfo and ApplianceInfo changes only the value that its
 * own getter returns. Each setter is applied to a unit with an ID no other check uses. A new
 * object is then built for that ID, so the value read back must come from what the setter stored,
 * not from the object's fields. The expected list is the defaults with only that setter's position
 * replaced, so a setter that writes under another getter's key fails with its index in the
 * message. Two further tests cover the appliance index stored per maximum and the removal of the
 * telnet port when it is set to 0.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each property setter of ServerInfo and ApplianceInfo is read back by its own
 * getter, and leaves every other getter at its default.
 */
public class UnitPropertyKeysTest
{
	/**
	 * A setter that may throw, so lambdas calling the database-backed setters compile.
	 */
	interface Setter<T>
	{
		void set( T unit ) throws Exception;
	}

	@BeforeAll
	static void startServices() throws Exception
	{
		TestServices.start();
	}

	private static ServerInfo server( int nID )
	{
		// Each call builds a new object for the ID, which lets reads go through stored state.
		return new ServerInfo( nID, "server" + nID, "Linux", null, -1 );
	}

	private static List<Object> serverValues( ServerInfo s )
	{
		// The getters are listed in the same order as SERVER_DEFAULTS and the setter list, so
		// index i lines up in all three.
		return Arrays.asList( s.getAddress(), s.getTelnetPort(), s.getUseDefaultTelnet(),
			s.getUseBuiltinTelnet(), s.getTelnetLoginWindow(), s.getTelnetApplicationPath(),
			s.getTelnetCommandLineArgs(), s.getTelnetLaunchCommandWindow(), s.getApplianceIndex( 16 ) );
	}

	private static ApplianceInfo appliance( int nID )
	{
		return new ApplianceInfo( nID, "KVM", "appliance" + nID, 1, "10.0.0.1", "", "public",
			"private", 1, false );
	}

	private static List<Object> applianceValues( ApplianceInfo a )
	{
		return Arrays.asList( a.getBrowserURL(), a.getTelnetPort(), a.getUseDefaultTelnet(),
			a.getUseBuiltinTelnet(), a.getTelnetLoginWindow(), a.getTelnetApplicationPath(),
			a.getTelnetCommandLineArgs(), a.getTelnetLaunchCommandWindow() );
	}

	/**
	 * In order: address, port, use default telnet, use built-in telnet, login window, application
	 * path, command line, command window, and appliance index for maximum 16.
	 */
	private static final List<Object> SERVER_DEFAULTS =
		Arrays.asList( "", 0, true, true, false, null, null, false, -1 );

	private static final List<Object> APPLIANCE_DEFAULTS =
		Arrays.asList( "", 0, true, true, false, null, null, false );

	@Test
	void serverSettersAreReadBackByTheirOwnGetters() throws Exception
	{
		List<Setter<ServerInfo>> setters = Arrays.asList(
			s -> s.setAddress( "10.2.2.2" ),
			s -> s.setTelnetPort( 2323 ),
			s -> s.setUseDefaultTelnet( false ),
			s -> s.setUseBuiltinTelnet( false ),
			s -> s.setTelnetLoginWindow( true ),
			s -> s.setTelnetApplicationPath( "/usr/bin/telnet" ),
			s -> s.setTelnetCommandLineArgs( "%a %p" ),
			s -> s.setTelnetLaunchCommandWindow( true ),
			s -> s.setApplianceIndex( 16, 5 ) );
		List<Object> values = Arrays.asList( "10.2.2.2", 2323, false, false, true, "/usr/bin/telnet",
			"%a %p", true, 5 );
		// ID 100 is never set, so it shows the pure defaults.
		assertEquals( SERVER_DEFAULTS, serverValues( server( 100 ) ) );
		for ( int i = 0; i < setters.size(); i++ )
		{
			// IDs 101 onward give each setter its own unit, so no two setters share stored values.
			setters.get( i ).set( server( 101 + i ) );
			List<Object> expected = new java.util.ArrayList<Object>( SERVER_DEFAULTS );
			expected.set( i, values.get( i ) );
			assertEquals( expected, serverValues( server( 101 + i ) ), "setter " + i );
		}
	}

	@Test
	void serverApplianceIndexPerMaximumAndTelnetPortRemoval() throws Exception
	{
		ServerInfo s = server( 120 );
		s.setApplianceIndex( 8, 3 );
		s.setApplianceIndex( 8, 4 );
		s.setApplianceIndex( 8, -1 );
		// After 3 and 4, setting -1 leaves the index at 4; maximum 16 was never set and stays at
		// its default of -1.
		assertEquals( 4, server( 120 ).getApplianceIndex( 8 ) );
		assertEquals( -1, server( 120 ).getApplianceIndex( 16 ) );
		s.setTelnetPort( 2424 );
		s.setTelnetPort( 0 );
		// Setting the port to 0 removes the stored property instead of storing 0.
		assertEquals( 0, server( 120 ).getTelnetPort() );
		assertFalse( ServerPropertiesDb.isPropertyDefined( 120, "TelnetPort" ) );
	}

	@Test
	void applianceSettersAreReadBackByTheirOwnGetters() throws Exception
	{
		List<Setter<ApplianceInfo>> setters = Arrays.asList(
			a -> a.setBrowserURL( "https://10.0.0.1/" ),
			a -> a.setTelnetPort( 2323 ),
			a -> a.setUseDefaultTelnet( false ),
			a -> a.setUseBuiltinTelnet( false ),
			a -> a.setTelnetLoginWindow( true ),
			a -> a.setTelnetApplicationPath( "/usr/bin/telnet" ),
			a -> a.setTelnetCommandLineArgs( "%a %p" ),
			a -> a.setTelnetLaunchCommandWindow( true ) );
		List<Object> values = Arrays.asList( "https://10.0.0.1/", 2323, false, false, true,
			"/usr/bin/telnet", "%a %p", true );
		assertEquals( APPLIANCE_DEFAULTS, applianceValues( appliance( 200 ) ) );
		for ( int i = 0; i < setters.size(); i++ )
		{
			setters.get( i ).set( appliance( 201 + i ) );
			List<Object> expected = new java.util.ArrayList<Object>( APPLIANCE_DEFAULTS );
			expected.set( i, values.get( i ) );
			assertEquals( expected, applianceValues( appliance( 201 + i ) ), "setter " + i );
		}
		// The appliance's browser URL is also visible through AppliancesDb by ID.
		assertEquals( "https://10.0.0.1/", AppliancesDb.getBrowserUrl( 201 ) );
	}

	@Test
	void applianceTelnetPortRemoval() throws Exception
	{
		ApplianceInfo a = appliance( 220 );
		a.setTelnetPort( 2424 );
		a.setTelnetPort( 0 );
		assertEquals( 0, appliance( 220 ).getTelnetPort() );
		assertFalse( AppliancePropertiesDb.isPropertyDefined( 220, "TelnetPort" ) );
	}
}
