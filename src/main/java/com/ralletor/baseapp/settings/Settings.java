package com.ralletor.baseapp.settings;

import com.ralletor.afw.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The user settings: String values by key, kept in one XML file. Each {@link DefaultSettingsParser}
 * owns one element of the file; it gives the defaults, reads its element and writes it back.
 * <pre>
 * &lt;settings&gt;
 *   &lt;projectorcore&gt; ... &lt;/projectorcore&gt;
 *   ...
 * &lt;/settings&gt;
 * </pre>
 */
public class Settings {

	/** System property naming the settings file. */
	public static final String FILE_PROPERTY = "baseapp.settings.file";

	/** The settings file used when the property is not set, in the working directory. */
	public static final String DEFAULT_FILE = "settings.xml";

	private static final String ROOT_TAG = "settings";

	private static final Logger logger = Logger.getInstanceFor(Settings.class);

	private static Settings instance;

	private final File file;
	private final boolean firstRun;
	private final Map<String, String> values = new ConcurrentHashMap<String, String>();
	private final List<DefaultSettingsParser> parsers = new CopyOnWriteArrayList<DefaultSettingsParser>();
	/** Root element of the file as last read, or null when there is none. */
	private Element fileRoot;

	private Settings(File file) {
		this.file = file;
		this.firstRun = !file.exists();
		this.fileRoot = readFile();
	}

	/**
	 * Creates the settings from the given file (which need not exist yet), replacing any earlier
	 * instance. Parsers must be added again afterwards.
	 */
	public static synchronized Settings init(File settingsFile) {
		instance = new Settings(settingsFile);
		return instance;
	}

	/**
	 * @return the settings; created from the default file if {@link #init(File)} was not called
	 */
	public static synchronized Settings getInstance() {
		if(instance == null)
			init(new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE)));
		return instance;
	}

	/**
	 * @return <code>true</code> when there was no settings file at start
	 */
	public boolean isFirstRun() {
		return firstRun;
	}

	/**
	 * Adds the parser, lets it set its defaults and then read its values from the file.
	 */
	public void addParser(DefaultSettingsParser p) {
		parsers.add(p);
		load(p);
	}

	private void load(DefaultSettingsParser p) {
		p.setDefaults();
		if(fileRoot != null) {
			try {
				p.parse(fileRoot);
			} catch (Exception e) {
				logger.error("Failed to read the settings of " + p.getClass().getName() + " from " + file + ".", e);
			}
		}
	}

	/**
	 * @return the value, or <code>null</code> when the key is not set
	 */
	public String getSetting(String key) {
		return values.get(key);
	}

	/**
	 * @return <code>true</code> for "yes", "on" and "true" (any case); <code>false</code> otherwise or when not set
	 */
	public boolean getSettingAsBoolean(String key) {
		String v = values.get(key);
		if(v == null)
			return false;
		v = v.trim();
		return v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equalsIgnoreCase("true");
	}

	/**
	 * @return the value as an int, or 0 when it is not set or not a number
	 */
	public int getSettingAsInt(String key) {
		String v = values.get(key);
		if(v == null)
			return 0;
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return the value as a float, or 0 when it is not set or not a number
	 */
	public float getSettingsAsFloat(String key) {
		String v = values.get(key);
		if(v == null)
			return 0f;
		try {
			return Float.parseFloat(v.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Sets the value; <code>null</code> removes the key.
	 */
	public void setSetting(String key, String value) {
		if(value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	public void setSetting(String key, int value) {
		values.put(key, String.valueOf(value));
	}

	/** Stores "yes" or "no". */
	public void setSettingAsYesNo(String key, boolean b) {
		values.put(key, b ? "yes" : "no");
	}

	/** Stores "on" or "off". */
	public void setSettingAsOnOff(String key, boolean b) {
		values.put(key, b ? "on" : "off");
	}

	/** @return the keys that are set, sorted */
	Set<String> getKeys() {
		return new TreeSet<String>(values.keySet());
	}

	/**
	 * Writes the element of every parser to the settings file.
	 */
	public synchronized void save() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(ROOT_TAG);
		doc.appendChild(root);
		for(DefaultSettingsParser p : parsers) {
			Element el = p.getSettingsXML(doc);
			if(el != null)
				root.appendChild(el);
		}
		File dir = file.getAbsoluteFile().getParentFile();
		if(dir != null && !dir.exists())
			dir.mkdirs();
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(doc), new StreamResult(file));
		logger.debug("Settings saved to " + file.getAbsolutePath());
	}

	/**
	 * Drops every value and reads them again: the defaults of each parser, then the file's values.
	 */
	public synchronized void clearAll() {
		values.clear();
		fileRoot = readFile();
		for(DefaultSettingsParser p : new ArrayList<DefaultSettingsParser>(parsers))
			load(p);
	}

	/**
	 * @return the root element of the settings file, or <code>null</code> when it is absent or unreadable
	 */
	private Element readFile() {
		if(!file.exists())
			return null;
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			logger.error("Cannot read the settings file " + file.getAbsolutePath() + ", using the defaults.", e);
			return null;
		}
	}
}
