package com.ralletor.toolset.plugin;

/**
 * A point where plugins extend the application. It holds named environment parameters that the
 * caller sets before invoking the extensions' handlers.
 */
public interface ExtensionHook {

	/**
	 * Sets (or with null clears) an environment parameter.
	 */
	public void setEnvironmentParameter(String name, Object value);

	/**
	 * @return the environment parameter, or null if unset
	 */
	public Object getEnvironmentParameter(String name);
}
