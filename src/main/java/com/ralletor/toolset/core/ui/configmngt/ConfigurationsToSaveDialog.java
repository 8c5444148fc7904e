/*
 * Lets the user pick which of a list of configurations to save. Each configuration is wrapped in a
 * ConfigurationElement whose save flag starts set, and a two-column table shows a checkbox and a
 * "name (filename)" label for each element. The table model reads and writes the elements list
 * directly, so checkbox edits, the Select all / Unselect all buttons and getCheckedConfigurations
 * all work on that one list. Once the dialog closes, callers read getCheckedConfigurations, and
 * isCancelled when a Cancel button was offered.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.DefaultKeyTrappingDialog;
import com.ralletor.afw.ui.MultiLingualButton;
import com.ralletor.afw.ui.MultiLingualTableCellRenderer;
import com.ralletor.toolset.core.configmngt.Configuration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class ConfigurationsToSaveDialog extends DefaultKeyTrappingDialog {

	private static final long serialVersionUID = -1301584211561690979L;
	/**
	 * One entry per configuration passed to the constructor, in the same order; table row indexes
	 * map straight onto this list.
	 */
	private List<ConfigurationElement> elements;
	private JButton selectAll = new JButton(Translator.tr_nc("Select all"));
	private JButton unselectAll = new JButton(Translator.tr_nc("Unselect all"));
	private JButton ok = MultiLingualButton.createOKButton();
	private JButton cancel = MultiLingualButton.createCancelButton();
	/**
	 * Created by getTable, so setAllConfigurationsChecked can only run after initUI has built the
	 * table.
	 */
	private ConfigurationListTableModel tableModel;
	/**
	 * Set only by the Cancel button, which exists only when canBeCancelled was true, so otherwise
	 * it stays false.
	 */
	private boolean cancelled;
	private JTable table;

	private JPanel buttonPanel;
	
	public ConfigurationsToSaveDialog(List<Configuration> configurations) {
		this(configurations, false);
	}
	
	public ConfigurationsToSaveDialog(List<Configuration> configurations, 
									boolean canBeCancelled) {
		
		super(Framework.getParentFrame(), Translator.tr_nc("Select configurations to save"), true);
		
		elements = new ArrayList<ConfigurationElement>();
		// Every configuration starts checked, so pressing OK straight away returns all of them.
		for (Configuration config : configurations) {
			
			ConfigurationElement el = new ConfigurationElement();
			el.config = config;
			el.saveIt = true;
				
			elements.add(el);
		}
		
		// The UI is built before pack so that pack can size the window from the scroll pane's
		// 450x200 preferred size and the rows around it.
		initUI(canBeCancelled);
		pack();
		
		Framework.getMainWindow().center(this);
		
		setResizable(false);
	}

	private void initUI(boolean canBeCancelled) {

		setLayout(new GridBagLayout());

		// row is incremented before each add, so the message, table and buttons land in grid rows
		// 1, 2 and 3.
		int row = 0;

		JLabel message = new JLabel(Translator.tr_nc("Select the configurations that needs to be saved:"));
		JScrollPane scrollPane = new JScrollPane(getTable());
		scrollPane.setPreferredSize(new Dimension(450, 200));

		row++;
		add(message, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 0), 0, 0));
		
		row++;
		add(scrollPane, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 4, 0, 4), 0, 0));

		JPanel buttonPanel = getButtonPanel(canBeCancelled);
		row++;
		add(buttonPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
		
		// Escape only closes the dialog when it can be cancelled.
		setEscapeEnabled(canBeCancelled);
	}

	private JTable getTable() {

		// Built once and cached; the model is also kept in tableModel for later refresh calls.
		if (table == null) {
			tableModel = new ConfigurationListTableModel();
			table = new JTable(tableModel);
			// Column 0 is the narrow checkbox column and column 1 the wide label column.
			table.getColumnModel().getColumn(0).setPreferredWidth(20);
			table.getColumnModel().getColumn(1).setPreferredWidth(300);
			
			// Only String and Object columns get the multilingual renderer; column 0 reports
			// Boolean.class, so JTable keeps its default checkbox renderer there.
			table.setDefaultRenderer(String.class, 
					new MultiLingualTableCellRenderer());
			table.setDefaultRenderer(Object.class, 
					new MultiLingualTableCellRenderer());
		}
		return table;
	}

	private JPanel getButtonPanel(boolean canBeCancelled) {
		
		// Cached after the first call, so canBeCancelled only takes effect on that first call.
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			
			buttonPanel.add(selectAll);
			buttonPanel.add(unselectAll);
			buttonPanel.add(ok);
			
			if(canBeCancelled) {
				buttonPanel.add(cancel);
			}
			
			selectAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setAllConfigurationsChecked(true);
				}
			});
			
			unselectAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setAllConfigurationsChecked(false);
				}
			});
		
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeDlg();
				}
			});
			
			if(canBeCancelled) {
			
				// Cancel records the cancellation before closing, so isCancelled reads true
				// afterwards; the same button is also made the escape button.
				cancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cancelled = true;
						closeDlg();
					}
				});
				
				setEscapeButton(cancel);
			}
		}
		return buttonPanel;
	}

	/**
	 * Sets every element's flag, then tells the table that all its data changed so every checkbox
	 * repaints.
	 */
	public void setAllConfigurationsChecked(boolean b) {

		for (int i = 0; i < elements.size(); i++) {
			ConfigurationElement el = elements.get(i);
			el.saveIt = b;
		}
		
		tableModel.refresh();
	}
	
	/**
	 * Builds a new list of the checked configurations in their original order; it is empty if
	 * every box is cleared.
	 */
	public List<Configuration> getCheckedConfigurations() {
		
		List<Configuration> checked = new ArrayList<Configuration>();
		
		for (int i = 0; i < elements.size(); i++) {
			ConfigurationElement el = elements.get(i);
			if (el.saveIt == true) {
				checked.add(el.config);
			}
		}
		
		return checked;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Column 0 is the editable Boolean save flag and column 1 a read-only label; rows map
	 * one-to-one onto elements.
	 */
	class ConfigurationListTableModel extends AbstractTableModel {

		public Class<?> getColumnClass(int columnIndex) {
			return (columnIndex == 0) ? Boolean.class : String.class;
		}
		
		public String getColumnName(int columnIndex) {
			return (columnIndex == 0) ? Translator.tr_nc("Save") : Translator.tr_nc("Configuration");
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 0;
		}
		
		/**
		 * Only column 0 is written: the checkbox value goes into the element's flag, where
		 * getCheckedConfigurations later reads it.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			if (columnIndex == 0) {
				ConfigurationElement el = elements.get(rowIndex);
				Boolean b = (Boolean) aValue;
				el.saveIt = b;
			}
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			
			int size = elements.size();
			return size;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
		
			ConfigurationElement el = elements.get(rowIndex);
			
			Object value;
			if (columnIndex == 0) {
				value = el.saveIt;
			} else {				
				// For example, a configuration named Alpha stored in alpha.cfg shows as "Alpha
				// (alpha.cfg)".
				String s = el.config.getName();
				s += " ("; //$NON-NLS-1$
				s += el.config.getFilename();
				s += ")"; //$NON-NLS-1$
				
				value = s;
			}
			
			return value;
		}

		public void refresh() {
			// An event built from the model alone marks every row as changed.
			tableModel.fireTableChanged(new TableModelEvent(this));
		}
	}
	
	/**
	 * Pairs a configuration with its save flag; the fields stay mutable so table edits and the
	 * bulk buttons can change the flag.
	 */
	class ConfigurationElement {
		public Configuration config;
		public boolean saveIt;
	}
}
