package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;

import java.awt.Component;

import javax.swing.JToolBar;

/**
 * The tool bar of the main window (it does not float); modules add their buttons to it, and
 * <code>onTranslate</code> is passed on to its multilingual components.
 */
public class MultiLingualToolBar extends JToolBar implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	public MultiLingualToolBar()
	{
		super();
		setFloatable(false);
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
