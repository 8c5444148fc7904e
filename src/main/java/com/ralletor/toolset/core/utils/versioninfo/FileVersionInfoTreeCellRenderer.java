/*
 * Renders cells for the version-info tree. File nodes are drawn by one shared
 * FileVersionInfoTreeTable, which is refilled with each node's data. Any other node, such as the
 * root or a category, is drawn by a plain label showing its text. The same two component instances
 * are returned for every cell, so state set for one cell remains on them until a later call
 * changes it.
 */
package com.ralletor.toolset.core.utils.versioninfo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FileVersionInfoTreeCellRenderer extends DefaultTreeCellRenderer
{
   private static final long  serialVersionUID = -7860033120222461524L;

   /**
    * Shared label returned for every non-file node; its text is overwritten on each call.
    */
   private JLabel             label            = new JLabel();

   /**
    * The table used for rendering the file version nodes.
    */
   private FileVersionInfoTreeTable treeTable;

   /**
    * Create a <code>FileVersionInfoTreeCellRenderer</code> using a new <code>FileVersionInfoTreeTable</code>.
    */
   public FileVersionInfoTreeCellRenderer()
   {
      this(null);
   }

   /**
    * Create a <code>FileVersionInfoTreeCellRenderer</code>. If <code>treeTable</code> is null, a new
    * <code>FileVersionInfoTreeTable</code> is used.
    * 
    * @param treeTable
    *           the table used for rendering the tree view elements
    */
   public FileVersionInfoTreeCellRenderer(FileVersionInfoTreeTable treeTable)
   {
      setTreeTable(treeTable);
   }

   protected void setTreeTable(FileVersionInfoTreeTable treeTable)
   {
      if (treeTable != null)
      {
         this.treeTable = treeTable;
      } else
      {
         this.treeTable = new FileVersionInfoTreeTable();
      }
      // Marked non-opaque so the table component does not paint its own background behind the
      // cell.
      this.treeTable.setOpaque(false);
   }

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
         boolean expanded, boolean leaf, int row, boolean hasFocus)
   {
      if (value instanceof FileVersionInfoNode)
      {
         FileVersionInfoNode treeNode = (FileVersionInfoNode) value;
         FileVersionInfo fileVersion = treeNode.getVersionInfo();

         // Pushes this node's name and version into the shared table's labels, because
         // setFileVersionInfo calls onTableDataChanged, before the table is returned.
         treeTable.setFileVersionInfo(fileVersion);

         if (hasFocus)
         {
            treeTable.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            // Focus colours from the look and feel apply only to a focused cell that is not
            // selected; either key may be absent, hence the null checks.
            if (!selected)
            {
               Color col = UIManager.getColor("Table.focusCellForeground");
               if (col != null)
               {
                  treeTable.setForeground(col);
               }
               col = UIManager.getColor("Table.focusCellBackground");
               if (col != null)
               {
                  treeTable.setBackground(col);
               }
            }
         } else
         {
            // Removes a focus border left over from an earlier focused cell, since the table
            // instance is shared.
            treeTable.setBorder(null);
         }

         return treeTable;
      } else
      {
         if (value != null)
         {
            label.setText(value.toString());
         } else
         {
            // A null value is shown as the literal text "null!" rather than failing.
            label.setText("null!");
         }
         return label;
      }
   }
}
