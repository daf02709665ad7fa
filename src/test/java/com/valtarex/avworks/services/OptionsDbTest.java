/*
 * Tests OptionsDb, a table of named values with typed getters. setValue adds a missing option or
 * replaces its value, keeping one row per name. Getters with a default answer it for a missing
 * option; those without one throw ExceptionNoValue. Tests use distinct names, so they do not
 * depend on each other, even after createOptionsTable drops and recreates the table.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class OptionsDbTest
{
	@BeforeAll
	static void startServices() throws Exception
	{
		TestServices.start();
	}

	@Test
	void addsAMissingOptionAndTellsItIsDefined() throws Exception
	{
		assertFalse( OptionsDb.isOptionDefined( "Added" ) );
		// The apostrophe shows that such values are stored and read back intact.
		OptionsDb.setValue( "Added", "it's here" );
		assertTrue( OptionsDb.isOptionDefined( "Added" ) );
		assertEquals( "it's here", OptionsDb.getStringValue( "Added" ) );
	}

	@Test
	void aValueSetTwiceKeepsTheLastAndOneRow() throws Exception
	{
		OptionsDb.setValue( "Twice", "first" );
		OptionsDb.setValue( "Twice", "second" );
		// Setting the same value again still leaves a single row.
		OptionsDb.setValue( "Twice", "second" );
		assertEquals( "second", OptionsDb.getStringValue( "Twice" ) );
		OptionInfo[] list = OptionsDb.getOptionList( "Twice" );
		assertEquals( 1, list.length );
		assertEquals( "Twice", list[ 0 ].getName() );
		assertEquals( "second", list[ 0 ].getValue() );
	}

	@Test
	void integerAndBooleanValues() throws Exception
	{
		OptionsDb.setValue( "IntOption", 42 );
		OptionsDb.setValue( "BoolOption", true );
		assertEquals( 42, OptionsDb.getIntegerValue( "IntOption" ) );
		assertEquals( 42, OptionsDb.getIntegerValue( "IntOption", 7 ) );
		assertTrue( OptionsDb.getBooleanValue( "BoolOption" ) );
		assertTrue( OptionsDb.getBooleanValue( "BoolOption", false ) );
		OptionsDb.setValue( "BoolOption", false );
		assertFalse( OptionsDb.getBooleanValue( "BoolOption", true ) );
	}

	@Test
	void aMissingOptionAnswersItsDefault() throws Exception
	{
		assertEquals( "dflt", OptionsDb.getStringValue( "Missing", "dflt" ) );
		// A null default is answered as null.
		assertNull( OptionsDb.getStringValue( "Missing", null ) );
		assertEquals( 23, OptionsDb.getIntegerValue( "Missing", 23 ) );
		assertTrue( OptionsDb.getBooleanValue( "Missing", true ) );
		assertFalse( OptionsDb.getBooleanValue( "Missing", false ) );
		assertThrows( ExceptionNoValue.class, () -> OptionsDb.getStringValue( "Missing" ) );
		assertThrows( ExceptionNoValue.class, () -> OptionsDb.getIntegerValue( "Missing" ) );
		assertThrows( ExceptionNoValue.class, () -> OptionsDb.getBooleanValue( "Missing" ) );
	}

	@Test
	void removeValue() throws Exception
	{
		OptionsDb.setValue( "Removed", "x" );
		OptionsDb.removeValue( "Removed" );
		assertFalse( OptionsDb.isOptionDefined( "Removed" ) );
		assertEquals( "gone", OptionsDb.getStringValue( "Removed", "gone" ) );
		// Removing an option that is not there fails instead of being ignored.
		assertThrows( ExceptionRequestFailed.class, () -> OptionsDb.removeValue( "Removed" ) );
	}

	@Test
	void optionListByAttributeMask() throws Exception
	{
		OptionsDb.setValue( "ListB", "2" );
		OptionsDb.setValue( "ListA", "1" );
		OptionsDb.setValue( "OtherList", "3" );
		// The % in the mask matches any rest of the name, so List% finds ListA and ListB but not
		// OtherList.
		OptionInfo[] list = OptionsDb.getOptionList( "List%" );
		assertEquals( 2, list.length );
		assertEquals( "ListB", list[ 0 ].getName() );
		assertEquals( "2", list[ 0 ].getValue() );
		assertEquals( "ListA", list[ 1 ].getName() );
		// Results come in ID order, not name order: ListB was set first.
		assertTrue( list[ 0 ].getID() < list[ 1 ].getID() );
		// An empty mask matches nothing.
		assertEquals( 0, OptionsDb.getOptionList( "" ).length );
	}

	@Test
	void createOptionsTable() throws Exception
	{
		DatabaseSession.executeUpdate( "DROP TABLE OPTIONS" );
		assertTrue( OptionsDb.createOptionsTable() );
		// Answers true only when the table was created; a second call finds the table and answers
		// false.
		assertFalse( OptionsDb.createOptionsTable() );
		OptionsDb.setValue( "AfterCreate", "yes" );
		assertEquals( "yes", OptionsDb.getStringValue( "AfterCreate" ) );
	}
}
