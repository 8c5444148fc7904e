/*
 * Holds a display's id and name as attributes and exposes the device data objects nested under it
 * as its devices.
 */
package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.ValidationException;

import java.util.List;

public class DisplayDataObject extends AttributeParsingDataObject {
  
  private static final long serialVersionUID = -6848850488991372346L;
  
  public static final String TAGNAME = "display";
  private static final String ATTR_ID = "id";
  private static final String ATTR_NAME = "name";
   
  public DisplayDataObject() {
    super(TAGNAME);
  }
  
  public String getID() {
    return getAttributeValue(ATTR_ID);
  }

  /**
   * Any ValidationException is swallowed without logging, so callers get no signal that the id was
   * not accepted.
   */
  public void setID(String id) {
    try {
      setAttributeValue(ATTR_ID, id);
    } catch (ValidationException e) {
    }
  }

  public String getName() {
    return getAttributeValue(ATTR_NAME);
  }

  /**
   * As in setID, a failed name validation is swallowed silently.
   */
  public void setName(String name) {
    try {
      setAttributeValue(ATTR_NAME, name);
    } catch (ValidationException e) {
    }
  }

  //------------- Devices in this Display -----------------/
  
  /**
   * get all devices
   * 
   * @return
   */
  public List<AbstractDeviceDataObject> getDevices() {
    return this.getChildsOfClass(AbstractDeviceDataObject.class);
  }
  
  /**
   * get amount of devices in this display
   * 
   * @return
   */
  public int getDeviceCount() {
    // Counts through getDevices, so the filtered child list is fetched on each call; a display
    // with no device children gives 0.
    return this.getDevices().size();
  }
}
