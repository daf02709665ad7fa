/*
 * Tests OemKeyGenerator: main prints the edition, length, seed and key. generateKey yields a key
 * of the given length in upper-case letters and digits, and it ignores the case of the edition.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class OemKeyGeneratorTest
{
	@Test
	public void mainPrintsSeedAndKey()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		try
		{
			System.setOut( new PrintStream( shown, true ) );
			OemKeyGenerator.main( new String[] { "PRO", "12" } );
		}
		finally
		{
			System.setOut( out );
		}
		// The exact match requires "\n" separators and no line end after the key.
		assertEquals( "Edition and length: PRO 12\nSeed: 1110\nKey: U8W9L5C080JB", shown.toString() );
	}

	@Test
	public void keyDependsOnlyOnEdition()
	{
		String key = OemKeyGenerator.generateKey( "Z9", 20 );
		assertTrue( key.matches( "[A-Z0-9]{20}" ) );
		assertEquals( key, OemKeyGenerator.generateKey( "z9", 20 ) );
		assertNotEquals( key, OemKeyGenerator.generateKey( "Z8", 20 ) );
	}
}
