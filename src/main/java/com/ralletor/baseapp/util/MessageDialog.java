package com.ralletor.baseapp.util;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Modal error, warning, information and confirm dialogs. The static show methods wait for the
 * user (on the event thread, also when called from another thread); the create methods return
 * the dialog for the caller to show with <code>setVisible(true)</code>, after which
 * {@link #getButtonPressed()} tells the id of the button pressed (1 OK, 2 Yes, 4 No, 8 Cancel,
 * 16 Close). Escape and the window's close box press the escape button.
 */
public class MessageDialog extends CustomizableButtonDialog
{
	private static final long serialVersionUID = 2290919474930393171L;

	/** the minimum size of every message dialog; null for none */
	private static Dimension minimumDimension;

	/** at most this many causes are listed */
	private static final int MAX_CAUSES = 10;

	/** 0 until a button is pressed */
	private int buttonPressed;

	/**
	 * @param parent the component to show the dialog over, or null for the main window
	 * @param mask the buttons; the default button is the first of OK, Yes, Close, Cancel, No and
	 *            the escape button the first of Cancel, No, Close, OK, Yes that the mask holds
	 */
	private MessageDialog(Component parent, String title, int msgType, String msg, Throwable cause, int mask)
	{
		super(ownerOf(parent), title, true);
		MessagePanel mp = new MessagePanel(msgType);
		mp.setMessage(msg);
		getContentPane().add(mp, BorderLayout.NORTH);
		String details = describeCauses(msg, cause);
		if (details.length() > 0)
		{
			JTextArea area = new JTextArea(details, Math.min(6, details.split("\n").length), 40);
			area.setEditable(false);
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			JScrollPane sp = new JScrollPane(area);
			sp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10),
					BorderFactory.createTitledBorder(Translator.tr_nc("Details"))));
			getContentPane().add(sp, BorderLayout.CENTER);
		}
		setButtons(mask);
		setDefaultButtonID(firstOf(mask, 1, 2, 16, 8, 4));
		setEscapeButtonID(firstOf(mask, 8, 4, 16, 1, 2));
		if (minimumDimension != null)
			packTo(minimumDimension);
		else
			pack();
		setLocationRelativeTo(parent != null ? parent : getOwner());
	}

	private static Window ownerOf(Component parent)
	{
		if (parent == null)
			return Framework.getParentFrame();
		if (parent instanceof Window)
			return (Window) parent;
		return SwingUtilities.getWindowAncestor(parent);
	}

	private static int firstOf(int mask, int... ids)
	{
		for (int id : ids)
			if ((mask & id) != 0)
				return id;
		return 0;
	}

	/**
	 * One line per throwable of the cause chain (its message, or its class name without one),
	 * leaving out a message equal to the one shown above.
	 */
	private static String describeCauses(String msg, Throwable cause)
	{
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (Throwable t = cause; t != null && n < MAX_CAUSES; t = t.getCause(), n++)
		{
			String text = t.getMessage();
			if (text == null || text.trim().length() == 0)
				text = t.getClass().getSimpleName();
			if (text.equals(msg))
				continue;
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(text);
		}
		return sb.toString();
	}

	/**
	 * Sets the minimum size of all message dialogs made from now on.
	 */
	public static void setMinimumDimension(Dimension d)
	{
		minimumDimension = d;
	}

	/**
	 * A Yes/No question over the main window.
	 */
	public static MessageDialog createConfirmDialog(String msg)
	{
		return createConfirmDialog(msg, 6);
	}

	/**
	 * A question over the main window with the buttons of <code>buttonMask</code>.
	 */
	public static MessageDialog createConfirmDialog(String msg, int buttonMask)
	{
		return new MessageDialog(null, Translator.tr_nc("Question"), MessagePanel.QUESTION, msg, null, buttonMask);
	}

	/**
	 * A Yes/No question over <code>parent</code>.
	 */
	public static MessageDialog createConfirmDialog(String msg, Component parent)
	{
		return new MessageDialog(parent, Translator.tr_nc("Question"), MessagePanel.QUESTION, msg, null, 6);
	}

	public static MessageDialog createWarningDialog(String msg, Component parent)
	{
		return new MessageDialog(parent, Translator.tr_nc("Warning"), MessagePanel.WARNING, msg, null, 1);
	}

	/**
	 * Shows an error over the main window.
	 * 
	 * @param t the cause, shown below the message; may be null. A {@link ShowableException} gives
	 *            its title.
	 */
	public static void showErrorDialog(String msg, Throwable t)
	{
		showErrorDialog(msg, null, t);
	}

	/**
	 * Shows an error over <code>parent</code> (null for the main window).
	 * 
	 * @param t the cause, shown below the message; may be null
	 */
	public static void showErrorDialog(final String msg, final Component parent, final Throwable t)
	{
		showModal(() -> {
			String title = Translator.tr_nc("Error");
			if (t instanceof ShowableException && ((ShowableException) t).getTitle() != null)
				title = ((ShowableException) t).getTitle();
			return new MessageDialog(parent, title, MessagePanel.ERROR, msg, t, 1);
		});
	}

	public static void showWarningDialog(final String msg)
	{
		showModal(() -> createWarningDialog(msg, null));
	}

	public static void showInfoDialog(final String msg, final Component parent)
	{
		showModal(() -> new MessageDialog(parent, Translator.tr_nc("Information"), MessagePanel.INFORMATION, msg, null, 1));
	}

	/**
	 * Asks a Yes/No question over the main window.
	 * 
	 * @return true if Yes was pressed
	 */
	public static boolean showConfirmDialog(String msg)
	{
		return showConfirmDialog(msg, 6) == 2;
	}

	/**
	 * Asks a question over the main window with the buttons of <code>buttonMask</code>.
	 * 
	 * @return the id of the button pressed
	 */
	public static int showConfirmDialog(final String msg, final int buttonMask)
	{
		return showModal(() -> createConfirmDialog(msg, buttonMask));
	}

	/**
	 * Makes and shows a dialog on the event thread and waits until it is closed.
	 */
	private static int showModal(final Supplier<MessageDialog> factory)
	{
		return callOnEventThread(() -> {
			MessageDialog dlg = factory.get();
			dlg.setVisible(true);
			return dlg.getButtonPressed();
		});
	}

	/**
	 * @return the id of the button pressed; 0 if none was
	 */
	public int getButtonPressed()
	{
		return buttonPressed;
	}

	public boolean isYesPressed()
	{
		return buttonPressed == 2;
	}

	@Override
	protected void onButtonPressed(int buttonId)
	{
		buttonPressed = buttonId;
		closeDialog();
	}

	/**
	 * Escape without an escape button closes the dialog with no button pressed.
	 */
	@Override
	protected void onKeyPressed(int keyCode)
	{
		if (keyCode == KeyEvent.VK_ESCAPE)
			closeDialog();
	}
}
