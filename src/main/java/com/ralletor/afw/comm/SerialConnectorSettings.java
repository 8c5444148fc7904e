package com.ralletor.afw.comm;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The settings of a serial line, parsed from a connection string
 * <code>port,baud,databits,stopbits,parity</code>, e.g. <code>COM1,115200,8,1,None</code> or
 * <code>/dev/ttyUSB0,9600,8,1,Even</code>.
 * <p>
 * The port may be any device name or path. Data bits, stop bits and parity may be left out, empty,
 * "0" or "null" (an unset value); they then default to 8, 1 and None. Stop bits are 1, 1.5 or 2;
 * parity is None, Even, Odd, Mark or Space (case ignored, the first letter is enough).
 */
public class SerialConnectorSettings {
	private final String portName;
	private final int baudrate;
	private final int dataBits;
	private final int stopBits; // jSerialComm constant
	private final int parity; // jSerialComm constant

	/**
	 * @param connectionString <code>port,baud[,databits[,stopbits[,parity]]]</code>
	 * @throws IllegalArgumentException when the string is malformed
	 */
	public SerialConnectorSettings(String connectionString) {
		if (connectionString == null) {
			throw new IllegalArgumentException("no connection string");
		}
		String[] parts = connectionString.split(",", -1);
		if (parts.length < 2 || parts.length > 5) {
			throw new IllegalArgumentException("expected port,baud,databits,stopbits,parity but got '" + connectionString + "'");
		}

		portName = parts[0].trim();
		if (isUnset(portName)) {
			throw new IllegalArgumentException("no port given in '" + connectionString + "'");
		}

		baudrate = parseInt(parts[1], "baud rate");
		if (baudrate <= 0) {
			throw new IllegalArgumentException("invalid baud rate: " + parts[1]);
		}

		String s = parts.length > 2 ? parts[2].trim() : "";
		dataBits = isUnset(s) ? 8 : parseInt(s, "data bits");
		if (dataBits < 5 || dataBits > 8) {
			throw new IllegalArgumentException("invalid data bits: " + s);
		}

		s = parts.length > 3 ? parts[3].trim() : "";
		if (isUnset(s) || s.equals("1")) {
			stopBits = SerialPort.ONE_STOP_BIT;
		} else if (s.equals("1.5")) {
			stopBits = SerialPort.ONE_POINT_FIVE_STOP_BITS;
		} else if (s.equals("2")) {
			stopBits = SerialPort.TWO_STOP_BITS;
		} else {
			throw new IllegalArgumentException("invalid stop bits: " + s);
		}

		s = parts.length > 4 ? parts[4].trim().toLowerCase() : "";
		if (isUnset(s) || s.equals("none") || s.equals("n")) {
			parity = SerialPort.NO_PARITY;
		} else if (s.equals("even") || s.equals("e")) {
			parity = SerialPort.EVEN_PARITY;
		} else if (s.equals("odd") || s.equals("o")) {
			parity = SerialPort.ODD_PARITY;
		} else if (s.equals("mark") || s.equals("m")) {
			parity = SerialPort.MARK_PARITY;
		} else if (s.equals("space") || s.equals("s")) {
			parity = SerialPort.SPACE_PARITY;
		} else {
			throw new IllegalArgumentException("invalid parity: " + s);
		}
	}

	private static boolean isUnset(String s) {
		return s.isEmpty() || s.equals("0") || s.equalsIgnoreCase("null");
	}

	private static int parseInt(String s, String what) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("invalid " + what + ": " + s);
		}
	}

	/**
	 * @return the port name or device path, e.g. "COM1"
	 */
	public String getPortName() {
		return portName;
	}

	int getBaudrate() {
		return baudrate;
	}

	int getDataBits() {
		return dataBits;
	}

	int getStopBits() {
		return stopBits;
	}

	int getParity() {
		return parity;
	}

	/**
	 * @return true when the other settings describe the same line (baud rate, data bits, stop bits
	 *         and parity)
	 */
	boolean hasSameLineSettings(SerialConnectorSettings other) {
		return baudrate == other.baudrate && dataBits == other.dataBits && stopBits == other.stopBits
				&& parity == other.parity;
	}
}
