package com.ralletor.toolset.core.data;

import org.w3c.dom.Element;

/**
 * Objects that write themselves as an XML string and fill themselves from a DOM element.
 */
public interface XMLable
{
	/**
	 * @return the XML representation for this object
	 */
	public String toXML();
	
	/**
	 * fills this node from the passed XML representation
	 * @param el
	 * 				the XML element
	 */
	public void fromXML(Element el);
}
