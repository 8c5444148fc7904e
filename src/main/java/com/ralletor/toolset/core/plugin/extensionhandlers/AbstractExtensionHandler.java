package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Base for handlers that keep the current call's extension, hook and reason in fields.
 */
public abstract class AbstractExtensionHandler implements ExtensionHandler {

    protected ExtensionHook hook;

    protected Extension extension;

    protected Object reason;

    /**
     * handler implementation here
     * 
     * @param reason is the reason given to the process method.
     */
    protected abstract Object handleRequest(Object reason) throws ExtensionInvokeException, Exception;

    /**
     * Synchronized so that only one call runs per instance and a concurrent call cannot overwrite
     * the fields. Final so subclasses cannot skip the reset.
     */
    public final synchronized Object process(Extension extension, ExtensionHook hook, Object reason)
        throws ExtensionInvokeException, Exception {

        this.extension = extension;
        this.hook = hook;
        this.reason = reason;

        try {
            Object retval = handleRequest(reason);
            return retval;
        }
        finally {
            // Runs even when handleRequest throws, so the getters return null outside a call.
            resetParameters();
        }

    }

    /**
     * called by process. Can be overwritten if other instance data is stored.<br/>
     * NEVER call this method directly!
     */
    protected void resetParameters() {
        hook = null;
        extension = null;
        reason = null;
    }

    protected ExtensionHook getExtensionHook() {
        return hook;
    }

    protected Extension getExtension() {
        return extension;
    }

    protected Object getReason() {
        return reason;
    }

}
