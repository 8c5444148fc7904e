/*
 * Group desktop controller base whose graph-component popup request returns an empty popup menu
 * unless a subclass overrides it.
 */
package com.ralletor.toolset.core.desktop;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;

import javax.swing.JPopupMenu;

public abstract class AbstractCoreGroupDesktopController extends AbstractCoreDesktopController {

  @Override
  public JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent graphComponent) throws UnsupportedDeviceException {
    // A new menu is built for each request, so items a caller adds do not carry over into later
    // requests.
    JPopupMenu menu = new JPopupMenu();
    return menu;
  }
}
