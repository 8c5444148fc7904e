package com.ralletor.toolset.core.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.GPProgressDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.ui.configmngt.WorkspaceExplorerDialog;
import com.ralletor.toolset.core.ui.snapshot.SnapshotManagementDialog;
import com.ralletor.util.Assert;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The WorkspaceManager manages the list of opened workspaces and the active wokrspace.
 * <p>To get hold of the WorkspaceManager, use the {@link #getInstance()} method.
 */
public class WorkspaceManager {
	private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
	private Logger logger = Logger.getInstanceFor(getClass());
	
	private static WorkspaceManager instance;
	
	private ConcurrentHashMap<String, Workspace> workspaces = new ConcurrentHashMap<String, Workspace>();
	
	private Workspace activeWorkspace;
	
	private CopyOnWriteArrayList<WorkspaceListener> workspaceListeners = new CopyOnWriteArrayList<WorkspaceListener>();
	private CopyOnWriteArrayList<ProjectionConfigurationActivationListener> configActivationListeners = new CopyOnWriteArrayList<ProjectionConfigurationActivationListener>();

	private CopyOnWriteArrayList<Configuration> copiedConfigurations;
	private boolean cutWorkunit;
	
	private volatile boolean settingsLoaded;
	
	private boolean cleaningUp;
	
	private WorkspaceExplorerDialog explorerDialog;
	private SnapshotManagementDialog snapshotDialog;
	private String applicationName;
	
	private WorkspaceManager() {}
	
	/**
	 * @return The singleton instance of the WorkspaceManager.
	 */
	public static WorkspaceManager getInstance() {
		if(instance==null)
			instance = new WorkspaceManager();
		
		return instance;
	}
	
	/**
	 * @return The name of the front-end applications this {@link WorkspaceManager} handles workspaces for.
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Sets the name of the front-end applications this {@link WorkspaceManager} handles workspaces for.
	 * @param name The application's name.
	 */
	public void setApplicationName(String name) {
		this.applicationName = name;
	}
	
	/**
	 * Cleanup mechanism. Closes all workspaces.
	 * 
	 * @param showProgress If {@code true} progress will be shown to the user while closing workspaces.
	 */
	public synchronized void cleanUp(boolean showProgress){
		// Makes switchToWorkspace close the active workspace without a save prompt. Workspaces
		// that are not active are still closed with the prompt by remove().
		cleaningUp = true;
		
		closeAll(showProgress);

		activeWorkspace = null;
		workspaces.clear();
		workspaceListeners.clear();
		configActivationListeners.clear();
		
		cleaningUp = false;
	}
	
	/**
	 * Create a new workspace.
	 * @param path The path at which to create the new workspace.
	 * @param overwrite True to replace an existing file at the given path.
	 * @return The newly created workspace.
	 * @throws WorkspaceException
	 */
	public Workspace createWorkspace(String path, boolean overwrite) throws WorkspaceException {
		// A trimmed path shorter than 5 characters is rejected; for example "a.ws" (4 characters)
		// fails.
		if(path==null || path.trim().length()==0)
			throw new WorkspaceException("No path set.");
		else if(path.trim().length()<5)
			throw new WorkspaceException("Invalid workspace path (too short).");

		File file = new File(path);
		if(file.exists()) {
			if(!overwrite)
				throw new WorkspaceException("File already exists.");
			else if(!file.delete())
				logger.error("File already exists, could not delete existing file '"+file.getName()+"'");
		}
		
		int lastSlash = path.lastIndexOf(File.separator);
		// Parent directories are created only when a separator appears after the first character.
		// A mkdirs failure is only logged.
		if(lastSlash>0) {
			String dir = path.substring(0, lastSlash);
			
			File dirFile = new File(dir);
			if(!dirFile.exists()) {
				if(!dirFile.mkdirs())
					logger.debug("Could not make directories for '"+dir+"'.");
			}
			else
				logger.debug("Directory already exists for '"+dir+"'.");
		}
			
		// Without an application name, the string concatenation below yields the name "null
		// Workspace".
		Assert.assertTrue(getApplicationName()!=null, "NOTE: no application name has been set in the WorkspaceManager! Workspaces will be created with empty names and application settings!");
		try {
			Workspace workspace = new Workspace();
			workspace.setCreationTimestamp(new Date());
			workspace.setName(getApplicationName()+" Workspace");
			workspace.setSetting("workspace.application", getApplicationName());
			
			workspace.save(path);
			add(workspace);
			
			return workspace;
		}
		catch(Exception e) {
			throw new WorkspaceException("Failed to create the workspace.", e);
		}
	}
	
	/**
	 * Create (or load, if it already exists) a workspace named "projectiontoolset.workspace" in a directory "workspace" below the current directory, and activate it.
	 * @return The created or loaded workspace.
	 * @throws WorkspaceException
	 */
	public Workspace createDefaultWorkspace() throws WorkspaceException {
		logger.debug("Creating a new workspace");
		String workspaceBasepath = FileUtils.getCurrentDirectory() + "workspace";
		String defaultWorkspacePath = workspaceBasepath + File.separator + "projectiontoolset.workspace";

		File f = new File(defaultWorkspacePath);
		defaultWorkspacePath = f.getAbsolutePath();

		Workspace workspace = null;
		// An existing default file is loaded rather than recreated, because createWorkspace
		// without overwrite would reject it.
		if(!f.exists()) {
			workspace = createWorkspace(defaultWorkspacePath, false);
			logger.info("Created default workspace on "+defaultWorkspacePath);
		}
		else {
			workspace = loadWorkspace(defaultWorkspacePath, false);
		}

		switchToWorkspace(workspace);
		
		return workspace;
	}
			
	/**
	 * Adds a workspace to the workspace list.
	 * 
	 * @param workspace	the workspace to be added
	 * @throws WorkspaceException 
	 */
	public synchronized void add(Workspace workspace) throws WorkspaceException {
		if(workspaces.containsKey(workspace.getFilename()))
			return;

		if(getFreeSpotInRecentFileList()){
			workspaces.put(workspace.getFilename(), workspace);
			
			for(WorkspaceListener l : workspaceListeners)
				l.onWorkspaceAdded(workspace);
		}
		else
			throw new WorkspaceException("Could not get a free spot in the recent file list!");
	}
	
	/**
	 * Makes room for one more workspace in the recent list. A limit of 0 means no limit. Eviction
	 * only runs when the count equals the limit exactly. With a limit of 3 and 3 loaded, the least
	 * recently used one is removed, leaving 2, and then the new one is added. Returns false
	 * when there is nothing left to evict or a workspace could not be removed.
	 */
	private boolean getFreeSpotInRecentFileList(){
		int maxProjects = Settings.getInstance().getSettingAsInt("core.workspace.max.cnt");

		if(maxProjects != 0){
			if (workspaces.size()==maxProjects){
				while (workspaces.size()>=maxProjects){
					Workspace lessUsed = getRecentWorkspace(true);
					if (lessUsed == null)
						return false;
					else {
						Assert.assertTrue(getActiveWorkspace()!=lessUsed, "ERROR: less used workspace is currently active!");
						remove(lessUsed);
						if(containsWorkspace(lessUsed))
							return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Load a workspace from a given path and (optionally) set it as the active one.
	 * @param path The absolute path from where to load the workspace.
	 * @param activate True to activate the workspace.
	 * @return The workspace that has been loaded.
	 * @throws WorkspaceException Thrown if a problem occured (failed to load or activate the workspace).
	 */
	public synchronized Workspace loadWorkspace(String path, boolean activate) throws WorkspaceException {
		// The map is keyed by getFilename(), so this shortcut only hits when the path equals that
		// filename.
		if(workspaces.containsKey(path))
			return workspaces.get(path);
		
		Workspace workspace = new Workspace();
		try {
			workspace.load(path);
			
			add(workspace);
			
			if(activate) {
				try {
					switchToWorkspace(workspace);
				} catch (Exception e) {
					throw new WorkspaceException(translationCore.translate("Failed to activate workspace %P%", new String[]{workspace.getName()}), e);
				}
			}
		}
		catch(Exception e){
			logger.info(translationCore.translate("Failed to open workspace from %P%", new String[]{path}));
			throw new WorkspaceException(translationCore.translate("Failed to open workspace from %P%", new String[]{path}), e);
		}
		
		return workspace;
	}
	
	/**
	 * Remove a workspace from the list of loaded workspaces. If the workspace is the active one, it is deactivated and no workspace is active afterwards.
	 * @param workspace The workspace to remove.
	 */
	public synchronized void remove(Workspace workspace) {
		if(workspaces.containsKey(workspace.getFilename())) {
			try {
				if(workspace==getActiveWorkspace())
					switchToWorkspace(null);
				else
					close(workspace, true);
			} catch (WorkspaceException e) {
				String msg = translationCore.translate("Failed to remove workspace %P%", new String[]{workspace.getName()});
				MessageDialog.showErrorDialog(msg, e);
				logger.error("Could not remove workspace '"+workspace.toString()+"'", e);
				return;
			}
			
			workspaces.remove(workspace.getFilename());
			
			for(WorkspaceListener l : workspaceListeners)
				l.onWorkspaceRemoved(workspace);
		}
		else
			logger.warning("Cannot remove/close workspace '"+workspace.getName()+"'. No such workspace.");
	}
		
	/**
	 * Return a list of all loaded workspaces.
	 * The workspaces in the list are sorted in the reverse order of the {@link WorkspaceLastUsedComparator}.
	 * @return The list of loaded workspaces.
	 */
	public List<Workspace> getAll() {
		List<Workspace> list = new ArrayList<Workspace>(workspaces.values());
		// Reversed, so the list runs from the comparator's largest element to its smallest.
		Collections.sort(list, new WorkspaceLastUsedComparator());
		Collections.reverse(list);
		
		return list;
	}
	
	/**
	 * Checks if the given workspace is in the most recently used list.
	 * @param workspace The workspace to check for.
	 * @return True if the given workspace is in the most recently used list.
	 */
	public boolean containsWorkspace(Workspace workspace) {
		if(workspace!=null) {
			// Identity check: a different instance with the same filename does not count as
			// contained.
			Workspace exWorkspace = workspaces.get(workspace.getFilename());
			if(exWorkspace!=null)
				return exWorkspace==workspace;	
		}
		
		return false;
	}
	
	/**
	 * Return a reference to the most or less recently used workspace.
	 * 
	 * @param less gives the method the information if the recently or less recently used workspace is to be returned. {@code true} means less recently used.
	 * @return	the workspace, which is less or the most recently used.
	 */
	public Workspace getRecentWorkspace(boolean less){
		WorkspaceLastUsedComparator comparator = new WorkspaceLastUsedComparator();
		List<Workspace> all = getAll();
		
		// Returns null when no workspace is loaded.
		if(all.size()>0) {
			if(less)
				return Collections.min(all, comparator);
			else
				return Collections.max(all, comparator);
		}
		
		return null;
	}
	
	/**
	 * Switches the active workspace to the given workspace.
	 * 
	 * @param workspace the workspace to be set as the active one
	 * @throws WorkspaceException  
	 */
	public synchronized void switchToWorkspace(Workspace workspace) throws WorkspaceException {
		if(workspace!=null && !containsWorkspace(workspace))
			throw new WorkspaceException(translationCore.translate("Cannot find workspace %P%", new String[]{workspace.getFilename()}));
		
		// Switching to the workspace that is already active (including null to null) does nothing
		// and fires no event.
		if(workspace==activeWorkspace)
			return;
		
		Workspace oldWorkspace = activeWorkspace;
		if(activeWorkspace!=null) {
			try {
				activeWorkspace.setActive(false);
			} catch (Exception e1) {
				logger.error("Failed to de-activate workspace "+activeWorkspace.getName(), e1);
			} 
			
			// The field is cleared before closing, so the old workspace is no longer seen as
			// active while it closes. Failures to deactivate or close are only logged and do not
			// stop the switch.
			activeWorkspace = null;
			
			try {
				// During cleanUp the old active workspace is closed without asking about unsaved
				// configurations; otherwise the user is asked.
				close(oldWorkspace, !cleaningUp);				
			} catch (WorkspaceException e) {
				logger.error("Could not close active workspace '"+oldWorkspace.getName()+"'.", e);
			}
		}
		
		if(workspace!=null) {
			if(!workspace.isLoaded()) {
				try {
					open(workspace);
				} catch (Exception e) {
					throw new WorkspaceException(translationCore.translate("Could not open workspace"), e);
				}
			}

			activeWorkspace = workspace;

			try {
				activeWorkspace.setActive(true);
			}
			catch (Exception e) {
				String msg = translationCore.translate("Could not activate workspace.");
				// If activation fails, no workspace is active afterwards, because the old one was
				// already closed. Listeners are not notified, since the exception leaves the
				// method before the loop below.
				activeWorkspace = null;
				throw new WorkspaceException(msg, e);
			}
			
			// double check
			Assert.assertTrue(getActiveWorkspace()==workspace, "Activated workspace is not set as the active workspace!");
			Assert.assertTrue(activeWorkspace.isActive(), "Activated workspace has not the active flag on!!");
		}

		for(WorkspaceListener l : workspaceListeners)
			l.onActiveWorkspaceChanged(oldWorkspace, activeWorkspace);
	}
	
	/**
	 * @return The active workspace. Can be <code>null</code>.
	 */
	public synchronized Workspace getActiveWorkspace() {
		if(activeWorkspace!=null)			
			Assert.assertTrue(activeWorkspace.isActive(), "The activeWorkspace in ProjectManager has not the active-flag on!");

		return activeWorkspace;
	}
	
	/**
	 * @return The {@code WorkspaceExplorerDialog} of the toolset.
	 */
	public WorkspaceExplorerDialog getWorkspaceTreeDialog(){
		if(explorerDialog==null)
			explorerDialog = new WorkspaceExplorerDialog();
		
		return explorerDialog;
	}
	/**
	 * Override the default explorer dialog given by the toolset.
	 * @param dlg The dialog to set as the active explorer dialog.
	 */
	public void setWorkspaceTreeDialog(WorkspaceExplorerDialog dlg){
		explorerDialog = dlg;
	}
	
	/**
	 * Closes the given workspace. If the workspace is the active workspace, this will deactivate it first.
	 * @param workspace The workspace to close.
	 * @throws WorkspaceException 
	 */
	public void closeWorkspace(Workspace workspace) throws WorkspaceException {
		// we are either closing the active workspace or just closing a workspace that's loaded.
		if(workspace==getActiveWorkspace())
			switchToWorkspace(null);
		else {
			close(workspace, true);
		}		
	}
		
	/**
	 * Tries to open the given workspace.
	 * @param workspace The workspace to open.
	 * @throws WorkspaceException 
	 */
	private synchronized void open(Workspace workspace) throws WorkspaceException {
		if(workspace==null)
			throw new WorkspaceException("Cannot load a 'null' workspace.");
		
		if(!workspace.isLoaded()) {
			try {
				workspace.load();
			} 
			catch (Exception e) {
				throw new WorkspaceException(translationCore.translate("Failed to open workspace"), e);
			}

			for(WorkspaceListener l : workspaceListeners)
				l.onWorkspaceOpened(workspace);
		}
	}
	
	/**
	 * Closes and cleans up a workspace.
	 * @param workspace The workspace to close.
	 * @param showConfigsToSave True to ask the user whether changed configurations should be saved.
	 * @throws WorkspaceException 
	 */
	private synchronized void close(Workspace workspace, boolean showConfigsToSave) throws WorkspaceException {
		if(workspace==null)
			throw new WorkspaceException("Cannot close a 'null' workspace.");

		if(!containsWorkspace(workspace))
			throw new WorkspaceException("Workspace to close ("+workspace.getName()+") is not in the list.");

		// An already closed workspace returns here without firing onWorkspaceClosed.
		if(workspace.isClosed()) 
			return;
		
		// Changes can only be saved for a workspace that has a file path and is loaded.
		boolean save = workspace.getPath()!=null && workspace.isLoaded();
		if(save) {
			List<Configuration> configsToSave = workspace.getAllChangedConfigurations();
			if(configsToSave.size()>0 && showConfigsToSave) {
				// Button 4 is also the escape button. Leaving the dialog with Escape discards all
				// changes; any other button saves every changed configuration. A failed save is
				// reported, and the remaining configurations are still saved.
				MessageDialog messageDialog = MessageDialog.createConfirmDialog(translationCore.translate("QUESTION SAVE CONFIG"), 6);
				messageDialog.setDefaultButtonID(2);
				messageDialog.setEscapeButtonID(4);
				messageDialog.setVisible(true);
				
				int option = messageDialog.getButtonPressed();

				// escape button pressed: nothing is saved
				if(option == 4){
					configsToSave = null;
				}
	
				if(configsToSave!=null) {
					for(Configuration config : configsToSave) {
						try{
							config.save();
						}
						catch (Exception e) {
							String msg = translationCore.translate("Error saving configuration %P%.", new String[]{config.getName()});
							MessageDialog.showErrorDialog(msg, e);
						}
					}	
				}
			}
		}
		
		try {
			workspace.close(save);
			workspace.cleanUp();
		} catch (Exception e) {
			throw new WorkspaceException("Error closing workspace '"+workspace.getName()+"': "+e.getMessage(), e);
		}

		for(WorkspaceListener l : workspaceListeners)
			l.onWorkspaceClosed(workspace);
	}
	
	/**
	 * Closes all open workspaces.
	 * @param showProgress If {@code true} progress will be shown to the user while closing workspaces.
	 */
	public void closeAll(boolean showProgress) {
		List<Configuration> configs = null;
		
		boolean bFromDispatchThread = SwingUtilities.isEventDispatchThread();
		GPProgressDialog dlg = null;
		long begin = System.currentTimeMillis();
		if(showProgress){
			dlg = new GPProgressDialog(Framework.getParentFrame(), translationCore.translate("Closing workspace"), true);
			UIUtils.center(dlg);
			Thread t = new Thread(dlg);
			
			// One step for deactivating the active workspace plus one per loaded workspace; with 3
			// loaded the maximum is 4.
			int max = 1 + workspaces.size();
			dlg.setMaximum(max);
			dlg.setUpdateInterval(50);
			dlg.updateInformation(translationCore.translate("Unloading configurations ..."));
			t.start();
			
			// Off the event dispatch thread the dialog runs on its own thread, and the short
			// sleeps give it time to show each step.
			if(!bFromDispatchThread){
				try {
					Thread.sleep(200);
				} catch (Exception e) {}
			}
			else
				dlg.setVisible(true);
		}
		
		if(dlg!=null){
			dlg.updateInformation(translationCore.translate("Unloading workspace ..."));
		}
		
		if(getActiveWorkspace()!=null) {
			try {
				switchToWorkspace(null);
				if(dlg!=null){
					dlg.increaseProgress(1);
					if(!bFromDispatchThread){
						try {
							Thread.sleep(200);
						} catch (Exception e) {}
					}
				}
			} catch (Exception e) {}
		}
		
		// getAll() returns a copy, so removing entries while looping is fine.
		for(Workspace workspace : getAll()) {
			remove(workspace);
			
			if(dlg!=null){
				dlg.increaseProgress(1);
				if(!bFromDispatchThread){
					try {
						Thread.sleep(200);
					} catch (Exception e) {}
				}
			}
		}
		
		Assert.assertTrue(getAll().size()==0, "Not all workspaces could be removed");
		
		if(dlg!=null){
			dlg.updateInformation(translationCore.translate("Unload done."));
			// Keeps the dialog up until at least 3 seconds after closing began, however quickly
			// the work finished.
			while(System.currentTimeMillis()<begin+3000){
				try {
					Thread.sleep(100);
				} catch (Exception e) {}
			}

			dlg.progressFinished();
		}
	}
	
	/**
	 * Sets the list of copied configurations.
	 * 
	 * @param configs the copied configurations
	 * @param cut	{@code true} if the configurations are cut
	 */
	public void setCopiedConfigurations(Configuration[] configs, boolean cut){
		copiedConfigurations = new CopyOnWriteArrayList<Configuration>();
		
		// A null array throws here. Any previous copy or cut state is replaced.
		for(int i=0; i<configs.length; i++){
			copiedConfigurations.add(configs[i]);
		}
		cutWorkunit = cut;
	}
	
	/**
	 * @return The copied configurations or null if none are copied.
	 */
	public List<Configuration> getCopiedConfigurations(){
		if(copiedConfigurations!=null)
			return new ArrayList<Configuration>(copiedConfigurations);
		
		return null;
	}
	
	/**
	 * @return {@code true} if the configurations are cut.
	 */
	public boolean isConfigurationCut(){
		return cutWorkunit;
	}

	/**
	 * Clears the copied configurations.
	 */
	public void resetCopiedConfigurations(){
		if(copiedConfigurations!= null){
			copiedConfigurations.clear();
			copiedConfigurations = null;
		}
	}
	
	/**
	 * @return The active configuration of the active workspace.
	 */
	public Configuration getActiveConfiguration(){
		Configuration configuration = null;
		
		if(activeWorkspace!=null){
			configuration = activeWorkspace.getActiveConfiguration();	
		}
		
		return configuration;
	}
	
	/**
	 * @return The snapshot dialog.
	 */
	public SnapshotManagementDialog getSnapshotDialog() {
		if(snapshotDialog==null)
			snapshotDialog = new SnapshotManagementDialog();

		return snapshotDialog;
	}
	
	/**
	 * Signals to the WorkspaceManager that the active configuration of the given workspace has changed.
	 * @param workspace The workspace whose active configuration was changed.
	 * @param previous The previously active configuration.
	 * @param active The new active configuration.
	 */
	void onConfigurationActivated(Workspace workspace, Configuration previous, Configuration active){
		// Activation events from workspaces other than the active one are dropped.
		if(workspace!=null && workspace==activeWorkspace) {
			for(ProjectionConfigurationActivationListener l : configActivationListeners)
				l.onConfigurationActivated(previous, active);
		}
	}

	/**
	 * Adds a workspace listener to the workspace listener list.
	 * @param listener The listener to add.
	 */
	public void addWorkspaceListener(WorkspaceListener listener){
		if(!workspaceListeners.contains(listener))
			workspaceListeners.add(listener);
	}
	
	/**
	 * Removes a workspace listener from the workspace listener list.
	 * @param listener The listener to remove.
	 */
	public void removeWorkspaceListener(WorkspaceListener listener){
		workspaceListeners.remove(listener);
	}
	
	/**
	 * Adds a configuration activation listener to the listener list.
	 * @param listener The listener to add.
	 */
	public void addConfigurationActivationListener(ProjectionConfigurationActivationListener listener){
		if(!configActivationListeners.contains(listener))
			configActivationListeners.add(listener);
	}

	/**
	 * Removes a configuration activation listener from the listener list.
	 * @param listener The listener to remove.
	 */
	public void removeConfigurationActivationListener(ProjectionConfigurationActivationListener listener){
		configActivationListeners.remove(listener);
	}

	/**
	 * Loads the settings of the previously open files from the settings.
	 * 
	 */
	public synchronized void loadSettings()  {
		settingsLoaded = false;

		String lastOpen = Settings.getInstance().getSetting("core.last.active.workspace");
		String all = Settings.getInstance().getSetting("core.workspaces.all.open");

		Workspace workspaceToActivate = null;
		if((all != null) && (all.length() > 0)){
			// The stored list is comma-separated, so a path that contains a comma is split into
			// separate tokens.
			StringTokenizer st = new StringTokenizer(all, ",");
			while(st.hasMoreTokens()){
				
				String path =  st.nextToken();

				boolean isLastOpen = false;
				try {
					isLastOpen = lastOpen!=null && lastOpen.equals(path);
					Workspace workspace = loadWorkspace(path, false);
					if(isLastOpen)
						workspaceToActivate = workspace;
				} catch (WorkspaceException ex) {
					logger.debug("Missing workspace.");
				} 
			}
		}
	
		if(workspaceToActivate!=null) {
			try {
				switchToWorkspace(workspaceToActivate);
			}
			catch (WorkspaceException ex) {
				if(ex.getCause()!=null)
					MessageDialog.showErrorDialog(ex.getMessage(), ex.getCause());
				else
					MessageDialog.showErrorDialog(ex.getMessage(), ex);
				
				logger.error("Error while loading settings: could not activate workspace '"+workspaceToActivate.getFilename()+"': "+ex.getMessage());
			}
		}
		else {
			try {
				if(createDefaultWorkspace()==null)
					logger.warning("Workspace already exists!");
				
			} catch (Exception e) {
				logger.error("Failed to create default workspace: "+e.getMessage(), e);
				MessageDialog.showErrorDialog("Failed to create default workspace.", e);
			}
		}
		
		// Set even when activation or default creation failed, so waiting callers are released
		// either way.
		settingsLoaded = true;
	}

	/**
	 * @return True if the settings have successfully been loaded.
	 */
	public synchronized boolean isSettingsLoaded() {
		return settingsLoaded;
	}

	/**
	 * Waits for the settings to be loaded.
	 * @param timeout The timeout in milliseconds to wait for before returning. A value of 0 returns without waiting.
	 * @return True if the settings have successfully been loaded.
	 */
	public boolean waitSettingsLoaded(long timeout) {
		// On a first run this returns true at once and marks the settings as loaded. Otherwise it
		// polls every 250 ms; a timeout of 1000 allows about 4 polls.
		if(!settingsLoaded && !Settings.getInstance().isFirstRun()) {
			long begin = System.currentTimeMillis();
			while(!settingsLoaded && timeout!=0 && System.currentTimeMillis()<begin+timeout) {
				try {
					Thread.sleep(250);
				} catch (Exception e) {}
			}
		}
		else
			settingsLoaded = true;
		
		return settingsLoaded;
	}

	/**
	 * Saves the last active workspace and the list of all loaded workspaces to the settings.
	 */
	public void saveSettings() {
		// Stores null when no workspace is active.
		Settings.getInstance().setSetting("core.last.active.workspace", activeWorkspace!=null ? activeWorkspace.getFilename() : null);

		StringBuffer sb = new StringBuffer();
		
		List<Workspace> workspaces = getAll();
		for(Workspace workspace : workspaces) {
			if(sb.length()>0)
				sb.append(",");
			
			// Filenames are written from most to least recently used, and loadSettings later
			// passes each one back to loadWorkspace as a path.
			sb.append(workspace.getFilename());
		}
		
		Settings.getInstance().setSetting("core.workspaces.all.open", sb.toString());
	}
}
