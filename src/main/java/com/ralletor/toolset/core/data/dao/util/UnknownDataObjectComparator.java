/*
 * Compares any two data objects: when both are groups they are ordered by full name, and every
 * other pair is ordered by label.
 */
package com.ralletor.toolset.core.data.dao.util;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.io.Serializable;
import java.util.Comparator;

public class UnknownDataObjectComparator implements Comparator<AbstractDataObject>, Serializable {
  @Override
  public int compare(AbstractDataObject element01, AbstractDataObject element02) {
    int compare;
    
    // Both sides must be groups to use full names, so a group compared with a non-group falls back
    // to labels.
    if( element01 instanceof GroupDataObject && element02 instanceof GroupDataObject ) {
      compare = ((GroupDataObject) element01).getFullName().compareTo(((GroupDataObject) element02).getFullName());
    } else {
      compare = element01.getLabel().compareTo(element02.getLabel());
    }
    
    return compare;
  }
}
