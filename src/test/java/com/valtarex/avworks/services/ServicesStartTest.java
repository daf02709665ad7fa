/*
 * Checks that TestServices.start puts the database under an AVWorks folder in user.home, even when
 * a properties file maps the current user to a folder that does not exist. It then checks that the
 * 13 PUBLIC tables and the version row are present, and that calling verifyDatabaseStructure again
 * adds neither tables nor version rows.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

public class ServicesStartTest
{
	@Test
	public void startCreatesTheDatabaseAndVerifyKeepsIt() throws Exception
	{
		// a user-defined database folder that does not exist is ignored
		Path props = Paths.get( "avworks-dbase.properties" );
		// The key is the current user name and the value is a folder that does not exist.
		Files.writeString( props, System.getProperty( "user.name" ) + "=/no/such/folder\n" );
		try
		{
			TestServices.start();
		}
		finally
		{
			// The file is deleted even when start fails, so it cannot affect later runs.
			Files.delete( props );
		}
		// By now user.home is the temporary folder that TestServices.start set.
		String home = System.getProperty( "user.home" );
		assertEquals( home + "/AVWorks", AVWorksService.getDBasePath() );
		assertTrue( new File( home, "AVWorks/avworks.mv.db" ).exists() );

		String tables = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'";
		assertEquals( "13", TestServices.query( tables ) );
		assertEquals( "1.0", TestServices.query( "SELECT VERSION FROM AVWORKS_VERSION" ) );

		DatabaseSession.verifyDatabaseStructure();
		assertEquals( "13", TestServices.query( tables ) );
		assertEquals( "1", TestServices.query( "SELECT COUNT(*) FROM AVWORKS_VERSION" ) );
	}
}
