package com.ralletor.toolset.core.settings;

/**
 * Holds only the string keys of core settings, and the values live in Settings.
 * ToolsetCoreSettings implements this interface, so every key here can also be reached through
 * that class.
 */
public interface BaseCoreSettings {
	/**
	 * The userlevel setting (default "NORMAL").
	 */
	public static final String	USERLEVEL = "core.userlevel"; //$NON-NLS-1$
	
	/**
	 * The log level
	 */
	public static final String LOG_LEVEL = "core.log.level"; //$NON-NLS-1$
	
	/**
	 * Whether all log messages should be also logged inside local logfile
	 */
	public static final String LOG_TO_FILE_ENABLED = "core.logtofile.enabled"; //$NON-NLS-1$
	
	/**
	 * The frequency for cleanup, set as integer
	 */
	public static final String LOG_TO_FILE_CLEANUP_FREQ = "core.logtofile.cleanup.freq"; //$NON-NLS-1$
	
	/**
	 * The default path which should be shown as root in the "Load project" dialog
	 */
	public static final String DEFAULT_PATH_FOR_LOADING_PROJECTS = "core.default.path.load.projects";

	/**
	 * Default path when creating new workspaces
	 */
	public static final String DEFAULT_PATH_FOR_NEW_PROJECTS = "core.default.path.new.projects"; //$NON-NLS-1$
	
	/**
	 * When closing a project, whether a progress window should be displayed or not
	 */
	public static final String SHOW_PROGRESS_WHEN_CLOSING_PROJECT = "core.show.progress.when.closing.project"; //$NON-NLS-1$

	/**
	 * Specifies whether configurations should be saved on shutdown (default "ask")
	 */
	public static final String SAVE_CONFIGS_ON_SHUTDOWN= "core.save.configs.on.shutdown"; //$NON-NLS-1$

}
