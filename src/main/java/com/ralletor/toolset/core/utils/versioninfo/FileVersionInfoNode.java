/*
 * Wraps a FileVersionInfo as a tree node's user object and orders nodes by filename, ignoring
 * case. The tree model sorts each category's file nodes this way.
 */
package com.ralletor.toolset.core.utils.versioninfo;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileVersionInfoNode extends DefaultMutableTreeNode implements Comparable<FileVersionInfoNode>
{
   public FileVersionInfoNode(FileVersionInfo file)
   {
      super(file);
   }
   
   public FileVersionInfo getVersionInfo()
   {
      return (FileVersionInfo)getUserObject();
   }

   @Override
   public int compareTo(FileVersionInfoNode fileVersionNodeToCompare)
   {
      // A null filename on either node throws a NullPointerException.
      String thisFilename = getVersionInfo().getFilename().toLowerCase();
      String thatFilename = fileVersionNodeToCompare.getVersionInfo().getFilename().toLowerCase();
      
      return thisFilename.compareTo(thatFilename);
   }

}
