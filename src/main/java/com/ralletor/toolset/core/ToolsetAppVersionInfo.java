package com.ralletor.toolset.core;

import com.ralletor.afw.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Responsible for reading the application version information from a properties file and
 * making the version accessible to other classes.
 */
public class ToolsetAppVersionInfo {

	/**
     * Phases used for development and release.
	 * Gives an indication how stable the version is.
     */
	public static final String PHASE_NIGHTLYBUILD = "N";
	
	/** Logger instance for logging output. */
	private Logger logger = Logger.getInstanceFor(this);
	
	/** The name of the application. */
	private String appName;
	/** The major version number. */
	private int major;
	/** The minor version number. */
	private int minor;
	/** The delivery phase of this version. */
	private String phase;
	
	private String releaseDateData;
	
	/**
	 * The name of the property for the application.
	 */
	private static final String PROPERTY_APPNAME = "appname";

	/**
	 * The name of the property for the application version number, first part.
	 */
	private static final String PROPERTY_VERSION = "version";

	/**
	 * The name of the property for the version update number.
	 */
	private static final String PROPERTY_UPDATE = "update";

	/**
	 * The name of the property for the delivery phase.
	 */
	private static final String PROPERTY_PHASE = "phase";
	
	/**
	 * The name of the property for the release time.
	 */
	private static final String PROPERTY_TIME = "time";
	
	/**
	 * Constructs a new instance and reads version information from the resource
	 * property file "dev_versioninfo.properties" if present, otherwise from
	 * "versioninfo.properties".
	 */
	public ToolsetAppVersionInfo() {
		// The development file wins whenever it is on the classpath. Its presence is probed by
		// opening it once and closing it again.
		if (this.doesFileExist("/dev_versioninfo.properties")) {
			this.loadFile("/dev_versioninfo.properties");
		} else {
			this.loadFile("/versioninfo.properties");
		}
	}

	/**
	 * Constructs a new instance and reads version information from a
	 * property file with name fileName.
	 */
	public ToolsetAppVersionInfo(String filename) {
		this.loadFile(filename);
	}

	/**
	 * Check whether file with fileName exists.
	 * 
	 * @param fileName
	 *            File name to check
	 */
	private boolean doesFileExist(String fileName) {
		boolean fileExists = false;
		// The leading "/" makes the name absolute from the classpath root instead of relative to
		// this class's package.
		InputStream is = ToolsetAppVersionInfo.class.getResourceAsStream(fileName);

		//Check if file could be successfully read.
		if (is != null) {
			fileExists = true;
			try {
				is.close();
			} 
			catch (IOException e) {
				logger.error("Failed to load version information: " + e.getMessage());
			}
		}
		return fileExists;
	}

	
	/**
	 * Load properties from file with name fileName.
	 * 
	 * @param fileName
	 *            File name containing versioning properties
	 */
	private void loadFile(String fileName) {
		logger.info("Reading version properties '" + fileName + "'");
		
		InputStream is = ToolsetAppVersionInfo.class.getResourceAsStream(fileName);

		//Check if file could be successfully read.
		if (is != null) {
			try {
				//Create and load property information.
				Properties properties = new Properties();
		
				properties.load(is);
		
				//Extract information.
				this.appName = properties.getProperty(PROPERTY_APPNAME);
		
				String tmpData = properties.getProperty(PROPERTY_VERSION);
				// A missing or non-numeric "version" or "update" property makes parseInt throw
				// NumberFormatException, which is caught below. By then appName is already set,
				// while the later fields keep their defaults of 0 or null.
				this.major = Integer.parseInt(tmpData);
				
				tmpData = properties.getProperty(PROPERTY_UPDATE);
				this.minor = Integer.parseInt(tmpData);
				this.phase = properties.getProperty(PROPERTY_PHASE);
				this.releaseDateData = properties.getProperty(PROPERTY_TIME);
			} 
			catch (NumberFormatException e) {
				logger.error("Failed to parse version information: " + e.getMessage());
			} 
			catch (IOException e) {
				logger.error("Failed to load version information: " + e.getMessage());
			}
			finally {
				try {
					is.close();
				} 
				catch (IOException e) {
					logger.warning("Could not close file.");
				}
			}
		} 
		else {
			logger.warning("Versioninfo file not found.");
		}
	}

	/**
	 * Constructs a new instance, using the specified parameters.
	 * 
	 * @param appName
	 *            the name of the application.
	 * @param major
	 *            the major version number.
	 * @param minor
	 *            the minor version number.
	 */
	public ToolsetAppVersionInfo(String appName, int major, int minor) {
		// Phase and release time stay null here.
		this.appName = appName;
		this.major = major;
		this.minor = minor;
	}

	/**
	 * Gets the name of the application.
	 * 
	 * @return the name of the application.
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Gets the version as a String.
	 * 
	 * @return the version as a String.
	 */
	public String getVersion() {
		return major + "." + minor;
	}

	/**
	 * Gets the major version.
	 * 
	 * @return the major version.
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * Gets the minor version.
	 * 
	 * @return the minor version.
	 */
	public int getMinor() {
		return minor;
	}
	
	/**
	 * Gets the phase of the version.
	 * 
	 * @return the phase of the version.
	 */
	public String getPhase() {
		return phase;
	}
	
	
	public String getReleaseDateString() {
		return releaseDateData;
	}
	
	/**
	 * Compare the current version to the version string given in the parameter.
	 * 
	 * @param version
	 *            Version string to compare against.
	 * @throws NumberFormatException Thrown if the metadata of the toolset has not a valid format.
	 * @return Returns an integer < 0 if the specified version string is greater than the toolset version.
	 *         Returns an integer > 0 if the specified version string is less than the toolset version.
	 *         Returns 0 if the specified version is equal to the toolset version.
	 */
	public int compareVersions(String version) throws NumberFormatException {
		if(version==null) {
			// A missing version is treated as older than the toolset version.
			return 1;
		}
		// Only major and minor are compared, e.g. major 3, minor 2 gives "3.2". The phase is not
		// numeric, so a third part of the argument is ignored and "3.2" and "3.2.1" both return 0.
		String toolsetVersion = major + "." + minor;
		int diff = 0;
		StringTokenizer s1 = new StringTokenizer(toolsetVersion, ".");
		StringTokenizer s2 = new StringTokenizer(version, ".");

		// Parts are compared left to right until one differs or either string runs out, so extra
		// parts are ignored. "3" against 3.2 gives 0, and "3.10" against 3.2 gives 2 - 10 = -8.
		while (s1.hasMoreTokens() && s2.hasMoreTokens() && diff == 0) {
			String p1 = s1.nextToken();
			String p2 = s2.nextToken();
			int i1 = Integer.parseInt(p1);
			int i2 = Integer.parseInt(p2);
			// Only the sign of the result is meaningful; it is the raw difference of the first
			// unequal parts.
			diff = i1 - i2;
		}
	
		return diff;
	}
}
