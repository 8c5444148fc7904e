package com.ralletor.toolset.core.configmngt;

import com.ralletor.toolset.core.data.AttributeParsingDataObject;

/**
 * Holds one snapshooter's captured data as attributes. The shooter ID, parent and label sit under
 * reserved keys; each setting value is stored under its ID, and its display string under ID +
 * SN_LABEL_APPENDIX.
 */
public class SnapshotItem extends AttributeParsingDataObject {
    
    public static final String TAGNAME                                  = "item";
    
    public static final String ATTR_SHOOTER_ID                          = "shooter";
    public static final String ATTR_SHOOTER_LABEL                       = "label";
    public static final String ATTR_SHOOTER_PARENT                      = "parent.shooter";
    /**
     * Setting IDs equal to a reserved key, or ending with this suffix, are skipped when the
     * snapshot is applied.
     */
    public static final String SN_LABEL_APPENDIX                        = ".snlabel";
    
    public SnapshotItem()
    {
        super( TAGNAME );
    }
    
    /**
     * Sets the shooter id.
     * 
     * @param id
     */
    public void setShooterID( String id )
    {
        // Any exception from setAttributeValue is swallowed, and the value is then simply not set.
        try
        {
            setAttributeValue( ATTR_SHOOTER_ID, id );
        }
        catch(Exception e)
        {
            
        }
    }
    
    /**
     * Gets the shooter id.
     * 
     * @return the shooter id.
     */
    public String getShooterID()
    {
        return getAttributeValue( ATTR_SHOOTER_ID );
    }
    
    /**
     * Sets the shooter label.
     * 
     * @param label
     */
    public void setShooterLabel( String label )
    {
        try
        {
            setAttributeValue( ATTR_SHOOTER_LABEL, label );
        }
        catch( Exception e )
        {
            
        }
    }
    
    /**
     * Gets the shooter label.
     * 
     * @return the shooter label.
     */
    public String getShooterLabel()
    {        
        return getAttributeValue( ATTR_SHOOTER_LABEL );
    }
    
    /**
     * Sets the id of the parent shooter.
     * 
     * @param label
     */
    public void setShooterParent( String label )
    {
        try
        {
            setAttributeValue( ATTR_SHOOTER_PARENT, label );
        }
        catch( Exception e )
        {
            
        }
    }
    
    /**
     * Gets the id of the parent shooter.
     * 
     * @return the parent shooter id.
     */
    public String getShooterParent()
    {        
        return getAttributeValue( ATTR_SHOOTER_PARENT );
    }
}
