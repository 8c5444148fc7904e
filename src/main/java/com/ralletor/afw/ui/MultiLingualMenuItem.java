package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A menu item built from an action; the action supplies the (translated) text, icon and
 * accelerator, and <code>onTranslate</code> lets a multilingual action translate its texts again.
 */
public class MultiLingualMenuItem extends JMenuItem implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	public MultiLingualMenuItem(Action a)
	{
		super(a);
	}

	public void onTranslate()
	{
		// The item follows the NAME and SHORT_DESCRIPTION changes of its action.
		if (getAction() instanceof MultiLingual)
			((MultiLingual) getAction()).onTranslate();
	}
}
