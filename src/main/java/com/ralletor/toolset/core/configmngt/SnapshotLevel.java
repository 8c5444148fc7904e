package com.ralletor.toolset.core.configmngt;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.afw.multilingual.translator.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class defines different levels for snapshots.
 * These levels can be used by the owner of snapshooters to get a query for a desired set of settings.
 * For some given levels default values are declared.
 * 
 * This class offers methods to register and request new levels.
 * 
 */
public abstract class SnapshotLevel implements Comparable<SnapshotLevel> {

    /**
     * Static registry keyed by attribute value, shared by all levels and holding at most one level
     * per value.
     */
    private static HashMap<String, SnapshotLevel> availableLevels           = new HashMap<String, SnapshotLevel>();

    // default indicators
    public static final String LEVEL_ALL                                    = "config.all";
    public static final String LEVEL_PROJECTOR                              = "config.projector";
    public static final String LEVEL_LAMP                                   = "config.lamp";
    public static final String LEVEL_INPUT                                  = "config.input";
    public static final String LEVEL_LAYOUT                                 = "config.layout";
    
    
    protected static Logger logger                                          = Logger.getInstanceFor( SnapshotLevel.class );
    
    // register default levels
    static
    {
        // Runs once when the class loads, so the default levels exist before any lookup. A failure
        // is only debug-logged.
        try
        {
            registerLevel( new DefaultSnapshotLevel(LEVEL_ALL, Translator.tr_nc("All settings" ) ) );
            registerLevel( new DefaultSnapshotLevel(LEVEL_PROJECTOR, Translator.tr_nc("Projector settings" ) ) );
            registerLevel( new DefaultSnapshotLevel( LEVEL_LAMP, Translator.tr_nc("Lamp settings" ) ) );
            registerLevel( new DefaultSnapshotLevel(LEVEL_INPUT, Translator.tr_nc("Input settings" ) ) );
            registerLevel( new DefaultSnapshotLevel(LEVEL_LAYOUT, Translator.tr_nc("Layout settings" ) ) );
        }
        catch(Exception e)
        {
            logger.debug("Error while registering levels");
        }
    }
    
    /**
     * Registers a new snapshot level in the internal level control.
     * By registering the level, the object can be requested via {@link #getRegisteredLevels()}.
     * 
     * @param l the level to register.
     * @exception Exception with error description, if the ID of the level was already registered or something else failed.
     */
    public static void registerLevel(SnapshotLevel l) throws Exception
    {
        // A duplicate attribute value is rejected, so the first registration wins.
        if( !availableLevels.containsKey(l.getAttributeValue())  )
            availableLevels.put( l.getAttributeValue(), l );
        else
        {
            throw new Exception("Cannot register snapshot level: attribute value is already registered.");
        }
    }
    
    
    /**
     * Gets a list with all registered levels.
     * 
     * @return a list of {@link SnapshotLevel}.
     */
    public static List<SnapshotLevel> getRegisteredLevels()
    {
        // Returns a copy; callers may modify it without touching the registry.
        List<SnapshotLevel> levels = new ArrayList<SnapshotLevel>(availableLevels.values());
        
        // sort for ascending order
        Collections.sort(levels);
        
        return levels;
    }
    
    /**
     * Gets a snapshot level from the internal control. The level must 
     * previously registered with {@link #registerLevel(SnapshotLevel)}.
     * 
     * @param attributeValue the unique value of the wanted level.
     * @return the found level or null if there is no level with this value.
     */
    public static SnapshotLevel getSnapshotLevel(String attributeValue)
    {
        // Returns null for a value that was never registered.
        return availableLevels.get(attributeValue);
    }
    
    /**
     * Gets the string for the level.
     * 
     * @return the translated level string.
     */
    public String getLevelString()
    {
        return MultiLingualManager.translate( getMultiLingualString() );
    }
    
    /**
     * Gets the multilingual string of this level. 
     * The resource is not translated.
     * 
     * @return the untranslated multilingual resource.
     */
    protected abstract String getMultiLingualString();
    
    /**
     * Gets the attribute value of this level. 
     * Must be used to store this level.
     * 
     * @return the attribute value.
     */
    public abstract String getAttributeValue();
    
    /**
     * Equality uses only the attribute value, matching the registry key.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof SnapshotLevel)
        {
            SnapshotLevel trgLevel = (SnapshotLevel)obj;
            return getAttributeValue().equals( trgLevel.getAttributeValue() );
        }
        else
            return false;
    }

    /**
     * Compares translated labels. Two levels with the same label compare as 0 even when not equal.
     */
    public int compareTo( SnapshotLevel o )
    {
        return getLevelString().compareTo(o.getLevelString());
    }
    
}
