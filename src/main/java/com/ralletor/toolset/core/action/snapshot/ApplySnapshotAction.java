/*
 * Opens a new snapshot-application dialog from a menu action bound to F8 with the platform's
 * menu-shortcut modifier. The class reserves that key combination once, when it is loaded. Each
 * instance registers for configuration-activation events and stays enabled only while an active
 * configuration exists. actionPerformed builds a fresh dialog on every call.
 */
package com.ralletor.toolset.core.action.snapshot;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.snapshot.ApplySnapshotDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This action displays the dialog in which the user selects a snapshot to
 * apply.
 */
public class ApplySnapshotAction extends AbstractAFWAction implements
		ProjectionConfigurationActivationListener {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The translator. */
	private static Translator translationCore = Translator
			.getInstanceFor(ToolsetCoreModule.class);

	static {
		// Runs once per class load, so the reservation exists before any instance sets the same
		// stroke as its shortcut.
		TrapKeyEventMgr.getInstance().addReservedShortCut(KeyEvent.VK_F8,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
	}

	/**
	 * Constructor.
	 */
	public ApplySnapshotAction() {
		super(translationCore.translate("Apply"));

		setTooltip(translationCore.translate("Apply snapshot"));
		// This stroke must match the combination reserved in the static block; changing one
		// without the other leaves them out of step.
		setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F8, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		// Registering before checkEnabled keeps later activations reflected, while checkEnabled
		// covers a configuration already active now.
		WorkspaceManager.getInstance().addConfigurationActivationListener(this);
		checkEnabled();
		Icon icon = ImageLoader.getImageIcon(
				"/images/projmngt/snapshots/snapshot_apply_big.png", 25, 25);
		setIcon(icon);
	}

	/**
	 * Displays the Apply Snapshot Dialog.
	 * 
	 * @param e
	 *            the triggering event
	 */
	public void actionPerformed(ActionEvent e) {
		getLogger().debug("Apply snapshot");

		// A new dialog is created on every invocation, so it starts from its initial state each
		// time.
		ApplySnapshotDialog dlg = new ApplySnapshotDialog();
		dlg.setVisible(true);

	}

	/**
	 * This action is enabled iff a current configuration is active.
	 */
	private void checkEnabled() {
		setEnabled(WorkspaceManager.getInstance().getActiveConfiguration() != null);
	}

	/** {@inheritDoc} */
	public void onConfigurationActivated(Configuration previous,
			Configuration active) {
		checkEnabled();
	}

}
