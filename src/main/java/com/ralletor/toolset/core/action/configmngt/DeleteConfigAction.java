/*
 * Deletes or removes configurations of a workspace as a user action. The boolean passed to either
 * constructor picks the label, tooltip and icon, and later the Workspace.RemoveLevel used. When no
 * array is given, actionPerformed targets whichever configuration is active at click time. The
 * no-array constructor also subscribes to activation events, so that action is enabled only while
 * a configuration is active. The removal itself runs on a newly started thread, not on the
 * caller's thread.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Action for deleting 0 or more configurations
 */
public class DeleteConfigAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener
{
    private static final long serialVersionUID = -2816003755807156654L;
    /**
     * Both icons are loaded once per class; each constructor picks one of them from
     * deleteFromDisk.
     */
    private static final ImageIcon deleteImage = ImageLoader.getImageIcon("/images/general/edit_delete.gif");
    private static final ImageIcon removeImage = ImageLoader.getImageIcon("/images/general/edit_remove.gif");
    private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
    /**
     * Null means "act on the configuration active at run time"; a non-null array is a caller-fixed
     * set that is used as given.
     */
    private Configuration[] configs;
    /**
     * Captured at construction, so removals go to this workspace even if another workspace becomes
     * active later.
     */
    private Workspace workspace;
    /**
     * Read in actionPerformed to choose RemoveLevel.FromDisk when true and RemoveLevel.FromStorage
     * when false.
     */
    private boolean deleteFromDisk; /* TRUE = delete from disk */

    /**
     * Constructor 
     * @param deleteFromDisk is 'TRUE', the configurations will be deleted on the disk as well. 'FALSE' means removal from Workspace.
     */
    public DeleteConfigAction(boolean deleteFromDisk)
    {
        // The branches differ only in text and icon; what actually gets removed is decided later
        // from the stored flag.
        if (deleteFromDisk)
        {
            // 'Delete' action
            setName(translationCore.translate("Delete"));
            setTooltip(translationCore.translate("Delete configuration"));
            setIcon(deleteImage); 
            
            
        }
        else
        {
            // 'Remove' action
            setName(translationCore.translate("Remove"));
            setTooltip(translationCore.translate("Remove configuration from the workspace"));
            setIcon(removeImage);
        }
        // Leaving configs null makes actionPerformed resolve the active configuration again on
        // each invocation.
        this.configs = null;
        workspace = WorkspaceManager.getInstance().getActiveWorkspace();
        this.deleteFromDisk = deleteFromDisk;
        // Through this registration, onConfigurationActivated keeps the enabled state in step with
        // whether any configuration is active; the array constructor does not register, so its
        // enabled state is not driven by activation events.
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);
    }
    
    /**
     * Constructor 
     * @param configs Caller defined configurations for this action. These configurations will be deleted.
     * @param deleteFromDisk is 'TRUE', the configurations will be deleted on the disk as well. 'FALSE' means removal from Workspace.
     */
    public DeleteConfigAction(Configuration[] configs, boolean deleteFromDisk)
    {
        if (deleteFromDisk)
        {
            // 'Delete' action
            setName(translationCore.translate("Delete"));
            setTooltip(translationCore.translate("Delete configuration"));
            setIcon(deleteImage); 
        }
        else
        {
            // 'Remove' action
            setName(translationCore.translate("Remove"));
            setTooltip(translationCore.translate("Remove configuration from the workspace"));
            setIcon(removeImage);
        }
        
        // The array reference is stored as is, so changes the caller later makes to its elements
        // are seen by actionPerformed.
        this.configs = configs;
        workspace = WorkspaceManager.getInstance().getActiveWorkspace();
        this.deleteFromDisk = deleteFromDisk;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Stays null when no array was given and no configuration is active, and that null is what
        // the worker thread then receives.
        Configuration[] configsToDelete = null;
        if (this.configs == null)
        {
            // Action executed in context of active ProjectionConfiguration
            if (WorkspaceManager.getInstance().getActiveConfiguration()!=null)
            {
                // Wraps the single active configuration in a one-element array, so both paths
                // share the same removal call.
                configsToDelete = new Configuration[1];
                configsToDelete[0] = WorkspaceManager.getInstance().getActiveConfiguration();
            }
        }
        else
        {
            configsToDelete = this.configs;
        }
        
        // Copied into a final local so that the anonymous Thread subclass can capture it.
        final Configuration[] refConfigs = configsToDelete;
        Thread t = new Thread("Core_DeleteConfigAction_Thread"){
        		public void run(){
        			Workspace.RemoveLevel level;
        			if (deleteFromDisk)
        			{
        				level = Workspace.RemoveLevel.FromDisk;
        			}
        			else
        			{
        				level = Workspace.RemoveLevel.FromStorage;
        			}
        			// Runs on the new thread, so actionPerformed returns before the removal
        			// finishes and no result or exception comes back to the caller.
        			DeleteConfigAction.this.workspace.removeConfigurations(refConfigs, level, true);
        		}
        	};
        t.start();
	}

	@Override
    public void onConfigurationActivated(Configuration previous, Configuration active)
    {        
        // Enabled exactly when some configuration is active; the previous configuration is not
        // consulted.
        setEnabled(active != null);        
    }
}
