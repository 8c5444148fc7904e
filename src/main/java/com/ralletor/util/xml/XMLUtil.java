package com.ralletor.util.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML helpers.
 */
public class XMLUtil
{
	/**
	 * Parses an XML text.
	 *
	 * @param xml the XML text
	 * @return the DOM document
	 * @throws Exception the text is not well-formed XML
	 */
	public static Document loadDocumentFromString(String xml) throws Exception
	{
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Escapes the characters that may not stand as they are in an XML attribute value or text.
	 */
	public static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
