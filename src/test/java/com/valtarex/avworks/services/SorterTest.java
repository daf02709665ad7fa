/*
 * Checks Sorter.sortStringArray in both directions. The first case shows that the ordering ignores
 * case. For 200 random lowercase keys with many duplicates, the result must equal Arrays.sort and
 * its reverse.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.jupiter.api.Test;

public class SorterTest
{
	@Test
	public void sortsAscendingAndDescending()
	{
		assertArrayEquals( new String[] { "Alpha", "bravo", "Charlie", "delta" },
			Sorter.sortStringArray( new String[] { "delta", "Charlie", "Alpha", "bravo" }, true ));

		// many keys with duplicates
		Random random = new Random( 8 );
		String[] strings = new String[ 200 ];
		for ( int i = 0; i < strings.length; i++ )
			strings[ i ] = "" + (char)( 'a' + random.nextInt( 26 )) + (char)( 'a' + random.nextInt( 3 ));
		String[] expected = strings.clone();
		Arrays.sort( expected );
		// A clone is passed so that strings is still unsorted for the descending call.
		assertArrayEquals( expected, Sorter.sortStringArray( strings.clone(), true ));
		Arrays.sort( expected, Collections.reverseOrder());
		assertArrayEquals( expected, Sorter.sortStringArray( strings, false ));
	}
}
