/*
 * Draws each node of the snapshot tree as one row with two labels, the node's translated display
 * string and its value, in a panel built fresh on every render call. A selected node that is
 * selectable gets a grey background with orange text, and a node flagged as an error condition
 * shows a warning icon and tooltip. When a node that is not selectable is drawn as selected, the
 * renderer moves the tree's selection to its nearest selectable ancestor.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The colours are static, and every constructor assigns the same values to them, so creating
 * several renderers leaves them unchanged.
 */
class SnapshotTreeRenderer implements TreeCellRenderer {

    private static Color defaultNameBackground;

    private static Color defaultNameForeground;

    private static Color defaultValueBackground;

    private static Color defaultValueForeground;

    private static Color warningNameBackground;

    private static Color warningNameForeground;

    private static Color warningValueBackground;

    private static Color warningValueForeground;

    public SnapshotTreeRenderer() {
        defaultNameBackground = Color.WHITE;
        // Taken from a fresh JLabel, so unselected names use the look and feel's default label
        // colour.
        defaultNameForeground = new JLabel().getForeground();

        defaultValueBackground = Color.WHITE;
        defaultValueForeground = Color.BLUE;

        // Light grey behind the name and value of a selected selectable row.
        warningNameBackground = new Color(239, 239, 239);
        warningNameForeground = Color.ORANGE;

        warningValueBackground = new Color(239, 239, 239);
        warningValueForeground = Color.ORANGE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object,
     * boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // A new panel on every call, so settings from one row never carry over to the next.
        TreeViewLabel treeViewLabel = new TreeViewLabel();
        treeViewLabel.setOpaque(true);

        // default
        treeViewLabel.setBackground(defaultNameBackground);
        treeViewLabel.setForeground(defaultNameForeground);

        Color bckName = defaultNameBackground;
        Color foreName = defaultNameForeground;
        Color bckValue = defaultValueBackground;
        Color foreValue = defaultValueForeground;

        // Any other value keeps the default colours and empty labels.
        if (value instanceof SnapshotCustomMutableTreeNode) {
            SnapshotCustomMutableTreeNode node = (SnapshotCustomMutableTreeNode) value;

            treeViewLabel.setName(MultiLingualManager.translate(node.getDisplayString()));
            treeViewLabel.setValue(node.getValue());

            if (node.isSelectable() && sel) {
                bckName = warningNameBackground;
                foreName = warningNameForeground;
                bckValue = warningValueBackground;
                foreValue = warningValueForeground;
            } else if ((!node.isSelectable()) && sel) {
                // try to find the parent which is selectable !!!
                TreeSelectionModel selection = tree.getSelectionModel();

                // Walks up from the node, casting each parent to the node type, so every ancestor
                // must be one. It selects the first selectable ancestor's path, or reaches the
                // root without one and leaves the selection unchanged. Example: a selected leaf
                // under a selectable snapshot node moves the selection to that snapshot node.
                for (SnapshotCustomMutableTreeNode i = node; i.getParent() != null; i = (SnapshotCustomMutableTreeNode) i.getParent()) {
                    if (((SnapshotCustomMutableTreeNode) i.getParent()).isSelectable()) {
                        SnapshotCustomMutableTreeNode n = (SnapshotCustomMutableTreeNode) i.getParent();
                        TreePath path = new TreePath(n.getPath());
                        selection.setSelectionPath(path);
                        break;
                    }
                }
            }

            if (node.isErrorCondition()) {
                treeViewLabel.setError(true);
                treeViewLabel.setToolTipText(Translator.tr_nc("This item is not present in the current configuration"));
            } else {
                // Clearing the icon and tooltip keeps a row that is not an error free of warning
                // decoration.
                treeViewLabel.setError(false);
                treeViewLabel.setToolTipText("");
            }

        }
        // The colours go onto the inner labels; the panel itself keeps the default name colours
        // set above.
        treeViewLabel.getValueLabel().setBackground(bckValue);
        treeViewLabel.getValueLabel().setForeground(foreValue);

        treeViewLabel.getNameLabel().setBackground(bckName);
        treeViewLabel.getNameLabel().setForeground(foreName);

        return treeViewLabel;
    }

    /**
     * panel showing a name label and a value label side by side
     */
    class TreeViewLabel extends JPanel {

        private static final long serialVersionUID = 8389474226909434L;

        private JLabel lblName;

        private JLabel lblValue;

        private int fixedWidth = 500;

        public TreeViewLabel() {
            // One row with two equal columns; GridLayout gives each label half the width whatever
            // its preferred width.
            super(new GridLayout(1, 2, 0, 0));
            lblName = new JLabel();
            lblValue = new JLabel();
            lblValue.setForeground(Color.BLUE);

            // preferred label sizes
            lblName.setPreferredSize(new Dimension(150, 15));
            lblValue.setPreferredSize(new Dimension(40, 15));

            // add labels
            add(lblName);
            add(lblValue);
        }

        /**
         * @param on
         */
        public void setError(boolean on) {
            if (on) {
                lblName.setIcon(ImageLoader.getImageIcon("/images/general/warning16.gif"));
            } else {
                lblName.setIcon(null);
            }
        }

        /**
         * @param avName
         */
        @Override
        public void setName(String avName) {
            lblName.setText(avName);
        }

        /**
         * @param avValue
         */
        public void setValue(String avValue) {
            lblValue.setText(avValue);
        }

        /**
		 * @return the value label
		 */
        public JLabel getValueLabel() {
            return lblValue;
        }

        /**
		 * @return the name label
		 */
        public JLabel getNameLabel() {
            return lblName;
        }

        /**
		 * @param newWidth
		 */
        public void setFixedWidth(int newWidth) {
            fixedWidth = newWidth;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.JComponent#getPreferredSize()
         */
        @Override
        public Dimension getPreferredSize() {
            // The width is fixedWidth, 500 unless changed, whatever the content; the height is the
            // name label's preferred 15 plus 5, which gives 20 pixels.
            return new Dimension(fixedWidth, lblName.getPreferredSize().height + 5);
        }
    }

}
