/*
 * Callback interface that DataPoint calls, passing itself, from setX and setY.
 */
package com.ralletor.toolset.core.ui.colordiagram;

public interface DataPointChangeListener {
  public void onPositionChanged(DataPoint changed);
}
