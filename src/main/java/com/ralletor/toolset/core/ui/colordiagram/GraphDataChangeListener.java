/*
 * Listener that receives both DataPoint position changes and graphDataChanged calls carrying the
 * changed GraphDataObject.
 */
package com.ralletor.toolset.core.ui.colordiagram;

public interface GraphDataChangeListener extends DataPointChangeListener {
  public void graphDataChanged(GraphDataObject changedObject);
}
