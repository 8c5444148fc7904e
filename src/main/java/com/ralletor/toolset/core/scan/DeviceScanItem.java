package com.ralletor.toolset.core.scan;

import java.util.HashMap;

/**
 * Bundles some commonly used attributes as {@code PROP_TYPE} (type)
 * and {@code PROP_SERNR} (serial number)
 *
 */
public abstract class DeviceScanItem {
  
  public static final String PROP_TYPE = "type";
  public static final String PROP_SERNR = "sernr";
  
  /**
   * The dynamic properties of this device.
   */
  protected HashMap<String, Object> props = new HashMap<>();

  /**
   * Leaves PROP_TYPE unset, so isOfType cannot be used until it is set.
   */
  protected DeviceScanItem() {
  }

  /**
   * Creates a minimal device scan item
   * @param type The type (model name) of the device
   */
  protected DeviceScanItem(String type) {
    props.put(PROP_TYPE, type);
  }

  /**
   * Sets a property named {@code name} to the given {@code value}.
   */
  protected void setProperty(String name, Object value) {
    props.put(name, value);
  }

  /**
   * Gets the property value for the given {@code name}
   */
  public Object getProperty(String name) {
    return props.get(name);
  }

  /**
   * Gets the property value converted to {@code String} for the given {@code name}
   */
  public String getPropertyAsString(String name) {
    Object o = props.get(name);
    if (o != null)
      return o.toString();
    // A missing or null value gives the text "null", not a null reference.
    return "null";
  }

  /**
   * Gets the device type
   */
  public String getType() {
    return (String) props.get(PROP_TYPE);
  }

  /**
   * Gets the serial number
   */
  public String getSerialNumber() {
    return (String) props.get(PROP_SERNR);
  }

  /**
   * Checks if this device is of the given {@code type}
   * @param type
   * @return True if this device is of the given type
   */
  public boolean isOfType(String type) {
    // The stored type is trimmed but the argument is not, and case is ignored. Both must be
    // non-null.
    if (type.equalsIgnoreCase(getType().trim())) {
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    
    sb.append("DeviceScanItem ");
    // HashMap order is unspecified, and each entry ends with ", ".
    for (String k : props.keySet()) {
      sb.append(k);
      sb.append("='");
      sb.append(props.get(k));
      sb.append("', ");
    }

    return sb.toString();
  }
}
