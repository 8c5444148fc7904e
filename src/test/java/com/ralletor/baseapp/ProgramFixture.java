package com.ralletor.baseapp;

import com.ralletor.baseapp.settings.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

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
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T found = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing()) {
						return type.cast(w);
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No " + type.getSimpleName() + " showed up");
	}

	private static AbstractButton find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && name.equals(child.getName()) && child.isShowing()) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, name);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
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
