package com.ralletor.toolset.plugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the hooks: a hook id, the environment parameters, and the extensions that the loaded
 * plugins contribute to the hook id (looked up on each call, so a hook may be created before the
 * plugins are loaded).
 */
public abstract class AbstractExtensionHook implements ExtensionHook {

	private final String hookId;
	private final Map<String, Object> environment = Collections.synchronizedMap(new HashMap<String, Object>());

	public AbstractExtensionHook(String hookId) {
		this.hookId = hookId;
	}

	public String getHookID() {
		return hookId;
	}

	/**
	 * @return the extensions for this hook id, in plugin load order; empty while no plugins are
	 *         loaded
	 */
	public List<Extension> getExtensions() {
		return PluginManager.getLoadedExtensions(hookId);
	}

	@Override
	public void setEnvironmentParameter(String name, Object value) {
		environment.put(name, value);
	}

	@Override
	public Object getEnvironmentParameter(String name) {
		return environment.get(name);
	}
}
