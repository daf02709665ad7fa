/*
 * Tests ConnectionPath against appliances, interfaces and two servers that wire seeds once and
 * both tests share. A path is a string of segments joined by " / ". It starts with the root
 * appliance as name and address, then a bracketed port number when its NMM numbers ports, then
 * interface and cascaded switch names. Switch names appear without the part before the colon in
 * their stored names. setsAndRemovesPaths removes every path it sets, so srv2 ends with none.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * kvm1 (NMM 1) port 3 cascades to sw2, whose port 5 holds srv1; con3 (NMM 2,
 * paths without port numbers) line 1 holds srv1 too. kvm1 port 4 and sw2 port 6 are free.
 * kvm4 (NMM 3) port 1 cascades to sw5, whose port 2 cascades to sw6, whose port 3 is free.
 */
public class ConnectionPathTest
{
	/**
	 * Root segment shared by every kvm1 path: the name, then the address in parentheses.
	 */
	static final String KVM1 = "kvm1 (10.0.0.1) / ";
	/**
	 * IDs handed out by ServersDb.add; srv1 is wired into the interfaces, while srv2 starts
	 * unconnected.
	 */
	static int srv1, srv2;

	@BeforeAll
	public static void wire() throws Exception
	{
		TestServices.start();
		DatabaseSession.executeUpdate( "INSERT INTO APPLIANCES (ID, NAME, NMM_ID, ADDRESS) VALUES "
			+ "(1, 'kvm1', 1, '10.0.0.1'), (2, '1:sw2', 1, '10.0.0.1'), (3, 'con3', 2, '10.0.0.3'), "
			+ "(4, 'kvm4', 3, '10.0.0.4'), (5, '4:sw5', 3, '10.0.0.4'), (6, '5:sw6', 3, '10.0.0.4')" );
		srv1 = ServersDb.add( new ServerInfo( 0, "srv1", null, null, 0 ) );
		srv2 = ServersDb.add( new ServerInfo( 0, "srv2", null, null, 0 ) );
		// As the class comment reads the rows, CONN_TYPE 2 points CONN_ID at an appliance, 1 at a
		// server, and 0 marks a free port.
		DatabaseSession.executeUpdate( "INSERT INTO INTERFACES (ID, APPLIANCE_ID, PORT_NUM, NAME, CONN_TYPE, CONN_ID) VALUES "
			+ "(1, 1, 3, 'Port3', 2, 2), (2, 1, 4, 'Port4', 0, 0), (3, 2, 5, 'Port5', 1, " + srv1
			+ "), (4, 2, 6, 'Port6', 0, 0), (5, 3, 1, 'Line1', 1, " + srv1 + "), "
			+ "(6, 4, 1, 'Port1', 2, 5), (7, 5, 2, 'Port2', 2, 6), (8, 6, 3, 'Port3', 0, 0)" );
	}

	@Test
	public void buildsPathsOfServersAndAppliances() throws Exception
	{
		// In the server form under NMM 1, [3] is followed by the interface name Port3, then sw2,
		// its Port5 and the server.
		assertArrayEquals( new String[] { KVM1 + "[3] Port3 / sw2 / Port5 / srv1" }, ConnectionPath.getConnectionPaths( srv1, 1 ) );
		assertArrayEquals( new String[] { "con3 (10.0.0.3) / Line1 / srv1" }, ConnectionPath.getConnectionPaths( srv1, 2 ) );
		assertArrayEquals( new String[] { "con3", "kvm1" }, ConnectionPath.getConnectionPaths( srv1 ) );
		// With true, an occupied port is listed up to its server; with false, only free ports are
		// listed. These forms leave out the Port3 name, and they are the form setConnectionPath
		// takes below.
		assertArrayEquals( new String[] { KVM1 + "[3] sw2 / Port5 / srv1", KVM1 + "[3] sw2 / Port6", KVM1 + "[4] Port4" },
			ConnectionPath.getConnectionPaths( 1, true, 1 ) );
		assertArrayEquals( new String[] { KVM1 + "[3] sw2 / Port6", KVM1 + "[4] Port4" },
			ConnectionPath.getConnectionPaths( 1, false, 1 ) );
		// kvm1 belongs to NMM 1, so asking for it under NMM 2 finds nothing.
		assertThrows( ExceptionNoValue.class, () -> ConnectionPath.getConnectionPaths( 1, true, 2 ) );
		assertThrows( ExceptionNoValue.class, () -> ConnectionPath.getConnectionPaths( srv2, 1 ) );
		assertEquals( "kvm1 / Port4 (Direct)", new ConnectionPathInfo( "kvm1 / Port4", ConnectionPathInfo.DIRECT_LABEL ).toString() );
	}

	@Test
	public void setsAndRemovesPaths() throws Exception
	{
		ConnectionPath.setConnectionPath( KVM1 + "[3] sw2 / Port6", srv2 );
		ConnectionPath.setConnectionPath( KVM1 + "[4] Port4", srv2 );
		// Once set, the same ports read back in the server form, with Port3 included.
		assertArrayEquals( new String[] { KVM1 + "[4] Port4 / srv2", KVM1 + "[3] Port3 / sw2 / Port6 / srv2" },
			ConnectionPath.getConnectionPaths( srv2, 1 ) );
		assertArrayEquals( new String[] { "kvm1" }, ConnectionPath.getConnectionPaths( srv2 ) );
		ConnectionPath.removeConnectionPath( KVM1 + "[3] sw2 / Port6", srv2 );
		ConnectionPath.removeConnectionPath( KVM1 + "[4] Port4", srv2 );
		assertThrows( ExceptionNoValue.class, () -> ConnectionPath.getConnectionPaths( srv2, 1 ) );

		// a switch two levels below its root appliance
		ConnectionPath.setConnectionPath( "kvm4 (10.0.0.4) / [1] sw5 / sw6 / Port3", srv2 );
		assertArrayEquals( new String[] { "kvm4 (10.0.0.4) / [1] Port1 / sw5 / sw6 / Port3 / srv2" }, ConnectionPath.getConnectionPaths( srv2, 3 ) );
		ConnectionPath.removeConnectionPath( "kvm4 (10.0.0.4) / [1] sw5 / sw6 / Port3", srv2 );
		assertThrows( ExceptionNoValue.class, () -> ConnectionPath.getConnectionPaths( srv2, 3 ) );
		// A string not in the root-and-segments form is refused, as is a root appliance that does
		// not exist.
		assertThrows( ExceptionRequestFailed.class, () -> ConnectionPath.getApplianceInterface( "kvm1 Port4" ) );
		assertThrows( ExceptionRequestFailed.class, () -> ConnectionPath.setConnectionPath( "kvm9 (10.0.0.9) / Port4", srv2 ) );
	}
}
