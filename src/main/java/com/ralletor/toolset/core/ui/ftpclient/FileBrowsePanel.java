package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * This class implements a very simple file browser. It provides a
 * "text based" location link, a list of available locations, an
 * "action button" bar, and a file list.
 * <p>
 * This panel heavily relies on action listeners. You need to add listeners
 * in order to get your files browsed.
 */
public class FileBrowsePanel extends JPanel implements ActionListener, ListSelectionListener
{
	private static final long serialVersionUID = 2111453308427818387L;

	private Container locationBar;
	private JLabel lblLocation;
	private JComboBox comboLocationList;

	private Container addressBar;
	private JLabel lblAddress;
	private JTextField txtAddress;

	private Container fileListPanel;
	private JScrollPane spFileList;
	private TitledBorder tlBorderFileList;
	private JTable fileTable;

	private Container actionBar;
	private List<AbstractButton> actionComponents = new ArrayList<AbstractButton>();

	private List<FileBrowsePanelListener> listeners = new ArrayList<FileBrowsePanelListener>();

	/**
	 * initUI calls the overridable create methods from this constructor. A subclass override
	 * therefore runs before that subclass's own field initializers.
	 */
	public FileBrowsePanel()
	{
		initUI();
	}

	/**
	 * This detaches the panel from every action button and drops all listeners. Afterwards the
	 * button list is null, so this is the last call to make on the panel.
	 */
	public void cleanUp()
	{
		for(AbstractButton b : actionComponents)
			b.removeActionListener(this);
		actionComponents = null;

		listeners.clear();
	}

	public JTable getFileTable()
	{
		return fileTable;
	}

	public void setTableModel(TableModel model)
	{
		fileTable.setModel(model);
	}
	
	public TableModel getTableModel() {
		return fileTable.getModel();
	}

	public void setLocationBarVisible(boolean visible)
	{
		locationBar.setVisible(visible);
	}

	public void setLocationBarText(String text)
	{
		lblLocation.setText(text);
	}

	public String getLocationBarText()
	{
		return lblLocation.getText();
	}

	public Object getSelectedLocation()
	{
		return comboLocationList.getSelectedItem();
	}

	public void setSelectedLocation(Object location)
	{
		// JComboBox fires its action event on programmatic selection too, so listeners also
		// receive locationChanged here.
		comboLocationList.setSelectedItem(location);
	}

	public void setSelectedLocation(int index)
	{
		comboLocationList.setSelectedIndex(index);
	}
	
	public void setLocationSelectionEnabled(boolean enabled)
	{
		comboLocationList.setEnabled(enabled);
	}

	public void addLocation(Object loc)
	{
		// Adding the first item to an empty combo selects it, which sends locationChanged to the
		// listeners.
		comboLocationList.addItem(loc);
	}
	
	public void setLocationComboRenderer(ListCellRenderer renderer) {
		comboLocationList.setRenderer(renderer);
	}

	public void setAddressBarVisible(boolean visible)
	{
		addressBar.setVisible(visible);
	}

	public void setAddressBarText(String text)
	{
		lblAddress.setText(text);
	}

	public String getAddressBarText()
	{
		return lblAddress.getText();
	}
	
	public String getAddressText()
	{
		return txtAddress.getText();
	}

	public void setAddressText(String text)
	{
		txtAddress.setText(text);
	}
	
	public void setAddressTextEditable(boolean editable) {
		txtAddress.setEditable(editable);
	}

	/**
	 * The name becomes the button's action command. setActionEnabled matches on it, and
	 * actionPressed receives it.
	 */
	public void addAction(String name, AbstractButton actionButton)
	{
		actionButton.setActionCommand(name);
		actionBar.add(actionButton);
		actionComponents.add(actionButton);
		actionButton.addActionListener(this);
	}
	
	public void addActionSeparator() {
		actionBar.add(new JSeparator(JSeparator.VERTICAL));
	}

	/**
	 * Only the first button whose command equals the name is changed. An unknown name does
	 * nothing, and a null name throws a NullPointerException.
	 */
	public void setActionEnabled(String name, boolean enabled)
	{
		for (AbstractButton button : actionComponents)
		{
			if (name.equals(button.getActionCommand()))
			{
				button.setEnabled(enabled);
				break;
			}
		}
	}

	public void setFileListBorderTitle(String title)
	{
		tlBorderFileList.setTitle(title);
	}

	/**
	 * Returns the indices of all selected rows.
	 * 
	 * @return An array of integers containing the indices of all selected rows,
	 *         or an empty array if no row is currently selected
	 */
	public int[] getSelectedRows()
	{
		return fileTable.getSelectedRows();
	}

	public void addListener(FileBrowsePanelListener listener)
	{
		// Duplicates are detected with equals, so one listener is notified only once per event.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeListener(FileBrowsePanelListener listener)
	{
		listeners.remove(listener);
	}

	private void initUI()
	{
		// main panel
		setLayout(new BorderLayout());

		// top bar => location/address bar + action buttons
		Box upperBar = Box.createHorizontalBox();

		// create location and address bar
		locationBar = createLocationBar();
		addressBar = createAddressBar();
		// A subclass may return null from either create method to leave that bar out. The upper
		// box is built only if at least one bar exists.
		if (locationBar != null || addressBar != null)
		{
			Box addressBox = Box.createVerticalBox();
			if (locationBar != null)
				addressBox.add(locationBar);
			if (addressBar != null)
				addressBox.add(addressBar);

			upperBar.add(addressBox);
		}

		// create the action bar
		actionBar = createActionBar();
		if (actionBar != null)
		{
			// Struts and a vertical separator set the action bar apart. The trailing glue takes up
			// spare width, so the bars stay left-aligned.
			upperBar.add(Box.createHorizontalStrut(10));
			upperBar.add(new JSeparator(JSeparator.VERTICAL));
			upperBar.add(Box.createHorizontalStrut(10));
			upperBar.add(actionBar);
			upperBar.add(Box.createHorizontalStrut(10));
			upperBar.add(Box.createHorizontalGlue());
		}

		// add the top bar to the panel
		add(upperBar, BorderLayout.NORTH);

		// the file browser component itself
		fileListPanel = createFileListPanel();
		if (fileListPanel != null)
			add(fileListPanel, BorderLayout.CENTER);

	}

	/**
	 * Overload this method to create your custom location bar.
	 * @return The new component
	 */
	protected Container createLocationBar()
	{
		JPanel bar = new JPanel();
		bar.setLayout(new BoxLayout(bar, BoxLayout.X_AXIS));

		bar.add(Box.createHorizontalStrut(10));

		lblLocation = new JLabel(Translator.tr_nc("Location: ")); //$NON-NLS-1$
		bar.add(lblLocation);

		bar.add(Box.createHorizontalStrut(10));

		comboLocationList = new JComboBox();
		comboLocationList.setRenderer(new IconLabelCellRenderer());
		bar.add(comboLocationList);

		bar.add(Box.createHorizontalStrut(10));

		bar.add(Box.createHorizontalGlue());

		// The combo's action events come back to actionPerformed and are forwarded as
		// locationChanged.
		comboLocationList.addActionListener(this);

		return bar;
	}

	/**
	 * Overload this method to create your custom address bar.
	 * @return The new component
	 */
	protected Container createAddressBar()
	{
		Box bar = Box.createHorizontalBox();

		bar.add(Box.createHorizontalStrut(10));

		lblAddress = new JLabel(Translator.tr_nc("Address: ")); //$NON-NLS-1$
		bar.add(lblAddress);

		bar.add(Box.createHorizontalStrut(10));

		txtAddress = new JTextField();
		txtAddress.addActionListener(this);
		bar.add(txtAddress);

		bar.add(Box.createHorizontalStrut(10));

		bar.add(Box.createHorizontalGlue());

		return bar;
	}

	/**
	 * Overload this method to create your custom action bar.
	 * @return The new component
	 */
	protected Container createActionBar()
	{
		Box bar = Box.createHorizontalBox();
		return bar;
	}

	/**
	 * Overload this method to create your custom file list panel. This
	 * method creates a JTable and stores into {@link #fileTable}.
	 * <p>
	 * The class also registers itself to the created JTable as a list
	 * selection listener.
	 * @return The new component
	 */
	protected Container createFileListPanel()
	{
		// the file table; a double click activates the selected row
		fileTable = new JTable();
		fileTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The first click of a double click has already selected the row. The row is a
				// view index and is not converted to the model.
				if (e.getClickCount() == 2)
				{
					int row = fileTable.getSelectedRow();
					if (row != -1)
					{
						for (FileBrowsePanelListener listener : listeners)
						{
							listener.tableRowActivated(row);
						}
					}
				}
			}
		});

		// Events are not filtered on valueIsAdjusting, so a mouse drag can produce several
		// tableRowSelection calls.
		fileTable.getSelectionModel().addListSelectionListener(this);

		// scroll pane
		spFileList = new JScrollPane(fileTable);
		tlBorderFileList = new TitledBorder(""); //$NON-NLS-1$
		spFileList.setBorder(tlBorderFileList);

		// and the panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(spFileList, BorderLayout.CENTER);

		return panel;

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The combo and the address field are not AbstractButtons, so their events reach the else branches.
		if (e.getSource() instanceof AbstractButton)
		{
			AbstractButton button = (AbstractButton) e.getSource();

			for (FileBrowsePanelListener listener : listeners)
			{
				listener.actionPressed(button.getActionCommand(), button);
			}
		}
		else if (e.getSource() == comboLocationList)
		{
			for (FileBrowsePanelListener listener : listeners)
			{
				listener.locationChanged(comboLocationList.getSelectedItem());
			}
		}
		else if (e.getSource() == txtAddress)
		{
			for (FileBrowsePanelListener listener : listeners)
			{
				listener.addressChanged(txtAddress.getText());
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// These are view indices. The array is empty when the selection is cleared.
		int[] rows = fileTable.getSelectedRows();
		for (FileBrowsePanelListener listener : listeners)
		{
			listener.tableRowSelection(rows);
		}
	}
}
