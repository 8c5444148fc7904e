package com.ralletor.toolset.core.configgraph;

import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The PropertiesSection gives the possiblity to the user to change graphcell attributes like
 * name, ...
 * Clean up is always done when a new PropertiesPanel is placed.
 */
public class PropertiesSection extends JPanel implements CleanablePanel {

	private static final long serialVersionUID = 1956027491716753828L;

	private boolean showLogo = true;

	//logo's
	private Image barcoEye;
	private Image smallLogo;
	private Image barcoLogo;

	/**
	 * Public Constructor.
	 */
	public PropertiesSection() {
		super();

		this.setLayout(new BorderLayout());
		this.setOpaque(false);
	}



	/**
	 * Sets the PropertiesPanel.
	 *
	 * @param panel The PropertiesPanel
	 */
	public void setPropertiesPanel(final PropertiesPanel panel) {
		this.showLogo = false;
		// The reset must come before the add. cleanUp finds the old panel through getComponents,
		// so it has to run before removeAll.
		this.reset();
		// This add overload bypasses the add(Component) override, which rejects PropertiesPanel.
		super.add(panel, BorderLayout.NORTH);

		this.setBackground(panel.getBackground());
		this.refreshUI();

	}

	/**
	 * Sets the logo mode.
	 */
	public void showLogo() {
		this.showLogo = true;
	}

	/**
	 * Gets the PropertiesPanel.
	 *
	 * @return The PropertiesPanel
	 */
	public PropertiesPanel getPropertiesPanel() {
		PropertiesPanel panel= null;

		for (final Component component : this.getComponents()) {
			if (component instanceof PropertiesPanel) {
				panel = (PropertiesPanel) component;
			}
		}
		return panel;
	}

	/**
	 * Gets the refreshable panels placed in this section.
	 *
	 * @return The RefreshablePanel list
	 */
	public List<RefreshablePanel> getRefreshablePanels() {
		List<RefreshablePanel> refreshables = new ArrayList<>();

		for (final Component comp : this.getComponents()) {
			if (comp instanceof RefreshablePanel) {
				refreshables.add((RefreshablePanel)comp);
			}
		}
		return refreshables;
	}
	//---------------------------------- Public functions to the outside world (hiding graphic stuff ;)
	/**
	 * Refresh the UI.
	 */
	public void refreshUI() {
		this.revalidate();
		this.repaint();
	}

	/**
	 * Clean up code.
	 * Removes all components and panels.
	 */
	public void reset() {
		this.cleanUp();
		this.removeAll();
		this.refreshUI();
	}

	/**
	 * Don't use this method to add a PropertiesPanel; use setPropertiesPanel instead.
	 *
	 * @param comp The Component
	 * @return The Component
	 */
	@Override
	public Component add(final Component comp) {
		if (comp instanceof PropertiesPanel) {
			throw new IllegalArgumentException("don't add a PropertiesPanel using add(). Use setPropertiesPanel() instead.");
		}

		return super.add(comp);
	}
	//----------------------------------------------------------------------------------------------------Interface methods

	@Override
	public void cleanUp() {
		final PropertiesPanel p = this.getPropertiesPanel();
		if (p != null) {
			p.cleanUp();
		}
	}
}
