/*
 * Checks that the core's settings parsers write their values to the settings file and read them
 * back. The test writes panel bounds, the workspace list and the last active workspace, saves the
 * file and clears all values. The values then read back come from the file, while a key that is
 * not kept there returns to its default.
 */
package com.ralletor.toolset.core.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.settings.Settings;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The core's settings parsers write their values to the settings file and read them back. */
class SettingsParsersTest {

	@Test
	void panelBoundsAndOpenWorkspacesAreSavedAndReadBack(@TempDir File dir) throws Exception {
		Settings settings = Settings.init(new File(dir, "settings.xml"));
		settings.addParser(new ToolsetCoreSettingsParser());
		settings.addParser(new ProjectManagementSettingsParser());
		// With nothing stored yet, the application frame gets these default bounds.
		assertEquals(new Rectangle(5, 5, 800, 600), SettingsManager.getPanelSettings("appframe"));

		JPanel panel = new JPanel();
		panel.setBounds(10, 20, 300, 200);
		// The explorer panel's settings are taken from its bounds, 10, 20, 300 by 200.
		SettingsManager.setPanelSettings("explorer", panel);
		// The workspaces are kept as one comma-separated string and read back unchanged.
		settings.setSetting(ProjectManagementSettingsParser.ALL_AVAILABLE_WORKSPACES, "/w/a.workspace,/w/b.workspace");
		settings.setSetting(ProjectManagementSettingsParser.LAST_ACTIVE_WORKSPACE, "/w/b.workspace");
		settings.setSettingAsYesNo(ToolsetCoreSettings.SNAPSHOTS_ENABLED, false); // not a persistent key
		settings.save();
		// After clearAll only what the file holds can come back.
		settings.clearAll(); // as ToolsetCoreModule does: values come from the file again

		PanelSettings explorer = SettingsManager.getPanelSettings("explorer");
		assertEquals(new Rectangle(10, 20, 300, 200), explorer);
		// A new JPanel is visible by default, and that state reads back as true.
		assertTrue(explorer.visible);
		assertEquals("/w/a.workspace,/w/b.workspace", settings.getSetting(ProjectManagementSettingsParser.ALL_AVAILABLE_WORKSPACES));
		assertEquals("/w/b.workspace", settings.getSetting(ProjectManagementSettingsParser.LAST_ACTIVE_WORKSPACE));
		// Set to false before saving, yet read back as true, so this key is not written to the
		// file.
		assertTrue(settings.getSettingAsBoolean(ToolsetCoreSettings.SNAPSHOTS_ENABLED), "back to its default");
	}
}
