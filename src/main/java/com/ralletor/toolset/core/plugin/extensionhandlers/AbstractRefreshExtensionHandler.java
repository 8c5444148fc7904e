package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshGUIThread;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.List;

/**
 * this is a general extension that can be used to refresh certain panels and/or device data
 */
public abstract class AbstractRefreshExtensionHandler implements ExtensionHandler {

    protected abstract void refreshDevice(AbstractDeviceDataObject device);

    /**
     * Does not extend AbstractExtensionHandler, so it is not synchronized and keeps no per-call
     * fields. Both lookups are optional, and nothing happens if the hook has neither.
     */
    @Override
    public Object process(Extension extension, ExtensionHook hook, Object reason) throws ExtensionInvokeException,
        Exception {

        List<RefreshablePanel> refreshables = EnvVar.getRefreshablePanels(hook, false);
        AbstractDeviceDataObject device = EnvVar.getDevice(hook, false);

        if ((refreshables == null) && (device == null)) {
            return null;
        }

        if (refreshables != null) {
            // Panels are refreshed before the device.
            refreshPanels(refreshables);
        }

        if (device != null) {
            refreshDevice(device);
        }

        return null;
    }

    /**
     * this method refreshes all panels and updates their GUI using a separate thread
     * 
     * @param panels
     */
    protected void refreshPanels(List<RefreshablePanel> panels) {
        // Hardware reads run one after another on the calling thread; only each panel's GUI update
        // gets its own thread. An empty list does nothing.
        for (RefreshablePanel p : panels) {
            // refresh data
            p.refreshFromHardware();

            // now start a new thread to update GUI
            RefreshablePanel_RefreshGUIThread t = new RefreshablePanel_RefreshGUIThread(p);
            t.start();
        }
    }

}
