/*
 * Expands the graph selection from the given devices to every device in the groups that directly
 * contain them. performAction collects the distinct parent groups and flattens their devices into
 * one list. It makes the first device the selected device and adds the rest as secondary
 * selections through their graph components. A device whose parent is not a group contributes
 * nothing.
 */
package com.ralletor.toolset.core.action.groupmngt;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.AbstractDeviceAction;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The Class SelectWholeGroupAction.
 */
public class SelectWholeGroupAction extends AbstractDeviceAction {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4242625623924767358L;

	/** The translator. */
	private static Translator translationCore = Translator
			.getInstanceFor(ToolsetCoreModule.class);

	/** The logger. */
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Instantiates a new select whole group action.
	 */
	public SelectWholeGroupAction() {
		this(null);
	}

	/**
	 * Instantiates a new select whole group action.
	 * 
	 * @param device
	 *            the device
	 */
	public SelectWholeGroupAction(AbstractDeviceDataObject device) {
		super(device, translationCore.translate("Select all in group"),
				translationCore
						.translate("Select all in same group tooltip"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralletor.toolset.core.action.AbstractDeviceAction#performAction(java
	 * .util.List)
	 */
	@Override
	public void performAction(List<AbstractDeviceDataObject> devices) {
		// A null list is rejected outright, whereas null entries inside it are skipped below.
		if (devices == null) {
			throw new IllegalArgumentException("The list of devices should not be null.");
		}
		CoreDesktop.getInstance().getConfigGraph().clearSelection();
		// A set so that a group reached from several devices is listed once; devices A and B both
		// in group G add G a single time.
		Set<GroupDataObject> groups = new HashSet<GroupDataObject>();
		for (AbstractDeviceDataObject deviceDataObject : devices) {
			if (deviceDataObject != null) {
				AbstractDataObject parent = deviceDataObject.getParent();
				// Only the direct parent is examined; a null parent or one that is not a
				// GroupDataObject adds no group.
				if (parent != null && parent instanceof GroupDataObject) {
					groups.add((GroupDataObject) parent);
				}
			}
		}
		// Devices are appended group by group in the HashSet's iteration order, which is
		// unspecified, so which device becomes primary is not fixed when several groups are
		// involved.
		List<AbstractDeviceDataObject> allDevices = new LinkedList<AbstractDeviceDataObject>();
		for (GroupDataObject group : groups) {
			for (AbstractDeviceDataObject device : group.getDevices()) {
				allDevices.add(device);
			}
		}
		// With no groups found the list is empty and the selection simply stays cleared.
		if (0 < allDevices.size()) {
			AbstractDeviceDataObject device = allDevices.get(0);
			// The first device becomes the selected device and the loop from index 1 adds the rest
			// as secondary; for D0, D1, D2, D0 is selected and D1 and D2 are secondary.
			CoreDesktop.getInstance().getConfigGraph().setSelectedDevice(device);
			for (int i = 1; i < allDevices.size(); i++) {
				device = allDevices.get(i);
				AbstractGraphComponent graphComponent = CoreDesktop.getInstance()
						.getComponentForDevice(device);
				// A device with no graph component is logged at debug level and skipped, so the
				// loop continues with the rest.
				if (graphComponent == null){
					logger.debug("The graphComponent is null.");
				} else {
					CoreDesktop.getInstance().getConfigGraph()
						.setSecundarySelectedComponent(graphComponent, null);
				}
			}
		}
	}

}
