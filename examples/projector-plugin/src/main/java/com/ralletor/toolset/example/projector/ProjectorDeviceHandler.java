package com.ralletor.toolset.example.projector;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceDAOFactoryExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Creates the projector's data object for the core's device factory (a saved configuration), and
 * shows its properties (Configuration ▸ Selected device ▸ Properties, the device popup) or its
 * information. Loading the plugin registers the projector's applicator.
 */
public class ProjectorDeviceHandler implements ExtensionHandler {

	private static final String REASON_INFORMATION = "show.device.information";

	public ProjectorDeviceHandler() {
		ApplyFactory.getInstance().registerApplicator(ProjectorDevice.class, ProjectorApplicator.class);
	}

	@Override
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws Exception {
		if (DeviceDAOFactoryExtensionHook.EXT_REASON_CREATE_INSTANCE.equals(reason))
			return new ProjectorDevice();
		ProjectorDevice device = (ProjectorDevice) EnvVar.getDevice(hook, true);
		if (REASON_INFORMATION.equals(reason)) {
			MessageDialog.showInfoDialog(device.getIdentificationString(), null);
		} else if (ext.getHookID().equals(reason)) {
			editProperties(device);
		} else {
			throw new ExtensionInvokeException("Unsupported reason '" + reason + "'");
		}
		return null;
	}

	/** Edits name and connection; a changed connection is closed, to be opened anew. */
	private static void editProperties(ProjectorDevice device) throws Exception {
		ProjectorDialog dlg = new ProjectorDialog("Projector properties", device);
		if (!dlg.showDialog())
			return;
		String before = connectionOf(device);
		dlg.applyTo(device);
		if (!before.equals(connectionOf(device)))
			device.disconnectDevice();
		CoreDesktop.getInstance().refreshDecorator(device);
	}

	private static String connectionOf(ProjectorDevice device) {
		return device.getCommunicationDAO().getAddress() + "@" + device.getCommunicationDAO().getConnectionString();
	}
}
