/*
 * Loads, saves and resets the core application settings kept under the "projectorcore" element.
 * parse finds that element and hands it to DefaultSettingsParser, getSettingsXML has the base
 * class build the element for saving, and setDefaults fills the shared Settings with starting
 * values. PERSISTENT_SETTINGS is passed to the base class at construction, and several defaults
 * set here are not in that list.
 */
package com.ralletor.toolset.core.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

import java.awt.Rectangle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ToolsetCoreSettingsParser extends DefaultSettingsParser {

	private static final String CORE_TAG = "projectorcore"; //$NON-NLS-1$
	
	/**
	 * indicate if the project browser should be loaded or not
	 */
	public static final String	SETTING_SHOW_PROJECT_EXPLORER = "show.project.explorer";
	
	/**
	 * indicate if the bottom panel should be loaded or not
	 */
	public static final String	SETTING_SHOW_BOTTOM_PANEL	= "show.bottom.panel";

	/** Indicates the main split location (i.e. the line between the editor and the bottom panel) */
	public static final String	SETTING_SPLIT_LOC_MAIN	= "config.main.split.location";

	/** Indicates the bottom split location */
	public static final String	SETTING_SPLIT_LOC_BOTTOM	= "config.bottom.split.location";
	
	/**
	 * The "core\\.panel\\..*" entry is written with regular-expression escapes, so read as a
	 * pattern it covers every panel key SettingsManager builds, such as core.panel.appframe.x.
	 */
	private static String [] PERSISTENT_SETTINGS = {
		BaseCoreSettings.USERLEVEL,
		BaseCoreSettings.LOG_LEVEL,
		BaseCoreSettings.LOG_TO_FILE_ENABLED,
		BaseCoreSettings.LOG_TO_FILE_CLEANUP_FREQ,
		ToolsetCoreSettings.SNAPSHOT_SUBFOLDER,
		"core\\.panel\\..*", //$NON-NLS-1$
	
		SETTING_SHOW_PROJECT_EXPLORER,
		SETTING_SHOW_BOTTOM_PANEL,
		SETTING_SPLIT_LOC_MAIN,
		SETTING_SPLIT_LOC_BOTTOM,
		
		ToolsetCoreSettings.DECORATOR_POSITION,
		ToolsetCoreSettings.DECORATOR_SHOW_ACTIVE_FILES,
		ToolsetCoreSettings.DECORATOR_SHOW_CONNECTION_SETTINGS,
		ToolsetCoreSettings.DECORATOR_SHOW_DEVICE_NAME,
		ToolsetCoreSettings.DECORATOR_SHOW_DEVICE_TYPE,
		ToolsetCoreSettings.DECORATOR_SHOW_LAMP_STATUS,
		
		ToolsetCoreSettings.REMEMBER_SHOW_DEVICE_DISCONNECT_DIALOG,
		ToolsetCoreSettings.REMEMBER_SHOW_CONFIRM_LAMP_OFF_DIALOG,
		
		ToolsetCoreSettings.REFRESH_INTERVAL_SETTING,
		ToolsetCoreSettings.SCAN_BROADCAST_ADDRESS,
		ToolsetCoreSettings.SCAN_BROADCAST_PORT
	};
	
	public ToolsetCoreSettingsParser() {
		super(CORE_TAG, PERSISTENT_SETTINGS);
	}

	@Override
    public void parse( Element el ) throws Exception
    {
	    // getElementsByTagName searches all descendants, so the core element may be nested at any
	    // depth; only the first match is used.
	    NodeList nodes = el.getElementsByTagName(CORE_TAG);
	    
	    // Without a core element the method returns and leaves the current values as they are.
	    if (nodes == null || nodes.getLength() == 0)
	    {
	    	return;
	    }
	    
	    Element toolsetcore = (Element) nodes.item(0);
	    super.parse(toolsetcore);
    }

	public Element getSettingsXML(Document doc) {
		return getSettingsToSaveAsXML(CORE_TAG, doc);
	}

	public void setDefaults() {
		// "NORMAL" is what SettingsManager.getUserlevel returns until another value is stored.
		Settings.getInstance().setSetting(BaseCoreSettings.USERLEVEL, "NORMAL"); //$NON-NLS-1$

		Rectangle bounds = new Rectangle(5,5,800,600);
		// Stores the main frame bounds under the panel name "appframe": 5, 5, 800 and 600 become
		// core.panel.appframe.x, .y, .w and .h; its .vis key is not set here.
		SettingsManager.setBounds("appframe", bounds); //$NON-NLS-1$

		Settings.getInstance().setSetting(BaseCoreSettings.LOG_LEVEL, 1);
		Settings.getInstance().setSettingAsYesNo(BaseCoreSettings.LOG_TO_FILE_ENABLED, true);
		Settings.getInstance().setSetting(BaseCoreSettings.LOG_TO_FILE_CLEANUP_FREQ, 1);
		Settings.getInstance().setSetting(ToolsetCoreSettings.SNAPSHOT_SUBFOLDER, "snapshots");
		// This key, SNAPSHOTS_ENABLED, SAVE_CONFIGS_ON_SHUTDOWN, TELNET_AUTO_ROOT_LOGIN_SUPPORTED
		// and SETTING_TYPECHECK_BEFORE_UPDATE are not in PERSISTENT_SETTINGS, so this parser sets
		// them here but does not list them for its base class.
		Settings.getInstance().setSettingAsYesNo(BaseCoreSettings.SHOW_PROGRESS_WHEN_CLOSING_PROJECT, true);
		Settings.getInstance().setSettingAsYesNo(ToolsetCoreSettings.SNAPSHOTS_ENABLED, true);
		Settings.getInstance().setSetting(BaseCoreSettings.SAVE_CONFIGS_ON_SHUTDOWN, "ask");
		
		Settings.getInstance().setSettingAsYesNo(ToolsetCoreSettingsParser.SETTING_SHOW_PROJECT_EXPLORER, true);
		Settings.getInstance().setSettingAsYesNo(ToolsetCoreSettingsParser.SETTING_SHOW_BOTTOM_PANEL, false);
		
		Settings.getInstance().setSetting(ToolsetCoreSettingsParser.SETTING_SPLIT_LOC_MAIN, 0);
		Settings.getInstance().setSetting(ToolsetCoreSettingsParser.SETTING_SPLIT_LOC_BOTTOM, 0);
		
		Settings.getInstance().setSettingAsYesNo(ToolsetCoreSettings.TELNET_AUTO_ROOT_LOGIN_SUPPORTED, false);
		// This key and the decorator and remember keys below are stored in on/off form, unlike the
		// yes/no booleans above.
		Settings.getInstance().setSettingAsOnOff(ToolsetCoreSettings.SETTING_TYPECHECK_BEFORE_UPDATE, true);
		
		Settings.getInstance().setSetting(ToolsetCoreSettings.DECORATOR_POSITION, "east");
		Settings.getInstance().setSettingAsOnOff(ToolsetCoreSettings.DECORATOR_SHOW_ACTIVE_FILES, false);
		Settings.getInstance().setSettingAsOnOff(ToolsetCoreSettings.DECORATOR_SHOW_CONNECTION_SETTINGS, false);
		Settings.getInstance().setSettingAsOnOff(ToolsetCoreSettings.DECORATOR_SHOW_DEVICE_NAME, false);
		Settings.getInstance().setSettingAsOnOff(ToolsetCoreSettings.DECORATOR_SHOW_DEVICE_TYPE, false);
		Settings.getInstance().setSettingAsOnOff(ToolsetCoreSettings.DECORATOR_SHOW_LAMP_STATUS, false);
		
		Settings.getInstance().setSettingAsOnOff(ToolsetCoreSettings.REMEMBER_SHOW_DEVICE_DISCONNECT_DIALOG, true);
		Settings.getInstance().setSettingAsOnOff(ToolsetCoreSettings.REMEMBER_SHOW_CONFIRM_LAMP_OFF_DIALOG, true);
		
		Settings.getInstance().setSetting(ToolsetCoreSettings.REFRESH_INTERVAL_SETTING, 0);
		Settings.getInstance().setSetting(ToolsetCoreSettings.SCAN_BROADCAST_ADDRESS, "255.255.255.255");
		Settings.getInstance().setSetting(ToolsetCoreSettings.SCAN_BROADCAST_PORT, Barco_LCDDLP_Constants.UDP_BROADCAST_PORT);
	}

}
