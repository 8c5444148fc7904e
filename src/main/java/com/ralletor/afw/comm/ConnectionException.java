package com.ralletor.afw.comm;

/**
 * Thrown when a connection cannot be made, is lost, or a read or write over it fails.
 */
public class ConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionException() {
		super();
	}

	/**
	 * @param msg what went wrong
	 */
	public ConnectionException(String msg) {
		super(msg);
	}

	/**
	 * @param msg what went wrong
	 * @param cause the underlying error, e.g. the socket or port exception
	 */
	public ConnectionException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
