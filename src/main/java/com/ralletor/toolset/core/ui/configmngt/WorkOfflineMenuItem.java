/*
 * Check box menu item that mirrors and sets the offline flag of the active configuration. Clicking
 * it writes its checked state to whatever configuration is active at that moment. Activation
 * notifications from the workspace manager read the flag back and enable the item, or clear and
 * disable it when no configuration is active.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Checkbox menu item representing whenever a configuration should
 * work in offline mode or not.<br/>
 * Notifications when an configuration is selected will automatically
 * refresh the state
 */
public class WorkOfflineMenuItem extends JCheckBoxMenuItem implements ActionListener, ProjectionConfigurationActivationListener
{
    private static final long serialVersionUID = 1533633454371984375L;

    /**
     * Constructor
     */
    public WorkOfflineMenuItem()
    {
        super("Work offline");

        addActionListener(this);
        // Until the first activation event arrives, the item keeps its default unchecked, enabled
        // state.
        WorkspaceManager.getInstance().addConfigurationActivationListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {

        Configuration act = WorkspaceManager.getInstance().getActiveConfiguration();
        // With no active configuration, a click changes only the check mark.
        if (act != null)
        {
            act.setWorkingOffline(isSelected());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationActivated(Configuration previous, Configuration active)
    {
        if (active != null)
        {
            setSelected(active.isWorkingOffline());
            setEnabled(true);
        }
        else
        {
            setSelected(false);
            setEnabled(false);
        }
    }

}
