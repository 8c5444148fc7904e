package com.ralletor.baseapp.util;

import com.ralletor.afw.Framework;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

/**
 * A small non-modal pop-up showing a text and a busy bar while some work runs (e.g. connecting
 * a device); the worker closes it with {@link #closeDialog()}. Pop-ups opened together cascade
 * from a shared next position, which {@link #resetNextPosition()} puts back to the start.
 */
public class ProgressPopupDialog extends GPProgressDialog
{
	private static final long serialVersionUID = -6462785669808226740L;

	/** offset of the first pop-up from the main window's (or screen's) top left corner */
	private static final int START_OFFSET = 60;

	/** offset of each pop-up from the one before */
	private static final int CASCADE_STEP = 25;

	/** where the next pop-up goes; null to start again */
	private static Point nextPosition;

	/** where this pop-up goes */
	private final Point position;

	/**
	 * @param title the title
	 * @param label the text shown
	 * @param closeWhenFinished true to close the pop-up when the progress is finished
	 * @param canBeClosed true to offer a Close button
	 */
	public ProgressPopupDialog(String title, String label, boolean closeWhenFinished, boolean canBeClosed)
	{
		super(Framework.getParentFrame(), title, closeWhenFinished, canBeClosed);
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(250, 16));
		updateInformation(label);
		updateDisplay();
		pack();
		position = takeNextPosition(getOwner());
	}

	/**
	 * Moves the pop-up to its cascade position when it is shown (the constructor may run on
	 * another thread than the event thread, which places the new window).
	 */
	@Override
	public void setVisible(boolean b)
	{
		if (b)
			setLocation(position);
		super.setVisible(b);
	}

	/**
	 * The next pop-up opens at the start position again.
	 */
	public static synchronized void resetNextPosition()
	{
		nextPosition = null;
	}

	private static synchronized Point takeNextPosition(Window owner)
	{
		if (nextPosition == null)
		{
			nextPosition = owner != null && owner.isShowing() ? owner.getLocationOnScreen() : new Point();
			nextPosition.translate(START_OFFSET, START_OFFSET);
		}
		Point p = new Point(nextPosition);
		nextPosition.translate(CASCADE_STEP, CASCADE_STEP);
		return p;
	}
}
