/*
 * Keeps a static, synchronized list of managed windows. Registering stores an AVWorksWindow record
 * and attaches a listener; when the window closes, the listener removes every record for that
 * window.
 */
package com.valtarex.avworks.services;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Keeps the windows that AVWorks manages, each until it is closed.
 */
public class AVWorksWindowManager {

  private static Vector windows = new Vector();

  public static synchronized void registerWindow(String windowID, String windowName,
                                                 int windowType, Window window) {
    windows.addElement(new AVWorksWindow(windowID, windowName, windowType, window));
    // Each registration attaches its own listener. A window registered twice gets two records and
    // two listeners, so the first close event removes both records and the second finds nothing.
    window.addWindowListener(new WinMgrWindowListener());
  }

  public static synchronized void unRegisterWindow(Window window) {
    // Walks backward so removeElementAt does not shift the indexes still to check; matches by
    // reference, not equals.
    for (int i = windows.size() - 1; i >= 0; i--) {
      if (((AVWorksWindow)windows.elementAt(i)).getWindow() == window) {
        windows.removeElementAt(i);
      }
    }
  }

  static class WinMgrWindowListener extends WindowAdapter
  {
    /**
     * AWT calls windowClosed after the window is disposed, not when the user asks to close it.
     */
    public void windowClosed(final WindowEvent windowevent)
    {
      AVWorksWindowManager.unRegisterWindow((Window)windowevent.getSource());
    }
  }
}
