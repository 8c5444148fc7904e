package com.ralletor.afw.comm;

/**
 * Told of the outcome of a connector's reads and writes, and of errors that break its connection.
 */
public interface ConnectorErrorListener {
	/**
	 * The connection broke or cannot be used any more.
	 * 
	 * @param c the connector
	 * @param error what happened
	 */
	void onConnectorError(Connector c, Exception error);

	/**
	 * A read or write failed.
	 * 
	 * @param c the connector
	 * @param deviceInfo the device the exchange was meant for (the connector's address, an Integer)
	 * @param errorMessage a message key, e.g. "message.timeout"
	 */
	void onConnectorReadWriteError(Connector c, Object deviceInfo, String errorMessage);

	/**
	 * A read or write succeeded.
	 * 
	 * @param c the connector
	 * @param deviceInfo the device that answered (the connector's address, an Integer)
	 */
	void onConnectorReadWriteOK(Connector c, Object deviceInfo);
}
