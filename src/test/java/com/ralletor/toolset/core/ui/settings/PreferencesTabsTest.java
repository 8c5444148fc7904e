/*
 * Exercises the Preferences tabs the core registers, in the single PropertiesDialog of the running
 * program, opened once before all tests. Each test finds its tab by type, changes controls on the
 * event thread, presses Apply and checks the effect on the logger, the workspace manager or
 * Settings. restart then saves Settings, rereads them from settings.xml with the two core parsers
 * and shows the dialog again, so the later checks read persisted values. All tests share one
 * program, dialog and Settings, so what one test leaves is seen by the next.
 */
package com.ralletor.toolset.core.ui.settings;

import static com.ralletor.baseapp.ProgramFixture.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.properties.PropertiesDialog;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.settings.ProjectManagementSettingsParser;
import com.ralletor.toolset.core.settings.ToolsetCoreSettingsParser;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tabs the core registers in the Preferences dialog, driven in the dialog of the running
 * program. A restart is simulated by saving the settings and reading the file into new Settings.
 */
class PreferencesTabsTest {

	/**
	 * The folder ProgramFixture.start returns; settings.xml and the workspaces the tests create
	 * lie under it.
	 */
	private static File dir;

	@BeforeAll
	static void startAndOpenPreferences() throws Exception {
		dir = ProgramFixture.start();
		show();
	}

	@Test
	void loggingTabAppliesToTheLoggerAtOnceAndIsKeptAfterRestart() throws Exception {
		LoggingAndDebuggingTab tab = tab(LoggingAndDebuggingTab.class);
		File logs = new File("logs");
		logs.mkdirs();
		File old = new File(logs, "2000-01-01.log");
		// Log files are named by ISO date; 2000-01-01.log is far beyond the 40-day limit set
		// below, yesterday's file is within it.
		File yesterday = new File(logs, LocalDate.now().minusDays(1) + ".log");
		File today = new File(logs, LocalDate.now() + ".log");
		old.createNewFile();
		yesterday.createNewFile();
		ProgramFixture.onEdt(() -> {
			all(tab, JSlider.class).get(0).setValue(3);
			all(tab, JCheckBox.class).get(0).setSelected(false);
			NumericValidatingTextField days = all(tab, NumericValidatingTextField.class).get(0);
			days.selectAll();
			// Trace from a full selection: "-" is refused and the text stays; "4" gives "4"; "0"
			// gives "40"; the next "0" would give "400", above 365, and is refused; "x" is
			// refused; so "40" remains.
			for (String key : new String[] { "-", "4", "0", "0", "x" }) {
				days.replaceSelection(key); // as a typed key does: what leaves 0 to 365 days is refused
			}
			assertEquals("40", days.getText());
			return null;
		});
		apply();

		List<String> entries = new ArrayList<String>();
		// Each entry becomes itself if it holds "marker", else an empty string, so joining them
		// and splitting on "marker" with limit -1 counts the marker entries: exactly one means the
		// info entry was filtered out and only the error passed.
		Logger.addLogListener(e -> entries.add(e.contains("marker") ? e : ""));
		Logger.getInstanceFor(getClass()).info("info marker");
		Logger.getInstanceFor(getClass()).error("error marker not in the file");
		assertEquals(1, String.join("", entries).split("marker", -1).length - 1, "level Error: " + entries);
		// With the first checkbox cleared, the error entry must not reach today's file, whether or
		// not that file exists.
		assertFalse(today.exists() && Files.readString(today.toPath()).contains("error marker"), "no log file");
		assertFalse(old.exists(), "files older than 40 days deleted");
		assertTrue(yesterday.exists());
		ProgramFixture.onEdt(() -> {
			button(tab, "Clear all").doClick();
			return null;
		});
		assertFalse(yesterday.exists(), "Clear all");

		// After the restart both Settings and the same tab objects must show level 3, 40 days and
		// the cleared checkbox.
		restart();
		assertEquals("3", Settings.getInstance().getSetting("core.log.level"));
		assertEquals(40, ProgramFixture.onEdt(() -> all(tab, NumericValidatingTextField.class).get(0).getValueAsInt()));
		assertEquals(3, ProgramFixture.onEdt(() -> all(tab, JSlider.class).get(0).getValue()));
		assertFalse(ProgramFixture.onEdt(() -> all(tab, JCheckBox.class).get(0).isSelected()));
	}

	@Test
	void workspaceTabCreatesOrLoadsTheTypedWorkspaceAndSwitchesToIt() throws Exception {
		WorkspaceSettingsTab tab = tab(WorkspaceSettingsTab.class);
		WorkspaceManager manager = WorkspaceManager.getInstance();
		// This path does not exist yet; the copy of the active workspace file gives a second,
		// valid workspace to load.
		String created = new File(dir, "new/projectiontoolset.workspace").getPath();
		File existing = new File(dir, "copy/projectiontoolset.workspace");
		existing.getParentFile().mkdirs();
		Files.copy(new File(manager.getActiveWorkspace().getFilename()).toPath(), existing.toPath());

		select(tab, created);
		assertTrue(new File(created).isFile(), "a new path creates a workspace");
		assertEquals(created, manager.getActiveWorkspace().getFilename());
		select(tab, existing.getPath());
		assertEquals(existing.getPath(), manager.getActiveWorkspace().getFilename(), "an existing one is loaded");

		// Writes the last active workspace and the open list into Settings, which restart then
		// saves to the file.
		manager.saveSettings(); // as at exit
		restart();
		assertEquals(existing.getPath(), Settings.getInstance().getSetting("core.last.active.workspace"));
		assertTrue(Settings.getInstance().getSetting("core.workspaces.all.open").contains(created));
	}

	@Test
	void uiSettingsTabIsKeptAfterRestart() throws Exception {
		UISettingsPropertiesTabPane tab = tab(UISettingsPropertiesTabPane.class);
		ProgramFixture.onEdt(() -> {
			all(tab, JCheckBox.class).get(0).setSelected(false); // device disconnect dialog
			all(tab, JRadioButton.class).get(0).setSelected(true); // north
			all(tab, JCheckBox.class).get(4).setSelected(true); // lamp status
			return null;
		});
		apply();

		restart();
		assertEquals("off", Settings.getInstance().getSetting("remember.show.device.disconnect.dialog"));
		// Not touched on the tab, so it must come back with its value after the save and reread.
		assertEquals("on", Settings.getInstance().getSetting("remember.show.confirm.lamp.off.dialog"));
		assertEquals("north", Settings.getInstance().getSetting("decorator.position"));
		assertTrue(Settings.getInstance().getSettingAsBoolean("decorator.show.lamp.status"));
		assertFalse(Settings.getInstance().getSettingAsBoolean("decorator.show.device.name"));
		assertTrue(ProgramFixture.onEdt(() -> all(tab, JRadioButton.class).get(0).isSelected()));
	}

	@Test
	void accessLevelTabIsShownAndWithoutTheDongleLibraryGivesNoAccess() throws Exception {
		// Only asserts that the dialog holds exactly one such tab; the returned tab is not used.
		tab(AccessLevelPropertiesTabPane.class);
		// the tab as built on Windows, where it reads the dongle; the native library is absent here
		String os = System.getProperty("os.name");
		// os.name is changed only around the construction and restored in finally, so just this
		// instance is built as on Windows.
		System.setProperty("os.name", "Windows 10");
		AccessLevelPropertiesTabPane windows;
		try {
			windows = ProgramFixture.onEdt(AccessLevelPropertiesTabPane::new);
		} finally {
			System.setProperty("os.name", os);
		}
		List<String> texts = ProgramFixture.onEdt(() -> {
			// refreshUI fills the labels from the dongle check, which finds no native library
			// here.
			windows.refreshUI();
			List<String> t = new ArrayList<String>();
			for (JLabel l : all(windows, JLabel.class))
				t.add(l.getText());
			return t;
		});
		assertTrue(texts.contains("Dongle not present"), texts.toString());
		assertTrue(texts.contains("Unknown level/No access"), texts.toString());
	}

	// ---- the dialog ----

	private static void show() throws Exception {
		// Shown later on the event thread, as setVisible of a modal dialog would not return; the
		// loop polls every 100 ms for up to 20 seconds and returns silently on timeout, leaving
		// the next lookup to fail.
		SwingUtilities.invokeLater(() -> PropertiesDialog.getInstance().setVisible(true));
		long end = System.currentTimeMillis() + 20000;
		while (!ProgramFixture.onEdt(() -> PropertiesDialog.getInstance().isShowing()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
	}

	/** Presses Apply; a failing tab would open an error dialog, which must not block the test. */
	private static void apply() throws Exception {
		SwingUtilities.invokeLater(() -> button(PropertiesDialog.getInstance(), "Apply").doClick());
		// An empty task: it returns once the event thread has run the queued click, or has reached
		// a modal dialog's own event loop.
		ProgramFixture.onEdt(() -> null);
	}

	private static void select(WorkspaceSettingsTab tab, String path) throws Exception {
		ProgramFixture.onEdt(() -> {
			all(tab, JComboBox.class).get(0).setSelectedItem(path);
			return null;
		});
		apply();
	}

	/** Saves the settings, reads the file into new Settings as the next start does, and shows the dialog again. */
	private static void restart() throws Exception {
		// Order matters: the current values are written first, then init replaces the instance by
		// reading that file, and the parsers must be added again so the core's keys are read.
		Settings.getInstance().save();
		Settings.init(new File(dir, "settings.xml"));
		Settings.getInstance().addParser(new ToolsetCoreSettingsParser());
		Settings.getInstance().addParser(new ProjectManagementSettingsParser());
		ProgramFixture.onEdt(() -> {
			// Hidden and shown again so the tabs show the reread values, as the checks on the same
			// tab objects expect.
			PropertiesDialog.getInstance().setVisible(false);
			return null;
		});
		show();
	}

	private static <T extends Component> T tab(Class<T> type) throws Exception {
		List<T> tabs = ProgramFixture.onEdt(() -> all(PropertiesDialog.getInstance(), type));
		// Exactly one tab of the type must be found; none or several fail with the type's name.
		assertEquals(1, tabs.size(), type.getSimpleName() + " in the Preferences dialog");
		return tabs.get(0);
	}

	/**
	 * Returns the first JButton with exactly that text, searching the whole container.
	 */
	private static AbstractButton button(Container c, String text) {
		for (JButton b : all(c, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}
}
