package com.ralletor.baseapp;

import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the program as its main does, in a fresh folder, and answers its dialogs, for the tests
 * that go through the program's start. Each test class runs in a JVM of its own (see the pom).
 */
public final class ProgramFixture {

	private ProgramFixture() {
	}

	/** Points the working folder, settings file and plugins folder at a new temporary folder. */
	public static File prepare() throws Exception {
		File dir = Files.createTempDirectory("toolset").toFile();
		System.setProperty("user.dir", dir.getPath());
		System.setProperty(Settings.FILE_PROPERTY, new File(dir, "settings.xml").getPath());
		System.setProperty("ptoolset.plugins.dir", new File(dir, "plugins").getPath());
		return dir;
	}

	/** Starts the program in a new folder; with no plugin installed, answers the start's warning. */
	public static File start() throws Exception {
		File dir = prepare();
		Main.start();
		if (!new File(dir, "plugins").isDirectory() || new File(dir, "plugins").list().length == 0) {
			press(1); // OK on "There are no device plugins installed"
		}
		return dir;
	}

	/**
	 * Waits for a showing dialog with the button of the given id (1 OK, 2 Yes, 4 No, 8 Cancel,
	 * 16 Close) and presses it. Returns the dialog.
	 */
	public static Dialog press(int buttonId) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Dialog found = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					AbstractButton b = w instanceof Dialog && w.isShowing() ? find((Container) w, Integer.toString(buttonId)) : null;
					if (b != null && b.isEnabled()) {
						b.doClick();
						return (Dialog) w;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog with button " + buttonId + " showed up");
	}

	/** Waits for a showing window of the given type (e.g. a dialog opened with invokeLater) and returns it. */
	public static <T extends Window> T await(Class<T> type) throws Exception {
		return await(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			return null;
		});
	}

	/** Polls (20 s at most) on the event thread until the call returns something other than null or false. */
	public static <T> T await(Callable<T> call) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T t = onEdt(call);
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static AbstractButton find(Container c, String name) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (name.equals(b.getName()) && b.isShowing()) {
				return b;
			}
		}
		return null;
	}

	/** @return the components of the type in c, at any depth */
	public static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/** @return the texts of the labels and text components in c, one a line */
	public static String texts(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JComponent child : all(c, JComponent.class)) {
			if (child instanceof JLabel || child instanceof JTextComponent) {
				sb.append(child instanceof JLabel ? ((JLabel) child).getText() : ((JTextComponent) child).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	/** Creates a configuration in the active workspace and activates it, on the event thread as the program does. */
	public static Configuration activeConfiguration(String name, String visualName) throws Exception {
		return onEdt(() -> {
			Workspace ws = WorkspaceManager.getInstance().getActiveWorkspace();
			Configuration c = ws.createConfiguration(Workspace.CreationMode.Online, name, visualName, null);
			ws.activateConfiguration(c, false);
			return c;
		});
	}

	/** Runs the call on the Swing event thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}
}
