/*
 * Moves devices into a group that the user creates through a dialog. The constructors pass an
 * optional device plus a translated label and tooltip to AbstractDeviceAction. performAction
 * receives the devices to move, clears the graph selection and shows the creation dialog. It then
 * moves each non-null device only if the dialog reports a group. The dialog is built once and
 * reused across calls.
 */
package com.ralletor.toolset.core.action.groupmngt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.AbstractDeviceAction;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.configmngt.CreateGroupDialog;

import java.util.List;

/**
 * The Class MoveToNewGroupAction.
 */
public class MoveToNewGroupAction extends AbstractDeviceAction {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4384140640169146059L;

	/** The translator. */
	private static Translator translationCore = Translator
			.getInstanceFor(ToolsetCoreModule.class);

	/** The create group dialog. */
	private CreateGroupDialog createGroupDialog;


	/**
	 * Instantiates a new move to new group action.
	 */
	public MoveToNewGroupAction() {
		// Delegates with no device bound to the action.
		this(null);
	}

	/**
	 * Instantiates a new move to new group action.
	 * 
	 * @param device
	 *            the device
	 */
	public MoveToNewGroupAction(AbstractDeviceDataObject device) {
		super(device, translationCore.translate("New group"),
				translationCore.translate("Move device to a new group"));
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
		// The bean wraps the configuration that is active when the call starts, and it is built
		// before the dialog opens, so moves apply to that configuration.
		ToolsetConfigurationDataBean configDataBean = new ToolsetConfigurationDataBean(
				WorkspaceManager.getInstance().getActiveConfiguration());
		CoreDesktop.getInstance().getConfigGraph().clearSelection();
		if (createGroupDialog == null) {
			createGroupDialog = new CreateGroupDialog();
			createGroupDialog.pack();
		}
		// getGroup is read right after setVisible returns; a null result leaves every device where
		// it was.
		createGroupDialog.setVisible(true);
		if (createGroupDialog.getGroup() != null) {
			// Null entries are skipped and each remaining device goes into the same group; an
			// empty list moves nothing, though the dialog still opens.
			for (AbstractDeviceDataObject deviceDataObject : devices) {
				if (deviceDataObject != null) {
					configDataBean.move(deviceDataObject, createGroupDialog
							.getGroup());
				}
			}
		}
	}

}
