/*
 * Tests NmmDb after loading a fixed set of NMM rows once. There are five loadable rows with
 * priorities 59 down to 55, one whose class does not exist, and nmm7, which shares priority 55
 * with nmm5. Appliance kvm-a uses NMM 3, and kvm-b uses an ID with no row.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.Iterator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class NmmDbTest
{
	static final String STUB = "com.valtarex.avworks.stubs.StubNmm";

	@BeforeAll
	public static void loadNmms() throws Exception
	{
		TestServices.start();
		String insert = "INSERT INTO NMMS (ID, NAME, JAR, CLASS, PRIORITY) VALUES ";
		for ( int id = 1; id <= 5; id++ )
		{
			// Priority is 60 - id, so nmm1 gets 59 and nmm5 gets 55.
			DatabaseSession.executeUpdate( insert + "(" + id + ", 'nmm" + id + "', 'nmm.jar', '" + STUB + "', " + ( 60 - id ) + ")" );
		}
		// This class cannot be loaded, so getNmm(6) finds nothing after loading.
		DatabaseSession.executeUpdate( insert + "(6, 'gone', 'gone.jar', 'com.valtarex.avworks.NoSuchNmm', NULL)" );
		DatabaseSession.executeUpdate( insert + "(7, 'nmm7', 'nmm.jar', '" + STUB + "', 55)" );
		DatabaseSession.executeUpdate( "INSERT INTO APPLIANCES (ID, NAME, NMM_ID) VALUES (1, 'kvm-a', 3), (2, 'kvm-b', 9)" );
		NmmDb.loadNmms( null );
	}

	@Test
	public void loadsEveryNmmThatExists() throws Exception
	{
		assertEquals( 6, NmmDb.getNmmList( STUB ).length );
		// Filtering by class gives the 6 loaded NMMs; null gives 7, the count of all rows.
		assertEquals( 7, NmmDb.getNmmList( null ).length );
		for ( int id = 1; id <= 5; id++ )
		{
			assertEquals( id, NmmDb.getNmm( id ).getID() );
		}
		assertThrows( ExceptionNoValue.class, () -> NmmDb.getNmm( 6 ) );
		assertThrows( ExceptionNoValue.class, () -> NmmDb.getNmmList( "com.valtarex.avworks.Other" ) );
		// nmm5 and nmm7 share the first priority: both are kept, in the order of their IDs
		Iterator nmms = NmmDb.iterateNmms();
		assertEquals( 5, ( (InterfaceAVWorksNMM) nmms.next() ).getID() );
		assertEquals( 7, ( (InterfaceAVWorksNMM) nmms.next() ).getID() );
	}

	@Test
	public void answersPropertySupport() throws Exception
	{
		assertTrue( NmmDb.isPropertySupported( "TelnetPort" ) );
		assertFalse( NmmDb.isPropertySupported( "Unknown" ) );
		assertTrue( AppliancesDb.getApplianceInfo( 1 ).isPropertySupported( "BrowserURL" ) );
		assertFalse( AppliancesDb.getApplianceInfo( 1 ).isPropertySupported( "Unknown" ) );
		// kvm-b's NMM 9 is not loaded, so BrowserURL is not supported for it.
		assertFalse( AppliancesDb.getApplianceInfo( 2 ).isPropertySupported( "BrowserURL" ) );
		assertTrue( new ServerInfo( 1, "srv", null, null, 0 ).isPropertySupported( "UseBuiltinTelnet" ) );
		assertFalse( new ServerInfo( 1, "srv", null, null, 0 ).isPropertySupported( "Unknown" ) );
	}
}
