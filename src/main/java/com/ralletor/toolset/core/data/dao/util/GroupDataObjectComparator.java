/*
 * Orders group data objects by the natural order of their full names, so sorting with it gives
 * ascending full-name order.
 */
package com.ralletor.toolset.core.data.dao.util;

import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.io.Serializable;
import java.util.Comparator;

public class GroupDataObjectComparator implements Comparator<GroupDataObject>, Serializable {

  @Override
  public int compare(GroupDataObject element01, GroupDataObject element02) {
    return element01.getFullName().compareTo(element02.getFullName());
  }
}
