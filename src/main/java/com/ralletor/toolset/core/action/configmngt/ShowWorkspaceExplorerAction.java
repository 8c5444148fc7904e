/*
 * Opens the workspace tree dialog held by WorkspaceManager, centred, when a workspace is active.
 * F11 is reserved with TrapKeyEventMgr at class load and bound in the constructor. Enablement
 * follows only changes of the active workspace.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Workspace explorer show action
 */
public class ShowWorkspaceExplorerAction extends AbstractAFWAction implements WorkspaceListener
{
    private static final long serialVersionUID = 1L;

    private static final ImageIcon image = ImageLoader.getImageIcon("/images/projmngt/gears_view.png");
    private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
    
    static 
    {
        TrapKeyEventMgr.getInstance().addReservedShortCut(KeyEvent.VK_F11, 0);
    }
    
    /**
	 * Constructor
	 */
	public ShowWorkspaceExplorerAction()
	{
        setName(translationCore.translate("Workspace explorer"));
        setTooltip(translationCore.translate("Open workspace explorer"));
		setIcon(image);
		// No enablement check is made here, so the enabled state stays as the base class sets it
		// until the first active-workspace change.
		WorkspaceManager.getInstance().addWorkspaceListener(this);
        setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{	    
	    // Guards the call as well, because the action can be invoked before any active-workspace
	    // event has set its enabled state.
	    if (WorkspaceManager.getInstance().getActiveWorkspace()!=null)
	    {
	    	UIUtils.center(WorkspaceManager.getInstance().getWorkspaceTreeDialog());
	        WorkspaceManager.getInstance().getWorkspaceTreeDialog().setVisible(true);
	    }
	}

    /**
     * Only a change of the active workspace matters to this action; these callbacks are left
     * empty.
     */
    @Override
    public void onWorkspaceAdded(Workspace workspace) {
    }

    @Override
    public void onWorkspaceOpened(Workspace workspace) {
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
        // Enabled exactly while some workspace is active; oldWorkspace is not used.
        setEnabled(newWorkspace!=null);
    }    
}
