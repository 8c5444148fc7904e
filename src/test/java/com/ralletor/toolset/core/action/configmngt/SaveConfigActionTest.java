/*
 * Starts the program, finds the File menu item bound to the shared save action, and follows the
 * action's enabled state from no active configuration, through a freshly saved one, to one with a
 * new group. Clicking the item on the event thread must write the group to the file and disable
 * the action again.
 */
package com.ralletor.toolset.core.action.configmngt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.SharedActionsManager;
import com.ralletor.toolset.core.configmngt.Configuration;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** File ▸ Save: enabled while the active configuration has unsaved changes, and writes it. */
class SaveConfigActionTest {

	@Test
	void saveIsEnabledWhileTheActiveConfigurationHasChangesAndWritesIt() throws Exception {
		ProgramFixture.start();
		// The menu items are matched against this same Action instance by identity, so the lookup
		// throws if the menu holds a different object for Save.
		Action save = SharedActionsManager.get(ToolsetCoreModule.ACTION_CONFIG_SAVE);
		JMenuItem item = ProgramFixture.onEdt(() -> {
			JMenu file = Framework.getMainWindow().getJMenuBar().getMenu(0);
			for (int i = 0; i < file.getItemCount(); i++) {
				if (file.getItem(i) != null && file.getItem(i).getAction() == save) {
					return file.getItem(i);
				}
			}
			throw new AssertionError("Save is not in the File menu");
		});
		assertFalse(save.isEnabled(), "no active configuration");

		Configuration hall = ProgramFixture.activeConfiguration("Hall", null);
		ProgramFixture.onEdt(() -> {
			hall.save();
			return null;
		});
		// Saving first clears the changed state, so a later enabled state can only come from the
		// new group.
		assertFalse(save.isEnabled(), "nothing to save");
		hall.getBean().createGroup("Stage");
		assertTrue(save.isEnabled());

		ProgramFixture.onEdt(() -> {
			item.doClick();
			return null;
		});
		assertFalse(save.isEnabled());
		assertTrue(Files.readString(Path.of(hall.getFilename())).contains("Stage"));
	}
}
