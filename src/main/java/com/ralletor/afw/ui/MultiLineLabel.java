package com.ralletor.afw.ui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only text area that looks like a label and wraps its text at word boundaries.
 */
public class MultiLineLabel extends JTextArea
{
	private static final long serialVersionUID = 1L;

	public MultiLineLabel()
	{
		this(null, 0, 0);
	}

	/**
	 * @param text the initial text, or null
	 * @param rows the number of rows (0 for no preference)
	 * @param cols the number of columns (0 for no preference)
	 */
	protected MultiLineLabel(String text, int rows, int cols)
	{
		super(text, rows, cols);
		setEditable(false);
		setFocusable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(false);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}
}
