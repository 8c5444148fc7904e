/*
 * Turns component creation and removal notifications into calls on two abstract handlers. Each
 * request first reads the device and graph component from the hook into fields, so subclasses can
 * reach them through the getters while handling. AbstractExtensionHandler.process calls
 * resetParameters in a finally block, which clears both fields when the request ends.
 */
package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public abstract class AbstractCoreGraphSupport_ExtensionHandler extends AbstractExtensionHandler {

    protected static final String REASON_COMP_CREATED = "component.created";
    protected static final String REASON_COMP_REMOVED = "component.removed";

    private AbstractDeviceDataObject device;
    private AbstractGraphComponent graphComponent;

    /**
     * handle the creation of a component
     * 
     * @param component
     * @throws ExtensionInvokeException
     */
    protected abstract void handleComponentCreation(AbstractGraphComponent component) throws ExtensionInvokeException;

    /**
     * handles the removal of a graph component
     * 
     * @param component
     * @throws ExtensionInvokeException
     */
    protected abstract void handleComponentRemoval(AbstractGraphComponent component) throws ExtensionInvokeException;

    @Override
    protected Object handleRequest(final Object reason) throws ExtensionInvokeException, Exception {
        // Both lookups happen before the reason is checked, so they run even for a reason that is
        // then rejected.
        device = EnvVar.getDevice(getExtensionHook(), true);

        graphComponent = EnvVar.getGraphComponent(getExtensionHook(), true);

        if (reason.equals(REASON_COMP_CREATED)) {
            handleComponentCreation(graphComponent);
        } else if (reason.equals(REASON_COMP_REMOVED)) {
            handleComponentRemoval(graphComponent);
        } else {
            throw new ExtensionInvokeException("Unsupported reason '" + reason + "'");
        }

        return null;
    }

    @Override
    protected void resetParameters() {
        // The superclass clears hook, extension and reason; clearing these two fields as well
        // keeps one request's device and component from leaking into the next.
        super.resetParameters();
        device = null;
        graphComponent = null;
    }

    /**
     * Returns null outside a request, because resetParameters clears the field after each one.
     */
    protected AbstractDeviceDataObject getDataObject() {
        return device;
    }

    protected AbstractGraphComponent getGraphComponent() {
        return graphComponent;
    }

}
