package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;
import com.ralletor.toolset.core.configmngt.SnapshotItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A custom mutable tree node.
 */
public class SnapshotCustomMutableTreeNode extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = -5046217480046004022L;
	
	private String id = null;
	private String value = null;
	private String displayString = null;
	/**
	 * False until setSelectable is called.
	 */
	private boolean isSelectable = false;
	
	/**
	 * An error flag held separately from selectability; false until set.
	 */
	private boolean isErrorCondition = false;
    
	private SnapshotItem item = null;
	private ConfigurationSnapshot snapshot = null;
	/**
	 * The root is fixed at construction and is not derived from the parent chain.
	 */
	private SnapshotCustomMutableTreeNode root = null;
	
 	/**
 	 * Constructor for SnapshotCustomMutableTreeNode.
 	 */
 	public SnapshotCustomMutableTreeNode(String ID, String value, String displayString, SnapshotItem item, ConfigurationSnapshot snapshot, SnapshotCustomMutableTreeNode root)
	{
		// No user object is set, so the inherited toString returns null.
		super();
		this.id = ID;
		this.value = value;
		this.displayString = displayString;
		this.item = item;
		this.snapshot = snapshot;
		this.root = root;
	}

	/**
	 * Getter for the id of the node.
	 * @return String.
	 */
	public String getID()
	{
		return this.id;
	}
	
	/**
	 * Getter for the value, used to display the node.
	 * @return String.
	 */
	public String getValue()
	{
		return this.value;
	}
	
	/**
	 * Getter for the correct display string, used to display the node (due to String displaying from the snapshotItem).
	 * @return String.
	 */
	public String getDisplayString()
	{
		return this.displayString;
	}
	
	/**
	 * Set the selectable.
	 */
	public void setSelectable(boolean selectable)
	{
		this.isSelectable = selectable;
	}
	
	/**
	 * Check if the node is selectable.
	 * @return boolean.
	 */
	public boolean isSelectable()
	{
		return this.isSelectable;
	}
	
	
	public SnapshotItem getSnapShotItem()
	{
		return this.item;
	}
	
	public ConfigurationSnapshot getSnapShot()
	{
		return this.snapshot;
	}
	
	
	/**
	 * Returns the root given to the constructor instead of walking up the parents. It can be null,
	 * and it does not change if the node is moved.
	 */
	@Override
	public SnapshotCustomMutableTreeNode getRoot()
	{
		return this.root;
	}
	
	
	
	public void setErrorCondition(boolean error)
	{
	    this.isErrorCondition = error;
	}
	
	
	public boolean isErrorCondition()
	{
	    return this.isErrorCondition;
	}
}
