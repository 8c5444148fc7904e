/*
 * Supplies the device data object for the tag that DefaultDeviceDataObject defines, registered
 * under a fixed hook id.
 */
package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.plugin.extensionhooks.DeviceDAOFactoryExtensionHook;

/**
 * default implementation for device factory,
 * will be used as fallback
 *
 */
public class DefaultDeviceDAOFactory extends DeviceDAOFactoryExtensionHook {

  private static final String HOOK_ID = "ptoolsetcore.dao.factory.devices";
  
  public DefaultDeviceDAOFactory() {
    super(HOOK_ID);
  }

  @Override
  public String getSupportedTagname() {
    return DefaultDeviceDataObject.TAGNAME;
  }

  @Override
  protected AbstractDeviceDataObject createDefaultInstance(String type) {
    return new DefaultDeviceDataObject();
  }

}
