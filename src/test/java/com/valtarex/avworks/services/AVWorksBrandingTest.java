/*
 * Checks the branding lookups against the test override bundle. Keys the bundle lacks give the
 * built-in defaults, and keys it sets give its values. Colors and insets that cannot be parsed
 * fall back to the default passed in. Background image lists skip malformed entries, while the
 * video macro list stops at the first one.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Insets;

import org.junit.jupiter.api.Test;

import com.valtarex.lib.gui.panels.BackgroundImage;

/**
 * The test override bundle (src/test/resources/.../resources/Branding.properties)
 * is on the class path; the defaults are read through keys that it lacks.
 */
public class AVWorksBrandingTest
{
	@Test
	public void defaults()
	{
		// With true the name comes back plural and with false singular, as the four expected
		// values show.
		assertEquals( "Appliances", AVWorksBranding.getApplianceName( true ));
		assertEquals( "Server", AVWorksBranding.getServerName( false ));
		assertEquals( "DSRIQs", AVWorksBranding.getDsrIqName( true ));
		assertEquals( "Cascade Switch", AVWorksBranding.getCascadeSwitchName( false ));
		// The default macro groups come as three names, in this order.
		assertArrayEquals( new String[] { "Windows", "Linux", "Sun" }, AVWorksBranding.getDefaultMacroGroups( true ));
		assertEquals( "AVWorks", AVWorksBranding.getDBaseDirectoryName());
		// No filter class is configured by default, so the getter answers null rather than a name.
		assertNull( AVWorksBranding.getCascadeSwitchFilterClass());
		assertTrue( AVWorksBranding.getDefaultDirectDraw());
		assertFalse( AVWorksBranding.getInteroperabilityFeature());
		assertEquals( "none", AVWorksBranding.getOverrideAdminFeature());
		// The icon is loaded, not just named: it is 16 pixels wide and its description ends with
		// its path on the class path.
		assertEquals( 16, AVWorksBranding.getApplicationIcon().getIconWidth());
		assertTrue( AVWorksBranding.getApplicationIcon().getDescription().endsWith( "/images/avworks.gif" ));
	}

	@Test
	public void override()
	{
		assertEquals( "Acme Console Manager", AVWorksBranding.getProductName());
		// The bundle's value for this key parses to the RGB color 0x10, 0x20, 0x30.
		assertEquals( new Color( 0x10, 0x20, 0x30 ), AVWorksBranding.getColor( "BackgroundColor", Color.white ));
		// A key whose value is absent or cannot be parsed answers the default color given.
		assertEquals( Color.white, AVWorksBranding.getColor( "BadColor", Color.white ));
		Insets defaultInsets = new Insets( 9, 9, 9, 9 );
		// Four numbers in the entry become the top, left, bottom and right insets, in that order.
		assertEquals( new Insets( 1, 2, 3, 4 ), AVWorksBranding.getInset( "Margins", defaultInsets ));
		// An entry that does not have four numbers returns the very default object passed in
		// (assertSame), not a copy of it.
		assertSame( defaultInsets, AVWorksBranding.getInset( "ThreeMargins", defaultInsets ));
		// Both the key length and the segment count come from the override bundle.
		assertEquals( 6, AVWorksBranding.getLicensedOptionKeyLength());
		assertEquals( 5, AVWorksBranding.getLicensedOptionKeySegments());
		assertTrue( AVWorksBranding.isCacheCredSupported());
		assertNotNull( AVWorksBranding.getImage( "ConnectVideoIcon", null ));
	}

	@Test
	public void backgroundImagesSkipBadEntries()
	{
		// Two well-formed entries are kept in their bundle order, and the malformed ones between
		// or after them are dropped.
		BackgroundImage[] images = AVWorksBranding.getBackgroundImages( "BackgroundImage" );
		assertEquals( 2, images.length );
		assertEquals( BackgroundImage.TYPE_TILED, images[ 0 ].getType());
		assertEquals( BackgroundImage.ALIGN_TOP_RIGHT, images[ 0 ].getAlignment());
		assertEquals( BackgroundImage.TYPE_SCALED, images[ 1 ].getType());
		assertEquals( BackgroundImage.ALIGN_BOTTOM_LEFT, images[ 1 ].getAlignment());
		// A key with no entries gives an empty array, not null.
		assertEquals( 0, AVWorksBranding.getBackgroundImages( "NoImage" ).length );
	}

	@Test
	public void videoMacrosStopAtBadEntry()
	{
		String[][] macros = AVWorksBranding.getBrandableVideoMacros();
		// Only the entry before the first bad one survives, because reading stops there instead of
		// skipping it.
		assertEquals( 1, macros.length );
		assertArrayEquals( new String[] { "Reboot", "Windows", "Ctrl+Alt+Del" }, macros[ 0 ]);
	}
}
