/*
 * Contract for the controller plugged into CoreDesktop. setController() calls onControlDone() on
 * the old controller before removing its additions, reads the new controller's toolbar buttons and
 * bottom panels, then calls onControlStarted() once the graph is refreshed.
 */
package com.ralletor.toolset.core.desktop;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public interface CoreDesktopController{

    public void onControlStarted();

    /**
     * May return null to add no buttons; getCoreDesktopBottomPanels() may likewise return null.
     */
    public AbstractButton[] getCoreDesktopToolbarButtons();

    public JPanel[] getCoreDesktopBottomPanels();

    public void onGraphComponentSelected(AbstractGraphComponent[] graphComponent) throws UnsupportedDeviceException ;

    public void onGraphComponentActivated(AbstractGraphComponent graphComponent) throws UnsupportedDeviceException ;
    
    public void onSecondaryGraphComponentActivated(AbstractGraphComponent graphComponent, AbstractGraphComponent graphComponentSource) throws UnsupportedDeviceException ;

    public JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent graphComponent) throws UnsupportedDeviceException ;

    public void onControlDone();

}
