/*
 * Shows the snapshooter objects of the active configuration as a single-selection tree in which a
 * left click on an editable node toggles its selected flag. Callers read the chosen snapshooters
 * back with getSelectedSnapshooters, or find one by ID with getShooterWithID. refillTree can first
 * check each device on a background ControllableThread, then rebuilds the model on the event
 * dispatch thread through recreateTree. recreateTree records the SnapshotLevel that
 * generateSnapshooterNodesFor reads while it walks the data object hierarchy. A snapshooter with a
 * selection label for that level gets its own node and collects the nodes of its descendants,
 * while an object without one passes its descendants' nodes up to the nearest labelled ancestor. A
 * right click on empty space offers expand all and collapse all.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.lang.ControllableThread;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree panel for selecting snapshooter objects.
 */
class SnapshooterSelectionTreePanel extends JPanel implements MouseListener
{
	private static final long serialVersionUID = -8104359403783611771L;

	private static final Logger logger = Logger.getInstanceFor(SnapshooterSelectionTreePanel.class);
    
    private JTree tree;
    /**
     * Replaced on every rebuild; it is null before the first rebuild and after cleanUp, which is
     * why getSelectedSnapshooters and getRootNode check it.
     */
    private DefaultTreeModel treeModel;
    /**
     * Level the tree was last built for. generateSnapshooterNodesFor reads labels and selection
     * state from this field rather than from a parameter.
     */
    private SnapshotLevel currentLevel;
    
        
	/**
	 * Constructor for SnapshooterSelectionTreePanel.
	 */
	public SnapshooterSelectionTreePanel()
	{
		initUI();
	}

	
	/**
	 * Creates tree and layout
	 *
	 */
	protected void initUI()
	{
		setLayout(new BorderLayout());        
        // The tree starts without a model; refillTree supplies one.
        tree = new JTree((TreeModel)null);
        
        JScrollPane sp = new JScrollPane(tree);

        // The panel handles the clicks itself, to toggle nodes and to open the expand/collapse
        // popup.
        tree.addMouseListener(this);
        
        SnapshooterCellRenderer renderer = new SnapshooterCellRenderer(true);
        tree.setCellRenderer(renderer);
        
        // Single selection makes the lead selection path, used by getSelectedTreeNode, the only
        // selected path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.putClientProperty("JTree.lineStyle", "Horizontal");
        
        add(sp, BorderLayout.CENTER);
	}	
    
    
    public void cleanUp()
    {
        tree = null;
        treeModel = null;
    }
    
    
    /**
     * With checkStatus, every device of the active configuration is checked first, and devices
     * whose check throws are shown as disabled nodes. Without it, or without an active
     * configuration, the tree is rebuilt at once with nothing excluded.
     */
    public void refillTree(final SnapshotLevel level, boolean checkStatus)
    {
    	if (checkStatus && WorkspaceManager.getInstance().getActiveConfiguration() != null)
    	{
	        // The active configuration is read again inside the thread, so the device list is the
	        // one current when the checks run.
	        ControllableThread t = new ControllableThread("Snapshot_Check_Status")
	        {
	            @Override
	            protected void doRun()
	            {
	                    
		            Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
		            
		            ToolsetConfigurationDataBean bean = config.getBean();
		            
		            ArrayList<AbstractDataObject> devToExcludeList = new ArrayList<AbstractDataObject>();
		            
		            for (AbstractDeviceDataObject dev : bean.getDevices())
		            {
		            	// check for device online / off
		            	try
						{
							// If either call throws, the device goes on the exclude list and the
							// loop carries on with the next device, so one failing device does not
							// stop the others being checked.
							dev.checkDeviceInStandby();
							dev.prepareForSnapshot();
						}
						catch (Exception e)
						{
							logger.warning("Snapshot refill check: check for projector '" + dev.getName() + "' failed with error: " + e.getMessage());
							
							devToExcludeList.add(dev);
						}
						
		            }
		            
		            // The rebuild runs on the event dispatch thread.
		            SwingUtilities.invokeLater(() -> recreateTree(level, devToExcludeList));
	            }
	        };
	        
	        // The checks run on their own thread, so refillTree returns before the tree changes.
	        t.start();
    	}
    	else
    		recreateTree(level, null);
	}
    
    
    private void recreateTree(SnapshotLevel level, ArrayList<AbstractDataObject> excludeProjectors)
    {
    	Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
    	
        DefaultMutableTreeNode rootNode = null;
        
        // Must be set before nodes are generated, because generateSnapshooterNodesFor reads
        // currentLevel.
        currentLevel = level;
    
        if (config == null)
        {
            // Placeholder root without children, so the tree has nothing to select.
            rootNode = new DefaultMutableTreeNode("(no configuration)");
        }
        else 
        {
        	if (currentLevel != null)
        	{
	        	rootNode = new DefaultMutableTreeNode(config.getName());
	        
	            // generate snapshooter nodes for root data object (recurse all)
	            
	            List<SelectableSnapshooterNode> nodes = generateSnapshooterNodesFor(config.getRootDataObject(), true, excludeProjectors);
	            
	            // The returned nodes are the outermost labelled snapshooters; nested ones are
	            // already attached beneath them.
	            for (SelectableSnapshooterNode n : nodes)
	            {
	                rootNode.add(n);
	            }            
        	}
        	else
        		rootNode = new DefaultMutableTreeNode("(no level selected)");
        }
        
        if (rootNode != null)
        {
            // A new model on each rebuild means nodes obtained earlier through getRootNode no
            // longer belong to the shown tree.
            treeModel = new DefaultTreeModel(rootNode);
        
            tree.setModel(treeModel);
        }
        else
            tree.setModel(null);
        
        // Every rebuild leaves all rows expanded.
        expandAll();
        
        repaint();
    }
      
    
    
    /**
     * Null until refillTree has built the tree, and after cleanUp.
     */
    public List<Snapshooter> getSelectedSnapshooters()
    {
        return (treeModel == null) ? null : getSelectedSnapshooters((DefaultMutableTreeNode)treeModel.getRoot());
    }
    
    
    /**
     * Pre-order walk: a selected node's snapshooter comes before those of its descendants, and
     * children follow in tree order. Example: a root holding A (selected) with children B
     * (selected) and C (not selected) yields [A, B].
     */
    protected List<Snapshooter> getSelectedSnapshooters(DefaultMutableTreeNode node)
    {
        List<Snapshooter> all = new ArrayList<Snapshooter>();
        
        // Plain nodes such as the root add nothing themselves but are still descended into.
        if (node instanceof SelectableSnapshooterNode)
        {
            SelectableSnapshooterNode snapNode = (SelectableSnapshooterNode)node;
            
            if (snapNode.isSelected())
            {
                if (!all.contains(snapNode.getSnapshooter()))
                    all.add(snapNode.getSnapshooter());
            }
        }
        
        for (int i = 0; i < node.getChildCount(); i++)
        {
            List<Snapshooter> childs = getSelectedSnapshooters((DefaultMutableTreeNode)node.getChildAt(i));
            
            if (childs.size() > 0)
            {
                all.addAll(childs);
            }
        }
        
        return all;
    }
    
       
    /**
     * Generates (uncollapsed) snapshooter nodes for the provided data object and it's childs (if recurse == true).
     * Snapshooters contained in the exclude list get a disabled node without children.
     */
    private List<SelectableSnapshooterNode> generateSnapshooterNodesFor(AbstractDataObject dao, boolean recurse, ArrayList<AbstractDataObject> excludeList)
    {
        List<SelectableSnapshooterNode> nodes = new ArrayList<SelectableSnapshooterNode>();
        
        SelectableSnapshooterNode baseNode = null;
        
        if (dao instanceof Snapshooter)
        {
            Snapshooter s = (Snapshooter)dao;
            
            // A snapshooter without a selection label for the current level gets no node, but its
            // descendants are still visited when recurse is true.
            if (s.getSelectionLabel(currentLevel) != null)
            {
            	// The early return skips the recursion, so labelled snapshooters below an excluded
            	// one do not appear in the tree at all.
            	if (excludeList != null && excludeList.contains(s))
            	{
                    baseNode = new SelectableSnapshooterNode(s, false, currentLevel);
                    baseNode.setSelected(s.isSelectedForLevel(currentLevel), false);
                    baseNode.setEnabled(false);
                    nodes.add(baseNode);
                    
                    return nodes;
            	}
            	else
            	{
	                baseNode = new SelectableSnapshooterNode(s, currentLevel);
	                baseNode.setSelected(s.isSelectedForLevel(currentLevel), false);
	                nodes.add(baseNode);
            	}
            }
        }
        
        // Example: a plain object holding labelled snapshooters S1 and S2 returns [S1, S2]; if S1
        // in turn holds labelled S3, S3 becomes a child of S1's node rather than a list entry.
        if (recurse)
        {
	        for (AbstractDataObject child : dao.getChilds())
	        {        
	            List<SelectableSnapshooterNode> childNodes = generateSnapshooterNodesFor(child, recurse, excludeList);
	            
	            if (childNodes != null && childNodes.size() > 0)
	            {
	                for (SelectableSnapshooterNode node : childNodes)
	                {
	                    // Without an own node, the children's nodes are passed up to the caller,
	                    // which attaches them to the nearest labelled ancestor or to the root.
	                    if (baseNode != null)
	                    {
	                        baseNode.add(node);
	                    }
	                    else
	                    {
	                        nodes.add(node);
	                    }
	                }
	            }
	        }
        }
        
        return nodes;
    }


    // collapse / expand all
    
    public void collapseAll() 
    {
        // Starts from the model root; the recursion reaches every node below it.
        TreePath parent = new TreePath(tree.getModel().getRoot());
        
        expandAll(parent, false);        
    }
    
    
    public void expandAll() 
    {
        TreePath parent = new TreePath(tree.getModel().getRoot());
        
        expandAll(parent, true);
    }
    
    
    /**
     * Children are handled before the node itself, so paths are expanded or collapsed from the
     * leaves upward.
     */
    private void expandAll(TreePath parent, boolean expand) 
    {
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        
        if (node.getChildCount() >= 0) 
        {
            for (Enumeration e = node.children(); e.hasMoreElements();) 
            {
                TreeNode n = (TreeNode) e.nextElement();
                
                TreePath path = parent.pathByAddingChild(n);
                
                expandAll(path, expand);
            }
        }
        
        if (expand)
        {
            tree.expandPath(parent);
        }
        else
        {
            // Collapse must be done bottom-up
            tree.collapsePath(parent);
        }
    }
    
	
	/**
	 * Returns the last selected node.<br>
	 * Returns null, if no node is selected.
	 *
	 * @return MutableTreeNode
	 */
	private MutableTreeNode getSelectedTreeNode()
	{
		// The lead path is the most recently selected path; with single selection it is the whole
		// selection.
		TreePath leadPath = tree.getLeadSelectionPath();

		if (leadPath != null)
		{
			Object lastComp = leadPath.getLastPathComponent();
			
			if (lastComp instanceof MutableTreeNode)
			{
				return (MutableTreeNode) lastComp;
			}
		}
		return null;
	}

	
    public DefaultMutableTreeNode getRootNode()
    {
        if (treeModel != null)
        {
            return (DefaultMutableTreeNode)treeModel.getRoot();
        }
        
        return null;
    }
    
	
	/**
	 * This method is called if somebody clicks/selects a node.
	 *
	 * @param node the selected node
	 */
	private void onNodeSelected(SelectableSnapshooterNode node)
	{
		// don't allow checking / unchecking of certain nodes.
		
		if (node.isEditable())
		{
			node.setSelected(!node.isSelected(), true);
		}
		
		tree.repaint();
		tree.updateUI();
	}

	

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		// Null when the click falls outside every row, which leads to the empty-space branch.
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		
		if ((path == null) || (path.getPathCount() == 0))
		{
			// clear selection
			tree.setSelectionPath(null);
			
			// The popup appears only on empty space; a right click on a node does nothing.
			if (SwingUtilities.isRightMouseButton(e))
			{
				JPopupMenu m = new JPopupMenu();
	
				m.add(new JMenuItem(new MultiLingualAction("Expand all")
				{
					public void actionPerformed(ActionEvent e)
					{
						expandAll();
					}					
				}));				
				
				m.add(new JMenuItem(new MultiLingualAction("Collapse all")
				{
					public void actionPerformed(ActionEvent e)
					{
						collapseAll();
					}					
				}));				
				
				m.show(tree, e.getX(), e.getY());
			}
		}
		else
		{
			//select clicked node (if left mouse button clicked)
			
			MutableTreeNode selNode = getSelectedTreeNode();
			
			// The node toggled is the tree's lead selection; the root and other plain nodes are
			// ignored.
			if (selNode instanceof SelectableSnapshooterNode)
			{
				if (SwingUtilities.isLeftMouseButton(e))
					onNodeSelected((SelectableSnapshooterNode) selNode);
			}			
		}
	}

	
	/**
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
	}
	
	
	/**
	 * Searches the whole tree, so refillTree must have built a model first.
	 */
	public Snapshooter getShooterWithID(String id)
	{
		return getShooterWithID(id, (DefaultMutableTreeNode)treeModel.getRoot());
	}
    
    
    /**
     * Depth-first pre-order search that returns the first node whose snapshooter ID equals id, or
     * null if no node matches.
     */
    private Snapshooter getShooterWithID(String id, DefaultMutableTreeNode node)
    {
        if (node instanceof SelectableSnapshooterNode)
        {
            SelectableSnapshooterNode snode = (SelectableSnapshooterNode)node;
            
            if (snode.getSnapshooter().getShooterID().equals(id))
            {
                return snode.getSnapshooter();
            }
        }
        
        Snapshooter shooter = null;
        
        for (int i = 0; i < node.getChildCount(); i++)
        {
            shooter = getShooterWithID(id, (DefaultMutableTreeNode)node.getChildAt(i));
            
            if (shooter != null)
                return shooter;
        }
            
        return shooter;
    }
	
	
}
