/*
 * Opens the dialog for creating a new configuration. The constructor sets the translated label and
 * tooltip, an icon and a keyboard shortcut, and each invocation builds a fresh dialog.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.ui.configmngt.NewConfigurationDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * New configuration action
 */
public class NewConfigAction extends AbstractAFWAction
{
    private static final long serialVersionUID = 2737608927105642742L;
    private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
    private static final ImageIcon image = ImageLoader.getImageIcon("/images/projmngt/gear_new.png");

	/**
	 * Constructor 
	 */
	public NewConfigAction()
	{
		setName(translationCore.translate("Configuration"));
		setTooltip(translationCore.translate("Create new configuration"));
		setIcon(image);
        // The modifier mask ORs the platform menu-shortcut key with Ctrl; where the menu key
        // already is Ctrl, the two bits coincide and the shortcut is plain Ctrl+N.
        setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | Event.CTRL_MASK));
        
       
        // Loaded at 25 by 25 pixels and assigned after the class-level image, so this is the last
        // icon set on the action.
        Icon icon = ImageLoader.getImageIcon("/images/general/add_configuration.png",25,25);
        setIcon(icon);       
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A new dialog per invocation; nothing from an earlier dialog is reused here.
		NewConfigurationDialog dlg = new NewConfigurationDialog();
		dlg.setVisible(true);	
	}		
}
