/*
 * Callback for receiving the set of selected graph cells.
 */
package com.ralletor.toolset.core.configgraph;

public interface ConfiguratorGraphSelectionListener {
   void onCellSelectionChanged(AbstractGraphComponent[] components);
}
