package com.ralletor.toolset.core.configmngt;

import com.ralletor.toolset.core.data.DataObjectChangeEvent;

/**
 * This interface defines the functionality of a component for storing and loading data object data 
 * to and from different type of storages.
 */
public interface DataObjectStorage
{
    /**
     * notifies about changes
     * @param dataObjectChangeEvent {@link com.ralletor.toolset.core.data.DataObjectChangeEvent}
     */
    public void fireDataObjectChanged(DataObjectChangeEvent dataObjectChangeEvent);
    public void addChangeListener(DataObjectStorageListener l);
    public void removeChangeListener(DataObjectStorageListener l);
    
}
