package com.ralletor.toolset.core.data.tree;

import com.ralletor.toolset.core.configmngt.DataObjectStorage;
import com.ralletor.toolset.core.configmngt.DataObjectStorageListener;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.DataObjectChangeEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model over a data object and its children; only the children that every filter allows are
 * shown. When it listens for changes, it registers with the storage (configuration) of the root and
 * tells its listeners (on the Swing event thread) of changed and added or removed objects.
 */
public class DataObjectTreeModel implements TreeModel {

	private final AbstractDataObject root;

	private final List<DataObjectFilter> filters;

	private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

	/**
	 * @param root the root object
	 * @param filters the filters a child must pass to be shown; may be null
	 * @param listenForChanges true to follow the changes of the data objects
	 */
	public DataObjectTreeModel(AbstractDataObject root, List<DataObjectFilter> filters, boolean listenForChanges) {
		this.root = root;
		this.filters = filters != null ? new ArrayList<DataObjectFilter>(filters) : new ArrayList<DataObjectFilter>();
		if (listenForChanges && root != null) {
			DataObjectStorage storage = root.getDataStorage();
			if (storage != null) {
				storage.addChangeListener(new StorageListener());
			}
		}
	}

	/**
	 * @param parent a data object of the tree
	 * @return a new list of the children of parent that every filter allows
	 */
	public List<AbstractDataObject> getChildren(AbstractDataObject parent) {
		List<AbstractDataObject> children = new ArrayList<AbstractDataObject>();
		for (AbstractDataObject child : parent.getChilds()) {
			if (isAllowed(child)) {
				children.add(child);
			}
		}
		return children;
	}

	private boolean isAllowed(AbstractDataObject dataObject) {
		for (DataObjectFilter filter : filters) {
			if (!filter.isAllowed(dataObject)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		List<AbstractDataObject> children = getChildren((AbstractDataObject) parent);
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	@Override
	public int getChildCount(Object parent) {
		return getChildren((AbstractDataObject) parent).size();
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	/**
	 * Data objects are not edited through the tree: nothing to do.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null) {
			return -1;
		}
		return getChildren((AbstractDataObject) parent).indexOf(child);
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	/**
	 * @return the path from the root to dao through shown objects, or null if dao is not shown
	 */
	private TreePath getPathTo(AbstractDataObject dao) {
		LinkedList<Object> path = new LinkedList<Object>();
		AbstractDataObject node = dao;
		while (node != null && node != root) {
			AbstractDataObject parent = node.getParent();
			if (parent == null || getIndexOfChild(parent, node) < 0) {
				return null;
			}
			path.addFirst(node);
			node = parent;
		}
		if (node == null) {
			return null;
		}
		path.addFirst(root);
		return new TreePath(path.toArray());
	}

	/**
	 * Tells the listeners of a change of dao: a changed attribute, or (structural) children added
	 * to or removed from it, or dao moved.
	 */
	private void dataObjectChanged(AbstractDataObject dao, Object newValue, boolean structural) {
		final TreeModelEvent event;
		final boolean structureChanged;
		if (structural) {
			if (DataObjectChangeEvent.STRUCTURAL_CHANGE_MOVED.equals(newValue)) {
				// the old parent is not told of the move: rebuild the whole tree
				event = new TreeModelEvent(this, new TreePath(root));
			} else if (DataObjectChangeEvent.STRUCTURAL_CHANGE_CHILD_ADDED.equals(newValue)
					|| DataObjectChangeEvent.STRUCTURAL_CHANGE_CHILD_REMOVED.equals(newValue)) {
				TreePath path = getPathTo(dao);
				event = path != null ? new TreeModelEvent(this, path) : null;
			} else {
				// ADDED and REMOVED are followed by the parent's CHILD_ADDED and CHILD_REMOVED
				event = null;
			}
			structureChanged = true;
		} else {
			TreePath path = getPathTo(dao);
			if (path == null) {
				event = null;
			} else if (dao == root) {
				event = new TreeModelEvent(this, path);
			} else {
				TreePath parentPath = path.getParentPath();
				int index = getIndexOfChild(parentPath.getLastPathComponent(), dao);
				event = new TreeModelEvent(this, parentPath, new int[] { index }, new Object[] { dao });
			}
			structureChanged = false;
		}
		if (event == null) {
			return;
		}
		Runnable fire = new Runnable() {
			public void run() {
				for (TreeModelListener l : listeners) {
					if (structureChanged) {
						l.treeStructureChanged(event);
					} else {
						l.treeNodesChanged(event);
					}
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			fire.run();
		} else {
			SwingUtilities.invokeLater(fire);
		}
	}

	/**
	 * Receives the data object changes of the storage.
	 */
	private class StorageListener implements DataObjectStorageListener {

		public void onDataObjectStorageChange(AbstractDataObject changedDao, String attributeKey, Object oldValue, Object newValue) {
			if (changedDao != null) {
				dataObjectChanged(changedDao, newValue, DataObjectChangeEvent.STRUCTURAL_CHANGE.equals(attributeKey));
			}
		}

		public void onDataObjectStorageSettingChange(String key, Object oldValue, Object newValue) {
			// configuration settings are not part of the tree
		}
	}
}
