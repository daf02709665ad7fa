/*
 * Tests ServerPropertiesDb, which keeps named values per server ID. setValue adds or replaces,
 * keeping one row per server and name. Getters with a default answer it when the server has no
 * such property; those without one throw ExceptionNoValue. IDs come from one sequence over all
 * servers, and getPropertyList matches names that contain the given text. Each test uses its own
 * server IDs, so the tests do not depend on each other.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ServerPropertiesDbTest
{
	@BeforeAll
	static void startServices() throws Exception
	{
		TestServices.start();
	}

	@Test
	void addTakesTheNextFreeID() throws Exception
	{
		ServerPropertiesDb.setValue( 1, "First", "a" );
		ServerPropertiesDb.setValue( 2, "Second", "b" );
		int nFirst = ServerPropertiesDb.getPropertyList( 1, "First" )[ 0 ].getID();
		PropertyInfo second = ServerPropertiesDb.getPropertyList( 2, "Second" )[ 0 ];
		// IDs are not per server: the row for server 2 takes the ID after server 1's row.
		assertEquals( nFirst + 1, second.getID() );
		assertEquals( 2, second.getUnitId() );
		assertEquals( "Second", second.getName() );
		assertEquals( "b", second.getValue() );
	}

	@Test
	void isPropertyDefinedPerServer() throws Exception
	{
		ServerPropertiesDb.setValue( 3, "Defined", "x" );
		assertTrue( ServerPropertiesDb.isPropertyDefined( 3, "Defined" ) );
		assertFalse( ServerPropertiesDb.isPropertyDefined( 4, "Defined" ) );
		assertFalse( ServerPropertiesDb.isPropertyDefined( 3, "Undefined" ) );
	}

	@Test
	void aValueSetTwiceKeepsTheLast() throws Exception
	{
		// A value with an apostrophe is replaced in place, still as one row.
		ServerPropertiesDb.setValue( 5, "Twice", "o'first" );
		ServerPropertiesDb.setValue( 5, "Twice", "o'second" );
		assertEquals( "o'second", ServerPropertiesDb.getStringValue( 5, "Twice" ) );
		assertEquals( 1, ServerPropertiesDb.getPropertyList( 5, "Twice" ).length );
	}

	@Test
	void typedValuesWithAndWithoutDefaults() throws Exception
	{
		ServerPropertiesDb.setValue( 6, "Port", 2323 );
		ServerPropertiesDb.setValue( 6, "Flag", false );
		assertEquals( 2323, ServerPropertiesDb.getIntegerValue( 6, "Port" ) );
		assertEquals( 2323, ServerPropertiesDb.getIntegerValue( 6, "Port", 23 ) );
		assertFalse( ServerPropertiesDb.getBooleanValue( 6, "Flag" ) );
		assertFalse( ServerPropertiesDb.getBooleanValue( 6, "Flag", true ) );
		// An integer that was set reads back as its text.
		assertEquals( "2323", ServerPropertiesDb.getStringValue( 6, "Port", "x" ) );
	}

	@Test
	void aMissingPropertyAnswersItsDefault() throws Exception
	{
		ServerPropertiesDb.setValue( 7, "Elsewhere", "7" );
		// A property set on server 7 is not seen for server 8.
		assertEquals( "dflt", ServerPropertiesDb.getStringValue( 8, "Elsewhere", "dflt" ) );
		assertEquals( 23, ServerPropertiesDb.getIntegerValue( 8, "Elsewhere", 23 ) );
		assertTrue( ServerPropertiesDb.getBooleanValue( 8, "Elsewhere", true ) );
		assertThrows( ExceptionNoValue.class, () -> ServerPropertiesDb.getStringValue( 8, "Elsewhere" ) );
		assertThrows( ExceptionNoValue.class, () -> ServerPropertiesDb.getIntegerValue( 8, "Elsewhere" ) );
		assertThrows( ExceptionNoValue.class, () -> ServerPropertiesDb.getBooleanValue( 8, "Elsewhere" ) );
	}

	@Test
	void removeValues() throws Exception
	{
		ServerPropertiesDb.setValue( 9, "One", "1" );
		ServerPropertiesDb.setValue( 9, "Two", "2" );
		ServerPropertiesDb.setValue( 9, "Three", "3" );
		ServerPropertiesDb.setValue( 10, "One", "1" );
		ServerPropertiesDb.removeValue( 9, "One" );
		assertFalse( ServerPropertiesDb.isPropertyDefined( 9, "One" ) );
		assertTrue( ServerPropertiesDb.isPropertyDefined( 10, "One" ) );
		// removeValue fails when the property is absent; removeExistingValue, just below, does not
		// fail, and it removes the property when present.
		assertThrows( ExceptionRequestFailed.class, () -> ServerPropertiesDb.removeValue( 9, "One" ) );
		ServerPropertiesDb.removeExistingValue( 9, "One" );
		ServerPropertiesDb.removeExistingValue( 9, "Two" );
		assertFalse( ServerPropertiesDb.isPropertyDefined( 9, "Two" ) );
		// removeAllValues clears only server 9 and leaves server 10's property.
		ServerPropertiesDb.removeAllValues( 9 );
		assertFalse( ServerPropertiesDb.isPropertyDefined( 9, "Three" ) );
		assertTrue( ServerPropertiesDb.isPropertyDefined( 10, "One" ) );
	}

	@Test
	void propertyListByText() throws Exception
	{
		ServerPropertiesDb.setValue( 11, "TelnetPort", "23" );
		ServerPropertiesDb.setValue( 11, "Address", "10.1.1.1" );
		ServerPropertiesDb.setValue( 11, "UseBuiltinTelnet", "true" );
		ServerPropertiesDb.setValue( 12, "TelnetPort", "24" );
		// "Telnet" also matches inside a name, so UseBuiltinTelnet is found; Address is not, and
		// neither is server 12's property.
		PropertyInfo[] list = ServerPropertiesDb.getPropertyList( 11, "Telnet" );
		assertEquals( 2, list.length );
		assertEquals( "TelnetPort", list[ 0 ].getName() );
		assertEquals( "23", list[ 0 ].getValue() );
		assertEquals( "UseBuiltinTelnet", list[ 1 ].getName() );
		// Empty text matches nothing.
		assertEquals( 0, ServerPropertiesDb.getPropertyList( 11, "" ).length );
	}

	@Test
	void createServerPropertiesTable() throws Exception
	{
		DatabaseSession.executeUpdate( "DROP TABLE SERVER_PROPERTIES" );
		assertTrue( ServerPropertiesDb.createServerPropertiesTable() );
		assertFalse( ServerPropertiesDb.createServerPropertiesTable() );
		ServerPropertiesDb.setValue( 13, "AfterCreate", "yes" );
		assertEquals( "yes", ServerPropertiesDb.getStringValue( 13, "AfterCreate" ) );
		// On a fresh table, the ID numbering starts again at 1.
		assertEquals( 1, ServerPropertiesDb.getPropertyList( 13, "AfterCreate" )[ 0 ].getID() );
	}
}
