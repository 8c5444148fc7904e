package com.ralletor.toolset.core.ui.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.event.KeyShortCut;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Snapshot key bindings: a bound key applies its snapshot as the configuration's trigger mode says,
 * also before View ▸ Snapshot management was first opened; its Keybind dialog edits the bindings.
 */
class SnapshotKeyBindingDialogTest {

	@BeforeAll
	static void startWithAProjector() throws Exception {
		SnapshotsTest.startWithAProjector();
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		SnapshotsTest.stopStandIn();
	}

	@Test
	void boundKeyAppliesItsSnapshotAndTheDialogRebindsIt() throws Exception {
		Configuration config = SnapshotsTest.config;
		// a snapshot bound to F5, applied directly, as a configuration file holds it
		SnapshotsTest.projector.applySetting("brightness", 40);
		ConfigurationSnapshot snapshot = new ConfigurationSnapshot();
		snapshot.setName("Evening");
		snapshot.sayCheese(SnapshotLevel.getSnapshotLevel(SnapshotLevel.LEVEL_ALL), config);
		snapshot.save(ConfigurationSnapshot.generateUniqueSnapshotFilename(config.getDirectory()));
		snapshot.setKeyShortcut(new KeyShortCut(KeyEvent.VK_F5, 0));
		config.addSnapshot(snapshot);
		config.setSnapshotTriggerDirectly();

		SnapshotsTest.projector.applySetting("brightness", 70);
		key(Framework.getMainWindow(), KeyEvent.VK_F5);
		ProgramFixture.await(() -> SnapshotsTest.standIn.getSetting(2)[0] == 40 ? snapshot : null);

		// in the Keybind dialog, Cancel keeps the bindings and the trigger mode
		SwingUtilities.invokeLater(SnapshotsTest.menuItem(ToolsetCoreModule.getViewMenu(), ToolsetCoreModule.ACTION_SNAPSHOTS_DLG)::doClick);
		SnapshotManagementDialog window = ProgramFixture.await(SnapshotManagementDialog.class);
		SnapshotsTest.select(window, 1);
		JTable table = openKeybindDialog(window);
		key(table, KeyEvent.VK_F6);
		ProgramFixture.await(() -> "F6".equals(table.getValueAt(0, 1)) ? table : null);
		ProgramFixture.onEdt(() -> {
			ProgramFixture.all(SwingUtilities.getWindowAncestor(table), JRadioButton.class).get(1).doClick(); // Apply after confirmation
			return null;
		});
		SnapshotsTest.click(SwingUtilities.getWindowAncestor(table), "8");
		ProgramFixture.await(() -> table.isShowing() ? null : table);
		assertEquals(new KeyShortCut(KeyEvent.VK_F5, 0), snapshot.getKeyShortcut());
		assertTrue(config.isSnapshotTriggerDirectly());

		// a reserved key is refused; OK binds F6 and saves the configuration for it alone
		config.save();
		JTable table2 = openKeybindDialog(window);
		key(table2, KeyEvent.VK_F12); // View ▸ Snapshot management's key
		assertEquals("F5", ProgramFixture.onEdt(() -> table2.getValueAt(0, 1)));
		key(table2, KeyEvent.VK_F6);
		ProgramFixture.await(() -> "F6".equals(table2.getValueAt(0, 1)) ? table2 : null);
		SnapshotsTest.click(SwingUtilities.getWindowAncestor(table2), "1");
		ProgramFixture.await(() -> table2.isShowing() ? null : table2);
		assertEquals(new KeyShortCut(KeyEvent.VK_F6, 0), snapshot.getKeyShortcut());
		assertTrue(Files.readString(Path.of(config.getFilename())).contains("keycode=\"" + KeyEvent.VK_F6 + "\""));

		// applied after a confirmation
		config.setSnapshotTriggerAfterConfirm();
		SnapshotsTest.projector.applySetting("brightness", 70);
		key(Framework.getMainWindow(), KeyEvent.VK_F6);
		ProgramFixture.press(2); // "Apply snapshot 'Evening' now?"
		ProgramFixture.await(() -> SnapshotsTest.standIn.getSetting(2)[0] == 40 ? snapshot : null);
	}

	/** Opens the Keybind dialog of the window and selects its first row; returns its table. */
	private static JTable openKeybindDialog(SnapshotManagementDialog window) throws Exception {
		SnapshotsTest.click(window, "Bind with a key");
		SnapshotKeyBindingDialog dlg = ProgramFixture.await(SnapshotKeyBindingDialog.class);
		return ProgramFixture.onEdt(() -> {
			JTable table = ProgramFixture.all(dlg, JTable.class).get(0);
			table.setRowSelectionInterval(0, 0);
			return table;
		});
	}

	/** Presses the key (no modifiers) in the component, later on the event thread. */
	private static void key(Component c, int keyCode) {
		SwingUtilities.invokeLater(() -> c.dispatchEvent(
				new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}
}
