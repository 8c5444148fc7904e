/*
 * Records one attribute change of a data object: the object, the attribute name, the old and new
 * values, and flags saying whether the change must be sent to hardware, can be undone, and has
 * been applied, committed or rolled back. AttributeParsingDataObject builds one for each change.
 * On commit, its processChangeEvent checks mustBeApplied for a forward change and isApplied for a
 * rollback to decide whether to call the hardware. Structural changes use STRUCTURAL_CHANGE as the
 * attribute name, and the new value carries the kind.
 */
package com.ralletor.toolset.core.data;

/**
 * This class describes a change in an attribute of an <code>AbstractDataObject</code>
 * instance, together with the information needed to apply, commit and undo it.
 */
public class DataObjectChangeEvent {
    /**
     * As an attribute name this marks a structural change. isChildAdded and isChildRemoved compare
     * the new value against the CHILD constants below, so a child addition needs attribute
     * STRUCTURAL_CHANGE and newValue STRUCTURAL_CHANGE_CHILD_ADDED.
     */
    public final static String STRUCTURAL_CHANGE = "STRUCTURAL.CHANGE";
    public final static String STRUCTURAL_CHANGE_REMOVED = "STRUCTURAL.CHANGE.REMOVED";
    public final static String STRUCTURAL_CHANGE_MOVED = "STRUCTURAL.CHANGE.MOVED";
    public final static String STRUCTURAL_CHANGE_ADDED = "STRUCTURAL.CHANGE.ADDED";
    public final static String STRUCTURAL_CHANGE_CHILD_ADDED = "STRUCTURAL.CHANGE.CHILD_ADDED";
    public final static String STRUCTURAL_CHANGE_CHILD_REMOVED = "STRUCTURAL.CHANGE.CHILD_REMOVED";
    
    private AbstractDataObject dao;
    private String attribute;
    private Object oldValue;
    private Object newValue;
    private boolean committed;
    private boolean rolledBack;
    
    /**
     * Read by prepareChangeEvent, which queues an undo edit only for an undoable event that is
     * committed directly.
     */
    private boolean undoable;
    
    private AbstractDataObject applyDAO;
    private String applyLevel;
    /**
     * mustBeApplied decides whether a forward commit sends the change to hardware. applied is set
     * only after that send succeeds, so a rollback re-applies only changes that actually reached
     * hardware.
     */
    private boolean mustBeApplied;
    private boolean applied;
    
    public DataObjectChangeEvent(
        AbstractDataObject dao,
        String attribute, 
        Object oldValue,
        Object newValue)
    {
        // Defaults to a change that must be applied and is undoable.
        this(dao, attribute, oldValue, newValue, true, true);
    }
    
    public DataObjectChangeEvent(
        AbstractDataObject dao,
        String attribute, 
        Object oldValue,
        Object newValue, boolean mustBeApplied, boolean undoable)
    {
        // The null apply target and level are replaced by dao and attribute in the full
        // constructor.
        this(dao, attribute, oldValue, newValue, mustBeApplied, undoable, null, null);
    }

    
    /**
     * Creates a change event with the given info. The mustBeApplied parameter 
     * decides if a change will be sent to the hardware back-end or not.
     * 
     * @param dao
     * @param attribute
     * @param oldValue
     * @param newValue
     * @param mustBeApplied
     * @param undoable
     * @param applyDAO the dataobject to apply, defaults to dao
     * @param applyLevel the level to apply, defaults to attribute
     */
    public DataObjectChangeEvent(
            AbstractDataObject dao,
            String attribute, 
            Object oldValue,
            Object newValue, boolean mustBeApplied, boolean undoable,
            AbstractDataObject applyDAO, String applyLevel)
    {
        this.dao = dao;
        this.attribute = attribute;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.undoable = undoable;
        this.mustBeApplied = mustBeApplied;
        // For example, attribute "gain" with a null level gives apply level "gain", so by default
        // the hardware is addressed by the attribute name on the same object.
        this.applyLevel = applyLevel != null ? applyLevel : attribute;
        this.applyDAO = applyDAO != null ? applyDAO : dao;
    }
    public AbstractDataObject getDataObject() {
        return dao;
    }
    
    public String getAttributeName() {
        return attribute;
    }
    
    public Object getOldValue() {
        return oldValue;
    }
    
    public Object getNewValue() {
        return newValue;
    }
    
    public void setCommitted(boolean b) {
        committed = b;
    }

    public boolean isCommitted() {
        return committed;
    }

    // Should this attribute change be applied to the back-end?
    public boolean mustBeApplied()
    {
        return mustBeApplied;
    }

    public AbstractDataObject getApplyDataObject() {
        return applyDAO != null ? applyDAO : dao;
    }

    public String getApplyLevel() {
        return applyLevel != null ?  applyLevel : attribute;
    }    

    public void setApplied(boolean b) {
        applied = b;
    }

    public boolean isApplied()
    {
        return applied;
    }

    public void setRolledBack(boolean b) {
        rolledBack = b;
    }

    public boolean isRolledBack() {
        return rolledBack;
    }

    public void setUndoable(boolean b) {
        undoable = b;
    }

    public boolean isUndoable() {
        return undoable;
    }
    
    public boolean isStructuralChange() {
        // Calling equals on the constant makes a null attribute give false rather than throwing.
        return STRUCTURAL_CHANGE.equals(attribute);
    }
    
    public boolean isChildAdded() {
        return isStructuralChange() 
            && STRUCTURAL_CHANGE_CHILD_ADDED.equals(newValue);
    }

    public boolean isChildRemoved() {
        return isStructuralChange() 
            && STRUCTURAL_CHANGE_CHILD_REMOVED.equals(newValue);
    }    
    
    @Override
    public String toString()
    {
        // Null old or new values print as the text null. dao must be non-null, since its class
        // name and hash code are read.
        StringBuffer sb = new StringBuffer();
        sb.append("DataObjectChangeEvent for dao ");
        sb.append(" (").append(dao.getClass().getName()).append(":").append(dao.hashCode());
        sb.append(", attribute '").append(attribute).append("',");
        sb.append(" old value = '").append(
            oldValue != null ? oldValue.toString() : "null").append("',");
        sb.append(
            " new value = '").append(
            newValue != null ? newValue.toString() : "null").append("',");
        sb.append(
            " mustBeApplied = '").append(
            mustBeApplied).append("',");
        sb.append(
            " applied = '").append(
            applied).append("',");
        sb.append(
            " undoable = '").append(
            undoable).append(".");
        
        return sb.toString();
    }    
}
