package com.ralletor.afw.comm;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.ralletor.afw.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An open serial port that several connectors share, e.g. to address several devices on one RS-232
 * bus. Users fetch the port with {@link #fetchConnection(String, SharedSerialConnectionUser)} and
 * give it back with {@link #releaseConnection(SerialConnector, SharedSerialConnectionUser)}; the
 * port is opened by the first fetch and closed when the last user has released it.
 * <p>
 * A user that is an {@link ErrorHandlingConnector} is told of the connect and disconnect through
 * its connector listeners.
 */
public class SerialConnector {
	private static final List<String> BAUDRATES = Arrays.asList("1200", "2400", "4800", "9600", "19200", "38400",
			"57600", "115200");

	// read returns after this many ms without data
	private static final int READ_TIMEOUT = 100;
	private static final int WRITE_TIMEOUT = 5000;

	// open ports by port name
	private static final Map<String, SerialConnector> openConnections = new HashMap<String, SerialConnector>();

	private final SerialConnectorSettings settings;
	private final SerialPort port;
	// one entry per fetch
	private final List<SharedSerialConnectionUser> users = new ArrayList<SharedSerialConnectionUser>();
	private final byte[] readBuffer = new byte[4096];

	private SerialConnector(SerialConnectorSettings settings, SerialPort port) {
		this.settings = settings;
		this.port = port;
	}

	/**
	 * Returns the open port of the connection string, opening it when no one uses it yet.
	 * 
	 * @param connectionString <code>port,baud,databits,stopbits,parity</code>, see
	 *            {@link SerialConnectorSettings}
	 * @param user the user; it must give the port back with
	 *            {@link #releaseConnection(SerialConnector, SharedSerialConnectionUser)}
	 * @return the open port
	 * @throws ConnectionException when the string is malformed, the port cannot be opened, or it is
	 *             open already with other line settings
	 */
	public static SerialConnector fetchConnection(String connectionString, SharedSerialConnectionUser user)
			throws ConnectionException {
		SerialConnectorSettings settings;
		try {
			settings = new SerialConnectorSettings(connectionString);
		} catch (IllegalArgumentException e) {
			throw new ConnectionException("Error in connectionstring: " + e.getMessage(), e);
		}

		SerialConnector con;
		synchronized (openConnections) {
			con = openConnections.get(settings.getPortName());
			if (con == null) {
				con = new SerialConnector(settings, open(settings));
				openConnections.put(settings.getPortName(), con);
			} else if (!con.settings.hasSameLineSettings(settings)) {
				throw new ConnectionException("Port " + settings.getPortName()
						+ " is already in use with other settings than '" + connectionString + "'");
			}
			con.users.add(user);
			getLogger().debug("Serial port " + con.getPortName() + " fetched, users: " + con.users.size());
		}

		if (user instanceof ErrorHandlingConnector) {
			((ErrorHandlingConnector) user).notifyConnectListeners();
		}
		return con;
	}

	private static SerialPort open(SerialConnectorSettings settings) throws ConnectionException {
		SerialPort port;
		try {
			port = SerialPort.getCommPort(settings.getPortName());
		} catch (SerialPortInvalidPortException e) {
			throw new ConnectionException("Invalid serial port " + settings.getPortName() + ": " + e.getMessage(), e);
		}
		port.setComPortParameters(settings.getBaudrate(), settings.getDataBits(), settings.getStopBits(),
				settings.getParity());
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING,
				READ_TIMEOUT, WRITE_TIMEOUT);
		if (!port.openPort()) {
			throw new ConnectionException("Cannot open serial port " + settings.getPortName() + " (error "
					+ port.getLastErrorCode() + ")");
		}
		getLogger().info("Serial port " + settings.getPortName() + " opened at " + settings.getBaudrate() + " baud");
		return port;
	}

	/**
	 * Gives back one share of the port; the port is closed when its last user has released it.
	 * 
	 * @param con the port fetched before
	 * @param user the user that fetched it
	 */
	public static void releaseConnection(SerialConnector con, SharedSerialConnectionUser user) {
		if (con == null) {
			return;
		}
		boolean released;
		synchronized (openConnections) {
			released = con.users.remove(user);
			if (released && con.users.isEmpty()) {
				openConnections.remove(con.getPortName());
				con.port.closePort();
				getLogger().info("Serial port " + con.getPortName() + " closed");
			}
		}

		if (released && user instanceof ErrorHandlingConnector) {
			((ErrorHandlingConnector) user).notifyDisconnectListeners();
		}
	}

	/**
	 * @return the usual baud rates, e.g. "9600" and "115200"
	 */
	public static List<String> GetAvailableBaudrates() {
		return new ArrayList<String>(BAUDRATES);
	}

	/**
	 * Lists the serial ports of this machine by the names that can be used in a connection string.
	 * 
	 * @param onlyUnused true leaves out the ports that are open in this program already
	 * @return the port names, e.g. "COM1" or "ttyUSB0"
	 */
	public static List<String> GetAvailablePorts(boolean onlyUnused) {
		List<String> names = new ArrayList<String>();
		for (SerialPort p : SerialPort.getCommPorts()) {
			String name = p.getSystemPortName();
			synchronized (openConnections) {
				if (onlyUnused && isOpenBySystemName(name)) {
					continue;
				}
			}
			names.add(name);
		}
		return names;
	}

	/**
	 * Reads what has arrived, waiting a short time for the first byte.
	 * 
	 * @return the bytes read, or null when nothing arrived
	 * @throws ConnectionException when the port is closed or the read fails
	 */
	public byte[] readData() throws ConnectionException {
		if (!isConnected()) {
			throw new ConnectionException("Serial port " + getPortName() + " is not open");
		}
		synchronized (readBuffer) {
			int n = port.readBytes(readBuffer, readBuffer.length);
			if (n < 0) {
				throw new ConnectionException("Read from serial port " + getPortName() + " failed (error "
						+ port.getLastErrorCode() + ")");
			}
			return n == 0 ? null : Arrays.copyOf(readBuffer, n);
		}
	}

	/**
	 * Writes the first <code>length</code> bytes of <code>data</code>.
	 * 
	 * @return the number of bytes written
	 * @throws ConnectionException when the port is closed or the write fails or times out
	 */
	public int writeData(byte[] data, int length) throws ConnectionException {
		if (!isConnected()) {
			throw new ConnectionException("Serial port " + getPortName() + " is not open");
		}
		int n = port.writeBytes(data, length);
		if (n < length) {
			throw new ConnectionException("Write to serial port " + getPortName() + " failed: " + Math.max(n, 0)
					+ " of " + length + " bytes written");
		}
		return n;
	}

	/**
	 * @return the port name as given in the connection string
	 */
	public String getPortName() {
		return settings.getPortName();
	}

	/**
	 * @return true while the port is open
	 */
	public boolean isConnected() {
		return port.isOpen();
	}

	// caller holds the lock on openConnections
	private static boolean isOpenBySystemName(String systemName) {
		for (SerialConnector con : openConnections.values()) {
			if (con.port.getSystemPortName().equals(systemName)) {
				return true;
			}
		}
		return false;
	}

	private static Logger getLogger() {
		return Logger.getInstanceFor(SerialConnector.class);
	}
}
