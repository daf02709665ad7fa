/*
 * Runs Nmm.main and checks the nmm.properties file it writes in the working directory: a header
 * comes first, and one sample entry is the sixth and last line.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

public class NmmTest
{
	@Test
	public void mainWritesNmmFile() throws Exception
	{
		File file = new File( "nmm.properties" );
		try
		{
			Nmm.main( new String[0] );
			List<String> lines = Files.readAllLines( file.toPath() );
			assertTrue( lines.get( 0 ).startsWith( "# AVWorks NMM file" ) );
			assertEquals( "1=Sample NMM,nmm.jar,com.example.nmm.SampleNmm,1", lines.get( 5 ) );
			assertEquals( 6, lines.size() );
		}
		finally
		{
			file.delete();
		}
	}
}
