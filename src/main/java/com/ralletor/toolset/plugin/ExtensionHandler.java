package com.ralletor.toolset.plugin;

/**
 * The code a plugin contributes to a hook; one instance per extension.
 */
public interface ExtensionHandler {

	/**
	 * Handles a request of the hook.
	 * 
	 * @param ext the extension this handler belongs to
	 * @param hook the calling hook, holding the environment parameters
	 * @param reason what the hook asks for
	 * @return a result that depends on the hook and reason, or null
	 */
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception;
}
