/*
 * Removes projector devices from the active configuration after the user confirms. An instance
 * made without a device acts on the current selection, which is the secondary selected data
 * objects plus the data object of the selected graph component. An instance bound to one device
 * acts on that device only. Only AbstractDeviceDataObject entries are removed, each through the
 * configuration's ToolsetConfigurationDataBean. The no-arg variant follows configuration
 * activation, so it is enabled only while a configuration is active.
 */
package com.ralletor.toolset.core.action;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RemoveDeviceAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener
{

	private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
	private Logger logger = Logger.getInstanceFor(this);

	private AbstractDeviceDataObject device;

	/**
	 * Runs once when the class loads and reserves Delete with no modifiers, the same key stroke
	 * the no-arg constructor binds as this action's shortcut.
	 */
	static
	{
		// Delete shortcut is reserved for remove devices
		TrapKeyEventMgr.getInstance().addReservedShortCut(KeyEvent.VK_DELETE, 0);
	}


	/**
	 * Selection-driven variant: it registers for configuration activation and calls checkEnabled
	 * at once, so the enabled state is right before the first activation event arrives.
	 */
	public RemoveDeviceAction()
	{
		super(translationCore.translate("remove.device"));
		setTooltip(translationCore.translate("remove.device.tooltip"));
		setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		WorkspaceManager.getInstance().addConfigurationActivationListener(this);
		checkEnabled();
		Icon icon = ImageLoader.getImageIcon("/images/general/remove_projector.png", 25, 25);
		setIcon(icon);
	}


	/**
	 * Device-bound variant: it registers no listener and binds no shortcut, so neither activation
	 * events nor the Delete key reach this instance.
	 */
	public RemoveDeviceAction(AbstractDeviceDataObject projector)
	{
		super(translationCore.translate("remove.device"));
		setTooltip(translationCore.translate("remove.device.tooltip"));
		device = projector;
		Icon icon = ImageLoader.getImageIcon("/images/general/remove_projector.png", 25, 25);
		setIcon(icon);
	}


	public void actionPerformed(ActionEvent e)
	{
		// providing a confirm dialog before really removing
		Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
		// Without an active configuration the action does nothing and shows no dialog.
		if (config != null)
		{
			ToolsetConfigurationDataBean bean = (ToolsetConfigurationDataBean) config.getBean();
			List<AbstractDataObject> dataObjects = getDataObjectsToRemove();
			List<AbstractDeviceDataObject> deviceDataObjects = new LinkedList<AbstractDeviceDataObject>();
			// Other data objects in the selection are dropped here. If no device remains, the size
			// check below skips the dialog entirely.
			for (AbstractDataObject dataObject : dataObjects)
			{
				if (dataObject instanceof AbstractDeviceDataObject)
				{
					deviceDataObjects.add((AbstractDeviceDataObject) dataObject);
				}
			}

			if (deviceDataObjects.size() > 0)
			{
				String msg = "";
				// The message key depends on the count. One device inserts its name into
				// "remove.device.one", while three devices insert "3" into
				// "remove.device.multiple".
				if (deviceDataObjects.size() == 1)
				{
					msg = translationCore.translate("remove.device.one", new String[]
					{ deviceDataObjects.get(0).getName() });
				}
				else
				{
					msg = translationCore.translate("remove.device.multiple", new String[]
					{ deviceDataObjects.size() + "" });
				}
				MessageDialog dlg = MessageDialog.createConfirmDialog(msg);
				dlg.setVisible(true);
				// REMOVE (yes = wipe out).
				if (dlg.isYesPressed())
				{
					// check if action is called by Del shortcut or from popup
					if (device == null)
					{
						// remove selection in graph component
						CoreDesktop.getInstance().getConfigGraph().clearSelection();
					}

					// In the selection-driven case the graph selection has already been cleared
					// before the first device is removed.
					for (AbstractDeviceDataObject deviceDataObject : deviceDataObjects)
					{
						if (deviceDataObject != null)
						{
							logger.debug("removing " + deviceDataObject.getFullName());
							bean.removeDevice(deviceDataObject);
						}
					}
				}
			}
		}
	}


	/**
	 * Returns the candidate objects for removal, unfiltered. The caller keeps only device objects.
	 */
	private List<AbstractDataObject> getDataObjectsToRemove()
	{
		List<AbstractDataObject> dataObjects = new LinkedList<AbstractDataObject>();

		if (device == null)
		{
			// action was called by Del shortcut or Desktop: get selected data objects of tree and graph
			dataObjects.addAll(CoreDesktop.getInstance().getSecondarySelectedDataObjects());
			AbstractGraphComponent selComp = CoreDesktop.getInstance().getSelectedGraphComponent();
			if (selComp != null && selComp.getDataObject() != null)
			{
				dataObjects.add(selComp.getDataObject());
			}

		}
		else
		{
			// called from popup action, pass projector from selection in graph
			dataObjects.add(device);
		}

		return dataObjects;
	}


	/**
	 * Enablement depends only on whether a configuration is active; the current selection is not
	 * checked here.
	 */
	private void checkEnabled()
	{
		setEnabled(WorkspaceManager.getInstance().getActiveConfiguration() != null);
	}


	/**
	 * Called by WorkspaceManager when the active configuration changes, which re-evaluates
	 * enablement.
	 */
	public void onConfigurationActivated(Configuration previous, Configuration active)
	{
		checkEnabled();
	}

}
