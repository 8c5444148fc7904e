package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.toolset.core.configmngt.Workspace;

import java.awt.event.MouseEvent;

/**
 * Interface for some more specific actions that need to be executed on tree actions.
 */
public interface WorkspaceTreeListener
{
    /**
     * Called when a selection in the tree has been changed.
     *
     * @param node The node that has just been selected.
     */
    void onNodeSelected(WorkspaceTreeNode node);

    /**
     * Called when a right mouse button click has happened outside the tree nodes
     * @param e The source mouse event
     */
    void onRightClickOutsideTree(MouseEvent e);

    /**
     * Called whenever the JTree gets new elements inside (may occur more often
     * than initially expected).
     *
     * @param workspace The data source that provided the information
     */
    void onTreeRefilled(Workspace workspace);
}
