package com.ralletor.toolset.core.refreshmngr;

import com.ralletor.afw.Framework;
import com.ralletor.afw.ui.MultiLingualStatusBar;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.core.ui.ToolsetStatusBar;

import javax.swing.SwingUtilities;

/**
 * Refreshes the UI of a {@link RefreshablePanel} and finishes the status bar progress.
 */
public class RefreshablePanel_RefreshGUIThread extends Thread {

	private RefreshablePanel panel;

	public RefreshablePanel_RefreshGUIThread(RefreshablePanel panel) {
		this.panel = panel;
	}

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		panel.refreshUI();
		
		MultiLingualStatusBar statusBar = Framework.getMainWindow().getStatusBar();
		// Progress is finished only when the status bar is a ToolsetStatusBar.
		if (statusBar instanceof ToolsetStatusBar) {
			((ToolsetStatusBar) statusBar).finishProgress("Done");
		}
	}

	/**
	 * Runs the refresh on the event dispatch thread instead of starting a new thread.
	 */
	@Override
	public void start() {
		if (SwingUtilities.isEventDispatchThread()) {
			run();
		} else {
			// The Thread object serves only as a Runnable. It is never started as a thread, so
			// start() can be called repeatedly.
			SwingUtilities.invokeLater(this);
		}
	}
}
