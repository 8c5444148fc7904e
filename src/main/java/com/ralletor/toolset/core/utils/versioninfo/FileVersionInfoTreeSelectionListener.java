package com.ralletor.toolset.core.utils.versioninfo;

import java.awt.event.MouseEvent;

/**
 * Listener for <code>FileVersionsTree</code> selection.
 */
public interface FileVersionInfoTreeSelectionListener
{
   /**
    * Fired when a tree node is clicked using the left mouse button.
    * 
    * @param treeNode
    *           the clicked node
    * @param e
    *           the triggering <code>MouseEvent</code>
    */
   public void onNodeLeftClicked(FileVersionInfoNode treeNode, MouseEvent e);

   /**
    * Fired when a tree node is clicked using the right mouse button.
    * 
    * @param treeNode
    *           the clicked node
    * @param e
    *           the triggering <code>MouseEvent</code>
    */
   public void onNodeRightClicked(FileVersionInfoNode treeNode, MouseEvent e);
}
