package com.ralletor.baseapp.util;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntSupplier;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A dialog with a bar of standard buttons, chosen by a mask of button ids: 1 OK, 2 Yes, 4 No,
 * 8 Cancel, 16 Close (e.g. 9 = OK + Cancel, 0 = no buttons). Each button carries its id as name
 * and action command.
 * <p>
 * A pressed button calls {@link #onButtonPressed(int)} with its id. Enter calls it with the default
 * button id and Escape, or closing the window, with the escape button id; a disabled button
 * ignores its key. Only when no such id is set do Enter and Escape reach {@link #onKeyPressed(int)}.
 * The button bar sits SOUTH in the content pane, so subclasses use the other places.
 */
public abstract class CustomizableButtonDialog extends JDialog
{
	private static final long serialVersionUID = 5046719310815530637L;

	/** the button ids in bar order */
	private static final int[] BUTTON_IDS = { 1, 2, 4, 8, 16 };

	/** the keys of the button texts, in the order of BUTTON_IDS */
	private static final String[] BUTTON_TEXTS = { "OK", "Yes", "No", "Cancel", "Close" };

	/** classpath folder of the help pages set with setHelpPage */
	private static final String HELP_FOLDER = "/help/";

	private final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	/** the buttons of the current mask, by id */
	private final Map<Integer, JButton> buttons = new LinkedHashMap<Integer, JButton>();

	/** 0 means none */
	private int defaultButtonID;

	/** 0 means none */
	private int escapeButtonID;

	/** shown left of the standard buttons while a help page is set */
	private JButton helpButton;

	public CustomizableButtonDialog()
	{
		super();
		init();
	}

	public CustomizableButtonDialog(Dialog owner)
	{
		super(owner);
		init();
	}

	public CustomizableButtonDialog(Frame owner)
	{
		super(owner);
		init();
	}

	public CustomizableButtonDialog(String title)
	{
		super((Frame) null, title);
		init();
	}

	public CustomizableButtonDialog(Dialog owner, String title)
	{
		super(owner, title);
		init();
	}

	public CustomizableButtonDialog(Frame owner, String title)
	{
		super(owner, title);
		init();
	}

	public CustomizableButtonDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init();
	}

	public CustomizableButtonDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init();
	}

	/**
	 * For the dialogs of this package, whose owner may be any window (or null).
	 */
	CustomizableButtonDialog(Window owner, String title, boolean modal)
	{
		super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		init();
	}

	/**
	 * Adds the (empty) button bar and routes Enter, Escape and the window's close box.
	 */
	private void init()
	{
		getContentPane().add(buttonBar, BorderLayout.SOUTH);
		buttonBar.setVisible(false);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				escapePressed();
			}
		});

		bindKey(KeyEvent.VK_ENTER, "dialog.enter", new Runnable()
		{
			public void run()
			{
				enterPressed();
			}
		});
		bindKey(KeyEvent.VK_ESCAPE, "dialog.escape", new Runnable()
		{
			public void run()
			{
				escapePressed();
			}
		});
	}

	private void bindKey(int keyCode, String name, final Runnable r)
	{
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), name);
		getRootPane().getActionMap().put(name, new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				r.run();
			}
		});
	}

	private void enterPressed()
	{
		if (defaultButtonID == 0)
			onKeyPressed(KeyEvent.VK_ENTER);
		else if (isUsable(defaultButtonID))
			onButtonPressed(defaultButtonID);
	}

	private void escapePressed()
	{
		if (escapeButtonID == 0)
			onKeyPressed(KeyEvent.VK_ESCAPE);
		else if (isUsable(escapeButtonID))
			onButtonPressed(escapeButtonID);
	}

	/**
	 * An id without a button in the bar may be used by its key; a disabled button may not.
	 */
	private boolean isUsable(int id)
	{
		JButton b = buttons.get(id);
		return b == null || b.isEnabled();
	}

	/**
	 * Replaces the button bar by the buttons of <code>mask</code> (OR-ed ids); 0 removes all.
	 * The buttons start enabled.
	 */
	public void setButtons(int mask)
	{
		buttons.clear();
		buttonBar.removeAll();
		if (helpButton != null)
			buttonBar.add(helpButton);
		for (int i = 0; i < BUTTON_IDS.length; i++)
		{
			final int id = BUTTON_IDS[i];
			if ((mask & id) == 0)
				continue;
			JButton b = new JButton(Translator.tr_nc(BUTTON_TEXTS[i]));
			b.setName(Integer.toString(id));
			b.setActionCommand(Integer.toString(id));
			b.addActionListener(e -> onButtonPressed(id));
			buttons.put(id, b);
			buttonBar.add(b);
		}
		buttonBar.setVisible(buttonBar.getComponentCount() > 0);
		getRootPane().setDefaultButton(buttons.get(defaultButtonID));
		buttonBar.revalidate();
		buttonBar.repaint();
	}

	/**
	 * The id that Enter presses.
	 */
	public void setDefaultButtonID(int id)
	{
		defaultButtonID = id;
		getRootPane().setDefaultButton(buttons.get(id));
	}

	/**
	 * The id that Escape and the window's close box press.
	 */
	public void setEscapeButtonID(int id)
	{
		escapeButtonID = id;
	}

	public void setButtonEnabled(int id, boolean enabled)
	{
		JButton b = buttons.get(id);
		if (b != null)
			b.setEnabled(enabled);
	}

	public void setAllButtonsEnabled(boolean enabled)
	{
		for (JButton b : buttons.values())
			b.setEnabled(enabled);
	}

	/**
	 * Packs the dialog to at least <code>d</code>, which becomes its minimum size (one resize,
	 * so the window system gets a single size for the new window).
	 */
	public void packTo(Dimension d)
	{
		setMinimumSize(d);
		pack();
	}

	/**
	 * Hides and disposes of the dialog. From another thread this is done later on the event thread,
	 * so the caller never waits.
	 */
	public void closeDialog()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			hideAndDispose();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					hideAndDispose();
				}
			});
		}
	}

	private void hideAndDispose()
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Same as {@link #closeDialog()}.
	 */
	public void closeDlg()
	{
		closeDialog();
	}

	/**
	 * Sets the help page, a path below the classpath folder /help/ (e.g.
	 * "core/newconfigurationdialog.html"). When the page exists, a Help button and F1 show it; a
	 * missing page is logged and offers no help.
	 */
	public void setHelpPage(String relPath)
	{
		final URL page = relPath == null ? null : CustomizableButtonDialog.class.getResource(HELP_FOLDER + relPath);
		if (page == null)
		{
			getLogger().debug("No help page " + HELP_FOLDER + relPath);
			return;
		}
		Runnable showHelp = new Runnable()
		{
			public void run()
			{
				showHelpPage(page);
			}
		};
		helpButton = new JButton(Translator.tr_nc("Help"));
		helpButton.addActionListener(e -> showHelp.run());
		bindKey(KeyEvent.VK_F1, "dialog.help", showHelp);
		buttonBar.add(helpButton, 0);
		buttonBar.setVisible(true);
	}

	private void showHelpPage(URL page)
	{
		try
		{
			JEditorPane pane = new JEditorPane(page);
			pane.setEditable(false);
			JDialog dlg = new JDialog(this, Translator.tr_nc("Help"), false);
			dlg.getContentPane().add(new JScrollPane(pane));
			dlg.setSize(500, 400);
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
		}
		catch (Exception e)
		{
			getLogger().error("Cannot show help page " + page, e);
		}
	}

	protected Logger getLogger()
	{
		return Logger.getInstanceFor(getClass());
	}

	/**
	 * Runs <code>task</code> on the event thread and waits for its result.
	 */
	static int callOnEventThread(final IntSupplier task)
	{
		if (SwingUtilities.isEventDispatchThread())
			return task.getAsInt();
		final int[] result = new int[1];
		try
		{
			SwingUtilities.invokeAndWait(() -> result[0] = task.getAsInt());
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e)
		{
			Logger.getInstanceFor(CustomizableButtonDialog.class).error("Dialog failed", e.getCause());
		}
		return result[0];
	}

	/**
	 * @param buttonId the id of the pressed button (or of the default/escape button for Enter/Escape)
	 */
	protected abstract void onButtonPressed(int buttonId);

	/**
	 * @param keyCode VK_ENTER or VK_ESCAPE, when no default or escape button id is set
	 */
	protected abstract void onKeyPressed(int keyCode);
}
