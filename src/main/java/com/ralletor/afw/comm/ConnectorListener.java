package com.ralletor.afw.comm;

/**
 * Told when a connector connects or disconnects.
 */
public interface ConnectorListener {
	/**
	 * The connector has connected.
	 */
	void onConnect(Connector con);

	/**
	 * The connector has disconnected.
	 */
	void onDisconnect(Connector con);
}
