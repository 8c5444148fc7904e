package com.ralletor.toolset.core.utils.versioninfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The node class for categories.
 */
public class FileVersionCategoryNode extends DefaultMutableTreeNode
{
   /**
    * The ID of the represented category.
    */
   private String categoryName;

   /**
    * Create a new <code>FileVersionCategoryNode</code>.
    * 
    * @param catname
    *           the ID of the represented category
    */
   public FileVersionCategoryNode(String catname)
   {
      super(catname);

      categoryName = catname;
   }

   public String getCategory()
   {
      return categoryName;
   }

   /**
    * Returns every child, hidden ones included, unlike getChildAt and getChildCount. Each child is
    * cast, so a child that is not a FileVersionInfoNode throws ClassCastException.
    */
   public List<FileVersionInfoNode> getFileVersionNodes()
   {
      List<FileVersionInfoNode> nodes = new ArrayList<FileVersionInfoNode>(children == null ? 0 : children.size());
      for (int i = 0; children != null && i < children.size(); i++)
      {
         nodes.add((FileVersionInfoNode) children.get(i));
      }

      return nodes;
   }

   /**
    * Returns the <code>index</code>th child of this node. Hidden <code>TreeNode</code>s will not be
    * included.
    * 
    * @return the <code>TreeNode</code> at the given index.
    */
   @Override
   public TreeNode getChildAt(int index)
   {
      TreeNode childNode = null;

      int idx = index;
      // Counts visible children seen so far, starting at -1 so the first visible child gets index
      // 0. With children [visible, hidden, visible], index 1 returns the third child. An index
      // past the last visible child returns null.
      int cnt = -1;
      FileVersionInfoNode node;
      for (int i = 0; i < children.size(); i++)
      {
         node = (FileVersionInfoNode) children.get(i);
         if (!node.getVersionInfo().isHidden())
         {
            cnt++;
            if (cnt == idx)
            {
               childNode = node;
               break;
            }
         }
      }

      return childNode;
   }

   /**
    * Returns the index of the given child among the visible children, matching getChildAt. Returns
    * -1 if it is not a visible child of this node.
    * 
    * @return the visible index of <code>aChild</code>, or -1
    */
   @Override
   public int getIndex(TreeNode aChild)
   {
      if (aChild == null)
      {
         throw new IllegalArgumentException("argument is null");
      }

      int cnt = -1;
      FileVersionInfoNode node;
      for (int i = 0; children != null && i < children.size(); i++)
      {
         node = (FileVersionInfoNode) children.get(i);
         if (!node.getVersionInfo().isHidden())
         {
            cnt++;
            if (node == aChild)
            {
               return cnt;
            }
         }
      }

      return -1;
   }

   /**
    * Returns the number of this node's children. Hidden <code>TreeNode</code>s will not be counted.
    * 
    * @return the number of this node's children
    */
   @Override
   public int getChildCount()
   {
      int cnt = 0;
      FileVersionInfoNode node;
      // The JTree sees only visible children, so this count must agree with getChildAt. The
      // children vector stays null until the first child is added, hence the null check.
      for (int i = 0; children != null && i < children.size(); i++)
      {
         node = (FileVersionInfoNode) children.get(i);
         if (!node.getVersionInfo().isHidden())
         {
            cnt++;
         }
      }

      return cnt;
   }
}
