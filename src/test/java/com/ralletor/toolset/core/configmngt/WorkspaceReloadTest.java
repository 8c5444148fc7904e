/*
 * Checks that a workspace survives the program's exit and next start as done by the workspace
 * manager. The test builds a workspace with two configurations on the event thread, activates one
 * and sets its author. It then saves the settings, cleans the manager up and loads the settings
 * again. The workspace read back is compared with the original by file, name, configuration order,
 * active configuration and creation timestamp, and its place in the recent list is checked.
 */
package com.ralletor.toolset.core.configmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.ProgramFixture;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Workspaces and configurations written by the WorkspaceManager and read again from disk. */
class WorkspaceReloadTest {

	@Test
	void aWorkspaceComesBackWithItsConfigurationsSettingsTimestampsAndActiveOne() throws Exception {
		File dir = ProgramFixture.start();
		long begin = System.currentTimeMillis();
		WorkspaceManager wm = WorkspaceManager.getInstance();
		// as the program does it, on the event thread
		Workspace ws = ProgramFixture.onEdt(() -> {
			// The workspace file goes into a "site" folder under the fixture's directory, so it is
			// a second workspace besides the one the fixture starts with.
			Workspace w = wm.createWorkspace(new File(dir, "site" + File.separator + "site.workspace").getPath(), false);
			wm.switchToWorkspace(w);
			w.createConfiguration(Workspace.CreationMode.Online, "Foyer", "Foyer", null);
			Configuration hall = w.createConfiguration(Workspace.CreationMode.Online, "Hall", "Main hall", null);
			w.activateConfiguration(hall, false);
			hall.setAuthor("Ann"); // saved at once (auto-save)
			return w;
		});
		Date created = ws.getCreationTimestampAsDate();

		// the program's exit, then its next start
		ProgramFixture.onEdt(() -> {
			wm.saveSettings();
			// After the clean-up no workspace is active, so whatever is active after loadSettings
			// must have been read from the saved settings and files.
			wm.cleanUp(false);
			assertNull(wm.getActiveWorkspace());
			wm.loadSettings();
			return null;
		});

		Workspace back = wm.getActiveWorkspace();
		// A different object with equal fields shows that the workspace was rebuilt from disk
		// rather than kept in memory.
		assertNotSame(ws, back);
		assertEquals(ws.getFilename(), back.getFilename());
		assertEquals(ws.getName(), back.getName());
		List<String> names = new ArrayList<String>();
		for (Configuration c : back.getConfigurations()) {
			names.add(c.getName());
		}
		assertEquals(List.of("Foyer", "Hall"), names);
		Configuration active = back.getActiveConfiguration();
		assertEquals("Hall", active.getName());
		assertEquals("Main hall", active.getVisualName());
		assertEquals("Ann", active.getAuthor());

		// timestamps: the creation time reads back to the millisecond, the last use orders the list
		assertTrue(created.getTime() >= begin - 1 && created.getTime() <= System.currentTimeMillis(), created.toString());
		assertEquals(created, back.getCreationTimestampAsDate());
		// Two entries: the workspace the fixture started with and the one made here.
		assertEquals(2, wm.getAll().size());
		// The workspace used last comes first, both as the recent workspace and in the full list.
		assertSame(back, wm.getRecentWorkspace(false));
		assertSame(back, wm.getAll().get(0));
	}
}
