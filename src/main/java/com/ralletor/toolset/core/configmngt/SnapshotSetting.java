package com.ralletor.toolset.core.configmngt;

import com.ralletor.afw.multilingual.MultiLingualManager;

/**
 * Snapshot setting, consists of an ID (unique inside the level), a value and a display string (which will be shown in the GUI).
 */
public class SnapshotSetting {

    private String id;
    private String value;
    private String displayString;
    
    /**
     * Creates a snapshot setting. 
     * 
     * @param id
     * @param value
     * @param displayString The display string. Will be processed by {@link MultiLingualManager#translate(String)}.
     */
    public SnapshotSetting(String id, String value, String displayString)
    {
        // ID and display string must not be null; the value may be null.
        if (null==id) {
            throw new IllegalArgumentException("The id should not be null.");
        }
        if (null==displayString) {
            throw new IllegalArgumentException("The display string should not be null.");
        }
        this.id = id;
        this.value = value;
        this.displayString = displayString;
    }
    
    public String getID()
    {
        return id;
    }
    
    public String getValue()
    {
        return value;
    }
    
    /**
     * returns the attribute name for GUI visualization
     * (multilingual key is translated at this point)
     * 
     * @return the translated display string.
     */
    public String getDisplayString()
    {
        // Translated on every call, so the result follows the current language. sayCheese stores
        // the translation made at capture time.
        return MultiLingualManager.translate(displayString);
    }
}
