package com.ralletor.toolset.core.utils.versioninfo;

import com.ralletor.afw.multilingual.translator.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class FileVersionsTreeModel extends DefaultTreeModel
{
   private static final long               serialVersionUID = 2477878391267609913L;

   protected DefaultMutableTreeNode        rootNode;

   protected HashMap<String, FileVersionCategoryNode> categoryNodes;

   public FileVersionsTreeModel(String rootNodeLabel, List<? extends FileVersionInfo> files)
   {
      // The root is built first and then installed with setRoot.
      super(null);
      
      categoryNodes = new HashMap<String, FileVersionCategoryNode>();

      // A null list gives a childless placeholder root. An empty list gives the labelled root with
      // no categories.
      if (files == null)
      {
         // no files specified: show a root node telling that no information is available
         rootNode = new DefaultMutableTreeNode(Translator.tr_nc("No version information available"));
      } else
      {
         rootNode = new DefaultMutableTreeNode(rootNodeLabel);
         refillNodes(files);
      }

      setRoot(rootNode);
   }

   /**
    * Create a <code>FileVersionsTreeModel</code> with no entries.
    */
   public FileVersionsTreeModel()
   {
      this(null, null);
   }

   /**
    * Refill the model entries.
    * <p>
    * The files are grouped into category nodes sorted by category name; the file nodes of each
    * category are sorted by filename. No listeners are notified.
    * </p>
    * 
    * @param files
    *           the files to refill the model with
    */
   protected void refillNodes(List<? extends FileVersionInfo> files)
   {
      if (rootNode == null)
         return;

      // Both the tree and the map are cleared, so a refill never keeps categories from the
      // previous list.
      rootNode.removeAllChildren();

      categoryNodes.clear();

      // Collect all categories and create categories nodes
      for (FileVersionInfo file : files)
      {
         FileVersionCategoryNode catNode = categoryNodes.get(file.getCategory());
         if (catNode == null)
         {
            catNode = new FileVersionCategoryNode(file.getCategory());
            categoryNodes.put(file.getCategory(), catNode);
         }
      }

      // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
      List<String> catNames = new ArrayList<String>(categoryNodes.keySet());
      Collections.sort(catNames);
      
      for (String c : catNames)
      {
         List<FileVersionInfoNode> childNodes = new ArrayList<FileVersionInfoNode>();
         // The whole list is scanned once per category. A FileVersionInfo listed twice gets two
         // nodes.
         for (FileVersionInfo file : files)
         {
            if (c.equals(file.getCategory()))
               childNodes.add(new FileVersionInfoNode(file));
         }
         
         FileVersionCategoryNode categoryNode = categoryNodes.get(c);
         // Sorted case-insensitively by filename through FileVersionInfoNode.compareTo.
         Collections.sort(childNodes);
         for (FileVersionInfoNode n : childNodes)
            categoryNode.add(n);
         
         rootNode.add(categoryNode);
      }
   }

   /**
    * Matches by identity, not equals, and notifies only for the first node found. Nothing is fired
    * if the info is not in the tree.
    */
   public void fireFileVersionInfoChanged(FileVersionInfo versionInfo)
   {
      if (rootNode == null)
         return;
      
      Enumeration ce = rootNode.children();
      while (ce.hasMoreElements())
      {
         // Relies on refillNodes having made every root child a category node.
         FileVersionCategoryNode catNode = (FileVersionCategoryNode) ce.nextElement();
         Enumeration fe = catNode.children();
         while (fe.hasMoreElements())
         {
            FileVersionInfoNode fileNode = (FileVersionInfoNode)fe.nextElement();
            if (fileNode.getVersionInfo() == versionInfo)
            {
               // With null child indices and children, listeners treat the category path as the
               // changed node. The file node is passed only as the source.
               fireTreeNodesChanged(fileNode, catNode.getPath(), null, null);
               return;
            }
         }
         
      }
   }
}
