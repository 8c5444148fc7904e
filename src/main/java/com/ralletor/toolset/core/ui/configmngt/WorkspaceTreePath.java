/*
 * A TreePath built from a node or copied from another path, which can list the object held by each
 * WorkspaceTreeNode on it.
 */
package com.ralletor.toolset.core.ui.configmngt;

import javax.swing.tree.TreePath;

public class WorkspaceTreePath extends TreePath
{

	public WorkspaceTreePath(Object object)
	{
		super(object);
	}

	public WorkspaceTreePath(TreePath path)
	{
		super(path.getPath());
	}
	
	public Object[] getNodeObjects()
	{
		Object[] components = getPath();
		if (components == null)
			return null;
		// Entries for components that are not WorkspaceTreeNode stay null.
		Object[] objects = new Object[components.length];
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] instanceof WorkspaceTreeNode)
			{
				WorkspaceTreeNode node = (WorkspaceTreeNode) components[i];
				objects[i] = node.getObject();
			}
		}
		return objects;
	}
}
