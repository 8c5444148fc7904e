package com.ralletor.toolset.core.data;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.DefaultDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceDAOFactoryExtensionHook;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Registry and factory of the data objects read from XML. The object for an element is chosen by
 * the element's tag, in this order:
 * <OL>
 * <LI/>the parent's {@link AbstractDataObject#createDAOForChild(String)};
 * <LI/>the DAO factory registered for the tag ({@link #registerDAOFactory(String, DAOFactory)}); a
 * device factory builds a device of a type no plugin knows with its own default class;
 * <LI/>the data-object class registered for the tag: the core's own classes, the classes of
 * config.xml ({@link #registerDataObject(String)}), then the classes found by
 * {@link #loadDynamically()};
 * <LI/>otherwise a plain {@link AttributeParsingDataObject} keeps the element's attributes and
 * children.
 * </OL>
 */
public class DataObjectManager {

	private static DataObjectManager instance;

	private final Logger logger = Logger.getInstanceFor(DataObjectManager.class);

	/** DAO factories by tag */
	private final Map<String, DAOFactory> factories = new HashMap<String, DAOFactory>();

	/** data-object classes by tag (their label) */
	private final Map<String, Class<? extends AbstractDataObject>> classes = new HashMap<String, Class<? extends AbstractDataObject>>();

	/** regular expressions a class name must match to be loaded dynamically */
	private final List<Pattern> includeFilters = new ArrayList<Pattern>();

	/** regular expressions of class names that are never loaded dynamically */
	private final List<Pattern> excludeFilters = new ArrayList<Pattern>();

	/** class names found by loadDynamically() whose tag is not known yet */
	private final List<String> dynamicCandidates = new ArrayList<String>();

	/**
	 * @return the single instance
	 */
	public static synchronized DataObjectManager getInstance() {
		if (instance == null) {
			instance = new DataObjectManager();
		}
		return instance;
	}

	/**
	 * Registers the classes of the tags the core itself writes. Devices get their factory from
	 * ToolsetCoreModule; without one a device loads as DefaultDeviceDataObject.
	 */
	private DataObjectManager() {
		classes.put(DefaultDeviceDataObject.TAGNAME, DefaultDeviceDataObject.class);
		classes.put(CommunicationDataObject.TAGNAME, CommunicationDataObject.class);
		classes.put("account", ConnectionAccountDataObject.class);
		classes.put(NetworkSettingsDataObject.TAGNAME, NetworkSettingsDataObject.class);
		classes.put(DisplayOptionDataObject.TAGNAME, DisplayOptionDataObject.class);
		classes.put(GroupDataObject.TAGNAME, GroupDataObject.class);
		classes.put(DisplayDataObject.TAGNAME, DisplayDataObject.class);
	}

	/**
	 * Registers the factory that creates the data objects of a tag (it replaces an earlier one).
	 * 
	 * @param tagName the XML tag
	 * @param factory the factory
	 */
	public synchronized void registerDAOFactory(String tagName, DAOFactory factory) {
		factories.put(tagName, factory);
	}

	/**
	 * Registers a data-object class under its tag, which is the label of an instance made with its
	 * public no-argument constructor.
	 * 
	 * @param className fully qualified class name
	 * @throws Exception if the class cannot be loaded or is not a data object with a public
	 *             no-argument constructor
	 */
	public synchronized void registerDataObject(String className) throws Exception {
		Class<?> c = Class.forName(className, true, getClassLoader());
		String tag = registerClass(c, true);
		if (tag == null) {
			throw new Exception("Class " + className + " is not a data object with a public no-argument constructor.");
		}
		logger.debug("Registered data object " + className + " for tag '" + tag + "'");
	}

	/**
	 * Adds a filter for {@link #loadDynamically()}: a regular expression that the whole class name
	 * must match.
	 * 
	 * @param pattern the regular expression
	 * @param exclude true for a class that must not be loaded, false for one that may be
	 */
	public synchronized void addDynamicLoadingFilter(String pattern, boolean exclude) {
		Pattern p = Pattern.compile(pattern);
		if (exclude) {
			excludeFilters.add(p);
		} else {
			includeFilters.add(p);
		}
	}

	/**
	 * Lists the classes on the class path (directories and jars, and the jars their manifests
	 * name) whose names match an include filter and no exclude filter. Without an include filter
	 * nothing is listed. The classes are looked at only when a tag has no other class: each data
	 * object among them is then registered under its label.
	 */
	public synchronized void loadDynamically() {
		dynamicCandidates.clear();
		if (includeFilters.isEmpty()) {
			return;
		}
		Set<String> names = new LinkedHashSet<String>();
		Set<File> done = new LinkedHashSet<File>();
		String classPath = System.getProperty("java.class.path", "");
		for (String entry : classPath.split(File.pathSeparator)) {
			if (entry.length() > 0) {
				collectClassNames(new File(entry), names, done);
			}
		}
		for (String name : names) {
			if (passesFilters(name)) {
				dynamicCandidates.add(name);
			}
		}
		logger.debug("Data objects to load dynamically: " + dynamicCandidates.size() + " candidate classes");
	}

	/**
	 * Creates the data object of an element and fills it from the element. The object is not
	 * added to the parent: the caller does that.
	 * 
	 * @param element the element
	 * @param parent the data object the element belongs to, or null for a root
	 * @param recursive true to also create the children of objects that do not read their child
	 *            elements themselves (the parsing modes other than FULL_PARSING)
	 * @return the new data object
	 * @throws Exception if the object cannot be created
	 */
	public AbstractDataObject parseNode(Element element, AbstractDataObject parent, boolean recursive) throws Exception {
		String tag = element.getTagName();
		AbstractDataObject dao = null;
		boolean filled = false;

		if (parent != null) {
			dao = parent.createDAOForChild(tag);
		}
		if (dao == null) {
			DAOFactory factory;
			synchronized (this) {
				factory = factories.get(tag);
			}
			if (factory instanceof DeviceDAOFactoryExtensionHook) {
				// creates the plugin's device, or its default device, and fills it
				dao = ((DeviceDAOFactoryExtensionHook) factory).createDeviceForType(element);
				filled = true;
			} else if (factory != null) {
				dao = factory.createDataObjectInstance(element);
			}
		}
		if (dao == null) {
			dao = createRegisteredInstance(tag);
		}
		if (dao == null) {
			logger.debug("No data object class for tag '" + tag + "': keeping it as plain data object");
			dao = new AttributeParsingDataObject(tag, AbstractDataObject.ONLY_ATTRIB_PARSING);
		}

		if (!filled) {
			dao.fromXML(element);
		}

		if (recursive && dao.getParsingMode() != AbstractDataObject.FULL_PARSING) {
			NodeList childs = element.getChildNodes();
			for (int i = 0; i < childs.getLength(); i++) {
				Node node = childs.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element childEl = (Element) node;
					// a child that fails is logged and skipped, so the others still load
					try {
						dao.add(parseNode(childEl, dao, true));
					} catch (Exception e) {
						logger.error("Failed to create data object for element '" + childEl.getTagName() + "' in '" + tag + "': " + e.getMessage(), e);
					}
				}
			}
		}
		return dao;
	}

	/**
	 * Creates the data objects of an XML text whose root element is a data object.
	 * 
	 * @param xml the XML text
	 * @return the data object of the root element, with its children
	 * @throws Exception if the text is not XML or the object cannot be created
	 */
	public AbstractDataObject readXML(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		return parseNode(doc.getDocumentElement(), null, true);
	}

	/**
	 * @return a new instance of the class registered for the tag (looking at the dynamically
	 *         loaded classes if none is), or null if there is none
	 */
	private synchronized AbstractDataObject createRegisteredInstance(String tag) throws Exception {
		Class<? extends AbstractDataObject> c = classes.get(tag);
		if (c == null && !dynamicCandidates.isEmpty()) {
			resolveDynamicCandidates();
			c = classes.get(tag);
		}
		return c != null ? c.getDeclaredConstructor().newInstance() : null;
	}

	/**
	 * Registers every data object among the dynamic candidates under its label, unless the label
	 * already has a class.
	 */
	private void resolveDynamicCandidates() {
		ClassLoader loader = getClassLoader();
		for (String name : dynamicCandidates) {
			try {
				Class<?> c = Class.forName(name, false, loader);
				if (isInstantiableDataObject(c)) {
					registerClass(c, false);
				}
			} catch (Throwable t) {
				// a class that cannot be loaded or created is no data object for us
				logger.debug("Skipping class " + name + " for dynamic loading: " + t);
			}
		}
		dynamicCandidates.clear();
	}

	/**
	 * Registers a data-object class under the label of a new instance.
	 * 
	 * @param replace true to replace the class the label has already, false to keep it
	 * @return the tag, or null if c is not an instantiable data object
	 */
	private String registerClass(Class<?> c, boolean replace) throws Exception {
		if (!isInstantiableDataObject(c)) {
			return null;
		}
		Class<? extends AbstractDataObject> daoClass = c.asSubclass(AbstractDataObject.class);
		String tag = daoClass.getDeclaredConstructor().newInstance().getLabel();
		if (replace || !classes.containsKey(tag)) {
			classes.put(tag, daoClass);
		}
		return tag;
	}

	private static boolean isInstantiableDataObject(Class<?> c) {
		if (!AbstractDataObject.class.isAssignableFrom(c) || c.isInterface() || Modifier.isAbstract(c.getModifiers())
				|| !Modifier.isPublic(c.getModifiers())) {
			return false;
		}
		for (Constructor<?> ctor : c.getConstructors()) {
			if (ctor.getParameterCount() == 0) {
				return true;
			}
		}
		return false;
	}

	private boolean passesFilters(String className) {
		boolean included = false;
		for (Pattern p : includeFilters) {
			if (p.matcher(className).matches()) {
				included = true;
				break;
			}
		}
		if (included) {
			for (Pattern p : excludeFilters) {
				if (p.matcher(className).matches()) {
					return false;
				}
			}
		}
		return included;
	}

	/**
	 * Adds the names of the top-level classes in a class path entry (a directory or a jar) to
	 * names; a jar's manifest Class-Path entries are followed.
	 */
	private void collectClassNames(File entry, Set<String> names, Set<File> done) {
		if (!entry.exists() || !done.add(entry.getAbsoluteFile())) {
			return;
		}
		if (entry.isDirectory()) {
			Path root = entry.toPath();
			try (Stream<Path> paths = Files.walk(root)) {
				paths.forEach(p -> {
					String className = toClassName(root.relativize(p).toString().replace(File.separatorChar, '/'));
					if (className != null) {
						names.add(className);
					}
				});
			} catch (IOException | RuntimeException e) {
				logger.warning("Failed to list classes of " + entry + ": " + e.getMessage());
			}
		} else {
			try (JarFile jar = new JarFile(entry)) {
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String className = toClassName(entries.nextElement().getName());
					if (className != null) {
						names.add(className);
					}
				}
				Manifest manifest = jar.getManifest();
				String manifestPath = manifest != null ? manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH) : null;
				if (manifestPath != null) {
					for (String ref : manifestPath.trim().split("\\s+")) {
						collectClassNames(manifestEntry(entry, ref), names, done);
					}
				}
			} catch (IOException | RuntimeException e) {
				logger.warning("Failed to list classes of " + entry + ": " + e.getMessage());
			}
		}
	}

	/**
	 * @return the file a manifest Class-Path reference (a URL relative to the jar) stands for
	 */
	private static File manifestEntry(File jar, String ref) {
		try {
			return new File(jar.getAbsoluteFile().getParentFile().toURI().resolve(ref));
		} catch (RuntimeException e) {
			return new File(jar.getAbsoluteFile().getParentFile(), ref);
		}
	}

	/**
	 * @return the class name of a top-level class file path, or null for other files
	 */
	private static String toClassName(String path) {
		if (!path.endsWith(".class") || path.indexOf('$') >= 0 || path.endsWith("module-info.class")
				|| path.startsWith("META-INF/")) {
			return null;
		}
		return path.substring(0, path.length() - ".class".length()).replace('/', '.');
	}

	private static ClassLoader getClassLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader : DataObjectManager.class.getClassLoader();
	}
}
