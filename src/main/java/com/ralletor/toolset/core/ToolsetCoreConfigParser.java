package com.ralletor.toolset.core;

import com.ralletor.afw.config.ConfigParser;
import com.ralletor.afw.config.ConfigParserException;
import com.ralletor.toolset.core.data.DataObjectManager;
import com.ralletor.toolset.core.settings.SettingsManager;
import com.ralletor.util.Assert;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Responsible for parsing the core toolset specific information in an application configuration file.
 */
public class ToolsetCoreConfigParser extends ConfigParser {
	
	/** Tag name that is the root node for all toolset core specific configuration data. */
	private static final String TOOLSETCORE_NODE = "toolsetcore";

	/** Element name that encapsulates dataobject tags. */
	private static final String DATAOBJECTS_ELEMENT = "dataobjects";
	
	/** Element name for individual data object tags. */
	private static final String DATAOBJECT_ELEMENT = "dataobject";
	
	/** Attribute name that contains the name of the dataobject class. */
	private static final String DATAOBJECT_CLASS_ATTR = "class";
	
	/** Filter sub-node to specify exclusion / inclusion of data objects to load dynamically. */
	private static final String FILTER_ELEMENT = "filter";

	/** Include attribute for filters. */
	private static final String FILTER_INCLUDE_ATTR = "include";

	/** Exclude attribute for filters. */
	private static final String FILTER_EXCLUDE_ATTR = "exclude";
	
	/// <summary>
	/// Node that contains all general settings.
	/// </summary>
	private static final String GENERAL_NODE = "general";
	
	/**
	 * Setting for the name of the class implementing the Desktop used by toolset core.
	 */
	public static final String SETTING_CORE_DESKTOP_CLASS = "core.desktop.class";
	
	/**
	 * Returns the tag name for which values will be imported. 
	 * 
	 * @return The tag name.
	 */
	public String getTagName() {
		return "application";
	}
	
	/**
	 * Parses the current element.
	 * 
	 * @param element Current element to parse.
	 * @throws ConfigParserException Failed to parse configuration properly.
	 */
	public void parse(Element element) throws ConfigParserException {
		// Sanity check: only elements with this parser's tag name can be parsed.
		Assert.assertTrue(element.getTagName().equals(getTagName()), 
			"Can only parse '" + getTagName() + "' elements, no '" + element.getTagName() + "' elements.");

		// Parse core toolset nodes
		NodeList list = element.getElementsByTagName(TOOLSETCORE_NODE);
		
		if (list.getLength() == 0) {
			getLogger().warning("There is no toolsetcore information in the configuration file! The node '" 
					+ TOOLSETCORE_NODE + "' is missing.");
			// Returning here also skips DataObjectManager.loadDynamically() at the end of this
			// method, so dynamic loading is only triggered when a toolsetcore node exists.
			return;
		}
		else {
			// getElementsByTagName searches all descendants, not just direct children. Only the
			// first toolsetcore found is used and later ones are ignored.
			element = (Element)list.item(0);		
		
			list = element.getElementsByTagName(DATAOBJECTS_ELEMENT);
	
			// Register all data objects.
			if (list.getLength() > 0) {
				
				for (int i = 0; i < list.getLength(); i++) {
					// Groups are handled in document order, so a later group's filters are
					// registered after an earlier group's data objects.
					Element daos = (Element)list.item(i);
					
					// Parse inclusion / exclusion filters before parsing the data objects.
					NodeList filterNodes = daos.getElementsByTagName(FILTER_ELEMENT);
					// Filters are registered before this group's data objects. A filter that fails
					// is logged and skipped, and the remaining filters and data objects are still
					// processed.
					if (filterNodes.getLength() > 0) {
						for (int j =0; j < filterNodes.getLength(); j++) {
							Element filter = (Element)filterNodes.item(j);
							try {
								this.parseFilter(filter);
							}
							catch (Exception e) {
								getLogger().error("Failed to parse data-object : " + e.getMessage());
							}
						}
					}
					
					// Parse individual data objects
					filterNodes = daos.getElementsByTagName(DATAOBJECT_ELEMENT);
					for (int j =0; j < filterNodes.getLength(); j++) {
						Element dao = (Element)filterNodes.item(j);
						
						try {
							// A failing data object is logged and the loop continues with the next
							// one.
							this.parseDataObject(dao);
						}
						catch (Exception e) {
							getLogger().error("Failed to parse data-object : " + e.getMessage());
						}
					}
				}
			} 
			
			// Only the first general node below toolsetcore is parsed, even one nested deeper. A
			// failure there is logged and does not prevent loadDynamically().
			list = element.getElementsByTagName(GENERAL_NODE);
			if ((list != null) && (list.getLength() > 0)) {
				try {
					this.parseGeneralSettings((Element)list.item(0));
				}
				catch (Exception e) {
					getLogger().error("Failed to parse 'general' settings: " + e.getMessage());
				}
			}
		
		}
		
		// After parsing the filter criteria for dynamic loading of dataobjects,
		// we can now lets the DataObjectManager process this so the right list of
		// objects for dynamic loading on demand can be constructed.
		DataObjectManager.getInstance().loadDynamically();
	}
	
	/// <summary>
	/// Parse a data object element and register its class.
	/// </summary>
	/// <param name="el">XML element to parse for dataobject definition.</param>
	private void parseDataObject(Element el) throws Exception {
		// Sanity check, are we really parsing the right type of element?
		Assert.assertTrue( el.getTagName().equals(DATAOBJECT_ELEMENT), 
				"Can only parse '" + DATAOBJECT_ELEMENT + "' elements, no '" + el.getTagName() + "' elements.");
		
		// We expect the dataobject class name in the specified attribute.
		String className = this.getAttributeFromElement(el, DATAOBJECT_CLASS_ATTR, true);

		DataObjectManager.getInstance().registerDataObject(className);
	}
	
	/**
	 * Parse the filter element in the dataobjects element of the configuration file in useof the
	 * dynamic dataobjects loading feature.
	 * 
	 * @param filterElement Filter element.
	 * 
	 * @throws Exception Failed to parse.
	 */
	private void parseFilter(Element filterElement) throws Exception {
		// Sanity check, are we really parsing the right type of element?
		Assert.assertTrue( filterElement.getTagName().equals(FILTER_ELEMENT), 
				"Can only parse '" + FILTER_ELEMENT + "' elements, no '" + filterElement.getTagName() + "' elements.");

		// When both attributes are set, include wins and exclude is ignored; an empty attribute
		// counts as absent. The boolean passed on is true only for exclude filters.
		String include = this.getAttributeFromElement(filterElement, FILTER_INCLUDE_ATTR, false);
		if ((include != null) && (include.length() > 0)) {
			DataObjectManager.getInstance().addDynamicLoadingFilter(include, false);
		}
		else {
			String exclude = this.getAttributeFromElement(filterElement, FILTER_EXCLUDE_ATTR, false);
			if ((exclude != null) && (exclude.length() > 0)) {
				DataObjectManager.getInstance().addDynamicLoadingFilter(exclude, true);
			}
			else {
				// Thrown when neither attribute has a value; the caller in parse logs it and
				// continues with the next filter.
				throw new Exception("Attribute missing for filter tag: expecting either include or exclude attribute.");
			}
		}
	}
	
	/// <summary>
	/// This method parses general settings and stores the non-blank ones for later retrieval.
	/// </summary>
	/// <param name="el">Element to parse.</param>
	private void parseGeneralSettings(Element el) throws Exception {
		Map<String,String> settings = this.parseSettings(el, false);
		
		for(Iterator<Entry<String,String>> it = settings.entrySet().iterator(); it.hasNext();) {
			Entry<String,String> entry = it.next();
			String value = entry.getValue();
			// Values that are null, empty or whitespace-only are not stored. Other values are
			// stored untrimmed, so " on " keeps its spaces.
			if ((value != null) && ((value.trim().length() > 0))) {
				SettingsManager.addSetting(entry.getKey(), value);
			}
		}
	}
}
