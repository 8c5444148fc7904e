/*
 * Starts the program with the example projector plugin in its plugins folder and one
 * configuration, "Hall", whose projector device connects to a ProjectorStandIn on a local port.
 * The three ordered tests share that state: the first takes the snapshot "Evening", the second
 * applies it, the third shows, applies and deletes it, so each relies on the files and the
 * snapshot the earlier ones left. Every apply is checked by reading brightness back from standIn
 * after raising it to 70 on the device. The static helpers find buttons by name or tool tip and
 * menu items by their shared action, and SnapshotKeyBindingDialogTest reuses them together with
 * the static state.
 */
package com.ralletor.toolset.core.ui.snapshot;

import static com.ralletor.baseapp.ProgramFixture.all;
import static com.ralletor.baseapp.ProgramFixture.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.Main;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.SharedActionsManager;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.DataObjectManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.ProjectorStandIn;

/**
 * Configuration ▸ Take snapshot, Configuration ▸ Apply snapshot and View ▸ Snapshot management, in
 * order on one snapshot of the example plugin's projector (target/projector-plugin.jar) on the
 * stand-in, whose brightness is setting 2 and contrast setting 1.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SnapshotsTest {

	/**
	 * Static and package-visible: shared by the ordered tests and by SnapshotKeyBindingDialogTest,
	 * which calls startWithAProjector and stopStandIn.
	 */
	static ProjectorStandIn standIn;
	static Configuration config;
	static AbstractDeviceDataObject projector;

	@BeforeAll
	static void startWithAProjector() throws Exception {
		File jar = new File("target/projector-plugin.jar").getAbsoluteFile();
		standIn = new ProjectorStandIn(1, "STANDIN", "1000001", "standin", "00:0d:0a:00:00:01", "standin-session!");
		// The port start returns is written into the device's eth.port below.
		int port = standIn.start(0, -1);
		// prepare gives the folder without starting the program, so the jar is in place before
		// Main.start runs.
		File plugins = new File(ProgramFixture.prepare(), "plugins");
		plugins.mkdirs();
		Files.copy(jar.toPath(), new File(plugins, jar.getName()).toPath());
		Main.start();

		Workspace ws = WorkspaceManager.getInstance().getActiveWorkspace();
		config = ws.createConfiguration(Workspace.CreationMode.Online, "Hall", null, null);
		projector = (AbstractDeviceDataObject) DataObjectManager.getInstance().readXML(
				"<device name=\"P1\" type=\"EXAMPLE_PROJECTOR\" enabled=\"YES\"><communication type=\"ethernet\" address=\"1\"><settings>"
						+ "<param name=\"eth.address\" value=\"127.0.0.1\"/><param name=\"eth.port\" value=\"" + port + "\"/>"
						+ "</settings></communication></device>");
		// The device is placed on a newly created display of its own, by that display's ID.
		config.getBean().addDevice(projector, config.getBean().createUniqueDisplay().getID());
		// Activation runs on the event thread; the setup then waits until the projector reports a
		// connection, so every test starts connected.
		ProgramFixture.onEdt(() -> {
			ws.activateConfiguration(config, false);
			return null;
		});
		await(() -> projector.isDeviceConnected() ? projector : null);
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		standIn.stop();
	}

	@Test
	@Order(1)
	void takeSnapshotRefusesAnEmptyNameAndWritesTheFileTheConfigurationLists() throws Exception {
		projector.applySetting("brightness", 40);
		projector.applySetting("contrast", 55);
		MakeSnapshotDialog dlg;
		SnapshooterSelectionTreePanel devices;
		synchronized (standIn) { // the projector answers the device check only after this block
			SwingUtilities.invokeLater(menuItem(ToolsetCoreModule.getConfigurationMenu(), ToolsetCoreModule.ACTION_CONFIG_TAKE_SNAPSHOT)::doClick);
			dlg = ProgramFixture.await(MakeSnapshotDialog.class);
			devices = all(dlg, SnapshooterSelectionTreePanel.class).get(0);
			// A null root means the dialog opened before the held projector could answer.
			assertNull(ProgramFixture.onEdt(devices::getRootNode), "the dialog waits for no device");
			click(dlg, "1");
			// Pressing "1" with no device in the tree yet brings up a message, closed here.
			click(ProgramFixture.await(MessageDialog.class), "1"); // "Nothing selected."
		}
		ToolsetValidatingTextField name = all(dlg, ToolsetValidatingTextField.class).get(0);
		assertEquals("Snapshot_0001", ProgramFixture.onEdt(name::getText));
		// Once the block ends the projector answers; the tree fills and the projector is
		// preselected.
		await(() -> devices.getRootNode() != null && devices.getSelectedSnapshooters().contains(projector) ? devices : null);

		ProgramFixture.onEdt(() -> {
			// A single space counts as an empty name: no snapshot may be added.
			name.setText(" ");
			return null;
		});
		click(dlg, "1");
		click(ProgramFixture.await(MessageDialog.class), "1"); // "You must enter a name for the snapshot."
		assertTrue(config.getSnapshots().isEmpty());

		ProgramFixture.onEdt(() -> {
			name.setText("Evening");
			all(dlg, JTextArea.class).get(0).setText("dimmed");
			return null;
		});
		ProgramFixture.onEdt(() -> {
			button(dlg, "1").doClick();
			button(dlg, "1").doClick(); // a quick second press neither closes nor takes another
			return null;
		});
		await(() -> config.getSnapshot("Evening"));
		// The button is re-enabled once taking ends; the dialog stays open for another snapshot.
		await(() -> button(dlg, "1").isEnabled() ? dlg : null);
		assertTrue(dlg.isShowing());
		assertEquals(1, config.getSnapshots().size());
		click(dlg, "1"); // closes the dialog
		await(() -> dlg.isShowing() ? null : dlg);

		// The file keeps the numbered default name, Snapshot_0001, although the snapshot itself is
		// named "Evening".
		File file = new File(config.getDirectory(), "snapshots" + File.separator + "Snapshot_0001.snapshot");
		assertEquals(file.getPath(), config.getSnapshot("Evening").getFilename());
		String xml = Files.readString(file.toPath());
		assertTrue(xml.contains("brightness=\"40\"") && xml.contains("contrast=\"55\"") && xml.contains("dimmed"), xml);
		// The saved configuration file must list the snapshot file's path.
		assertTrue(Files.readString(Path.of(config.getFilename())).contains(file.getPath()));
	}

	@Test
	@Order(2)
	void applySnapshotSendsTheChosenSnapshotToTheProjector() throws Exception {
		// Raised to 70 so that reading 40 back proves the snapshot was sent.
		projector.applySetting("brightness", 70);
		SwingUtilities.invokeLater(menuItem(ToolsetCoreModule.getConfigurationMenu(), ToolsetCoreModule.ACTION_CONFIG_APPLY_SNAPSHOT)::doClick);
		ApplySnapshotDialog dlg = ProgramFixture.await(ApplySnapshotDialog.class);
		ProgramFixture.onEdt(() -> {
			JTable table = all(dlg, JTable.class).get(0);
			assertEquals(1, table.getRowCount());
			assertEquals("Evening", table.getValueAt(0, 0));
			table.setRowSelectionInterval(0, 0);
			assertEquals("dimmed", all(dlg, JTextArea.class).get(0).getText());
			return null;
		});
		click(dlg, "1");
		// getSetting(2)[0] is the brightness the projector holds, per the class comment.
		await(() -> standIn.getSetting(2)[0] == 40 ? dlg : null);
	}

	@Test
	@Order(3)
	void managementWindowShowsAppliesAndDeletesTheSnapshot() throws Exception {
		projector.applySetting("brightness", 70);
		SwingUtilities.invokeLater(menuItem(ToolsetCoreModule.getViewMenu(), ToolsetCoreModule.ACTION_SNAPSHOTS_DLG)::doClick);
		SnapshotManagementDialog dlg = ProgramFixture.await(SnapshotManagementDialog.class);
		JTree tree = all(dlg, JTree.class).get(0);
		assertEquals(List.of("Evening", "P1", "brightness 40", "contrast 55"), ProgramFixture.onEdt(() -> {
			// Tree shape: root, then the snapshot, then its device item, then one node per stored
			// setting.
			SnapshotCustomMutableTreeNode snapshot = (SnapshotCustomMutableTreeNode) ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
			SnapshotCustomMutableTreeNode item = (SnapshotCustomMutableTreeNode) snapshot.getChildAt(0);
			return List.of(snapshot.getDisplayString(), item.getDisplayString(),
					((SnapshotCustomMutableTreeNode) item.getChildAt(0)).getDisplayString(),
					((SnapshotCustomMutableTreeNode) item.getChildAt(1)).getDisplayString());
		}));
		// the blank top row selects nothing
		assertEquals("", select(dlg, 0));
		assertFalse(ProgramFixture.onEdt(() -> button(dlg, "Apply a snapshot").isEnabled()));
		assertEquals("dimmed", ProgramFixture.onEdt(() -> {
			// Selection alone, with no click event, also updates the description.
			tree.setSelectionRow(1); // as the arrow keys do
			return all(dlg, JTextArea.class).get(0).getText();
		}));
		assertEquals("dimmed", select(dlg, 1));

		click(dlg, "Apply a snapshot");
		ProgramFixture.press(2); // "Load and apply snapshot 'Evening'?"
		await(() -> standIn.getSetting(2)[0] == 40 ? dlg : null);

		// with its projector gone from the configuration, applying asks whether to go on
		config.getBean().removeDevice(projector);
		click(dlg, "Apply a snapshot");
		ProgramFixture.press(2);
		ProgramFixture.press(4); // No to "Apply snapshot will not work for items: ... P1"

		// Read before removal, as the snapshot is gone from the configuration afterwards.
		File file = new File(config.getSnapshot("Evening").getFilename());
		click(dlg, "Remove snapshot");
		ProgramFixture.press(2); // "Are you sure you want to delete snapshot 'Evening'?"
		await(() -> file.exists() ? null : file);
		assertTrue(config.getSnapshots().isEmpty());
		assertFalse(Files.readString(Path.of(config.getFilename())).contains(file.getName()), "the configuration no longer lists it");
		// The tree's root has no snapshot node left.
		assertEquals(0, ProgramFixture.onEdt(() -> tree.getModel().getChildCount(tree.getModel().getRoot())));
	}

	/** Selects the row of the window's tree with a click; returns the description shown. */
	static String select(SnapshotManagementDialog dlg, int row) throws Exception {
		return ProgramFixture.onEdt(() -> {
			JTree tree = all(dlg, JTree.class).get(0);
			// Both the selection and a click at 5,5 are sent, as a real click brings both; the
			// description is read in the same event-thread task.
			tree.setSelectionRow(row);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			return all(dlg, JTextArea.class).get(0).getText();
		});
	}

	/** @return the menu item of the shared action in the menu */
	static AbstractButton menuItem(JMenu menu, String actionId) throws Exception {
		return ProgramFixture.onEdt(() -> {
			for (Component c : menu.getMenuComponents()) {
				// Compared by identity with the shared action instance, so an item with an equal
				// but separate action is not found.
				if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == SharedActionsManager.get(actionId)) {
					return (AbstractButton) c;
				}
			}
			throw new AssertionError(actionId + " is not in the menu");
		});
	}

	/** Clicks the button later on the event thread, as it may open a modal dialog. */
	static void click(Container c, String nameOrTip) throws Exception {
		AbstractButton b = ProgramFixture.onEdt(() -> button(c, nameOrTip));
		// Looked up on the event thread, then clicked later so a modal dialog it opens does not
		// block the test thread.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** @return the button with that name (the id of a dialog button) or tool tip */
	static AbstractButton button(Container c, String nameOrTip) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			// Either the name or the tool tip may match; the first button in the container's
			// search order wins.
			if (nameOrTip.equals(b.getName()) || nameOrTip.equals(b.getToolTipText())) {
				return b;
			}
		}
		// No button matched by name or tool tip anywhere in the container.
		throw new AssertionError("no button " + nameOrTip);
	}
}
