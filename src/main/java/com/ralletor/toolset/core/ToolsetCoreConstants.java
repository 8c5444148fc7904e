package com.ralletor.toolset.core;

/**
 * Class that holds core toolset level constants.
 */
public class ToolsetCoreConstants {
	/**
	 * Name of the setting for showing device information.
	 */
	public static final String SHOW_DEVICE_INFORMATION = "show.device.information";
	
	
	
	/**
	 * Workspace file extension. Note we don't define the period here.
	 */
	public static final String WORKSPACE_FILE_EXT = "workspace";
	
	/**
	 * Name of the workspace file used during storage on disk.
	 */
	public static final String WORKSPACE_FILENAME = "projectiontoolset." + 
			WORKSPACE_FILE_EXT;
	
	/**
	 * Configuration file extension. Note we don't define the period here.
	 */
	public static final String CONFIGURATION_FILE_EXTENSION = "config";
	
	/**
	 * Name of the sub-folder inside the workspace project folder
	 * that will hold the snapshots made by the user.
	 */
	public static final String SNAPSHOTS_FOLDER = "snapshots"; 
	
	/**
	 * File extension used for snapshot files. Note we don't define the period here.
	 */
	public static final String SNAPSHOT_FILE_EXTENSION = "snapshot"; 
	
	
	
	/**
	 * Name of the property file containing versioning information of the current build.
	 */
	public static final String VERSION_INFO_PROPERTY_FILE_NAME = "/versioninfo.properties";
	
	/**
	 * Classpath-absolute name of the development override, which is read instead of
	 * VERSION_INFO_PROPERTY_FILE_NAME when present. ToolsetAppVersionInfo uses its own literals
	 * for both names, so a rename must be made there as well.
	 */
	public static final String VERSION_INFO_PROPERTY_DEVELOPMENT_FILE_NAME = "/dev_versioninfo.properties";
}
