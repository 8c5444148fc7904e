package com.ralletor.toolset.plugin;

/**
 * Thrown when an extension cannot be invoked or cannot handle a request.
 */
public class ExtensionInvokeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExtensionInvokeException(String msg) {
		super(msg);
	}

	public ExtensionInvokeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
