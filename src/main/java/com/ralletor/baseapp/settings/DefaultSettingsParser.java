package com.ralletor.baseapp.settings;

import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the parsers that {@link Settings} uses. A parser owns one element of the settings file
 * and persists the keys that match its list of regular expressions, as
 * <pre>
 * &lt;tag&gt;
 *   &lt;setting name="core.log.level" value="1"/&gt;
 * &lt;/tag&gt;
 * </pre>
 */
public abstract class DefaultSettingsParser {

	private static final String SETTING_TAG = "setting";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_VALUE = "value";

	private final String rootTag;
	private final Pattern[] persistent;

	/**
	 * @param rootTag the element this parser owns
	 * @param persistentSettings regular expressions of the keys to save, e.g. <code>"core\\.panel\\..*"</code>
	 */
	protected DefaultSettingsParser(String rootTag, String[] persistentSettings) {
		this.rootTag = rootTag;
		this.persistent = new Pattern[persistentSettings.length];
		for(int i = 0; i < persistentSettings.length; i++)
			persistent[i] = Pattern.compile(persistentSettings[i]);
	}

	/**
	 * Reads the persistent settings stored directly below the parser's element and sets them. Given
	 * another element (e.g. the file's root), it reads the first element with the parser's tag below it.
	 */
	public void parse(Element el) throws Exception {
		if(!el.getTagName().equals(rootTag)) {
			NodeList own = el.getElementsByTagName(rootTag);
			if(own.getLength() == 0)
				return;
			el = (Element)own.item(0);
		}
		NodeList children = el.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if(n instanceof Element && ((Element)n).getTagName().equals(SETTING_TAG)) {
				Element s = (Element)n;
				String key = s.getAttribute(ATTR_NAME);
				if(isPersistent(key))
					Settings.getInstance().setSetting(key, s.getAttribute(ATTR_VALUE));
			}
		}
	}

	/**
	 * @return an element <code>tag</code> with every set key that matches the persistent list
	 */
	protected Element getSettingsToSaveAsXML(String tag, Document doc) {
		Element el = doc.createElement(tag);
		Settings settings = Settings.getInstance();
		for(String key : settings.getKeys()) {
			String value = settings.getSetting(key);
			if(value != null && isPersistent(key)) {
				Element s = doc.createElement(SETTING_TAG);
				s.setAttribute(ATTR_NAME, key);
				s.setAttribute(ATTR_VALUE, value);
				el.appendChild(s);
			}
		}
		return el;
	}

	private boolean isPersistent(String key) {
		for(Pattern p : persistent) {
			if(p.matcher(key).matches())
				return true;
		}
		return false;
	}

	/**
	 * @return the element to store in the settings file
	 */
	public abstract Element getSettingsXML(Document doc);

	/**
	 * Sets the default value of each setting of this parser.
	 */
	public abstract void setDefaults();
}
