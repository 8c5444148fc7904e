/*
 * Prepares a fresh folder whose plugins folder holds a jar that requires core version 99.0, starts
 * the program, and answers the two dialogs that result. The first dialog is the revoked-plugin
 * error, whose text is checked; the second is the no-plugins warning. A second jar is then written
 * while the program runs, and checkForNewPlugins and cleanUp make it the one loaded plugin. Its
 * two extensions both name RecordingHandler, so a graph component request for a device of type
 * HOOKED, and then adding and removing that device in an active configuration, are seen through
 * the handler's static fields.
 */
package com.ralletor.toolset.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.Main;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.configgraph.GraphComponentFactory;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DefaultDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.PluginManager;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

/**
 * The plugins at the program's start (ToolsetCoreModule.onBaseAppStart) and a plugin's extension
 * called through a core hook, with plugin jars that hold just their plugin.xml.
 */
class PluginStartTest {

	/** The handler the "hooked" plugin names; its jar has no classes, the program's loader has it. */
	public static class RecordingHandler implements ExtensionHandler {
		/**
		 * The handler instance is made by the plugin code, so results are kept in static fields;
		 * they are written on the event thread and read on the test thread.
		 */
		static volatile AbstractDeviceDataObject device;
		static volatile Object reason;

		@Override
		public Object process(Extension ext, ExtensionHook hook, Object reason) throws Exception {
			device = EnvVar.getDevice(hook, true);
			RecordingHandler.reason = reason;
			return null;
		}
	}

	@Test
	void aRevokedPluginIsReportedAndAnInstalledOneIsCalledThroughItsHook() throws Exception {
		// prepare rather than start, so the test itself answers the start's dialogs in the order
		// they appear.
		File plugins = new File(ProgramFixture.prepare(), "plugins");
		plugins.mkdirs();
		// 99.0 is above the core's version, so the plugin is revoked; the error text gives the
		// version as "99.0.0".
		writePlugin(new File(plugins, "too-new.jar"), "<plugin id=\"too.new\" version=\"1.0\">"
				+ "<requires id=\"com.ralletor.ptoolset.core\" version=\"99.0\"/></plugin>");
		Main.start();

		Dialog error = ProgramFixture.press(1);
		String text = ProgramFixture.onEdt(() -> ProgramFixture.texts(error));
		assertTrue(text.contains("Plugin too.new has been revoked.") && text.contains("99.0.0"), text);
		// With the only plugin revoked, none is loaded, so the next dialog is the warning.
		assertEquals("Warning", ProgramFixture.press(1).getTitle(), "none loaded: the no-plugins warning");
		assertEquals(0, PluginManager.getInstance().getPluginCount());

		// installed while running: counted for a restart; after the restart a core hook finds it
		writePlugin(new File(plugins, "hooked.jar"), "<plugin id=\"hooked\" version=\"1.0\">"
				+ "<requires id=\"com.ralletor.ptoolset.core\" version=\"1.0\"/>"
				+ "<extension hook=\"pconfig.graph.graphcomponent\" handler=\"" + RecordingHandler.class.getName() + "\">"
				+ "<setting name=\"device.id\" value=\"HOOKED\"/></extension>"
				+ "<extension hook=\"ptoolsetcore.graph.supported.device\" handler=\"" + RecordingHandler.class.getName() + "\">"
				+ "<setting name=\"device.id\" value=\"HOOKED\"/></extension></plugin>");
		// Only hooked.jar is new, so exactly one is found.
		assertEquals(1, PluginManager.getInstance().checkForNewPlugins());
		PluginManager.cleanUp(false);
		// After the cleanup the new jar is expected to count as loaded.
		assertEquals(1, PluginManager.getInstance().getPluginCount());
		DefaultDeviceDataObject device = new DefaultDeviceDataObject();
		// The type matches the device.id setting of both extensions in hooked.jar.
		device.setType("HOOKED");
		ProgramFixture.onEdt(() -> GraphComponentFactory.getInstance().getGraphComponent(device));
		assertSame(device, RecordingHandler.device);

		// the device's graph extension hears of its component's creation and removal
		Configuration config = ProgramFixture.activeConfiguration("Hall", "Hall");
		ProgramFixture.onEdt(() -> {
			// The device is added with the id of a display the configuration creates for it.
			config.getBean().addDevice(device, config.getBean().createUniqueDisplay().getID());
			return null;
		});
		assertEquals("component.created", RecordingHandler.reason);
		ProgramFixture.onEdt(() -> {
			config.getBean().removeDevice(device);
			return null;
		});
		assertEquals("component.removed", RecordingHandler.reason);
		// Removal still passes the same device object to the handler.
		assertSame(device, RecordingHandler.device);
	}

	private static void writePlugin(File jar, String descriptor) throws Exception {
		// try-with-resources closes the jar, so the entry is complete on disk before the program
		// reads it; the jar holds only plugin.xml, encoded as UTF-8.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("plugin.xml"));
			out.write(descriptor.getBytes(StandardCharsets.UTF_8));
		}
	}
}
