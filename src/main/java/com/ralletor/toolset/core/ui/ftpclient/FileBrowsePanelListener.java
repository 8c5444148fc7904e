package com.ralletor.toolset.core.ui.ftpclient;

import javax.swing.AbstractButton;

/**
 * Listener class used to receive event notifications from class {@link FileBrowsePanel}.
 * 
 */
public interface FileBrowsePanelListener
{

	/**
	 * Called when the user pressed on one of the action bar buttons.
	 * @param action The ActionCommand of the button pressed
	 * @param button The button itself
	 */
	public void actionPressed(String action, AbstractButton button);

	/**
	 * Called when the user selects a new location in the location combo box.
	 * @param location The selected location
	 */
	public void locationChanged(Object location);
	
	/**
	 * Receives the address as plain text, the same kind of value getAddressText returns.
	 */
	public void addressChanged(String address);

	/**
	 * Called when the selection in the file list table changes.
	 * @param row The selected row numbers
	 */
	public void tableRowSelection(int[] row);

	/**
	 * Called when the user double-clicks a line in the file list table.
	 * @param row The row number activated
	 */
	public void tableRowActivated(int row);
}
