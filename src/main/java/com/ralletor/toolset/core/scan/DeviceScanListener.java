package com.ralletor.toolset.core.scan;

/**
 * Receives events from the device scan.
 *
 */
public interface DeviceScanListener {

  /**
   * Called when the scan is finished.
   * @param scanner The scanner
   * @param error   The error or null if no error occured
   */
  public void onScanFinished(DeviceScanner scanner, Exception error);
  
  /**
   * Called for intermediate scan results.
   * @param scanner The scanner
   * @param error   The error or null if no error occured
   */
  public void onScanIntermediate(DeviceScanner scanner, Exception error);

  /**
   * Called for rough estimation
   * @param totalEffort Total effort needed (e.g. pings)
   */
  public void onScanEstimatedEffort(int totalEffort);

  /**
   * Called for notifying the effort is done
   * @param doneEffort Total effort done until now (e.g. pings)
   */
  public void onScanEstimatedDone(int doneEffort);
}
