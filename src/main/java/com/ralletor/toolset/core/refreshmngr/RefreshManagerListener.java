/*
 * Argument-less callback that RefreshManager invokes to signal refresh events.
 */
package com.ralletor.toolset.core.refreshmngr;

public interface RefreshManagerListener {
	
	public void event();

}
