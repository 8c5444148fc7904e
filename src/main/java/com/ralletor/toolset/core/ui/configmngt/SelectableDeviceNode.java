/*
 * Tree node that pairs a display name with a data object and an editable flag. It also keeps a
 * selection state that callers toggle through setSelected and read back through isSelected.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.toolset.core.data.AbstractDataObject;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Specialized DefaultMutableTeeNode, to represent a device, which can
 * select/deselect on top level.
 */
public class SelectableDeviceNode extends DefaultMutableTreeNode
{
    private String name;
    private AbstractDataObject dataobject;
    private boolean editable;
    /**
     * Starts false, since the constructor never sets it; only setSelected changes it.
     */
    private boolean selected;

    public SelectableDeviceNode(String name, AbstractDataObject dao, boolean editable)
    {
        // The name also becomes the node's user object, so DefaultMutableTreeNode's toString shows
        // it.
        super(name);
        this.name = name;
        dataobject = dao;
        this.editable = editable;
    }

    public String getName()
    {
        return name;
    }

    public AbstractDataObject getDataObject()
    {
        return dataobject;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean isSelected)
    {
        selected = isSelected;
    }
}
