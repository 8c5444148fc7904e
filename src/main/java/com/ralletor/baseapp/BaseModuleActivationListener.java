package com.ralletor.baseapp;

/**
 * Told by {@link BaseApplication} whenever the active module changes.
 */
public interface BaseModuleActivationListener {

	/**
	 * @param oldModule the module that was active before, or <code>null</code>
	 * @param newModule the module that is active now, or <code>null</code>
	 */
	void moduleActivated(BaseModule oldModule, BaseModule newModule);
}
