/*
 * Points the browser options at a shell script copied to a temporary folder and checks the URL
 * BrowserHelper launches it with, for a server, an appliance and a help page. When the configured
 * program is missing or is a folder, or when no program is set, the helper shows a message dialog
 * instead, which the test finds among the open windows and closes. It also checks the system
 * property set from the browser options.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Launches the browser stand-in (stubs/browser/record-url.sh, copied to a
 * temporary folder where it writes its record-url.log) as the configured browser.
 */
public class BrowserHelperTest
{
	private static Path m_folder;
	private static Path m_browser;
	private static JFrame m_frame;

	@BeforeAll
	public static void addServerAndBrowser() throws Exception
	{
		TestServices.start();
		// Server 1 is the only server, and it has a browser URL.
		DatabaseSession.executeUpdate( "INSERT INTO SERVERS (ID, NAME, BROWSER_URL) VALUES (1, 'web-a', 'http://127.0.0.1:8081/')" );
		m_folder = Files.createTempDirectory( "browser" );
		// COPY_ATTRIBUTES carries over the file's attributes, such as its permission to run.
		m_browser = Files.copy( Paths.get( "stubs/browser/record-url.sh" ), m_folder.resolve( "record-url.sh" ),
			StandardCopyOption.COPY_ATTRIBUTES );
		m_frame = new JFrame();
	}

	private static void useBrowser( Object path ) throws Exception
	{
		// The default browser is switched off so that the BrowserPath option decides which program
		// runs.
		OptionsDb.setValue( "UseDefaultBrowser", false );
		// A null path removes the option, leaving no browser configured.
		if ( path == null )
			OptionsDb.removeValue( "BrowserPath" );
		else
			OptionsDb.setValue( "BrowserPath", path.toString() );
	}

	/** Waits for the stand-in to record its count-th URL and returns it. */
	private static String recordedUrl( int count ) throws Exception
	{
		Path log = m_folder.resolve( "record-url.log" );
		// It polls up to 100 times with 100 ms pauses, about 10 seconds, and returns null on
		// timeout so that the equality check fails.
		for ( int i = 0; i < 100; i++ )
		{
			// The log does not exist until the script has run once.
			List<String> lines = Files.exists( log ) ? Files.readAllLines( log ) : List.of();
			// Each launch appends one line, so the URL of launch number count is line count,
			// counted from 1.
			if ( lines.size() >= count )
				return lines.get( count - 1 );
			Thread.sleep( 100 );
		}
		return null;
	}

	/** Waits for the message dialog, closes it and returns its text. */
	private static Object shownMessage() throws Exception
	{
		for ( int i = 0; i < 100; i++ )
		{
			for ( Window window : Window.getWindows() )
			{
				if ( window instanceof JDialog && window.isShowing() )
				{
					// The JOptionPane is expected as the first component of the dialog's content
					// pane.
					Object message = ( (JOptionPane) ( (JDialog) window ).getContentPane().getComponent( 0 ) ).getMessage();
					// Disposing the dialog stops it from showing, so the next lookup does not find
					// it again.
					window.dispose();
					return message;
				}
			}
			Thread.sleep( 100 );
		}
		return null;
	}

	@Test
	public void launchesConfiguredBrowserAtServerUrlAndHelpPage() throws Exception
	{
		useBrowser( m_browser );
		new BrowserHelper( m_frame, 1, "server" ).launchBrowser();
		assertEquals( "http://127.0.0.1:8081/", recordedUrl( 1 ) );
		BrowserHelper.showHelpPage( m_frame, "browser" );
		// The help page name resolves to the URL of help/browser.html on the class path.
		assertEquals( getClass().getResource( "/help/browser.html" ).toString(), recordedUrl( 2 ) );
	}

	@Test
	public void findsApplianceUrlAndRefusesUnknownUnits() throws Exception
	{
		AppliancesDb.setBrowserUrl( 2, "http://127.0.0.1:8082/" );
		// The appliance URL set through AppliancesDb is what the helper picks up.
		assertEquals( "http://127.0.0.1:8082/", new BrowserHelper( m_frame, 2, "appliance" ).browserUrl );
		// Unit 2 is not a server, and "port" is not accepted for unit 1, so both constructions
		// fail.
		assertThrows( ExceptionConstructorFailed.class, () -> new BrowserHelper( m_frame, 2, "server" ) );
		assertThrows( ExceptionConstructorFailed.class, () -> new BrowserHelper( m_frame, 1, "port" ) );
	}

	@Test
	public void showsWhyTheBrowserDidNotStart() throws Exception
	{
		Path missing = m_folder.resolve( "missing" );
		useBrowser( missing );
		new BrowserHelper( m_frame, "http://127.0.0.1/" ).launchBrowser();
		assertEquals( "The web browser program " + missing + " was not found.", shownMessage() );
		useBrowser( m_folder );
		new BrowserHelper( m_frame, "http://127.0.0.1/" ).launchBrowser();
		assertEquals( "The web browser program " + m_folder + " is not a file.", shownMessage() );
		useBrowser( null );
		new BrowserHelper( m_frame, "http://127.0.0.1/" ).launchBrowser();
		// With the default browser off and no path set, the helper can start nothing.
		assertEquals( "No web browser could be started.", shownMessage() );
	}

	@Test
	public void setsBrowserSystemProperty() throws Exception
	{
		useBrowser( m_browser );
		BrowserHelper.setBrowserSystemProperty();
		assertEquals( m_browser.toString(), System.getProperty( "avworks.browser" ) );
		OptionsDb.setValue( "UseDefaultBrowser", true );
		BrowserHelper.setBrowserSystemProperty();
		// With the default browser chosen, the property is set to an empty string instead of a
		// path.
		assertEquals( "", System.getProperty( "avworks.browser" ) );
	}
}
