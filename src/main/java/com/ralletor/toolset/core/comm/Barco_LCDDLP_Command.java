package com.ralletor.toolset.core.comm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class contains information about an LCD/DLP command.
 */
public class Barco_LCDDLP_Command {

	/** 0xFE */
	private int startByte = 0;

	/** Device address */
	private int address = 0;

	/** command + data bytes */
	protected int[] command;

	protected int[] data;

	/** 0xFF */
	private int stopByte = 0;

	/**
	 * Constructor
	 */
	public Barco_LCDDLP_Command() {
		// The default constructor leaves start and stop at 0, so addByte first waits for a start
		// byte. Address -1 means none has been set yet.
		this.address = -1;
	}

	public Barco_LCDDLP_Command(int address, int[] command) {
		this(address, command, null);
	}

	public Barco_LCDDLP_Command(int address, int[] command, int[] data) {
		this.setAddress(address);
		this.setCommand(command);
		if (data != null) {
			this.setData(data);
		}
		// Commands built from parts are marked completed, so addByte ignores any later input for
		// them.
		this.setCompleted();
	}

	public Barco_LCDDLP_Command(int address, int command[], int data) {
		this.setAddress(address);
		this.setCommand(command);
		int[] arr = { data };
		this.setData(arr);
		this.setCompleted();
	}

	public void setAddress(int address) {
		this.address = address;
	}

	public int getAddress() {
		return address;
	}

	/**
	 * The array is copied and each value masked to 0..255. getCommand returns this internal copy,
	 * not the caller's array.
	 */
	public void setCommand(int cmd[]) {
		this.command = new int[cmd.length];
		for (int i = 0; i < cmd.length; i++) {
			command[i] = 0xFF & cmd[i];
		}
	}

	public int[] getCommand() {
		return command;
	}

	public boolean isOfCommand(int[] cmd) {
		boolean isOfCommand = false;
		if (this.command != null) {
			isOfCommand = checkStartsWith(this.command, cmd);
		}
		return isOfCommand;
	}

	public void setData(int[] d) {
		this.data = new int[d.length];
		for (int i = 0; i < d.length; i++) {
			data[i] = 0xFF & d[i];
		}
	}

	public int[] getData() {
		return data;
	}

	public byte[] getDataAsByteArray() {
		byte[] arr = null;
		if (this.data != null) {
			arr = new byte[data.length];
			for (int i = 0; i < data.length; i++) {
				arr[i] = (byte) data[i];
			}
		}
		return arr;
	}

	public DataInputStream getDataAsStream() {
		DataInputStream dataAsStream = null;
		if (this.data != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(this.data));
			dataAsStream = new DataInputStream(bis);
		}
		return dataAsStream;
	}

	public int getDataAsInt(int byteCount, boolean unsigned) throws Exception {
		int returnValue = 0;
		DataInputStream is = this.getDataAsStream();
		if (is == null)
			throw new Exception("No data.");
		try {
			switch (byteCount) {
			case 1:
				// The value is read big-endian from the start of the data. Any byteCount other
				// than 1, 2 or 4 returns 0.
				returnValue = unsigned ? is.readUnsignedByte() : is.readByte();
				break;
			case 2:
				returnValue = unsigned ? is.readUnsignedShort() : is.readShort();
				break;
			case 4:
				// Four bytes fill a Java int, so signed and unsigned reads give the same bits.
				returnValue = is.readInt(); // same int for signed /unsigned
				break;
			}
		} catch (IOException e) {
			throw new Exception(e.getMessage());
		}

		return returnValue;
	}

	/**
	 * returns true if the flag indicates the command to be a complete command.
	 */
	public boolean isCompleted() {
		return this.stopByte == -1;
	}

	/**
	 * sets the complete-flag. 0 -> not completed -1 -> completed
	 */
	public void setCompleted() {
		// These are the values addByte stores for a received 0xFE and 0xFF (-2 and -1).
		// isCompleted tests only the stop value.
		this.startByte = -2;
		this.stopByte = -1;
	}

	/**
	 * add one byte to the command string.
	 * 
	 * @param byteToAdd
	 * 
	 * @return true if the start byte has been received
	 */
	public boolean addByte(int byteToAdd) {
		if (isCompleted()) {
			return false;
		}
		if (this.startByte == 0) {
			// Received bytes arrive sign-extended, so 0xFE compares as -2. Bytes before the start
			// byte are dropped.
			if (byteToAdd == 0xFFFFFFFE) {
				this.startByte = byteToAdd;
			}
		} else {
			if (byteToAdd == 0xFFFFFFFF) {
				this.stopByte = byteToAdd;
			} else {
				this.addCommandByte(byteToAdd);
			}
		}

		// Returns true once a start byte has been seen, even for the stop byte itself.
		return this.startByte == 0xFFFFFFFE;
	}

	public void addCommandByte(int commandByteToAdd) {
		int currSize = this.getCommandLength();
		int newCmd[] = new int[currSize + 1];
		if (this.command != null) {
			System.arraycopy(command, 0, newCmd, 0, currSize);
		}
		newCmd[currSize] = 0xFF & commandByteToAdd;
		this.setCommand(newCmd);
	}

	public void addDataByte(int b) {
		this.addDataNumeric(b, 1);
	}

	public void addDataShort(short s) {
		this.addDataNumeric(s, 2);
	}

	public void addDataNumeric(int value, int byteCnt) {
		int currSize = this.getDataLength();
		int newData[] = new int[currSize + byteCnt];
		if (data != null) {
			System.arraycopy(data, 0, newData, 0, currSize);
		}
		for (int i = 0; i < byteCnt; i++) {
			// Big-endian: value 0x1234 with byteCnt 2 appends 0x12, then 0x34.
			newData[currSize + i] = 0xFF & (value >> (8 * (byteCnt - i - 1)));
		}
		this.setData(newData);
	}

	public void addDataBytes(byte[] b) {
		int currSize = this.getDataLength();
		int newData[] = new int[currSize + b.length];
		if (data != null) {
			System.arraycopy(data, 0, newData, 0, currSize);
		}
		for (int i = 0; i < b.length; i++) {
			// The byte cast makes values of 0x80 and above negative. setData masks them back to
			// 0..255.
			newData[currSize + i] = (byte) (b[i] & 0xFF);
		}
		this.setData(newData);
	}

	public int getCommandLength() {
		return this.command != null ? this.command.length : 0;
	}

	public int getDataLength() {
		return this.data != null ? this.data.length : 0;
	}

	public int generateCheckSum() {
		int checksumCounter = 0;

		checksumCounter += this.address;

		if (this.command != null) {
			for (int i = 0; i < this.command.length; i++) {
				checksumCounter += this.command[i];
			}
		}

		if (this.data != null) {
			for (int i = 0; i < this.data.length; i++) {
				checksumCounter += this.data[i];
			}
		}

		// Sum of address, command and data bytes modulo 256. For example, address 0x01, command
		// 0x10 and data 0x20 give 0x31.
		return checksumCounter % 256;
	}

	public byte[] toByteArray() throws Exception {

		if (this.command == null) {
			throw new Exception("No command set");
		}

		int pos = 0;
		int size = this.command.length;
		size += (this.data != null) ? this.data.length : 0;
		// Adds one byte for the address and one for the checksum.
		size += 2; // address and CS

		int originalData[] = new int[size];

		// add address
		originalData[pos++] = this.address;

		// add command and data
		for (int i = 0; i < this.command.length; i++) {
			originalData[pos++] = this.command[i];
		}
		if (this.data != null && this.data.length > 0) {
			for (int i = 0; i < this.data.length; i++) {
				originalData[pos++] = this.data[i];
			}
		}

		// add CS
		originalData[pos++] = this.generateCheckSum();

		// Escaping runs after the checksum is computed, so the checksum covers unescaped bytes.
		// The address and checksum are escaped too.
		int[] convertedData = this.convertForTX(originalData);

		pos = 0;
		// startByte + convertedData + stopByte = total length
		byte[] returnData = new byte[convertedData.length + 2];

		// -2 is a constant in byte range, so it compiles without a cast and is sent as 0xFE.
		returnData[pos++] = 0xFFFFFFFE; // start byte
		for (int i = 0; i < convertedData.length; i++) {
			returnData[pos++] = (byte) convertedData[i];
		}
		returnData[pos] = 0xFFFFFFFF; // stop byte

		return returnData;
	}

	/**
	 * 0x80, 0xFE and 0xFF become 0x80 followed by 0x00, 0x7E or 0x7F, so start and stop bytes
	 * never appear inside a frame. For example, [0x01, 0xFE] becomes [0x01, 0x80, 0x7E].
	 */
	public int[] convertForTX(int[] buff) {
		int size = buff.length;
		for (int i = 0; i < buff.length; i++) {
			if (buff[i] == 0x80 || buff[i] == 0xFE || buff[i] == 0xFF) {
				size++;
			}
		}

		if (size == buff.length) {
			// Always returns a new array, even when nothing needs escaping.
			return buff.clone();
		}

		int newBuff[] = new int[size];
		int pos = 0;
		for (int i = 0; i < buff.length; i++) {
			switch (buff[i]) {
			case 0x80:
				newBuff[pos++] = 0xFFFFFF80;
				newBuff[pos++] = 0;
				break;
			case 0xFE:
				newBuff[pos++] = 0xFFFFFF80;
				newBuff[pos++] = 0x7E;
				break;
			case 0xFF:
				newBuff[pos++] = 0xFFFFFF80;
				newBuff[pos++] = 0x7F;
				break;
			default:
				newBuff[pos++] = buff[i];
			}
		}

		return newBuff;
	}

	/**
	 * Expects the command array to hold what addByte collected: address, escaped command and data
	 * bytes, then checksum. It replaces that with the unescaped command and data, and sets the
	 * address.
	 */
	public void convertForRX() {
		if (this.command == null || this.command.length == 0) {
			return;
		}

		int length = this.command.length;
		int pos = 0;

		// Find address
		if (this.command[pos] == 0x80) {
			this.address = convertSpecialChar(this.command[pos + 1]);
			pos += 2;
		} else {
			this.address = this.command[pos++];
		}

		// remove address and checksum
		int commandLength = length - pos - 1;

		// check if the second last byte is 0x80
		if (this.command[length - 2] == 0x80) {
			// An escaped checksum takes two bytes, so one more is dropped.
			commandLength--;
		}

		int convertedLength = commandLength;

		// count conversions
		for (int i = 0; i < commandLength; i++) {
			if (this.command[pos + i] == 0x80) {
				convertedLength--;
			}
		}

		int commandBytes[] = new int[commandLength];
		int converted[] = new int[convertedLength];

		// get command and data
		System.arraycopy(this.command, pos, commandBytes, 0, commandLength);

		// convert byte stuffing
		int c;
		int j = 0;
		for (int i = 0; i < commandLength; i++) {
			// After 0x80, a byte that is not an escape code is kept as is and processed normally
			// on the next pass.
			if (commandBytes[i] == 0x80) {
				c = commandBytes[i + 1];
				converted[j] = convertSpecialChar(c);
				if (converted[j] != c) {
					i++;
				}
			} else {
				converted[j] = commandBytes[i];
			}
			j++;
		}

		this.command = converted;
	}

	private int convertSpecialChar(int c) {
		int cc = c;
		switch (c) {
		case 0:
			cc = 0x80;
			break;
		case 0x7E:
			cc = 0xFE;
			break;
		case 0x7F:
			cc = 0xFF;
			break;
		}

		return cc;
	}

	public boolean splitCommand(int[] cmd) {
		return this.splitCommand(cmd.length);
	}

	/**
	 * Splits this commands command and data bytes into command of the given length and data of the rest of bytes from
	 * this command.
	 * 
	 * @param cmdLength
	 *            Number of bytes to keep as command.
	 * @return false if the command is not longer than cmdLength, true otherwise
	 */
	public boolean splitCommand(int cmdLength) {
		// Nothing changes when the command is not longer than cmdLength.
		if (this.getCommandLength() <= cmdLength) {
			return false;
		}

		int dataLength = this.getCommandLength() - cmdLength;
		int newCmd[] = new int[cmdLength];
		System.arraycopy(this.command, 0, newCmd, 0, cmdLength);

		if (dataLength > 0) {
			int newData[] = new int[dataLength];
			System.arraycopy(this.command, cmdLength, newData, 0, dataLength);
			this.setData(newData);
		}
		this.setCommand(newCmd);
		return true;
	}

	/**
	 * Converts a Pascal type String into java.lang.String
	 * 
	 * @param pascalString
	 *            byte array containing a pascal string.
	 * @return The java.lang.String instance.
	 */
	public static String convertPString(int pascalString[]) {
		StringBuilder sb = new StringBuilder();
		if (pascalString.length > 0) {
			// The first element is the length. The array must hold at least that many further
			// elements.
			int strLen = pascalString[0];
			char c;
			for (int i = 0; i < strLen; i++) {
				c = (char) pascalString[1 + i];
				// Only printable ASCII 0x20..0x7E is kept.
				if (c >= ' ' && c < 0x7F) {
					sb.append(c);
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Converts a Java.lang.String instance into a int[] array containing a Pascal type String
	 * 
	 * @param s
	 *            The Java String
	 * @return The int[] array containing the Pascal type String
	 * @throws IllegalArgumentException
	 *             In case the string is longer than 255 characters.
	 */
	public static int[] convertToPascalString(String s) {
		// The length must fit in the single leading element, so at most 255.
		if (s.length() > 255) {
			throw new IllegalArgumentException("String cannot be longer than 256 chars.");
		}
		byte sBytes[] = s.getBytes();
		int arr[] = new int[sBytes.length + 1];
		arr[0] = sBytes.length;
		for (int i = 0; i < sBytes.length; i++) {
			arr[i + 1] = sBytes[i] & 0xFF;
		}

		return arr;
	}

	/**
	 * 
	 * Converts a C-style string ("0"-terminated) into a java.lang.String instance.<br>
	 * Only characters in the range of [0x20 - 0x7E] are kept.
	 * 
	 * @param cString
	 *            The C-style string as byte array.
	 * @return The java String instance.
	 */
	public static String convertCString(int cString[]) {
		StringBuilder sb = new StringBuilder();

		char c;
		for (int i = 0; i < cString.length; i++) {
			c = (char) cString[i];
			if (c >= ' ' && c < 0x7F) {
				sb.append(c);
			}
		}

		return sb.toString();
	}

	/**
	 * Converts a Java.lang.String into a C-style string ("0"-terminated).<br>
	 * Caution: No check for unsupported characters.
	 * 
	 * @param s
	 *            The Java String
	 * @return The int[] array containing the C-style string.
	 */
	public static int[] convertToCString(String s) {

		int arr[] = new int[s.length() + 1];
		for (int i = 0; i < s.length(); i++) {
			arr[i] = s.charAt(i);
		}
		arr[s.length()] = 0;

		return arr;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Barco LCD/DLP command: ");
		sb.append(String.format("start=0x%02x", (byte) this.startByte));
		sb.append(String.format(",address=0x%02x", (byte) this.address));
		sb.append(", command=[");
		for (int i = 0; this.command != null && i < this.command.length; i++) {
			sb.append(String.format("0x%02x", this.command[i]) + " ");
		}
		sb.append("], data=[");
		for (int i = 0; this.data != null && i < this.data.length; i++) {
			sb.append(String.format("0x%02x", this.data[i]) + " ");
		}
		sb.append("]");
		sb.append(String.format(", stop=0x%02x", (byte) this.stopByte));
		sb.append(", completed=");
		sb.append(this.isCompleted());

		sb.append(", CS");
		int test = this.generateCheckSum();
		sb.append(String.format("=0x%02x", (byte) test));

		return sb.toString();
	}

	public static boolean checkStartsWith(int[] src, int[] bytes) {
		int size = Math.min(src.length, bytes.length);
		for (int i = 0; i < size; i++) {
			// Only the overlapping prefix is compared, so an empty array matches any command.
			if ((src[i] & 0xFF) != (bytes[i] & 0xFF)) {
				return false;
			}
		}
		return true;
	}

	public static byte[] convertToByteArray(int[] arrayOfInts) {
		byte[] arrayOfBytes = new byte[arrayOfInts.length];
		for (int i = 0; i < arrayOfInts.length; i++) {
			arrayOfBytes[i] = (byte) (0xFF & arrayOfInts[i]);
		}
		return arrayOfBytes;
	}
}
