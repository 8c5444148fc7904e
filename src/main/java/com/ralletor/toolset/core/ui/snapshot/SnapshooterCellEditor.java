/*
 * Supplies the editing component for the snapshooter selection tree. One panel, holding a checkbox
 * and a SnapshooterTreeTable, is reused for every cell, and getComponent loads it with the name
 * and selection state of the node being edited. Values that are not SelectableSnapshooterNode get
 * a new plain label instead. The editor keeps no listeners and returns null as its value. Its
 * answers to the CellEditor questions decide how the tree starts and stops editing.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.ui.MultiLingualCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;

/**
 * Cell editor for the snapshooter selection tree.
 */
public class SnapshooterCellEditor extends AbstractCellEditor implements TreeCellEditor
{

    private static final long serialVersionUID = -987956758788762441L;

    /**
     * A single shared instance, so every call to getComponent must overwrite all of the state it
     * shows.
     */
    private JComponent deviceSelectionComponent = new JPanel();
    private MultiLingualCheckBox checkBox;
    private SnapshooterTreeTable treeTable;
    private Color defaultForeground;
    private Color defaultBackground;

    /**
     * Constructor
     */
    public SnapshooterCellEditor()
    {

        deviceSelectionComponent.setLayout(new BoxLayout(deviceSelectionComponent, BoxLayout.X_AXIS));

        checkBox = new MultiLingualCheckBox();
        deviceSelectionComponent.add(checkBox);
        deviceSelectionComponent.add(Box.createHorizontalStrut(5));

        treeTable = new SnapshooterTreeTable();
        // The table's starting colors are kept here so they can be restored on selected cells
        // after focus colors were applied to an earlier cell.
        defaultForeground = treeTable.getForeground();
        defaultBackground = treeTable.getBackground();
        deviceSelectionComponent.add(treeTable);
        deviceSelectionComponent.add(Box.createHorizontalGlue());

        // None of the parts is opaque, so the tree's own background shows through the editor.
        checkBox.setOpaque(false);
        deviceSelectionComponent.setOpaque(false);
        treeTable.setOpaque(false);
    }

    // @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean,
    // boolean, boolean, int)
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row)
    {

        Component c = null;
        if (value instanceof SelectableSnapshooterNode)
        {
            c = getComponent((SelectableSnapshooterNode) value, isSelected);
        }
        else
        {
            // A non-node value is shown as its toString text in a new label, with no checkbox.
            c = new JLabel(value.toString());
        }
        return c;
    }

    /**
     * @param node the SnapshooterNode
     * @param selected selection state
     * @return the editor - component
     */
    protected Component getComponent(SelectableSnapshooterNode node, boolean selected)
    {

        // The node's selection label is passed to the shared table through setName.
        treeTable.setName(node.getNodeName());

        // The checkbox only mirrors the node's current selection state when editing starts.
        checkBox.setSelected(node.isSelected());
        // Unlike the renderer, the editor sets the focus border on every call, whatever the focus
        // state.
        deviceSelectionComponent.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        // An unselected cell takes the look-and-feel focus colors when they are defined, and a
        // missing color leaves the previous value in place. A selected cell goes back to the
        // colors captured in the constructor.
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
        else
        {
            treeTable.setForeground(defaultForeground);
            treeTable.setBackground(defaultBackground);
        }

        return deviceSelectionComponent;
    }

    // @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
    @Override
    public void addCellEditorListener(CellEditorListener l)
    {

        // Listeners are not supported by this editor
    }

    // @see javax.swing.CellEditor#cancelCellEditing()
    @Override
    public void cancelCellEditing()
    {
        // Nothing to cancel
    }

    // @see javax.swing.CellEditor#getCellEditorValue()
    public Object getCellEditorValue()
    {
        // No value is handed back to the tree, so any state lives in the nodes themselves.
        return null;
    }

    // @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
    @Override
    public boolean isCellEditable(EventObject anEvent)
    {

        // Any event, a mouse click or otherwise, may start editing.
        return true;
    }

    // @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
    @Override
    public void removeCellEditorListener(CellEditorListener l)
    {
        // Listeners are not supported by this editor
    }

    // @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
    @Override
    public boolean shouldSelectCell(EventObject anEvent)
    {
        // Returning false asks the tree not to select the cell that is being edited.
        return false;
    }

    // @see javax.swing.CellEditor#stopCellEditing()
    @Override
    public boolean stopCellEditing()
    {
        // Returning false tells the tree that editing could not be stopped.
        return false;
    }
}
