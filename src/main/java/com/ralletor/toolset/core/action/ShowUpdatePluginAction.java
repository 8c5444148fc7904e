/*
 * Opens the plug-in update dialog from an action. The constructor sets a translated label, a
 * tooltip and a 25 by 25 icon, and each invocation builds a new PluginUpdateDialog and shows it.
 */
package com.ralletor.toolset.core.action;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.plugin.ui.PluginUpdateDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ShowUpdatePluginAction extends AbstractAFWAction
{
	private static final long serialVersionUID = -2563705836716451426L;
	private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);


	public ShowUpdatePluginAction()
	{
		super(translationCore.translate("Install plug-in"));
		setTooltip(translationCore.translate("Install a new plug-in"));
		Icon icon = ImageLoader.getImageIcon("/images/general/add_plugin.png", 25, 25);
		setIcon(icon);
	}


	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// A fresh dialog is created on every call, so nothing from an earlier showing carries
		// over.
		PluginUpdateDialog dlg = new PluginUpdateDialog();
		dlg.setVisible(true);
	}

}
