package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;

/**
 * The device answered a command with NACK (not acknowledged).
 */
public class CommandNACKException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public CommandNACKException() {
		super("The device did not acknowledge the command (NACK).");
	}
}
