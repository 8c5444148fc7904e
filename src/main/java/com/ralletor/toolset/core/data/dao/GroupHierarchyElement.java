package com.ralletor.toolset.core.data.dao;

/**
 * Specifies the methods needed to be implemented to be informed about changes of hierarchy. It enables a DataObject
 * to be nested in GroupDataObject's and contained in the hierarchy tree.
 *
 */
public interface GroupHierarchyElement {

    /**
     * Gets the full group path of the object implementing this method.
     * 
     * @return The string representation of this GroupHierarchyElement in the group tree.
     */
    public String getFullName();
    
    /**
     * Called, when the group hierarchy was changed and the new full name has to be known.
     * 
     * @param parentsNewFullName The new full name of the parent.
     */
    public void hierarchyChanged(final String parentsNewFullName);
}
