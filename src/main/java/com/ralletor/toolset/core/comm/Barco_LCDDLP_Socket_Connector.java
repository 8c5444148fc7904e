package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * This class provides the raw (TCP) connection to a Barco LCD/DLP projector; the protocol is
 * handled by {@link Abstract_Barco_LCDDLP_Connector}.<br>
 * The connection string is <code>host:port</code>, or <code>host:port&gt;proxyHost:proxyPort</code>
 * to reach the device through a SOCKS proxy.
 */
public class Barco_LCDDLP_Socket_Connector extends Abstract_Barco_LCDDLP_Connector {
	public static final String ID = "Barco_LCDDLP_Socket_Connector";

	/** timeout for opening the connection, in milliseconds */
	protected static final int CONNECT_TIMEOUT = 10000;

	/** how long one read waits for data, in milliseconds, so the reader thread can stop */
	protected static final int READ_POLL_TIMEOUT = 200;

	/** how long disconnect() waits for the reader thread to end, in milliseconds */
	protected static final int READER_STOP_TIMEOUT = 2000;

	private static final int READ_BUFFER_SIZE = 4096;

	/** the socket; null while not connected */
	private volatile Socket socket;

	private InputStream in;

	private OutputStream out;

	/** host:port of the device, for logs */
	private String address;

	public String getID() {
		return ID;
	}

	public synchronized void connect(String connection) throws ConnectionException {
		if (isConnected()) {
			disconnect();
		}
		String[] parts = connection != null ? connection.split(">", 2) : new String[] { "" };
		InetSocketAddress proxyAddress;
		InetSocketAddress target;
		try {
			proxyAddress = parts.length > 1 ? parseAddress(parts[1], false) : null;
			// through a proxy, the proxy resolves the device's name
			target = parseAddress(parts[0], proxyAddress != null);
		} catch (ConnectionException e) {
			notifyReadWriteListeners(true, ERROR_ADDRESS_ALL, ERROR_CONNECTION_FAILED);
			throw e;
		}

		Socket s = proxyAddress != null ? new Socket(new Proxy(Proxy.Type.SOCKS, proxyAddress)) : new Socket();
		try {
			s.connect(target, CONNECT_TIMEOUT);
			s.setSoTimeout(READ_POLL_TIMEOUT);
			s.setTcpNoDelay(true);
			in = s.getInputStream();
			out = s.getOutputStream();
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException e1) {
				// nothing more to do
			}
			// Listeners hear about the failure before the exception reaches the caller.
			notifyReadWriteListeners(true, ERROR_ADDRESS_ALL, ERROR_CONNECTION_FAILED);
			throw new ConnectionException("Could not connect to " + connection + ": " + e.getMessage(), e);
		}
		socket = s;
		address = connection;
		startReaderThread();
		notifyConnectListeners();
	}

	/**
	 * Closes the connection and stops the reader thread; does nothing when not connected. When
	 * called by the reader thread itself (after a read error) it does not wait for it.
	 */
	public synchronized void disconnect() throws ConnectionException {
		Socket s = socket;
		if (s == null) {
			return;
		}
		socket = null;
		ReaderThread r = reader;
		reader = null;
		if (r != null) {
			r.stopRunning();
		}
		try {
			s.close();
		} catch (IOException e) {
			getLogger().debug("Error closing the connection to " + address + ": " + e.getMessage());
		}
		if (r != null && r != Thread.currentThread()) {
			try {
				r.join(READER_STOP_TIMEOUT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (inQueue != null) {
			inQueue.clear();
		}
		in = null;
		out = null;
		notifyDisconnectListeners();
	}

	/**
	 * @return the bytes that arrived, or null if none arrived within the read timeout
	 */
	protected byte[] readData() throws ConnectionException {
		Socket s = socket;
		InputStream stream = in;
		if (s == null || stream == null) {
			throw new ConnectionException("Not connected");
		}
		byte[] buffer = new byte[READ_BUFFER_SIZE];
		try {
			int n = stream.read(buffer);
			if (n < 0) {
				throw new ConnectionException("Connection closed by " + address);
			}
			return Arrays.copyOf(buffer, n);
		} catch (SocketTimeoutException e) {
			return null;
		} catch (IOException e) {
			if (socket != s) {
				// closed by disconnect()
				return null;
			}
			throw new ConnectionException("Error reading from " + address + ": " + e.getMessage(), e);
		}
	}

	protected int writeData(byte[] data, int length) throws ConnectionException {
		OutputStream stream = out;
		if (socket == null || stream == null) {
			throw new ConnectionException("Not connected");
		}
		try {
			stream.write(data, 0, length);
			stream.flush();
			return length;
		} catch (IOException e) {
			throw new ConnectionException("Error writing to " + address + ": " + e.getMessage(), e);
		}
	}

	public String getConnectionInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("Barco LCD/DLP Socket connection - ");
		if (this.isConnected()) {
			sb.append(address);
		} else {
			sb.append("NOT connected.");
		}
		return sb.toString();
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/**
	 * Parses <code>host:port</code> (an IPv6 host in brackets).
	 * 
	 * @param unresolved true to leave the host name to a proxy
	 */
	private static InetSocketAddress parseAddress(String hostPort, boolean unresolved) throws ConnectionException {
		int colon = hostPort.lastIndexOf(':');
		String host = colon > 0 ? hostPort.substring(0, colon).trim() : "";
		if (host.startsWith("[") && host.endsWith("]")) {
			host = host.substring(1, host.length() - 1);
		}
		int port = -1;
		try {
			port = Integer.parseInt(hostPort.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			// reported below
		}
		if (host.length() == 0 || host.equals("null") || port <= 0 || port > 0xFFFF) {
			throw new ConnectionException("Error in connection string: '" + hostPort + "' is not host:port");
		}
		return unresolved ? InetSocketAddress.createUnresolved(host, port) : new InetSocketAddress(host, port);
	}

	/**
	 * Retrieve some details.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Barco_LCDDLP_SocketConnector/");
		if (socket != null) {
			sb.append(address);
		} else {
			sb.append("NOT_CONNECTED");
		}
		return sb.toString();
	}
}
