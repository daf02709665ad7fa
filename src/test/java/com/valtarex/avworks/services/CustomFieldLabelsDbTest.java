/*
 * Tests CustomFieldLabelsDb, which keeps a singular and a plural label per field number. Numbers 1
 * to 3 answer a default label while undefined; any other number needs a stored row. Each test uses
 * its own numbers, so test order and the table drop in createCustomFieldLabelsTable do not disturb
 * the others.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CustomFieldLabelsDbTest
{
	@BeforeAll
	static void startServices() throws Exception
	{
		TestServices.start();
	}

	@Test
	void theDefaultLabelsComeFromTheBundle() throws Exception
	{
		for ( int i = 1; i <= 3; i++ )
		{
			assertFalse( CustomFieldLabelsDb.isLabelDefined( i ) );
			assertEquals( "Custom Field " + i, CustomFieldLabelsDb.getSingular( i ) );
			assertEquals( "Custom Field " + i, CustomFieldLabelsDb.getPlural( i ) );
		}
		// Number 4 has no default and no row, so both lookups fail.
		assertThrows( ExceptionRequestFailed.class, () -> CustomFieldLabelsDb.getSingular( 4 ) );
		assertThrows( ExceptionRequestFailed.class, () -> CustomFieldLabelsDb.getPlural( 4 ) );
	}

	@Test
	void addAndIsLabelDefined() throws Exception
	{
		CustomFieldLabelsDb.add( 10, "Rack", "Racks" );
		assertTrue( CustomFieldLabelsDb.isLabelDefined( 10 ) );
		assertEquals( "Rack", CustomFieldLabelsDb.getSingular( 10 ) );
		assertEquals( "Racks", CustomFieldLabelsDb.getPlural( 10 ) );
		// add refuses a number already stored, and it refuses a null singular.
		assertThrows( ExceptionRequestFailed.class, () -> CustomFieldLabelsDb.add( 10, "Row", "Rows" ) );
		assertThrows( ExceptionRequestFailed.class, () -> CustomFieldLabelsDb.add( 11, null, "Rows" ) );
	}

	@Test
	void setSingularAndPlural() throws Exception
	{
		// setSingular creates the row when the number is new; setPlural on 21 does the same
		// further down.
		CustomFieldLabelsDb.setSingular( 20, "Building" );
		assertTrue( CustomFieldLabelsDb.isLabelDefined( 20 ) );
		CustomFieldLabelsDb.setPlural( 20, "Buildings" );
		// A value with an apostrophe reads back unchanged.
		CustomFieldLabelsDb.setSingular( 20, "Site's building" );
		assertEquals( "Site's building", CustomFieldLabelsDb.getSingular( 20 ) );
		assertEquals( "Buildings", CustomFieldLabelsDb.getPlural( 20 ) );
		CustomFieldLabelsDb.setPlural( 21, "Floors" );
		assertEquals( "Floors", CustomFieldLabelsDb.getPlural( 21 ) );
		assertThrows( ExceptionRequestFailed.class, () -> CustomFieldLabelsDb.setSingular( 20, null ) );
	}

	@Test
	void createCustomFieldLabelsTable() throws Exception
	{
		DatabaseSession.executeUpdate( "DROP TABLE CUSTOM_FIELD_LABELS" );
		// Answers true only when the table was created, and false when it already exists.
		assertTrue( CustomFieldLabelsDb.createCustomFieldLabelsTable() );
		assertFalse( CustomFieldLabelsDb.createCustomFieldLabelsTable() );
		CustomFieldLabelsDb.add( 30, "Cage", "Cages" );
		assertEquals( "Cages", CustomFieldLabelsDb.getPlural( 30 ) );
	}
}
