package com.ralletor.baseapp;

import com.ralletor.afw.multilingual.MultiLingual;

import javax.swing.JPanel;

/**
 * The panel a module shows in the centre of the main window. A desktop created while its module
 * loads (onLoad) becomes that module's desktop; {@link BaseApplication} puts it into the main window
 * and calls onShow once the window is visible, and onClose when the application exits.
 */
public abstract class BaseApplicationDesktop extends JPanel implements MultiLingual {

	private static final long serialVersionUID = 1L;

	private final String id;

	/**
	 * @param id the id of the desktop, e.g. its class name
	 */
	protected BaseApplicationDesktop(String id) {
		this.id = id;
		BaseApplication.desktopCreated(this);
	}

	public String getID() {
		return id;
	}

	/**
	 * Called each time the desktop has been made visible in the main window.
	 */
	public abstract void onShow();

	/**
	 * Called when the desktop is taken out of view. Nothing to do in the base.
	 */
	public void onHide() {
	}

	/**
	 * Called when the application closes the desktop at exit. Nothing to do in the base.
	 */
	public void onClose() {
	}

	/**
	 * Re-applies translated texts; the base lays the panel out again.
	 */
	public void onTranslate() {
		revalidate();
		repaint();
	}
}
