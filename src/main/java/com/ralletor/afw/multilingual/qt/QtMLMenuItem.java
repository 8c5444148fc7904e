package com.ralletor.afw.multilingual.qt;

import com.ralletor.afw.multilingual.MultiLingual;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A menu item for a {@link QtMLAction}; the item follows the texts of its action, and
 * <code>onTranslate</code> lets a multilingual action translate them again.
 */
public class QtMLMenuItem extends JMenuItem implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	public QtMLMenuItem(Action a)
	{
		super(a);
	}

	public void onTranslate()
	{
		if (getAction() instanceof MultiLingual)
			((MultiLingual) getAction()).onTranslate();
	}
}
