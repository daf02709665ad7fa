package com.valtarex.avworks.services;

/**************************************************************************
 ** InterfaceAmpPanel:
 **
 ** interface for plugin panels to provide a modified state boolean and
 ** a title and description to the Appliance Manager
 **
 ***************************************************************************/

public interface InterfaceAmpPanel
{
	// Method for determining if any data has changed and need to be saved.
	public boolean isModified();
	// Method for retrieving the title of this panel
	public String getPanelTitle();
	// Method for retrieving the description of this panel
	public String getPanelDescription();
	// This method should be called during the construction phase and
	// after the gui components have been instantiated.
	// The intent is to populate the gui components with 'saved' data
	public boolean onInit();
	// This method is used to indicate whether the current panel
	// allows switch to another panel.
	// For example, the user may switch to another panel if the
	// panel is not in modified state.
	public boolean onSetActive();
	// This method is used when we try to switch away from this panel
	// Only make this method return false if we want to give up the 
	// switch operation; When there's exception, this method returns
	// true.
	// For example, the user may not switch to another panel if the
	// panel has some invalid user input.
	public boolean onKillActive();
	/**
	 * onOK and onApply return a boolean result, while onCancel returns nothing and so cannot
	 * refuse.
	 */
	public boolean onOK();
	public boolean onApply();
	public void onCancel();
	public String getHelpID();
	public void onDestroy();
	public boolean doesModifyAppliance();
	public String getPanelKey();
	public String getPanelLabel();
	/**
	 * Setter counterpart to isModified; setPanelState takes a plain int state code.
	 */
	public void setIsModified( boolean fModified );
	public void setPanelState( int nState );

}
