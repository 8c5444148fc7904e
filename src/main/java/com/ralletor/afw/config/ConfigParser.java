package com.ralletor.afw.config;

import com.ralletor.afw.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Template for the parser of one tag of the application configuration file. Registered parsers
 * get every element of their tag when the file is parsed with {@link #parseConfigFile(InputStream)}.
 */
public abstract class ConfigParser
{
	/** tag of a setting element read by {@link #parseSettings(Element, boolean)} */
	private static final String SETTING_ELEMENT = "setting";

	private static final List<ConfigParser> parsers = new CopyOnWriteArrayList<ConfigParser>();

	/**
	 * @return the name of the elements this parser handles
	 */
	public abstract String getTagName();

	/**
	 * Parses one element whose tag is {@link #getTagName()}.
	 */
	public abstract void parse(Element element) throws ConfigParserException;

	/**
	 * Registers a parser for the elements of its tag.
	 */
	public static void registerParser(ConfigParser p)
	{
		parsers.add(p);
	}

	/**
	 * Reads the XML configuration from <code>in</code> and hands each element, the root element
	 * included, in document order to the registered parsers of its tag.
	 */
	public static void parseConfigFile(InputStream in) throws ConfigParserException
	{
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			throw new ConfigParserException("Cannot read the configuration file: " + e.getMessage(), e);
		}
		dispatch(root);
		NodeList elements = root.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++)
		{
			dispatch((Element) elements.item(i));
		}
	}

	private static void dispatch(Element element) throws ConfigParserException
	{
		for (ConfigParser p : parsers)
		{
			if (element.getTagName().equals(p.getTagName()))
				p.parse(element);
		}
	}

	protected Logger getLogger()
	{
		return Logger.getInstanceFor(getClass());
	}

	/**
	 * @param mandatory <code>true</code> if a missing attribute is an error
	 * @return the value of the attribute, or <code>null</code> if it is missing and not mandatory
	 * @throws ConfigParserException a mandatory attribute is missing
	 */
	protected String getAttributeFromElement(Element el, String attrName, boolean mandatory) throws ConfigParserException
	{
		if (el.hasAttribute(attrName))
			return el.getAttribute(attrName);
		if (mandatory)
			throw new ConfigParserException("Attribute '" + attrName + "' missing in element '" + el.getTagName() + "'.");
		return null;
	}

	/**
	 * Reads the <code>&lt;setting name=".." value=".."/&gt;</code> elements below <code>el</code>;
	 * a setting without value maps to <code>null</code>.
	 *
	 * @param recursive <code>false</code> reads the child elements only, <code>true</code> all
	 *        descendants
	 * @return name to value, in document order
	 */
	protected Map<String, String> parseSettings(Element el, boolean recursive)
	{
		Map<String, String> settings = new LinkedHashMap<String, String>();
		NodeList nodes = recursive ? el.getElementsByTagName(SETTING_ELEMENT) : el.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node instanceof Element && SETTING_ELEMENT.equals(((Element) node).getTagName()))
			{
				Element setting = (Element) node;
				if (setting.hasAttribute("name"))
					settings.put(setting.getAttribute("name"), setting.hasAttribute("value") ? setting.getAttribute("value") : null);
				else
					getLogger().warning("Setting without name in element '" + el.getTagName() + "' ignored.");
			}
		}
		return settings;
	}
}
