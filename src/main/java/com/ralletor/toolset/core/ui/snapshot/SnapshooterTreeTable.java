/*
 * Tree table with a single String column of fixed width 300, whose only cell shows the name last
 * passed to setName.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.baseapp.util.AbstractTreeTable;

/**
 * Tree table which only displays a single column with the given name.
 */
public class SnapshooterTreeTable extends AbstractTreeTable
{
    
    private String name; 

    /**
     * Storing the name also calls onTableDataChanged, so the table shows the new value.
     */
    @Override
    public void setName(String s)
    {
        name = s;
        onTableDataChanged();
    }
    
    
    protected Class getColumnClass(int index)
    {
        return String.class;
    }

    
    protected int getColumnCount()
    {
        return 1;
    }

    
    protected int getFixedWidth()
    {
        return 300;
    }

    
    protected Object getValueAt(int column)
    {
        return name;
    }

    
}
