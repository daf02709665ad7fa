/*
 * Callback that receives an event object together with its integer event code.
 */
package com.valtarex.avworks.services;

public interface InterfaceAVWorksEventBroadcasterListener
{
   public void doHandleEvent( Object oEvent, int nEvent );
}
