/*
 * Builds the four predefined action items by their numbers, -1 to -4, and checks their text,
 * tooltip, icon and primary flag, with 0 and -5 failing construction.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

public class ActionItemTest
{
	@Test
	public void predefinedActions() throws Exception
	{
		// text and icon from the test branding override, tooltip from Services
		ActionItem video = new ActionItem( -1, 7, true );
		assertEquals( "Open KVM Session", video.getText());
		assertEquals( "Open a video session to the selected server", video.getTooltip());
		assertNotNull( video.getIcon());
		// The third constructor argument was true for this item, and it reads back as the primary
		// action.
		assertTrue( video.isPrimaryAction());

		ActionItem resync = new ActionItem( -2, 7, false );
		assertEquals( "Resync", resync.getText());
		assertEquals( "Resynchronize the selected Appliances with the database", resync.getTooltip());
		// This action has no icon, so the getter answers null.
		assertNull( resync.getIcon());

		ActionItem upgrade = new ActionItem( -3, 7, false );
		assertEquals( "Upgrade Firmware", upgrade.getText());
		assertEquals( "Upgrade the firmware of the selected Appliances", upgrade.getTooltip());

		ActionItem serial = new ActionItem( -4, 7, false );
		// toString answers the item's text.
		assertEquals( "Connect Serial", serial.toString());
		assertEquals( "Open a serial session to the selected server", serial.getTooltip());

		assertThrows( ExceptionConstructorFailed.class, () -> new ActionItem( -5, 7, false ));
		assertThrows( ExceptionConstructorFailed.class, () -> new ActionItem( 0, 7, false ));
	}
}
