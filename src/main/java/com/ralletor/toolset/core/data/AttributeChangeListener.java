package com.ralletor.toolset.core.data;

/**
 * Interface that should be implemented by classes willing to be informed when an attribute of a 
 * AttributeParsingDataObject changes.
 */
public interface AttributeChangeListener {

	/**
	 * This function is called by the AttributeParsingDataObject when one of its attributes changes.
	 * @param dataObject = dataobject for which an attribute changed
	 * @param key = name of the attribute that changed
	 * @param value = new value of the attribute
	 */
	public void attributeChanged(AttributeParsingDataObject dataObject, String key, String value);
}
