/*
 * Stores the attribute value and untranslated multilingual resource passed to the constructor,
 * returning them unchanged so SnapshotLevel can register, look up, compare and translate this
 * level.
 */
package com.ralletor.toolset.core.configmngt;

/**
 * Simple class for standard snapshot levels.
 */
public class DefaultSnapshotLevel extends SnapshotLevel
{

    /**
     * The registry key in SnapshotLevel.registerLevel and the basis of equals, so a second level
     * with the same value is rejected at registration.
     */
    private String attributeValue;
    private String multiLingualResource;
    
    public DefaultSnapshotLevel(String attributeValue, String multiLingualResource)
    {
        this.attributeValue = attributeValue;
        this.multiLingualResource = multiLingualResource;
    }
    
    @Override
    protected String getMultiLingualString()
    {
        return multiLingualResource;
    }

    @Override
    public String getAttributeValue()
    {
        return attributeValue;
    }

}
