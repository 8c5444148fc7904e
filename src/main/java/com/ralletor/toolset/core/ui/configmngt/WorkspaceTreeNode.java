package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.ui.MultiLingualPopupMenu;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Implements the most basic structure for tree elements in the WorkspaceTree panel.
 */
public abstract class WorkspaceTreeNode extends DefaultMutableTreeNode
{
    /** The data object that is linked with this node */
    private Object dataObject;

    /**
     * Constructor
     *
     * @param title The node title to display (normally just the name of the node)
     * @param object The data object associated to this node.
     */
    public WorkspaceTreeNode(String title, Object object)
    {
        // The title becomes the user object, so the default node text shows it.
        super(title);
        // The object is stored as given and may be null.
        dataObject = object;
    }

    /**
     * Retrieves the data object that is linked to this node.
     *
     * @return The linked data object. This value can only be <code>null</code>
     * if this was not previously set.
     */
    public Object getObject()
    {
        // This returns whatever the constructor received, so null is returned if null was passed.
        return dataObject;
    }

    /**
     * Called if this node was double-clicked by the user.
     */
    public void onDoubleClick()
    {

    }

    /**
     * Shows the properties dialog(s) linked to the options the user has just
     * chosen (e.g. from where the mouse click has happened).
     */
    public abstract void showPropertiesDialog();

    /**
     * Retrieves an popup menu for this tree node.
     *
     * @param clickedNode The tree node that was clicked
     * @param allNodes An array of all nodes that currently are selected
     *
     * @return The popup menu that was created.
     */
    public abstract MultiLingualPopupMenu getPopupMenu(WorkspaceTreeNode clickedNode, WorkspaceTreeNode[] allNodes);
}
