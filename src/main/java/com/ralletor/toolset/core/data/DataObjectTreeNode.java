package com.ralletor.toolset.core.data;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that shows one data object; the data object is its user object.
 * See {@link AbstractDataObject#getTreeNode()}.
 */
public class DataObjectTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	public DataObjectTreeNode(AbstractDataObject dataObject) {
		super(dataObject);
	}
}
