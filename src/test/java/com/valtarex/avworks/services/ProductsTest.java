/*
 * Tests Products lookups and its file tool. Model types 0 to 99 must give the same product ID
 * whether looked up directly or by an object ID built as PREFIX plus the model type.
 * Integer.MAX_VALUE means no product, and 30 of the model types are products. Vendor names map to
 * OEM types and aggregate products, and different spellings of one vendor share values.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ProductsTest
{
	private static final String PREFIX = "1.3.6.1.4.1.32473.1.";

	@Test
	public void lookupsAgree() throws Exception
	{
		int products = 0;
		for ( int modelType = 0; modelType < 100; modelType++ )
		{
			int productID = Products.getProductIDForModelType( modelType );
			assertEquals( productID, Products.getProductIDForSysObjectId( PREFIX + modelType ), "model type " + modelType );
			if ( productID != Integer.MAX_VALUE )
			{
				products++;
			}
		}
		assertEquals( 30, products );
		// Null and empty object IDs answer the no-product value instead of failing.
		assertEquals( Integer.MAX_VALUE, Products.getProductIDForSysObjectId( null ) );
		assertEquals( Integer.MAX_VALUE, Products.getProductIDForSysObjectId( "" ) );
	}

	@Test
	public void vendorTables()
	{
		String[] vendors = { "Valtarex", "VALTAREX INC.", "OEM7", "OEM7 Inc.", "OEM2", "OEM5", "OEM5 Inc.", "OEM3", "OEM4", "OEM9", "OEM10", "Unknown" };
		int[] oemTypes = { 0, 0, 7, 7, 2, 5, 5, 3, 4, 9, 10, 101 };
		// An unknown vendor gets OEM type 101 and the same aggregate product as the first vendor.
		int[] aggProducts = { 101, 101, 102, 102, 103, 104, 104, 105, 106, 107, 108, 101 };
		for ( int i = 0; i < vendors.length; i++ )
		{
			assertEquals( oemTypes[i], Products.getOemTypeByVendor( vendors[i] ), vendors[i] );
			assertEquals( aggProducts[i], Products.getAggProductByVendor( vendors[i] ), vendors[i] );
		}
	}

	@Test
	public void mainWritesAndDisplaysProductsFile() throws Exception
	{
		File file = new File( "products.properties" );
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		try
		{
			Products.main( new String[0] );
			List<String> lines = Files.readAllLines( file.toPath() );
			assertTrue( lines.get( 0 ).startsWith( "# AVWorks products file" ) );
			// Five header lines plus one line per product, 30 as counted in lookupsAgree.
			assertEquals( 5 + 30, lines.size() );
			assertTrue( lines.contains( "product23=3334,3233,1" ) );
			System.setOut( new PrintStream( shown, true ) );
			// With a path argument, main reads the file and prints it in a different form, as the
			// product23 line shows.
			Products.main( new String[] { file.getPath() } );
		}
		finally
		{
			System.setOut( out );
			file.delete();
		}
		assertTrue( shown.toString().contains( "product23=34,23,1" ) );
	}
}
