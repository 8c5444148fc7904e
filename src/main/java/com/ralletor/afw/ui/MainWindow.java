package com.ralletor.afw.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 * The main window of the application: a menu bar with the File menu, the module menus and the
 * Help menu, the tool bar at the top, the module desktop in the centre and the status bar at the
 * bottom. Closing the window asks the framework to shut the application down.
 */
public class MainWindow extends JFrame
{
	private static final long serialVersionUID = 1L;

	private final MultiLingualMenu fileMenu = new MultiLingualMenu("File");
	private final MultiLingualMenu helpMenu = new MultiLingualMenu("Help");

	/** the last entry of the File menu; items added to the File menu go above it */
	private final JMenuItem exitItem = new JMenuItem(Translator.tr_nc("Exit"));

	private final MultiLingualToolBar toolBar = new MultiLingualToolBar();

	private JComponent desktop;
	private MultiLingualStatusBar statusBar;

	public MainWindow(String title)
	{
		super(title);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				Framework.getInstance().shutdown(false);
			}
		});

		exitItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Framework.getInstance().shutdown(false);
			}
		});
		fileMenu.add(exitItem);

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Sets the icon of the window.
	 */
	public void setIconImage(ImageIcon icon)
	{
		setIconImage(icon != null ? icon.getImage() : null);
	}

	/**
	 * Puts the desktop of the active module in the centre of the window, replacing the previous one.
	 */
	public void setDesktop(JComponent c)
	{
		if (desktop != null)
			getContentPane().remove(desktop);
		desktop = c;
		if (c != null)
			getContentPane().add(c, BorderLayout.CENTER);
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	/**
	 * @return the tool bar at the top of the window
	 */
	public MultiLingualToolBar getToolBar()
	{
		return toolBar;
	}

	/**
	 * Puts the status bar at the bottom of the window, replacing the previous one.
	 */
	public void setStatusBar(MultiLingualStatusBar bar)
	{
		if (statusBar != null)
			getContentPane().remove(statusBar);
		statusBar = bar;
		if (bar != null)
			getContentPane().add(bar, BorderLayout.SOUTH);
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	/**
	 * @return the status bar, or null while none is set
	 */
	public MultiLingualStatusBar getStatusBar()
	{
		return statusBar;
	}

	/**
	 * Adds a module menu to the menu bar, after the module menus already added and before Help.
	 */
	public void addMenu(JMenu menu)
	{
		JMenuBar menuBar = getJMenuBar();
		menuBar.add(menu, menuBar.getComponentIndex(helpMenu));
		menuBar.revalidate();
	}

	/**
	 * Adds an item (or a sub menu) to the File menu, above Exit.
	 */
	public void addItemToFileMenu(JMenuItem item)
	{
		fileMenu.insert(item, fileMenu.getItemCount() - 1);
	}

	/**
	 * Adds an item for the action to the File menu, above Exit.
	 */
	public void addItemToFileMenu(Action a)
	{
		addItemToFileMenu(new MultiLingualMenuItem(a));
	}

	/**
	 * Adds a separator to the File menu, above Exit.
	 */
	public void addSeparatorToFileMenu()
	{
		fileMenu.insertSeparator(fileMenu.getItemCount() - 1);
	}

	/**
	 * Adds an item (or a sub menu) at the end of the Help menu.
	 */
	public void addItemToHelpMenu(JMenuItem item)
	{
		helpMenu.add(item);
	}

	/**
	 * Adds an item for the action at the end of the Help menu.
	 */
	public void addItemToHelpMenu(Action a)
	{
		addItemToHelpMenu(new MultiLingualMenuItem(a));
	}

	/**
	 * Adds a separator at the end of the Help menu.
	 */
	public void addSeparatorToHelpMenu()
	{
		helpMenu.addSeparator();
	}

	/**
	 * Centres the window on this main window (on the screen while this window is not shown).
	 */
	public void center(Window w)
	{
		w.setLocationRelativeTo(this);
	}

	/**
	 * Places the window next to this main window, on the side given by a
	 * <code>SwingConstants</code> value (TOP, LEFT, BOTTOM or RIGHT), top or left aligned with it and
	 * <code>gap</code> pixels away. The window is kept on the screen of this main window, so it
	 * overlaps this window's edge when there is no room beside it.
	 *
	 * @param w the window to place (already packed or sized)
	 * @param side TOP (1), LEFT (2), BOTTOM (3) or RIGHT (4)
	 * @param gap the distance between the two windows in pixels
	 */
	public void attachWindow(Window w, int side, int gap)
	{
		Rectangle main = getBounds();
		int x = main.x;
		int y = main.y;

		switch (side)
		{
			case SwingConstants.TOP:
				y = main.y - w.getHeight() - gap;
				break;
			case SwingConstants.LEFT:
				x = main.x - w.getWidth() - gap;
				break;
			case SwingConstants.BOTTOM:
				y = main.y + main.height + gap;
				break;
			default: // RIGHT
				x = main.x + main.width + gap;
				break;
		}

		Rectangle screen = getGraphicsConfiguration().getBounds();
		x = Math.max(screen.x, Math.min(x, screen.x + screen.width - w.getWidth()));
		y = Math.max(screen.y, Math.min(y, screen.y + screen.height - w.getHeight()));
		w.setLocation(x, y);
	}
}
