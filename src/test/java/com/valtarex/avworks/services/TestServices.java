package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;

import java.nio.file.Files;

/**
 * Starts the services once for a test JVM (AVWorksService starts once a JVM),
 * on a new database under a temporary user.home.
 */
public class TestServices
{
	/**
	 * Read and written only inside the synchronized start.
	 */
	private static boolean m_started = false;

	public static synchronized void start() throws Exception
	{
		if ( !m_started )
		{
			// user.home is set before the service starts, so the database is created under a new
			// temporary folder.
			System.setProperty( "user.home", Files.createTempDirectory( "avworks" ).toString() );
			AVWorksService.start();
			DatabaseSession.verifyDatabaseStructure();
			m_started = true;
		}
	}

	/** The first column of the first row that a query answers. */
	public static String query( String sql ) throws Exception
	{
		int nQuery = DatabaseSession.executeQuery( sql );
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults( nQuery, 1 );
		// The results are taken before the query is closed.
		DatabaseSession.closeQuery( nQuery );
		results.nextRow();
		// Columns are numbered from 1.
		return results.getString( 1 );
	}
}
