package com.ralletor.afw.ui.statusbar;

import com.ralletor.afw.ui.MultiLingualStatusBar;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;

/**
 * A status bar with a progress bar at its right end, next to the message area. Subclasses drive
 * the bar (value, maximum, indeterminate mode) through <code>getJProgressBar</code>.
 */
public abstract class ProgressStatusbar extends MultiLingualStatusBar
{
	private static final long serialVersionUID = 1L;

	/** created before the constructor body runs, so subclass field initializers can fetch it */
	private final JProgressBar progressBar = new JProgressBar();

	public ProgressStatusbar()
	{
		super();
		progressBar.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 4, 0, 0), progressBar.getBorder()));
		add(progressBar, BorderLayout.EAST);
	}

	/**
	 * @return the progress bar shown by this status bar
	 */
	protected JProgressBar getJProgressBar()
	{
		return progressBar;
	}

	/**
	 * Lays out and repaints the bar after its content changed.
	 */
	public void refresh()
	{
		revalidate();
		repaint();
	}
}
