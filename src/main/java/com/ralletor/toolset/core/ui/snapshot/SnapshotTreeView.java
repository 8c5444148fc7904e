/*
 * Shows a configuration's snapshots as a single-selection Swing tree. onConfigurationChanged
 * clears the shared root node, sorts the snapshots and adds one selectable node per snapshot; its
 * items hang beneath it, and each item's labelled attributes hang beneath the item as leaves.
 * After each snapshot is added, validateTreeView walks the whole tree and flags item nodes whose
 * shooter ID no longer resolves in the configuration's root data object. Nodes are changed
 * directly, without model events, so the model is replaced at the end of each rebuild to make the
 * tree redraw.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;
import com.ralletor.toolset.core.configmngt.SnapshotItem;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SnapshotTreeView extends JPanel implements TreeSelectionListener
{
  private static final long serialVersionUID = -3974613255380940213L;
  private static final Logger   logger        = Logger.getInstanceFor(SnapshotTreeView.class);
  /**
   * Root shared by every model this view creates; it is never reassigned, so the model still
   * installed during a rebuild already reaches the new children when validateTreeView walks it.
   */
  protected DefaultMutableTreeNode rootNode;
  protected JTree tree           = null;
  protected DefaultTreeModel treeModel      = null;
  /**
   * One shared instance orders the snapshots before they are added to the tree.
   */
  private static SnapshotComparator comparator    = new SnapshotComparator();

  /**
   * Constructor
   */
  public SnapshotTreeView()
  {
    super();
    initUI();
  }

  /**
   * Initializes the user interface.
   */
  private void initUI()
  {
    setLayout(new BorderLayout());
    rootNode = new SnapshotCustomMutableTreeNode("", "", "", null, null, null);
    treeModel = new DefaultTreeModel(rootNode);

    DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
    selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    selectionModel.addTreeSelectionListener(this);

    tree = new JTree();
    tree.setModel(treeModel);
    tree.setSelectionModel(selectionModel);
    tree.setCellRenderer(new SnapshotTreeRenderer());

    // A JTree shows no tool tips until it is registered with the shared ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(tree);

    // This layout replaces the BorderLayout set above, so the single scroll pane fills the whole
    // panel and the CENTER constraint has no effect.
    setLayout(new GridLayout(1, 1, 10, 10));
    JScrollPane ps = new JScrollPane(tree);
    add(ps, BorderLayout.CENTER);
  }

  /**
   * Specifies the configuration when selection in parent control changes. All
   * snapshots will be appended to the tree.
   */
  public void onConfigurationChanged(Configuration config)
  {
    // Old children are removed first, so a null configuration leaves an empty tree.
    rootNode.removeAllChildren();
    if (config != null)
    {
      List<ConfigurationSnapshot> allSnapshots = config.getSnapshots();
      // Sorts in place whatever list object getSnapshots returned.
      Collections.sort(allSnapshots, comparator);
      for (ConfigurationSnapshot snapshot : allSnapshots)
      {
        // A failing snapshot is only logged and skipped; the remaining snapshots are still added.
        try
        {
          addItem(snapshot);
        } catch (Exception e)
        {
          logger.error("Failed to add snapshot '" + snapshot.getName() + " to tree.", e);
        }
      }
    }
    // Nodes were added without model events, so a fresh model over the same root makes the JTree
    // reload and show them.
    treeModel = new DefaultTreeModel(rootNode);
    tree.setModel(treeModel);
  }

  /**
   * Adds a ConfigurationSnapshot to the snapshot tree. If the snapshot does not
   * belong to a configuration or is empty, an Exception will be thrown.
   *
   * @param snapshot
   * @throws Exception
   */
  private void addItem(ConfigurationSnapshot snapshot) throws Exception
  {
    // Checked first because validateTreeView later dereferences the parent configuration of every
    // item node.
    if (snapshot.getParentConfiguration() == null)
    {
      throw new Exception("Snapshot does not belong to a configuration!");
    }

    // after loading from configuration, snapshot is not loaded yet.
    if (snapshot.getFilename() != null && !snapshot.isLoaded())
    {
      snapshot.load();
    }

    List<SnapshotItem> items;
    items = snapshot.getItems();

    // Both throws happen before the snapshot node is added, so a rejected snapshot leaves nothing
    // in the tree; a failing load does the same.
    if (items == null || items.size() == 0)
    {
      throw new Exception("Snapshot is empty!");
    }

    SnapshotCustomMutableTreeNode snapshotroot = new SnapshotCustomMutableTreeNode(snapshot.getName(), "", snapshot.getName(), null, snapshot, null);
    snapshotroot.setSelectable(true);
    rootNode.add(snapshotroot);

    // Two passes: top-level items (null or empty shooter parent) first, then the rest.
    for (SnapshotItem item : items)
    {
      if (item.getShooterParent() == null || item.getShooterParent().length() == 0)
      {
        SnapshotCustomMutableTreeNode node = new SnapshotCustomMutableTreeNode(item.getShooterID(), "", item.getShooterLabel(), item, snapshot, snapshotroot);
        snapshotroot.add(node);
        Map<String, String> attributes = item.getAttributesMap();
        addItem(node, item.getShooterID(), attributes);
      }
    }

    // A child item is hung only under an item node found among snapshotroot's direct children, so
    // one nesting level is supported; an item whose parent is missing or itself nested is not
    // added.
    for (SnapshotItem item : items)
    {
      if (item.getShooterParent() != null && item.getShooterParent().length() != 0)
      {
        SnapshotCustomMutableTreeNode node = findTreeNodeForID(snapshotroot, item.getShooterParent());
        if (node != null)
        {
          SnapshotCustomMutableTreeNode newNode = new SnapshotCustomMutableTreeNode(item.getShooterID(), "", item.getShooterLabel(), item, snapshot, snapshotroot);
          node.add(newNode);
          Map<String, String> attributes = item.getAttributesMap();
          addItem(newNode, item.getShooterID(), attributes);
        }
      }
    }

    // Runs once per added snapshot and walks the entire tree, including snapshots added earlier.
    validateTreeView();
  }

  public void validateTreeView()
  {
    TreeModel model = tree.getModel();
    if (model != null)
    {
      Object root = model.getRoot();
      walk(model, root);
    }
  }

  /**
   * Depth-first over the model; only non-leaf children are checked and descended into, so an item
   * node without attribute leaves is never flagged. A node is flagged, together with the node its
   * getRoot returns, when findSnapShooterByID finds no shooter with the item's ID under the
   * configuration's root data object.
   */
  private void walk(TreeModel model, Object o)
  {
    int cc = model.getChildCount(o);
    for (int i = 0; i < cc; i++)
    {
      Object child = model.getChild(o, i);
      if (!model.isLeaf(child))
      {
        if (child instanceof SnapshotCustomMutableTreeNode)
        {
          SnapshotCustomMutableTreeNode node = (SnapshotCustomMutableTreeNode) child;
          SnapshotItem item = node.getSnapShotItem();
          ConfigurationSnapshot snapshot = node.getSnapShot();
          if (item != null && snapshot != null)
          {
            if (snapshot.findSnapShooterByID(snapshot.getParentConfiguration().getRootDataObject(), item.getShooterID()) == null)
            {
              node.setErrorCondition(true);
              node.getRoot().setErrorCondition(true);
            }
          }
        }
        walk(model, child);
      }
    }
  }

  /**
   * Turns an item's attribute map into sorted leaf nodes; an entry is shown only when a companion
   * key with ".snlabel" appended supplies its label. For {speed=5, speed.snlabel=Speed} one leaf
   * is made with key speed, value 5 and display Speed, while the speed.snlabel entry finds no
   * speed.snlabel.snlabel key and is skipped.
   */
  private void addItem(SnapshotCustomMutableTreeNode rootnode, String id, Map<String, String> settings)
  {
    List<SnapshotSimpleMenuItem> tmp = new ArrayList<SnapshotSimpleMenuItem>();
    Iterator<Map.Entry<String, String>> iterator = settings.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry<String, String> entry = iterator.next();

      if (entry.getValue() != null && !entry.getValue().endsWith(".snlabel"))
      {
        String displayString = (String)settings.get(entry.getKey() + ".snlabel");

        if (displayString != null)
        {
          SnapshotSimpleMenuItem simple = new SnapshotSimpleMenuItem();
          simple.setKey(entry.getKey());
          simple.setValue(entry.getValue());
          simple.setDisplay(displayString);
          tmp.add(simple);
        }
      }
    }

    Collections.sort(tmp, new SnapshotSimpleMenuItemComparator());

    for (SnapshotSimpleMenuItem simpleMenuItem : tmp)
    {
      rootnode.add(new SnapshotCustomMutableTreeNode(simpleMenuItem.getKey(), simpleMenuItem.getValue(), simpleMenuItem.getDisplay(), null, null, null));
    }
  }

  /**
   * Holds one attribute leaf's key, value and label so the leaves can be sorted by label before
   * their nodes are created.
   */
  class SnapshotSimpleMenuItem
  {

    private String key;
    private String value;
    private String display;

    public String getKey()
    {
      return key;
    }

    public void setKey(String key)
    {
      this.key = key;
    }

    public String getValue()
    {
      return value;
    }

    public void setValue(String value)
    {
      this.value = value;
    }

    public String getDisplay()
    {
      return display;
    }

    public void setDisplay(String display)
    {
      this.display = display;
    }
  }

  class SnapshotSimpleMenuItemComparator implements Comparator<SnapshotSimpleMenuItem>
  {
    @Override
    public int compare(SnapshotSimpleMenuItem o1, SnapshotSimpleMenuItem o2)
    {
      // Case-sensitive String order, so "Zeta" sorts before "alpha"; display is never null here
      // because addItem keeps only entries that found a label.
      return o1.getDisplay().compareTo(o2.getDisplay());
    }
  }

  /**
   * Scans only the direct children of the given node and returns the last one whose ID equals the
   * given ID, or null; the loop does not stop at a match, so a later duplicate wins.
   */
  private SnapshotCustomMutableTreeNode findTreeNodeForID(SnapshotCustomMutableTreeNode rootNode, String ID)
  {
    SnapshotCustomMutableTreeNode returnNode = null;
    for (int i = 0; i < rootNode.getChildCount(); i++)
    {
      if (((SnapshotCustomMutableTreeNode) rootNode.getChildAt(i)).getID().equals(ID))
      {
        returnNode = (SnapshotCustomMutableTreeNode) rootNode.getChildAt(i);
      }
    }
    return returnNode;
  }

  public String getSelectedSnapShot()
  {
    // Empty when nothing or the root is selected; otherwise path element 1, the snapshot node, even
    // when a deeper node is selected.
    String returnValue = "";
    TreePath selectedPath = tree.getSelectionModel().getSelectionPath();
    if (selectedPath != null && selectedPath.getPathCount() > 1)
    {
      returnValue = ((SnapshotCustomMutableTreeNode) selectedPath.getPathComponent(1)).getDisplayString();
    }
    return returnValue;
  }

  @Override
  public void valueChanged(TreeSelectionEvent event)
  {
    getSelectedSnapShot();
  }

  /**
   * Mouse events over the tree go to the tree rather than to this panel, so the listener is
   * registered on both.
   */
  @Override
  public synchronized void addMouseListener(MouseListener listener)
  {
    tree.addMouseListener(listener);
    super.addMouseListener(listener);
  }
}
