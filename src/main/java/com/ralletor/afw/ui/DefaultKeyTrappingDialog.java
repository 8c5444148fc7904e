package com.ralletor.afw.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that traps key strokes and forwards them to actions: Escape closes the dialog (or
 * presses the escape button, when one is set), and every <code>KeyTrappingAction</code> added with
 * <code>addKeyTrap</code> runs when its key stroke is pressed anywhere in the dialog. Closing the
 * window with its close button is handled like Escape.
 */
public class DefaultKeyTrappingDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/** the button that Escape presses; null closes the dialog instead */
	private JButton escapeButton;

	/** false if Escape (and the close button of the window) must not close the dialog */
	private boolean escapeEnabled = true;

	public DefaultKeyTrappingDialog(Dialog owner)
	{
		super(owner);
		initKeyTraps();
	}

	public DefaultKeyTrappingDialog(Frame owner)
	{
		super(owner);
		initKeyTraps();
	}

	public DefaultKeyTrappingDialog(Dialog owner, String title)
	{
		super(owner, title);
		initKeyTraps();
	}

	public DefaultKeyTrappingDialog(Frame owner, String title)
	{
		super(owner, title);
		initKeyTraps();
	}

	public DefaultKeyTrappingDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		initKeyTraps();
	}

	/**
	 * Binds Escape and the close button of the window to <code>onEscape</code>.
	 */
	private void initKeyTraps()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				onEscape();
			}
		});

		bind(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				onEscape();
			}
		});
	}

	/**
	 * Escape presses the escape button if one is set, otherwise it closes the dialog. Nothing
	 * happens while Escape is disabled.
	 */
	private void onEscape()
	{
		if (!escapeEnabled)
			return;

		if (escapeButton != null)
			escapeButton.doClick();
		else
			closeDlg();
	}

	/**
	 * Binds the key stroke to the action for the whole dialog.
	 */
	private void bind(KeyStroke ks, Action a)
	{
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, a);
		getRootPane().getActionMap().put(a, a);
	}

	/**
	 * Runs the action whenever its key stroke is pressed in this dialog.
	 */
	public void addKeyTrap(KeyTrappingAction a)
	{
		bind((KeyStroke) a.getValue(Action.ACCELERATOR_KEY), a);
	}

	/**
	 * Sets the button that Escape presses; null makes Escape close the dialog.
	 */
	public void setEscapeButton(JButton b)
	{
		this.escapeButton = b;
	}

	/**
	 * @param enabled false if Escape and the close button of the window must not close the dialog
	 */
	public void setEscapeEnabled(boolean enabled)
	{
		this.escapeEnabled = enabled;
	}

	/**
	 * Hides the dialog (a modal dialog returns to its caller) and releases its window resources;
	 * it can be shown again with <code>setVisible(true)</code>.
	 */
	public void closeDlg()
	{
		setVisible(false);
		dispose();
	}
}
