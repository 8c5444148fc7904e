package com.ralletor.afw;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The application singleton: owns the main window and the splash window shown while the modules
 * load, and shuts the application down through the handler the start sets.
 */
public class Framework
{
	private static Framework instance;

	private static MainWindow mainWindow;

	private final Logger logger = Logger.getInstanceFor(Framework.class);

	/** the splash window and its text, touched on the event thread only */
	private JWindow splash;
	private JLabel splashText;

	/** runs the exit path of the application; the argument is the restart flag */
	private volatile Consumer<Boolean> shutdownHandler;

	private Framework()
	{
	}

	public static synchronized Framework getInstance()
	{
		if (instance == null)
			instance = new Framework();
		return instance;
	}

	/**
	 * The main window, created on first use with an empty title (the start sets the title).
	 */
	public static synchronized MainWindow getMainWindow()
	{
		if (mainWindow == null)
			mainWindow = new MainWindow("");
		return mainWindow;
	}

	/**
	 * The owner frame for dialogs: the main window.
	 */
	public static JFrame getParentFrame()
	{
		return getMainWindow();
	}

	public static boolean isRunningOnMacOSX()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac os x");
	}

	/**
	 * Shows a small undecorated window with <code>title</code> and a progress text in the middle
	 * of the screen.
	 */
	public void showSplash(final String title)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (splash != null)
					splash.dispose();
				JLabel titleLabel = new JLabel(title, SwingConstants.CENTER);
				titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 20f));
				splashText = new JLabel(" ", SwingConstants.CENTER);

				JPanel panel = new JPanel(new BorderLayout(0, 20));
				panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
						BorderFactory.createEmptyBorder(30, 30, 20, 30)));
				panel.add(titleLabel, BorderLayout.CENTER);
				panel.add(splashText, BorderLayout.SOUTH);

				splash = new JWindow();
				splash.setContentPane(panel);
				splash.pack();
				splash.setSize(Math.max(splash.getWidth(), 400), splash.getHeight());
				splash.setLocationRelativeTo(null);
				splash.setVisible(true);
			}
		});
	}

	/**
	 * Shows the (translated) text in the splash window, if one is shown.
	 */
	public void updateSplashProgressText(String text)
	{
		final String translated = Translator.tr_nc(text);
		logger.info(translated);
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (splashText != null)
					splashText.setText(translated);
			}
		});
	}

	public void closeSplash()
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (splash != null)
					splash.dispose();
				splash = null;
				splashText = null;
			}
		});
	}

	/**
	 * Sets what {@link #shutdown(boolean)} runs: it gets the restart flag, asks the modules,
	 * saves and exits or restarts.
	 */
	public void setShutdownHandler(Consumer<Boolean> handler)
	{
		shutdownHandler = handler;
	}

	/**
	 * Shuts the application down, or restarts it when <code>restart</code> is <code>true</code>,
	 * through the shutdown handler; without one the program just exits.
	 */
	public void shutdown(boolean restart)
	{
		logger.info(restart ? "Restart requested" : "Shutdown requested");
		Consumer<Boolean> handler = shutdownHandler;
		if (handler != null)
		{
			handler.accept(restart);
		}
		else
		{
			logger.warning("No shutdown handler set, exiting");
			System.exit(0);
		}
	}

	private static void onEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
