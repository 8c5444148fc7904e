package com.ralletor.toolset.core.desktop;

import static com.ralletor.baseapp.ProgramFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.BaseApplication;
import com.ralletor.afw.Framework;
import com.ralletor.baseapp.Main;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

/** The desktop's panel state and refresh timer, kept in the settings across a start, and the refresh rounds. */
class CoreDesktopTest {

	@Test
	void panelStateAndRefreshIntervalAreRestoredAndKept() throws Exception {
		File dir = ProgramFixture.prepare();
		File settings = new File(dir, "settings.xml");
		Files.writeString(settings.toPath(), "<settings><projectorcore>"
				+ "<setting name=\"show.bottom.panel\" value=\"yes\"/>"
				+ "<setting name=\"config.main.split.location\" value=\"420\"/>"
				+ "<setting name=\"config.bottom.split.location\" value=\"250\"/>"
				+ "<setting name=\"refresh.interval\" value=\"10\"/>"
				+ "<setting name=\"core.panel.appframe.x\" value=\"40\"/><setting name=\"core.panel.appframe.y\" value=\"30\"/>"
				+ "<setting name=\"core.panel.appframe.w\" value=\"900\"/><setting name=\"core.panel.appframe.h\" value=\"700\"/>"
				+ "</projectorcore></settings>");
		Main.start();
		ProgramFixture.press(1); // no device plugins
		CoreDesktop desktop = CoreDesktop.getInstance();

		assertEquals(new java.awt.Rectangle(40, 30, 900, 700), onEdt(() -> Framework.getMainWindow().getBounds()), "the window bounds are restored");
		assertEquals(10000, RefreshManager.getInstance().getTimeoutTime(), "the saved interval is restored");
		assertEquals("10 seconds", onEdt(() -> {
			for (java.awt.Component c : desktop.refreshTimerButton.getPopup().getComponents()) {
				if (c instanceof JCheckBox && ((JCheckBox) c).isSelected()) {
					return ((JCheckBox) c).getText();
				}
			}
			return null;
		}));
		assertEquals(420, (int) onEdt(() -> desktop.mainSplitter.getDividerLocation()));
		assertEquals(250, (int) onEdt(() -> desktop.configPanelSplitter.getDividerLocation()));
		assertTrue(onEdt(() -> desktop.bottomContainer.isVisible()));

		// A round must end even when its thread finds another pass (started without the module) waiting.
		waitNotBusy();
		Thread running;
		Thread waiting;
		synchronized (WorkspaceManager.getInstance().getActiveWorkspace()) { // holds the running pass
			running = new CoreDesktopRefreshThread(null);
			running.start();
			waitBlocked(running);
			waiting = new CoreDesktopRefreshThread(null);
			waiting.start();
			waitBlocked(waiting);
			RefreshManager.getInstance().forceRefresh();
			Thread.sleep(300);
		}
		running.join(5000);
		waiting.join(5000);
		waitNotBusy();

		onEdt(() -> {
			desktop.toggleBottomPanelButton.doClick();
			desktop.onShow(); // hides the hidden panel again
			((JCheckBox) desktop.refreshTimerButton.getPopup().getComponent(4)).doClick(); // 30 seconds
			return null;
		});
		assertFalse(onEdt(() -> desktop.bottomContainer.isVisible()));
		assertEquals(30000, RefreshManager.getInstance().getTimeoutTime());

		assertTrue(BaseApplication.shutdown(false));
		String saved = Files.readString(settings.toPath());
		assertTrue(saved.contains("\"show.bottom.panel\" value=\"no\""), saved);
		assertTrue(saved.contains("\"config.main.split.location\" value=\"420\""), saved);
		assertTrue(saved.contains("\"config.bottom.split.location\" value=\"250\""), saved);
		assertTrue(saved.contains("\"refresh.interval\" value=\"30\""), saved);
	}

	private static void waitBlocked(Thread t) throws InterruptedException {
		for (int i = 0; i < 100 && t.getState() != Thread.State.BLOCKED; i++) {
			Thread.sleep(50);
		}
		assertEquals(Thread.State.BLOCKED, t.getState(), t.getName());
	}

	private static void waitNotBusy() throws InterruptedException {
		for (int i = 0; i < 100 && RefreshManager.getInstance().isBusy(); i++) {
			Thread.sleep(50);
		}
		assertFalse(RefreshManager.getInstance().isBusy(), "the refresh manager is left busy");
	}
}
