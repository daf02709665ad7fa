/*
 * Tests ProductInfo: getDisplayableHashValue turns a string into 64 upper-case hex digits. A
 * product is enabled only when its digest equals the one for its ID followed by "enabled".
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.Test;

public class ProductInfoTest
{
	@Test
	public void enabledOnlyWhenDigestMatches() throws Exception
	{
		String enabled = ProductInfo.getDisplayableHashValue( "23enabled" );
		String disabled = ProductInfo.getDisplayableHashValue( "23disabled" );
		assertTrue( enabled.matches( "[0-9A-F]{64}" ) );
		// The case of the hex digits does not matter.
		assertTrue( new ProductInfo( 23, "Valtarex", "P", "p", 1, true, true, enabled.toLowerCase() ).isEnabled() );
		assertFalse( new ProductInfo( 23, "Valtarex", "P", "p", 1, true, true, disabled ).isEnabled() );
		// The digest made for 23 does not enable product 24.
		assertFalse( new ProductInfo( 24, "Valtarex", "P", "p", 1, true, true, enabled ).isEnabled() );
		assertFalse( new ProductInfo( 23, "Valtarex", "P", "p", 1, true, true, null ).isEnabled() );
		assertThrows( ExceptionRequestFailed.class, () -> ProductInfo.getDisplayableHashValue( null ) );
	}
}
