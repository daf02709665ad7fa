/*
 * Checks that AVWorksService.getDBasePath returns the folder named by the default entry of
 * avworks-dbase.properties when that folder exists.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

public class UserDefinedDBasePathTest
{
	@Test
	public void sharedEntryNamesAnExistingFolder() throws Exception
	{
		String folder = Files.createTempDirectory( "avworks-db" ).toString();
		// Resolved against the working directory; the finally block removes it even when the
		// assertion fails.
		Path props = Paths.get( "avworks-dbase.properties" );
		Files.writeString( props, "default=" + folder + "\n" );
		try
		{
			assertEquals( folder, AVWorksService.getDBasePath() );
		}
		finally
		{
			Files.delete( props );
		}
	}
}
