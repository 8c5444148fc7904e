package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;

/**
 * The device is not connected and its communication error count has reached the maximum; it is not
 * connected again until the count is reset.
 */
public class ConnErrorExceededException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public ConnErrorExceededException() {
		super("The communication error count of the device is exceeded.");
	}
}
