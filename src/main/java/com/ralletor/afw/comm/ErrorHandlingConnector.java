package com.ralletor.afw.comm;

import com.ralletor.afw.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the device connectors. It keeps the connector and error listeners and tells them of
 * connects, disconnects and the outcome of each read or write.
 * Subclasses open and close the connection and call the <code>notify...</code> methods.
 * <p>
 * Consecutive read/write errors are counted (a successful exchange resets the count) and logged
 * with each failure; the listeners decide what a number of failures means.
 */
public abstract class ErrorHandlingConnector implements Connector {
	// copy-on-write: listeners may unregister while they are being told
	private final List<ConnectorListener> connectorListeners = new CopyOnWriteArrayList<ConnectorListener>();
	private final List<ConnectorErrorListener> errorListeners = new CopyOnWriteArrayList<ConnectorErrorListener>();

	// read/write errors since the last successful exchange
	private int errorCount = 0;

	public ErrorHandlingConnector() {
	}

	public abstract void connect(String connectionString) throws ConnectionException;

	public abstract void disconnect() throws ConnectionException;

	public abstract boolean isConnected();

	public void addConnectorListener(ConnectorListener l) {
		if (l != null && !connectorListeners.contains(l)) {
			connectorListeners.add(l);
		}
	}

	public void removeConnectorListener(ConnectorListener l) {
		connectorListeners.remove(l);
	}

	public void addErrorListener(ConnectorErrorListener l) {
		if (l != null && !errorListeners.contains(l)) {
			errorListeners.add(l);
		}
	}

	public void removeErrorListener(ConnectorErrorListener l) {
		errorListeners.remove(l);
	}

	/**
	 * Removes all error listeners, e.g. when the connector is given up.
	 */
	public void clearErrorExceededListeners() {
		errorListeners.clear();
	}

	/**
	 * Tells the connector listeners that the connection is open. Subclasses call it once
	 * connected.
	 */
	protected void notifyConnectListeners() {
		errorCount = 0;
		getLogger().info("Connected: " + this);
		for (ConnectorListener l : connectorListeners) {
			l.onConnect(this);
		}
	}

	/**
	 * Tells the connector listeners that the connection is closed. Subclasses call it once
	 * disconnected.
	 */
	protected void notifyDisconnectListeners() {
		getLogger().info("Disconnected: " + this);
		for (ConnectorListener l : connectorListeners) {
			l.onDisconnect(this);
		}
	}

	/**
	 * Tells the error listeners the outcome of a read or write.
	 * 
	 * @param isError false for a successful exchange, true for a failed one
	 * @param deviceAddress the address of the device concerned; 0xFF means all
	 * @param messageKey the message key of the failure (e.g. "message.timeout"), null when OK
	 */
	protected void notifyReadWriteListeners(boolean isError, int deviceAddress, String messageKey) {
		Integer address = Integer.valueOf(deviceAddress);
		if (isError) {
			errorCount++;
			getLogger().warning("Read/write error " + errorCount + " in a row on " + this + " (address "
					+ deviceAddress + "): " + messageKey);
			for (ConnectorErrorListener l : errorListeners) {
				l.onConnectorReadWriteError(this, address, messageKey);
			}
		} else {
			errorCount = 0;
			for (ConnectorErrorListener l : errorListeners) {
				l.onConnectorReadWriteOK(this, address);
			}
		}
	}

	protected Logger getLogger() {
		return Logger.getInstanceFor(this);
	}
}
