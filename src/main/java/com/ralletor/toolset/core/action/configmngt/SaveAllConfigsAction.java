/*
 * Saves every changed configuration of the active workspace and keeps its enabled state tied to
 * whether any configuration there needs saving. Enablement is re-evaluated on construction, after
 * saving, on reload, on storage-setting changes and when another configuration is activated. On
 * activation, the change and storage listeners move from the previous configuration to the new
 * one. Saving runs on the calling thread, one configuration after another, while the status bar
 * counts progress from 0 up to the number of changed configurations.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationChangeListener;
import com.ralletor.toolset.core.configmngt.DataObjectStorageListener;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Save all configurations action.
 */
public class SaveAllConfigsAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener, ConfigurationChangeListener, DataObjectStorageListener
{	
    private static final long serialVersionUID = -36397322098601697L;
    private static final ImageIcon image = ImageLoader.getImageIcon("/images/general/save_all.png");
    private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
	
    public SaveAllConfigsAction()
    {        
        setName(translationCore.translate("Save all"));
        setTooltip(translationCore.translate("Save all configurations"));
        setIcon(image);
        setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | Event.SHIFT_MASK));
        
        // Only activation events are subscribed here; change notifications arrive once
        // onConfigurationActivated attaches this action to the newly active configuration.
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);
        // Sets the initial state, because nothing else updates it before the first activation
        // event.
        checkEnabled();
        
    }
        
    @Override
    public void actionPerformed(ActionEvent event)
    {        
        Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();
        if (workspace!=null)
        {
            // Only changed configurations are returned; when the list is empty, nothing is saved
            // and no progress is shown.
            List<Configuration> allChanged = workspace.getAllChangedConfigurations();
            if (allChanged.size()>0)
            {                
                String progressMessage = translationCore.translate("Saving all configurations progress");
                // The progress range is 0..n; with three changed configurations, the bar steps to
                // 1, 2 and 3, each just before that save starts.
                ToolsetCoreModule.getStatusBar().initProgress(0, allChanged.size(), progressMessage);
                int i=0;
                for (Configuration configurationToSave : allChanged)
                {
                    // Incremented before the save, so the bar reports the item in progress rather
                    // than the ones already finished.
                    i++;
                    ToolsetCoreModule.getStatusBar().updateProgress(i, progressMessage);
                    // A failure is only logged and the loop continues, so one failing
                    // configuration does not stop the rest from being saved, and the user sees no
                    // dialog.
                    try
                    {
                        getLogger().debug("Saving configuration '" + configurationToSave.getName()+"'");
                        configurationToSave.save();
                    }
                    catch (Exception e)
                    {
                        getLogger().error("Failed to save configuration " + configurationToSave.getName(), e);
                    }                    
                }                
                // Re-evaluated after the loop, so the action stays enabled only while some
                // configuration still reports that it needs saving.
                checkEnabled();
                ToolsetCoreModule.getStatusBar().finishProgress(translationCore.translate("Saving all configurations done"), 3000L);
            }            
        }
    }
    
    /**
     * Falls back to the active configuration when given null, attaches only the
     * configuration-change listener, then re-checks enablement; onConfigurationActivated calls it
     * right after doing its own registration on the same configuration.
     */
    private void checkListener(Configuration conf)
    {
        if (conf == null)
        {
            conf = WorkspaceManager.getInstance().getActiveConfiguration();
        }
        
        if (conf!=null)
        {
            // NOTE: We only want to add a change listener here!
            conf.addConfigurationChangeListener(this);
        }
        checkEnabled();
        
    }
    
    private void checkEnabled()
    {
        // The loop stops as soon as this many configurations needing saving are found, so one is
        // enough; with five configurations where only the second needs saving, needsSaving is
        // called on the first two only.
        int NR_OF_CHANGES_NEEDED = 1;
        int changedConfigs = 0;
        Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();
        if (workspace!=null)
        {
            List<Configuration> all = workspace.getConfigurations();
            for (int i=0; i<all.size(); i++)
            {
                if (changedConfigs >= NR_OF_CHANGES_NEEDED)
                    break;
                if (all.get(i).needsSaving())
                   changedConfigs ++;
            }        
        }
        // False when there is no active workspace or when it holds no configurations.
        setEnabled(changedConfigs >= NR_OF_CHANGES_NEEDED);
    }

    @Override
    public void onConfigurationReloaded()
    {
        // Re-reads the needs-saving flags of all configurations in the active workspace.
        checkEnabled();
    }

    @Override
    public void onConfigurationClosing()
    {
        // We don't care about when a configuration is closing
    }    

    /**
     * Left empty, so individual data-object storage changes do not update enablement here; setting
     * changes and the other events do.
     */
    @Override
    public void onDataObjectStorageChange(AbstractDataObject dataObject, String attribute, Object oldValue, Object newValue)
    {
    }

    @Override
    public void onDataObjectStorageSettingChange(String setting, Object oldValue, Object newValue)
    {
        // Re-evaluate the enablement when a storage setting has changed
        checkEnabled();
    }

    @Override
    public void onConfigurationActivated(Configuration previous, Configuration active)
    {
        // The previous configuration is detached from both listener kinds, so only the active
        // configuration reports to this action.
        if (previous!=null)
        {
            previous.removeConfigurationChangeListener(this);
            previous.removeChangeListener(this);
        }
        if (active!=null)
        {
            active.addConfigurationChangeListener(this);
            active.addChangeListener(this);
        }
        // With a null active configuration, checkListener looks up the active configuration itself
        // before re-evaluating enablement.
        checkListener(active);                  
    }
}
