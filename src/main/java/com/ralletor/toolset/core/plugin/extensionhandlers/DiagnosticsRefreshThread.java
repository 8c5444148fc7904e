/*
 * Refreshes one diagnostics panel from its device, then updates the panel's UI on the event
 * dispatch thread, optionally showing indeterminate status bar progress while the hardware read
 * runs. The thread must be started with start(): calling run on the event dispatch thread only
 * logs a warning and returns. Nothing is refreshed when the device is disabled or its connection
 * is not OK.
 */
package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AnimatedProgressDialog;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import javax.swing.SwingUtilities;

public class DiagnosticsRefreshThread extends Thread {

    private static final Logger logger = Logger.getInstanceFor(DiagnosticsRefreshThread.class);

    private RefreshablePanel panel;

    private AbstractDeviceDataObject device = null;

    private boolean showProgressOnRefresh;

    private String progressMessageText;

    private final static Object objectExecuteThread = new Object();

    public DiagnosticsRefreshThread(AbstractDeviceDataObject dao, RefreshablePanel panel, boolean showProgressOnRefresh,
        String progressMessageText) {
        this.device = dao;
        this.panel = panel;
        this.showProgressOnRefresh = showProgressOnRefresh;
        this.progressMessageText = progressMessageText;
    }

    @Override
    public void run() {
        if (SwingUtilities.isEventDispatchThread()) {
            logger.warning("DiagnosticsRefreshThread called from dispatch thread!");
            return;
        }

        if (this.panel == null) {
            return;
        }

        // Locking on the panel makes refreshes of the same panel run one after another. The lock
        // is held during the hardware read, but the UI update is only queued under the lock and
        // runs later on the event dispatch thread.
        synchronized (this.panel) {
            if (device.isEnabled() && device.isDeviceConnectionOK()) {
                final AnimatedProgressDialog progress =
                    new AnimatedProgressDialog(Translator.tr_nc("Reading history data", new String[0]));

                if (showProgressOnRefresh) {
                    // The progress start is queued before the blocking hardware read, so the
                    // status bar can show progress while the read runs.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            ToolsetCoreModule.getStatusBar().initIndeterminateProgress(progressMessageText);
                            progress.setMessage(progressMessageText);
                        }
                    });
                }

                panel.refreshFromHardware();

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        panel.refreshUI();
                        if (showProgressOnRefresh) {
                            // The same message with " OK" appended ends the progress, and only
                            // when progress was started above.
                            ToolsetCoreModule.getStatusBar().finishProgress(progressMessageText + " OK", 2000L);
                        }
                    }
                });
            }
        }
    }
}
