/*
 * Shows the snapshot dialog held by WorkspaceManager, centred, and is enabled only while a
 * configuration is active. F12 is reserved with TrapKeyEventMgr at class load and bound in the
 * constructor. Enablement is recomputed both when the active workspace changes and when a
 * configuration is activated. All other workspace events are ignored.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Show Snapshot dialog action
 */
public class ShowSnapshotDialogAction extends AbstractAFWAction implements WorkspaceListener, ProjectionConfigurationActivationListener
{
    private static final long serialVersionUID = 1L;
    private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);

    static 
    {
        TrapKeyEventMgr.getInstance().addReservedShortCut(KeyEvent.VK_F12, 0);
    }
    
    /**
     * Constructor
     */
    public ShowSnapshotDialogAction()
    {
        setName(translationCore.translate("Snapshot management"));
        setTooltip(translationCore.translate("Open snapshot manager"));
        setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
        WorkspaceManager.getInstance().addWorkspaceListener(this);
        // Both subscriptions feed the same check, so the action tracks the active configuration
        // whichever way it changes.
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);        
        checkEnabled();
        Icon icon = ImageLoader.getImageIcon("/images/projmngt/snapshots/snapshot_take_big.png",25,25);
        setIcon(icon);       
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        getLogger().debug("Show snapshot");        
        showSnapshotDialog();
        
    }
    
    /**
     * Synchronized on the action instance, so concurrent calls on one instance run one after the
     * other; the dialog is fetched from WorkspaceManager each time and centred before it is shown.
     */
    private synchronized void showSnapshotDialog()
    {
        UIUtils.center(WorkspaceManager.getInstance().getSnapshotDialog());   
        WorkspaceManager.getInstance().getSnapshotDialog().setVisible(true);
    }
    
    /**
     * Enabled exactly when a configuration is active.
     */
    private void checkEnabled()
    {
        setEnabled(WorkspaceManager.getInstance().getActiveConfiguration()!=null);
    }

    /**
     * Adding, opening, removing and closing workspaces leave enablement alone; only a change of
     * active workspace re-evaluates it.
     */
    @Override
    public void onWorkspaceAdded(Workspace workspace) {
    }

    @Override
    public void onWorkspaceOpened(Workspace workspace)
    {
        // Do nothing
    }

    @Override
    public void onWorkspaceRemoved(Workspace workspace) {
    }

    @Override
    public void onWorkspaceClosed(Workspace workspace) {
    }

    @Override
    public void onActiveWorkspaceChanged(Workspace oldWorkspace, Workspace newWorkspace)
    {
        // The active configuration is looked up again rather than derived from newWorkspace.
        checkEnabled();
    }

    @Override
    public void onConfigurationActivated(Configuration previous, Configuration active)
    {
        checkEnabled();
    }
}
