/*
 * Tree cell renderer that draws each SelectableDeviceNode as a checkbox followed by a
 * DeviceSelectionTreeTable in one horizontal panel. Any other node value falls back to the default
 * label rendering. The panel and its children are built once and reused for every device row. Each
 * call therefore resets the name, data object, checkbox state, colors and border before returning
 * the panel.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.log.Logger;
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

public class ConfigurationTreeCellRenderer extends DefaultTreeCellRenderer {

	private Logger logger = Logger.getInstanceFor(this.getClass());
	/**
	 * Renderer-wide switch; when it is false, every checkbox is drawn disabled whatever the node
	 * says.
	 */
	private boolean editable;
	
	/**
	 * Single shared instance returned for all device rows, so state set for one row stays until
	 * the next call overwrites it.
	 */
	private JComponent deviceSelectionComponent;
	private MultiLingualCheckBox checkBox;
	private DeviceSelectionTreeTable treeTable;
	private Color defaultForeground;
	private Color defaultBackground;

	public ConfigurationTreeCellRenderer(boolean editable) {
		this.editable = editable;

        deviceSelectionComponent = new JPanel();
        deviceSelectionComponent.setLayout(new BoxLayout(deviceSelectionComponent, BoxLayout.X_AXIS));
        checkBox = new MultiLingualCheckBox();
        deviceSelectionComponent.add(checkBox);
        deviceSelectionComponent.add(Box.createHorizontalStrut(5));
        treeTable = new DeviceSelectionTreeTable();
        // The colors are captured only if they were set explicitly, otherwise null. Setting null
        // later makes the table inherit its parent's color again instead of keeping a color fixed
        // at construction.
        defaultForeground = treeTable.isForegroundSet() ? treeTable.getForeground() : null;
        defaultBackground = treeTable.isBackgroundSet() ? treeTable.getBackground() : null;
        deviceSelectionComponent.add(treeTable);
        deviceSelectionComponent.add(Box.createHorizontalGlue());
        checkBox.setOpaque(false);
        // Making the panel and its children non-opaque stops them from painting their own
        // backgrounds, so the tree's row background shows through.
        deviceSelectionComponent.setOpaque(false);
        treeTable.setOpaque(false);
    }
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if(value instanceof SelectableDeviceNode) {
			return getComponent((SelectableDeviceNode) value, selected, hasFocus);
		}
		else {
			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}
	
    /**
     * The selected flag affects only whether focus colors are applied; no selection highlight is
     * set here.
     */
    protected Component getComponent(SelectableDeviceNode node, boolean selected, boolean hasFocus) {
    	logger.debug("getComponent() for node '" + node.getName() + "'");
    	
        treeTable.setName(node.getName());
        treeTable.setDataObject(node.getDataObject());
        // The checkbox is enabled only when both the renderer and the node allow editing.
        checkBox.setEnabled(editable && node.isEditable());
        checkBox.setSelected(node.isSelected());
        // The colors are reset on every call because the component is reused; without this, focus
        // colors from an earlier row would carry over to later rows.
        treeTable.setForeground(defaultForeground);
        treeTable.setBackground(defaultBackground);

        if(hasFocus) {
            deviceSelectionComponent.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            // Focus colors are applied only to an unselected focused row, and only if the look and
            // feel defines them.
            if (!selected) {
                Color col = UIManager.getColor("Table.focusCellForeground");
                if (col != null) {
                    treeTable.setForeground(col);
                }
                col = UIManager.getColor("Table.focusCellBackground");
                if (col != null) {
                	treeTable.setBackground(col);
                }
            }
        }
        else {
        	// Clearing the border keeps a focus border drawn for an earlier row from staying on
        	// unfocused rows.
        	deviceSelectionComponent.setBorder(null);
        }

        return deviceSelectionComponent;
    }

}
