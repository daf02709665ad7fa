/*
 * Tests TelnetHelper launching an external viewer with its macros expanded, built-in telnet (type
 * 2) and SSH (type 1) consoles against the ConsoleDevice stub, the login dialog, and the failure
 * messages. A Swing Timer started once answers every login dialog and message box every 100 ms,
 * and records each one in m_dialogs so tests can check which dialogs appeared. Each test first
 * clears m_dialogs, empties the cached credentials and turns the built-in telnet option on,
 * because the helper reads these shared settings.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.avworks.stubs.ConsoleDevice;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.telnet.JFrameTelnet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class TelnetHelperTest
{
	/** The logins answered ("login") and the messages closed, in order. */
	static List<String> m_dialogs = new CopyOnWriteArrayList<String>();

	/** Set to cancel the login dialogs instead. */
	static volatile boolean m_cancelLogin = false;

	@BeforeAll
	public static void start() throws Exception
	{
		TestServices.start();
		// answers the dialogs: fills the login dialog and presses OK, records and closes messages
		new Timer( 100, e -> answerDialogs() ).start();
	}

	@BeforeEach
	public void builtInBySystem() throws Exception
	{
		m_dialogs.clear();
		CachedCredentials.setCredentials( new UsernamePassword() );
		OptionsDb.setValue( "UseBuiltinTelnet", true );
	}

	@Test
	public void launchesTheConfiguredProgramWithTheMacrosExpanded() throws Exception
	{
		// The script appends its arguments as one line to the args file, so each launch leaves
		// exactly one line to compare.
		Path folder = Files.createTempDirectory( "telnet" );
		Path program = folder.resolve( "telnet.sh" );
		Files.writeString( program, "#!/bin/sh\necho \"$@\" >> " + folder.resolve( "args" ) + "\n" );
		program.toFile().setExecutable( true );

		// an appliance with its own settings; its command line needs the credentials: asked once
		DatabaseSession.executeUpdate( "INSERT INTO APPLIANCES (ID, NAME, ADDRESS) VALUES (5, 'kvm-5', '10.0.0.5')" );
		AppliancePropertiesDb.setValue( 5, "TelnetPort", 2323 );
		AppliancePropertiesDb.setValue( 5, "UseDefaultTelnet", false );
		AppliancePropertiesDb.setValue( 5, "UseBuiltinTelnet", false );
		// The appliance's own launch settings apply because UseDefaultTelnet is false; the %u and
		// %w macros require credentials, which are taken from the login dialog answered with
		// admin/secret.
		TelnetHelper.setUnitLaunchString( "5", "appliance", program.toString() );
		TelnetHelper.setUnitCommandLine( "5", "appliance", "-l %u -w %w %a %p" );
		// A return of 0 means the viewer was launched.
		assertEquals( 0, new TelnetHelper( null, "5", "appliance", dialog() ).launchViewer( true ) );

		// a server with the system settings, its default port; the cached credentials are used
		DatabaseSession.executeUpdate( "INSERT INTO SERVERS (ID, NAME) VALUES (7, 'server-7')" );
		ServerPropertiesDb.setValue( 7, "Address", "10.0.0.7" );
		OptionsDb.setValue( "UseBuiltinTelnet", false );
		TelnetHelper.setDefaultLaunchString( program.toString() );
		// The server has no TelnetPort, so %p expands to 23, and %x is not a macro, so it passes
		// through unchanged.
		TelnetHelper.setDefaultCommandLine( "%a:%p %u %x" );
		assertEquals( 0, new TelnetHelper( null, "7", "server", dialog() ).launchViewer( true ) );

		assertEquals( List.of( "-l admin -w secret 10.0.0.5 2323", "10.0.0.7:23 admin %x" ), Files.readAllLines( folder.resolve( "args" ) ) );
		// Only one login dialog appears across both launches: the second launch uses the
		// credentials cached by the first.
		assertEquals( List.of( "login" ), m_dialogs );
	}

	@Test
	public void builtInTelnetConsoleTalksToTheDevice() throws Exception
	{
		try ( ConsoleDevice device = new ConsoleDevice( "admin", "secret" ) )
		{
			// Type 2 is built-in telnet, whose device sends "console ready" first, so that banner
			// must appear in front of the echoed line.
			talk( new TelnetHelper( null, "1", "port", "port 1", "127.0.0.1", device.getTelnetPort(), dialog(), null, true, null ), 2, "console ready\n" );
		}
	}

	@Test
	public void sshConsoleTalksToTheDevice() throws Exception
	{
		try ( ConsoleDevice device = new ConsoleDevice( "admin", "secret" ) )
		{
			// a port's SSH port is its telnet port + 100
			talk( new TelnetHelper( null, "1", "port", "port 1", "127.0.0.1", device.getSshPort() - 100, dialog(), "admin", true, "secret" ), 1, "" );
		}
	}

	@Test
	public void consolesWithoutGivenCredentialsLogInWithTheCachedOrTheEnteredLogin() throws Exception
	{
		try ( ConsoleDevice device = new ConsoleDevice( "admin", "secret" ) )
		{
			DatabaseSession.executeUpdate( "INSERT INTO SERVERS (ID, NAME) VALUES (8, 'srv-login')" );
			ServerPropertiesDb.setValue( 8, "Address", "127.0.0.1" );
			// The server's TelnetPort is set to the device's SSH port, and the cached admin/secret
			// are correct, so no dialog appears.
			ServerPropertiesDb.setValue( 8, "TelnetPort", device.getSshPort() );
			CachedCredentials.setCredentials( new UsernamePassword( "admin", "secret" ) );
			talk( new TelnetHelper( null, "8", "server", dialog() ), 1, "" );
			assertEquals( List.of(), m_dialogs );

			// the login window: asked before the session, entered lines sent to a telnet device
			CachedCredentials.setCredentials( new UsernamePassword( "nobody", "wrong" ) );
			// With the login window turned on, a dialog is asked for even though credentials are
			// cached, and it is answered admin/secret.
			ServerPropertiesDb.setValue( 8, "UseDefaultTelnet", false );
			ServerPropertiesDb.setValue( 8, "TelnetLoginWindow", true );
			talk( new TelnetHelper( null, "8", "server", dialog() ), 1, "" );
			ServerPropertiesDb.setValue( 8, "TelnetPort", device.getTelnetPort() );
			// Over telnet, the lines entered in the login window are sent to the device, so they
			// appear in the echo after the banner.
			talk( new TelnetHelper( null, "8", "server", dialog() ), 2, "console ready\nadmin\nsecret\n" );
			assertEquals( List.of( "login", "login" ), m_dialogs );

			m_cancelLogin = true;
			device.close();
			// The device is closed and the dialog is cancelled, yet launchViewer still returns 0;
			// the cancellation is seen only as "cancelled" in m_dialogs.
			assertEquals( 0, new TelnetHelper( null, "8", "server", dialog() ).launchViewer( true, 2 ) );
			m_cancelLogin = false;
			assertEquals( List.of( "login", "login", "cancelled" ), m_dialogs );
		}
	}

	@Test
	public void failuresGiveTheFailureCodeAndTheirMessage() throws Exception
	{
		// Appliance 99 does not exist, which gives failure code 1.
		assertEquals( 1, new TelnetHelper( null, "99", "appliance", dialog() ).launchViewer( true ) );
		// without a progress dialog; no device listens on the port
		DatabaseSession.executeUpdate( "INSERT INTO SERVERS (ID, NAME) VALUES (9, 'srv-closed')" );
		ServerPropertiesDb.setValue( 9, "Address", "127.0.0.1" );
		// Binding to port 0 gets a free port, and the socket is closed when the block ends, so
		// nothing listens there when the helper connects.
		try ( ServerSocket closed = new ServerSocket( 0 ) )
		{
			ServerPropertiesDb.setValue( 9, "TelnetPort", closed.getLocalPort() );
		}
		assertEquals( 1, new TelnetHelper( null, "9", "server", null ).launchViewer( true ) );

		OptionsDb.setValue( "UseBuiltinTelnet", false );
		TelnetHelper.setDefaultLaunchString( "/nonexistent/telnet" );
		TelnetHelper.setDefaultCommandLine( "%a %p" );
		assertEquals( 1, new TelnetHelper( null, "1", "port", "port 1", "127.0.0.1", 23, dialog(), null, true, null ).launchViewer( true ) );

		// These messages come from the JOptionPane boxes that answerDialogs records and closes, in
		// the order the failures occurred.
		assertEquals( List.of( "Serial Console: unable to launch the serial console viewer.",
			"Serial Console: unable to launch the serial console viewer.",
			"Serial Console: the serial console viewer /nonexistent/telnet was not found." ), m_dialogs );
	}

	/** Launches the console, types a line, sees the device's echo, types exit and sees the session end. */
	static void talk( TelnetHelper helper, int type, String banner ) throws Exception
	{
		CountDownLatch ended = new CountDownLatch( 1 );
		// Hint 1 is taken as the end of the session, which releases the latch.
		helper.addObserver( ( observable, hint ) -> { if ( ( ( ObserverHint ) hint ).getHint() == 1 ) ended.countDown(); } );
		// Passing false and an explicit type starts the console without waiting for it, so the
		// test can drive the window.
		assertEquals( 0, helper.launchViewer( false, type ) );

		JFrameTelnet window = null;
		// Polls every 100 ms, at most 100 times (about 10 s), for a showing JFrameTelnet; the
		// sleep sits in the loop's update clause.
		for ( int n = 0; window == null && n < 100; n++, Thread.sleep( 100 ) )
			for ( Window each : Window.getWindows() )
				if ( each instanceof JFrameTelnet && each.isShowing() )
					window = ( JFrameTelnet ) each;
		JTextArea area = find( window, JTextArea.class ).get( 0 );

		type( area, "hello\n" );
		// Waits for the device's echo to arrive, then asserts the exact text so any extra output
		// makes the test fail.
		for ( int n = 0; !area.getText().equals( banner + "hello\n" ) && n < 100; n++ )
			Thread.sleep( 100 );
		assertEquals( banner + "hello\n", area.getText() );

		type( area, "exit\n" );
		assertTrue( ended.await( 10, TimeUnit.SECONDS ) );
		// After exit the window must have been disposed, not only hidden.
		assertFalse( window.isDisplayable() );
	}

	static void type( JTextArea area, String text ) throws Exception
	{
		// Keys are dispatched on the event thread and invokeAndWait returns only after all of them
		// have been handled.
		SwingUtilities.invokeAndWait( () -> {
			for ( char key : text.toCharArray() )
				area.dispatchEvent( new KeyEvent( area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key ) );
		} );
	}

	static JDialogElapsedTime dialog()
	{
		// Each helper gets its own new progress dialog.
		return new JDialogElapsedTime( null, "Telnet", "Connecting" );
	}

	/**
	 * Called by the Timer on the event thread. It skips hidden windows, fills the first two text
	 * fields of a login dialog with admin and secret, records it and presses OK (or Cancel when
	 * m_cancelLogin is set). It then records the message of every JOptionPane it finds and
	 * disposes the window that holds it.
	 */
	static void answerDialogs()
	{
		for ( Window window : Window.getWindows() )
		{
			if ( !window.isShowing() )
				continue;
			if ( window instanceof JDialogLogin )
			{
				List<JTextField> fields = find( window, JTextField.class );
				fields.get( 0 ).setText( "admin" );
				fields.get( 1 ).setText( "secret" );
				m_dialogs.add( m_cancelLogin ? "cancelled" : "login" );
				for ( JButton button : find( window, JButton.class ) )
					if ( button.getText().equals( m_cancelLogin ? "Cancel" : "OK" ) )
						button.doClick();
			}
			for ( JOptionPane pane : find( window, JOptionPane.class ) )
			{
				m_dialogs.add( String.valueOf( pane.getMessage() ) );
				window.dispose();
			}
		}
	}

	/**
	 * Depth-first search of the component tree in getComponents order, so a caller's index 0 is
	 * the first matching component in that order, including ones inside nested containers.
	 */
	static <T> List<T> find( Container container, Class<T> type )
	{
		List<T> found = new ArrayList<T>();
		for ( Component component : container.getComponents() )
		{
			if ( type.isInstance( component ) )
				found.add( type.cast( component ) );
			if ( component instanceof Container )
				found.addAll( find( ( Container ) component, type ) );
		}
		return found;
	}
}
