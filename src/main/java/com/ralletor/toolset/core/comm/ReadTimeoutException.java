package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;

/**
 * No complete frame arrived from the device within the timeout.
 */
public class ReadTimeoutException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public ReadTimeoutException() {
		super("Timeout while waiting for an answer from the device.");
	}
}
