/*
 * Receives selection and popup mouse events from the graph; the component argument may be null.
 */
package com.ralletor.toolset.core.configgraph;

import java.awt.event.MouseEvent;

public interface GraphComponentActionListener {
   void onSelectionChanged(AbstractGraphComponent comp, MouseEvent e);

   void onPopupRequested(AbstractGraphComponent comp, MouseEvent e);
}
