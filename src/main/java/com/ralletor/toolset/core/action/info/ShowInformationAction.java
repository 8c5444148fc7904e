package com.ralletor.toolset.core.action.info;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.CoreGraphPropertyExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ShowInformationAction extends AbstractAFWAction {

	private AbstractDeviceDataObject device;

	public ShowInformationAction(AbstractDeviceDataObject device) {
		// The device may be null here, in which case the label is just "Info". Otherwise the
		// label is "Info " followed by the retrieved type.
		super(device != null ? "Info " + device.getRetrievedType() : "Info");
		this.device = device;
		Icon icon = ImageLoader.getImageIcon("/images/general/information.png",
				25, 25);
		setIcon(icon);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		getLogger().debug("Invoking " + this.getClass());
		AbstractDeviceDataObject device = this.device;
		if (device == null) {
			// Falls back to the data object of the component selected at this call, if any.
			AbstractGraphComponent selComp = CoreDesktop.getInstance()
					.getSelectedGraphComponent();
			device = selComp != null ? selComp.getDataObject() : null;
		}
		if (device != null) {
			CoreGraphPropertyExtensionHook hook = ToolsetCoreModule.getCoreGraphPropertyHook();
			// The device has to be set on the hook before the handler runs, because process
			// receives only the extension, the hook and the command string.
			EnvVar.setDevice(hook, device);
			Extension ext = hook.getExtensionForDeviceID(device.getType());
			// Both exception kinds are logged and not rethrown, so a failing handler never
			// propagates out of the action.
			try {
				ext.getHandler().process(ext, hook, "show.device.information");
			} catch (ExtensionInvokeException ex) {
				getLogger().error("Error invoking " + hook.getHookID(), ex);
			} catch (Exception ex) {
				getLogger().error("Error processing " + hook.getHookID(), ex);
			}
		}
	}

}
