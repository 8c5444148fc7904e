/*
 * Connects to a projector through a serial connection fetched from the shared serial layer, and
 * forwards raw reads and writes to it, logging each read. Connectors on the same port share one
 * inbound byte queue and one reader thread, both held in static maps keyed by port name. connect
 * fetches the connection, then finds or creates that port's queue and reader, raises the reader's
 * reference count and starts its thread if it is not yet alive. disconnect lowers the count, stops
 * and joins the thread when the last user leaves, and then releases the connection.
 */
package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.comm.SerialConnectorSettings;
import com.ralletor.afw.comm.SharedSerialConnectionUser;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * This class provides the raw (serial) connection to a Barco LCD/DLP projector plus the send- and read-commands.<br>
 * This class uses Serial connector from the AFW that allows sharing of serial ports between multiple connectors and
 * therefore allows addressing of several devices via one serial port.
 */
public class Barco_LCDDLP_Serial_Connector extends Abstract_Barco_LCDDLP_Connector
		implements
			SharedSerialConnectionUser {
	public static final String ID = "Barco_LCDDLP_Serial_Connector";

	public String getID() {
		return ID;
	}

	protected SerialConnector serialConnector;

	// /////////////////////////////////////////////////////////////////////
	// ------------------ shared queue handling ---------------------------
	// /////////////////////////////////////////////////////////////////////
	protected static HashMap<String, ArrayBlockingQueue<Integer>> sharedQueues = new HashMap<String, ArrayBlockingQueue<Integer>>();
	protected static HashMap<String, SharedReader> sharedReaders = new HashMap<String, SharedReader>();

	/**
	 * Queue and reader are set up only if the fetch produced a live connection; a failed fetch
	 * throws from createSerialConnector before either is touched.
	 */
	public synchronized void connect(String connection) throws com.ralletor.afw.comm.ConnectionException {
		serialConnector = this.createSerialConnector(connection);
		if (this.isConnected()) {
			this.inQueue = createInQueue(connection);
			reader = createReaderThread(connection).getReaderThread();
			// The alive check and start share the sharedReaders lock, so two connectors sharing
			// one reader cannot both call start, which throws IllegalThreadStateException the
			// second time.
			synchronized (sharedReaders) {
				if (!reader.isAlive()) {
					reader.start();
				}
			}
		}
	}

	public synchronized void disconnect() throws com.ralletor.afw.comm.ConnectionException {
		if (this.isConnected()) {
			// This port name must match the key that createReaderThread derived from the
			// connection string, or no reader is found and the count is never lowered.
			String portname = this.serialConnector.getPortName();

			// The reader is stopped, and joined when it is the last user, before the serial
			// connection is released.
			this.stopReaderThread(portname);
			SerialConnector.releaseConnection(this.serialConnector, this);
		}
	}

	protected byte[] readData() throws com.ralletor.afw.comm.ConnectionException {
		if (!this.isConnected()) {
			throw new ConnectionException("Not connected");
		}
		byte data[] = this.serialConnector.readData();
		if (data != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("readData: " + data.length + " bytes: [");
			for (int i = 0; i < data.length; i++) {
				// Masking turns signed bytes into 0 to 255 for the hex log, e.g. (byte) 0xFE is
				// -2, masked to 254 and printed as 0xfe.
				Integer j = data[i] & 0xFF;
				sb.append(String.format("0x%02x, ", j));
			}
			sb.append("]");
			this.getLogger().debug(sb.toString());
		}
		return data;
	}

	protected int writeData(byte[] data, int length) throws com.ralletor.afw.comm.ConnectionException {
		if (!this.isConnected()) {
			throw new ConnectionException("Not connected");
		}

		return this.serialConnector.writeData(data, length);
	}

	public String getConnectionInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("Barco LCD/DLP Serial connection - ");
		if (this.isConnected()) {
			sb.append("port=" + this.serialConnector.getPortName());
		} else {
			sb.append("NOT connected.");
		}
		return sb.toString();
	}

	public boolean isConnected() {
		return this.serialConnector != null && this.serialConnector.isConnected();
	}

	protected com.ralletor.afw.comm.SerialConnector createSerialConnector(String connection)
			throws com.ralletor.afw.comm.ConnectionException {

		try {
			return com.ralletor.afw.comm.SerialConnector.fetchConnection(connection, this);
		} catch (ConnectionException e) {
			// Listeners are told of the failure before the same exception is rethrown to connect.
			this.notifyReadWriteListeners(true, 0xFF, "message.connection.failed");
			throw e;
		}
	}

	public List<String> getSupportedBaudrates() {
		return com.ralletor.afw.comm.SerialConnector.GetAvailableBaudrates();
	}

	public List<String> getAvailablePorts() {
		return com.ralletor.afw.comm.SerialConnector.GetAvailablePorts(false);
	}

	// /////////////////////////////////////////////////////////////////////
	// ------------------ instance handling -------------------------------
	// /////////////////////////////////////////////////////////////////////

	public Object getSendAndReadCmdSynchronizeObject() {
		// Returns null until connect has run.
		return this.serialConnector;
	}

	protected static ArrayBlockingQueue<Integer> createInQueue(String connectionString)
			throws com.ralletor.afw.comm.ConnectionException {
		ArrayBlockingQueue<Integer> returnValue = null;

		SerialConnectorSettings serSettings;
		try {
			serSettings = new SerialConnectorSettings(connectionString);
		} catch (IllegalArgumentException e) {
			throw new ConnectionException("Error in connectionstring: " + e.getMessage());
		}

		// Lookup and insert happen under one lock, so each port name gets exactly one queue; the
		// nested lock in getQueueForPort is reentrant.
		synchronized (sharedQueues) {
			returnValue = getQueueForPort(serSettings.getPortName());
			if (returnValue == null) {
				// A capacity of 65536 with fair ordering, so blocked threads are served in arrival
				// order.
				returnValue = new ArrayBlockingQueue<Integer>(65536, true);
				sharedQueues.put(serSettings.getPortName(), returnValue);
			}
		}

		return returnValue;
	}

	private static ArrayBlockingQueue<Integer> getQueueForPort(String port) {
		synchronized (sharedQueues) {
			ArrayBlockingQueue<Integer> sharedQueue = sharedQueues.get(port);
			if (sharedQueue != null)
				return sharedQueue;
			else
				return null;
		}
	}

	protected SharedReader createReaderThread(String connectionString) throws ConnectionException {
		SharedReader returnValue = null;

		SerialConnectorSettings serSettings;
		try {
			serSettings = new SerialConnectorSettings(connectionString);
		} catch (IllegalArgumentException e) {
			throw new ConnectionException("Error in connectionstring: " + e.getMessage());
		}

		synchronized (sharedReaders) {
			returnValue = getReaderForPort(serSettings.getPortName());
			if (returnValue == null) {
				// The count is raised on every call, including the one that created the reader.
				// Two connectors on one port give a count of 2; the first disconnect leaves 1 and
				// keeps the thread, the second reaches 0 and stops it.
				returnValue = new SharedReader(new ReaderThread());
				sharedReaders.put(serSettings.getPortName(), returnValue);
			}
			returnValue.increaseRefCount();
		}

		return returnValue;
	}

	private static SharedReader getReaderForPort(String port) {
		synchronized (sharedReaders) {
			SharedReader sharedReader = sharedReaders.get(port);
			if (sharedReader != null)
				return sharedReader;
			else
				return null;
		}
	}

	public void stopReaderThread(String portString) throws ConnectionException {

		SharedReader sharedReader = null;

		sharedReader = getReaderForPort(portString);

		if (sharedReader != null) {
			// if the reference counter is 0, this reader is not needed anymore and should be removed
			boolean lastUser;
			synchronized (sharedReaders) {
				// Decrement and map removal share one lock, so a concurrent createReaderThread
				// either finds the entry with its count or builds a fresh reader.
				lastUser = sharedReader.decreaseRefCount() == 0;
				if (lastUser) {
					sharedReaders.remove(portString);
				}
			}
			if (lastUser) {
				sharedReader.getReaderThread().stopRunning();

				try {
					// The join is skipped when the reader thread itself disconnects, because a
					// thread joining itself would wait forever.
					if (sharedReader.getReaderThread() != Thread.currentThread())
						sharedReader.getReaderThread().join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				sharedReader = null;
			}
		}
	}

	/**
	 * Retrieve some details.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Barco_LCDDLP_SerialConnector/");
		if (this.serialConnector != null) {
			sb.append(this.serialConnector.getPortName());
		} else {
			sb.append("NOT_CONNECTED");
		}

		return sb.toString();
	}

	/**
	 * 
	 * An internal class retaining a reader thread shared per port together with its reference count.
	 * 
	 */
	class SharedReader {
		/**
		 * Changed only while holding the sharedReaders lock, so it needs no synchronization of its
		 * own.
		 */
		private int refCount = 0;
		private ReaderThread readerThread = null;

		SharedReader(ReaderThread readerThread) {
			this.readerThread = readerThread;
		}

		int increaseRefCount() {
			return ++refCount;
		}

		int decreaseRefCount() {
			return --refCount;
		}

		ReaderThread getReaderThread() {
			return this.readerThread;
		}
	}
}
