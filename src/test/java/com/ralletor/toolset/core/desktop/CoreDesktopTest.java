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
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The desktop's panel state and refresh timer, kept in the settings across a start, the refresh rounds, and a controller's bottom panels. */
class CoreDesktopTest {

	@Test
	void panelStateAndRefreshIntervalAreRestoredAndKept() throws Exception {
		File dir = ProgramFixture.prepare();
		File settings = new File(dir, "settings.xml");
		// The file is written before Main.start so that every checked value comes from it; the
		// interval is stored in seconds, so 10 must come back as 10000 ms.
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
			// The interval popup holds one check box per choice; the selected one's label names
			// the restored interval.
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

		// a controller's two bottom panels are laid out below the log tab, which stays in sight
		JPanel[] panels = { new JPanel(), new JPanel() };
		onEdt(() -> {
			// The dynamic proxy answers only getCoreDesktopBottomPanels, with the two panels;
			// every other controller method gets null.
			desktop.setController((CoreDesktopController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CoreDesktopController.class },
					(proxy, method, args) -> method.getName().equals("getCoreDesktopBottomPanels") ? panels : null));
			return null;
		});
		// Layout happens later on the event thread, so the test waits until the second panel has a
		// height.
		ProgramFixture.await(() -> panels[1].getHeight() > 0);
		onEdt(() -> {
			java.awt.Component log = SwingUtilities.getAncestorOfClass(JTabbedPane.class, desktop.getLogPanel());
			// The log tab must be visible and the two panels stacked in order below it, each
			// starting at or after the bottom of the one above.
			assertTrue(log.getHeight() > 0 && panels[0].getY() >= log.getY() + log.getHeight() && panels[1].getY() >= panels[0].getY() + panels[0].getHeight());
			return null;
		});

		// A round must end even when its thread finds another pass (started without the module) waiting.
		waitNotBusy();
		Thread running;
		Thread waiting;
		// Holding the workspace's monitor keeps both refresh threads blocked; waiting until each
		// is BLOCKED before starting the next fixes which one gets the monitor first once the test
		// releases it.
		synchronized (WorkspaceManager.getInstance().getActiveWorkspace()) { // holds the running pass
			running = new CoreDesktopRefreshThread(null);
			running.start();
			waitBlocked(running);
			waiting = new CoreDesktopRefreshThread(null);
			waiting.start();
			waitBlocked(waiting);
			// The forced refresh and the pause happen while both passes are still held, so the
			// round is requested with a second pass already waiting.
			RefreshManager.getInstance().forceRefresh();
			Thread.sleep(300);
		}
		running.join(5000);
		waiting.join(5000);
		// This is the actual check: after both threads end, the refresh manager must not stay
		// busy.
		waitNotBusy();

		onEdt(() -> {
			desktop.toggleBottomPanelButton.doClick();
			// Showing the desktop again must keep the bottom panel hidden after the toggle.
			desktop.onShow(); // hides the hidden panel again
			((JCheckBox) desktop.refreshTimerButton.getPopup().getComponent(4)).doClick(); // 30 seconds
			return null;
		});
		assertFalse(onEdt(() -> desktop.bottomContainer.isVisible()));
		assertEquals(30000, RefreshManager.getInstance().getTimeoutTime());

		// Shutdown writes the settings file: the hidden panel is saved as "no", the untouched
		// splitters keep 420 and 250, and the interval is saved in seconds.
		assertTrue(BaseApplication.shutdown(false));
		String saved = Files.readString(settings.toPath());
		assertTrue(saved.contains("\"show.bottom.panel\" value=\"no\""), saved);
		assertTrue(saved.contains("\"config.main.split.location\" value=\"420\""), saved);
		assertTrue(saved.contains("\"config.bottom.split.location\" value=\"250\""), saved);
		assertTrue(saved.contains("\"refresh.interval\" value=\"30\""), saved);
	}

	@Test
	void resetCleansThePartsOfAPropertiesPanelAndKeepsItUsable() {
		List<String> cleaned = new ArrayList<String>();
		// A cleanable child that records each cleanUp call, so the reset's effect on the panel's
		// parts can be seen.
		class Part extends JPanel implements CleanablePanel {
			public void cleanUp() {
				cleaned.add("part");
			}
		}
		PropertiesPanel panel = new PropertiesPanel("device");
		panel.add(new Part());
		panel.reset();
		assertEquals(List.of("part"), cleaned);
		panel.setSelectionPath("Display->P1");
		// After the reset the panel still stores and returns a selection path.
		assertEquals("Display->P1", panel.getSelectionPath());
	}

	/**
	 * Polls up to 100 times, 50 ms apart, for the thread to block on a monitor, then fails if it
	 * has not.
	 */
	private static void waitBlocked(Thread t) throws InterruptedException {
		for (int i = 0; i < 100 && t.getState() != Thread.State.BLOCKED; i++) {
			Thread.sleep(50);
		}
		assertEquals(Thread.State.BLOCKED, t.getState(), t.getName());
	}

	/**
	 * Polls up to 100 times, 50 ms apart, until the refresh manager reports not busy, then fails
	 * if it still is.
	 */
	private static void waitNotBusy() throws InterruptedException {
		for (int i = 0; i < 100 && RefreshManager.getInstance().isBusy(); i++) {
			Thread.sleep(50);
		}
		assertFalse(RefreshManager.getInstance().isBusy(), "the refresh manager is left busy");
	}
}
