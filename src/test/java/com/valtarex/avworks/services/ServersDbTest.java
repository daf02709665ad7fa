/*
 * Tests for ServersDb, run against the database that TestServices.start opens once in setUp, so
 * every test method works on the same SERVERS table. Names are kept distinct between methods, and
 * counts are taken relative to a value read first, so rows left by other methods do not change the
 * outcome. Most checks write through ServersDb and read back through ServersDb or a raw COUNT(*)
 * query. createServersTable drops SERVERS and then expects a new, empty table whose first ID is 1.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ServersDbTest
{
	@BeforeAll
	public static void setUp() throws Exception
	{
		TestServices.start();
	}

	/**
	 * Adds a server with ID 0, icon "srv.gif" and cache mode 0, and returns the ID that
	 * ServersDb.add assigns.
	 */
	private static int add( String name, String type ) throws Exception
	{
		return ServersDb.add( new ServerInfo( 0, name, type, "srv.gif", 0 ) );
	}

	/**
	 * Reads the first column of the first row as an int, so it is meant for single-value COUNT(*)
	 * queries.
	 */
	private static int count( String sql ) throws Exception
	{
		return Integer.parseInt( TestServices.query( sql ) );
	}

	@Test
	public void addStoresEveryColumnUnderAUniqueName() throws Exception
	{
		// The count is read first so the before + 3 check holds no matter how many servers earlier
		// tests left.
		int before = ServersDb.getCount();
		ServerInfo info = new ServerInfo( 0, "Alpha", "Linux", "alpha.gif", 0 );
		info.setCustomField( 1, "c1" );
		info.setCustomField( 2, "c2" );
		// The single quote checks that the value is stored and read back without its SQL quoting
		// breaking the insert.
		info.setCustomField( 3, "it's" );
		info.setBrowserURL( "http://alpha" );
		info.setDescription( "desc" );
		info.setContact( "Ann" );
		info.setContactPhone( "555" );
		info.setComment( "note" );
		info.setCredentialsCacheMode( 2 );
		int id = ServersDb.add( info );
		// A new server is expected to take the highest ID in the table.
		assertEquals( ServersDb.getMaxID(), id );

		ServerInfo read = ServersDb.getServerInfo( id );
		assertEquals( "Alpha", read.getName() );
		assertEquals( "Linux", read.getType() );
		assertEquals( "alpha.gif", read.getIcon() );
		assertEquals( "it's", read.getCustomField( 3 ) );
		assertEquals( "c1c2", read.getCustomField( 1 ) + read.getCustomField( 2 ) );
		assertEquals( "http://alpha", read.getBrowserURL() );
		assertEquals( "desc/Ann/555/note", read.getDescription() + "/" + read.getContact() + "/"
				+ read.getContactPhone() + "/" + read.getComment() );
		assertEquals( 2, read.getCredentialsCacheMode() );

		// a name taken by a server, in another case, or by an appliance gets a number
		int second = add( "ALPHA", "Linux" );
		// "ALPHA" matches "Alpha" without regard to case, so the new server is stored under the
		// name with "01" added.
		assertEquals( "ALPHA01", ServersDb.getServerName( second ) );
		// The appliance is inserted directly so its name is taken only in APPLIANCES, and the
		// server named Kvm still gets a number: names are unique across both tables.
		DatabaseSession.executeUpdate( "INSERT INTO APPLIANCES (ID, NAME) VALUES (901, 'Kvm')" );
		assertEquals( "Kvm01", ServersDb.getServerName( add( "Kvm", "Linux" ) ) );
		// Three servers were added here: Alpha, ALPHA01 and Kvm01.
		assertEquals( before + 3, ServersDb.getCount() );

		assertTrue( ServersDb.isNameDefined( "alpha" ) );
		// With an ID, the check skips that server: "alpha" is taken only by id itself, so false,
		// but for second it is taken by id, so true.
		assertFalse( ServersDb.isNameDefined( id, "alpha" ) );
		assertTrue( ServersDb.isNameDefined( second, "alpha" ) );
		assertEquals( second, ServersDb.getServerId( "ALPHA01" ) );
		// An unknown name gives ID 0 instead of an exception, and an unknown ID gives a null name.
		assertEquals( 0, ServersDb.getServerId( "Nobody" ) );
		assertEquals( "desc", ServersDb.getValue( id, "DESCRIPTION" ) );
		assertNull( ServersDb.getServerName( 9999 ) );
	}

	@Test
	public void modifyAndSetters() throws Exception
	{
		int id = add( "Bravo", "Unix" );
		ServerInfo info = ServersDb.getServerInfo( id );
		info.setName( "Bravo2" );
		info.setType( "Windows" );
		info.setComment( "changed" );
		info.setCredentialsCacheMode( 3 );
		// modify writes back the name, type, comment and cache mode changed on the object read
		// above.
		ServersDb.modify( info );
		ServerInfo read = ServersDb.getServerInfo( id );
		assertEquals( "Bravo2/Windows/changed/3", read.getName() + "/" + read.getType() + "/"
				+ read.getComment() + "/" + read.getCredentialsCacheMode() );

		ServersDb.setBrowserUrl( id, "http://bravo" );
		assertEquals( "http://bravo", ServersDb.getBrowserUrl( id ) );
		assertNull( ServersDb.getBrowserUrl( 9999 ) );
		ServersDb.setApplinaceMibIndex( id, 7 );
		// The value is stored in the APPLIANCE_MIB_INDEX column and getValue returns it as the
		// string "7".
		assertEquals( "7", ServersDb.getValue( id, "APPLIANCE_MIB_INDEX" ) );

		int other = add( "Charlie", "Unix" );
		// Setting the mode for one ID leaves other servers at 0, as the check on other shows.
		ServersDb.setCacheMode( id, 5 );
		assertEquals( 5, ServersDb.getServerInfo( id ).getCredentialsCacheMode() );
		assertEquals( 0, ServersDb.getServerInfo( other ).getCredentialsCacheMode() );
		// ID -1 applies the mode to every server, so no row may be left with a different mode.
		ServersDb.setCacheMode( -1, 4 );
		assertEquals( 0, count( "SELECT COUNT(*) FROM SERVERS WHERE CREDENTIALS_CACHE_MODE <> 4" ) );
		// Both setters throw on an ID that has no row instead of doing nothing.
		assertThrows( Exception.class, () -> ServersDb.setCacheMode( 9999, 1 ) );
		assertThrows( Exception.class, () -> ServersDb.setBrowserUrl( 9999, "x" ) );
	}

	@Test
	public void renameOntoATakenName() throws Exception
	{
		int id = add( "Delta", "Unix" );
		add( "Echo", "Unix" );
		// The name is taken without regard to case, and with the flag false the rename is refused
		// and the old name is kept.
		assertFalse( ServersDb.rename( id, "echo", false ) );
		assertEquals( "Delta", ServersDb.getServerName( id ) );
		// With the flag true the taken name gets "01" added and the rename succeeds.
		assertTrue( ServersDb.rename( id, "Echo", true ) );
		assertEquals( "Echo01", ServersDb.getServerName( id ) );
		ServersDb.rename( id, "DELTA" );
		assertEquals( "DELTA", ServersDb.getServerName( id ) );
		// its own name in another case is not taken
		assertTrue( ServersDb.rename( id, "delta", false ) );
		assertEquals( "delta", ServersDb.getServerName( id ) );
	}

	@Test
	public void deleteManyDropsPropertiesAndDisconnectsInterfaces() throws Exception
	{
		// Forty servers, each with one property row whose ID is 1000 + i, so all of them can be
		// counted afterwards.
		int[] ids = new int[ 40 ];
		for ( int i = 0; i < ids.length; i++ )
		{
			ids[ i ] = add( "Many", "Unix" );
			DatabaseSession.executeUpdate( "INSERT INTO SERVER_PROPERTIES (ID, SERVER_ID, NAME, PROP_VALUE) VALUES ("
					+ ( 1000 + i ) + ", " + ids[ i ] + ", 'Address', 'x')" );
		}
		int kept = add( "Kept", "Unix" );
		// Interfaces 801 and 802 are connected with type 1 to servers being deleted; 803 points to
		// a deleted server with type 2; and 804 points with type 1 to the server that is kept.
		DatabaseSession.executeUpdate( "INSERT INTO INTERFACES (ID, APPLIANCE_ID, PORT_NUM, NAME, CONN_TYPE, CONN_ID) VALUES "
				+ "(801, 1, 1, 'p1', 1, " + ids[ 0 ] + "), (802, 1, 2, 'p2', 1, " + ids[ 39 ] + "), "
				+ "(803, 1, 3, 'p3', 2, " + ids[ 39 ] + "), (804, 1, 4, 'p4', 1, " + kept + ")" );

		assertTrue( ServersDb.delete( ids ) );
		assertEquals( 1, count( "SELECT COUNT(*) FROM SERVERS WHERE NAME LIKE 'Many%' OR NAME = 'Kept'" ) );
		assertEquals( 0, count( "SELECT COUNT(*) FROM SERVER_PROPERTIES WHERE ID BETWEEN 1000 AND 1039" ) );
		// Type-1 connections to deleted servers are reset to type 0 and ID 0, while the type-2 row
		// and the row pointing to Kept are left as they were.
		assertEquals( 2, count( "SELECT COUNT(*) FROM INTERFACES WHERE CONN_TYPE = 0 AND CONN_ID = 0 AND ID IN (801, 802)" ) );
		assertEquals( 2, count( "SELECT COUNT(*) FROM INTERFACES WHERE CONN_TYPE <> 0 AND ID IN (803, 804)" ) );
		// Deleting only unknown IDs returns false.
		assertFalse( ServersDb.delete( new int[] { 9999 } ) );
	}

	@Test
	public void listsAndLookups() throws Exception
	{
		int id = add( "Foxtrot", "Solaris" );
		for ( int i = 0; i < 3; i++ )
			add( "Hotel", "Unix" );
		assertEquals( ServersDb.getCount(), ServersDb.getServerList().length ); // more than one batch of three
		ServerInfo[] some = ServersDb.getServerList( "TYPE = 'Solaris'" );
		assertEquals( 1, some.length );
		assertEquals( id, some[ 0 ].getID() );
		// A filter that matches no rows throws ExceptionNoValue instead of returning an empty
		// array.
		assertThrows( ExceptionNoValue.class, () -> ServersDb.getServerList( "TYPE = 'None'" ) );
		// a query that fails is a failure, not an empty list: servers have no ADDRESS column
		assertThrows( ExceptionRequestFailed.class, () -> ServersDb.getServerList( "ADDRESS = '10.0.0.7'" ) );
		assertThrows( ExceptionNoValue.class, () -> ServersDb.getServerInfo( 9999 ) );

		ServersDb.setCacheMode( id, 1 );
		// With cache mode 1, the ID lookup answers for mode 1 but returns null for mode 2.
		assertEquals( id, ServersDb.getServerInfo( id, 1 ).getID() );
		assertNull( ServersDb.getServerInfo( id, 2 ) );
		// The name lookups give this pattern: with mode 1 stored, asking for 0 finds the server
		// and asking for 3 does not; with mode 3 stored, the reverse holds.
		assertEquals( id, ServersDb.getServerInfo( "Foxtrot", 0 ).getID() );
		assertNull( ServersDb.getServerInfo( "Foxtrot", 3 ) );
		ServersDb.setCacheMode( id, 3 );
		assertEquals( id, ServersDb.getServerInfo( "Foxtrot", 3 ).getID() );
		assertNull( ServersDb.getServerInfo( "Foxtrot", 0 ) );
	}

	@Test
	public void createServersTable() throws Exception
	{
		// It returns false while SERVERS exists and true once it has created the table again after
		// the drop.
		assertFalse( ServersDb.createServersTable() );
		DatabaseSession.executeUpdate( "DROP TABLE SERVERS" );
		assertTrue( ServersDb.createServersTable() );
		assertEquals( 0, ServersDb.getCount() );
		// The new table starts its IDs at 1.
		assertEquals( 1, add( "Golf", "Unix" ) );
	}
}
