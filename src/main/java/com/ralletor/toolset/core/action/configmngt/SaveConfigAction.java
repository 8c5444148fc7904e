/*
 * Saves the configuration that is active when invoked and reports any failure both in the log and
 * in an error dialog. It is enabled only while an active configuration reports that it needs
 * saving. On activation it moves its change and storage listeners onto the newly active
 * configuration. Attribute, storage and deactivation notifications each re-read that flag.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationChangeListener;
import com.ralletor.toolset.core.configmngt.DataObjectStorageListener;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;

/**
 * Save configuration action
 */
public class SaveConfigAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener, ConfigurationChangeListener, DataObjectStorageListener
{
		
    private static final long serialVersionUID = 1016846433338929205L;
    private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
    
    /**
	 * Constructor
	 */
	public SaveConfigAction()
	{
		setName(translationCore.translate("Save"));
		setTooltip(translationCore.translate("Save current configuration"));
		WorkspaceManager.getInstance().addConfigurationActivationListener(this);
        setMenuShortcut(KeyEvent.VK_S);
        // Sets the initial state before any activation event arrives.
        checkEnabled();
        
        Icon icon = ImageLoader.getImageIcon("/images/general/save_big.png",25,25);
        setIcon(icon);
	}

    @Override
    public void actionPerformed(ActionEvent event)
    {
		try
		{
			// Nothing happens when no configuration is active.
			if (WorkspaceManager.getInstance().getActiveConfiguration()!=null)
			{
				WorkspaceManager.getInstance().getActiveConfiguration().save();			
			}			
		}
		catch (Exception e)
		{
			getLogger().error("Failed to save configuration", e);
            // Unlike the save-all action, a failure here is shown to the user as well as logged.
            MessageDialog.showErrorDialog("Could not save the configuration.", e);            
		}		
	}
	
	/**
	 * Enabled exactly when a configuration is active and its needsSaving returns true; with no
	 * active configuration, it is disabled.
	 */
	private void checkEnabled()
	{
	    Configuration conf = WorkspaceManager.getInstance().getActiveConfiguration();
	    boolean enabled = false; 
	    if (conf!=null)
	    {
	        boolean b = conf.needsSaving();
	        enabled = b;	                        
	    }
	    setEnabled(enabled);	    
	}

    @Override
    public void onConfigurationActivated(Configuration previous, Configuration active)
    {
        // Detaching from the previous configuration before attaching to the new one means edits to
        // a configuration that is no longer active stop toggling this action.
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
        checkEnabled();
    }

    @Override
    public void onAttributeChanged(String attribute, Object oldValue, Object newValue)
    {
        // The attribute names don't matter now; we use the notification change for any attribute as indicator for "dirty" configuration
        checkEnabled();
    }

    @Override
    public void onConfigurationReloaded()
    {
        checkEnabled();
    }

    @Override
    public void onConfigurationClosing()
    {
        // We don't care about when a configuration is closing
    }

    /**
     * This no-argument variant is left empty; enablement on activation is recomputed in
     * onConfigurationActivated(previous, active).
     */
    @Override
    public void onConfigurationActivated()
    {        
    }

    @Override
    public void onConfigurationDeactivated()
    {
        // Re-evaluates against whichever configuration is active after the deactivation.
        checkEnabled();        
    }

    @Override
    public void onDataObjectStorageChange(AbstractDataObject dataObject, String attribute, Object oldValue, Object newValue)
    {
        // Every single data-object storage change re-reads the flag, unlike the save-all action,
        // which ignores these.
        checkEnabled();        
    }

    @Override
    public void onDataObjectStorageSettingChange(String setting, Object oldValue, Object newValue)
    {
        checkEnabled();
    }
}
