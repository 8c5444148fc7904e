package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.event.KeyShortCut;
import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Table Model class for the snapshot keybinding purpose to be used in the table shown in the
 * {@link SnapshotKeyBindingDialog}.
 * 
 */
public class SnapshotKeybindingTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 8839417447500852370L;

    private static final String[] COLUMN_NAMES = {Translator.tr_nc("Snapshot"), Translator.tr_nc("Shortcur")};
    /**
     * Row order follows this list. Bindings are keyed by snapshot name, so snapshots sharing a
     * name share one entry.
     */
    private List<ConfigurationSnapshot> snapshots;
    private HashMap<String, KeyShortCut> mapping;

    /**
     * Constructor
     * 
     * @param snapshots
     *            The snapshot list to be managed.
     */
    public SnapshotKeybindingTableModel(List<ConfigurationSnapshot> snapshots) {
        // Copied, so later changes to the caller's list do not change the rows.
        this.snapshots = new ArrayList<ConfigurationSnapshot>(snapshots);
        this.mapping = new HashMap<String, KeyShortCut>();

        for (ConfigurationSnapshot snapshot : snapshots) {
            KeyShortCut shortcut = snapshot.getKeyShortcut();
            mapping.put(snapshot.getName(), shortcut);
        }

    }

    /**
     * Returns the snapshot at the provided index.
     * 
     * @param i
     *            The index of the snapshot to get.
     * @return The {@link ConfigurationSnapshot}.
     */
    public ConfigurationSnapshot getSnapshotAt(int i) {
        // Throws for an index outside the list.
        return snapshots.get(i);
    }

    /**
     * Returns the binding of a snapshot.
     * 
     * @param snapshotName
     *            The name of the snapshot.
     * @return The {@link KeyShortCut} or <code>null</code>, if no binding exists.
     */
    public KeyShortCut getBindingFor(final String snapshotName) {
        return mapping.get(snapshotName);
    }

    /**
     * Set the binding for a snapshot.
     * 
     * @param snapshotName
     *            The name of the snapshot.
     * @param shortcut
     *            The {@link KeyShortCut} which should be bound to the given snapshot name.
     */
    public void setBindingFor(final String snapshotName, final KeyShortCut shortcut) {
        // A null shortcut keeps the entry, so clearing a binding never changes the row count. The
        // event marks every row as changed.
        mapping.put(snapshotName, shortcut);
        fireTableChanged(new TableModelEvent(this));
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(final int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public int getRowCount() {
        // DefaultTableModel's constructor calls getRowCount before this class's fields are
        // assigned, so snapshots can still be null here. The count comes from the list, not from
        // the map.
        return snapshots != null ? snapshots.size() : 0;
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        ConfigurationSnapshot snapshot = getSnapshotAt(row);
        if (snapshot != null) {
            if (column == 0) {
                return snapshot.getName();
            } else if (column == 1) {
                KeyShortCut shortcut = mapping.get(snapshot.getName());
                if (shortcut != null) {
                    return shortcut.toString();
                }
                // Unbound snapshots show an empty cell.
                return "";
            }
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Bindings change only through setBindingFor, never by editing a cell.
        return false;
    }

}
