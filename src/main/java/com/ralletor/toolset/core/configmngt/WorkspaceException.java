package com.ralletor.toolset.core.configmngt;

/**
 * Checked exception for a workspace that cannot be created, added, loaded, activated or switched to.
 * The message is meant for the user.
 */
public class WorkspaceException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkspaceException(String message) {
		super(message);
	}

	public WorkspaceException(String message, Throwable cause) {
		super(message, cause);
	}
}
