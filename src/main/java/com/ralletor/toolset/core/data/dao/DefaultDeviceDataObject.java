/*
 * A generic device data object that accepts any type string and always reports that the device is
 * not in standby, without contacting it.
 */
package com.ralletor.toolset.core.data.dao;

import com.ralletor.afw.comm.ConnectionException;

public class DefaultDeviceDataObject extends AbstractDeviceDataObject {

  private static final long serialVersionUID = 8020191028897228929L;
  
  public static final String TAGNAME = "device";

  public DefaultDeviceDataObject() {
    super(TAGNAME);
  }

  @Override
  public boolean checkDeviceInStandby() throws ConnectionException {
    return false;
  }

  @Override
  public boolean isTypeSupported(String type) {
    return true;
  }
  
}
