/*
 * Change event for one named setting of a settings data object. Each constructor forwards to the
 * matching DataObjectChangeEvent constructor, passing the setting as the changed name, and also
 * keeps it locally so getAttributeName reports it. The constructors add, in turn, the
 * mustBeApplied and undoable flags, then a target object and apply level.
 */
package com.ralletor.toolset.core.data;

public class SettingsDataObjectChangeEvent extends DataObjectChangeEvent
{

    private String setting;

    public SettingsDataObjectChangeEvent(AbstractSettingsDataObject dao, String setting, Object oldValue, Object newValue)
    {
        super(dao, setting, oldValue, newValue);
        this.setting = setting;
    }

    public SettingsDataObjectChangeEvent(AbstractSettingsDataObject dao, String setting, Object oldValue, Object newValue,
            boolean mustBeApplied, boolean undoable)
    {
        super(dao, setting, oldValue, newValue, mustBeApplied, undoable);
        this.setting = setting;
    }

    public SettingsDataObjectChangeEvent(AbstractSettingsDataObject dao, String setting, Object oldValue, Object newValue,
            boolean mustBeApplied, boolean undoable, AbstractDataObject applyDAO, String applyLevel)
    {
        super(dao, setting, oldValue, newValue, mustBeApplied, undoable, applyDAO, applyLevel);
        this.setting = setting;
    }

    /**
     * @return the setting
     */
    public String getSetting()
    {
        return setting;
    }

    @Override
    public String getAttributeName()
    {
        // The attribute name is taken as the setting name.
        return getSetting();
    }

}
