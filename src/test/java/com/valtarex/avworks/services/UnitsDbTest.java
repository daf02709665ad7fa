/*
 * Tests UnitsDb operations that span the APPLIANCES and SERVERS tables: lists of unique values,
 * counts, renames and deletes of types and custom fields, updates of many units at once, custom
 * folders, and lookup and deletion of units. Services start once, and a stub NMM row with ID 1 is
 * inserted and loaded for the tests that mark appliances as managed by it. Before each test the
 * unit and folder tables are emptied, so IDs and counts start from scratch. Appliances are
 * inserted directly with given IDs; servers go through ServersDb.add, whose IDs must come out as
 * 1, 2, 3, in order.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class UnitsDbTest
{
	@BeforeAll
	public static void startServices() throws Exception
	{
		TestServices.start();
		// Only the NMM row is inserted; NmmDb.loadNmms is then called so the NMM can be used in
		// this run.
		DatabaseSession.executeUpdate( "INSERT INTO NMMS (ID, NAME, JAR, CLASS, PRIORITY) VALUES (1, 'stub', 'nmm.jar', 'com.valtarex.avworks.stubs.StubNmm', 50)" );
		NmmDb.loadNmms( null );
	}

	@BeforeEach
	public void clearUnits() throws Exception
	{
		// The folder-mapping tables are emptied along with the units, so no mapping points at a
		// removed unit.
		String[] tables = { "APPLIANCES", "SERVERS", "CUSTOM_FOLDERS", "APPLIANCE_CUSTOM_FOLDERS", "SERVER_CUSTOM_FOLDERS" };
		for ( String table : tables )
		{
			DatabaseSession.executeUpdate( "DELETE FROM " + table );
		}
	}

	private static void appliance( int id, String type, String cf1, String cf2, String cf3 ) throws Exception
	{
		// Values pass through SqlCmd.quote, and NMM_ID is 0, so these appliances are tied to no
		// loaded NMM unless a test updates them.
		DatabaseSession.executeUpdate( "INSERT INTO APPLIANCES (ID, NAME, TYPE, NMM_ID, CUSTOM_FIELD1, CUSTOM_FIELD2, CUSTOM_FIELD3) VALUES ("
			+ id + ", 'a" + id + "', " + SqlCmd.quote( type ) + ", 0, " + SqlCmd.quote( cf1 ) + ", "
			+ SqlCmd.quote( cf2 ) + ", " + SqlCmd.quote( cf3 ) + ")" );
	}

	private static void server( int id, String type, String cf1, String cf2, String cf3 ) throws Exception
	{
		ServerInfo info = new ServerInfo( 0, "s" + id, type, null, 0 );
		info.setCustomField1( cf1 );
		info.setCustomField2( cf2 );
		info.setCustomField3( cf3 );
		// The check fails if the database does not hand out server IDs in the expected order after
		// the tables were emptied.
		assertEquals( id, ServersDb.add( info ) );
	}

	private static int count( String sql ) throws Exception
	{
		return Integer.parseInt( TestServices.query( sql ) );
	}

	@Test
	public void listsUniqueValuesOfBothTables() throws Exception
	{
		for ( int i = 1; i <= 4; i++ )
		{
			// For i = 1..4 the types alternate Serial, KVM, Serial, KVM; custom field 1 alternates
			// "Site 1" and "Site 0"; and only appliance 1 has "Row 1".
			appliance( i, i % 2 == 0 ? "KVM" : "Serial", "Site " + i % 2, i == 1 ? "Row 1" : null, null );
		}
		appliance( 5, "KVM", null, null, "x" );
		server( 1, "Linux", "site 1", "Row 2", "y" );
		server( 2, "Windows", "Lab", "Row 3", "" );

		assertArrayEquals( new String[] { "KVM", "Serial" }, UnitsDb.getUniqueApplianceTypes() );
		assertArrayEquals( new String[] { "Linux", "Windows" }, UnitsDb.getUniqueServerTypes() );
		// Server 1's "site 1" adds no entry next to "Site 1", so values differing only in case are
		// listed once, and the result is sorted.
		assertArrayEquals( new String[] { "Lab", "Site 0", "Site 1" }, UnitsDb.getUniqueCustomField1Values() );
		// Server 1's "Row 2" belongs to "site 1" in lower case and is not listed under "Site 1".
		assertArrayEquals( new String[] { "Row 1" }, UnitsDb.getUniqueCustomField2Values( "Site 1" ) );
		assertArrayEquals( new String[] { "Row 1", "Row 2", "Row 3" }, UnitsDb.getUniqueCustomField2Values() );
		// Null and the empty custom field 3 are left out, leaving only "x" and "y".
		assertArrayEquals( new String[] { "x", "y" }, UnitsDb.getUniqueCustomField3Values() );
		// An empty value for custom field 1 throws instead of matching rows.
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.getUniqueCustomField2Values( "" ) );
	}

	@Test
	public void countsRenamesAndDeletesTypesAndCustomFields() throws Exception
	{
		appliance( 1, "KVM", "Lab", "Row 1", null );
		appliance( 2, "KVM", "Lab", "Row 2", null );
		appliance( 3, "Serial", "Office", "Row 1", null );
		server( 1, "Linux", "Lab", "Row 1", null );
		server( 2, "Linux", "Office", null, null );
		server( 3, "Windows", null, null, null );

		assertEquals( 2, UnitsDb.getApplianceTypeCount() );
		assertEquals( 2, UnitsDb.getServerTypeCount() );
		assertEquals( 2, UnitsDb.getServerCountForServerType( "Linux" ) );
		// "Lab" counts appliances 1 and 2 plus server 1 (3), and "Lab"/"Row 1" counts appliance 1
		// and server 1 (2).
		assertEquals( 3, UnitsDb.getUnitCountForCustomField1Value( "Lab" ) );
		assertEquals( 2, UnitsDb.getUnitCountForCustomField2Value( "Lab", "Row 1" ) );

		UnitsDb.renameServerType( "Linux", "Unix" );
		assertEquals( 2, UnitsDb.getServerCountForServerType( "Unix" ) );
		// "Office" is held by appliance 3 and server 2, so both move to "Home".
		UnitsDb.renameCustomField1( "Office", "Home" );
		assertEquals( 2, UnitsDb.getUnitCountForCustomField1Value( "Home" ) );
		// The rename applies only within "Lab", so appliance 3's "Row 1" under "Home" keeps its
		// name.
		UnitsDb.renameCustomField2( "Lab", "Row 1", "Row 9" );
		assertEquals( 2, UnitsDb.getUnitCountForCustomField2Value( "Lab", "Row 9" ) );
		assertEquals( 1, UnitsDb.getUnitCountForCustomField2Value( "Home", "Row 1" ) );

		// Returns the two units cleared (appliance 1 and server 1), leaving "Row 2" as the only
		// value under "Lab".
		assertEquals( 2, UnitsDb.deleteCustomField2Value( "Lab", "Row 9" ) );
		assertArrayEquals( new String[] { "Row 2" }, UnitsDb.getUniqueCustomField2Values( "Lab" ) );
		// Deleting "Home" also clears appliance 3's "Row 1" under it, so "Row 2" is the only
		// custom field 2 value left anywhere.
		assertEquals( 2, UnitsDb.deleteCustomField1Value( "Home" ) );
		assertArrayEquals( new String[] { "Lab" }, UnitsDb.getUniqueCustomField1Values() );
		assertArrayEquals( new String[] { "Row 2" }, UnitsDb.getUniqueCustomField2Values() );
		// Returns 1 for the one Windows server, after which only one server type is counted.
		assertEquals( 1, UnitsDb.deleteServerType( "Windows" ) );
		assertEquals( 1, UnitsDb.getServerTypeCount() );
		// An empty type and a null new name throw ExceptionRequestFailed.
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.deleteServerType( "" ) );
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.renameCustomField1( "Lab", null ) );

		appliance( 4, "Legacy", "Lab", "Row Q", null );
		// Appliance 4 is unmanaged, so it is left out of the units, the count and the "Lab" values
		// below even though it holds "Lab" and "Row Q".
		DatabaseSession.executeUpdate( "UPDATE APPLIANCES SET MANAGED = FALSE WHERE ID = 4" );
		assertEquals( 3, UnitsDb.getCustomField1Units( "Lab" ).length );
		assertEquals( 3, UnitsDb.getUnitCountForCustomField1Value( "Lab" ) );
		assertEquals( 0, UnitsDb.getUnitCountForCustomField2Value( "Lab", "Row Q" ) );
		assertArrayEquals( new String[] { "Row 2" }, UnitsDb.getUniqueCustomField2Values( "Lab" ) );
	}

	@Test
	public void setsCustomFieldsInBatches() throws Exception
	{
		// Even slots hold appliances and odd slots hold servers with the same IDs 1..30, so each
		// call updates both tables.
		UnitInfo[] units = new UnitInfo[ 60 ];
		for ( int i = 1; i <= 30; i++ )
		{
			appliance( i, "KVM", null, null, null );
			server( i, "Linux", null, null, null );
			units[ 2 * i - 2 ] = new ApplianceInfo( i, "KVM", "a" + i, 0, null, null, null, null, 0, false );
			units[ 2 * i - 1 ] = new ServerInfo( i, "s" + i, "Linux", null, 0 );
		}
		// Appliance 31 already holds "Lab" and is not in the array, which makes the count 60 + 1 =
		// 61.
		appliance( 31, "KVM", "Lab", null, null );

		UnitsDb.setCustomField1( units, "Lab" );
		assertEquals( 61, UnitsDb.getUnitCountForCustomField1Value( "Lab" ) );
		UnitsDb.setCustomField1AndCustomField2( units, "Site", "Row 1" );
		assertEquals( 60, UnitsDb.getUnitCountForCustomField2Value( "Site", "Row 1" ) );
		// The UnitInfo objects passed in are updated as well: slot 59 is server 30.
		assertEquals( "Row 1", units[ 59 ].getCustomField( 2 ) );
		UnitsDb.setCustomField3( units, "C3" );
		assertEquals( 30, count( "SELECT COUNT(*) FROM SERVERS WHERE CUSTOM_FIELD3 = 'C3'" ) );
		assertEquals( 30, count( "SELECT COUNT(*) FROM APPLIANCES WHERE CUSTOM_FIELD3 = 'C3'" ) );
		// An empty array throws instead of doing nothing.
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.setCustomField3( new UnitInfo[ 0 ], "C3" ) );
	}

	@Test
	public void handlesUnitsInFolders() throws Exception
	{
		// Parent 0 makes Lab a top-level folder; Rack and Bench are created under it.
		int lab = CustomFoldersDb.add( 0, "Lab" );
		int rack = CustomFoldersDb.add( lab, "Rack" );
		CustomFoldersDb.add( lab, "Bench" );
		UnitInfo[] units = new UnitInfo[ 30 ];
		for ( int i = 1; i <= 30; i++ )
		{
			appliance( i, "KVM", null, null, null );
			CustomFoldersDb.mapAppliance( rack, i );
			units[ i - 1 ] = new ApplianceInfo( i, "KVM", "a" + i, 0, null, null, null, null, 0, false );
		}
		appliance( 31, "KVM", null, null, null );
		CustomFoldersDb.mapAppliance( lab, 31 );

		// Each row is a name followed by the folder ID as text. Row order is not fixed, so the
		// Rack row is found by its name.
		String[][] children = UnitsDb.getChildFoldersOfParent( "Lab" );
		assertEquals( 2, children.length );
		assertEquals( "Rack", children[ children[ 0 ][ 0 ].equals( "Rack" ) ? 0 : 1 ][ 0 ] );
		assertEquals( Integer.toString( rack ), children[ children[ 0 ][ 0 ].equals( "Rack" ) ? 0 : 1 ][ 1 ] );
		assertEquals( 30, UnitsDb.getUnitCountForFolder( "Rack" ) );
		assertEquals( 30, UnitsDb.getUnitsInFolder( "Rack" ).length );
		assertEquals( "Lab", UnitsDb.getParentFolder( "Rack" ) );

		UnitsDb.renameFolder( "Rack", "Shelf" );
		// The rename must have taken effect, since removal uses the new name.
		UnitsDb.removeFromFolder( units, "Shelf" );
		assertEquals( 0, UnitsDb.getUnitCountForFolder( "Shelf" ) );
		// Appliance 31 is mapped to Lab itself, so Lab still holds one unit after Shelf is
		// emptied.
		assertEquals( 1, UnitsDb.getUnitsInFolder( "Lab" ).length );
		// deleteFolder takes the folder ID as text and also removes the child folders, leaving no
		// folders at all.
		UnitsDb.deleteFolder( Integer.toString( lab ) );
		assertEquals( 0, CustomFoldersDb.getCount() );
		assertEquals( 0, UnitsDb.getUnitCountForFolder( "Lab" ) );
		// Deleting the same ID again, or asking for the parent of a folder that no longer exists,
		// throws.
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.deleteFolder( Integer.toString( lab ) ) );
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.getParentFolder( "Lab" ) );
	}

	@Test
	public void selectsNamesAndDeletesUnits() throws Exception
	{
		appliance( 1, "KVM", "Lab", "Row 1", null );
		appliance( 2, "Serial", "Lab", null, null );
		appliance( 3, "KVM", "Lab", null, null );
		// Every appliance is given NMM 1, and only appliance 3 is marked unmanaged.
		DatabaseSession.executeUpdate( "UPDATE APPLIANCES SET NMM_ID = 1, MANAGED = (ID <> 3)" );
		server( 1, "Linux", "Lab", "Row 1", null );
		server( 2, "Windows", null, null, null );
		// Server 1 is mapped to folder ID 4 so the delete below can be seen to remove the row from
		// SERVER_CUSTOM_FOLDERS.
		CustomFoldersDb.mapServer( 4, 1 );

		assertEquals( "a1", UnitsDb.getApplianceList( "KVM" )[ 0 ].getName() );
		// Only a1 is listed for KVM because a3 is unmanaged; with a null type both managed
		// appliances are listed.
		assertEquals( 1, UnitsDb.getApplianceList( "KVM" ).length );
		assertEquals( 2, UnitsDb.getApplianceList( null ).length );
		assertEquals( "s1", UnitsDb.getServerList( "Linux" )[ 0 ].getName() );
		// An empty type lists every server, while an unknown type gives an empty array instead of
		// throwing.
		assertEquals( 2, UnitsDb.getServerList( "" ).length );
		assertEquals( 0, UnitsDb.getServerList( "None" ).length );
		assertEquals( 3, UnitsDb.getCustomField1Units( "Lab" ).length );
		// "Lab"/"Row 1" holds appliance 1 and server 1.
		assertEquals( 2, UnitsDb.getCustomField2Units( "Lab", "Row 1" ).length );
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.getCustomField2Units( "Lab", "" ) );
		assertEquals( "a3", UnitsDb.getUnitName( 3, "appliance" ) );
		assertEquals( "s2", UnitsDb.getUnitName( 2, "server" ) );
		// The "port" unit type and an unknown server ID both throw.
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.getUnitName( 1, "port" ) );
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.getUnitName( 9, "server" ) );

		LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
		// The listener records event ID and array length for events 6 and 8, so each fired event
		// can be told apart.
		AVWorksEventBroadcaster.addListener( ( data, id ) -> events.add( id + ":" + ( (UnitInfo[]) data ).length ), new int[] { 6, 8 } );
		UnitInfo[] all = UnitsDb.getAllUnits();
		// Two managed appliances plus two servers; unmanaged appliance 3 is not returned.
		assertEquals( 4, all.length );
		UnitsDb.deleteUnits( all, false );
		AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
		// Each fire call delivers the two units of its kind deleted above, to the listener
		// registered for that event.
		assertEquals( "8:2", events.poll( 5, TimeUnit.SECONDS ) );
		AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
		assertEquals( "6:2", events.poll( 5, TimeUnit.SECONDS ) );
		assertEquals( 0, count( "SELECT COUNT(*) FROM SERVERS" ) + count( "SELECT COUNT(*) FROM SERVER_CUSTOM_FOLDERS" ) );
		// Only unmanaged appliance 3 was not passed in, so it is the one row left.
		assertEquals( 1, count( "SELECT COUNT(*) FROM APPLIANCES" ) );

		UnitInfo[] unmanaged = { new ApplianceInfo( 3, "KVM", "a3", 0, null, null, null, null, 9, false ) };
		// Deleting the unmanaged appliance through deleteAppliances throws, and so does deleting
		// an empty array of servers.
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.deleteAppliances( unmanaged, false ) );
		assertThrows( ExceptionRequestFailed.class, () -> UnitsDb.deleteServers( new UnitInfo[ 0 ] ) );
	}
}
