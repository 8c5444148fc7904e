package com.ralletor.toolset.plugin;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.GPProgressDialog;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the plugins and knows their extensions. The first {@link #getInstance()} loads them.
 * <p>
 * A plugin is a jar file in the folder {@code plugins} of the working directory (the system
 * property {@code ptoolset.plugins.dir} names another folder). The jar holds its classes and the
 * descriptor {@code plugin.xml} at its root:
 * 
 * <pre>
 * &lt;plugin id="com.example.projector" version="1.0.0"&gt;
 *   &lt;requires id="com.ralletor.ptoolset.core" version="1.0.0"/&gt;
 *   &lt;extension hook="ptoolsetcore.graph.supported.device" handler="com.example.MyHandler"&gt;
 *     &lt;setting name="device.id" value="MY_DEVICE"/&gt;
 *   &lt;/extension&gt;
 * &lt;/plugin&gt;
 * </pre>
 * 
 * Versions are major[.minor[.micro]]. A requirement is met when the named dependable (registered
 * with {@link #registerDependable}, the core as "com.ralletor.ptoolset.core", or another plugin by
 * its id and version) exists with at least the required version. A handler class must implement
 * {@link ExtensionHandler} and have a public no-argument constructor; one instance is created per
 * extension when the plugin loads. The jars are read in file name order by one URLClassLoader whose
 * parent is the application class loader; it becomes the context class loader of the loading
 * thread and of the event thread. A plugin with an unreadable descriptor, an unmet
 * requirement or a handler that cannot be loaded is revoked ({@link #getRevokedPlugins()}).
 */
public class PluginManager {

	private static final Logger logger = Logger.getInstanceFor(PluginManager.class);
	private static final Translator translator = Translator.getInstanceFor(PluginManager.class);

	/** the system property naming the plugin folder */
	private static final String PROP_PLUGINS_DIR = "ptoolset.plugins.dir";
	private static final String DEFAULT_PLUGINS_DIR = "plugins";
	private static final String DESCRIPTOR = "plugin.xml";

	private static volatile PluginManager instance;
	private static final Map<String, DependencyVersion> dependables = new ConcurrentHashMap<String, DependencyVersion>();

	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final List<Extension> extensions = new ArrayList<Extension>();
	private final Map<String, Exception> revoked = new LinkedHashMap<String, Exception>();
	/** jar file name to last-modified time, as found at load time */
	private final Map<String, Long> knownJars = new HashMap<String, Long>();
	private URLClassLoader loader;

	/** A plugin as read from its descriptor. */
	private static class Plugin {
		String id;
		DependencyVersion version;
		File jar;
		Map<String, DependencyVersion> requires = new LinkedHashMap<String, DependencyVersion>();
		List<Extension> extensions = new ArrayList<Extension>();
	}

	private PluginManager() {
	}

	/**
	 * @return the plugin manager; the first call loads the plugins
	 */
	public static synchronized PluginManager getInstance() {
		if (instance == null) {
			// set first, so a handler that asks for the instance while loading gets this one
			instance = new PluginManager();
			instance.loadPlugins();
		}
		return instance;
	}

	/**
	 * Registers something plugins can require, with its version.
	 */
	public static void registerDependable(String id, DependencyVersion version) {
		dependables.put(id, version);
	}

	/**
	 * Unloads the plugins (at exit); a later getInstance loads them again.
	 * 
	 * @param showProgress show a progress dialog while unloading
	 */
	public static synchronized void cleanUp(boolean showProgress) {
		PluginManager pm = instance;
		if (pm == null)
			return;
		instance = null;

		GPProgressDialog dlg = null;
		if (showProgress && !pm.plugins.isEmpty() && !GraphicsEnvironment.isHeadless()) {
			dlg = new GPProgressDialog(Framework.getParentFrame(), translator.translate("Unloading plugins"), true);
			dlg.setMaximum(pm.plugins.size());
			dlg.setUpdateInterval(50);
			new Thread(dlg).start();
		}
		for (Plugin p : pm.plugins) {
			logger.info("Unloading plugin " + p.id);
			if (dlg != null) {
				dlg.updateInformation(translator.translate("Unloading plugin %P% ...", p.id));
				dlg.increaseProgress(1);
			}
		}
		pm.plugins.clear();
		synchronized (pm.extensions) {
			pm.extensions.clear();
		}
		if (pm.loader != null) {
			try {
				pm.loader.close();
			} catch (IOException e) {
				logger.error("Failed to close the plugin class loader: " + e.getMessage());
			}
		}
		if (dlg != null)
			dlg.progressFinished();
	}

	/**
	 * @return the extensions the loaded plugins contribute to the hook id (empty while none are
	 *         loaded)
	 */
	static List<Extension> getLoadedExtensions(String hookId) {
		List<Extension> l = new ArrayList<Extension>();
		PluginManager pm = instance;
		if (pm != null) {
			synchronized (pm.extensions) {
				for (Extension e : pm.extensions) {
					if (e.getHookID().equals(hookId))
						l.add(e);
				}
			}
		}
		return l;
	}

	/**
	 * @return the plugin folder
	 */
	static File getPluginDirectory() {
		return new File(System.getProperty(PROP_PLUGINS_DIR, DEFAULT_PLUGINS_DIR));
	}

	/**
	 * @return plugin id (or jar name) to the reason the plugin was not activated
	 */
	public Map<String, Exception> getRevokedPlugins() {
		return Collections.unmodifiableMap(revoked);
	}

	/**
	 * @return the number of loaded plugins
	 */
	public int getPluginCount() {
		return plugins.size();
	}

	/**
	 * @return the number of plugin jars added or replaced since the plugins were loaded; they need
	 *         a restart
	 */
	public int checkForNewPlugins() {
		int count = 0;
		for (File jar : listJars()) {
			Long known = knownJars.get(jar.getName());
			if (known == null || known.longValue() != jar.lastModified())
				count++;
		}
		return count;
	}

	/**
	 * Checks the descriptor of a plugin jar and copies the jar into the plugin folder as
	 * "&lt;plugin id&gt;.jar". It is loaded at the next start.
	 * 
	 * @return the plugin id
	 */
	public String install(File jar) throws Exception {
		Plugin p = readDescriptor(jar);
		File dir = getPluginDirectory();
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException(translator.translate("Cannot create the plugin folder %P%.", dir.getAbsolutePath()));
		File target = new File(dir, p.id + ".jar");
		// other jars of the same plugin would be loaded instead of this one
		for (File other : listJars()) {
			try {
				if (!other.equals(target) && readDescriptor(other).id.equals(p.id))
					Files.delete(other.toPath());
			} catch (Exception e) {
				logger.warning("Could not check or remove " + other + ": " + e.getMessage());
			}
		}
		Files.copy(jar.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		logger.info("Installed plugin " + p.id + " " + p.version + " as " + target.getAbsolutePath());
		return p.id;
	}

	private static List<File> listJars() {
		File[] files = getPluginDirectory().listFiles();
		List<File> jars = new ArrayList<File>();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.isFile() && f.getName().toLowerCase().endsWith(".jar"))
					jars.add(f);
			}
		}
		return jars;
	}

	private void loadPlugins() {
		logger.info("Loading plugins from " + getPluginDirectory().getAbsolutePath());
		List<Plugin> found = new ArrayList<Plugin>();
		for (File jar : listJars()) {
			knownJars.put(jar.getName(), jar.lastModified());
			try {
				Plugin p = readDescriptor(jar);
				if (findPlugin(found, p.id) != null)
					throw new Exception(translator.translate("Plugin %P% is installed twice; %P% is not used.", p.id, jar.getName()));
				found.add(p);
			} catch (Exception e) {
				revoke(jar.getName(), e);
			}
		}

		// a revoked plugin may leave another one without its dependency, so repeat until stable
		boolean revokedOne = true;
		while (revokedOne) {
			revokedOne = false;
			for (Iterator<Plugin> it = found.iterator(); it.hasNext();) {
				Plugin p = it.next();
				Exception e = checkRequirements(p, found);
				if (e != null) {
					it.remove();
					revoke(p.id, e);
					revokedOne = true;
				}
			}
		}

		List<URL> urls = new ArrayList<URL>();
		for (Plugin p : found) {
			try {
				urls.add(p.jar.toURI().toURL());
			} catch (IOException e) {
				revoke(p.id, e);
			}
		}
		loader = new URLClassLoader(urls.toArray(new URL[0]), PluginManager.class.getClassLoader());
		// ReflectionUtils (ApplyFactory's applicators), ImageLoader and DataObjectManager look plugin
		// classes up in the thread's context class loader: give it to this thread and the event
		// thread; the threads they start inherit it
		final ClassLoader pluginLoader = loader;
		Thread.currentThread().setContextClassLoader(pluginLoader);
		EventQueue.invokeLater(() -> Thread.currentThread().setContextClassLoader(pluginLoader));

		for (Plugin p : found) {
			if (revoked.containsKey(p.id))
				continue;
			try {
				for (Extension ext : p.extensions)
					ext.setHandler(createHandler(ext));
			} catch (Exception | LinkageError e) {
				revoke(p.id, new Exception(translator.translate("Failed to load the classes of plugin %P%: %P%", p.id, e.toString()), e));
				continue;
			}
			plugins.add(p);
			synchronized (extensions) {
				extensions.addAll(p.extensions);
			}
			logger.info("Loaded plugin " + p.id + " " + p.version + " with " + p.extensions.size() + " extension(s)");
		}
	}

	private ExtensionHandler createHandler(Extension ext) throws Exception {
		Class<?> c = Class.forName(ext.getHandlerClassName(), true, loader);
		if (!ExtensionHandler.class.isAssignableFrom(c))
			throw new Exception(translator.translate("%P% is not an extension handler.", c.getName()));
		return (ExtensionHandler) c.getConstructor().newInstance();
	}

	private Exception checkRequirements(Plugin p, List<Plugin> found) {
		for (Map.Entry<String, DependencyVersion> r : p.requires.entrySet()) {
			DependencyVersion available = dependables.get(r.getKey());
			Plugin other = findPlugin(found, r.getKey());
			if (available == null && other != null)
				available = other.version;
			if (available == null)
				return new Exception(translator.translate("Plugin %P% requires %P% %P%, which is missing.", p.id, r.getKey(), r.getValue().toString()));
			if (available.compareTo(r.getValue()) < 0)
				return new Exception(translator.translate("Plugin %P% requires %P% %P%, but the installed version is %P%.", p.id, r.getKey(),
						r.getValue().toString(), available.toString()));
		}
		return null;
	}

	private static Plugin findPlugin(List<Plugin> l, String id) {
		for (Plugin p : l) {
			if (p.id.equals(id))
				return p;
		}
		return null;
	}

	private void revoke(String name, Exception e) {
		logger.error("Plugin " + name + " is revoked: " + e.getMessage());
		revoked.put(name, e);
	}

	private static Plugin readDescriptor(File jar) throws Exception {
		Element root;
		try (JarFile jf = new JarFile(jar)) {
			JarEntry entry = jf.getJarEntry(DESCRIPTOR);
			if (entry == null)
				throw new Exception(translator.translate("%P% holds no %P%.", jar.getName(), DESCRIPTOR));
			try (InputStream in = jf.getInputStream(entry)) {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			}
		}
		if (!"plugin".equals(root.getNodeName()))
			throw new Exception(translator.translate("%P% of %P% has no plugin element.", DESCRIPTOR, jar.getName()));

		Plugin p = new Plugin();
		p.jar = jar;
		p.id = requiredAttribute(root, "id");
		p.version = parseVersion(requiredAttribute(root, "version"));
		for (Element r : childElements(root, "requires"))
			p.requires.put(requiredAttribute(r, "id"), parseVersion(requiredAttribute(r, "version")));
		for (Element x : childElements(root, "extension")) {
			Map<String, String> settings = new HashMap<String, String>();
			for (Element s : childElements(x, "setting"))
				settings.put(requiredAttribute(s, "name"), s.getAttribute("value"));
			p.extensions.add(new Extension(p.id, requiredAttribute(x, "hook"), requiredAttribute(x, "handler"), settings));
		}
		return p;
	}

	private static List<Element> childElements(Element el, String tag) {
		List<Element> l = new ArrayList<Element>();
		NodeList nl = el.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && tag.equals(n.getNodeName()))
				l.add((Element) n);
		}
		return l;
	}

	private static String requiredAttribute(Element el, String name) throws Exception {
		String v = el.getAttribute(name).trim();
		if (v.length() == 0)
			throw new Exception(translator.translate("Attribute %P% is missing in the %P% element of %P%.", name, el.getNodeName(), DESCRIPTOR));
		return v;
	}

	private static DependencyVersion parseVersion(String s) throws Exception {
		String[] parts = s.split("\\.");
		if (parts.length > 3)
			throw new Exception(translator.translate("Invalid version %P%.", s));
		int[] v = new int[3];
		try {
			for (int i = 0; i < parts.length; i++)
				v[i] = Integer.parseInt(parts[i].trim());
		} catch (NumberFormatException e) {
			throw new Exception(translator.translate("Invalid version %P%.", s));
		}
		return new DependencyVersion(v[0], v[1], v[2]);
	}
}
