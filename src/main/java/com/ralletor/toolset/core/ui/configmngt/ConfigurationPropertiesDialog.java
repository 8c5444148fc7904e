/*
 * Modal dialog that edits a Configuration through a ConfigurationPropertiesPanel. The panel is
 * filled from the configuration when the dialog is built. Pressing OK or Enter copies author,
 * description and visual name back into the configuration and closes the dialog; Cancel closes it
 * without writing anything.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.toolset.core.configmngt.Configuration;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

public class ConfigurationPropertiesDialog extends CustomizableButtonDialog {

	private static final long serialVersionUID = -577225806073164912L;
	private Configuration configuration;
	private ConfigurationPropertiesPanel propertiesPanel;
	
	/**
	 * The configuration must be set before initUI, because initUI fills the panel from it. pack
	 * runs after initUI so the window is sized to the finished content before it is centered.
	 */
	public ConfigurationPropertiesDialog(Configuration conf) {
		super(Framework.getParentFrame(), Translator.tr_nc("Configuration"), true);
		configuration = conf;		
		initUI();
		pack();
		Framework.getMainWindow().center(this);
	}
	
	private ConfigurationPropertiesPanel getConfigPropertiesPanel() {
		if(propertiesPanel==null) {
			propertiesPanel = new ConfigurationPropertiesPanel();
		}
		return propertiesPanel;
	}

	private void initUI() {
		getContentPane().add(getConfigPropertiesPanel(), BorderLayout.CENTER);
		// OK and Cancel buttons
		setButtons(9);
		// The default ID 1 and escape ID 8 are the same IDs that onButtonPressed maps to ok and
		// cancel.
		setDefaultButtonID(1);
		setEscapeButtonID(8);
		refreshUI();
		setResizable(false);
	}
	
	private void refreshUI() {
		getConfigPropertiesPanel().setConfiguration(configuration);
	}

	/**
	 * Only these three panel fields are written back; name, path and creation time are shown
	 * read-only and never copied.
	 */
	private void ok() {
		configuration.setAuthor(getConfigPropertiesPanel().getAuthor());
		configuration.setDescription(getConfigPropertiesPanel().getComments());
		configuration.setVisualName(getConfigPropertiesPanel().getVisualName());
		
		closeDlg();
	}

	private void cancel() {
		closeDlg();
	}

	protected void onButtonPressed(int button) {
		if(button == 1) {
			ok();
		}
		else if (button == 8) {
			cancel();
		}		
	}

	/**
	 * Gives the same OK and cancel handling from the keyboard as from the buttons.
	 */
	protected void onKeyPressed(int key) {
		if(key == KeyEvent.VK_ENTER) {
			ok();
		}
		else if(key == KeyEvent.VK_CANCEL) {
			cancel();
		}
	}
}
