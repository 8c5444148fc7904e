/*
 * Panel with a tree of the devices in the workspace's active configuration. refillTree builds a
 * new root and model from WorkspaceManager on construction and on each refreshUI call. The root
 * holds the configuration name and is hidden, and each device becomes a SelectableDeviceNode drawn
 * by an editable ConfigurationTreeCellRenderer. Clicking outside any row clears the selection, and
 * a right-click there also offers expand all and collapse all.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ConfigurationTreePanel extends JPanel
{
	private static final long serialVersionUID = -6971224411524920926L;

	private JTree tree;
	/**
	 * Replaced on every refill; getRootNode reads the root from it.
	 */
	private DefaultTreeModel treeModel;

	public ConfigurationTreePanel() 
	{
	    // initUI adds the tree to the panel before refillTree gives it a model; getTree creates
	    // the tree lazily either way.
	    initUI();
		refillTree();
	}

	protected void initUI() {
        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane( getTree() );
        add(scrollPane, BorderLayout.CENTER);
	}
	
	private JTree getTree() {
		if(tree==null) {
			// Starts with no model; refillTree installs the real one right after construction.
			tree = new JTree((TreeModel)null);
			tree.setCellRenderer(new ConfigurationTreeCellRenderer(true));
	        tree.setRootVisible(false);
	        // Allows any set of rows to be selected at once, which the node popup menus use for
	        // actions on several items.
	        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

	        tree.addMouseListener(new MouseAdapter() {
		         public void mouseClicked(MouseEvent e) {
			         doMouseClicked(e);
		         }
	        });

		}
		return tree;
	}
	
	public void refreshUI() {
		refillTree();
		repaint();
	}


    public void cleanUp() {
    	tree = null;
    	treeModel = null;
    }	
	
	/**
	 * Always builds a fresh model instead of updating the old one, so earlier selection and
	 * expansion state is lost on each refill. With no active configuration, the root is a
	 * placeholder with no children, so the hidden-root tree shows no rows.
	 */
	private void refillTree() {
		Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
		DefaultMutableTreeNode rootNode = null;
		if(config == null) {
			rootNode = new DefaultMutableTreeNode("(no configuration)");
		}
		else {
			rootNode = new DefaultMutableTreeNode(config.getName());
			ToolsetConfigurationDataBean bean = config.getBean();
			SelectableDeviceNode projectorNode;
			// Each device in the configuration's bean becomes one child of the root, in the order
			// the bean returns them.
			for (AbstractDeviceDataObject device : bean.getDevices()) {
				projectorNode = new SelectableDeviceNode(device.getName(), device, true);
				rootNode.add(projectorNode);
			}
		}
		if(rootNode!=null) {
			treeModel = new DefaultTreeModel(rootNode);
			getTree().setModel(treeModel);
		}
		else {
			getTree().setModel(null);
		}
	}

	public void collapseAll()  {
		TreePath parent = new TreePath(getTree().getModel().getRoot());
		expandAll(parent,false);
	}

	public void expandAll()  {
		TreePath parent = new TreePath(getTree().getModel().getRoot());
		expandAll(parent,true);
	}
	
	/**
	 * Walks depth-first and expands or collapses each node only after all its descendants have
	 * been handled. For a root → device tree, the devices are processed first and then the root.
	 */
	private void expandAll(TreePath parent, boolean expand)  {
		TreeNode node = (TreeNode)parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			Enumeration e = node.children();
			while (e.hasMoreElements()) {
				TreeNode n = (TreeNode)e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path, expand);
			}
		}
		if(expand) {
			getTree().expandPath(parent);
		}
		else {
			getTree().collapsePath(parent);
		}
	}	

	/**
	 * Returns null until a model has been installed.
	 */
	public DefaultMutableTreeNode getRootNode() {
		if(treeModel!=null) {
			return (DefaultMutableTreeNode)treeModel.getRoot();
		}
		else {
			return null;
		}
	}
	
	private void doMouseClicked(MouseEvent e)
    {
	    // The path is null when the click falls on empty space below or beside the rows, which is
	    // the only case this handler acts on.
	    TreePath path = getTree().getPathForLocation(e.getX(), e.getY());
        if ( path == null || path.getPathCount() == 0 ) {
	        // Any click on empty space clears the selection; clicks on rows are left to the tree's
	        // own handling.
	        getTree().setSelectionPath( null );
	        if ( SwingUtilities.isRightMouseButton( e ) )
	        {
	            JPopupMenu m = new JPopupMenu();
	            m.add(new JMenuItem( new MultiLingualAction("Expand all") {
					public void actionPerformed(ActionEvent e) { expandAll(); }
				}));
	            m.add( new JMenuItem( new MultiLingualAction("Collapse all") {
					public void actionPerformed(ActionEvent e) { collapseAll(); }
				}));
	            m.show(getTree(), e.getX(), e.getY());
	        }
        }
    }
}
