/*
 * Runs the core of the toolset application as a background module of the host framework and
 * carries it through its life cycle. onLoad sets the tree icons, creates the desktop and registers
 * shared actions, settings parsers, property tabs and extension hooks. onAfterLoad then restores
 * the frame bounds, loads plugins, fills the menus and toolbar from the actions registered
 * earlier, and loads the workspace on the event thread. Static fields hold the hooks, menus,
 * status bar and version info that other code reads through static getters, so these stay null
 * until the matching load step has run. At shutdown, checkUnloadAllowed may save configurations or
 * veto, and onUnLoad tears down the desktop, plugins and workspaces in turn.
 */
package com.ralletor.toolset.core;

import com.ralletor.afw.Framework;
import com.ralletor.afw.app.VetoException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.afw.ui.MultiLingualToolBar;
import com.ralletor.afw.undo.UndoRedoManager;
import com.ralletor.baseapp.BackgroundModule;
import com.ralletor.baseapp.BaseApplication;
import com.ralletor.baseapp.BaseApplicationListener;
import com.ralletor.baseapp.BaseModuleEvent;
import com.ralletor.baseapp.ModuleException;
import com.ralletor.baseapp.bugrep.BugReportAttachment;
import com.ralletor.baseapp.bugrep.BugReportable;
import com.ralletor.baseapp.properties.PropertiesDialog;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.action.RemoveDeviceAction;
import com.ralletor.toolset.core.action.SharedActionsManager;
import com.ralletor.toolset.core.action.ShowUpdatePluginAction;
import com.ralletor.toolset.core.action.configmngt.NewConfigAction;
import com.ralletor.toolset.core.action.configmngt.SaveConfigAction;
import com.ralletor.toolset.core.action.configmngt.ShowConfPropertiesAction;
import com.ralletor.toolset.core.action.configmngt.ShowSelDevicePropsAction;
import com.ralletor.toolset.core.action.configmngt.ShowSnapshotDialogAction;
import com.ralletor.toolset.core.action.configmngt.ShowWorkspaceExplorerAction;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.action.snapshot.ApplySnapshotAction;
import com.ralletor.toolset.core.action.snapshot.TakeSnapshotAction;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.DataObjectManager;
import com.ralletor.toolset.core.data.dao.DefaultDeviceDAOFactory;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;
import com.ralletor.toolset.core.plugin.extensionhooks.CoreGraphPropertyExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceDAOFactoryExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.plugin.extensionhooks.GraphSupportedDevices_ExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.RefreshExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.TestCaseExtensionHook;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;
import com.ralletor.toolset.core.refreshmngr.RefreshManagerListener;
import com.ralletor.toolset.core.settings.PanelSettings;
import com.ralletor.toolset.core.settings.ProjectManagementSettingsParser;
import com.ralletor.toolset.core.settings.SettingsManager;
import com.ralletor.toolset.core.settings.ToolsetCoreSettingsParser;
import com.ralletor.toolset.core.ui.ToolsetStatusBar;
import com.ralletor.toolset.core.ui.desktop.ModuleDependantMenu;
import com.ralletor.toolset.core.ui.settings.AccessLevelPropertiesTabPane;
import com.ralletor.toolset.core.ui.settings.LoggingAndDebuggingTab;
import com.ralletor.toolset.core.ui.settings.UISettingsPropertiesTabPane;
import com.ralletor.toolset.core.ui.settings.WorkspaceSettingsTab;
import com.ralletor.toolset.plugin.DependencyVersion;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.toolset.plugin.utils.ExtensionHookMenu;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.ToolsetIconButton;
import com.ralletor.util.xml.XMLUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;

/**
 * Acts as its own bug-report source, configuration and workspace listener, and base-application
 * listener. onLoad registers it with the workspace manager and onAfterLoad registers it with the
 * base application. onUnLoad removes only the two workspace-manager registrations.
 */
public class ToolsetCoreModule extends BackgroundModule implements
		BugReportable,
		ProjectionConfigurationActivationListener, 
		WorkspaceListener,
		BaseApplicationListener {

	/**
	 * Created on the first getAppVersion call and shared by getVersion, getReportInfo and the
	 * plugin dependency declared in onLoad.
	 */
	private static ToolsetAppVersionInfo toolsetVersionInfo;
	/**
	 * Translator for this class; supplies the menu titles and the dialog texts used below.
	 */
	private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
	private static final String ID = "Toolset Core module";
	/**
	 * Key under which onLoad publishes the core's major.minor version to the plugin manager.
	 */
	private static final String DEPENDENCY_REQ_ID = "com.ralletor.ptoolset.core";
	/**
	 * Set only in loadAndInitProjectSettings, so getStatusBar returns null before onAfterLoad has
	 * run it.
	 */
	private static ToolsetStatusBar toolsetStatusBar = null;
	
	/**
	 * The six hooks below are built once in onLoad; their static getters return null if called
	 * earlier.
	 */
	private static GraphSupportedDevices_ExtensionHook supportedGraphDevices;
	private static RefreshExtensionHook refreshHook;
	private static CoreGraphPropertyExtensionHook coreGraphPropertyHook;
	private static TestCaseExtensionHook testCaseExtensionHook;
	/**
	 * Identifiers handed to the two device-ID based hooks that onLoad constructs.
	 */
	private static String TEST_COMMANDS_EXTENSION_HOOK_ID = "core.testcase.030.commands";
	private static String GRAPH_COMPONENT_EXTENSION_HOOK_ID = "pconfig.graph.graphcomponent";
	private static DeviceIDBasedExtensionHook testCommandsExtensionHook;
	private static DeviceIDBasedExtensionHook graphComponentExtensionHook;
	
	/**
	 * Created on first use by their getters. onLoad adds the View and Configuration menus to the
	 * window while they are still empty, and onAfterLoad fills them.
	 */
	private static ModuleDependantMenu viewMenu;
	private static ModuleDependantMenu configurationMenu;
	private static ModuleDependantMenu selectedDeviceMenu;
	/**
	 * Built in onLoad; the configuration and workspace callbacks point it at the active
	 * configuration through EnvVar.setConfiguration.
	 */
	private static ExtensionHookMenu newMenu;
	
	/**
	 * onLoad registers actions only for the new, save, show-properties, snapshot, projector-toggle
	 * and selected-device-properties keys. The menu, edit, close, close-all and save-all keys are
	 * not registered in this class.
	 */
	public static final String MENU_FILE_NEW = "projection.core.menu.file.new";
	public static final String MENU_EDIT = "projection.core.menu.edit";	
	public static final String ACTION_EDIT_COPY = "projection.core.action.edit.copy";
	public static final String ACTION_EDIT_CUT = "projection.core.action.edit.cut";
	public static final String ACTION_EDIT_PASTE = "projection.core.action.edit.paste";	
	public static final String ACTION_CONFIG_NEW = "projection.core.action.config.new";	
	public static final String ACTION_CONFIG_CLOSE = "projection.core.action.config.close";	
	public static final String ACTION_CONFIG_CLOSEALL = "projection.core.action.config.closeall";	
	public static final String ACTION_CONFIG_SAVE = "projection.core.action.config.save";
	public static final String ACTION_CONFIG_SAVEALL = "projection.core.action.config.saveall";
	public static final String ACTION_CONFIG_SHOWPROPS = "projection.core.action.config.showprops";
	public static final String ACTION_CONFIG_TAKE_SNAPSHOT = "projection.core.action.config.take.snapshot";
	public static final String ACTION_CONFIG_APPLY_SNAPSHOT = "projection.core.action.config.apply.snapshot";
	public static final String ACTION_CONFIG_TOGGLE_PROJECTOR_CONNECTION = "projection.core.action.config.toggle.projector.connection";
	public static final String ACTION_CONFIG_SEL_DEVICE_PROPS = "projection.core.action.config.sel.device.props";
	
	/**
	 * Registered in onLoad and fetched back by key in onAfterLoad to build the View menu, the
	 * selected-device menu and the toolbar buttons.
	 */
	public static final String ACTION_WORKSPACE_EXPLORER = "projection.core.action.workspace.explorer";
	public static final String ACTION_SNAPSHOTS_DLG = "projection.core.action.snapshots.dlg";
	public static final String ACTION_DELETE_DEVICE = "projection.core.action.delete.device";
	


	public String getId() {
		return ToolsetCoreModule.ID;
	}


	/**
	 * Returns the application version.
	 * @see	ToolsetCoreModule#getAppVersion()
	 */
	public String getVersion()
	{
		return getAppVersion().getVersion();
	}
	

	public String getDescription() {
		return "Toolset Core module for all modules and plugins in the Toolset application.";
	}


	/**
	 * Runs before onAfterLoad and registers every shared action that onAfterLoad later fetches by
	 * key, so the two must keep this order.
	 */
	public void onLoad() {
		getLogger().info("Loading module: " + this.getId());		
				
		// set the icon and standard trees items
		MainWindow mainWindow = Framework.getMainWindow();
		mainWindow.setIconImage(ImageLoader.getImageIcon("/images/barco_icon.gif"));	
		Icon openIcon = ImageLoader.getImageIcon("/images/openTreeNode.gif");
		Icon closedIcon = ImageLoader.getImageIcon("/images/closedTreeNode.gif");
		// The icons go into the UIManager defaults wrapped as IconUIResource, so trees whose UI is
		// installed after this point use them.
		UIManager.put("Tree.collapsedIcon", new IconUIResource(closedIcon));
		UIManager.put("Tree.expandedIcon", new IconUIResource(openIcon));
		
		// register for refresh events
		RefreshManager.getInstance().registerObject(this, new RefreshManagerListener(){
            // Each refresh event starts a new background refresh thread through refreshAction.
            public void event() {
            	refreshAction();
            }
			});



		// define the minimum dimension for all MessageDialogs
		MessageDialog.setMinimumDimension(new Dimension(400,150));		
		/*
		 * Create the core desktop.
		 */
		String coreDesktopClass = (String)SettingsManager.getSetting("core.desktop.class");
		// Stays null if the setting is absent or any reflective step fails; the null check below
		// then creates the default desktop.
		CoreDesktop coreDesktop = null;
		if(coreDesktopClass != null) {
			try {
				// The named class must be a CoreDesktop subtype with a public static no-argument
				// getInstance method; invoke(null) calls that method statically.
				Class coreDesktopClassRef = Class.forName(coreDesktopClass);
				if(CoreDesktop.class.isAssignableFrom(coreDesktopClassRef)) {
					coreDesktop = (CoreDesktop)
						coreDesktopClassRef.getMethod("getInstance").invoke(null);
					getLogger().info("Created an instance of CoreDesktop class '"+coreDesktopClass+
							"', as prescribed by the 'core.desktop.class' setting in the config.xml file.");
				} else {
					getLogger().error("'"+coreDesktopClass+"' is not a CoreDesktop subclass");
				}
			} catch (ClassNotFoundException e) {
				getLogger().error("Cannot find CoreDesktop class '"+coreDesktopClass+"'");
			} catch (ClassCastException e) {
				// Reached when the class check passed but getInstance returned something that is
				// not a CoreDesktop.
				getLogger().error("'"+coreDesktopClass+".getInstance()' does not return a CoreDesktop instance");
			} catch (Exception e) {
				// Any other reflective failure lands here, such as a missing getInstance method or
				// one that throws.
				getLogger().error("Failed to call the getInstance() method of CoreDesktop class '"+
						coreDesktopClass+"': "+e.getMessage());
			}
		} else {
			getLogger().info("'core.desktop.class' setting left unspecified in the config.xml file.");
		}

		if(coreDesktop==null) {
			getLogger().info("Using the basic CoreDesktop type.");
			CoreDesktop.getInstance(); // creates the default desktop instance
		}
		
		// add menus
		Action newConfigAction = new NewConfigAction();
		// Registered before it goes into the menu, so other code can fetch this same action
		// instance by its key.
		SharedActionsManager.register(ACTION_CONFIG_NEW, newConfigAction);		
		newMenu = new ExtensionHookMenu(MENU_FILE_NEW, translationCore.translate("New"));
		// These registrations drive onConfigurationActivated and onActiveWorkspaceChanged, which
		// keep newMenu bound to the active configuration.
		WorkspaceManager.getInstance().addConfigurationActivationListener(this);
		WorkspaceManager.getInstance().addWorkspaceListener(this);
		newMenu.add(newConfigAction);
		Framework.getMainWindow().addItemToFileMenu(newMenu);
		
		Framework.getMainWindow().addSeparatorToFileMenu();
		
		Action saveAction = new SaveConfigAction();
		SharedActionsManager.register(ACTION_CONFIG_SAVE, saveAction);
		Framework.getMainWindow().addItemToFileMenu(saveAction);

		Framework.getMainWindow().addSeparatorToFileMenu();
		
		// The menus are added while still empty; onAfterLoad adds their items once plugins are
		// loaded.
		Framework.getMainWindow().addMenu(getViewMenu());
		Framework.getMainWindow().addMenu(getConfigurationMenu());
			
		//Help menu items
		Framework.getMainWindow().addItemToHelpMenu(new ShowUpdatePluginAction());
		Framework.getMainWindow().addSeparatorToHelpMenu();

		// register actions which can be used by the UI
		SharedActionsManager.register(ACTION_WORKSPACE_EXPLORER, new ShowWorkspaceExplorerAction());
		SharedActionsManager.register(ACTION_SNAPSHOTS_DLG, new ShowSnapshotDialogAction());
		SharedActionsManager.register(ACTION_CONFIG_TOGGLE_PROJECTOR_CONNECTION, new ToggleProjectorConnectionAction());
		SharedActionsManager.register(ACTION_CONFIG_SEL_DEVICE_PROPS, new ShowSelDevicePropsAction());
		SharedActionsManager.register(ACTION_CONFIG_TAKE_SNAPSHOT, new TakeSnapshotAction());
		SharedActionsManager.register(ACTION_CONFIG_APPLY_SNAPSHOT, new ApplySnapshotAction());
		SharedActionsManager.register(ACTION_CONFIG_SHOWPROPS, new ShowConfPropertiesAction());
		SharedActionsManager.register(ACTION_DELETE_DEVICE, new RemoveDeviceAction());	
		
		// add ToolsetCoreSettingsParser to Settings
		Settings.getInstance().addParser(new ToolsetCoreSettingsParser());

		// add ProjectManagementSettingsParser to Settings
		Settings.getInstance().addParser(new ProjectManagementSettingsParser());
		
		// register the default device DAO factory:
		DeviceDAOFactoryExtensionHook f = new DefaultDeviceDAOFactory();
		// The factory is registered under the tag name it reports for itself.
		DataObjectManager.getInstance().registerDAOFactory(f.getSupportedTagname(), f);
		
		// add TabPanes to Workspace properties dialog:
		PropertiesDialog.getInstance().registerTab(LoggingAndDebuggingTab.class);
		PropertiesDialog.getInstance().registerTab(WorkspaceSettingsTab.class);
		PropertiesDialog.getInstance().registerTab(UISettingsPropertiesTabPane.class);
		PropertiesDialog.getInstance().registerTab(AccessLevelPropertiesTabPane.class);
		
		// initialize the extension hooks:
		supportedGraphDevices = new GraphSupportedDevices_ExtensionHook();
		refreshHook = new RefreshExtensionHook();		
		coreGraphPropertyHook = new CoreGraphPropertyExtensionHook();
		testCaseExtensionHook = new TestCaseExtensionHook();
		testCommandsExtensionHook = new DeviceIDBasedExtensionHook(TEST_COMMANDS_EXTENSION_HOOK_ID);
		// Each device-ID based hook is told its identifier at construction, so the two instances
		// serve different extension points.
		graphComponentExtensionHook = new DeviceIDBasedExtensionHook(GRAPH_COMPONENT_EXTENSION_HOOK_ID);
		
		// We declare core-to-version dependency from application version.
		ToolsetAppVersionInfo vInfo = getAppVersion();
		// Only major and minor are published, with a zero patch. For example, an application
		// version with major 3 and minor 2 is declared as 3.2.0 under DEPENDENCY_REQ_ID.
		DependencyVersion version = new DependencyVersion(vInfo.getMajor(), vInfo.getMinor(), 0); 
		PluginManager.registerDependable(DEPENDENCY_REQ_ID, version);
		
	}

	/**
	 * Must follow onLoad, because it fetches the actions onLoad registered. It also sizes the main
	 * window, loads plugins and loads the workspace before it starts listening for
	 * base-application events.
	 */
	public void onAfterLoad()
	{
		// Saved frame bounds; these are re-read below if the saved X lies beyond the combined
		// width of all screens.
		PanelSettings ps = SettingsManager.getPanelSettings("appframe");
		try {
			// Sums the bounds width of one configuration of every screen device. For example, two
			// 1920-wide screens give 3840, so a saved X of 4000 resets the frame to 0,0.
			int totalWidth = 0;
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] gs = ge.getScreenDevices();
			for (GraphicsDevice screen : gs) {
				GraphicsConfiguration gc[] = screen.getConfigurations();
				for (GraphicsConfiguration config : gc) {
					totalWidth += config.getBounds().width;
					break;
				}
			}
			// A total of zero, as with no screen devices, skips the check, so the saved bounds are
			// kept as they are.
			if (totalWidth > 0 && totalWidth < ps.getX()) {
				getLogger().info("X is out of bounds, resetting X and Y");
				Settings.getInstance().setSetting("core.panel.appframe.x", 0);
				Settings.getInstance().setSetting("core.panel.appframe.y", 0);
				try {
					Settings.getInstance().save();
					Settings.getInstance().clearAll(); // Make sure we keep the settings in sync with what is in the file
				} catch (Exception e) {
					getLogger().error("Could not save settings.", e);
				}
				// Re-read after save and clearAll, so ps carries the 0,0 position now stored in
				// the settings file.
				ps = SettingsManager.getPanelSettings("appframe");
			}
		} catch (HeadlessException e1) {
			// Querying screen devices throws HeadlessException when no display is available; the
			// saved bounds are then applied unchanged.
			getLogger().info("Could not calculate bounds.");
		}

		Framework.getMainWindow().setBounds(ps);		
		// load plugins:
		Framework.getInstance().updateSplashProgressText("Loading device plugins ...");
		// Called before the menus are filled and before this module listens for base-application
		// start, where the plugin manager is queried for revoked and new plugins.
		PluginManager.getInstance();

		
		
		// add the view and selected device menu items now that the actions are registered
		getViewMenu().add(SharedActionsManager.get(ACTION_WORKSPACE_EXPLORER));
		getViewMenu().add(SharedActionsManager.get(ACTION_SNAPSHOTS_DLG));
		
		// The selected-device submenu is nested into the Configuration menu first; its three
		// actions follow.
		getConfigurationMenu().add(getSelectedDeviceMenu());
		getSelectedDeviceMenu().add(SharedActionsManager.get(ACTION_CONFIG_SEL_DEVICE_PROPS));
		getSelectedDeviceMenu().add(SharedActionsManager.get(ACTION_CONFIG_TOGGLE_PROJECTOR_CONNECTION));
		getSelectedDeviceMenu().add(SharedActionsManager.get(ACTION_DELETE_DEVICE));

		// snapshot menu items only when snapshots are enabled
		if(Settings.getInstance().getSettingAsBoolean("core.snapshots.enabled") ) {
			getConfigurationMenu().addSeparator();
			getConfigurationMenu().add(SharedActionsManager.get(ACTION_CONFIG_TAKE_SNAPSHOT));
			getConfigurationMenu().add(SharedActionsManager.get(ACTION_CONFIG_APPLY_SNAPSHOT));
		}
		getConfigurationMenu().addSeparator();
		getConfigurationMenu().addLast(SharedActionsManager.get(ACTION_CONFIG_SHOWPROPS));
		MultiLingualToolBar toolbar = Framework.getMainWindow().getToolBar();
		if(toolbar != null) {
			// An X-axis BoxLayout lines the core toolbar up horizontally inside the main toolbar.
			toolbar.setLayout(new BoxLayout(toolbar,BoxLayout.X_AXIS));
			JToolBar coreToolbar = new JToolBar();
			coreToolbar.setFloatable(false);
			ToolsetIconButton b = new ToolsetIconButton(SharedActionsManager.get(ACTION_WORKSPACE_EXPLORER));
			// The action's text is cleared so the button shows only its icon.
			b.setText("");
			coreToolbar.add(b);
			if(Settings.getInstance().getSettingAsBoolean("core.snapshots.enabled") ) {
				b = new ToolsetIconButton(SharedActionsManager.get(ACTION_SNAPSHOTS_DLG));
				b.setText("");
				coreToolbar.add(b);
			}
			toolbar.add(coreToolbar);
			toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		// Load the project settings on the EDT and wait for it to finish.
		Thread t = new Thread("ProjectSettingsLoader_Thread")
		{
			@Override
			public void run()
			{
		        try
				{
		        	// Disable undo tracking while loading.
		        	UndoRedoManager.getActiveManager().setEnabled(false);
					// If this throws, the error is logged; undo tracking is re-enabled
					// in the finally block either way.
					loadAndInitProjectSettings();
				}
				catch (Exception e)
	            {
					getLogger().error("Failed to load/initialize project settings: "+e.getMessage());
	            }
				finally
				{
		        	UndoRedoManager.getActiveManager().setEnabled(true);
				}
			}
		};
		try
		{
			// invokeAndWait runs t.run() on the event dispatch thread and blocks until it returns;
			// t serves only as the Runnable and is not started as a thread of its own.
			SwingUtilities.invokeAndWait(t);
		}
		catch (InterruptedException ex)
		{
		}
		catch (InvocationTargetException ex)
		{
		}
		
		// Registered only after the workspace has loaded, so the base-application callbacks,
		// including onBaseAppStart, reach this module from this point on.
		BaseApplication.addBaseAppListener(this);
	}
	
	/**
	 * Runs on the event thread from onAfterLoad. It creates the status bar, so getStatusBar is
	 * non-null afterwards, then applies the logging settings and loads the workspaces before
	 * building the desktop UI.
	 */
	public void loadAndInitProjectSettings() 
		throws Exception 
	{
		toolsetStatusBar = new ToolsetStatusBar();
		Framework.getMainWindow().setStatusBar(toolsetStatusBar);
		toolsetStatusBar.initIndeterminateProgress("Loading workspace ...");

		Logger.setLogLevel(SettingsManager.getLogLevel());
		Logger.setLoggingToFileEnabled(SettingsManager.isLogToFileEnabled());
		Logger.setNumberOfDaysToKeepLogFiles(SettingsManager.getLogFileCleanupFreq());
		
		try {
			WorkspaceManager.getInstance().loadSettings();
			CoreDesktop.getInstance().initUI();
			// builds the (hidden) snapshot window, which then listens for the snapshot key bindings
			WorkspaceManager.getInstance().getSnapshotDialog().setVisible(false);
		} finally {
			// Progress is closed even when loading throws; the exception still propagates to the
			// caller in onAfterLoad, which logs it.
			toolsetStatusBar.finishProgress("Done");
		}
	}
	

	/**
	 * Asked before unloading; returns false only when the user picks cancel in the save prompt.
	 * The setting core.save.configs.on.shutdown selects the mode: "never" saves nothing, "always"
	 * saves every changed configuration without asking, and any other value, including an absent
	 * one, asks. Without an active workspace nothing is saved.
	 */
	public boolean checkUnloadAllowed() {
		Workspace activeWS = WorkspaceManager.getInstance().getActiveWorkspace();
		if(activeWS==null)
			return true;
		
		String saveOnShutdown = (String)Settings.getInstance().getSetting("core.save.configs.on.shutdown");
		if(saveOnShutdown==null) {
			saveOnShutdown = "ask";
		}
		List<Configuration> configsToSave = null;
		if(saveOnShutdown.equals("never")) {
			configsToSave = null;
		} else if(saveOnShutdown.equals("always")) {
			configsToSave = activeWS.getAllChangedConfigurations();
		} else {
			configsToSave = activeWS.getAllChangedConfigurations();
			// The prompt appears only when something changed; otherwise the save loop below has
			// nothing to do.
			if( configsToSave != null && configsToSave.size() > 0 ) {
				// buttons: 2 = yes, 4 = no, 8 = cancel
				MessageDialog messageDialog = MessageDialog.createConfirmDialog(
					translationCore.translate("QUESTION SAVE CONFIG"), 
					14);
				// The style 14 is 2 + 4 + 8, so the yes, no and cancel buttons all appear; Enter
				// picks yes and Escape counts as cancel.
				messageDialog.setDefaultButtonID(2);
				messageDialog.setEscapeButtonID(8);
				messageDialog.setVisible(true);
				int option = messageDialog.getButtonPressed();

				// Cancel vetoes the unload, no clears the list so nothing is saved, and yes keeps
				// the list for the loop below.
				if (option == 8) 
					return false;
				if (option == 4)
					configsToSave = null;
			}
		}
		if(configsToSave!=null && configsToSave.size()>0) {
			for(Configuration config : configsToSave) {
				try {
					// A failed save is reported in a dialog but does not veto the unload; the loop
					// goes on to the next configuration.
					config.save();
				} catch (Exception e) {
					String s = translationCore.translate("Failed to save configuration %P% while closing.", new String[]{config.getName()});
					MessageDialog.showErrorDialog(s,e);
				}
				try {
					Thread.sleep(150);
				} catch(Exception e) {}
			}
		}
		
		return true;
	}

	
	/**
	 * Tears down in order: desktop cleanup, then saving the workspace settings, plugin cleanup,
	 * storing the frame bounds, and finally removing the listeners before the workspace manager
	 * cleans up.
	 */
	public void onUnLoad() throws ModuleException, VetoException {

		// cleanup core desktop, and everything it contains:
		if(CoreDesktop.getInstance() != null) {
			CoreDesktop.getInstance().cleanUp();
		}

		// save All Workspace Settings:
		WorkspaceManager.getInstance().saveSettings();		

		// cleanup plugins:
		boolean bShowProgressOnColse = Settings.getInstance().getSettingAsBoolean("core.show.progress.when.closing.project");
		// The same progress flag is passed on to the workspace cleanup at the end.
		PluginManager.cleanUp(bShowProgressOnColse);
		
		// Stores the current frame bounds under the appframe key that onAfterLoad reads on the
		// next start.
		SettingsManager.setPanelSettings("appframe", Framework.getParentFrame());
		
		WorkspaceManager.getInstance().removeConfigurationActivationListener(this);
		WorkspaceManager.getInstance().removeWorkspaceListener(this);
		WorkspaceManager.getInstance().cleanUp(bShowProgressOnColse);
	}


	public void eventFired(BaseModuleEvent event) {
	}

	/**
	 * Get the status bar of the framework.
	 * @return ToolsetStatusBar
	 */	
	public static ToolsetStatusBar getStatusBar(){
		return ToolsetCoreModule.toolsetStatusBar;
	}

	/**
	 * Attaches a zip of the active workspace. With no active workspace, or when zipping fails (the
	 * failure is logged), the result is an empty array.
	 */
	public BugReportAttachment[] getReportAttachments() {
		Workspace wsp = WorkspaceManager.getInstance().getActiveWorkspace();
		List<BugReportAttachment> a = new ArrayList<BugReportAttachment>();
		if(wsp!=null) {
			try {
				File wspZip = wsp.zip(null);				
				a.add(new BugReportAttachment(wspZip.getAbsolutePath(), true));				
			} catch (Exception e) {
				getLogger().error("Failed to create zip file (for bug reporting) of workspace '"+wsp.getName()+"': "+e.getMessage(), e);
			}
		}
		return a.toArray(new BugReportAttachment[a.size()]);
	}

	/**
	 * With no active workspace the name reads none and no filename line is written. The name and
	 * filename pass through String.valueOf, so a null becomes the text null before escaping.
	 */
	public String getReportInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("<settings>\n");
		sb.append("<setting name=\"version\" value=\""+getAppVersion().getVersion()+"\"/>\n");
		Workspace wsp = WorkspaceManager.getInstance().getActiveWorkspace();
		if(wsp!=null) {
			sb.append("<setting name=\"active.workspace.name\" value=\""+XMLUtil.escape(String.valueOf(wsp.getName()))+"\"/>\n");		
			sb.append("<setting name=\"active.workspace.filename\" value=\""+XMLUtil.escape(String.valueOf(wsp.getFilename()))+"\"/>\n");
		} else {
			sb.append("<setting name=\"active.workspace.name\" value=\"none\"/>\n");
		}
		sb.append("</settings>\n");
		return sb.toString();
	}
	
	
	/**
	 * Returns the application version info, created on first use.
	 *  
	 * @return ToolsetVersionInfo object
	 */
	public static ToolsetAppVersionInfo getAppVersion(){
		// Created on the first call and the same instance is returned afterwards.
		if(toolsetVersionInfo == null)
			toolsetVersionInfo = new ToolsetAppVersionInfo();
		return toolsetVersionInfo;
	}
	

	public static GraphSupportedDevices_ExtensionHook getGraphSupportedDevices_ExtensionHook(){
		return supportedGraphDevices;
	}

	public static RefreshExtensionHook getRefresh_ExtensionHook(){
		return refreshHook;
	}
	
	public static CoreGraphPropertyExtensionHook getCoreGraphPropertyHook() {
		return coreGraphPropertyHook;
	}
	
	public static TestCaseExtensionHook getTestCaseExtensionHook() {
		return testCaseExtensionHook;
	}
	
	public static DeviceIDBasedExtensionHook getTestCommandsExtensionHook() {
		return testCommandsExtensionHook;
	}
	
	public static DeviceIDBasedExtensionHook getGraphComponentExtensionHook() {
		return graphComponentExtensionHook;
	}
	
	
	/**
	 * Created on first use and then shared. onLoad adds this instance to the window and
	 * onAfterLoad fills it, so both go through this getter to reach the same menu.
	 */
	public static ModuleDependantMenu getViewMenu(){
		if(viewMenu == null)
		{
			viewMenu = new ModuleDependantMenu(translationCore.translate("View"));
		}
		return viewMenu;
	}
	
	public static ModuleDependantMenu getConfigurationMenu(){
		if(configurationMenu == null)
		{
			configurationMenu = new ModuleDependantMenu(translationCore.translate("Configuration"));
		}		
		return configurationMenu;
	}
	
	public static ModuleDependantMenu getSelectedDeviceMenu(){
		if(selectedDeviceMenu == null)
		{
			selectedDeviceMenu = new ModuleDependantMenu(translationCore.translate("Selected device"));
		}
		return selectedDeviceMenu;
	}
	
	/**
	 * Method to get the Workspace Graph popup-menu 
	 * @return the popup-menu of the core desktop's configuration graph panel
	 */
	public static JPopupMenu getWorkspaceGraphPopupMenu(){
		return CoreDesktop.getInstance().getConfigGraphPanel().getPopupMenu();
	}
	
	/**
	 * Each call starts a separate CoreDesktopRefreshThread that is handed this module.
	 */
	private void refreshAction() {
		CoreDesktopRefreshThread t = new CoreDesktopRefreshThread(this);
		t.start();				
	}
	
	
	public void onConfigurationActivated(Configuration previous,
			Configuration active) {
		// Points the File > New menu at the newly active configuration.
		EnvVar.setConfiguration(newMenu, active);
	}
	
	/**
	 * A workspace switch sends no activation when the new workspace activates no configuration,
	 * so the File > New menu takes the active configuration here as well.
	 */
	public void onActiveWorkspaceChanged(Workspace oldActive, Workspace newActive) {
		EnvVar.setConfiguration(newMenu, WorkspaceManager.getInstance().getActiveConfiguration());
	}

	/**
	 * Adding, removing, opening and closing a workspace need no action here.
	 */
	public void onWorkspaceAdded(Workspace w) {
	}

	public void onWorkspaceRemoved(Workspace w) {
	}

	public void onWorkspaceOpened(Workspace w) {
	}

	public void onWorkspaceClosed(Workspace w) {
	}
	

	/**
	 * Init, reset and shutdown events need no action here; only onBaseAppStart does work.
	 */
	@Override
	public void onBaseAppInit() {		
	}
	

	@Override
	public void onBaseAppReset() {		
	}


	@Override
	public void onBaseAppShutdown() {
	}


	@Override
	public void onBaseAppStart() 
	{
		// Shows one error dialog per revoked plugin, naming it by its map key and attaching its
		// exception.
		Map<String, Exception> revokedPlugins = PluginManager.getInstance().getRevokedPlugins();
		if (revokedPlugins.size() > 0)
		{
			for (Map.Entry<String, Exception> entry : revokedPlugins.entrySet()) {
				String msg = translationCore.translate("Plugin %P% has been revoked.", new String[] { entry.getKey() });
				Exception err = entry.getValue();
				MessageDialog.showErrorDialog(msg, err);
			}			
		}
	
		// If the user accepts the restart, shutdown(true) is called and the method returns, so the
		// no-plugin warning is skipped.
		int newPlugins = PluginManager.getInstance().checkForNewPlugins();
		if(newPlugins > 0){
			String msg = translationCore.translate("New plugins have been installed. You need "
					+ "to restart the application to activate and use these plugins. Do you want to "
					+ "restart the application now?");
			boolean restart = MessageDialog.showConfirmDialog(msg);
			if(restart) {
				Framework.getInstance().shutdown(true);
				return;
			}
		} 
		// Warns when no device plugin is loaded; this also runs after the restart prompt is
		// declined.
		if (PluginManager.getInstance().getPluginCount() == 0) {
			String msg = translationCore.translate("There are no device plugins installed. "+
					"Install the plugins for the device you want to use. "+
					"To install a plugin, use the 'Install plugin' item in the Help menu.");
			MessageDialog.showWarningDialog(msg);
		}
	}
	
}
