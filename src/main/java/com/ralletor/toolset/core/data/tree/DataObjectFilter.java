package com.ralletor.toolset.core.data.tree;

import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Abstract interface for filtering elements of tree nodes. 
 */
public interface DataObjectFilter {

  /**
   * This method checks if the given data object is allowed to be shown.
   * 
   * @param dataObject The data object to check!
   * @return Returns true if the given data object is allowed to be shown. Returns false otherwise.
   */
  public boolean isAllowed(AbstractDataObject dataObject);
}
