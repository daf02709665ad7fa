package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

/**
 * Representation of an action to be placed in a menu or as a task button.
 */
public class ActionItem {
  static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.services.resources.Services");

  protected int actionID;
  protected int nmmID;
  protected ImageIcon icon;
  protected String text;
  protected String tooltip;
  protected boolean primaryAction;
  protected boolean menuItem;
  protected boolean taskButton;

  public ActionItem(int actionID, int nmmID, ImageIcon icon, String text, String tooltip,
                    boolean primaryAction, boolean menuItem, boolean taskButton) {
    this.actionID = actionID;
    this.nmmID = nmmID;
    this.icon = icon;
    this.text = text;
    this.tooltip = tooltip;
    this.primaryAction = primaryAction;
    this.menuItem = menuItem;
    this.taskButton = taskButton;
  }

  public ActionItem(int actionID, int nmmID, boolean primaryAction)
      throws ExceptionConstructorFailed {

    switch (actionID) {

      case -1:
        // text and tooltip may be overridden by branding
        this.actionID = actionID;
        this.nmmID = nmmID;
        icon = AVWorksBranding.getImage("ConnectVideoIcon", null);
        text = AVWorksBranding.getString("ConnectVideoText",
                                         resources.getString("ActionItem.connectVideoText"));
        tooltip = AVWorksBranding.getString("ConnectVideoTooltip",
                                            resources.getString("ActionItem.connectVideoTooltip"));

        this.primaryAction = primaryAction;
        this.menuItem = true;
        this.taskButton = true;
        break;

      case -2:
        // tooltip is formatted with the appliance name
        this.actionID = actionID;
        this.nmmID = nmmID;
        icon = AVWorksBranding.getImage("ResyncIcon", null);
        text = resources.getString("ActionItem.resyncText");
        tooltip = MessageFormat.format(resources.getString("ActionItem.resyncTooltip"),
                                       new String[] {AVWorksBranding.getApplianceName(true)});
        this.primaryAction = primaryAction;
        this.menuItem = true;
        this.taskButton = true;
        break;

      case -3:
        // tooltip is formatted with the appliance name
        this.actionID = actionID;
        this.nmmID = nmmID;
        icon = AVWorksBranding.getImage("UpgradeIcon", null);
        text = resources.getString("ActionItem.upgradeText");
        tooltip = MessageFormat.format(resources.getString("ActionItem.upgradeTooltip"),
                                       new String[] {AVWorksBranding.getApplianceName(true)});
        this.primaryAction = primaryAction;
        this.menuItem = true;
        this.taskButton = true;
        break;

      case -4:
        // text and tooltip may be overridden by branding
        this.actionID = actionID;
        this.nmmID = nmmID;
        icon = AVWorksBranding.getImage("ConnectSerialIcon", null);
        text = AVWorksBranding.getString("ConnectSerialText",
                                         resources.getString("ActionItem.connectSerialText"));
        tooltip = AVWorksBranding.getString("ConnectSerialTooltip",
                                            resources.getString("ActionItem.connectSerialTooltip"));
        this.primaryAction = primaryAction;
        this.menuItem = true;
        this.taskButton = true;
        break;

      default:
        Trace.logError(decode(""), decode("") + actionID);
        throw new ExceptionConstructorFailed();
    }
  }

  public int getActionID() {
    return actionID;
  }

  public int getNmmID() {
    return nmmID;
  }

  public ImageIcon getIcon() {
    return icon;
  }

  public String getText() {
    return text;
  }

  public String getTooltip() {
    return tooltip;
  }

  public boolean isPrimaryAction() {
    return primaryAction;
  }

  public boolean isMenuItem() {
    return menuItem;
  }

  public boolean isTaskButton() {
    return taskButton;
  }

  /**
   * If the passed object is an ActionItem, this method returns true if and only if
   * it has the same action ID.  The NMM ID is not relevant.
   * @param obj Object to compare to.
   * @return true if the passed object represents the same action as this object.
   */
  public boolean equals(Object obj) {
    try {
      int id = getActionID();
      ActionItem actionItem = (ActionItem)obj;
      int actionID2 = actionItem.getActionID();
      return (id == actionID2);
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * This method returns the actionID.
   * @return A hash code appropriate for the implementation of equals
   */
  public int hashCode() {
    return getActionID();
  }

  /**
   * This method returns the menu text version of this action
   * @return Text representation of the action.
   */
  public String toString() {
    return getText();
  }

  private static String decode(String str) {
    char[] chars = str.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++)
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 3 : i % 5 == 1 ? 98 : i % 5 == 2 ? 12 : i % 5 ==
                                    3 ? 103 : 123));
    return new String(chars);
  }

}
