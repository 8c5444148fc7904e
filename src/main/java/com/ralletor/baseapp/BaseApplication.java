package com.ralletor.baseapp;

import com.ralletor.afw.Framework;
import com.ralletor.afw.app.VetoException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.baseapp.bugrep.BugReport;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.baseapp.properties.PropertiesDialog;
import com.ralletor.baseapp.settings.Settings;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * The application: loads the modules into the main window, keeps the active module and tells the
 * listeners about the application's life cycle. {@link Main} reads the configuration and calls
 * {@link #launch(String, List)}; {@link #shutdown(boolean)} unloads everything again.
 */
public class BaseApplication {

	private static final Logger logger = Logger.getInstanceFor(BaseApplication.class);

	private static final List<BaseApplicationListener> appListeners = new CopyOnWriteArrayList<BaseApplicationListener>();
	private static final List<BaseModuleActivationListener> activationListeners = new CopyOnWriteArrayList<BaseModuleActivationListener>();
	private static final List<BaseModule> modules = new CopyOnWriteArrayList<BaseModule>();

	private static volatile BaseModule activeModule;
	/** The module whose onLoad is running; a desktop created meanwhile belongs to it. */
	private static volatile BaseModule loadingModule;

	private BaseApplication() {
	}

	public static void addBaseAppListener(BaseApplicationListener l) {
		if(!appListeners.contains(l))
			appListeners.add(l);
	}

	public static void addModuleActivationListener(BaseModuleActivationListener l) {
		if(!activationListeners.contains(l))
			activationListeners.add(l);
	}

	/**
	 * @return the active module, or <code>null</code> when none is active
	 */
	public static BaseModule getActiveModule() {
		return activeModule;
	}

	/**
	 * Makes the module the active one and tells every activation listener.
	 */
	public static void setActiveModule(BaseModule module) {
		BaseModule old = activeModule;
		if(old == module)
			return;
		activeModule = module;
		for(BaseModuleActivationListener l : activationListeners)
			l.moduleActivated(old, module);
	}

	/** Records the desktop as the one of the module that is loading. */
	static void desktopCreated(BaseApplicationDesktop desktop) {
		BaseModule m = loadingModule;
		if(m != null)
			m.desktop = desktop;
	}

	/**
	 * Starts the application with the given modules; the first becomes the active module. Shows the
	 * splash, creates the main window, runs onLoad and then onAfterLoad on every module, fires
	 * onBaseAppInit, shows the main window with the active module's desktop and, on the event
	 * dispatch thread, fires onBaseAppStart. The settings must be initialised before.
	 * Must not be called on the event dispatch thread, since onAfterLoad waits for it.
	 *
	 * @param title the application name, shown on the splash and the main window
	 */
	public static void launch(final String title, List<BaseModule> toLoad) throws Exception {
		if(SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("The application cannot be launched on the event dispatch thread.");
		appListeners.clear();
		modules.clear();
		modules.addAll(toLoad);

		TrapKeyEventMgr.getInstance();
		Framework.getInstance().showSplash(title);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Framework.getMainWindow();
			}
		});

		setActiveModule(modules.isEmpty() ? null : modules.get(0));
		for(BaseModule m : modules) {
			Framework.getInstance().updateSplashProgressText(Translator.tr_nc("Loading %P% ...", m.getId()));
			loadingModule = m;
			try {
				m.onLoad();
			} finally {
				loadingModule = null;
			}
		}
		for(BaseModule m : modules)
			m.onAfterLoad();

		for(BaseApplicationListener l : appListeners)
			l.onBaseAppInit();

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				showMainWindow(title);
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for(BaseApplicationListener l : appListeners)
					l.onBaseAppStart();
			}
		});
	}

	/**
	 * Puts the active module's desktop into the main window, adds the Preferences and Bug report
	 * entries, closes the splash and shows the window.
	 */
	private static void showMainWindow(String title) {
		MainWindow window = Framework.getMainWindow();
		BaseModule active = activeModule;
		BaseApplicationDesktop desktop = active != null ? active.desktop : null;
		if(desktop != null)
			window.setDesktop(desktop);
		if(active != null)
			window.setTitle(title + " " + active.getVersion());
		else
			window.setTitle(title);

		window.addItemToFileMenu(new AbstractAction(Translator.tr_nc("Preferences...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				PropertiesDialog.getInstance().setVisible(true);
			}
		});
		window.addSeparatorToFileMenu();
		window.addItemToHelpMenu(new AbstractAction(Translator.tr_nc("Bug report...")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				BugReport.showDialog(Framework.getParentFrame(), new ArrayList<BaseModule>(modules));
			}
		});

		Framework.getInstance().closeSplash();
		window.setVisible(true);
		if(desktop != null)
			desktop.onShow();
	}

	/**
	 * Unloads the application: asks every module whether it may unload, unloads them, fires
	 * onBaseAppShutdown, closes the desktop and saves the settings. It does not exit.
	 *
	 * @param restart <code>true</code> when the application will start again
	 * @return <code>false</code> when a module keeps the application running
	 */
	public static boolean shutdown(boolean restart) {
		logger.info(restart ? "Restarting the application." : "Shutting down the application.");
		for(BaseModule m : modules) {
			if(!m.checkUnloadAllowed()) {
				logger.info("Module '" + m.getId() + "' keeps the application running.");
				return false;
			}
		}
		for(BaseModule m : modules) {
			try {
				m.onUnLoad();
			} catch (VetoException e) {
				logger.info("Module '" + m.getId() + "' vetoed the shutdown: " + e.getMessage());
				return false;
			} catch (ModuleException e) {
				logger.error("Failed to unload module '" + m.getId() + "'.", e);
			}
		}
		for(BaseApplicationListener l : appListeners)
			l.onBaseAppShutdown();

		for(BaseModule m : modules) {
			if(m.desktop != null) {
				m.desktop.onHide();
				m.desktop.onClose();
			}
		}
		try {
			Settings.getInstance().save();
		} catch (Exception e) {
			logger.error("Could not save the settings.", e);
		}
		return true;
	}
}
