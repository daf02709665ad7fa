/*
 * Exercises the appliance property store on the database that TestServices starts. Each property
 * is a row with its own ID, unit ID, name and value, and setting a name again replaces its value.
 * Typed getters without a default throw ExceptionNoValue for a missing property, while those with
 * a default answer the default. The tests share one database, and each uses its own appliance
 * numbers so it does not see the others' rows. The last test drops the table and recreates it.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AppliancePropertiesDbTest
{
	@BeforeAll
	static void startServices() throws Exception
	{
		// Runs once for the class, before any test.
		TestServices.start();
	}

	@Test
	void addTakesTheNextFreeID() throws Exception
	{
		AppliancePropertiesDb.setValue( 1, "First", "a" );
		AppliancePropertiesDb.setValue( 2, "Second", "b" );
		int nFirst = AppliancePropertiesDb.getPropertyList( 1 )[ 0 ].getID();
		PropertyInfo second = AppliancePropertiesDb.getPropertyList( 2 )[ 0 ];
		// A new row takes the next ID after the last one given, for example 41 after 40, even
		// across appliances.
		assertEquals( nFirst + 1, second.getID() );
		assertEquals( 2, second.getUnitId() );
		assertEquals( "Second", second.getName() );
		assertEquals( "b", second.getValue() );
	}

	@Test
	void isPropertyDefinedPerAppliance() throws Exception
	{
		AppliancePropertiesDb.setValue( 3, "Defined", "x" );
		// A property counts as defined only for the appliance and the name it was set under.
		assertTrue( AppliancePropertiesDb.isPropertyDefined( 3, "Defined" ) );
		assertFalse( AppliancePropertiesDb.isPropertyDefined( 4, "Defined" ) );
		assertFalse( AppliancePropertiesDb.isPropertyDefined( 3, "Undefined" ) );
	}

	@Test
	void aValueSetTwiceKeepsTheLast() throws Exception
	{
		// Values holding a single quote are stored and read back unchanged.
		AppliancePropertiesDb.setValue( 5, "Twice", "o'first" );
		AppliancePropertiesDb.setValue( 5, "Twice", "o'second" );
		assertEquals( "o'second", AppliancePropertiesDb.getStringValue( 5, "Twice" ) );
		// The second set updates the row in place instead of adding one.
		assertEquals( 1, AppliancePropertiesDb.getPropertyList( 5 ).length );
	}

	@Test
	void typedValuesWithAndWithoutDefaults() throws Exception
	{
		AppliancePropertiesDb.setValue( 6, "Port", 2323 );
		AppliancePropertiesDb.setValue( 6, "Flag", false );
		assertEquals( 2323, AppliancePropertiesDb.getIntegerValue( 6, "Port" ) );
		assertEquals( 2323, AppliancePropertiesDb.getIntegerValue( 6, "Port", 23 ) );
		assertFalse( AppliancePropertiesDb.getBooleanValue( 6, "Flag" ) );
		assertFalse( AppliancePropertiesDb.getBooleanValue( 6, "Flag", true ) );
		// An int value reads back as its text, and since the value exists the default "x" is
		// ignored.
		assertEquals( "2323", AppliancePropertiesDb.getStringValue( 6, "Port", "x" ) );
	}

	@Test
	void aMissingPropertyAnswersItsDefault() throws Exception
	{
		AppliancePropertiesDb.setValue( 7, "Elsewhere", "7" );
		// The property set on appliance 7 is not visible on appliance 8, so each getter with a
		// default answers it and each without one throws.
		assertEquals( "dflt", AppliancePropertiesDb.getStringValue( 8, "Elsewhere", "dflt" ) );
		assertEquals( 23, AppliancePropertiesDb.getIntegerValue( 8, "Elsewhere", 23 ) );
		assertTrue( AppliancePropertiesDb.getBooleanValue( 8, "Elsewhere", true ) );
		assertThrows( ExceptionNoValue.class, () -> AppliancePropertiesDb.getStringValue( 8, "Elsewhere" ) );
		assertThrows( ExceptionNoValue.class, () -> AppliancePropertiesDb.getIntegerValue( 8, "Elsewhere" ) );
		assertThrows( ExceptionNoValue.class, () -> AppliancePropertiesDb.getBooleanValue( 8, "Elsewhere" ) );
	}

	@Test
	void removeValues() throws Exception
	{
		AppliancePropertiesDb.setValue( 9, "One", "1" );
		AppliancePropertiesDb.setValue( 9, "Two", "2" );
		AppliancePropertiesDb.setValue( 10, "One", "1" );
		AppliancePropertiesDb.removeValue( 9, "One" );
		assertFalse( AppliancePropertiesDb.isPropertyDefined( 9, "One" ) );
		assertTrue( AppliancePropertiesDb.isPropertyDefined( 10, "One" ) );
		// Removing a property that is already gone throws ExceptionRequestFailed, not the
		// ExceptionNoValue the getters throw.
		assertThrows( ExceptionRequestFailed.class, () -> AppliancePropertiesDb.removeValue( 9, "One" ) );
		// This clears only appliance 9, and appliance 10 keeps its property with the same name.
		AppliancePropertiesDb.removeAllValues( 9 );
		assertEquals( 0, AppliancePropertiesDb.getPropertyList( 9 ).length );
		assertTrue( AppliancePropertiesDb.isPropertyDefined( 10, "One" ) );
	}

	@Test
	void propertyListsAllAndByPrefix() throws Exception
	{
		AppliancePropertiesDb.setValue( 11, "TelnetPort", "23" );
		AppliancePropertiesDb.setValue( 11, "BrowserURL", "http://a/" );
		AppliancePropertiesDb.setValue( 11, "TelnetLoginWindow", "true" );
		AppliancePropertiesDb.setValue( 12, "TelnetPort", "24" );
		PropertyInfo[] all = AppliancePropertiesDb.getPropertyList( 11 );
		assertEquals( 3, all.length );
		// The list comes back in the order the properties were set.
		assertEquals( "TelnetPort", all[ 0 ].getName() );
		assertEquals( "BrowserURL", all[ 1 ].getName() );
		assertEquals( "http://a/", all[ 1 ].getValue() );
		// The prefix keeps names starting with "Telnet", here TelnetPort and then
		// TelnetLoginWindow.
		PropertyInfo[] telnet = AppliancePropertiesDb.getPropertyList( 11, "Telnet" );
		assertEquals( 2, telnet.length );
		assertEquals( "TelnetLoginWindow", telnet[ 1 ].getName() );
		// An empty prefix matches nothing rather than everything.
		assertEquals( 0, AppliancePropertiesDb.getPropertyList( 11, "" ).length );
	}

	@Test
	void aPortPropertyUnderAnEscapedPortUnitID() throws Exception
	{
		String sUnitID = Unit.createUnitIdForPort( 14, "path:to\\port" );
		// In the port path a colon becomes backslash-colon and a backslash is doubled, and the
		// result is joined to the appliance number by a colon.
		assertEquals( "14:path\\:to\\\\port", sUnitID );
		assertEquals( "dflt", AppliancePropertiesDb.getPortStringValue( sUnitID, "Speed", "dflt" ) );
		AppliancePropertiesDb.setPortValue( sUnitID, "Speed", "9600" );
		AppliancePropertiesDb.setPortValue( sUnitID, "Speed", "19200" );
		assertEquals( "19200", AppliancePropertiesDb.getPortStringValue( sUnitID, "Speed", "dflt" ) );
		// A port property is stored on the appliance under the escaped path, a colon and the
		// property name.
		assertEquals( "19200", AppliancePropertiesDb.getStringValue( 14, "path\\:to\\\\port:Speed" ) );
		// Setting the port property twice left one row.
		assertEquals( 1, AppliancePropertiesDb.getPropertyList( 14 ).length );
		String sOther = Unit.createUnitIdForPort( 14, "path:to" );
		// A different path that shares the same start does not see the other port's property.
		assertEquals( "dflt", AppliancePropertiesDb.getPortStringValue( sOther, "Speed", "dflt" ) );
	}

	@Test
	void createAppliancePropertiesTable() throws Exception
	{
		DatabaseSession.executeUpdate( "DROP TABLE APPLIANCE_PROPERTIES" );
		// Creating answers true when it made the table and false when the table already exists.
		assertTrue( AppliancePropertiesDb.createAppliancePropertiesTable() );
		assertFalse( AppliancePropertiesDb.createAppliancePropertiesTable() );
		AppliancePropertiesDb.setValue( 13, "AfterCreate", "yes" );
		assertEquals( "yes", AppliancePropertiesDb.getStringValue( 13, "AfterCreate" ) );
		// In a freshly created table the IDs start again at 1.
		assertEquals( 1, AppliancePropertiesDb.getPropertyList( 13 )[ 0 ].getID() );
	}
}
