package com.ralletor.toolset.core.configmngt;

/**
 * This interface allows the implementing component to get notified as soon as a
 * {@link Configuration} has been activated.
 */
public interface ProjectionConfigurationActivationListener 
{

	/**
	 * To be invoked after a {@link Configuration} has been activated.
	 * 
	 * @param oldConfig The old configuration that has been activated before. May be null. 
	 * @param newConfig The new configuration.
	 */
	public void onConfigurationActivated(Configuration oldConfig, Configuration newConfig);
}
