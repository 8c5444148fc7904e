package com.ralletor.toolset.core.refreshmngr;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.lang.ControllableThread;

import javax.swing.SwingUtilities;

public class RefreshablePanel_RefreshThread extends ControllableThread {

	/**
	 * Shared by all instances. At most one panel refreshes at a time, and only the most recently
	 * started panel waits as pending; earlier pending requests are dropped.
	 */
	private static class RefreshThreadControl {
		public RefreshablePanel	refreshCurrentPanel		= null;											//Panel that is currently refreshing
		public RefreshablePanel	refreshNextPanel		= null;											//A pending next panel
		public Object			pendingRefreshSync		= new Object();									//Synchronization object
	}

	private static final RefreshThreadControl refreshThreadControl = new RefreshThreadControl();

	private static final Logger logger = Logger.getInstanceFor(RefreshablePanel_RefreshThread.class);

	private AbstractDeviceDataObject device;

	protected RefreshablePanel	          refreshPanel = null;
	
	private boolean showProgress;


	public RefreshablePanel_RefreshThread(RefreshablePanel panel, AbstractDeviceDataObject device, boolean showProgress) {
		super("RefreshThread_"+panel.getClass().getName()+"_"+panel.hashCode());
		this.refreshPanel = panel;
		this.device=device;
		this.showProgress = showProgress;
	}


	@Override
	public void doRun() {
		boolean doExecute = false;

		// Currently, thread should only be called from non-dispatch thread
		if (SwingUtilities.isEventDispatchThread()) {
			logger.warning("RefreshablePanel_RefreshThread called from dispatch thread!");
			return;
		}

		if (refreshPanel == null) {
			return;
		}

		//Check if this panel can perform a refresh (there is no existing refresh, NOR a refreshNext pending yet)
		do {
			// Waits until no refresh is running, then claims it only if this panel is still the
			// pending one.
			synchronized (refreshThreadControl.pendingRefreshSync) {
				if (refreshThreadControl.refreshCurrentPanel == null) {
					// Example: A is running, then B and C are started. refreshNextPanel is C, so
					// when A ends B returns and C runs. Two threads for the same panel collapse
					// into one, because the first clears refreshNextPanel.
					if (refreshThreadControl.refreshNextPanel != refreshPanel) {
						return; //refreshNextPanel is set after this refresh, no need to execute the current one
					}

					//Set current refresh and we hope after synchronization this object will still be needed (not the case if another refresh is executed)
					refreshThreadControl.refreshCurrentPanel = refreshThreadControl.refreshNextPanel;
					refreshThreadControl.refreshNextPanel = null;
					doExecute = true;
				}
			}

			//If refresh is pending, wait a bit (but outside the synchronized part) before trying to set the current panel
			if (!doExecute) {
				try {
					// Polls every 50 ms. An interrupt is swallowed, so it does not end the wait.
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					//NOP.
				}
			}
		} while (!doExecute);

		//Perform the refresh
		synchronized (refreshPanel) {

			// For a disabled or disconnected device nothing is refreshed, but the claim is still
			// released below.
			if (device.isEnabled() && device.isDeviceConnectionOK()) {
				RefreshablePanel_RefreshGUIThread uiRefreshThread = null;
				
				if (showProgress) {
					final String msg = Translator.tr_nc("Retrieving data from %P%", new String[] {device.getName()});
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							ToolsetCoreModule.getStatusBar().initIndeterminateProgress(msg);
						}
					});
				}

				Exception error = null;
				try {
					// The GUI refresh is created only when this call does not throw. The exception
					// is logged and kept to choose the status text; it is not rethrown.
					refreshPanel.refreshFromHardware();
					uiRefreshThread = new RefreshablePanel_RefreshGUIThread(refreshPanel);
				} catch (Exception e) {
					error = e;
					logger.warning("Refresh from hardware failed for " + device.getName() + ": " + e);
				} finally {
					if (showProgress) {
						String s = null;
						if (error != null) {
							s = Translator.tr_nc("Retrieving data from %P% failed", new String[] {device.getName()});
						} else {
							s = Translator.tr_nc("Retrieving data from %P% succes", new String[] {device.getName()});
						}
						final String emsg = s;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								ToolsetCoreModule.getStatusBar().finishProgress(emsg, 2000L);
							}
						});
					}
				}
				
				if (uiRefreshThread != null) {
					// This only queues refreshUI on the event thread, so it may run after the
					// claim below has been released.
					uiRefreshThread.start();
				}

			}

			// Releases the claim only if it still belongs to this panel.
			synchronized (refreshThreadControl.pendingRefreshSync) {
				if (refreshThreadControl.refreshCurrentPanel == refreshPanel) {
					refreshThreadControl.refreshCurrentPanel = null;
				}
			}
		}
	}


	@Override
	public void start() {
		// Marks the panel as pending before the thread exists, so a later start() overrides an
		// earlier one that has not yet claimed.
		synchronized (refreshThreadControl.pendingRefreshSync) {
			refreshThreadControl.refreshNextPanel = refreshPanel;
		}
		super.start();
	}

}
