/*
 * Shows properties for the component selected in the configuration graph by passing each
 * invocation to a new ConfigGraphPropertyAction. It is enabled only when a configuration is active
 * and the desktop reports a selected graph component. That state is re-checked on activation and
 * on every selection change. The platform menu key plus Enter is reserved at class load and bound
 * in the constructor.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphPropertyAction;
import com.ralletor.toolset.core.configgraph.GraphComponentActionListener;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Show selected Device properties.
 */
public class ShowSelDevicePropsAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener, GraphComponentActionListener
{
    private static final long serialVersionUID = 1L;
    private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
    
    static
    {
        // Reserved once when the class loads; the constructor binds the same keystroke to each
        // instance.
        TrapKeyEventMgr.getInstance().addReservedShortCut(KeyEvent.VK_ENTER, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    }
    
    /**
     * Constructor
     */
    public ShowSelDevicePropsAction()
    {
        setName(translationCore.translate("Properties"));
        setTooltip(translationCore.translate("Show device properties"));
        setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);
        // Dereferences CoreDesktop's config graph, so the desktop and its graph must already exist
        // when this action is constructed.
        CoreDesktop.getInstance().getConfigGraph().addGraphComponentActionListener(this);
        
        Icon icon = ImageLoader.getImageIcon("/images/general/projector_preferences.png",25,25);
        setIcon(icon);
        // Computed after both registrations, using the selection at construction time.
        checkEnabled();
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {        
         // The event is passed through unchanged; which component's properties appear is decided
         // inside ConfigGraphPropertyAction.
         ConfigGraphPropertyAction a = new ConfigGraphPropertyAction();
         a.actionPerformed(e);
    }
    
    private void checkEnabled()
    {
        // The selection is consulted only when a configuration is active; with no active
        // configuration, the action is always disabled.
        boolean b = WorkspaceManager.getInstance().getActiveConfiguration() != null;
        if (b)
        {
            b = CoreDesktop.getInstance().getSelectedGraphComponent() != null;            
        }
        setEnabled(b);
    }

    @Override
    public void onConfigurationActivated(Configuration previous, Configuration active)
    {
        checkEnabled();        
    }

    @Override
    public void onPopupRequested(AbstractGraphComponent comp, MouseEvent e)
    {
        // Do nothing
    }

    @Override
    public void onSelectionChanged(AbstractGraphComponent comp, MouseEvent e)
    {
        // Update the enablement when the selection changes
        checkEnabled();        
    }
}
