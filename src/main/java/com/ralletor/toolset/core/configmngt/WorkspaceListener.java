package com.ralletor.toolset.core.configmngt;

/**
 * Listens for added, removed, opened and closed workspaces
 */
public interface WorkspaceListener {

	public void onWorkspaceAdded(Workspace w);

	public void onWorkspaceRemoved(Workspace w);

	public void onWorkspaceOpened(Workspace w);
	
	public void onWorkspaceClosed(Workspace w);
	
	/**
	 * Receives both the previously active and the newly active workspace in one call.
	 */
	public void onActiveWorkspaceChanged(Workspace oldActive, Workspace newActive);
	
}
