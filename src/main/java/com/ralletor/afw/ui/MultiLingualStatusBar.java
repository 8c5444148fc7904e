package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The status bar at the bottom of the main window. A subclass builds the message area in
 * <code>createTextArea</code> (called from this constructor, before the subclass's own field
 * initializers run) and shows each new status message in <code>onStatusUpdated</code>.
 */
public abstract class MultiLingualStatusBar extends JPanel implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	/**
	 * The level of a status message, with the colours it is shown in.
	 */
	public static enum Status
	{
		INFO(SystemColor.controlText, SystemColor.control),
		WARNING(new Color(150, 90, 0), new Color(255, 250, 205)),
		ERROR(new Color(190, 0, 0), new Color(255, 228, 225));

		private final Color foreground;
		private final Color background;

		private Status(Color foreground, Color background)
		{
			this.foreground = foreground;
			this.background = background;
		}

		public Color getForeground()
		{
			return foreground;
		}

		public Color getBackground()
		{
			return background;
		}
	}

	public MultiLingualStatusBar()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(createTextArea(), BorderLayout.CENTER);
	}

	/**
	 * Creates the message area, placed in the centre of the bar. Called from the constructor.
	 */
	protected abstract JPanel createTextArea();

	/**
	 * Shows a new status message.
	 *
	 * @param s the status level
	 * @param msg the message, a translation key
	 */
	protected abstract void onStatusUpdated(Status s, String msg);

	public void onTranslate()
	{
	}
}
