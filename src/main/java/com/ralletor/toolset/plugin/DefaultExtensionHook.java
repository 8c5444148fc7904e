package com.ralletor.toolset.plugin;

/**
 * A plain hook for a hook id.
 */
public class DefaultExtensionHook extends AbstractExtensionHook {

	public DefaultExtensionHook(String hookId) {
		super(hookId);
	}
}
