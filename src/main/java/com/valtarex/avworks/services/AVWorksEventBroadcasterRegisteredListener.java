/*
 * Pairs a listener with the array of event numbers it was registered for; both are set once in the
 * constructor and returned as they are by the getters.
 */
package com.valtarex.avworks.services;

public class AVWorksEventBroadcasterRegisteredListener
{
   public AVWorksEventBroadcasterRegisteredListener(InterfaceAVWorksEventBroadcasterListener 
      listener, int[] eventList)
   {
      m_listener = listener;
      m_eventList = eventList;
   }
   
   public InterfaceAVWorksEventBroadcasterListener getListener()
   {
      return m_listener; 
   }
   
   public int[] getEventList()
   {
      return m_eventList;    
   }

   private InterfaceAVWorksEventBroadcasterListener m_listener;
   private int[] m_eventList;   
}
