/*
 * Shows a modal dialog where the user types or browses to a plugin jar. OK hands it to the plugin
 * manager's install, which checks its descriptor and copies it into the plugin folder. Cancel or a
 * successful install closes the dialog, while a missing file or a failed install shows an error
 * and leaves the dialog open for another try.
 */
package com.ralletor.toolset.plugin.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.plugin.PluginManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Installs a plugin: the user picks a plugin jar, which is copied into the plugin folder. The
 * plugin is activated when the application restarts.
 */
public class PluginUpdateDialog extends CustomizableButtonDialog {

	private static final long serialVersionUID = 1L;
	private static final Translator translator = Translator.getInstanceFor(PluginUpdateDialog.class);

	/**
	 * The ids are OR-ed into one value for setButtons, so they need distinct bits: 1 | 8 is 9.
	 */
	private static final int BUTTON_OK = 1;
	private static final int BUTTON_CANCEL = 8;

	private final JTextField fileField = new JTextField(30);

	public PluginUpdateDialog() {
		super(Framework.getParentFrame(), translator.translate("Install plug-in"), true);

		JButton browse = new JButton("...");
		browse.addActionListener(e -> browse());

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(translator.translate("Plug-in file")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		panel.add(fileField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 0, 0));
		panel.add(browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
		getContentPane().add(panel, BorderLayout.CENTER);

		setButtons(BUTTON_OK | BUTTON_CANCEL);
		setDefaultButtonID(BUTTON_OK);
		setEscapeButtonID(BUTTON_CANCEL);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void browse() {
		// The chooser opens at the typed path, so a second browse starts where the last pick was.
		JFileChooser chooser = new JFileChooser(fileField.getText());
		chooser.setFileFilter(new FileNameExtensionFilter(translator.translate("Plug-in (*.jar)"), "jar"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			fileField.setText(chooser.getSelectedFile().getPath());
	}

	private void install() {
		// Surrounding blanks are trimmed first, so a pasted path with spaces still resolves; an
		// empty field gives a File that is not a file and fails the check below.
		File jar = new File(fileField.getText().trim());
		if (!jar.isFile()) {
			MessageDialog.showErrorDialog(translator.translate("Select a plug-in file."), this, null);
			return;
		}

		try {
			// getInstance loads the plugins first if they are not loaded yet; the new jar itself
			// is only loaded at the next start.
			PluginManager.getInstance().install(jar);
		} catch (Exception e) {
			MessageDialog.showErrorDialog(translator.translate("The plug-in could not be installed."), this, e);
			return;
		}
		closeDialog();
	}

	@Override
	protected void onButtonPressed(int buttonId) {
		if (buttonId == BUTTON_OK)
			install();
		else if (buttonId == BUTTON_CANCEL)
			closeDialog();
	}

	@Override
	protected void onKeyPressed(int keyCode) {
	}
}
