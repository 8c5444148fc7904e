package com.ralletor.baseapp.util;

import com.ralletor.afw.Framework;

import java.awt.BorderLayout;

/**
 * A question over the main window that, once answered Yes, turns into a progress dialog:
 * {@link #waitForButtonPressed()} asks, then <code>new Thread(dlg).start()</code> shows the
 * progress of the work.
 */
public class ConfirmAndProgressDialog extends GPProgressDialog
{
	private static final long serialVersionUID = 5378622566669103390L;

	private final MessagePanel confirmationPanel = new MessagePanel(MessagePanel.QUESTION);

	/** true while the question is shown */
	private boolean confirming;

	private int buttonPressed;

	/**
	 * @param closeWhenFinished true to close the dialog when the progress is finished
	 * @param canBeClosed true to offer a Close button while the work runs
	 */
	public ConfirmAndProgressDialog(String title, boolean closeWhenFinished, boolean canBeClosed)
	{
		super(Framework.getParentFrame(), title, closeWhenFinished, canBeClosed);
		getContentPane().add(confirmationPanel, BorderLayout.NORTH);
		confirmationPanel.setVisible(false);
	}

	/**
	 * @param text the question asked by {@link #waitForButtonPressed()}
	 */
	public void setConfirmationLabel(String text)
	{
		confirmationPanel.setMessage(text);
	}

	/**
	 * Asks the question with Yes and No (modal) and waits for the answer.
	 * 
	 * @return 2 for Yes, 4 for No, Escape or closing the window
	 */
	public int waitForButtonPressed()
	{
		return callOnEventThread(() -> {
			buttonPressed = 0;
			confirming = true;
			confirmationPanel.setVisible(true);
			progressPanel.setVisible(false);
			setButtons(6);
			setDefaultButtonID(2);
			setEscapeButtonID(4);
			setModal(true);
			pack();
			setLocationRelativeTo(getOwner());
			setVisible(true);

			// answered: turn into the progress dialog
			confirming = false;
			setModal(false);
			confirmationPanel.setVisible(false);
			progressPanel.setVisible(true);
			setProgressButtons();
			pack();
			setLocationRelativeTo(getOwner());
			return buttonPressed;
		});
	}

	public void increaseProgress()
	{
		increaseProgress(1);
	}

	/**
	 * Closes the dialog.
	 */
	public void stopDialog()
	{
		closeDialog();
	}

	@Override
	protected void onButtonPressed(int buttonId)
	{
		if (confirming)
		{
			buttonPressed = buttonId;
			setVisible(false);
		}
		else
		{
			super.onButtonPressed(buttonId);
		}
	}
}
