package com.ralletor.toolset.core.action.snapshot;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Shows the snapshot management dialog of the workspace manager.
 */
public class ShowSnapshotDialogAction extends AbstractAFWAction implements
		WorkspaceListener, ProjectionConfigurationActivationListener {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The translator. */
	private static Translator translationCore = Translator
			.getInstanceFor(ToolsetCoreModule.class);

	/** Static initializer. */
	static {
		// Reserves menu-shortcut plus F11, matching the keystroke bound in the constructor. Change
		// both together.
		TrapKeyEventMgr.getInstance().addReservedShortCut(KeyEvent.VK_F11,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
	}

	/**
	 * Constructor.
	 */
	public ShowSnapshotDialogAction() {
		// The constructor calls checkEnabled so the initial enabled state reflects the active
		// configuration before the first workspace or configuration event arrives.
		setName(translationCore.translate("Snapshot management"));
		setTooltip(translationCore
				.translate("Manage the snapshots of this configuration"));
		setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F11, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		// Listens to workspace changes as well as configuration activation, and both re-check
		// enablement against the active configuration.
		WorkspaceManager.getInstance().addWorkspaceListener(this);
		WorkspaceManager.getInstance().addConfigurationActivationListener(this);
		checkEnabled();

		Icon icon = ImageLoader.getImageIcon(
				"/images/projmngt/snapshots/snapshot_take_big.png", 25, 25);
		setIcon(icon);
	}

	/**
	 * Action performed on reception of user input.
	 * 
	 * @param e
	 *            the triggering event
	 */
	public void actionPerformed(ActionEvent e) {
		showSnapshotDialog();
	}

	/**
	 * Actually projects the snapshot dialog.
	 */
	private synchronized void showSnapshotDialog() {
		// The dialog belongs to the WorkspaceManager and is not created here. Synchronized on this
		// action instance.
		WorkspaceManager.getInstance().getSnapshotDialog().setVisible(true);
	}

	/** Enables iff a current configuration is active. */
	private void checkEnabled() {
		setEnabled(WorkspaceManager.getInstance().getActiveConfiguration() != null);
	}

	/** {@inheritDoc} */
	public void onActiveWorkspaceChanged(Workspace oldWorkspace,
			Workspace newWorkspace) {
		checkEnabled();
	}

	/** {@inheritDoc} */
	public void onConfigurationActivated(Configuration previous,
			Configuration active) {
		checkEnabled();
	}

	/** ignored method of interface. */
	public void onWorkspaceAdded(Workspace workspace) {
	}

	/** ignored method of interface. */
	public void onWorkspaceClosed(Workspace workspace) {
	}

	/** ignored method of interface. */
	public void onWorkspaceOpened(Workspace workspace) {
	}

	/** ignored method of interface. */
	public void onWorkspaceRemoved(Workspace workspace) {
	}
}
