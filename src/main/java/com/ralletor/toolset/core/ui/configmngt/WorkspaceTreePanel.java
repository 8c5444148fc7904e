/*
 * Shows the active workspace as a tree whose hidden root is named after the workspace and has one
 * ConfigurationTreeNode per configuration. The panel registers with the WorkspaceManager singleton
 * for workspace and activation events, and with the current workspace and active configuration for
 * change events. onActiveWorkspaceChanged moves those registrations, reloads the configurations
 * and rebuilds the model; later changes either patch the model or rebuild it while keeping the
 * selection. Mouse releases, and presses that are popup triggers, select nodes, open a node's
 * popup menu or fire double clicks. cleanUp removes the manager, workspace and configuration
 * registrations and drops the tree.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationChangeListener;
import com.ralletor.toolset.core.configmngt.DataObjectStorageListener;
import com.ralletor.toolset.core.configmngt.ProjectionConfigurationActivationListener;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceChangeListener;
import com.ralletor.toolset.core.configmngt.WorkspaceListener;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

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

public class WorkspaceTreePanel extends JPanel implements WorkspaceListener,
		WorkspaceChangeListener, ProjectionConfigurationActivationListener,
		MouseListener, MouseMotionListener, ConfigurationChangeListener, DataObjectStorageListener
{
	/**
	 * Built once by initUI; its model is replaced on every refill and set to null when no
	 * workspace is active.
	 */
	private JTree tree;
	/**
	 * Null whenever no workspace is active, which getRootNode and hasProjectNode rely on.
	 */
	private DefaultTreeModel treeModel;
	/**
	 * Workspace whose change events this panel receives; replaced in onActiveWorkspaceChanged.
	 */
	private Workspace currentWorkspace;
	/** The configuration this panel listens to, kept because a closed workspace no longer names it */
	private Configuration listenedConfiguration;
	
	/**
	 * Kept so mouseMoved can tell it which configuration is under the pointer.
	 */
	private WorkspaceTreeCellRenderer cellRenderer;
	
	/**
	 * Node of the latest handled mouse click, or null; showPropertiesOfSelectedNode acts on it.
	 */
	private WorkspaceTreeNode selectedNode;
	/**
	 * Optional receiver of refill and selection notices; may stay null.
	 */
	private WorkspaceTreeListener listener;
	
	/**
	 * Time in milliseconds of the last left-button release on a node, used with lastClickedNode to
	 * detect double clicks.
	 */
	private long lastClick;
	private WorkspaceTreeNode lastClickedNode;
	
	public WorkspaceTreePanel()
	{
		// initUI must run first, because the refill below calls methods on tree.
		initUI();
		onActiveWorkspaceChanged();
		
		// Registered only after the first fill, so the panel already shows the current workspace
		// when events start.
		WorkspaceManager.getInstance().addWorkspaceListener(this);
		
		WorkspaceManager.getInstance().addConfigurationActivationListener(this);
	}
	
	public void setChangeListener(WorkspaceTreeListener changeListener)
	{
		listener = changeListener;
	}
	
	protected void initUI()
	{
		setLayout(new BorderLayout());
		
		tree = new JTree((TreeModel) null);
		JScrollPane scrollPane = new JScrollPane(tree);
		tree.addMouseListener(this);
		tree.addMouseMotionListener(this);
		tree.setCellRenderer(cellRenderer = new WorkspaceTreeCellRenderer());
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		add(scrollPane, BorderLayout.CENTER);
	}
	
	public void refreshUI()
	{
		// With no workspace, nothing is loaded and the refill clears the tree's model.
		if (currentWorkspace != null)
		{
			for (Configuration config : currentWorkspace.getConfigurations())
			{
				// Each load is attempted on its own, so one configuration that fails to load does
				// not stop the others; the failure is only printed.
				try
				{
					config.load();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// Selection is not restored here, since the reloaded configurations may be new objects.
		refillTree(false);
		repaint();
	}
	
	public void cleanUp()
	{
		tree = null;
		treeModel = null;

		WorkspaceManager.getInstance().removeWorkspaceListener(this);
		WorkspaceManager.getInstance().removeConfigurationActivationListener(this);
		if (listenedConfiguration != null)
		{
			listenedConfiguration.removeConfigurationChangeListener(this);
			listenedConfiguration.removeChangeListener(this);
			listenedConfiguration = null;
		}
		if (currentWorkspace != null)
		{
			currentWorkspace.removeChangeListener(this);
			currentWorkspace = null;
		}
	}
	
	/**
	 * Rebuilds the whole model from the current workspace and, when asked, reselects the same data
	 * objects the user had selected, matched by identity.
	 */
	private void refillTree(boolean restoreSelectedPaths)
	{
		List objectPaths = new ArrayList();
		if (restoreSelectedPaths)
		{
			// before zeroing, remember selected path!
			TreePath[] paths = tree.getSelectionPaths();
			for (int i = 0; paths != null && i < paths.length; i++)
			{
				WorkspaceTreePath path = new WorkspaceTreePath(paths[i]);
				objectPaths.add(path.getNodeObjects());
			}
		}
		
		DefaultMutableTreeNode rootNode = null;
		if (currentWorkspace == null)
		{
			treeModel = null;
			tree.setModel(null);
		}
		else
		{
			// The root is a plain node holding the workspace name; it is hidden by
			// setRootVisible(false).
			rootNode = new DefaultMutableTreeNode(currentWorkspace.getName());
			for (Configuration config : currentWorkspace.getConfigurations())
				rootNode.add(new ConfigurationTreeNode(config));
			
			treeModel = new DefaultTreeModel(rootNode);
			tree.setModel(treeModel);
	
			if (restoreSelectedPaths)
			{
				// Each stored path is followed downward one level at a time, matching only the
				// direct children of the node found one level above.
				for (Iterator it = objectPaths.iterator(); it.hasNext();)
				{
					Object objects[] = (Object[])(Object[]) it.next();
					if (objects!=null && objects.length > 0)
					{
						TreePath treePath = null;
						DefaultMutableTreeNode parent = null;
						for (int i = 0; i < objects.length; i++)
						{
							DefaultMutableTreeNode node = getTreeNodeForObject(objects[i],
									parent);
							// A level with no match ends the walk, and the part matched so far is
							// still selected.
							if (node == null)
								break;
							if (treePath == null)
								treePath = new WorkspaceTreePath(node);
							else
								treePath = treePath.pathByAddingChild(node);
							parent = node;
						}
						if (treePath != null)
							tree.addSelectionPath(treePath);
					}
				}
			}
		}
		// Sent after every refill, with a null workspace when the tree was cleared.
		if (listener != null)
			listener.onTreeRefilled(currentWorkspace);
	}
	
	/**
	 * Finds the node through searchTreeNodeForObject, collects it and its ancestors leaf first,
	 * then builds the path from the root down; returns null when the object is not in the tree.
	 */
	private TreePath createTreePathForObject(Object object)
	{
		TreePath treePath = null;
		DefaultMutableTreeNode searchedNode = searchTreeNodeForObject(object, null);
		List<DefaultMutableTreeNode> reversePath = new ArrayList<DefaultMutableTreeNode>();
		int cnt = 0;
		for ( ; searchedNode != null; searchedNode = (DefaultMutableTreeNode)searchedNode.getParent())
		{
			reversePath.add(cnt++, searchedNode);
		}
		// Walks the list backwards so the path starts at the root.
		for (int i = reversePath.size(); i > 0; i--)
		{
			DefaultMutableTreeNode thisNode = reversePath.get(i - 1);
			if (treePath == null)
				treePath = new WorkspaceTreePath(thisNode);
			else
				treePath = treePath.pathByAddingChild(thisNode);
		}
		return treePath;
	}
	
	private Object[] getObjectsOfTreePath(TreePath path)
	{
		Object[] components = path.getPath();
		if (components == null)
			return null;
		Object[] objects = new AbstractDataObject[components.length];
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] instanceof WorkspaceTreeNode)
			{
				WorkspaceTreeNode node = (WorkspaceTreeNode) components[i];
				objects[i] = node.getObject();
			}
		}
		return objects;
	}
	
	/**
	 * Compares by identity. With base null the root is tried first. After that each child of base
	 * is compared, then that child's own children. Every child of base must be a
	 * WorkspaceTreeNode.
	 */
	private DefaultMutableTreeNode searchTreeNodeForObject(Object object, DefaultMutableTreeNode base)
	{
		if (base == null)
		{
			base = getRootNode();
			if (base == null)
				return null;
			if (base.getUserObject() == object)
				return base;
		}
		for (int i = 0; i < base.getChildCount(); i++)
		{
			WorkspaceTreeNode node = (WorkspaceTreeNode) base.getChildAt(i);
			if (node.getObject() == object)
				return node;
			// This call checks only the direct children of node, so the search reaches the
			// grandchildren of base and no deeper.
			DefaultMutableTreeNode foundNode = getTreeNodeForObject(object, node);
			if (foundNode != null)
				return foundNode;
		}
		return null;
	}
	
	/**
	 * Compares object by identity with the direct children of parent only; with parent null, the
	 * root itself is checked first.
	 */
	private DefaultMutableTreeNode getTreeNodeForObject(Object object,
			DefaultMutableTreeNode parent)
	{
		if (parent == null)
		{
			parent = getRootNode();
			if (parent.getUserObject() == object)
				return parent;
		}
		
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			WorkspaceTreeNode node = (WorkspaceTreeNode) parent.getChildAt(i);
			if (node.getObject() == object)
				return node;
		}
		return null;
	}
	
    public void showPropertiesOfSelectedNode()
    {
    	// Does nothing until a click has resolved to a WorkspaceTreeNode.
    	if (selectedNode != null)
    		selectedNode.showPropertiesDialog();
    }

	private void onActiveWorkspaceChanged()
	{
		if (currentWorkspace != null)
			currentWorkspace.removeChangeListener(this);
		if (listenedConfiguration != null)
		{
			listenedConfiguration.removeConfigurationChangeListener(this);
			listenedConfiguration.removeChangeListener(this);
		}
		currentWorkspace = WorkspaceManager.getInstance().getActiveWorkspace();
		listenedConfiguration = (currentWorkspace != null) ? currentWorkspace.getActiveConfiguration() : null;
		if (currentWorkspace != null)
		{
			currentWorkspace.addChangeListener(this);
			if (listenedConfiguration != null)
			{
				listenedConfiguration.addConfigurationChangeListener(this); 
				listenedConfiguration.addChangeListener(this);
			}
		}
		refreshUI();
		
		showPathToActiveConfiguration();
	}
	
	public void showPathToActiveConfiguration()
	{
		// The active configuration is taken from the manager, not from listenedConfiguration.
		Configuration active = WorkspaceManager.getInstance().getActiveConfiguration();
		if (active != null)
			showPathToConfiguration(active);
	}
	
	public TreePath showPathToConfiguration(Configuration config)
	{
		// The path is null when the configuration has no node in the tree, and then nothing is
		// shown or reported.
		TreePath path = createTreePathForObject(config);
		if (path != null && path.getPathCount() > 0)
		{
			tree.setLeadSelectionPath(path);
			tree.scrollPathToVisible(path);
			if (listener != null)
				listener.onNodeSelected(getSelectedTreeNode(path));
		}
		return path;
	}


	public void showSelectionPath(TreePath path)
	{
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

    public void collapseAll()
    {
    	if (tree != null && tree.getModel() != null)
    	{
    		TreePath parent = new TreePath(tree.getModel().getRoot());
    	    expandAll(parent, false);
    	}
    }
    
    public void expandAll()
    {
    	if (tree != null && tree.getModel() != null)
    	{
    		TreePath parent = new TreePath(tree.getModel().getRoot());
    	    expandAll(parent, true);
    	}
    }

	/**
	 * Recurses into all children before expanding or collapsing parent itself.
	 */
	private void expandAll(TreePath parent, boolean expand)
	{
	    // Traverse children
	    TreeNode node = (TreeNode)parent.getLastPathComponent();
	    if (node.getChildCount() >=0)
	    {
	        for (Enumeration e = node.children(); e.hasMoreElements(); )
	        {
	            TreeNode n = (TreeNode)e.nextElement();
	            TreePath path = parent.pathByAddingChild(n);
	            expandAll(path, expand);
	        }
	    }
	
	    // Expansion or collapse must be done bottom-up
	    if (expand)
	    	tree.expandPath(parent);
	    else
	    	tree.collapsePath(parent);
	}

	public DefaultMutableTreeNode getRootNode()
	{
		if (treeModel != null)
			return (DefaultMutableTreeNode) treeModel.getRoot();
		return null;
	}
	
	/**
	 * True whenever a workspace is shown, since the root exists exactly when treeModel is set.
	 */
	public boolean hasProjectNode()
	{
		return (getRootNode() != null);
	}

	/**
	 * True when the workspace has at least one configuration node under its root.
	 */
	public boolean hasSetupNodes()
	{
		if (hasProjectNode())
			return getRootNode().getChildCount() > 0;
		return false;
	}
	
	public WorkspaceTreeNode getSelectedTreeNode()
	{
		TreePath leadPath = tree.getLeadSelectionPath();
        if (leadPath != null)
        	return getSelectedTreeNode(leadPath);
        return null;
	}
	
	/**
	 * Returns null for the root, which is a plain DefaultMutableTreeNode rather than a
	 * WorkspaceTreeNode.
	 */
	private WorkspaceTreeNode getSelectedTreeNode(TreePath path)
	{
		Object lastComp = path.getLastPathComponent();
		if (lastComp instanceof WorkspaceTreeNode)
			return (WorkspaceTreeNode) lastComp;
		return null;
	}
    
	public void mouseClicked(MouseEvent e)
	{
	}
	
	/**
	 * Runs on every release, and on a press only when it is the popup trigger. Some platforms
	 * raise the trigger on press and others on release. The node comes from the lead selection,
	 * at the popup trigger from the clicked row, which is selected first when it is not (JTree
	 * does not select on a right-click).
	 */
	private void handleMouseButton(MouseEvent e)
	{
		// Cleared first, so a click on empty space or on the root leaves no node for
		// showPropertiesOfSelectedNode.
		selectedNode = null;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null || path.getPathCount() == 0)
		{
			// A click outside every row clears the whole selection.
			tree.setSelectionPath(null);
			if (SwingUtilities.isRightMouseButton(e))
			{
			}
		}
		else
		{
			if (e.isPopupTrigger() && !tree.isPathSelected(path))
				tree.setSelectionPath(path);
    		TreePath leadPath = e.isPopupTrigger() ? path : tree.getLeadSelectionPath();
            if (leadPath != null)
            {
    			selectedNode = getSelectedTreeNode(leadPath);
    			// Stops when the lead path ends at the root, so neither a menu nor a selection
    			// notice follows.
    			if (selectedNode == null)
    				return;
    			
    			if (e.isPopupTrigger())
                {
    				// The menu receives every selected WorkspaceTreeNode along with the clicked
    				// one, so it can act on a multiple selection.
    				TreePath[] selPaths = tree.getSelectionPaths();
    				List<WorkspaceTreeNode> arr = new ArrayList();
    				for (int i = 0; selPaths != null && i < selPaths.length; i++)
    				{
    					WorkspaceTreeNode selnode = getSelectedTreeNode(selPaths[i]);
    					if (selnode != null)
    						arr.add(selnode);
    				}
    				WorkspaceTreeNode selectedNodes[] = new WorkspaceTreeNode[arr.size()];
    				selectedNodes = arr.toArray(selectedNodes);
    				JPopupMenu menu = selectedNode.getPopupMenu(selectedNode, selectedNodes);
    				if (menu != null)
    					menu.show(this, e.getX(), e.getY());
    			}
			    else if (SwingUtilities.isLeftMouseButton(e))
			    {
			    	// Two left releases on the same node count as a double click when less than
			    	// 500 ms apart, for example at 1000 ms and 1400 ms (400 < 500); since
			    	// lastClick moves on each release, a third release at 1700 ms fires again.
			    	if (System.currentTimeMillis() - lastClick < 500L && lastClickedNode == selectedNode)
			    		selectedNode.onDoubleClick();
			    	lastClick = System.currentTimeMillis();
			    	lastClickedNode = selectedNode;
			    	// The listener is told on every left release, including the one that fires a
			    	// double click.
			    	if (listener != null)
			    		listener.onNodeSelected(selectedNode);
			    }
            }
		}
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mouseReleased(MouseEvent e)
	{
		handleMouseButton(e);
	}

	public void mousePressed(MouseEvent e)
	{
		if (e.isPopupTrigger())
			handleMouseButton(e);
	}

	public void mouseDragged(MouseEvent e) {}

	public void mouseMoved(MouseEvent e)
	{
		// Only configuration nodes are highlighted; any other row or empty space clears the hover
		// state.
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    	if (path != null && path.getLastPathComponent() instanceof ConfigurationTreeNode)
    	{
    		ConfigurationTreeNode node = (ConfigurationTreeNode) path.getLastPathComponent();
    		cellRenderer.setMouseOverConfiguration(node.getConfiguration());
    	}
    	else
    		cellRenderer.setMouseOverConfiguration(null);
    	// Refreshes the tree on every mouse move so the renderer's new hover state shows at once.
    	tree.updateUI();
	}

	public void onConfigurationReloaded() {}

	public void onConfigurationClosing() {}

	public void onConfigurationActivated()
	{
		showPathToActiveConfiguration();
		// Deferred to the event thread so the rows repaint after the activation has been handled.
		SwingUtilities.invokeLater(tree::updateUI);
	}

	public void onConfigurationDeactivated() {}

	public void onWorkspaceAdded(Workspace workspace) {}

	public void onWorkspaceClosed(Workspace workspace)
	{
		// Closing or opening re-reads the active workspace from the manager rather than using the
		// given workspace.
		onActiveWorkspaceChanged();
	}

	public void onWorkspaceOpened(Workspace workspace)
	{
		onActiveWorkspaceChanged();
	}

	public void onWorkspaceRemoved(Workspace workspace) {}

	public void onConfigurationAdded(Configuration config)
	{
		// With a tree present, the node is inserted through the model at the end of the root's
		// children, so the JTree receives the insertion event and the selection is kept.
		if (getRootNode() != null)
		{
			ConfigurationTreeNode ctn = new ConfigurationTreeNode(config);
			treeModel.insertNodeInto(ctn, getRootNode(), getRootNode()
					.getChildCount());
			tree.updateUI();
		}
		else
		{
			// Without a root there is nothing to insert into, so the tree is rebuilt.
			refillTree(true);
		}
	}

	public void onConfigurationRemoved(Configuration config)
	{
		// Passing the root as base skips comparing the root itself and searches from the
		// configuration level down.
		DefaultMutableTreeNode configNode = searchTreeNodeForObject(config, getRootNode());
		if (configNode != null)
		{
			treeModel.removeNodeFromParent(configNode);
			tree.updateUI();
		}
		else
		{
			// Also reached when no workspace is shown, because the search returns null without a
			// root.
			refillTree(true);
		}
	}

	/**
	 * Moves the change registrations from the previous to the newly active configuration and keeps
	 * it in listenedConfiguration, so a workspace switch or cleanUp can detach it later.
	 */
	public void onConfigurationActivated(Configuration previous, Configuration active)
	{
		if (previous != null)
		{
			previous.removeConfigurationChangeListener(this);
			previous.removeChangeListener(this);
		}
		if (active != null)
		{
			active.addConfigurationChangeListener(this);
			active.addChangeListener(this);
		}
		listenedConfiguration = active;
		onConfigurationActivated();
	}

	public void onPropertyChanged(String properyName, Object value)
	{
		// Any property change rebuilds the whole tree and restores the selected objects.
		refillTree(true);
	}

	public void onActiveWorkspaceChanged(Workspace oldWorkspace, Workspace newWorkspace)
	{
		onActiveWorkspaceChanged();
	}

	public void onDataObjectStorageChange(AbstractDataObject dataObject, String attribute,
			Object oldValue, Object newValue)
	{
		// Refreshes as mouseMoved does, so the rows take their new widths; the events come from any thread.
		SwingUtilities.invokeLater(tree::updateUI);
	}

	public void onDataObjectStorageSettingChange(String setting,
			Object oldValue, Object newValue)
	{
		// Only this storage setting causes a repaint; other settings are ignored.
		if ("storage.changed.flag".equals(setting))
		{
			SwingUtilities.invokeLater(tree::updateUI);
		}
	}

}
