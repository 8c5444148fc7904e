package com.ralletor.toolset.core.utils.versioninfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FileVersionInfoTreePanel extends JPanel implements MouseListener
{
   private static final long  serialVersionUID = 3522083382743779450L;

   private JTree               versionInfoTree;
   private JScrollPane        scroller;

   /**
    * Holds only the file node of the most recent click. It is reset to null at the start of every
    * click.
    */
   private FileVersionInfoNode selectedFileNode;

   private FileVersionsTreeModel treeModel;
   private List<FileVersionInfoTreeSelectionListener> listeners;

   /**
    * Create a new <code>FileVersionInfoTreePanel</code>.
    */
   public FileVersionInfoTreePanel()
   {
      listeners = new ArrayList<FileVersionInfoTreeSelectionListener>();
      initUI();
   }

   /**
    * Set the model of the version info tree.
    * 
    * @param model
    *           the model to be set
    */
   public void setModel(FileVersionsTreeModel model)
   {
      versionInfoTree.setModel(model);
      this.treeModel = model;
   }

   /**
    * Set the cell renderer used for the file info display.
    * 
    * @param renderer the renderer class
    */
   public void setCellRenderer(FileVersionInfoTreeCellRenderer renderer)
   {
      versionInfoTree.setCellRenderer(renderer);
   }

   /**
    * Set the prefferred scrollpane size.
    * 
    * @param d the <code>Dimension</code> to set
    * @see JScrollPane#setPreferredSize(Dimension)
    */
   public void setPreferredScrollSize(Dimension d)
   {
      scroller.setPreferredSize(d);
   }

   private void initUI()
   {
      setLayout(new BorderLayout());
      setOpaque(false);

      // Until setModel is called, the tree shows the placeholder root of an empty model.
      treeModel = new FileVersionsTreeModel();

      versionInfoTree = new JTree(treeModel);

      // Create renderer for the file versions table
      setCellRenderer(new FileVersionInfoTreeCellRenderer());

      scroller = new JScrollPane(versionInfoTree);
      add(scroller, BorderLayout.CENTER);

      versionInfoTree.addMouseListener(this);
   }

   /**
    * Returns the last selected node.
    * 
    * @return Returns the last selected node.
    */
   public MutableTreeNode getSelectedTreeNode()
   {
      // The lead path is the most recently selected one. Returns null when nothing is selected or
      // its last component is not a MutableTreeNode.
      TreePath leadPath = versionInfoTree.getLeadSelectionPath();
      if (leadPath != null)
      {
         return getSelectedTreeNode(leadPath);
      }

      return null;
   }

   private MutableTreeNode getSelectedTreeNode(TreePath path)
   {
      Object lastComp = path.getLastPathComponent();
      if (lastComp instanceof MutableTreeNode)
      {
         return (MutableTreeNode) lastComp;
      } else
      {
         return null;
      }
   }


   public void setRootVisible(boolean b)
   {
      versionInfoTree.setRootVisible(b);
   }

   public boolean isRootVisible()
   {
      return versionInfoTree.isRootVisible();
   }

   public void collapseAll()
   {
      TreePath parent = new TreePath(versionInfoTree.getModel().getRoot());
      expandAll(parent, false);
   }

   public void expandAll()
   {
      TreePath parent = new TreePath(versionInfoTree.getModel().getRoot());
      expandAll(parent, true);
   }

   private void expandAll(TreePath parent, boolean expand)
   {
      // Traverse children
      TreeNode node = (TreeNode) parent.getLastPathComponent();
      if (node.getChildCount() >= 0)
      {
         // children() is not overridden by FileVersionCategoryNode, so hidden file nodes are
         // walked too, unlike getChildCount.
         for (Enumeration e = node.children(); e.hasMoreElements();)
         {
            TreeNode n = (TreeNode) e.nextElement();
            TreePath path = parent.pathByAddingChild(n);
            expandAll(path, expand);
         }
      }

      // Expansion or collapse must be done bottom-up
      if (expand)
      {
         versionInfoTree.expandPath(parent);
      } else
      {
         versionInfoTree.collapsePath(parent);
      }
   }

   /**
    * Add a <code>FileVersionInfoTreeSelectionListener</code>.
    * 
    * @param l
    *           the <code>FileVersionInfoTreeSelectionListener</code> to be added
    */
   public void addSelectionListener(FileVersionInfoTreeSelectionListener l)
   {
      // Uses equals to ignore duplicates. Listeners are notified in the order they were added.
      if (!listeners.contains(l))
         listeners.add(l);
   }

   /**
    * Remove a <code>FileVersionInfoTreeSelectionListener</code>.
    * 
    * @param l
    *           the <code>FileVersionInfoTreeSelectionListener</code> to be removed
    */
   public void removeSelectionListener(FileVersionInfoTreeSelectionListener l)
   {
      listeners.remove(l);
   }

   public void mouseClicked(MouseEvent e)
   {
      selectedFileNode = null;

      // get position of click and get corresponding tree node
      TreePath path = versionInfoTree.getPathForLocation(e.getX(), e.getY());
      // A click outside any row clears the selection and notifies nobody.
      if (path == null || path.getPathCount() == 0)
      {
         versionInfoTree.setSelectionPath(null);
         if (SwingUtilities.isRightMouseButton(e))
         {
         }
         return;
      }

      // Uses the clicked path, since the tree's own press handling does not update the selection
      // for every button.
      if (path != null)
      {
         MutableTreeNode selNode = getSelectedTreeNode(path);
         if (selNode == null)
            return;
         // Clicks on root or category nodes notify nobody.
         if (selNode instanceof FileVersionInfoNode)
         {
            selectedFileNode = (FileVersionInfoNode) selNode;

            // Every non-left button, middle included, goes to onNodeRightClicked.
            if (SwingUtilities.isLeftMouseButton(e))
            {
               for (FileVersionInfoTreeSelectionListener listener : listeners)
               {
                  listener.onNodeLeftClicked(selectedFileNode, e);
               }
            } else
            {
               for (FileVersionInfoTreeSelectionListener listener : listeners)
               {
                  listener.onNodeRightClicked(selectedFileNode, e);
               }
            }
         }
      }
   }

   public void mousePressed(MouseEvent e)
   {
   }

   public void mouseReleased(MouseEvent e)
   {
   }

   public void mouseEntered(MouseEvent e)
   {
   }

   public void mouseExited(MouseEvent e)
   {
   }
}
