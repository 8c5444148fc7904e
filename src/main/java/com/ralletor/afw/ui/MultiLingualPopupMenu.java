package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * A popup menu that passes <code>onTranslate</code> on to its multilingual entries.
 */
public class MultiLingualPopupMenu extends JPopupMenu implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	public MultiLingualPopupMenu()
	{
		super();
	}

	public void onTranslate()
	{
		for (Component c : getComponents())
		{
			if (c instanceof MultiLingual)
				((MultiLingual) c).onTranslate();
		}
	}
}
