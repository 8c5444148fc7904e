/*
 * Hands diagnostics handlers the panel and device taken from the hook, ignoring the reason, and
 * leaves the diagnostics work to a single abstract method. A helper starts a
 * DiagnosticsRefreshThread for content that can refresh, passing along the progress settings
 * stored by setShowProgressOnRefresh.
 */
package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

public abstract class AbstractDiagnosticsExtensionHandler extends AbstractExtensionHandler {

    private boolean showProgressOnRefresh;
    private String progressMessageText;

    protected abstract Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel diagnosticsPanel)
        throws ExtensionInvokeException, Exception;

    @Override
    protected Object handleRequest(final Object reason) throws ExtensionInvokeException, Exception {
        JPanel diagnosticsPanel = EnvVar.getPanel(getExtensionHook(), true);

        AbstractDeviceDataObject device = EnvVar.getDevice(getExtensionHook(), true);

        return handleDiagnosticsRequest(device, diagnosticsPanel);
    }

    /**
     * this is a helper method to handle the refresh of a diagnostic panel in a separate thread
     * 
     * @param dao
     * @param content
     */
    protected void launchRefresh(AbstractDeviceDataObject dao, DataObjectPanel content) {
        // Content that does not implement RefreshablePanel is silently left unrefreshed.
        if (content instanceof RefreshablePanel) {
            DiagnosticsRefreshThread t =
                new DiagnosticsRefreshThread(dao, (RefreshablePanel) content, showProgressOnRefresh, progressMessageText);
            t.start();
        }
    }

    /**
     * These fields are not cleared by resetParameters, so the setting stays in force for every
     * later launchRefresh call on this handler until it is changed again.
     */
    protected void setShowProgressOnRefresh(boolean b, final String msg) {
        this.showProgressOnRefresh = b;
        this.progressMessageText = msg;
    }

}
