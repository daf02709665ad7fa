package com.valtarex.avworks.services;

class SwingWorker$ThreadVar
{
   private Thread thread;
   SwingWorker$ThreadVar( final Thread t )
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
