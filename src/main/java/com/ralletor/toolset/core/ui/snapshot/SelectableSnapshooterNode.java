package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node to be used by the snapshotter selection trees.
 *
 */
public class SelectableSnapshooterNode extends DefaultMutableTreeNode
{

    private static final long serialVersionUID = 1796099422605350546L;

    private Snapshooter snapshooter;
    private SnapshotLevel level;
    /**
     * Nodes start enabled and unselected. Only enabled nodes accept selection changes.
     */
    private boolean enabled;
    private boolean editable;
    private boolean selected;

    /**
     * Constructor.
     * 
     * @param shooter the Snapshooter this node represents.
     * @param level The level this node represents
     */
    public SelectableSnapshooterNode(Snapshooter shooter, SnapshotLevel level)
    {

        this(shooter, true, level);
    }

    /**
     * Constructor.
     * 
     * @param shooter the Snapshooter this node represents.
     * @param editable indicates whether this node is editable (i.e. checkbox).
     * @param level The level this node represents
     */
    public SelectableSnapshooterNode(Snapshooter shooter, boolean editable, SnapshotLevel level)
    {

        super();
        this.snapshooter = shooter;
        this.editable = editable;
        this.level = level;
        this.enabled = true;
    }

    public String getNodeName()
    {

        return snapshooter.getSelectionLabel(this.level);
    }

    public Snapshooter getSnapshooter()
    {

        return snapshooter;
    }

    public boolean isEditable()
    {

        return editable;
    }

    public boolean isSelected()
    {

        return selected;
    }

    /**
     * When recurse is set, the state is pushed to every descendant of this type. A disabled node
     * stops the recursion, so its children keep their current state.
     */
    public void setSelected(boolean b, boolean recurse)
    {

        if (!enabled)
        {
            // If disabled, you cannot select it
            return;
        }

        this.selected = b;

        // Apply the selection state to the sub-nodes as well when recurse is set
        if (recurse)
        {
            for (int i = 0; i < this.getChildCount(); i++)
            {
                if (getChildAt(i) instanceof SelectableSnapshooterNode)
                {
                    SelectableSnapshooterNode node = (SelectableSnapshooterNode) getChildAt(i);
                    node.setSelected(b, recurse);
                }
            }
        }
    }

    public void setEnabled(boolean b)
    {
        if (!b)
        {
            // The subtree must be deselected before the flag is cleared, because setSelected()
            // ignores disabled nodes.
            setSelected(false, true);
        }
        enabled = b;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

}
