package com.ralletor.baseapp;

import com.ralletor.afw.Framework;
import com.ralletor.afw.config.ConfigParser;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The program's start. Reads /config.xml from the class path:
 * <pre>
 * &lt;application name="..."&gt;
 *   &lt;baseapp&gt;
 *     &lt;configparser class="..."/&gt;   (afw ConfigParsers, each registered for its tag)
 *     &lt;module class="..."/&gt;         (the modules to load; the first is made active)
 *   &lt;/baseapp&gt;
 *   ... the elements the registered parsers read ...
 * &lt;/application&gt;
 * </pre>
 * loads the settings file (system property {@value Settings#FILE_PROPERTY}, else settings.xml in
 * the working directory) and launches {@link BaseApplication}. Closing the main window unloads the
 * application and exits, or starts the program again for a restart.
 */
public class Main {

	private static final Logger logger = Logger.getInstanceFor(Main.class);

	private static final String CONFIG_RESOURCE = "/config.xml";

	private Main() {
	}

	public static void main(final String[] args) {
		// Set first: onBaseAppStart may already ask for a restart.
		Framework.getInstance().setShutdownHandler(restart -> {
			if(!BaseApplication.shutdown(restart))
				return;
			Framework.getMainWindow().dispose();
			if(restart)
				startAgain(args);
			System.exit(0);
		});
		try {
			start();
		} catch (Exception e) {
			logger.error("Failed to start the application.", e);
			System.exit(1);
		}
	}

	/**
	 * Does everything that main does except the exit handling: reads the configuration, loads the
	 * settings, names the application for the workspaces, registers the configured parsers, parses
	 * the configuration, creates the configured modules and launches the application.
	 * Must not be called on the event dispatch thread.
	 */
	public static void start() throws Exception {
		byte[] config;
		InputStream in = Main.class.getResourceAsStream(CONFIG_RESOURCE);
		if(in == null)
			throw new FileNotFoundException("No " + CONFIG_RESOURCE + " on the class path.");
		try {
			config = in.readAllBytes();
		} finally {
			in.close();
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(config)).getDocumentElement();
		String name = root.getAttribute("name");

		Settings.init(new File(System.getProperty(Settings.FILE_PROPERTY, Settings.DEFAULT_FILE)));
		WorkspaceManager.getInstance().setApplicationName(name);

		for(String className : getClassNames(root, "configparser"))
			ConfigParser.registerParser((ConfigParser)Class.forName(className).getConstructor().newInstance());
		ConfigParser.parseConfigFile(new ByteArrayInputStream(config));

		List<BaseModule> modules = new ArrayList<BaseModule>();
		for(String className : getClassNames(root, "module"))
			modules.add((BaseModule)Class.forName(className).getConstructor().newInstance());

		BaseApplication.launch(name, modules);
	}

	/**
	 * @return the class attributes of the given elements below &lt;baseapp&gt;, in document order
	 */
	private static List<String> getClassNames(Element root, String tag) {
		List<String> names = new ArrayList<String>();
		NodeList baseapp = root.getElementsByTagName("baseapp");
		if(baseapp.getLength() > 0) {
			NodeList nodes = ((Element)baseapp.item(0)).getElementsByTagName(tag);
			for(int i = 0; i < nodes.getLength(); i++)
				names.add(((Element)nodes.item(i)).getAttribute("class"));
		}
		return names;
	}

	/**
	 * Starts a new program with the same Java, JVM options, class path and arguments.
	 */
	private static void startAgain(String[] args) {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(Main.class.getName());
		for(String a : args)
			cmd.add(a);
		try {
			new ProcessBuilder(cmd).inheritIO().start();
		} catch (Exception e) {
			logger.error("Failed to restart the application.", e);
		}
	}
}
