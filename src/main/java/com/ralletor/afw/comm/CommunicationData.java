package com.ralletor.afw.comm;

/**
 * A message that travels through a connector: it holds one command in the connector's own form
 * (for example a projector command object).
 */
public class CommunicationData {
	private Object command;

	/**
	 * Creates an empty message; the command is set with {@link #setCommand(Object)}.
	 */
	public CommunicationData() {
	}

	/**
	 * @param cmd the command this message carries
	 */
	public void setCommand(Object cmd) {
		this.command = cmd;
	}

	/**
	 * @return the command this message carries, or null when none was set
	 */
	public Object getCommandAsObject() {
		return command;
	}
}
