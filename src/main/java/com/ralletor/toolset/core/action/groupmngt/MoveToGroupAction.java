package com.ralletor.toolset.core.action.groupmngt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.AbstractDeviceAction;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.util.List;

/**
 * The Class MoveToGroupAction.
 */
public class MoveToGroupAction extends AbstractDeviceAction {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7699281412458973984L;

	/** The translator. */
	private static Translator translationCore = Translator
			.getInstanceFor(ToolsetCoreModule.class);

	/** The group. */
	private GroupDataObject group;

	/**
	 * Instantiates a new move to group action.
	 * 
	 * @param group
	 *            the group
	 */
	public MoveToGroupAction(GroupDataObject group) {
		this(group, null);
	}

	/**
	 * Instantiates a new move to group action.
	 * 
	 * @param group
	 *            the group
	 * @param device
	 *            the device
	 */
	public MoveToGroupAction(GroupDataObject group, AbstractDeviceDataObject device) {
		// The group is dereferenced before it is stored, so a null group throws
		// NullPointerException here. The group's full name becomes the action's label.
		super(device, group.getFullName(), translationCore
				.translate("Move device to this group"));
		this.group = group;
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
		// The bean wraps whichever configuration is active when the action runs, not when it was
		// built.
		ToolsetConfigurationDataBean configDataBean = new ToolsetConfigurationDataBean(
				WorkspaceManager.getInstance().getActiveConfiguration());
		// The selection is cleared before any move, even when the list holds no non-null device.
		CoreDesktop.getInstance().getConfigGraph().clearSelection();
		for (AbstractDeviceDataObject deviceDataObject : devices) {
			// Null entries are skipped, but a null list throws when the loop starts.
			if (deviceDataObject != null) {
				configDataBean.move(deviceDataObject, group);
			}
		}
	}

}
