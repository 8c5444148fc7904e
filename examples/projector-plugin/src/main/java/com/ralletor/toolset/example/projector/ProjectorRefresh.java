package com.ralletor.toolset.example.projector;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

/**
 * The desktop's refresh: reads each connected projector's status (67) into its graph decorators,
 * NORMAL or ERROR and the standby mark. The core refreshes the selected projector's panel through
 * the base class.
 */
public class ProjectorRefresh extends AbstractRefreshExtensionHandler {

	@Override
	protected void refreshDevice(AbstractDeviceDataObject device) {
		AbstractGraphComponent comp = CoreDesktop.getInstance().getComponentForDevice(device);
		if (comp == null || !device.isDeviceConnectionOK())
			return; // the core marks it NOTCONNECTED
		try {
			device.checkDeviceInStandby();
			comp.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
		} catch (Exception e) {
			comp.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
		}
	}
}
