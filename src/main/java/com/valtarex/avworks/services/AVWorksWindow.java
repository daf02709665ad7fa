package com.valtarex.avworks.services;

import java.awt.Frame;
import java.awt.Window;

/**
 * This information represents a window that AVWorks manages.
 */
public class AVWorksWindow {

  private String windowID;
  private String windowName;
  private int windowType;
  private Window window;

  public AVWorksWindow(String windowID, String windowName, int windowType,
                       Window window) {
    this.windowID = windowID;
    this.windowName = windowName;
    this.windowType = windowType;
    this.window = window;
  }

  public Window getWindow() {
    return window;
  }

  public int getWindowType() {
    return windowType;
  }

  public String getWindowID() {
    return windowID;
  }

  public String getWindowName() {
    return windowName;
  }

  public void setWindowName(String value) {
    windowName = value;
  }

  /**
   * Brings the window to the front and requests focus for it.
   */
  public void showWindow() {
    if (window == null)
      return;

    // front and requestFocus do not work if the window is iconified
    // so, first check for iconified
    // The get/setState() methods work only with frames
    if (window instanceof Frame) {
      Frame frame = (Frame)window;
      // if this is a frame, check the state for iconified
      if (frame.getState() == Frame.ICONIFIED) {
        // if it is iconified, set it back to normal
        frame.setState(Frame.NORMAL);
      }
      frame.toFront();
      frame.requestFocus();
      return;
    }

    // for window and dialog, just call front and request focus
    window.toFront();
    window.requestFocus();
  }
}
