package com.ralletor.afw.comm;

/**
 * A connection to a device. The connection string's form depends on the implementation, e.g.
 * <code>host:port</code> for TCP or <code>port,baud,databits,stopbits,parity</code> for a serial port.
 */
public interface Connector {
	/**
	 * Opens the connection.
	 * 
	 * @param connectionString where and how to connect
	 * @throws ConnectionException when the connection cannot be made
	 */
	void connect(String connectionString) throws ConnectionException;

	/**
	 * Closes the connection; does nothing when it is not open.
	 * 
	 * @throws ConnectionException when closing fails
	 */
	void disconnect() throws ConnectionException;

	/**
	 * @return true while the connection is open
	 */
	boolean isConnected();
}
