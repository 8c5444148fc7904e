/*
 * Offers a translated menu action that opens the group creation dialog, enabled only while the
 * workspace manager has an active configuration. The constructor registers the action as a
 * configuration-activation listener and sets the initial enabled state. Each activation event then
 * recomputes that state through checkEnabled. actionPerformed builds and packs the dialog on first
 * use and shows that same instance on every later call.
 */
package com.ralletor.toolset.core.action.groupmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.configmngt.CreateGroupDialog;

import java.awt.event.ActionEvent;

/**
 * The Class CreateGroupAction.
 */
public class CreateGroupAction extends AbstractAFWAction implements
		ProjectionConfigurationActivationListener {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -222406716597710285L;

	/** The translator. */
	private static Translator translationCore = Translator
			.getInstanceFor(ToolsetCoreModule.class);

	/** The create group dialog. */
	private CreateGroupDialog createGroupDialog;

	/**
	 * Instantiates a new create group action.
	 */
	public CreateGroupAction() {
		setName(translationCore.translate("Create group"));
		setTooltip(translationCore.translate("Create a new device group"));
		// Registering here keeps the enabled state current on later activations, while the
		// checkEnabled call after it covers a configuration that is already active when the action
		// is built.
		WorkspaceManager.getInstance().addConfigurationActivationListener(this);
		checkEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog is created and packed lazily, then kept in the field, so later invocations
		// show the same instance with whatever state it retains.
		if (createGroupDialog == null) {
			createGroupDialog = new CreateGroupDialog();
			createGroupDialog.pack();
		}
		createGroupDialog.setVisible(true);
	}

	/**
	 * Check enabled.
	 */
	private void checkEnabled() {
		setEnabled(WorkspaceManager.getInstance().getActiveConfiguration() != null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener
	 * #onConfigurationActivated(com.ralletor.toolset.core.configmngt.Configuration,
	 * com.ralletor.toolset.core.configmngt.Configuration)
	 */
	public void onConfigurationActivated(Configuration previous,
			Configuration active) {
		// Both arguments are ignored; the enabled state is recomputed by querying the workspace
		// manager again.
		checkEnabled();
	}

}
