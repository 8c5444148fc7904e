package com.ralletor.toolset.core.action.snapshot;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.snapshot.MakeSnapshotDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An <code>Action</code> that opens the dialog to take a snapshot of the
 * currently active configuration.
 */
public class TakeSnapshotAction extends AbstractAFWAction implements
		ProjectionConfigurationActivationListener {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The translator. */
	private static Translator translationCore = Translator
			.getInstanceFor(ToolsetCoreModule.class);

	/** Static initializer. */
	static {
		// Reserves plain F8 with no modifier. ApplySnapshotAction reserves menu-shortcut plus F8,
		// so the modifier keeps the two apart. Keep this in step with the keystroke below.
		TrapKeyEventMgr.getInstance().addReservedShortCut(KeyEvent.VK_F8, 0);
	}

	/**
	 * Constructor.
	 */
	public TakeSnapshotAction() {
		super(translationCore.translate("Take snapshot"));

		setTooltip(translationCore
				.translate("Take a snapshot of the current configuration."));
		setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));

		// Registered before checkEnabled, so the initial state is correct and later activations
		// update it.
		WorkspaceManager.getInstance().addConfigurationActivationListener(this);

		checkEnabled();

		Icon icon = ImageLoader.getImageIcon(
				"/images/projmngt/snapshots/snapshot_take_big.png", 25, 25);
		setIcon(icon);
	}

	/**
	 * Displays the dialog to take a snapshot.
	 * 
	 * @param e
	 *            the triggering event.
	 */
	public void actionPerformed(ActionEvent e) {
		getLogger().debug("Take snapshot");

		// A new dialog is built on every invocation.
		MakeSnapshotDialog dlg = new MakeSnapshotDialog();
		dlg.setVisible(true);
	}

	/** Enables iff a current configuration is active. */
	private void checkEnabled() {
		setEnabled(WorkspaceManager.getInstance().getActiveConfiguration() != null);
	}

	/** {@inheritDoc} */
	public void onConfigurationActivated(Configuration previous,
			Configuration active) {
		checkEnabled();
	}

}
