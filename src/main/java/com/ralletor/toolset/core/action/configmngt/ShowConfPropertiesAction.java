/*
 * Opens the properties dialog either for a configuration fixed at construction or, when none is
 * fixed, for the one active at invocation time. Alt+Enter is reserved with TrapKeyEventMgr once at
 * class load, and only the no-argument constructor binds it. Only instances without a fixed
 * configuration subscribe to activation events, which keep them enabled exactly while a
 * configuration is active.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.TrapKeyEventMgr;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.configmngt.ConfigurationPropertiesDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action for showing the properties dialog for a Configuration
 */
public class ShowConfPropertiesAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener
{
    private static final long serialVersionUID = 1L;
    private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
    /**
     * Null means the action follows the active configuration; only the second constructor can set
     * it.
     */
    private Configuration configuration;
    
    static
    {
        // Runs once per class load, before any instance binds the same key combination in its
        // constructor.
        TrapKeyEventMgr.getInstance().addReservedShortCut(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK);
    }
        
    /**
     * Constructor
     */
    public ShowConfPropertiesAction()
    {
        setName(translationCore.translate("Configuration properties"));
        setTooltip(translationCore.translate("Show configuration properties"));         
        setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK));
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);
        
        // The active configuration is read here only for the enablement check. The field stays null,
        // so actionPerformed resolves the active configuration at run time.
        Configuration active = WorkspaceManager.getInstance().getActiveConfiguration();
        setEnabled(active != null);
        
        Icon icon = ImageLoader.getImageIcon("/images/general/configuration_preferences.png", 25, 25);
        setIcon(icon);
    }
    
    /**
     * Given a non-null configuration, the action is enabled once and never registers for
     * activation events; given null, it behaves like the no-argument constructor but is labelled
     * "Properties" and gets no keyboard shortcut.
     */
    public ShowConfPropertiesAction(Configuration conf)
    {
        setName(translationCore.translate("Properties"));
        setTooltip(translationCore.translate("Show configuration properties"));
        configuration = conf;
        
        if (conf == null)
        {
            WorkspaceManager.getInstance().addConfigurationActivationListener(this); 
            // The parameter is reused only for the enablement test; the field already holds null
            // at this point.
            conf = WorkspaceManager.getInstance().getActiveConfiguration();
        }
        setEnabled(conf != null);
        
        Icon icon = ImageLoader.getImageIcon("/images/general/configuration_preferences.png",25,25);
        setIcon(icon);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        getLogger().debug("Configuration properties");
        Configuration configurationToShow = configuration;
        if (configurationToShow == null)
        {
            configurationToShow = WorkspaceManager.getInstance().getActiveConfiguration();
        }
            
        // With neither a fixed nor an active configuration, the call does nothing.
        if (configurationToShow!=null)
        {
            ConfigurationPropertiesDialog dlg = new ConfigurationPropertiesDialog(configurationToShow);
            dlg.setVisible(true);
        }
    }
    
    @Override
    public void onConfigurationActivated(Configuration previous, Configuration active)
    {
        // Reached only on instances that registered, which are those without a fixed
        // configuration.
        setEnabled(active != null);       
    }  
}
