package com.ralletor.baseapp.properties;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * The application's Preferences dialog: one tab for each registered {@link PropertiesTabPane} class,
 * created when the dialog first shows. Every show refreshes the tabs; Apply and OK apply them, and
 * Cancel closes the dialog without applying.
 */
public class PropertiesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getInstanceFor(PropertiesDialog.class);

	private static PropertiesDialog instance;

	private final List<Class<? extends PropertiesTabPane>> tabClasses = new ArrayList<Class<? extends PropertiesTabPane>>();
	/** The classes tried so far, created or not. */
	private final Set<Class<? extends PropertiesTabPane>> created = new HashSet<Class<? extends PropertiesTabPane>>();
	/** The tabs in the order of the tabbed pane. */
	private final List<PropertiesTabPane> tabs = new ArrayList<PropertiesTabPane>();
	private final JTabbedPane tabbedPane = new JTabbedPane();

	private PropertiesDialog(Frame owner) {
		super(owner, Translator.tr_nc("Preferences"), true);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		JButton ok = new JButton(new AbstractAction(Translator.tr_nc("OK")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if(applyTabs(true))
					setVisible(false);
			}
		});
		JButton apply = new JButton(new AbstractAction(Translator.tr_nc("Apply")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				applyTabs(false);
			}
		});
		AbstractAction cancelAction = new AbstractAction(Translator.tr_nc("Cancel")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(new JButton(cancelAction));
		getContentPane().add(buttons, BorderLayout.SOUTH);

		getRootPane().setDefaultButton(ok);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getRootPane().getActionMap().put("cancel", cancelAction);
	}

	/**
	 * @return the dialog, owned by the main window
	 */
	public static synchronized PropertiesDialog getInstance() {
		if(instance == null)
			instance = new PropertiesDialog(Framework.getParentFrame());
		return instance;
	}

	/**
	 * Adds a tab; the class is created through its public no-argument constructor when the dialog shows.
	 */
	public void registerTab(Class<? extends PropertiesTabPane> tabClass) {
		if(!tabClasses.contains(tabClass))
			tabClasses.add(tabClass);
	}

	/**
	 * Showing creates the tabs not created yet and refreshes every tab.
	 */
	@Override
	public void setVisible(boolean b) {
		if(b) {
			createTabs();
			for(PropertiesTabPane tab : tabs)
				tab.refreshUI();
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}

	private void createTabs() {
		for(Class<? extends PropertiesTabPane> c : tabClasses) {
			if(!created.add(c))
				continue;
			try {
				PropertiesTabPane tab = c.getConstructor().newInstance();
				tabbedPane.addTab(tab.getTitle(), null, wrap(tab), tab.getTooltip());
				tabs.add(tab);
			} catch (Exception e) {
				logger.error("Cannot create the preferences tab " + c.getName() + ".", e);
			}
		}
	}

	/**
	 * @return the tab, under a header with its icon, title and subtitle if it wants one
	 */
	private JComponent wrap(PropertiesTabPane tab) {
		if(!tab.showHeaderPanel())
			return tab;
		JPanel header = new JPanel(new BorderLayout(10, 5));
		header.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		if(tab.getIconPath() != null)
			header.add(new JLabel(ImageLoader.getImageIcon(tab.getIconPath())), BorderLayout.WEST);
		JLabel title = new JLabel(tab.getTitle());
		title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 2f));
		header.add(title, BorderLayout.NORTH);
		if(tab.getSubtitle() != null) {
			// HTML with a fixed width wraps the text
			String text = tab.getSubtitle().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			header.add(new JLabel("<html><body style='width:360px'>" + text + "</body></html>"), BorderLayout.CENTER);
		}
		JPanel p = new JPanel(new BorderLayout());
		p.add(header, BorderLayout.NORTH);
		p.add(tab, BorderLayout.CENTER);
		return p;
	}

	/**
	 * Applies every tab; on the first failure that tab is selected and its message shown.
	 *
	 * @return <code>true</code> when every tab applied
	 */
	private boolean applyTabs(boolean ok) {
		for(int i = 0; i < tabs.size(); i++) {
			PropertiesTabPane tab = tabs.get(i);
			try {
				tab.apply(ok);
			} catch (Exception e) {
				logger.error("Failed to apply the preferences tab " + tab.getClass().getName() + ".", e);
				tabbedPane.setSelectedIndex(i);
				String message = e.getMessage() != null ? e.getMessage() : e.toString();
				MessageDialog.showErrorDialog(Translator.tr_nc(message), this, e);
				return false;
			}
		}
		return true;
	}
}
