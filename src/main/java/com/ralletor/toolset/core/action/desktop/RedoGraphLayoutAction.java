/*
 * Action that lays out the given configuration graph's components again and then starts a desktop
 * refresh so component status is redrawn. It is enabled only while the workspace has an active
 * configuration; the constructor registers for configuration activation events, and each one
 * re-runs checkEnabled to keep that state current.
 */
package com.ralletor.toolset.core.action.desktop;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configgraph.ConfigGraph;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class RedoGraphLayoutAction extends AbstractAFWAction implements ProjectionConfigurationActivationListener {

    private static final long serialVersionUID = -222406716597710285L;

    // Translator
    private static Translator translationCore = Translator.getInstanceFor( ToolsetCoreModule.class );

    private ConfigGraph graph = null;

    /**
     * Constructor
     * @param graph
     */
    public RedoGraphLayoutAction(ConfigGraph graph) {
        setName(translationCore.translate("Rearrange graph"));
        setTooltip(translationCore.translate("Redo layout of the graph components"));
        // Used without a null check in actionPerformed, so the graph passed in must be non-null.
        this.graph = graph;

        WorkspaceManager.getInstance().addConfigurationActivationListener(this);

        // Runs after registration so the initial state reflects whatever configuration is active
        // at construction.
        checkEnabled();

        Icon icon = ImageLoader.getImageIcon("/images/general/rearrange_projectors.png", 25, 25);
        setIcon(icon);
    }

    private void checkEnabled() {
        setEnabled(WorkspaceManager.getInstance().getActiveConfiguration() != null);
    }

    public void actionPerformed(ActionEvent e) {
        getLogger().debug("Rearrange Graph");
        // The layout is redone first, and the refresh thread is started only afterwards so it sees
        // the new arrangement.
        graph.rearrangeComponents();

        // Refresh the core desktop (status in graph components)
        CoreDesktopRefreshThread tt = new CoreDesktopRefreshThread(null);
        tt.start();
    }

    public void onConfigurationActivated(Configuration previous, Configuration active) {
        checkEnabled();
    }
}
