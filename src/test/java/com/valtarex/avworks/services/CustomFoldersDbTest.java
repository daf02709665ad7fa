/*
 * Tests CustomFoldersDb: a tree of named folders where parent 0 is the top level, plus maps from
 * folders to appliance and server IDs. Names match without regard to case, and only under the
 * given parent. delete with true also removes the folder's children and maps; with false, its
 * children survive at the top level. Tests share one table and count only what they add, except
 * createsFolderTablesOnce, which starts from empty tables.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CustomFoldersDbTest
{
	@BeforeAll
	public static void startServices() throws Exception
	{
		TestServices.start();
	}

	@Test
	public void addsFoldersAndChecksNames() throws Exception
	{
		int top = CustomFoldersDb.add( 0, "Lab" );
		int child = CustomFoldersDb.add( top, "Rack 1" );
		// IDs are handed out in sequence, so a folder added right after another gets the next ID.
		assertEquals( top + 1, child );
		assertEquals( child, CustomFoldersDb.getMaxID() );
		// The count is at least 2, since other tests may already have added folders.
		assertTrue( CustomFoldersDb.getCount() >= 2 );
		// Case is ignored: "LAB" and "rack 1" find the folders named Lab and Rack 1.
		assertTrue( CustomFoldersDb.isNameDefined( 0, "LAB" ) );
		assertTrue( CustomFoldersDb.isNameDefined( top, 0, "rack 1" ) );
		// Rack 1 lives under top, not at the top level.
		assertFalse( CustomFoldersDb.isNameDefined( 0, "Rack 1" ) );
		assertThrows( ExceptionRequestFailed.class, () -> CustomFoldersDb.isNameDefined( 0, "" ) );
		assertThrows( ExceptionRequestFailed.class, () -> CustomFoldersDb.add( 0, null ) );
	}

	@Test
	public void mapsAndUnmapsUnits() throws Exception
	{
		int folder = CustomFoldersDb.add( 0, "Maps" );
		CustomFoldersDb.mapAppliance( folder, 5 );
		CustomFoldersDb.mapServer( folder, 5 );
		assertTrue( CustomFoldersDb.isApplianceMapDefined( folder, 5 ) );
		assertFalse( CustomFoldersDb.isApplianceMapDefined( folder, 6 ) );
		// Mapping the same pair twice fails; further down, unmapping a pair that is not mapped
		// fails with ExceptionNoValue.
		assertThrows( ExceptionAlreadyExists.class, () -> CustomFoldersDb.mapAppliance( folder, 5 ) );
		assertThrows( ExceptionAlreadyExists.class, () -> CustomFoldersDb.mapServer( folder, 5 ) );
		CustomFoldersDb.unmapAppliance( folder, 5 );
		CustomFoldersDb.unmapServer( folder, 5 );
		assertFalse( CustomFoldersDb.isServerMapDefined( folder, 5 ) );
		assertThrows( ExceptionNoValue.class, () -> CustomFoldersDb.unmapAppliance( folder, 5 ) );
		assertThrows( ExceptionNoValue.class, () -> CustomFoldersDb.unmapServer( folder, 5 ) );
	}

	@Test
	public void deletesFoldersWithMapsAndChildren() throws Exception
	{
		int kept = CustomFoldersDb.add( 0, "Keep" );
		int keptChild = CustomFoldersDb.add( kept, "Moved" );
		int gone = CustomFoldersDb.add( 0, "Gone" );
		int goneChild = CustomFoldersDb.add( gone, "Gone too" );
		CustomFoldersDb.mapAppliance( gone, 7 );
		CustomFoldersDb.mapServer( gone, 8 );

		assertTrue( CustomFoldersDb.delete( kept, false ) );
		// The child of the folder deleted with false is now found at the top level.
		assertTrue( CustomFoldersDb.isNameDefined( 0, "Moved" ) );
		assertTrue( CustomFoldersDb.delete( gone, true ) );
		assertFalse( CustomFoldersDb.isNameDefined( gone, 0, "Gone too" ) );
		assertFalse( CustomFoldersDb.isApplianceMapDefined( gone, 7 ) );
		assertFalse( CustomFoldersDb.isServerMapDefined( gone, 8 ) );
		// goneChild went with its parent, so deleting it again answers false instead of throwing.
		assertFalse( CustomFoldersDb.delete( goneChild, false ) );
		assertTrue( CustomFoldersDb.delete( keptChild, false ) );
	}

	@Test
	public void createsFolderTablesOnce() throws Exception
	{
		DatabaseSession.executeUpdate( "DROP TABLE SERVER_CUSTOM_FOLDERS" );
		DatabaseSession.executeUpdate( "DROP TABLE APPLIANCE_CUSTOM_FOLDERS" );
		DatabaseSession.executeUpdate( "DROP TABLE CUSTOM_FOLDERS" );
		assertTrue( CustomFoldersDb.createFolderTables() );
		assertEquals( 0, CustomFoldersDb.getCount() );
		assertFalse( CustomFoldersDb.createFolderTables() );
		// Folder 1 does not exist after the drop, yet mapServer accepts it.
		CustomFoldersDb.mapServer( 1, 2 );
		assertTrue( CustomFoldersDb.isServerMapDefined( 1, 2 ) );
	}
}
