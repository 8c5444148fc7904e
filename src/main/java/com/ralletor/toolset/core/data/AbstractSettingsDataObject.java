package com.ralletor.toolset.core.data;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyStatusException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This XML data class provides methods to keep track of 
 * parameter values in a "settings" hashtable.
 */
public abstract class AbstractSettingsDataObject extends AttributeParsingDataObject {
	protected static final String SETTINGS = "settings";
	protected static final String PARAM = "param";
	protected static final String NAME = "name";
	protected static final String VALUE = "value";
	
	/** Hashtable containing the settings parameters for the SD set itself */
	protected Map<String,String> settings = Collections.synchronizedMap(new HashMap<String,String>());

	
	/**
	 * Save settings-specific parameters stored in the element, for access
	 * using the getXXXSetting() calls.
	 * 
	 * @param label
	 * @param el
	 */
	protected abstract void parseSetting(String label, Element el);

	/**
	 * Store settings-specific parameters into the element, so that when a
	 * recipe is saved we can save the data to XML.
	 * 
	 * @param setting
	 * @param el
	 * @return The value of the setting as stored in the hashtable.
	 */
	protected abstract String setSettingParameters(String setting, Element el);

	/**
	 * @param setting
	 * @return true if the given setting will be saved/saved to XML file as well
	 * as parsed from the instrument (this function should return false for
	 * settings like lastname, modelname, etc. which are not set on the
	 * instrument or read from the instrument during the retrieve operation).
	 */
	public abstract boolean isSettingAllowed(String setting);

	
	public AbstractSettingsDataObject(String label) {
		super(label, FULL_PARSING);
	}

	
	public void clear(){
		super.clear();
		settings.clear();
	}
	
	public void createStateFromXML(Element element) {
		if(element!=null)
		{
			super.createStateFromXML(element);
			
			NodeList childs = element.getChildNodes();
			for ( int i=0; i < childs.getLength(); i++ ){
				Node node = childs.item(i);
				if ( node.getNodeType() == Node.ELEMENT_NODE ){
					Element childEl = (Element)node;
					// The tag is matched case-insensitively when reading but always written in
					// lower case.
					if(SETTINGS.equalsIgnoreCase(childEl.getTagName())) {
						parseSettingEntries(childEl);
					}
					else {
						// Each child element is parsed on its own. A failure, including a null
						// result rejected by add(), is logged and the remaining elements are still
						// read.
						try {
							AbstractDataObject dao = DataObjectManager.getInstance().parseNode(childEl,this,true);
							add(dao);
						} catch (Exception e) {
							getLogger().error("SettingsDAO.createStateFromXML(): failed to create dao fro element '"+childEl.getTagName()+": "+e.getMessage(),e);
						} 
					}
				}
			}
		}
	}


	public Element createStateToXML(Document document)
	{
		Element baseElement = super.createStateToXML(document);
		// An empty map writes no settings element. If every entry is null or not allowed, an empty
		// settings element is still written. Param order follows the HashMap and is not fixed.
		if(settings.size()>0){
			Element settingsElement = document.createElement(SETTINGS);
			for ( String key : settings.keySet() ){
				String val = settings.get(key);
				if ( val != null && isSettingAllowed(key)){
					Element el = document.createElement(PARAM);
					el.setAttribute(NAME,key);
					el.setAttribute(VALUE,val);
					// save settings parameters specific to the setting.
					setSettingParameters(key,el);
					settingsElement.appendChild(el);
				}
			}

			baseElement.appendChild(settingsElement);
		}
		return baseElement;
	}
 
	/**
	 * Gets the value of a given setting from the data stored in the settings
	 * hashtable
	 * 
	 * @param key
	 *            Name of the setting we want
	 * @return string representing the value the setting has or null if setting
	 *         does not exist
	 */
	public String getSetting(String key) {
		return settings.get(key);
	}

	/**
	 * @param key
	 * @return The value of the given setting as a integer or 0.
	 */
	public Integer getSettingAsInt(String key){
		// Missing or non-numeric values give 0; for example "12" gives 12, while "1.5" gives 0 and
		// logs an error.
		Integer valueAsInteger = 0;
		String value = getSetting(key);
		if ( value != null ){
			try{
				valueAsInteger = Integer.parseInt(value);
			} catch (NumberFormatException e ){
				getLogger().error("getSettingAsInt('"+key+"') failed: value is non-numerical: '"+value+"'.");
			}
		}
		return valueAsInteger;
	}
	
	/**
	 * Returns the setting as a boolean: "0" or a missing setting give false,
	 * any other value gives true.
	 * 
	 * @param key
	 * @return
	 */
	public boolean getSettingAsBoolean(String key) {
		boolean valueAsBoolean = false;
		String value = getSetting(key);
		// Only the exact string "0" counts as false; "false" or "" give true.
		if (value != null && value.equals("0")) {
			valueAsBoolean = false;
		} else if (value != null) {
			valueAsBoolean = true;
		}
		return valueAsBoolean;
	}

	/**
	 * @return HashMap containing all settings from the Settings
	 */
	public Map<String, String> getAllSettings() {
		return new HashMap<String, String>(settings);
	}

	/**
	 * Stores the value of a setting in the settings hashtable. This volatile
	 * call is normally called by commands that indicate that they have changed
	 * the value.
	 * 
	 * @param key
	 *            name of the setting
	 * @param value
	 *            the value to store in the hashtable. This string can then be
	 *            retrieved using {@link #getSetting(String)} call.
	 */
	public void setSetting(String key, String value) {
		setSetting(key, value, areChangesUndoable());
	}
	
	/**
	 * Sets value for the setting. We store the value as a string
	 * @param key
	 * @param value
	 */
	public void setSetting(String key, int value){
		setSetting(key,""+value, areChangesUndoable());
	}
	
	/**
	 * Convert boolean value to string "0" or "1" and store it as the setting value
	 * @param key
	 * @param b
	 */
	public void setSetting(String key, boolean b){
		setSetting(key,b?"1":"0", areChangesUndoable());
	}
	
	/**
	 * Allows to set the value of a setting to the settings hashtable, while specifying if the
	 * change is undoable or not.
	 * 
	 * @param key parameter we want to set
	 * @param value value to give the parameter
	 * @param undoable <B>true</B> if we want to be able to undo this change, or <B>false</B> if we do not.
	 */
	public void setSetting(String key, String value, boolean undoable){
		try {
			// applicable is false, so no hardware apply is attempted, which is why the
			// ApplyException is ignored.
			changeSetting(key,value,false,undoable,null,null);
		} catch (ApplyException e) {
			// should not happen
		}
	}
	
	/**
	 * Changes the setting and tries to apply the modification to the hardware.
	 * The change is undoable.
	 * 
	 * @param key
	 * @param value
	 */
	public void applySetting(String key, String value) throws ApplyException {
		// The applySetting forms always mark the change undoable, unlike setSetting, which uses
		// areChangesUndoable().
		applySetting(key,value,true);
	}
	
	/**
	 * Same as {@link #applySetting(String, String)} but for boolean 
	 * @param key
	 * @param value
	 */
	public void applySetting(String key, boolean  value) throws ApplyException {
		applySetting(key, value ? "1" : "0", true);
	}
	
	/**
	 * Same as {@link #applySetting(String, String)} but for int settings 
	 * @param key
	 * @param value
	 */
	public void applySetting(String key, int value) throws ApplyException {
		applySetting(key, Integer.toString(value));
	}
	
	/**
	 * Allows/disallows undoable status of the change.
	 * See {@link AbstractSettingsDataObject#applySetting(String, String)}
	 * @param key parameter we want to set
	 * @param value value we want to set to the parameter
	 * @param undoable <B>true</B> if we want to allow the user to undo/redo this change or <B>false</B>.
	 */
	public void applySetting(String key, String value, boolean undoable) throws ApplyException {
		changeSetting(key,value,true,undoable,null,null);
	}
	

	/**
	 * Runs the dataobject change event onto this AbstractSettingsDataObject for a given event.
	 * 
	 * @param setting = setting we want to change
	 * @param newValue = value we want to commit to the setting
	 * @param applicable
	 * @param undoable
	 * @param applyDAO
	 * @param applyLevel
	 * @throws ApplyException
	 */
	protected void changeSetting(String setting, String newValue, boolean applicable, boolean undoable, AbstractDataObject applyDAO, String applyLevel) throws ApplyException{
		// The old value is captured before the event so a rollback can restore it.
		// ApplyStatusException is rewrapped as ApplyException, and ValidationException is dropped.
		String old = getSetting(setting);
		try{
			SettingsDataObjectChangeEvent event = new SettingsDataObjectChangeEvent(this,setting, old, newValue,applicable,undoable, applyDAO,applyLevel);
			prepareChangeEvent(event);
		} catch (ApplyStatusException e){
			throw new ApplyException(e.getMessage(),e);
		} catch (ValidationException e) {
			// should not happen
		}
	}
	
	
	/**
	 * Sets attributes into the dataobject from the map given as parameter
	 * @param map
	 */
	public void setSettingsFrom(Map<String,String> map){
		// Writes directly to the map: no change event, no undo entry, no hardware apply.
		settings.putAll(map);
	}
	

	@Override
	protected void processChangeEvent(DataObjectChangeEvent event, boolean rollback) throws ApplyStatusException, ApplyException, ValidationException {
		if ( event instanceof SettingsDataObjectChangeEvent) {
			SettingsDataObjectChangeEvent sEvent = (SettingsDataObjectChangeEvent)event;
			// A rollback writes the old value and a commit the new one. A null value is stored as
			// a null entry, so getSetting() then returns null just as for a missing key.
			Object valueToApply = rollback ? sEvent.getOldValue() : sEvent.getNewValue();
			if ( valueToApply != null ){
				settings.put(sEvent.getSetting(), valueToApply.toString());
			} else {
				settings.put(sEvent.getSetting(),null);
			}
			boolean canBeUndone = true;
			if (sEvent.mustBeApplied()) {
				// Try to apply setting to HW
				boolean mustRollback = true;
				try {
					applyToHardware(sEvent.getApplyDataObject(), sEvent.getApplyLevel());
					event.setApplied(true);
					mustRollback = false;
				} catch ( ConnectionException ex ) {
					mustRollback = true;
					throw new ApplyException("Connection error: "+ex.getMessage(), ex);
				} catch (ApplyStatusException statusExc) {
					mustRollback = statusExc.checkStatusRequiresRollback();
				} finally {
					if (mustRollback) {
						// since the apply failed, we roll back the property change
						String val = sEvent.getOldValue() != null ? sEvent.getOldValue().toString() : null;
						settings.put(sEvent.getSetting(), val);
						canBeUndone = false;
						getLogger().error("SettingDataObject: commit failed => value rolled back to '"+sEvent.getOldValue()+"'");
					}
				}
			}
			// Undoability can only be lowered here: a value that was rolled back after a failed
			// apply is not offered for undo.
			if ( event.isUndoable() ){
				event.setUndoable(canBeUndone);
			}
			// Listeners are told even when the value was rolled back.
			onAttributeChanged(event);
		} else {
			super.processChangeEvent(event,rollback);
		}
	}

	/**
	 * Save the list of settings in settings hashtable if settings element has a child
	 * <code>param</code>. If settings-specific parameters must be parsed, then parseSetting() should be
	 * overriden in the newly created object.
	 * 
	 * @param el settings element from which to scrap settings-specific data
	 */
	protected void parseSettingEntries(Element el){
		// getElementsByTagName searches all descendants of the settings element, not only direct
		// children. DOM getAttribute returns an empty string for a missing attribute, so a param
		// without a value is stored as "".
		NodeList paramList = el.getElementsByTagName(PARAM);
		for (int i = 0; paramList != null && i < paramList.getLength(); i++) {
			Element paramEl = (Element)paramList.item(i);
			String name = paramEl.getAttribute(NAME);
			String value = paramEl.getAttribute(VALUE);
			if ( name != null ){
				settings.put(name, value);
				parseSetting(name, paramEl);
			}
		}
	}
	
	protected boolean moveAttributeToSetting(String name) {
		if(attributes.containsKey(name)) {
			String v = getAttributeValue(name);
			// Goes through setSetting, so a change event is fired with the current undoable state;
			// the attribute is then removed from attributes directly.
			setSetting(name, v);
			attributes.remove(name);
			return true;
		}
		return false;
	}
	
}
