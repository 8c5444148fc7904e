package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Shows a modal dialog where the user can enter the parameter for creating
 * a new configuration manually.
 */
public class NewConfigurationDialog extends CustomizableButtonDialog
{
    /** Edit field for the new configuration name */
    private ToolsetValidatingTextField configName;

    /** Edit field for the new configuration visual name */
    private ToolsetValidatingTextField visualName;

    /** The radio button to control the online creation mode */
    private JRadioButton createOnlineRadio;

    /** The radio button to control the copy of existing configuration mode */
    private JRadioButton copyConfigRadio;

    /** Combo box containing the selections for the base configuration */
    private JComboBox configSelection;

    /** The workspace for which we create the configuration */
    private Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();

	/**
	 * Default constructor
	 */
	public NewConfigurationDialog()
	{
		// The final true makes the dialog modal.
		super(Framework.getParentFrame(), Translator.tr_nc("New configuration"), true);

        // The content must exist before pack() so the size is computed from it. The dialog is
        // centered only after packing, because centering needs the final size.
        initUI();
		pack();
		Framework.getMainWindow().center(this);
		setResizable(false);
	}

    /**
     * Performs the initialization of this dialog.
     */
    private void initUI()
    {
        getContentPane().add(createConfigurationPanel(), "Center");
        // This must run after createConfigurationPanel(), which creates the configName field that
        // receives the default text.
        setDefaultConfigurationName();

        // button ids: 1 = OK, 8 = escape
        setButtons(9);
        // These ids match the checks in onButtonPressed: 1 runs ok() and 8 runs cancel().
        setDefaultButtonID(1);
        setEscapeButtonID(8);

        setHelpPage("core/newconfigurationdialog.html");
    }

    /**
     * Creates and initailizes the configuration panel.
     *
     * @return The configuration panel for the new configuration dialog.
     */
    private JPanel createConfigurationPanel()
    {
        JLabel label01, label01b, label02, label03;
        int row = 0;

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        label01 = new JLabel("Configuration Name");
        label01b = new JLabel("Short Description");
        label02 = new JLabel(Translator.tr_nc("How do you want to create the configuration"));
        label03 = new JLabel(Translator.tr_nc("Based on"));

        configName = new ToolsetValidatingTextField();
        // Every cell uses fill NONE, so this preferred size is the field's actual on-screen size.
        configName.setPreferredSize(new Dimension(200, 25));

        visualName = new ToolsetValidatingTextField();
        visualName.setPreferredSize(new Dimension(200, 25));

        createOnlineRadio = new JRadioButton(Translator.tr_nc("Create an empty configuration"));
        // Online creation is preselected, so ok() finds one of the two radios selected unless that
        // is changed.
        createOnlineRadio.setSelected(true);
        createOnlineRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCreationTypeChanged();
            }
        });

        copyConfigRadio = new JRadioButton(Translator.tr_nc("Based on a existing configuration"));
        copyConfigRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCreationTypeChanged();
            }
        });

        // The group keeps the two creation modes mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(createOnlineRadio);
        bg.add(copyConfigRadio);

        configSelection = new JComboBox();
        // refreshConfigsList() does nothing while configSelection is null, so it must follow the
        // combo box creation.
        refreshConfigsList();

        // The pre-increment makes the first row index 1. A label and its field share a row, with
        // labels right-aligned in column 0 and fields left-aligned in column 1.
        panel.add(label01,      new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(configName,   new GridBagConstraints(1,   row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

        panel.add(label01b,     new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(visualName,   new GridBagConstraints(1,   row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        
        // A gridwidth of 2 spans both columns for the question and the two radio buttons.
        panel.add(label02,                   new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(createOnlineRadio,         new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(copyConfigRadio,           new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(label03,                   new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 10, 0, 0), 0, 0));
        // Only this last cell has weight 1.0, so it absorbs the spare space and keeps the rows
        // above packed together.
        panel.add(configSelection,           new GridBagConstraints(1,   row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

		return panel;
    }
	
	/**
	 * "OK" button was clicked, try to create the configurations
	 */
	private void ok()
	{
        // perform some checks (at least: the name needs to be entered)
        String name = configName.getText();
		// A blank or whitespace-only name is rejected and the dialog stays open.
		if (name == null || name.trim().length() == 0)
		{
			MessageDialog.showErrorDialog(Translator.tr_nc("Configuration has no name."), this, null);
			return;
		}

        // now try to create a new configuration
        Configuration newConfig = null;
        try
        {
            if (createOnlineRadio.isSelected())
            {
                // The dialog closes before creation starts. A failure is still reported, but the
                // dialog is not shown again.
                closeDlg();
                newConfig = workspace.createConfiguration(Workspace.CreationMode.Online, name, visualName.getText(), null);
            }
            else if (copyConfigRadio.isSelected())
            {
                // determine which configuration shall be basis for the copying
                createCopy(name);
            }
            else
            {
                // This is reached only when neither radio is selected. The message is shown by the
                // catch below.
                throw new Exception(Translator.tr_nc("You need to select a way how the configuration will be created."));
            }
        }
        catch (Exception e)
        {
            getLogger().error("Creation of configuration failed: " + e.getMessage(), e);
            // When a cause exists, it is passed to the error dialog instead of the wrapping
            // exception.
            if (e.getCause() != null)
            {
                MessageDialog.showErrorDialog(e.getMessage(), this, e.getCause());
            }
            else
            {
                MessageDialog.showErrorDialog(e.getMessage(), this, e);
            }
            return;
        }
        
        // if everything went fine, activate the new configuration
        if (newConfig != null)
        {
            // Only the online branch sets newConfig. createCopy activates its own result.
            try
            {
                // An activation failure is only logged. The created configuration is kept.
                workspace.activateConfiguration(newConfig, false);
            }
            catch (Exception e)
            {
                getLogger().error("Failed to activate newly created configuration: " + newConfig.getName(), e);
            }
        }
	}

    /**
     * Aborts the configuration creation (close the dialog)
     */
    private void cancel()
    {
        closeDlg();
    }

    /**
     * Creates a copy of an existing configuration
     *
     * @param name The name the new copied configuration shall have
     */
    private void createCopy(final String name) throws Exception
    {
        // determine the selected base configuration for the copy operation
        final Configuration baseConfig;
        // Combo items are configuration names or the placeholder text. A name with no matching
        // configuration fails the null check below.
        final String baseConfigName = (String) configSelection.getSelectedItem();
        baseConfig = workspace.getConfigurationWithName(baseConfigName);
        if (baseConfig == null)
        {
            throw new Exception("No valid base configuration selected. Selected configuration '" + baseConfigName + "' does not exist.");
        }

        // pass the configuration name
        final String newConfigName = name;
        // The dialog closes whether or not the copy goes ahead later.
        closeDlg();
        
        // if the selected base configuration has unsaved modifications, ask the user
        // to save it before the copy is created
        if (baseConfig.hasChanged())
        {
            // This is deferred to the event queue, so the question appears after this dialog has
            // closed and after ok() has returned. Errors in here never reach ok()'s catch.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MessageDialog dlg = MessageDialog.createConfirmDialog(Translator.tr_nc("Do you want to save the selected configuration before creating the new one?"));
                    dlg.setTitle(Translator.tr_nc("Save before copy"));
                    dlg.setVisible(true);
                    // Answering no creates nothing.
                    if (dlg.isYesPressed())
                    {
                        Configuration newConfig = null;
                        try {
                            // save pending changes
                            baseConfig.save();

                            // start the copy operation
                            newConfig = workspace.createConfiguration(Workspace.CreationMode.Copy, newConfigName, visualName.getText(), baseConfig.getName());
                        }
                        catch (Exception e) {
                            // No parent window is given, because the dialog is already closed.
                            MessageDialog.showErrorDialog(e.getMessage(), e);
                            return;
                        }

                        if (newConfig != null)
                        {
                            try
                            {
                                workspace.activateConfiguration(newConfig, false);
                            }
                            catch (Exception e)
                            {
                                getLogger().error("Failed to activate newly created configuration: " + newConfig.getName(), e);
                            }
                        }
                    }
                }
            });
        }
        else
        {
            // Exceptions from this call propagate to the catch in ok().
            Configuration newConfig = workspace.createConfiguration(Workspace.CreationMode.Copy, newConfigName, visualName.getText(), baseConfig.getName());
            if (newConfig != null)
            {
                try
                {
                    workspace.activateConfiguration(newConfig, false);
                }
                catch (Exception e)
                {
                    getLogger().error("Failed to activate newly created configuration: " + newConfig.getName(), e);
                }
            }
        }
    }

    /**
     * Sets the default name for the configuration to create. This is "Configuration_i" with "i" as next free 
     * index.
     */
    private void setDefaultConfigurationName()
    {
        // This probes for the first free index. For example, if Configuration_1 and
        // Configuration_2 exist, Configuration_3 is chosen. The base word is translated.
        String defaultName = Translator.tr_nc("Configuration");

        boolean ok = false;
        int cnt = 1;
        while (!ok) {
            String name = defaultName + "_" + cnt;
            ok = workspace.getConfigurationWithName(name) == null;
            if (!ok) {
                cnt++;
            }
        }
            
        // This is the same string as the last probed name, the one that was free.
        configName.setText(defaultName + "_" + cnt);
    }

    /**
     * Called when the item change of left side radio button 
     * has occured. Use this method to do update GUI.
     */
    private void onCreationTypeChanged()
    {
    }

    /**
     * Fills the combo box with the available base configurations.
     */
    private void refreshConfigsList()
    {
        // The guard covers calls made before the combo box exists.
        if (configSelection != null)
        {
            // set new, modified configurations list
            configSelection.removeAllItems();

            // Without a workspace, the combo box is left empty.
            if (workspace != null)
            {
                List<Configuration> configs = workspace.getConfigurations();
                if (configs.size() > 0)
                {
                    for (Configuration c : configs)
                    {
                        configSelection.addItem(c.getName());
                    }
                    Configuration active = workspace.getActiveConfiguration();
                    if (active != null)
                    {
                        // The active configuration is preselected as the copy base.
                        configSelection.setSelectedItem(active.getName());
                    }
                }
                else
                {
                    // This placeholder appears when the workspace has no configurations.
                    configSelection.addItem(Translator.tr_nc("No configuration available"));
                }
            }

            repaint();
        }
    }

    /**
     * Handles the button informations here
     *
     * @param button The ID of the button that was pressed
     */
    protected void onButtonPressed(int button)
    {
        // Ids other than 1 and 8 are ignored.
        if (button == 1)
		{
			ok();
		}
        else if (button == 8)
        {
            cancel();
        }
    }

    /**
     * Handles the pressed keys here
     *
     * @param key The key that was pressed
     */
    protected void onKeyPressed(int key)
    {
    }
}
