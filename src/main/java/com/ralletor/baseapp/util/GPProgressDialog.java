package com.ralletor.baseapp.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A non-modal progress dialog with an information line and a progress bar. Its setters may be
 * called from any thread and never wait: they store the value, which the event thread shows.
 * <p>
 * Started as a thread (<code>new Thread(dlg).start()</code>), it shows itself and watches the
 * event thread every update interval: when the work runs on the event thread, which then cannot
 * paint, the thread shows and paints the dialog itself.
 */
public class GPProgressDialog extends CustomizableButtonDialog implements Runnable
{
	private static final long serialVersionUID = -1190342431573611376L;

	/** the event thread counts as busy when a display update waits longer than this (ms) */
	private static final long BUSY_TIME = 500;

	private final JLabel informationLabel = new JLabel(" ");

	/** the progress bar with its information line */
	final JPanel progressPanel = new JPanel(new BorderLayout(0, 5));

	final JProgressBar progressBar = new JProgressBar(0, 100);

	/** close the dialog when the progress is finished, else offer a Close button then */
	private final boolean closeWhenFinished;

	/** offer a Close button while the work runs (it only closes the dialog) */
	private final boolean canBeClosed;

	private volatile int progress;
	private final Object progressLock = new Object();
	private volatile int maximum = 100;
	private volatile String information = " ";
	private volatile int updateInterval = 100;
	private volatile boolean finished;
	private volatile boolean closed;

	private final AtomicBoolean shown = new AtomicBoolean();

	/** when the pending display update was posted; 0 if none is pending */
	private final AtomicLong updatePostedAt = new AtomicLong();

	/**
	 * @param closeWhenFinished true to close the dialog when the progress is finished
	 */
	public GPProgressDialog(Frame parent, String title, boolean closeWhenFinished)
	{
		this(parent, title, closeWhenFinished, false);
	}

	/**
	 * @param closeWhenFinished true to close the dialog when the progress is finished
	 * @param canBeClosed true to offer a Close button while the work runs
	 */
	public GPProgressDialog(Dialog parent, String title, boolean closeWhenFinished, boolean canBeClosed)
	{
		super(parent, title, false);
		this.closeWhenFinished = closeWhenFinished;
		this.canBeClosed = canBeClosed;
		initUI();
	}

	GPProgressDialog(Frame parent, String title, boolean closeWhenFinished, boolean canBeClosed)
	{
		super(parent, title, false);
		this.closeWhenFinished = closeWhenFinished;
		this.canBeClosed = canBeClosed;
		initUI();
	}

	private void initUI()
	{
		progressBar.setPreferredSize(new Dimension(350, 20));
		progressPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		progressPanel.add(informationLabel, BorderLayout.NORTH);
		progressPanel.add(progressBar, BorderLayout.CENTER);
		getContentPane().add(progressPanel, BorderLayout.CENTER);
		setProgressButtons();
		pack();
	}

	/**
	 * The buttons while the work runs: Close if the dialog can be closed, else none.
	 */
	void setProgressButtons()
	{
		setButtons(canBeClosed ? 16 : 0);
		setDefaultButtonID(0);
		setEscapeButtonID(canBeClosed ? 16 : 0);
	}

	public void setMaximum(int max)
	{
		maximum = max;
		postUpdate();
	}

	public void setProgress(int value)
	{
		progress = value;
		postUpdate();
	}

	public void increaseProgress(int delta)
	{
		synchronized (progressLock)
		{
			progress += delta;
		}
		postUpdate();
	}

	public void updateInformation(String text)
	{
		information = text;
		postUpdate();
	}

	/**
	 * @param ms how often the running thread checks the display
	 */
	public void setUpdateInterval(int ms)
	{
		if (ms > 0)
			updateInterval = ms;
	}

	/**
	 * Fills the bar; then closes the dialog, or offers its Close button.
	 */
	public void progressFinished()
	{
		finished = true;
		progress = maximum;
		postUpdate();
		if (closeWhenFinished)
		{
			closeDialog();
		}
		else
		{
			onEventThread(new Runnable()
			{
				public void run()
				{
					setButtons(16);
					setDefaultButtonID(16);
					setEscapeButtonID(16);
					pack();
				}
			});
		}
	}

	/**
	 * Shows the dialog, then watches the display until the progress is finished or the dialog
	 * closed.
	 */
	public void run()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				showOnce();
			}
		});
		postUpdate();
		while (!closed && !finished)
		{
			try
			{
				Thread.sleep(updateInterval);
			}
			catch (InterruptedException e)
			{
				return;
			}
			long posted = updatePostedAt.get();
			if (posted != 0 && System.currentTimeMillis() - posted > BUSY_TIME)
				paintWhileEventThreadBusy();
		}
	}

	/**
	 * The event thread is busy (usually with the work itself): show and paint from this thread.
	 */
	private void paintWhileEventThreadBusy()
	{
		if (closed)
			return;
		showOnce();
		updateDisplay();
		JRootPane rp = getRootPane();
		if (rp.isShowing())
			rp.paintImmediately(0, 0, rp.getWidth(), rp.getHeight());
	}

	private void showOnce()
	{
		if (!closed && shown.compareAndSet(false, true) && !isVisible())
			setVisible(true);
	}

	/**
	 * Has the event thread show the current values, once for any number of changes.
	 */
	private void postUpdate()
	{
		if (updatePostedAt.compareAndSet(0, System.currentTimeMillis()))
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					updatePostedAt.set(0);
					updateDisplay();
				}
			});
		}
	}

	void updateDisplay()
	{
		progressBar.setMaximum(maximum);
		progressBar.setValue(progress);
		informationLabel.setText(information);
	}

	private static void onEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	@Override
	public void closeDialog()
	{
		closed = true;
		super.closeDialog();
	}

	@Override
	protected void onButtonPressed(int buttonId)
	{
		if (buttonId == 16)
			closeDialog();
	}

	@Override
	protected void onKeyPressed(int keyCode)
	{
	}
}
