/*
 * Draws the snapshooter selection tree. Each SelectableSnapshooterNode is shown in one shared
 * panel holding a checkbox and a SnapshooterTreeTable, and getComponent loads that panel afresh on
 * every call. Any other value falls back to the default label rendering. Whether the checkbox is
 * enabled depends on the renderer's editable flag and on the node, and focus decides the border
 * and the colors.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.ui.MultiLingualCheckBox;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The renderer for the Snapshooter selection tree.
 *
 */
public class SnapshooterCellRenderer extends DefaultTreeCellRenderer
{

    private static final long serialVersionUID = 5971582892344569103L;

    /**
     * When false, no checkbox is enabled, whatever the node says.
     */
    private boolean editable;
    private JComponent deviceSelectionComponent;
    private MultiLingualCheckBox checkBox;
    private SnapshooterTreeTable treeTable;
    private Color treeTableForeground;
    private Color treeTableBackground;

    /**
     * Constructor
     * 
     * @param editable whether or not the items can be selected
     */
    public SnapshooterCellRenderer(boolean editable)
    {

        this.editable = editable;
        this.deviceSelectionComponent = new JPanel();
        deviceSelectionComponent.setLayout(new BoxLayout(deviceSelectionComponent, BoxLayout.X_AXIS));

        checkBox = new MultiLingualCheckBox();
        deviceSelectionComponent.add(checkBox);
        deviceSelectionComponent.add(Box.createHorizontalStrut(5));

        treeTable = new SnapshooterTreeTable();
        // The starting colors are kept so each call can reset the shared table before it applies
        // any focus colors.
        treeTableForeground = treeTable.getForeground();
        treeTableBackground = treeTable.getBackground();
        deviceSelectionComponent.add(treeTable);
        deviceSelectionComponent.add(Box.createHorizontalGlue());

        checkBox.setOpaque(false);
        deviceSelectionComponent.setOpaque(false);
        treeTable.setOpaque(false);
    }

    // @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object,
    // boolean, boolean, boolean, int, boolean)
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus)
    {

        if (value instanceof SelectableSnapshooterNode)
        {
            return getComponent((SelectableSnapshooterNode) value, selected, hasFocus);
        }
        else
        {
            // Values that are not nodes use the standard label rendering of
            // DefaultTreeCellRenderer.
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
    }

    /**
     * @see javax.swing.UIDefaults#getBorder(java.lang.Object)
     * @param node the SnapshooterNode
     * @param selected selection state
     * @param hasFocus focus state
     * @return the rendered - component
     */
    protected Component getComponent(SelectableSnapshooterNode node, boolean selected, boolean hasFocus)
    {

        treeTable.setName(node.getNodeName());

        // All three flags must hold. For example, an editable renderer drawing an editable but
        // disabled node shows a greyed checkbox, and because setEnabled(false) on the node clears
        // its selection, that box is unticked.
        checkBox.setEnabled(editable && node.isEditable() && node.isEnabled());
        checkBox.setSelected(node.isSelected());

        // The colors are reset on every call, because the shared table would otherwise keep the
        // focus colors of the last focused cell.
        treeTable.setForeground(treeTableForeground);
        treeTable.setBackground(treeTableBackground);

        if (hasFocus)
        {
            // Only the focused cell gets the highlight border.
            deviceSelectionComponent.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            // The focus colors are applied only to an unselected focused cell. These colors are
            // reset to the initial ones for every other cell.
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
        }
        else
        {
            // The border is cleared on cells without focus, so the shared panel does not carry the
            // border over from the focused cell.
            deviceSelectionComponent.setBorder(null);
        }

        return deviceSelectionComponent;
    }
}
