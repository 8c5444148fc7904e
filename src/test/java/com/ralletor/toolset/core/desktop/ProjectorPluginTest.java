package com.ralletor.toolset.core.desktop;

import static com.ralletor.baseapp.ProgramFixture.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.Main;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.RemoveDeviceAction;
import com.ralletor.toolset.core.action.SharedActionsManager;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.ProjectorStandIn;

/**
 * The jobs the example projector plugin (target/projector-plugin.jar, loaded by PluginManager from
 * the plugins folder) makes reachable, in order on one projector: add it, select and connect it,
 * change a setting, remove it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectorPluginTest {

	private static ProjectorStandIn standIn;
	private static int port;
	/**
	 * Set by the first test and used by the second to fourth.
	 */
	private static AbstractDeviceDataObject projector;
	/**
	 * The program's directory, where the last test creates a second workspace.
	 */
	private static File dir;

	@BeforeAll
	static void startWithThePlugin() throws Exception {
		// The plugin jar is copied into the plugins folder before Main.start, so it is found when
		// the program starts.
		File jar = new File("target/projector-plugin.jar").getAbsoluteFile();
		standIn = new ProjectorStandIn(1, "STANDIN", "1000001", "standin", "00:0d:0a:00:00:01", "standin-session!");
		port = standIn.start(0, -1);
		dir = ProgramFixture.prepare();
		File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		Files.copy(jar.toPath(), new File(plugins, jar.getName()).toPath());
		Main.start();
		ProgramFixture.activeConfiguration("Hall", "Hall");
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		standIn.stop();
	}

	@Test
	@Order(1)
	void fileNewProjectorAddsItWithItsConnection() throws Exception {
		projector = newProjector();
		CommunicationDataObject comm = projector.getCommunicationDAO();
		// The connection string carries the port typed into the dialog.
		assertEquals("127.0.0.1:" + port, comm.getConnectionString());
		assertEquals(1, comm.getAddress());
		// the core selected it: the controller shows its panel, laid out
		JSpinner brightness = await(() -> find(null, "brightness", JSpinner.class, true));
		assertTrue(ProgramFixture.onEdt(brightness::getWidth) > 0);
		assertSame(projector, CoreDesktop.getInstance().getSelectedDataObject());
	}

	@Test
	@Order(2)
	void selectItAndConnect() throws Exception {
		AbstractGraphComponent comp = ProgramFixture.onEdt(() -> {
			// Clearing the selection first makes the synthetic mouse release the thing that
			// selects the device's component.
			CoreDesktop.getInstance().getConfigGraph().clearSelection();
			AbstractGraphComponent c = CoreDesktop.getInstance().getComponentForDevice(projector);
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
					false, MouseEvent.BUTTON1));
			return c;
		});
		assertSame(comp, CoreDesktop.getInstance().getSelectedGraphComponent());
		assertEquals(AbstractGraphComponent.Status.NOTCONNECTED, comp.getDeviceStatus());

		AbstractButton connect = ProgramFixture.onEdt(() -> {
			// The connect item is found by its shared action, not by label.
			Object action = SharedActionsManager.get(ToolsetCoreModule.ACTION_CONFIG_TOGGLE_PROJECTOR_CONNECTION);
			for (Component c : ToolsetCoreModule.getSelectedDeviceMenu().getMenuComponents()) {
				if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == action) {
					return (AbstractButton) c;
				}
			}
			return null;
		});
		assertTrue(connect.isEnabled());
		ProgramFixture.onEdt(() -> {
			connect.doClick();
			return null;
		});
		// connected, and the refresh read the status (power off: standby) into the decorators
		await(() -> comp.getDeviceStatus() == AbstractGraphComponent.Status.NORMAL ? comp : null);
		assertTrue(projector.isDeviceConnected());
		assertTrue(projector.isDeviceInStandby());
	}

	@Test
	@Order(3)
	void changedSettingReachesTheProjector() throws Exception {
		ProgramFixture.onEdt(() -> {
			find(CoreDesktop.getInstance().getPropertiesSection(), "brightness", JSpinner.class, true).setValue(42);
			return null;
		});
		await(() -> standIn.getSetting(2));
		assertArrayEquals(new int[] { 42 }, standIn.getSetting(2));
		assertEquals("42", projector.getSetting("brightness"));
	}

	@Test
	@Order(4)
	void removeFromThePopupAfterConfirming() throws Exception {
		AbstractButton remove = ProgramFixture.onEdt(() -> {
			AbstractGraphComponent c = CoreDesktop.getInstance().getComponentForDevice(projector);
			// A right-button press marked as popup trigger opens the device's popup; the popup is
			// hidden again before the remove item is returned.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1,
					true, MouseEvent.BUTTON3));
			JPopupMenu popup = find(null, null, JPopupMenu.class, true);
			for (Component item : popup.getComponents()) {
				if (item instanceof AbstractButton && ((AbstractButton) item).getAction() instanceof RemoveDeviceAction) {
					popup.setVisible(false);
					return (AbstractButton) item;
				}
			}
			return null;
		});
		String name = projector.getName();
		// The click is posted for later because it opens a modal question; press(2) answers Yes
		// and returns that dialog for its text.
		SwingUtilities.invokeLater(remove::doClick);
		Dialog question = ProgramFixture.press(2); // Yes
		String text = ProgramFixture.onEdt(() -> ProgramFixture.texts(question));
		assertTrue(text.contains("Do you want to remove the device '" + name + "' from the configuration?"), text);

		// Removal finishes after the dialog, so the test waits until the active configuration has
		// no devices.
		await(() -> WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDevices().isEmpty() ? projector : null);
		assertNull(ProgramFixture.onEdt(() -> CoreDesktop.getInstance().getComponentForDevice(projector)));
		assertFalse(projector.isDeviceConnected());
	}

	@Test
	@Order(5)
	void afterASwitchToAWorkspaceWithNoConfigurationItAddsNothingUntilOneIsActive() throws Exception {
		ProgramFixture.onEdt(() -> {
			WorkspaceManager wm = WorkspaceManager.getInstance();
			// Saving first avoids a save question during the switch.
			wm.getActiveConfiguration().save(); // no question at the switch
			wm.switchToWorkspace(wm.createWorkspace(new File(dir, "site" + File.separator + "site.workspace").getPath(), false));
			return null;
		});
		// Posted for later because the error dialog it opens is modal.
		SwingUtilities.invokeLater(newProjectorItem()::doClick);
		// the error itself, no projector dialog
		MessageDialog error = await(MessageDialog.class);
		String text = ProgramFixture.onEdt(() -> ProgramFixture.texts(error));
		assertTrue(text.contains("Environment parameter 'configuration' not found."), text);
		// Closes the error; no projector has been added in the new workspace.
		ProgramFixture.press(1);

		ProgramFixture.activeConfiguration("Site", "Site");
		// With an active configuration the same menu item adds a projector again; newProjector
		// checks there is exactly one.
		newProjector(); // in Site
	}

	/** File ▸ New ▸ Projector with the stand-in's port; @return the projector it adds to the active configuration */
	private static AbstractDeviceDataObject newProjector() throws Exception {
		// The dialog is modal, so the item is clicked later and the showing port field is awaited.
		SwingUtilities.invokeLater(newProjectorItem()::doClick);
		JTextField portField = await(() -> find(null, "eth.port", JTextField.class, true));
		ProgramFixture.onEdt(() -> {
			portField.setText(Integer.toString(port));
			return null;
		});
		ProgramFixture.press(1);

		// The device is added after the dialog closes; await waits until the active
		// configuration's list is non-empty.
		List<AbstractDeviceDataObject> devices = await(() -> {
			List<AbstractDeviceDataObject> l = WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDevices();
			return l.isEmpty() ? null : l;
		});
		assertEquals(1, devices.size());
		return devices.get(0);
	}

	private static AbstractButton newProjectorItem() throws Exception {
		return ProgramFixture.onEdt(() -> {
			// The menu bar's first menu holds "New"; menus that are not open are not showing, so
			// they are searched without that filter.
			JMenu newMenu = find(Framework.getMainWindow().getJMenuBar().getMenu(0).getPopupMenu(), "New", JMenu.class, false);
			newMenu.setSelected(true); // fills in the plugins' items
			return find(newMenu.getPopupMenu(), "Projector...", AbstractButton.class, false);
		});
	}

	/**
	 * @return the first component of the type in c (all windows for null), showing if asked, whose
	 *         name, or text for a button without one, is the given one (any for null)
	 */
	private static <T extends Component> T find(Container c, String name, Class<T> type, boolean showing) {
		// With no container, every window is searched.
		Component[] children = c != null ? c.getComponents() : Window.getWindows();
		for (Component child : children) {
			// A component that is not showing is skipped together with all its children.
			if (showing && !child.isShowing()) {
				continue;
			}
			// A button without a name is matched by its text.
			String n = child instanceof AbstractButton && child.getName() == null ? ((AbstractButton) child).getText() : child.getName();
			if (type.isInstance(child) && (name == null || name.equals(n))) {
				return type.cast(child);
			}
			// Depth-first: a match inside a child is returned before later siblings are looked at.
			T found = child instanceof Container ? find((Container) child, name, type, showing) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
