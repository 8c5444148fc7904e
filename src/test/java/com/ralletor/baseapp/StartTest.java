/*
 * Starts the whole program in a fresh folder while collecting every logged warning and error. It
 * then checks that the first run created the default workspace file, that the main window shows
 * exactly the four visible menus, and that the core desktop is showing. Finally it resizes the
 * main window, shuts the program down, and requires the saved settings to hold the new width and
 * the log to hold no problem.
 */
package com.ralletor.baseapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

/** The program's start, first run and exit through the real framework and core module. */
class StartTest {

	@Test
	void startShowsTheCoreAndExitSavesTheSettings() throws Exception {
		// A thread-safe list, so entries the listener adds from any thread are seen by the final
		// assertion.
		List<String> problems = new CopyOnWriteArrayList<String>(); // e.g. an image, text or file not found
		// The listener is added before the start, so messages logged while starting are caught
		// too.
		Logger.addLogListener(e -> {
			if (e.contains(" WARNING [") || e.contains(" ERROR [")) {
				problems.add(e);
			}
		});
		File dir = ProgramFixture.start();

		assertTrue(new File(dir, "workspace/projectiontoolset.workspace").isFile(), "first run creates the default workspace");
		assertNotNull(WorkspaceManager.getInstance().getActiveWorkspace());
		List<String> menus = ProgramFixture.onEdt(() -> {
			List<String> names = new ArrayList<String>();
			JMenuBar bar = Framework.getMainWindow().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				if (bar.getMenu(i).isVisible()) {
					names.add(bar.getMenu(i).getText());
				}
			}
			return names;
		});
		assertEquals(List.of("File", "View", "Configuration", "Help"), menus);
		assertTrue(ProgramFixture.onEdt(() -> CoreDesktop.getInstance().isShowing()));

		ProgramFixture.onEdt(() -> {
			// The width of 900 set here is the value the saved settings are checked for after
			// shutdown.
			Framework.getMainWindow().setBounds(new Rectangle(40, 30, 900, 700));
			return null;
		});
		assertTrue(BaseApplication.shutdown(false));

		String saved = Files.readString(new File(dir, "settings.xml").toPath());
		assertTrue(saved.contains("\"core.panel.appframe.w\" value=\"900\""), saved);
		assertEquals(List.of(), problems, "start and exit log no warning or error");
	}
}
