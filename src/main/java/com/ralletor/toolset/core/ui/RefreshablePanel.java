package com.ralletor.toolset.core.ui;

/**
 * Allows panels (and other components) to be refreshable
 */
public interface RefreshablePanel
{
	/**
	 * Refresh the UI to be in the same state as all selected displays.
	 * This method can be called fast and often, but it will not get the 
	 * state right now from the hardware
	 */
	void refreshUI();

	/**
	 * Refresh the UI completely from hardware; do not base the display on any
	 * cache data. This can take some time, so it is recommended to do this
	 * in a new thread!!
	 */
	void refreshFromHardware();
}
