package com.ralletor.toolset.core.configmngt;

import java.util.List;

/**
 * This interface is to be implemented by classes that are involved in the creation 
 * or restoring of snapshot data.
 * Therefore it provides methods to the configuration engine to query the available 
 * snapshot data and to apply settings to the snapshot owner.
 */
public interface Snapshooter 
{
    /**
     * Must be unique in the configuration tree: lookups return the first depth-first match, so a
     * duplicate ID hides later shooters.
     */
    public String getShooterID();
    /**
     * Null or empty marks a parent shooter, which starts its own apply group. Otherwise it names
     * the shooter whose group this one joins, and it is applied after that parent on the same
     * thread.
     */
    public String getParentShooterID();
    
    /**
     * Gets a displayable string for identifying this snapshooter in selection dialogs
     * 
     * @param snapshotLevel the selected level.
     * @return a display string or null if not applicable.
     */
    public String getSelectionLabel(SnapshotLevel snapshotLevel);    
    
    /**
     * Checks if the snapshooter is selected for the given snapshot level.
     * This is normally used determine if the selection dialog should 
     * contain an entry for this snapshooter at all.
     * 
     * @param snapshotLevel the level.
     * @return true if the snapshooter is selected.
     */
    public boolean isSelectedForLevel(SnapshotLevel snapshotLevel);
    
    /**
     * Gets a list with all snapshot-relevant settings. The structure of the list elements is not 
     * defined; only the type of the list items is specified.
     * 
     * @param snapshotLevel the level to determine with settings should be stored.
     * @return list with settings.
     */
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel snapshotLevel);
    
    /**
     * Applies the given settings in the given level. 
     * This method should try to apply all given settings. Only if invalid settings are given
     * an exception should be thrown. Already applied settings are finished by this method.
     * 
     * @param settings list with settings.
     * @param snapshotLevel the snapshot level which matches the given settings.
     * 
     * @exception Exception or derived exceptions on error.
     */
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel snapshotLevel) throws Exception;
    
}
