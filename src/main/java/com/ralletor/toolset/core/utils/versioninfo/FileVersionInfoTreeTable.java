/*
 * Shows one FileVersionInfo as a two-column row for the tree cell renderer: the name first, then
 * the current version. Every column is String typed and the fixed width is 500. onTableDataChanged
 * copies each column's value into the label stored for that column in the components map inherited
 * from AbstractTreeTable.
 */
package com.ralletor.toolset.core.utils.versioninfo;

import com.ralletor.afw.ui.MultiLingualLabel;
import com.ralletor.baseapp.util.AbstractTreeTable;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class FileVersionInfoTreeTable extends AbstractTreeTable
{
   protected FileVersionInfo fileVersionInfo;
   
   public void setFileVersionInfo(FileVersionInfo fileVersionInfo)
   {
      this.fileVersionInfo = fileVersionInfo;
      onTableDataChanged();
   }

   protected Class getColumnClass(int index)
   {
      return String.class;
   }

   protected int getColumnCount()
   {
      return 2;
   }

   protected int getFixedWidth()
   {
      return 500;
   }

   protected Object getValueAt(int column)
   {
      switch (column)
      {
         case 0:
            // A null or empty display name falls back to the filename.
            if (fileVersionInfo.getDisplayName() != null && fileVersionInfo.getDisplayName().length() > 0)
            {
               return fileVersionInfo.getDisplayName();   
            } else
            {
               return fileVersionInfo.getFilename();
            }

         case 1:
            return fileVersionInfo.getCurrentVersion();
      }

      // Any column index other than 0 or 1 yields null, which onTableDataChanged shows as the text
      // "null".
      return null;
   }

   @Override
   public void onTableDataChanged()
   {
      // Only columns that have an entry in the map are updated, each keyed by its column index.
      for (Integer i : components.keySet())
      {
         Object value = getValueAt(i);
         JComponent component = (JComponent) components.get(i);
         if (component instanceof MultiLingualLabel)
         {
            if (value == null)
            {
               ((MultiLingualLabel) component).setText("null");
            } else if (value instanceof Icon)
            {
               ((MultiLingualLabel) component).setIcon((Icon) value);
            } else
            {
               ((MultiLingualLabel) component).setText(value.toString());
               // Column 0, the name, is left-aligned; higher columns, such as the version, are
               // right-aligned.
               if (i.intValue() > 0)
                  ((MultiLingualLabel) component).setHorizontalAlignment(SwingConstants.RIGHT);
               else
                  ((MultiLingualLabel) component).setHorizontalAlignment(SwingConstants.LEFT);

               // A value equal to "failed" is drawn red; any other text is reset to black, because
               // the same labels are reused for every row.
               if (value != null && value.equals("failed"))
               {
                  ((MultiLingualLabel) component).setForeground(Color.RED);
               } else
               {
                  ((MultiLingualLabel) component).setForeground(Color.BLACK);
               }
            }
         }
      }
   }
}
