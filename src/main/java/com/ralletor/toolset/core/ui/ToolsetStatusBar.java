package com.ralletor.toolset.core.ui;

import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.afw.ui.MultiLingualLabel;
import com.ralletor.afw.ui.MultiLingualStatusBar;
import com.ralletor.afw.ui.statusbar.ProgressStatusbar;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * This is the main status bar message for the application
 */
public class ToolsetStatusBar extends ProgressStatusbar
{	
	/**
	 * long serialVersionUID
	 */
	private static final long serialVersionUID = 6681186315838740647L;

	/** 
	 * TextArea in MultiLingualStatusBar 
	 */
	private JPanel textArea;
	
	
	/** 
	 * this is the progress panel part at the right side of the toolbar 
	 */
	private JPanel progressPanel;		
	
	
	/** 
	 * The label that shows the name of the current task
	 */
	private JLabel progressLabel;
	
	/** 
	 * This is internal, which is why we access it as is!!
	 */
	private JProgressBar progressBar = getJProgressBar();

	/**
	 * The text label
	 */
	private MultiLingualLabel textLabel;

	
	private boolean showProgress;

	/**
	 * The timer that hides the progress after the current task, null while a task runs
	 */
	private volatile Thread invisibleTimer;

	/**
	 * Divisor that brings long progress values into the int range of the bar
	 */
	private long progressScale = 1L;

	
	public void setProgressVisible(boolean b)
	{
		// The flag changes at once, so isProgressVisible reports the request before the rebuild
		// runs.
		this.showProgress = b;
		// The Thread is only used as a Runnable: invokeLater calls run() on the event thread and
		// no thread is started.
		SwingUtilities.invokeLater(new Thread()
		{
			@Override
			public void run ()
			{
				rebuildUI();
			}
		});
	}
	
	public boolean isProgressVisible()
	{
		return this.showProgress;
	}

	public void resetProgress()
	{
		this.progressBar.setValue(0);
		// Value and maximum both go to 0, leaving an empty range.
		this.progressBar.setMaximum(0);
	}
	
	/**
	 * Initiates the progress bar when a certain task is started
	 * 
	 * @param init the initial value
	 * @param max the maximum 
	 * @param msg the message to show together with the progress
	 */
	public void initProgress(int init, int max, String msg)
	{
		invisibleTimer = null;
		setProgressVisible(true);
		progressBar.setIndeterminate(false);
		progressBar.setMaximum(max);
		updateProgress(init, msg);
	}

	public void initIndeterminateProgress(String msg)
	{
		invisibleTimer = null;
		setProgressVisible(true);
		progressBar.setIndeterminate(true);
		updateProgress(0, msg);
	}
	

	/**
	 * updates the progress bar
	 *  
	 * @param value the new value
	 * @param msg the message to show together with the progress
	 */
	public void updateProgress(int value, String msg)
	{
		// A null message keeps the previous label and tooltip. Only the tooltip text is translated
		// here.
		if (msg != null)
		{
			progressBar.setToolTipText(MultiLingualManager.translate(msg));
			progressLabel.setText(msg);
		}
		
		// The value is ignored in indeterminate mode, so the 0 from initIndeterminateProgress has
		// no effect.
		if (!progressBar.isIndeterminate())
		    progressBar.setValue(value);	
		repaint();
	}
	
	public void finishProgress(String msg)
	{
		finishProgress(msg, 2000L);
	}
	
	/**
	 * Finishes the progress bar when a certain task is done
	 * 
	 * @param msg the final message
	 * @param invisbleTimeout the timeout to hide the progress (0 or less hides it immediately) 
	 */
	public void finishProgress(String msg, final long invisbleTimeout)
	{
		progressBar.setIndeterminate(false);
		// Leaves indeterminate mode first so the bar shows full at its maximum.
		updateProgress(progressBar.getMaximum(), msg);
		
		if (invisbleTimeout > 0)
		{
			// Keeps the panel shown during the wait. A separate thread sleeps so the caller is not
			// blocked.
			setProgressVisible(true);
			final long to = invisbleTimeout;

			Thread t = new Thread("Progress Invisible Timer")
			{
				@Override
				public void run()
				{
					try
					{
						// An interruption ends the wait early, and the panel is hidden at once.
						Thread.sleep(to);
					}
					catch (Exception e)
					{
					}
					if (invisibleTimer == this)
						setProgressVisible(false);
				}

			};
			invisibleTimer = t;
			t.start();
		}
		else
		{
			setProgressVisible(false);
		}
	}

	
	/**
	 * Rebuilds the UI of this panel
	 */
	private void rebuildUI()
	{
		// Rebuilt from scratch each time, so the progress panel sits at EAST only while shown.
		textArea.removeAll();
		textArea.add(textLabel, BorderLayout.CENTER);
		
		if (showProgress)
		{
			textArea.add(progressPanel, BorderLayout.EAST);
		}
		else
		{
			progressBar.setMinimum(0);
			progressBar.setValue(0);
			progressLabel.setText("");
		}		
		progressLabel.setVisible(showProgress);
		progressPanel.setVisible(showProgress);

		updateUI();
	}
	
	
	/**
	 * The fields set here have no initializers. If this runs during the superclass constructor,
	 * adding one would overwrite these values afterwards.
	 */
	protected JPanel createTextArea()
	{
		textArea = new JPanel(new BorderLayout());

		textLabel = new MultiLingualLabel();
		
		progressPanel = new JPanel();

		progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.X_AXIS));
		
		progressPanel.add(new JSeparator());		
		progressPanel.add(progressLabel = new MultiLingualLabel());	
		
		progressPanel.add(Box.createHorizontalStrut(10));

		return textArea;
	}
	

	protected void onStatusUpdated(MultiLingualStatusBar.Status s, String msg)
	{
		textLabel.setBackground(s.getBackground());
		textLabel.setForeground(s.getForeground());
		textLabel.setText(msg);
		textLabel.onTranslate();
	}
	
	public void onProgressStarted(long initValue, long maxValue, String msg)
	{
		// Long values are divided by a scale so that they stay within the int range of the bar.
		progressScale = Math.max(1L, maxValue / Integer.MAX_VALUE + 1);
		initProgress((int)(initValue / progressScale), (int)(maxValue / progressScale), msg);
	}

	public void onProgressUpdated(long currentValue, String msg)
	{
		updateProgress((int)(currentValue / progressScale), msg);
	}
	
	public void onProgressFinished(Exception error)
	{
		// The error is not shown. resetProgress runs right away, so the full bar is cleared while
		// the panel stays visible until the 2000 ms timer hides it.
		finishProgress(null);
		resetProgress();
	}
}
