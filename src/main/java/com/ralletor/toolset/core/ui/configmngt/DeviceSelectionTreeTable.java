/*
 * Tree table with two String columns and a fixed width of 200, where column 0 shows a stored name
 * and the other column shows an empty string.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.baseapp.util.AbstractTreeTable;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class DeviceSelectionTreeTable extends AbstractTreeTable {

    private String name;

    @Override
    public void setName(String name) {
        // Keeps the name for column 0 and asks the table to refresh so the new name shows at once.
        this.name = name;
        onTableDataChanged();
    }

    public void setDataObject(AbstractDataObject dao) {

        onTableDataChanged();
    }

    protected Class getColumnClass(int index) {
        return String.class;
    }

    protected int getColumnCount() {
        return 2;
    }

    protected int getFixedWidth() {
        return 200;
    }

    /**
     * Column 0 returns the stored name, which is null until setName runs; any other column shows
     * an empty string.
     */
    protected Object getValueAt(int column) {
        String value = "";
        if (column == 0) {
            value = name;
        }
        return value;
    }

}
