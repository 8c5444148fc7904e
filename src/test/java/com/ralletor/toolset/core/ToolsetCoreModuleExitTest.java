package com.ralletor.toolset.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.BaseApplication;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.util.xml.XMLUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** Exit with unsaved configurations: the save question and its answers, and what the next start finds. */
class ToolsetCoreModuleExitTest {

	private final ExecutorService exiting = Executors.newSingleThreadExecutor();

	@Test
	void exitAsksToSaveChangedConfigurationsAndRemembersTheOpenWorkspaces() throws Exception {
		File dir = ProgramFixture.start();
		ToolsetCoreModule module = (ToolsetCoreModule) BaseApplication.getActiveModule();
		Workspace ws = WorkspaceManager.getInstance().getActiveWorkspace();
		// the module's part of a bug report stays XML with a workspace name that must be escaped
		ws.setName("R&D \"Hall\"");
		Element name = (Element) XMLUtil.loadDocumentFromString(module.getReportInfo()).getElementsByTagName("setting").item(1);
		assertEquals("R&D \"Hall\"", name.getAttribute("value"));
		Configuration hall = ProgramFixture.activeConfiguration("Hall", null);
		ProgramFixture.onEdt(() -> {
			hall.save();
			return null;
		});
		Path file = Path.of(hall.getFilename());
		String unchanged = Files.readString(file);

		// ask (the default): Cancel vetoes, No allows and saves nothing, Yes saves
		hall.getBean().createGroup("Stage");
		assertFalse(answer(module::checkUnloadAllowed, 8));
		assertTrue(answer(module::checkUnloadAllowed, 4));
		assertEquals(unchanged, Files.readString(file));
		assertTrue(answer(module::checkUnloadAllowed, 2));
		assertTrue(Files.readString(file).contains("Stage"));

		// never and always: no question
		hall.getBean().createGroup("Balcony");
		Settings.getInstance().setSetting("core.save.configs.on.shutdown", "never");
		assertTrue(exiting.submit(module::checkUnloadAllowed).get(10, TimeUnit.SECONDS));
		assertFalse(Files.readString(file).contains("Balcony"));
		Settings.getInstance().setSetting("core.save.configs.on.shutdown", "always");
		assertTrue(exiting.submit(module::checkUnloadAllowed).get(10, TimeUnit.SECONDS));
		assertTrue(Files.readString(file).contains("Balcony"));

		// the program's exit: Cancel keeps it running, No exits without saving
		Settings.getInstance().setSetting("core.save.configs.on.shutdown", "ask");
		hall.getBean().createGroup("Gallery");
		String saved = Files.readString(file);
		assertFalse(answer(() -> BaseApplication.shutdown(false), 8));
		assertTrue(answer(() -> BaseApplication.shutdown(false), 4));
		assertEquals(saved, Files.readString(file));
		assertNotEquals(unchanged, saved);

		String settings = Files.readString(new File(dir, "settings.xml").toPath());
		assertTrue(settings.contains("core.last.active.workspace=\"" + ws.getFilename() + "\""), settings);
		assertTrue(settings.contains("<project path=\"" + ws.getFilename() + "\""), settings);
	}

	/** Runs the call on another thread, answers its question with the button and returns its result. */
	private boolean answer(Callable<Boolean> call, int button) throws Exception {
		Future<Boolean> result = exiting.submit(call);
		ProgramFixture.press(button);
		return result.get(30, TimeUnit.SECONDS);
	}
}
