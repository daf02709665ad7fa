/*
 * Tests the event broadcaster. Listeners registered for event numbers receive only those events,
 * and a removed listener receives nothing. Each delivery runs on a thread other than the caller's.
 * Deleted appliances and servers are gathered by append calls and fired as one array per kind, and
 * a second fire with nothing appended delivers nothing.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

public class AVWorksEventBroadcasterTest
{
	/** Records the events it gets, with the data, and fails on the caller's thread. */
	static class Recorder implements InterfaceAVWorksEventBroadcasterListener
	{
		/**
		 * Captured when the recorder is built on the test thread, so any delivery made on that
		 * thread is recorded as "caller thread" and no longer matches the expected data.
		 */
		final Thread m_caller = Thread.currentThread();
		/**
		 * The queue is thread-safe because the handlers run on the broadcaster's threads.
		 */
		final LinkedBlockingQueue<Object[]> m_events = new LinkedBlockingQueue<Object[]>();

		public void doHandleEvent( Object oEvent, int nEvent )
		{
			// nEvent is boxed to an Integer, so the array compares equal to the literal event
			// numbers in the assertions.
			m_events.add( new Object[] { nEvent, Thread.currentThread() != m_caller ? oEvent : "caller thread" });
		}

		Object[] next() throws InterruptedException
		{
			// The poll answers null after 5 seconds, so an event that never arrives fails the test
			// instead of hanging it.
			return m_events.poll( 5, TimeUnit.SECONDS );
		}
	}

	@Test
	public void listenersGetTheirEventsOnly() throws Exception
	{
		// Fourteen event numbers have names.
		assertEquals( 14, AVWorksEventBroadcaster.eventNames.length );
		// Registering for an empty list of events is refused, and so is a null listener on the
		// next line.
		assertThrows( ExceptionInvalidArgument.class, () -> AVWorksEventBroadcaster.addListener( new Recorder(), new int[ 0 ]));
		assertThrows( ExceptionInvalidArgument.class, () -> AVWorksEventBroadcaster.addListener( null, 5 ));

		Recorder both = new Recorder();
		Recorder folder = new Recorder();
		Recorder removed = new Recorder();
		AVWorksEventBroadcaster.addListener( both, new int[] { 5, 12 });
		AVWorksEventBroadcaster.addListener( folder, 12 );
		AVWorksEventBroadcaster.addListener( removed, new int[] { 5, 12 });
		// This listener was registered for both events but must receive neither of them.
		AVWorksEventBroadcaster.removeListener( removed );

		// Event 5 carries null data, and event 12 carries the folder path as its data, as the
		// expected arrays below show.
		AVWorksEventBroadcaster.fireDatabaseLoadedEvent();
		AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent( "Racks/Row 1" );
		// each event has its own thread: they may arrive in either order
		Object[] first = both.next();
		Object[] second = both.next();
		// Each result is picked by its event number, because the two deliveries may arrive in
		// either order.
		assertArrayEquals( new Object[] { 5, null }, (Integer) first[ 0 ] == 5 ? first : second );
		assertArrayEquals( new Object[] { 12, "Racks/Row 1" }, (Integer) first[ 0 ] == 5 ? second : first );
		assertArrayEquals( new Object[] { 12, "Racks/Row 1" }, folder.next());
		// The 200 ms pause gives any stray or duplicate delivery time to arrive before the queues
		// are checked empty.
		Thread.sleep( 200 );
		assertTrue( both.m_events.isEmpty() && folder.m_events.isEmpty() && removed.m_events.isEmpty());
	}

	@Test
	public void deletedUnitsAreFiredOnceAsOneBatch() throws Exception
	{
		Recorder recorder = new Recorder();
		// Event 6 carries the deleted appliances and event 8 the deleted servers.
		AVWorksEventBroadcaster.addListener( recorder, new int[] { 6, 8 });
		UnitInfo a1 = new ApplianceInfo( 1, "DSR", "a1", 0, "10.0.0.1", "", "", "", 0, false );
		UnitInfo a2 = new ApplianceInfo( 2, "DSR", "a2", 0, "10.0.0.2", "", "", "", 0, false );
		UnitInfo s1 = new ServerInfo( 3, "s1", "", "", 0 );
		AVWorksEventBroadcaster.appendDeletedAppliances( new UnitInfo[] { a1 });
		// The two appends build one batch, so a1 and a2 arrive together in the order they were
		// appended.
		AVWorksEventBroadcaster.appendDeletedAppliances( new UnitInfo[] { a2 });
		AVWorksEventBroadcaster.appendDeletedServers( new UnitInfo[] { s1 });
		AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
		// The second fire of each kind finds the batch already sent, so the check after the pause
		// expects no further event.
		AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
		AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
		AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();

		Object[] appliances = recorder.next();
		Object[] servers = recorder.next();
		// If the first event taken was event 8, the two results are swapped so each variable holds
		// its own kind.
		if ( (Integer) appliances[ 0 ] == 8 )
		{
			Object[] swap = appliances;
			appliances = servers;
			servers = swap;
		}
		assertArrayEquals( new Object[] { 6, new UnitInfo[] { a1, a2 }}, appliances );
		assertArrayEquals( new Object[] { 8, new UnitInfo[] { s1 }}, servers );
		Thread.sleep( 200 );
		assertTrue( recorder.m_events.isEmpty());
	}
}
