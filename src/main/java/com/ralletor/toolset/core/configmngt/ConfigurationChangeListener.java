package com.ralletor.toolset.core.configmngt;

/**
 * Listener interface for events from Configuration objects (load/unload events)
 * 
 */
public interface ConfigurationChangeListener {
	/**
	 * Listeners are not given the configuration that raised the event, so they must keep their own
	 * reference.
	 */
	public void onConfigurationReloaded();

	public void onConfigurationClosing();
}
