/*
 * Tree model that gets each child list from the base model and sorts it before returning it, with
 * groups ordered by full name and other objects by label.
 */
package com.ralletor.toolset.core.data.tree;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.util.UnknownDataObjectComparator;

import java.util.Collections;
import java.util.List;

public class GroupDataObjectTreeModel extends DataObjectTreeModel {

  public GroupDataObjectTreeModel(AbstractDataObject root, List<DataObjectFilter> dataObjectFilters) {
    // Defaults to listening for changes.
    this(root, dataObjectFilters, true);
  }

  public GroupDataObjectTreeModel(AbstractDataObject root, List<DataObjectFilter> dataObjectFilters, boolean listenForChanges) {
    super(root, dataObjectFilters, listenForChanges);
  }

  @Override
  public List<AbstractDataObject> getChildren(AbstractDataObject parent) {
    List<AbstractDataObject> children = super.getChildren(parent);
    // The sort reorders the list that the superclass returned, so that list must be modifiable, or
    // Collections.sort throws UnsupportedOperationException.
    Collections.sort(children, new UnknownDataObjectComparator());
    return children;
  }
}
