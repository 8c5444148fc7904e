/*
 * Adapts the core desktop to projector devices. Activating a component builds a properties panel
 * around a ProjectorPanel and starts a refresh thread on it, and selecting one starts another
 * refresh thread on the panel already shown. projectorOf turns each graph component into a
 * ProjectorDevice or throws UnsupportedDeviceException. In ProjectorPanel, user edits go to the
 * device on background threads, while refreshUI pushes device values into the spinners; the
 * updating flag keeps those pushes from being written back.
 */
package com.ralletor.toolset.example.projector;

import com.ralletor.toolset.core.action.RemoveDeviceAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.desktop.AbstractCoreDesktopController;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.PropertiesPanel;

import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The desktop controller: clicking a projector shows its properties panel (brightness and contrast,
 * written to the projector when changed, and its power state), clicking it again reads the panel
 * from the projector, and its popup offers Remove. Other devices are unsupported.
 */
public class ProjectorController extends AbstractCoreDesktopController {

	/** Makes this the desktop's controller unless it has one. */
	static void install() {
		// An existing controller is kept, so after the first call, later calls from
		// NewProjectorHandler and ProjectorGraphSupport do nothing.
		if (CoreDesktop.getInstance().getController() == null)
			CoreDesktop.getInstance().setController(new ProjectorController());
	}

	@Override
	public void onControlStarted() {
	}

	@Override
	public void onControlDone() {
	}

	@Override
	public AbstractButton[] getCoreDesktopToolbarButtons() {
		return null;
	}

	@Override
	public JPanel[] getCoreDesktopBottomPanels() {
		return null;
	}

	@Override
	public void onGraphComponentActivated(AbstractGraphComponent graphComponent) throws UnsupportedDeviceException {
		// This throws before any panel is built, so an unsupported component leaves the current
		// properties panel as it is.
		ProjectorDevice device = projectorOf(graphComponent);
		PropertiesPanel panel = new PropertiesPanel("projector");
		panel.add(new ProjectorPanel(device));
		CoreDesktop.getInstance().getPropertiesSection().setPropertiesPanel(panel);
		new RefreshablePanel_RefreshThread(panel, device, false).start();
	}

	@Override
	public void onGraphComponentSelected(AbstractGraphComponent[] graphComponents) throws UnsupportedDeviceException {
		// This reuses whatever panel the section shows and reads only graphComponents[0]; when no
		// panel is shown, nothing is refreshed.
		PropertiesPanel panel = CoreDesktop.getInstance().getPropertiesSection().getPropertiesPanel();
		if (panel != null)
			new RefreshablePanel_RefreshThread(panel, projectorOf(graphComponents[0]), false).start();
	}

	@Override
	public void onSecondaryGraphComponentActivated(AbstractGraphComponent graphComponent, AbstractGraphComponent source) {
	}

	@Override
	public JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent graphComponent) throws UnsupportedDeviceException {
		JPopupMenu menu = new JPopupMenu();
		menu.add(new RemoveDeviceAction(projectorOf(graphComponent)));
		return menu;
	}

	private static ProjectorDevice projectorOf(AbstractGraphComponent c) throws UnsupportedDeviceException {
		// The instanceof check guards the cast below.
		if (!(c.getDataObject() instanceof ProjectorDevice))
			throw new UnsupportedDeviceException(null);
		return (ProjectorDevice) c.getDataObject();
	}

	/** Brightness and contrast (0-100) and the power state of one projector. */
	static class ProjectorPanel extends AbstractToolsetPanel {

		private static final long serialVersionUID = 1L;
		private final ProjectorDevice device;
		/**
		 * The spinners are index-aligned with SNAPSHOT_SETTINGS, so refreshUI pairs them with
		 * their keys by position.
		 */
		private final JSpinner[] spinners = new JSpinner[ProjectorDevice.SNAPSHOT_SETTINGS.length];
		private final JLabel power = new JLabel();
		/** true while refreshUI sets the spinners */
		private boolean updating;

		ProjectorPanel(ProjectorDevice device) {
			// Zero rows lets the grid grow as needed, with two columns for a label and its
			// control.
			super(new GridLayout(0, 2, 5, 5));
			this.device = device;
			// initUI runs after device is assigned, because it reads the device for the border
			// title and the values.
			initUI();
		}

		@Override
		protected void initUI() {
			setBorder(BorderFactory.createTitledBorder(device.getName()));
			for (int i = 0; i < spinners.length; i++) {
				final String key = ProjectorDevice.SNAPSHOT_SETTINGS[i];
				// The range 0 to 100 matches the one-byte value the applicator writes; the initial
				// 0 is replaced by refreshUI.
				final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
				spinner.setName(key);
				// A change event fires for every value change, including setValue calls from
				// refreshUI; the updating flag drops those, so reading the projector does not
				// write the same values back.
				spinner.addChangeListener(e -> {
					if (!updating)
						apply(key, spinner.getValue().toString());
				});
				spinners[i] = spinner;
				add(new JLabel(key));
				add(spinner);
			}
			power.setName("power");
			add(new JLabel("power"));
			add(power);
			refreshUI();
		}

		/** Writes the setting to the projector off the event thread. */
		private void apply(final String key, final String value) {
			// Each change starts its own thread, so clicking a spinner up five times starts five
			// writes.
			new Thread(() -> {
				try {
					device.applySetting(key, value);
				} catch (Exception e) {
					// The failure is only logged, and the spinner keeps the new value.
					getLogger().error("Failed to set " + key + " of " + device.getName() + ": " + e.getMessage());
				}
			}, "ProjectorApply").start();
		}

		@Override
		public void refreshUI() {
			// The flag covers only the spinner loop; the power label has no listener.
			updating = true;
			for (int i = 0; i < spinners.length; i++)
				spinners[i].setValue(device.getSettingAsInt(ProjectorDevice.SNAPSHOT_SETTINGS[i]));
			updating = false;
			power.setText(device.isDeviceInStandby() ? "standby" : "on");
		}

		@Override
		public void refreshFromHardware() {
			if (!device.isDeviceConnectionOK())
				return; // reading would connect it
			try {
				ApplyFactory.getInstance().retrieve(device);
			} catch (Exception e) {
				getLogger().error("Failed to read " + device.getName() + ": " + e.getMessage());
			}
		}

		@Override
		public void cleanUp() {
		}
	}
}
