package com.ralletor.toolset.example.projector;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.SwingUtilities;

/**
 * Gives a projector's graph component its label and icon. The first projector shown also hands the
 * desktop its controller: the core has no hook for that.
 */
public class ProjectorGraphSupport extends AbstractCoreGraphSupport_ExtensionHandler {

	@Override
	protected void handleComponentCreation(AbstractGraphComponent component) throws ExtensionInvokeException {
		component.setLabel(getDataObject().getName());
		component.setImageIconPath("/images/general/projector_preferences.png");
		// later: the graph is being built right now
		SwingUtilities.invokeLater(ProjectorController::install);
	}

	@Override
	protected void handleComponentRemoval(AbstractGraphComponent component) throws ExtensionInvokeException {
	}
}
