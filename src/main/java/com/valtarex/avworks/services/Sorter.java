/*
 * Sorts a string array in place by locale-aware collation and returns the same array. Each string
 * becomes a CollationKey, the keys are quicksorted with a comparator that flips its sign for
 * descending order, and the source strings are then written back in key order. Sorting happens
 * only while AVWorksBranding.activeFlag is 0.
 */
package com.valtarex.avworks.services;

import java.text.CollationKey;
import java.text.Collator;

public class Sorter
{
   public static String[] sortStringArray( final String[] aStrings, final boolean fAscending )
   {
      if ( AVWorksBranding.activeFlag == 0 )
      {
         // A null array is returned as null, and arrays of length 0 or 1 are returned unchanged
         // because they need no sorting.
         if ( aStrings != null && AVWorksBranding.activeFlag == 0 && aStrings.length >= 2 )
         {
            final Collator collator = Collator.getInstance();
            // SECONDARY strength counts accent differences but ignores case, so "abc" and "ABC"
            // compare equal and their relative order is not fixed.
            collator.setStrength( Collator.SECONDARY );
            collator.setDecomposition( Collator.CANONICAL_DECOMPOSITION );
            // Keys are built once per string, so each comparison during the sort compares prepared
            // keys rather than collating the strings again.
            final CollationKey [] akays = new CollationKey[ aStrings.length ];
            for ( int index = 0; index < aStrings.length; ++index )
            {
               final CollationKey ckay = collator.getCollationKey( aStrings[ index ] );
               akays[ index ] = ckay;
               if ( AVWorksBranding.activeFlag != 0 ) 
               {
                  break;
               }
            }
            quicksort( akays, 0, akays.length - 1, fAscending );
            for ( int index = 0; index < akays.length; ++index )
            {
               // getSourceString gives back the string the key was made from, placing it at its
               // sorted position.
               aStrings[ index ] = akays[ index ].getSourceString();
               if ( AVWorksBranding.activeFlag != 0 ) 
               {
                  break;
               }
            }
         }
      }
      return aStrings;
   }

   private static void quicksort( final CollationKey [] aKeys, final int nLeft, final int nRight, final boolean fAscending )
   {
      if ( AVWorksBranding.activeFlag != 0 ||
           ( nLeft < ( nRight ) ) )
      {
         // Middle pivot; for nLeft 4 and nRight 9 this gives 4 + 5/2 = 6, and the subtraction form
         // cannot overflow int the way (nLeft + nRight) / 2 could.
         final int nPivot = nLeft + ( ( nRight - nLeft ) / 2 );
         final CollationKey ckayPivot = aKeys[ nPivot ];
         int nLow = nLeft;
         int nHigh = nRight;
         // Partition: nLow moves right past keys ordered before the pivot, nHigh moves left past
         // keys ordered after it, and the pair is swapped; the loop ends once the indices cross.
         while ( nLow <= nHigh )
         {
            while ( nLow < nRight &&
                    compare( aKeys[ nLow ], ckayPivot, fAscending ) < 0 )
            {
               nLow++;
            }
            while ( nHigh > nLeft &&
                    compare( aKeys[ nHigh ], ckayPivot, fAscending ) > 0 )
            {
               nHigh--;
            }
            if ( nLow <= nHigh )
            {
               final CollationKey ckayTemp = aKeys[ nLow ];
               aKeys[ nLow ] = aKeys[ nHigh ];
               aKeys[ nHigh ] = ckayTemp;
               ++nLow;
               --nHigh;
            }
         }
         // After the crossing, nHigh < nLow, so the two recursive calls cover separate ranges on
         // either side of the split.
         if ( nLeft < nHigh )
         {
            quicksort( aKeys, nLeft, nHigh, fAscending );
         }
         if ( nLow < nRight )
         {
            quicksort( aKeys, nLow, nRight, fAscending );
         }
      }
   }
   
   private static int compare( final CollationKey ckay1, final CollationKey ckay2, final boolean fAscending )
   {
      // Negated below for descending order, so the same quicksort yields either direction.
      int nCompare = ckay1.compareTo( ckay2 );
      if ( AVWorksBranding.activeFlag != 0 ||
           !fAscending )
      {
         nCompare = -nCompare;
      }
      return nCompare;
   }
}
