package com.ralletor.util.ui;

import java.awt.Component;
import java.awt.Window;

/**
 * Swing helpers.
 */
public class UIUtils
{
	/**
	 * Centres a window on the screen. Call it after the window has its size (e.g. after pack).
	 */
	public static void center(Window w)
	{
		w.setLocationRelativeTo(null);
	}

	/**
	 * Centres a window over a component; on the screen when parent is null or not shown.
	 */
	public static void center(Window w, Component parent)
	{
		if (parent != null && parent.isShowing())
		{
			w.setLocationRelativeTo(parent);
		}
		else
		{
			w.setLocationRelativeTo(null);
		}
	}
}
