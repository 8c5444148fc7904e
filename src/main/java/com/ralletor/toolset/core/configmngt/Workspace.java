/*
 * Manages a workspace whose children are Configuration objects. It creates configurations, either
 * fresh or as a file copy of an existing one, and removes them, optionally deleting them from disk
 * behind a confirmation and progress dialog. It switches the active configuration by saving and
 * disconnecting the old one, then connecting devices of the new one on a separate thread. Name,
 * author, description and timestamps are kept as string settings, and the active configuration's
 * name is stored under "last.active" so onActivated can reopen it. The workspace is written as a
 * workspace element holding settings and configurations, and additions, removals and property
 * changes are pushed to registered WorkspaceChangeListeners.
 */
package com.ralletor.toolset.core.configmngt;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.ConfirmAndProgressDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.projectmgt.ProjectManagementStorage;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.settings.ToolsetCoreSettings;
import com.ralletor.util.Assert;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.io.Zip;
import com.ralletor.util.lang.TimeUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a workspace file, contains 1 or more configuration files and XML data.
 */
public class Workspace extends ProjectManagementStorage {
	private static final Logger logger = Logger.getInstanceFor(Workspace.class);
	
	/**
	 * Defines how a new Configuration should be created
	 */
	public enum CreationMode {
		/**
		 * createConfiguration treats Online, Offline and Detect alike: each builds a new empty
		 * Configuration, and only Copy takes the file-copy path.
		 */
		Online,
		Offline,
		Detect,
		/** Configuration is created as a copy of an existing configuration */
		Copy,

		;
	}
	
	/**
	 * removeConfiguration detaches the configuration at both levels; only FromDisk also calls
	 * delete on it.
	 */
	public enum RemoveLevel {
		/** Remove the configuration from the workspace */
		FromStorage,
		/** Delete the configuration from the workspace and from disk/storage. */
		FromDisk,
		
		;
	}
	
	// Properties the Workspace provides
	protected static final String SETTING_NAME = "workspace.name";
	/**
	 * Keys under which the getters and setters below keep their values in the inherited settings
	 * map; timestamps are stored as formatted strings and parsed back on read.
	 */
	protected static final String SETTING_APPLICATION = "workspace.application";
	protected static final String SETTING_AUTHOR = "workspace.author";
	protected static final String SETTING_DESCR = "workspace.description";
	protected static final String SETTING_CREATION_TS = "workspace.creation.ts";
	protected static final String SETTING_LASTUSED_TS = "workspace.lastused.ts";
	
	/**
	 * Element names shared by parseXML and createXML; parseXML rejects a document that has no
	 * workspace element.
	 */
	protected static final String WORKSPACE_TAG = "workspace";
	protected static final String SETTINGS_TAG = "settings";
	protected static final String CONFIGURATIONS_TAG = "configurations";
	
	/**
	 * Copy-on-write list, so add, remove and onPropertyChanged can iterate it while other code
	 * registers or unregisters listeners without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<WorkspaceChangeListener> listeners = new CopyOnWriteArrayList<WorkspaceChangeListener>();
	
	
    public Workspace() {
        super();
    }
    
    /**
     * Creates a workspace for the specified workspace file
     * @param filename the workspace file
     */
    public Workspace(String filename) {
        super(filename);
    }
    
    /**
     * Creates a new Configuration and adds it as a child to this Workspace
     * @param mode 
     * @param configName
     * @param configVisual
     * @param baseConfigName the configuration to copy when mode is Copy
     * @return the newly created Configuration
     */
    public Configuration createConfiguration(CreationMode mode, String configName, String configVisual, String baseConfigName) throws Exception {
    	// The name is checked against existing children before any file work, so a duplicate name
    	// throws without touching the disk.
    	if (getConfigurationWithName(configName) != null) {
    		throw new Exception(Translator.tr_nc("There's already a configuration with the same name.")); // TRANSLATION
    	}

    	String filename = getPath();
    	// The file name is the workspace path with the configuration name and ".config" appended,
    	// e.g. path "ws/" and name "Main" give "ws/Main.config"; an existing file there is refused
    	// so nothing is overwritten.
    	filename += configName + "." + "config";
		File f = new File(filename);
		if (f.exists()) {
			throw new Exception(Translator.tr_nc("Configuration file already exists.")); // TRANSLATION
		}         	
    	
    	Configuration newConfig = null;
    	if (mode != CreationMode.Copy) {
	        // Create a file for the config
	    	newConfig = new Configuration();
			newConfig.setName(configName);
			newConfig.setVisualName(configVisual);
			
			// The new configuration is saved first so its file exists, then loaded back from it,
			// and only then added, which notifies listeners and commits the workspace; any failure
			// is rethrown as a translated exception that keeps the cause.
			try {
				newConfig.setCreationTimestamp(new Date());
				newConfig.save(filename);    		
		        logger.info("Created new configuration " + newConfig.getName() + " in " + newConfig.getFilename());
		        // Now load it 
				newConfig.load();
		        // Add it to this workspace
		        add(newConfig);
			} catch (Exception e) {
		        logger.error("Failed to create new configuration: " + e.getMessage());
		        throw new Exception(Translator.tr_nc("Error creating configuration file"), e); // TRANSLATION				
			}    		
    	} else {
    		// Copy it...
    		Configuration baseConfig = getConfigurationWithName(baseConfigName);
    		if (baseConfig == null) {
    			throw new Exception("Cannot find base configuration '" + baseConfigName + "' to copy."); //TRANSLATION (?)
    		}
    		
    		try {
        		// The base configuration's file is copied to the new path and then opened as a
        		// separate Configuration instance, so the base object is left unchanged.
        		baseConfig.copy(filename, true);
        		
        		// Now load it
        		newConfig= new Configuration();
        		newConfig.load(filename);
        		// The copied file still carries the base configuration's name, so the name, visual
        		// name and creation timestamp are overwritten and saved again.
        		newConfig.setName(configName);
        		newConfig.setVisualName(configVisual);
        		newConfig.setCreationTimestamp(new Date());
        		newConfig.save(filename);
        		
        		logger.info("Created new configuration " + newConfig.getName() + " in " + filename + " as a copy of " + baseConfig.getFilename());
        		
        		add(newConfig);
        	} catch (Exception e) {
        		logger.error("Failed to copy/load configuration from " + filename, e);
        		throw new Exception(Translator.tr_nc("Error creating configuration file"), e); // TRANSLATION
        	}
    	}
        return newConfig;
    }
    
	public List<Configuration> getConfigurations() {
		return getChildsOfClass(Configuration.class);
	}  
	
	/**
	 * Collects configurations whose hasChanged reports true, in child order; the list is empty
	 * when none changed.
	 */
	public List<Configuration> getAllChangedConfigurations() {
		List<Configuration> changedConfigs = new ArrayList<Configuration>();
		for (Configuration config : getConfigurations()) {
			if (config.hasChanged()) {
				changedConfigs.add(config);
			}// end if
		}// end for
		return changedConfigs;
	}

    /**
     * Linear scan that skips non-Configuration children and returns the first name match, or null;
     * name must not be null because equals is called on it.
     */
    public Configuration getConfigurationWithName(String name) {
        for (ProjectManagementStorage c : getChilds()) {
        	if (c instanceof Configuration) {
        		Configuration config = (Configuration)c;
	            if (name.equals(config.getName())) {
	                return config;
	            }
        	}
        }
        return null;
    }    
    
    public synchronized Configuration getActiveConfiguration() {
		// Casts the inherited active child; canAdd admits only Configuration children.
		return (Configuration)getActiveChild();
	}
    
    /**
     * The previous configuration is saved if changed and disconnected before the switch.
     * Activating the configuration that is already active does nothing.
     */
    public synchronized void activateConfiguration(Configuration config, boolean forceClose) throws Exception {
    	// The previous configuration is captured before anything changes so it can be passed to
    	// WorkspaceManager after the switch.
    	Configuration prevActive = getActiveConfiguration();
    	// Cleanup prev active config
    	if (prevActive != null && prevActive != config) {
    		// Save changed configurations
    		if (prevActive.hasChanged()) {
    			prevActive.save();
    		}
    		// Disconnected 
    		prevActive.setDevicesConnected(false, false, false);
    	}
    	
    	// Activate the new config
    	if (getActiveConfiguration() != config) {
    		activateChild(config, forceClose);
    		// The active configuration is read back after activateChild rather than assuming
    		// config, and that value is stored under last.active, committed and reported to
    		// WorkspaceManager; passing null leaves no configuration active and skips connecting.
    		Configuration active = getActiveConfiguration();
    		setLastActiveConfiguration(active, true);
    		WorkspaceManager.getInstance().onConfigurationActivated(this, prevActive, active);
    		
    		// Connect devices to active config
    		if (active != null && ToolsetCoreSettings.isConnectOnConfigActivationEnabled()) {
    			final Configuration actConfig = active;
    			// Devices are connected on a new thread so activation returns without waiting for
    			// them; actConfig is a final copy for use inside the anonymous class.
    			Thread t = new Thread("ActiveConfig_ConnectDevices_Thread") {  //$NON-NLS-1$
        			public void run() {
        				actConfig.setDevicesConnected(true, true, true);
        			}
    			};
    			t.start();
    		}
    	}
	}
    
    /**
     * Stores the active configuration's name, or null when none is active, under last.active;
     * commit set to true persists the workspace at once. The assert is checked only when
     * assertions are enabled.
     */
    private void setLastActiveConfiguration(Configuration config, boolean commit) {
    	assert (config == getActiveConfiguration());
    	String n = (config != null) ? config.getName() : null;
    	setSetting("last.active", n);
    	if (commit) commit();
    }
    
    /**
     * Returns the name recorded by setLastActiveConfiguration, or null if none is stored.
     */
    private String getLastActiveConfiguration() {
    	String n = getSetting("last.active");
    	return n;
    }
    
    public void removeConfiguration(Configuration conf, RemoveLevel removeLevel) {
		// An active configuration is deactivated first, so it is saved if changed and
		// disconnected; if that throws, the error is logged and removal still continues.
		if (getActiveConfiguration() == conf) {
			try { activateConfiguration(null, true); } catch (Exception e) {
				logger.error("Failed to deactivate configuration '" + conf.getName() + "', it is removed anyway", e);
			}
		}
    	if (getActiveConfiguration() == conf) {
    		try { activateConfiguration(null, true); setLastActiveConfiguration(null, true); } catch (Exception e) { }
    	}
    	
		// remove fires onConfigurationRemoved and commits; for FromDisk the configuration is then
		// deleted, with failures only logged.
		remove(conf);
		
		// Delete it?
		if (removeLevel == RemoveLevel.FromDisk) {
			try {
				conf.delete();
			} catch (Exception e) {
				logger.error("Failed to delete configuration '" + conf.getName(), e);
			}
		}
		
		// cleanUp and clearing the parent workspace run at every remove level, and the final
		// commit persists the new child list.
		conf.cleanUp();
		conf.setParentWorkspace(null);
		
		commit();
    }
    
    public void removeConfigurations(Configuration[] configs, RemoveLevel removeLevel, boolean showUI) {
    	boolean okToDelete = true;
    	
		String confirm = Translator.tr_nc("Do you want to remove the selected configuration(s) from the workspace?"); // TRANSLATION
    	if (removeLevel == RemoveLevel.FromDisk) {
    		confirm = Translator.tr_nc("Do you want to delete the selected configuration(s) from the disk?"); // TRANSLATION
    	}
    	
    	ConfirmAndProgressDialog progressDlg = null;
    	if (showUI) {
    		String title = Translator.tr_nc("Removing configurations"); // TRANSLATION
        	if (removeLevel == RemoveLevel.FromDisk) {
        		title = Translator.tr_nc("Deleting configurations"); // TRANSLATION
        	}
    		
    		progressDlg = new ConfirmAndProgressDialog(title, true, true);
			progressDlg.setConfirmationLabel(confirm);
			// The progress maximum equals the number of configurations, advanced by one step per
			// removal.
			progressDlg.setMaximum(configs.length);
			progressDlg.setUpdateInterval(100);
			
			// The confirmation dialog blocks until a button is pressed; result 2 starts the
			// progress display on its own thread, and any other result skips every removal.
			// Without UI the removals run unconfirmed.
			int b = progressDlg.waitForButtonPressed();
			if (b == 2) {
				// Show progress dialog
		    	Thread t = new Thread(progressDlg); 
		    	t.start();
			} else {
				okToDelete = false;
			}
    	}
    	
    	// Delete all configuration(s)
    	Configuration currentActive = getActiveConfiguration();
    	// Tracks whether the configuration that was active before the loop is among those removed,
    	// so the graph's displayed configuration can be cleared afterwards.
    	boolean currentActiveDeleted = false;
    	if (okToDelete) {
	    	for (int i = 0; i < configs.length; i++) {
	    		removeConfiguration(configs[i], removeLevel);
	    		
	    		if (progressDlg != null) {
	    			progressDlg.increaseProgress();
	    		}
	    		
	    		if (!currentActiveDeleted) {
	    			currentActiveDeleted = (configs[i] == currentActive);
	    		}
	    	}//end for
    	}
    	
    	if (progressDlg != null) {
	    	// Waits 500 ms before finishing and stopping the dialog; an interruption of the sleep
	    	// is ignored.
	    	try { Thread.sleep(500); } catch (Exception ex) {}
			progressDlg.progressFinished();
			progressDlg.stopDialog();
    	}
    	
    	// Clear the selection
		CoreDesktop.getInstance().getConfigGraph().setSelectedComponent(null, null);
		// The graph selection is always cleared, even after a cancel; the displayed configuration
		// is cleared only if the formerly active one was removed or no configurations remain.
		if (currentActiveDeleted || getConfigurations().size() == 0) {
			CoreDesktop.getInstance().getConfigGraph().setConfiguration(null);
		}
    }
    
    // Setter/getters for Workspace fields    
    public String getDescription() {
    	return getSetting(SETTING_DESCR);
    }

    public void setDescription(String description) {
    	setSetting(SETTING_DESCR, description, false);
    }

	public String getAuthor() {
		return getSetting(SETTING_AUTHOR);
	}

	public void setAuthor(String author) {
    	setSetting(SETTING_AUTHOR, author, false);
	}

	public String getName() {
		return getSetting(SETTING_NAME);
	}

	public void setName(String name) {
    	setSetting(SETTING_NAME, name, false);
	}
	
	public String getCreationTimestamp() {
		return getSetting(SETTING_CREATION_TS);
	}
	
	/**
	 * Parses the stored string with TimeUtilities; returns null when no creation timestamp has
	 * been set.
	 */
	public Date getCreationTimestampAsDate() {
		String s = getCreationTimestamp();
		if (s != null) {
			return TimeUtilities.createDateFromString(s);
		}
		return null;
	}

	public void setCreationTimestamp(Date date) {
		// A null date leaves any stored creation timestamp unchanged.
		if (date != null) {
			String ts = TimeUtilities.getTimestampFormatted(true, date);
	    	setSetting(SETTING_CREATION_TS, ts);
		}
	}
	
	public String getLastUsedDate() {
		return getSetting(SETTING_LASTUSED_TS);
	}
	
	public Date getLastUsedDateAsDate() {
		String s = getLastUsedDate();
		if (s != null) {
			return TimeUtilities.createDateFromString(s);
		}
		return null;
	}

	/**
	 * Called from onActivated, so each workspace activation stamps the current time that
	 * getLastUsedDateAsDate later reads.
	 */
	private void updateLastUsedDate() {
		String ts = TimeUtilities.getTimestampFormatted(true, new Date());
    	setSetting(SETTING_LASTUSED_TS, ts, false);
	}
	
	public File zip(String filename) throws Exception {
		File file = null;
		// With a null filename, a unique file is created in the current directory from
		// "workspace_", the name with spaces turned into underscores, and ".zip", e.g. name "My
		// WS" gives a name starting "workspace_My_WS_".
		if (filename != null) {
			file = new File(filename);
		} else {
			String name = getName();
			file = FileUtils.createUniqueFile("workspace_" + name.replaceAll(" ", "_") + "_", ".zip", ".");
		}
		Zip zip = new Zip(file);
		try {
			zip.addDirectory(new File(getDirectory()), true);
		} catch (Exception e) {
			try { zip.close(); } catch (Exception ex) { }
			new File(zip.getFilename()).delete();
			throw e;
		}
		zip.close();
		return new File(zip.getFilename());
	}
	
	public void addChangeListener(WorkspaceChangeListener l) {
		// Duplicate registrations are ignored, so each listener is called once per event.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	
	public void removeChangeListener(WorkspaceChangeListener l) {
		listeners.remove(l);
	}
	
	void onPropertyChanged(String property, Object value) {
		onPropertyChanged(property, value, true);
	}
	
	void onPropertyChanged(String property, Object value, boolean commit) {		
		// Commits first when commit is true, then notifies listeners in registration order; the
		// two-argument overload always commits.
		if (commit)
			commit();
		
		for (WorkspaceChangeListener l : listeners) {
			l.onPropertyChanged(property, value);
		}
	}	

	@Override
	public boolean add(ProjectManagementStorage s) {
		// Only Configuration children are accepted; listeners are notified and the workspace is
		// committed only when the inherited add succeeds, otherwise false is returned and no event
		// fires.
		if (s instanceof Configuration) {
			Configuration c = (Configuration)s;
			if (super.add(c)) {
				for (WorkspaceChangeListener l : listeners) {
					l.onConfigurationAdded(c);
				}
				commit();
				return true;
			}
		}
		return false;	
	}
	
	@Override
	public boolean remove(ProjectManagementStorage s) {
		// Mirrors add: only a Configuration that the inherited remove actually removed triggers
		// onConfigurationRemoved and a commit.
		if (s instanceof Configuration) {
			Configuration c = (Configuration)s;
			if (super.remove(c)) {
				for (WorkspaceChangeListener l : listeners) {
					l.onConfigurationRemoved(c);
				}
				commit();				
				return true;
			}
		}
		return false;	
	}

    
	@Override
	protected boolean canAdd(ProjectManagementStorage s) {
		if (s instanceof Configuration) {
            return true;
        }
        return false;
	}

	@Override
	protected boolean canSave() {
		return true;
	}

	@Override
	protected String getNameAttrValue() {
		return null;
	}

	@Override
	protected String getTagname() {
		return Workspace.WORKSPACE_TAG;
	}

	@Override
	protected void onActivated() throws Exception {
		// Activate the previous active config
		Configuration config = null;
		// An already active configuration is preferred; otherwise the name under last.active is
		// looked up, and that setting is cleared whether or not a matching configuration exists.
		if (getActiveConfiguration() != null) {
			config = getActiveConfiguration();
		} else {
			String lastOpen = getLastActiveConfiguration();
			if (lastOpen != null) {
				config = getConfigurationWithName(lastOpen);
				if (config == null) {
					logger.error("Could not find last open configuration '" + lastOpen + "'");
				}
				
				setSetting("last.active", null);
			}
		}
		final Configuration configToActivate = config;
		
		if (configToActivate != null) {
			// An activation failure is logged and shown in an error dialog but does not abort
			// workspace activation, which still notifies listeners of the active state and stamps
			// the last-used date.
			try {
				activateConfiguration(configToActivate, false);
			} catch (Exception e) {
				logger.error("Failed to activate configuration '" + configToActivate + "' while activating workspace '" + getName() + "' :" + e.getMessage());
				String msg = Translator.tr_nc("Could not open workspace %P%.", new String[] { getName()}); // TRANSLATION
				MessageDialog.showErrorDialog(msg, e);
			}
		}
		
		onPropertyChanged("active", isActive(), false);	// Dont commit since were not changed because of this event //$NON-NLS-1$
		
		updateLastUsedDate();
	}
		
	@Override
	protected void onDeactivated() throws Exception {
		onPropertyChanged("active", isActive(), false);	// Dont commit since were not changed because of this event //$NON-NLS-1$
	}

	@Override
	protected void parseXML(Document doc) throws Exception {
		// Only the first workspace element is used; configurations are read only when exactly one
		// configurations element exists, and settings come from the first settings element, if
		// any.
		NodeList l = doc.getElementsByTagName(WORKSPACE_TAG);
		if (l.getLength() == 0) {
			throw new Exception("This is not a valid workspace file: " + WORKSPACE_TAG + "-tag not found.");
		}
		Element workspaceEl = (Element)l.item(0);
		
		// Parse configurations-tag
		l = workspaceEl.getElementsByTagName(CONFIGURATIONS_TAG);
    	if (l.getLength() == 1) {
    		Element configs = (Element)l.item(0);
    		l = configs.getElementsByTagName("configuration");
    		for (int i = 0; i < l.getLength(); i++) {
    			Element el = (Element)l.item(i);
    			// Each configuration element goes through add, so listeners are notified and a
    			// commit runs once per configuration while parsing.
    			Configuration config = new Configuration(el);
    			add(config);
    		}//end for
    	}

    	// Parse settings
		l = workspaceEl.getElementsByTagName(SETTINGS_TAG);
		if (l.getLength() > 0) {
			parseSettingsXML((Element)l.item(0));
		}
	}

	@Override
	protected Element createXML(Document doc) throws Exception {
		// At least one setting must exist before XML is built; settings are written ahead of the
		// configurations element.
		Assert.assertTrue((getSettingsMap().size() > 0), "Creating Workspace XML with no settings!"); //TRANSLATION

		Element baseEl = doc.createElement(WORKSPACE_TAG);

		// Create settings tag
		baseEl.appendChild(createSettingsXML(SETTINGS_TAG, doc));
		
		// Configurations-tag
		baseEl.appendChild(createChildsXML(CONFIGURATIONS_TAG, doc));
		
		return baseEl;
	}

	@Override
	protected boolean supportsBackup() {
		return false;
	}
	
	@Override
	public synchronized void close(boolean save) throws Exception {
		// Disconnected any connected devices
        for (Configuration c : getConfigurations()) {
        	// Only loaded configurations are disconnected before the inherited close runs;
        	// unloaded ones are skipped.
        	if (c.isLoaded()) 
        		c.setDevicesConnected(false, false, false);
        }
        
        super.close(save);
    }
}
