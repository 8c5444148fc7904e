package com.ralletor.baseapp.properties;

import javax.swing.JPanel;

/**
 * One tab of the {@link PropertiesDialog}. A subclass needs a public no-argument constructor; the
 * dialog calls refreshUI each time it shows and apply on Apply and OK.
 */
public abstract class PropertiesTabPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private String title;
	private String subtitle;
	private String tooltip;
	private final String iconPath;

	/**
	 * @param title the tab title
	 * @param tooltip the tab tooltip
	 * @param iconResourcePath the class path of the header icon, e.g. "/images/general/logging_pref.gif"
	 */
	public PropertiesTabPane(String title, String tooltip, String iconResourcePath) {
		this.title = title;
		this.tooltip = tooltip;
		this.iconPath = iconResourcePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the text shown under the title in the header, or <code>null</code>
	 */
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Stores the values of the tab.
	 *
	 * @param ok <code>true</code> when the dialog closes (OK), <code>false</code> for Apply
	 * @throws Exception to keep the dialog open; its message is shown to the user
	 */
	public abstract void apply(boolean ok) throws Exception;

	/**
	 * Shows the current values in the tab.
	 */
	public abstract void refreshUI();

	/**
	 * @return <code>true</code> to show the title, subtitle and icon above the tab
	 */
	public abstract boolean showHeaderPanel();
}
