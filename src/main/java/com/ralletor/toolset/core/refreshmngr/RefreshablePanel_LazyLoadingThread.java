/*
 * Background thread that builds a device category panel's UI on first use and then hands over to a
 * refresh thread. doRun sets a wait cursor and indeterminate status-bar progress. It runs the
 * panel's lazy UI setup and device binding only when the panel is not yet initialized, then starts
 * a RefreshablePanel_RefreshThread with progress shown and restores the default cursor.
 */
package com.ralletor.toolset.core.refreshmngr;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.ui.MultiLingualStatusBar;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.toolset.core.ui.ToolsetStatusBar;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Cursor;

public class RefreshablePanel_LazyLoadingThread extends ControllableThread {

	private Logger logger = Logger.getInstanceFor(this);

	private AbstractDeviceDataObject device;

	protected AbstractDeviceCategoryChooserComponent categoryChooserPanel = null;


	public RefreshablePanel_LazyLoadingThread(AbstractDeviceCategoryChooserComponent panel, AbstractDeviceDataObject device, boolean showProgress) {
		super("LazyLoadingThread_"+panel.getClass().getName()+"_"+panel.hashCode());
		categoryChooserPanel=panel;
		this.device=device;
	}


	@SuppressWarnings("static-access")
	@Override
	public void doRun() {

		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		MultiLingualStatusBar statusBar = Framework.getMainWindow().getStatusBar();
		if (statusBar instanceof ToolsetStatusBar) {
			((ToolsetStatusBar) statusBar).initIndeterminateProgress("");
			((ToolsetStatusBar) statusBar).refresh();
		}

		// The panel is marked initialized before setDevice, so any later run skips both the setup
		// and the device binding.
		if(!categoryChooserPanel.isUIInitialized()) {
			logger.debug("========= Start Lazy loading '"+categoryChooserPanel.getTitle()+"' ===============");

			categoryChooserPanel.doLazyInitUI();
			categoryChooserPanel.setUIInitialized();

			categoryChooserPanel.setDevice(device);
		}
		else {
			logger.debug("========= Already initialized UI for '"+categoryChooserPanel.getTitle()+"' ===============");
		}

		RefreshablePanel_RefreshThread		    t = new RefreshablePanel_RefreshThread(categoryChooserPanel, device, true);

		// The refresh runs on its own thread, so the cursor is restored without waiting for the
		// hardware read or the UI update it triggers.
		t.start();
		Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		logger.debug("========= End Lazy ===============");
	}




}
