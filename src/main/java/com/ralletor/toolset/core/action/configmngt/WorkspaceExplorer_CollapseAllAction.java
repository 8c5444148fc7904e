/*
 * Action labelled with the translated "Collapse all" that, when triggered, asks the workspace tree
 * panel given at construction to collapse its entries.
 */
package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.ui.configmngt.WorkspaceTreePanel;

import java.awt.event.ActionEvent;

public class WorkspaceExplorer_CollapseAllAction extends MultiLingualAction {

    private static final long serialVersionUID = 261051359054969308L;

    // Translator
    private static Translator translationCore = Translator.getInstanceFor( ToolsetCoreModule.class );

    private WorkspaceTreePanel panel;

    public WorkspaceExplorer_CollapseAllAction(WorkspaceTreePanel p) {
        super(translationCore.translate("Collapse all"));

        // Stored without a check; actionPerformed dereferences it directly, so a non-null panel is
        // needed.
        panel = p;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.collapseAll();
    }
}
