package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;

import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * the table model for a {@link Configuration}
 * 
 */
@SuppressWarnings("serial")
public class SnapshotTableModel extends DefaultTableModel {

	/**
	 * One comparator is shared by all instances and defines the row order.
	 */
	private static SnapshotComparator comparator = new SnapshotComparator();
	
	// the configuration to display
	private Configuration config;

	/**
	 * fire update
	 * 
	 * @param aconfig
	 */
	public void onConfigurationChanged(Configuration aconfig) {
		// aconfig may be null. An event with only a source tells listeners that all rows may have
		// changed.
		config = aconfig;

		// send an event to update the table
		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Row indexes refer to the order after sorting with the comparator, and the list is sorted
	 * again on every call. A row outside the list makes List.get throw IndexOutOfBoundsException.
	 */
	public ConfigurationSnapshot getSnapshotAtRow(int row){
		if(config != null){
			List<ConfigurationSnapshot> allSnapshots = config.getSnapshots();

			//sort all snapshots
			Collections.sort(allSnapshots, comparator);

			// get the snap
			ConfigurationSnapshot snapshot = allSnapshots.get(row);
			return snapshot;
		}
		return null;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		// Null gives the single column no header text.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column) {
		if(config != null){
			ConfigurationSnapshot snapshot = getSnapshotAtRow(row);
			
			return snapshot.getName();
		}
		// Shown only when no configuration is set.
		return "(no configuration)";
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return super.getColumnClass(columnIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		// With no configuration the table has no rows, so getValueAt is not asked for any.
		return config != null ? config.getChildCount() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
