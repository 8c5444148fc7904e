/*
 * Receives a Workspace's configuration additions, removals and property change notifications.
 */
package com.ralletor.toolset.core.configmngt;

public interface WorkspaceChangeListener {
	public void onConfigurationAdded(Configuration conf);
	public void onConfigurationRemoved(Configuration conf);
	public void onPropertyChanged(String property, Object value);
}
