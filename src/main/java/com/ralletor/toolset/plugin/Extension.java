package com.ralletor.toolset.plugin;

import java.util.Map;

/**
 * One extension a plugin contributes to a hook: the hook id, the handler and the settings from
 * the plugin descriptor.
 */
public class Extension {

	private final String pluginId;
	private final String hookId;
	private final String handlerClass;
	private final Map<String, String> settings;
	private ExtensionHandler handler;

	Extension(String pluginId, String hookId, String handlerClass, Map<String, String> settings) {
		this.pluginId = pluginId;
		this.hookId = hookId;
		this.handlerClass = handlerClass;
		this.settings = settings;
	}

	public String getHookID() {
		return hookId;
	}

	/**
	 * @return the setting of the descriptor, or null if absent
	 */
	public String getSetting(String key) {
		return settings.get(key);
	}

	/**
	 * @return the handler instance created when the plugin was loaded
	 */
	public ExtensionHandler getHandler() {
		return handler;
	}

	String getHandlerClassName() {
		return handlerClass;
	}

	void setHandler(ExtensionHandler handler) {
		this.handler = handler;
	}

	@Override
	public String toString() {
		return pluginId + ":" + hookId + " (" + handlerClass + ")";
	}
}
