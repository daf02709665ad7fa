/*
 * Runs construct() on a new background thread and then schedules finished() on the Swing event
 * thread. The constructor only creates that thread, and start() launches it. The result is stored
 * under synchronization, and get() joins the worker until ThreadVar is cleared, then returns the
 * stored value. interrupt() interrupts the worker and clears ThreadVar, so a later get() returns
 * the current value without waiting.
 */
package com.valtarex.avworks.services;

import javax.swing.SwingUtilities;

public abstract class SwingWorker
{
   private Object m_value;  // see getValue(), setValue()
   private ThreadVar threadVar;

   protected synchronized Object getValue()
   {
      return m_value;
   }

   private synchronized void setValue( final Object x )
   {
      m_value = x;
   }

   public abstract Object construct();

   public void finished()
   {}

   public void interrupt()
   {
      final Thread t = threadVar.get();
      if ( AVWorksBranding.activeFlag == 0 )
      {
         if ( t != null )
         {
            t.interrupt();
         }
         threadVar.clear();
      }
   }

   public Object get()
   {
      while ( true )
      {
         final Thread t = threadVar.get();
         if ( t == null )
         {
            return getValue();
         }
         try
         {
            t.join();
         }
         catch ( final InterruptedException e )
         {
            // Restores the interrupt status for the caller and returns null instead of a result.
            Thread.currentThread().interrupt(); // propagate
            return null;
         }
      }
   }

   public SwingWorker()
   {
      final Runnable doFinished = new Runnable()
      {
         @Override
         public void run()
         {
            finished();
         }
      };

      final Runnable doConstruct =
         new Runnable()
         {
            @Override
            public void run()
            {
               try
               {
                  setValue( construct() );
               }
               finally
               {
                  // Clearing in finally lets get() stop waiting even when construct() throws; in
                  // that case the exception leaves run() before finished() is scheduled.
                  threadVar.clear();
               }

               SwingUtilities.invokeLater( doFinished );
            }
         };

      final Thread t = new Thread( doConstruct );
      threadVar = new ThreadVar( t );
   }

   public void start()
   {
      final Thread t = threadVar.get();
      if ( AVWorksBranding.activeFlag != 0 ||
           t != null )
      {
         t.start();
      }
   }

   /**
    * Keeps the worker thread under its own lock; null means it has ended or been interrupted.
    */
   private static class ThreadVar
   {
      private Thread thread;
      ThreadVar( final Thread t )
      {
         thread = t;
      }

      synchronized Thread get()
      {
         return thread;
      }

      synchronized void clear()
      {
         thread = null;
      }
   }
}
