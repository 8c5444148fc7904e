package com.ralletor.toolset.core.comm;

import com.ralletor.afw.log.Logger;

import java.util.HashMap;

/**
 * Static registry of read and write commands by setting name, shared by all users in the process.
 */
public class Barco_LCDDLP_CommandMap {

	protected static HashMap<String, SettingCommands> commandMap = new HashMap<String, SettingCommands>();

	public static int[] getReadCommand(String setting) {
		SettingCommands cmds = commandMap.get(setting);
		return cmds != null ? cmds.readCmd : null;
	}

	public static int[] getWriteCommand(String setting) {
		SettingCommands cmds = commandMap.get(setting);
		return cmds != null ? cmds.writeCmd : null;
	}

	/**
	 * An unknown setting gives 0 and a debug message.
	 */
	public static int getReadDataLength(String setting) {
		int dataLength = 0;
		SettingCommands cmds = commandMap.get(setting);
		if (cmds == null) {
			logger.debug("The command for setting '" + setting + "' was not found");
		} else {
			dataLength = cmds.readDataLength;
		}
		return dataLength;
	}

	public static int getWriteDataLength(String setting) {
		SettingCommands cmds = commandMap.get(setting);
		return cmds != null ? cmds.writeDataLength : 0;
	}

	/**
	 * Add a read and write command to the commands in the map.<br>
	 * Assumes the data length to be 1.
	 * 
	 * @param setting
	 *            The settingName
	 * @param readCmd
	 * @param writeCmd
	 * @return false if the setting is already in the map, true otherwise
	 */
	public static boolean addSettingCommand(String setting, int[] readCmd, int[] writeCmd) {
		// The first registration of a setting wins. This overload returns false without logging.
		if (commandMap.containsKey(setting)) {
			return false;
		}

		SettingCommands cmds = new SettingCommands(readCmd, writeCmd);
		commandMap.put(setting, cmds);

		return true;
	}

	/**
	 * Messages are logged under Barco_LCDDLP_Command, not this class.
	 */
	private static Logger logger = Logger.getInstanceFor(Barco_LCDDLP_Command.class);

	/**
	 * Add a read and write command to the commands in the map.<br>
	 * Allows to specify the data length for data bytes in this commands.
	 * 
	 * @param setting
	 *            Name for this setting/commands.
	 * @param readCmd
	 *            The read command for this setting.
	 * @param writeCmd
	 *            The write command for this setting.
	 * @param dataLength
	 *            The length of the data (if any) for these commands.
	 * @return false if the setting is already in the map, true otherwise
	 */
	public static boolean addSettingCommand(String setting, int[] readCmd, int[] writeCmd, int dataLength) {
		if (commandMap.containsKey(setting)) {
			logger.error("The setting '" + setting + "' is already added to list of commands.");
			return false;
		}

		SettingCommands cmds = new SettingCommands(readCmd, writeCmd, dataLength);
		commandMap.put(setting, cmds);

		return true;
	}

	/**
	 * The command arrays are stored by reference, not copied.
	 */
	protected static class SettingCommands {
		public int[] readCmd;
		public int[] writeCmd;
		public int writeDataLength;
		public int readDataLength;

		/**
		 * Read and write data lengths default to 1.
		 */
		public SettingCommands(int[] readCmd, int[] writeCmd) {
			this.readCmd = readCmd;
			this.writeCmd = writeCmd;
			this.readDataLength = 1;
			this.writeDataLength = 1;
		}

		public SettingCommands(int[] readCmd, int[] writeCmd, int dataLength) {
			this.readCmd = readCmd;
			this.writeCmd = writeCmd;
			this.readDataLength = dataLength;
			this.writeDataLength = dataLength;
		}

		public SettingCommands(int[] readCmd, int[] writeCmd, int readDataLength, int writeDataLength) {
			this.readCmd = readCmd;
			this.writeCmd = writeCmd;
			this.readDataLength = readDataLength;
			this.writeDataLength = writeDataLength;
		}
	}
}
