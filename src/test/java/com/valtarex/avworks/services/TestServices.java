package com.valtarex.avworks.services;

import java.nio.file.Files;

/**
 * Starts the services once for a test JVM (AVWorksService starts once a JVM),
 * on a new database under a temporary user.home.
 */
public class TestServices
{
	private static boolean m_started = false;

	public static synchronized void start() throws Exception
	{
		if ( !m_started )
		{
			System.setProperty( "user.home", Files.createTempDirectory( "avworks" ).toString() );
			AVWorksService.start();
			DatabaseSession.verifyDatabaseStructure();
			m_started = true;
		}
	}
}
