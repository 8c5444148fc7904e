package com.ralletor.toolset.core.settings;

import com.ralletor.baseapp.settings.Settings;

/**
 * Implements BaseCoreSettings to inherit its keys, so callers can use one class for every core
 * key.
 */
public class ToolsetCoreSettings implements BaseCoreSettings {

	/** 
	 * Specifies whether workspace snapshots are enabled or not
	 */
	public static final String	SNAPSHOTS_ENABLED = "core.snapshots.enabled";

	/**
	 * The subfolder used for snapshots (default "snapshots")
	 */
	public static final String SNAPSHOT_SUBFOLDER = "core.snapshot.subfolder"; //$NON-NLS-1$
	
	/**
	 * Whether automatic "root" login over telnet is supported
	 */
	public static final String TELNET_AUTO_ROOT_LOGIN_SUPPORTED = "telnet.auto.root.login.supported"; //$NON-NLS-1$
	
	/**
	 * Whether before sending a setting value we should check its type 
	 */
	public static final String SETTING_TYPECHECK_BEFORE_UPDATE = "typecheck.before.update"; //$NON-NLS-1$
	
	/**
	 * The user preference whether a workspace should automatically connect when it is activated
	 */
	public static final String WORKSPACE_CONNECT_ON_ACTIVATE = "core.workspace.connect.on.activate"; //$NON-NLS-1$

	/**
	 * Specifies whether project management functionality (save/open/rename project) is available or not
	 */
	public static final String PROJECTMGT_ENABLED = "core.projectmgt.enabled";

	/****************** MENU ACTIONS ************************************************************************/

	public static final String MENU_SHOW_FILE_NEW = "core.show.menu.file.new"; //$NON-NLS-1$
	/**
	 * None of the menu keys are in ToolsetCoreSettingsParser's persistent list, so that parser
	 * does not write them back.
	 */
	public static final String MENU_SHOW_FILE_NEW_CONFIGURATION = "core.show.menu.file.new.config"; //$NON-NLS-1$
	public static final String MENU_SHOW_FILE_NEW_SETUP = "core.show.menu.file.new.setup"; //$NON-NLS-1$
	public static final String MENU_SHOW_FILE_SAVE_CONFIG = "core.show.menu.file.save.config"; //$NON-NLS-1$
	public static final String MENU_SHOW_FILE_SAVE_ALL_CONFIG = "core.show.menu.file.save.all.config"; //$NON-NLS-1$

	public static final String MENU_SHOW_VIEW = "core.show.menu.view"; //$NON-NLS-1$
	public static final String MENU_SHOW_VIEW_WORKSPACE_EXPLORER = "core.show.menu.view.workspace.explorer"; //$NON-NLS-1$
	public static final String MENU_SHOW_VIEW_APPLY_OPTIONS = "core.show.menu.view.apply.options"; //$NON-NLS-1$
	
	/**
	 * The decorator keys are persistent. Their defaults are position "east" with every show flag
	 * off.
	 */
	public static final String DECORATOR_POSITION = "decorator.position"; //$NON-NLS-1$
	public static final String DECORATOR_SHOW_DEVICE_NAME = "decorator.show.device.name"; //$NON-NLS-1$
	public static final String DECORATOR_SHOW_CONNECTION_SETTINGS = "decorator.show.connection.settings"; //$NON-NLS-1$
	public static final String DECORATOR_SHOW_LAMP_STATUS = "decorator.show.lamp.status"; //$NON-NLS-1$
	public static final String DECORATOR_SHOW_ACTIVE_FILES = "decorator.show.active.files"; //$NON-NLS-1$
	public static final String DECORATOR_SHOW_DEVICE_TYPE = "decorator.show.device.type"; //$NON-NLS-1$
	
	/**
	 * Both remember flags are persistent and default to on.
	 */
	public static final String REMEMBER_SHOW_DEVICE_DISCONNECT_DIALOG = "remember.show.device.disconnect.dialog"; //$NON-NLS-1$
	public static final String REMEMBER_SHOW_CONFIRM_LAMP_OFF_DIALOG = "remember.show.confirm.lamp.off.dialog"; //$NON-NLS-1$
	
	/**
	 * Persistent, with a default of 0.
	 */
	public static final String REFRESH_INTERVAL_SETTING = "refresh.interval";

	/**
	 * Where the network scan sends its discovery request (persistent; defaults 255.255.255.255 and 40961)
	 */
	public static final String SCAN_BROADCAST_ADDRESS = "core.scan.broadcast.address"; //$NON-NLS-1$
	public static final String SCAN_BROADCAST_PORT = "core.scan.broadcast.port"; //$NON-NLS-1$

	/**
	 * Tests for null first so that an unset key means true. A stored value, even a false one,
	 * overrides that.
	 */
	public static boolean isConnectOnConfigActivationEnabled() {
		if(Settings.getInstance().getSetting(WORKSPACE_CONNECT_ON_ACTIVATE)!=null)
			return Settings.getInstance().getSettingAsBoolean(WORKSPACE_CONNECT_ON_ACTIVATE);
		
		//not set => 'auto-connect' is enabled by default
		return true;
	}

	/**
	 * Unlike the method above, an unset key gets no fallback here, and the result is whatever
	 * getSettingAsBoolean gives.
	 */
	public static boolean isProjectManagementEnabled() {
		return Settings.getInstance().getSettingAsBoolean(PROJECTMGT_ENABLED);
	}

}
