package com.ralletor.toolset.core.configmngt;

import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * A {@link DataObjectStorageListener} listens to changes
 * in an implementation of {@link com.ralletor.toolset.core.configmngt.DataObjectStorage}.
 */
public interface DataObjectStorageListener {

    /**
     * A key string shared by every implementing class.
     */
    public static final String STORAGE_CHANGED_FLAG = "storage.changed.flag";

    /**
     * called when data has changed
     */
    public void onDataObjectStorageChange(AbstractDataObject changedDao, String attributeKey, Object oldValue, Object newValue);
    
    /**
     * called when a setting has changed
     */
    public void onDataObjectStorageSettingChange(String key, Object oldValue, Object newValue);
    
}
