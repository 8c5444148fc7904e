/*
 * Action that opens a graph-properties dialog for the configuration graph given at construction,
 * centred on the application's main window. It is enabled only while the workspace has an active
 * configuration; a configuration activation listener registered in the constructor re-runs
 * checkEnabled on each change, so the state follows the workspace.
 */
package com.ralletor.toolset.core.action.desktop;

import com.ralletor.afw.Framework;
import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configgraph.ConfigGraph;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.desktop.GraphPropertiesDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ShowGraphPropertiesAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener {

    private static final long serialVersionUID = 6786578216016587881L;

    // Translator
    private static Translator translationCore = Translator.getInstanceFor( ToolsetCoreModule.class );

    private ConfigGraph graph;

    /**
     * Constructor
     * @param graph
     */
    public ShowGraphPropertiesAction(ConfigGraph graph) {
        setName(translationCore.translate("Graph properties"));
        setTooltip(translationCore.translate("Show the graph properties"));

        // Kept for actionPerformed, which hands it to each new dialog; it is not checked for null
        // here.
        this.graph = graph;

        WorkspaceManager.getInstance().addConfigurationActivationListener(this);

        checkEnabled();

        Icon icon = ImageLoader.getImageIcon("/images/general/window_colors.png", 25, 25);
        setIcon(icon);
    }

    private void checkEnabled() {
        setEnabled(WorkspaceManager.getInstance().getActiveConfiguration() != null);
    }

    public void actionPerformed(ActionEvent e) {
        getLogger().debug("Graph Properties");

        // A fresh dialog is built on every invocation and centred before setVisible, so it first
        // appears already in place.
        GraphPropertiesDialog dlg = new GraphPropertiesDialog(graph);
        Framework.getMainWindow().center(dlg);
        dlg.setVisible(true);
    }

    public void onConfigurationActivated(Configuration previous, Configuration active) {
        checkEnabled();
    }
}
