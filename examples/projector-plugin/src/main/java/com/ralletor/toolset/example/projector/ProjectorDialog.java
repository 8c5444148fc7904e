/*
 * Builds a dialog of label and field pairs, filled from an existing projector's communication
 * object, or left at the defaults for a new one. showDialog returns the ok flag once
 * setVisible(true) returns. onButtonPressed sets that flag only when OK passes the number checks.
 * Callers then call applyTo, where the selected connection type decides whether serial or Ethernet
 * settings are written. The fields of the other type are ignored.
 */
package com.ralletor.toolset.example.projector;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a projector's name and connection: its address on the line, and a network address and
 * port or a serial port. Used by File ▸ New ▸ Projector and by the device's Properties.
 */
class ProjectorDialog extends CustomizableButtonDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField name = field("name", "Projector");
	private final JTextField address = field("address", "1");
	private final JComboBox<String> type = new JComboBox<String>(
			new String[] { CommunicationDataObject.TYPE_ETHERNET, CommunicationDataObject.TYPE_SERIAL });
	private final JTextField host = field("eth.address", "127.0.0.1");
	/**
	 * It is empty by default, so a new Ethernet projector cannot pass OK until a port is typed.
	 */
	private final JTextField port = field("eth.port", "");
	private final JTextField serialPort = field("serial.port", "");
	/**
	 * Stays false unless OK passes validation.
	 */
	private boolean ok;

	/**
	 * @param device the projector to edit, or null for a new one
	 */
	ProjectorDialog(String title, ProjectorDevice device) {
		super(Framework.getParentFrame(), title, true);
		type.setName("type");
		if (device != null) {
			CommunicationDataObject comm = device.getCommunicationDAO();
			name.setText(device.getName());
			address.setText(Integer.toString(comm.getAddress()));
			type.setSelectedItem(comm.getType());
			host.setText(comm.getEthernetAddress());
			// For a serial connection the network port is left empty.
			port.setText(comm.isEthernetComm() ? Integer.toString(comm.getEthernetPort()) : "");
			serialPort.setText(comm.getSerialPort());
		}
		JPanel p = new JPanel(new GridLayout(0, 2, 5, 5));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		String[] labels = { "Name", "Projector address", "Connection", "Network address", "Network port", "Serial port" };
		// The two arrays are paired by index: label i sits left of field i in the two-column grid.
		java.awt.Component[] fields = { name, address, type, host, port, serialPort };
		for (int i = 0; i < labels.length; i++) {
			p.add(new JLabel(labels[i]));
			p.add(fields[i]);
		}
		getContentPane().add(p, BorderLayout.CENTER);
		// Two button ids are combined as bit flags; onButtonPressed treats 1 as OK, and 8 is bound
		// to Escape.
		setButtons(1 | 8);
		setDefaultButtonID(1);
		setEscapeButtonID(8);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private static JTextField field(String name, String text) {
		JTextField f = new JTextField(text, 15);
		f.setName(name);
		return f;
	}

	/** Shows the dialog; true when it was closed with OK. */
	boolean showDialog() {
		setVisible(true);
		return ok;
	}

	/** Writes the name and the connection into the device. */
	void applyTo(ProjectorDevice device) throws ValidationException {
		device.setName(name.getText().trim());
		CommunicationDataObject comm = device.getCommunicationDAO();
		// When the device has no communication object yet, one is created and attached before the
		// settings are written.
		if (comm == null) {
			comm = new CommunicationDataObject();
			device.setCommunicationDAO(comm);
		}
		// This relies on onButtonPressed having parsed the same trimmed text.
		comm.setAddress(Integer.parseInt(address.getText().trim()));
		if (CommunicationDataObject.TYPE_SERIAL.equals(type.getSelectedItem()))
			comm.setSerialSettings(serialPort.getText().trim(), device.getDefaultSerialBaudrate());
		else
			comm.setEthernetSettings(host.getText().trim(), Integer.parseInt(port.getText().trim()));
	}

	@Override
	protected void onButtonPressed(int buttonId) {
		if (buttonId == 1) {
			try {
				// The values are parsed here only to validate them. An address of " 2 " passes
				// after trimming, while a port of "abc" on Ethernet shows the error.
				Integer.parseInt(address.getText().trim());
				if (!CommunicationDataObject.TYPE_SERIAL.equals(type.getSelectedItem()))
					Integer.parseInt(port.getText().trim());
			} catch (NumberFormatException e) {
				MessageDialog.showErrorDialog("The projector address and the network port must be numbers.", this, null);
				// Returns without closing, so the fields can be corrected.
				return;
			}
			ok = true;
		}
		// Reached after a valid OK, or for any other button with ok left false.
		closeDialog();
	}

	@Override
	protected void onKeyPressed(int keyCode) {
	}
}
