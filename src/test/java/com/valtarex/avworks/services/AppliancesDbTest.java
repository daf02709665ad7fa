/*
 * Inserts three appliances straight into the APPLIANCES table, two managed and one not. It then
 * checks the readers: managed only against all, an optional SQL condition, lookup by ID, and
 * lookup by name.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionNoValue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AppliancesDbTest
{
	@BeforeAll
	public static void addAppliances() throws Exception
	{
		TestServices.start();
		// Columns left out of the insert take whatever the table gives them.
		String insert = "INSERT INTO APPLIANCES (ID, NAME, TYPE, PRODUCT_ID, NMM_ID, ADDRESS, AMP_SUPPORTED, CUSTOM_FIELD2, MANAGED) VALUES ";
		DatabaseSession.executeUpdate( insert + "(1, 'kvm-a', 'KVM', 4, 7, '127.0.0.1', TRUE, 'rack 2', TRUE)" );
		DatabaseSession.executeUpdate( insert + "(2, 'console-b', 'Serial', 5, 7, '127.0.0.2', FALSE, NULL, TRUE)" );
		DatabaseSession.executeUpdate( insert + "(3, 'kvm-c', 'KVM', 4, 7, '127.0.0.3', FALSE, NULL, FALSE)" );
	}

	@Test
	public void readsManagedAndAllAppliances() throws Exception
	{
		assertEquals( 2, AppliancesDb.getManagedAppliances().length );
		// The condition is SQL text applied to the APPLIANCES rows.
		ApplianceInfo[] kvms = AppliancesDb.getManagedAppliances( "TYPE = 'KVM'" );
		assertEquals( 1, kvms.length );
		assertEquals( "kvm-a", kvms[ 0 ].getName() );
		assertEquals( 2, AppliancesDb.getAllAppliances( "TYPE = 'KVM'" ).length );
		// A null condition returns every appliance, managed or not.
		assertEquals( 3, AppliancesDb.getAllAppliances( null ).length );
		// A condition that matches nothing throws instead of answering an empty array.
		assertThrows( ExceptionNoValue.class, () -> AppliancesDb.getManagedAppliances( "TYPE = 'None'" ) );
	}

	@Test
	public void readsOneApplianceById() throws Exception
	{
		ApplianceInfo info = AppliancesDb.getApplianceInfo( 1 );
		assertEquals( "KVM", info.getType() );
		assertEquals( "127.0.0.1", info.getAddress() );
		assertEquals( 4, info.getProductID() );
		assertEquals( 7, info.getNmmID() );
		assertTrue( info.isAmpSupported() );
		assertEquals( "rack 2", info.getCustomField( 2 ) );
		// The insert gave no cache mode, yet it reads as 1.
		assertEquals( 1, info.getCredentialsCacheMode() );
		// The name lookup ignores case, since "KVM-C" finds the row named kvm-c.
		assertTrue( AppliancesDb.isNameDefined( "KVM-C" ) );
		assertThrows( ExceptionNoValue.class, () -> AppliancesDb.getApplianceInfo( 99 ) );
	}
}
