/*
 * Gives static access to two stores: a process-wide in-memory map for values that live only while
 * the program runs, and the shared Settings singleton that the settings parsers load and save.
 * Panel geometry is kept under keys built as "core.panel." + name + a suffix (.x, .y, .w, .h,
 * .vis), so the set and get methods must be given the same name for one panel. The typed getters
 * leave the conversion from stored value to int, boolean or float to Settings.
 */
package com.ralletor.toolset.core.settings;

import com.ralletor.baseapp.settings.Settings;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashMap;

public class SettingsManager {

	/** This hashmap should rather be used to save "immediate" settings, not to persist them on disk!! */
	private static HashMap<Object,Object>	currentSettings	= new HashMap<Object, Object>();

	/**
	 * Overwrites any earlier value for the same key; nothing here writes the map to disk.
	 */
	public static void addSetting(Object key, Object value) {
		currentSettings.put(key, value);
	}
	
	public static Object getSetting(Object key) {
		return currentSettings.get(key);
	}

	/**
	 * Same lookup as getSetting; both return null for a key that was never added.
	 */
	public static Object getValue(Object key) {
		return currentSettings.get(key);
	}
	
	/**
	 * @return the userlevel setting, or <code>null</code> if no data exists
	 */
	public static String getUserlevel() {
		return getBaseAppSetting(BaseCoreSettings.USERLEVEL);
	}

	/**
	 * Reads the five keys that setPanelSettings writes; for example panelName "appframe" reads
	 * core.panel.appframe.x, .y, .w, .h and .vis.
	 */
	public static PanelSettings getPanelSettings(String panelName) {
		Rectangle bounds = new Rectangle();

		bounds.x = getBaseAppSettingAsInt("core.panel." + panelName + ".x"); //$NON-NLS-1$ //$NON-NLS-2$
		bounds.y = getBaseAppSettingAsInt("core.panel." + panelName + ".y"); //$NON-NLS-1$ //$NON-NLS-2$
		bounds.width = getBaseAppSettingAsInt("core.panel." + panelName + ".w"); //$NON-NLS-1$ //$NON-NLS-2$
		bounds.height = getBaseAppSettingAsInt("core.panel." + panelName + ".h"); //$NON-NLS-1$ //$NON-NLS-2$

		PanelSettings panelSettings = new PanelSettings(bounds);
		panelSettings.visible = getBaseAppSettingAsBoolean("core.panel." + panelName + ".vis"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return panelSettings;
	}
	
	public static void setPanelSettings(Component comp) {
		// The panel name is the fully qualified class name, so two components of one class share
		// the same stored bounds and visibility.
		setPanelSettings(comp.getClass().getName(), comp);
	}
	
	public static void setPanelSettings(String panelName, Component comp) {
		setBounds(panelName,comp.getBounds());
		// Visibility is stored as a yes/no value under the .vis key that getPanelSettings reads
		// back.
		Settings.getInstance().setSettingAsYesNo("core.panel." + panelName + ".vis", comp.isVisible()); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static void setBounds(Component comp) {
		setBounds(comp.getClass().getName(), comp.getBounds());
	}
	
	/**
	 * Writes only the four bounds keys; any stored visibility is left as it was.
	 */
	public static void setBounds(String panelName, Rectangle bounds) {
		Settings.getInstance().setSetting("core.panel." + panelName + ".x", bounds.x); //$NON-NLS-1$ //$NON-NLS-2$
		Settings.getInstance().setSetting("core.panel." + panelName + ".y", bounds.y); //$NON-NLS-1$ //$NON-NLS-2$
		Settings.getInstance().setSetting("core.panel." + panelName + ".w", bounds.width); //$NON-NLS-1$ //$NON-NLS-2$
		Settings.getInstance().setSetting("core.panel." + panelName + ".h", bounds.height); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static byte getLogLevel() {
		// The int is narrowed to a byte, so only values from -128 to 127 come back unchanged; a
		// stored 300 would return as 44.
		return (byte) getBaseAppSettingAsInt(BaseCoreSettings.LOG_LEVEL);
	}

	public static void setLogLevel(byte b) {
		Settings.getInstance().setSetting(BaseCoreSettings.LOG_LEVEL, b);
	}
	
	public static boolean isLogToFileEnabled() {
		return getBaseAppSettingAsBoolean(BaseCoreSettings.LOG_TO_FILE_ENABLED);
	}
	
	public static void setLogToFileEnabled(boolean b) {
		Settings.getInstance().setSettingAsYesNo(BaseCoreSettings.LOG_TO_FILE_ENABLED, b);
	}
	
	public static int getLogFileCleanupFreq() {
		return getBaseAppSettingAsInt(BaseCoreSettings.LOG_TO_FILE_CLEANUP_FREQ);
	}
	
	public static void setLogFileCleanupFreq(int i) {
		Settings.getInstance().setSetting(BaseCoreSettings.LOG_TO_FILE_CLEANUP_FREQ, i);
	}
	public static String getBaseAppSetting(final String key) {
		return Settings.getInstance().getSetting(key);
	}

	public static void setBaseAppSetting(final String key, final String value) {
		Settings.getInstance().setSetting(key, value);
	}

	public static boolean getBaseAppSettingAsBoolean(final String key) {
		return Settings.getInstance().getSettingAsBoolean(key);
	}

	public static int getBaseAppSettingAsInt(final String key) {
		return Settings.getInstance().getSettingAsInt(key);
	}

	public static float getBaseAppSettingAsFloat(final String key) {
		return Settings.getInstance().getSettingsAsFloat(key);
	}
}
