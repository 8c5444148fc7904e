package com.ralletor.toolset.core.action;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentActionListener;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Abstract action base class for actions acting on projector objects from the tree and diagram views.
 */
public abstract class AbstractDeviceAction extends AbstractAction implements ProjectionConfigurationActivationListener, GraphComponentActionListener
{

	private static final long serialVersionUID = 8781661502383335776L;

	private AbstractDeviceDataObject device = null;


	/**
	 * With no bound device, the action acts on the current selection and tracks configuration and
	 * selection changes.
	 */
	public AbstractDeviceAction(String description, String extendedDescription)
	{
		this(null, description, extendedDescription);
	}


	public AbstractDeviceAction(AbstractDeviceDataObject device, String description, String extendedDescription)
	{
		// name of the action
		super(description);
		// Only unbound actions register with the workspace and graph singletons. The desktop and
		// its config graph must therefore exist before such an action is built. Bound actions
		// never run checkEnabled, so their enabled state is left untouched here.
		if (device == null)
		{
			WorkspaceManager.getInstance().addConfigurationActivationListener(this);
			CoreDesktop.getInstance().getConfigGraph().addGraphComponentActionListener(this);

		}
		else
		{
			this.device = device;
		}
	}


	public void actionPerformed(ActionEvent e)
	{
		// With no active configuration, the action does nothing.
		Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
		if (config == null)
		{
			return;
		}

		// get the device (projector) to perform an action on
		// (will be taken from the selection in the graph)

		List<AbstractDataObject> dataObjects = new LinkedList<AbstractDataObject>();

		// An object selected in both the tree and the graph is added twice, so performAction can
		// receive the same device more than once.
		if (device == null)
		{
			// action was called by shortcut or desktop: get selected data objects of tree and graph
			dataObjects.addAll(CoreDesktop.getInstance().getSecondarySelectedDataObjects());
			AbstractGraphComponent selComp = CoreDesktop.getInstance().getSelectedGraphComponent();
			if (selComp != null && selComp.getDataObject() != null)
			{
				dataObjects.add(selComp.getDataObject());
			}
		}
		else
		{
			// action bound to a specific device
			dataObjects.add(device);
		}

		List<AbstractDeviceDataObject> deviceDataObjects = new LinkedList<AbstractDeviceDataObject>();
		// Selected objects that are not devices are dropped silently.
		for (AbstractDataObject dataObject : dataObjects)
		{
			if (dataObject instanceof AbstractDeviceDataObject)
			{
				deviceDataObjects.add((AbstractDeviceDataObject) dataObject);
			}
		}

		// performAction is never called with an empty list.
		if (0 < deviceDataObjects.size())
		{
			performAction(deviceDataObjects);
		}
	}


	/**
	 * Enabling needs both an active configuration and a selected graph component. A selection made
	 * only in the tree does not enable the action.
	 */
	private void checkEnabled()
	{
		boolean enabled = WorkspaceManager.getInstance().getActiveConfiguration() != null;
		if (enabled)
		{
			enabled = CoreDesktop.getInstance().getSelectedGraphComponent() != null;
		}
		setEnabled(enabled);
	}


	public void onConfigurationActivated(Configuration previous, Configuration active)
	{
		checkEnabled();
	}


	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public void onPopupRequested(AbstractGraphComponent comp, MouseEvent e)
	{
		//nothing to do here
	}


	/**
	 * @see com.ralletor.toolset.core.configgraph.GraphComponentActionListener#onSelectionChanged(com.ralletor.toolset.core.configgraph.AbstractGraphComponent, java.awt.event.MouseEvent)
	 */
	public void onSelectionChanged(AbstractGraphComponent comp, MouseEvent e)
	{
		checkEnabled();
	}


	/**
	 * Method to override, performing the actual action on the selected devices
	 * 
	 * @param deviceDataObjects - all selected devices
	 */
	public abstract void performAction(List<AbstractDeviceDataObject> deviceDataObjects);

}
