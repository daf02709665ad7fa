/*
 * Runs the services once from end to end. It starts them, checks the database structure, adds one
 * server and prints the ID that add returns, prints every unit, and then shuts the services down.
 */
package com.valtarex.avworks.example;

import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;

/**
 * Starts the services, verifies the database, adds a server, lists all units
 * and shuts down.
 */
public class ServicesExample
{
	public static void main( String[] args ) throws Exception
	{
		AVWorksService.start();
		DatabaseSession.verifyDatabaseStructure();

		ServerInfo server = new ServerInfo( 0, "web-01", "Linux", null, -1 );
		int nID = ServersDb.add( server );
		System.out.println( "added server " + server.getName() + " with ID " + nID );

		UnitInfo[] aUnits = UnitsDb.getAllUnits();
		for ( int i = 0; i < aUnits.length; i++ )
		{
			// isAppliance picks the label; UnitInfo declares it abstract, so each subclass gives
			// its own answer.
			System.out.println( ( aUnits[ i ].isAppliance() ? "appliance " : "server " )
				+ aUnits[ i ].getID() + " " + aUnits[ i ].getName() + " (" + aUnits[ i ].getType() + ")" );
		}

		AVWorksService.shutdown();
	}
}
