package com.ralletor.toolset.core.data.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;

/**
 * 
 * Interface for connection handling
 *
 */

public interface ConnectableDevice {

  /**
   * Connects the device
   * 
   * @throws ConnectionException
   */
  public Connector connectDevice() throws ConnectionException;
  
  /**
   * Disconnects the device
   * 
   * @throws Exception
   */
  public void disconnectDevice() throws Exception;
  
  /**
   * Checks if the device is connected or not
   * 
   * @return true  => connected
   *         false => not connected
   */
  public boolean isDeviceConnected();
  
  /**
   * Resets the error count
   */
  public void resetErrorCount();
}
