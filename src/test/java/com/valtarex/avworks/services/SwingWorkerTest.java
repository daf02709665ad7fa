/*
 * Checks that SwingWorker runs construct on a thread other than the caller's, that get returns the
 * value construct produced, and that finished runs afterwards on the event dispatch thread with
 * getValue already set. The latch is counted down only when both conditions hold, so a wrong
 * thread or a missing value makes the await time out.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class SwingWorkerTest
{
	@Test
	public void constructsInBackgroundThenFinishesOnEventThread() throws Exception
	{
		final CountDownLatch finished = new CountDownLatch( 1 );
		final Thread testThread = Thread.currentThread();
		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				return Thread.currentThread() != testThread ? "built" : "same thread";
			}

			public void finished()
			{
				if ( SwingUtilities.isEventDispatchThread() && "built".equals( getValue()))
					finished.countDown();
			}
		};
		worker.start();
		assertEquals( "built", worker.get());
		assertTrue( finished.await( 5, TimeUnit.SECONDS ));
	}
}
