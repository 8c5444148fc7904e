package com.ralletor.toolset.example.projector;

import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * File ▸ New ▸ Projector: asks for the projector's connection and adds it, not yet connected, to
 * the active configuration; the core then selects it in the graph.
 */
public class NewProjectorHandler extends Abstract_ComponentAdd_ExtensionHandler {

	@Override
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
		// it is read once connected: Connect, or the configuration's activation
		setLoadDeviceDataEnabled(false);
		ProjectorDialog dlg = new ProjectorDialog("New projector", null);
		if (!dlg.showDialog())
			return null;
		ProjectorDevice device = new ProjectorDevice();
		device.setOfflineValues();
		device.setType(ProjectorDevice.TYPE);
		dlg.applyTo(device);
		// the desktop must have the controller before the core selects the new device
		ProjectorController.install();
		ToolsetConfigurationDataBean bean = config.getBean();
		bean.addDevice(device, bean.createUniqueDisplay().getID());
		return device;
	}

	@Override
	protected void checkRetrievedData(AbstractDeviceDataObject device) {
		// not called: no data is loaded when the projector is added
	}
}
