package com.ralletor.baseapp;

import com.ralletor.afw.app.VetoException;
import com.ralletor.afw.log.Logger;

/**
 * Base of every module that {@link BaseApplication} loads. The application drives the life cycle:
 * onLoad on every module, then onAfterLoad on every module (never on the event dispatch thread),
 * and at exit checkUnloadAllowed followed by onUnLoad.
 */
public abstract class BaseModule {

	private Logger logger;

	/** The desktop this module created while it loaded, or <code>null</code>; set by BaseApplication. */
	BaseApplicationDesktop desktop;

	/**
	 * @return the unique id of this module
	 */
	public abstract String getId();

	public abstract String getVersion();

	public abstract String getDescription();

	/**
	 * First load phase: register menus, actions, settings parsers and preference tabs, and create the
	 * module's desktop, if it has one.
	 */
	public abstract void onLoad();

	/**
	 * Second load phase, after every module's onLoad. Called from a thread other than the event
	 * dispatch thread.
	 */
	public abstract void onAfterLoad();

	/**
	 * @return <code>false</code> to keep the application running
	 */
	public abstract boolean checkUnloadAllowed();

	/**
	 * Releases the module at exit. A {@link VetoException} stops the exit.
	 */
	public abstract void onUnLoad() throws ModuleException, VetoException;

	/**
	 * Receives an event meant for every loaded module.
	 */
	public abstract void eventFired(BaseModuleEvent event);

	public Logger getLogger() {
		if(logger == null)
			logger = Logger.getInstanceFor(getClass());
		return logger;
	}
}
