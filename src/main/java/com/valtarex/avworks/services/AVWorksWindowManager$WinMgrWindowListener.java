package com.valtarex.avworks.services;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AVWorksWindowManager$WinMgrWindowListener extends WindowAdapter
{
  public void windowClosed(final WindowEvent windowevent)
  {
    AVWorksWindowManager.unRegisterWindow((Window)windowevent.getSource());
  }
}
