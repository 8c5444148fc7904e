/*
 * Lets the user set two dialog flags, where a device decorator sits and what it shows, all kept as
 * string settings in the Settings singleton. The form sits in a scrolled, titled GridBag panel.
 * refreshUI loads each control from its settings key, and apply writes every control back under
 * the same key and then saves. The position is stored as north, east, south or west, and a
 * ButtonGroup makes the four radio buttons an exclusive choice.
 */
package com.ralletor.toolset.core.ui.settings;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.properties.PropertiesTabPane;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.ToolsetCoreModule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class UISettingsPropertiesTabPane extends PropertiesTabPane {


	private static Translator translationCore = Translator.getInstanceFor(ToolsetCoreModule.class);
	private static final Logger logger = Logger.getInstanceFor(UISettingsPropertiesTabPane.class);

	private JCheckBox showDeviceDisconnectDialogInput;
	private JCheckBox showConfirmLampOffDialogInput;

	/**
	 * These share a ButtonGroup, so selecting one clears the others. None is selected until
	 * refreshUI matches a stored value or the user picks one.
	 */
	private JRadioButton decoratorPositionNorthInput;
	private JRadioButton decoratorPositionSouthInput;
	private JRadioButton decoratorPositionEastInput;
	private JRadioButton decoratorPositionWestInput;

	/**
	 * Each box maps to one decorator.show key, read with getSettingAsBoolean and written with
	 * setSettingAsOnOff.
	 */
	private JCheckBox decoratorContentNameInput;
	private JCheckBox decoratorContentConnectionInput;
	private JCheckBox decoratorContentLampPowerInput;
	private JCheckBox decoratorContentActiveFilesInput;
	private JCheckBox decoratorContentDeviceTypeInput;

	public UISettingsPropertiesTabPane () {

		super(translationCore.translate("ui.settings.title"), translationCore.translate("ui.settings.tooltip"), "/images/general/preferences_big.png");

		initUI();
	}

	private void initUI() {

		setLayout(new BorderLayout());

		// Building the detail panel here also creates every input field, so refreshUI and apply
		// depend on initUI having run first.
		JScrollPane scroller = new JScrollPane(getDetailPanel());
		// Sets both the preferred and the minimum size of the scroller to 400 by 400. A larger
		// form is reached through the scrollbars.
		scroller.setPreferredSize(new Dimension(400, 400));
		scroller.setMinimumSize(new Dimension(400, 400));

		add(scroller, BorderLayout.CENTER);

		setSubtitle(translationCore.translate("ui.settings.sub.title"));
	}

	private JPanel getDetailPanel () {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("ui.settings.detail.title")));

		showDeviceDisconnectDialogInput = new JCheckBox (translationCore.translate("ui.settings.dialog.disconnected"));
		showConfirmLampOffDialogInput = new JCheckBox (translationCore.translate("ui.settings.dialog.lamp.off"));

		decoratorPositionNorthInput = new JRadioButton (translationCore.translate("decorator.position.north"));
		decoratorPositionSouthInput = new JRadioButton (translationCore.translate("decorator.position.south"));
		decoratorPositionEastInput = new JRadioButton (translationCore.translate("decorator.position.east"));
		decoratorPositionWestInput = new JRadioButton (translationCore.translate("decorator.position.west"));

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(decoratorPositionNorthInput);
		buttonGroup.add(decoratorPositionSouthInput);
		buttonGroup.add(decoratorPositionEastInput);
		buttonGroup.add(decoratorPositionWestInput);

		decoratorContentNameInput = new JCheckBox (translationCore.translate("decorator.content.device.name"));
		decoratorContentConnectionInput = new JCheckBox (translationCore.translate("decorator.content.connection.settings"));
		decoratorContentLampPowerInput = new JCheckBox (translationCore.translate("decorator.content.lamp.status"));
		decoratorContentActiveFilesInput = new JCheckBox (translationCore.translate("decorator.content.active.files"));
		decoratorContentDeviceTypeInput = new JCheckBox (translationCore.translate("decorator.content.device.type"));

		// leftInset indents the options under their headings by 10 pixels.
		int leftInset = 10;
		int row = 0;

		// This heading is a fixed English string, while the other headings go through
		// translationCore.
		JLabel label = new JLabel("Dialog setting");
		panel.add(label, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

		panel.add(showDeviceDisconnectDialogInput, new GridBagConstraints (0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (0, leftInset, 0, 0), 0, 0));
		panel.add(showConfirmLampOffDialogInput, new GridBagConstraints (0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (0, leftInset, 0, 0), 0, 0));

		JSeparator separator = new JSeparator();
		panel.add(separator, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));

		JLabel label1 = new JLabel(translationCore.translate("decorator.content.title1"));
		panel.add(label1, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));

		JLabel label2 = new JLabel(translationCore.translate("decorator.content.title2"));
		// Both column headings have weightx 1.0, so the spare width is split evenly between the
		// position column and the content column.
		panel.add(label2, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));

		JLabel label3 = new JLabel(translationCore.translate("decorator.content.title3"));
		panel.add(label3, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));

		// Minor Row spacer
		int minorSpace = 0;

		// Only the first option row gets a 10 pixel top inset; the rows below use minorSpace. On
		// screen the order is north, east, south, west, each beside one content checkbox.
		panel.add(decoratorPositionNorthInput, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
		panel.add(decoratorContentNameInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));

		panel.add(decoratorPositionEastInput, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(minorSpace, leftInset, 0, 0), 0, 0));
		panel.add(decoratorContentConnectionInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(minorSpace, leftInset, 0, 0), 0, 0));

		panel.add(decoratorPositionSouthInput, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(minorSpace, leftInset, 0, 0), 0, 0));
		panel.add(decoratorContentLampPowerInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(minorSpace, leftInset, 0, 0), 0, 0));

		panel.add(decoratorPositionWestInput, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(minorSpace, leftInset, 0, 0), 0, 0));
		panel.add(decoratorContentActiveFilesInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(minorSpace, leftInset, 0, 0), 0, 0));

		// The device type box sits alone in column 1 and takes both weights of 1.0 with a
		// NORTHWEST anchor. Extra space therefore collects below and to the right of it, keeping
		// the form packed at the top left.
		panel.add(decoratorContentDeviceTypeInput, new GridBagConstraints(1, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(minorSpace, leftInset, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * Loads every control from the same keys that apply writes.
	 */
	public void refreshUI() {

		logger.debug("Refresh UI");

		showDeviceDisconnectDialogInput.setSelected(Settings.getInstance().getSettingAsBoolean("remember.show.device.disconnect.dialog"));
		showConfirmLampOffDialogInput.setSelected(Settings.getInstance().getSettingAsBoolean("remember.show.confirm.lamp.off.dialog"));

		// Stored position values map to radio buttons. An empty value counts as east, and any
		// other unknown text leaves the current selection untouched.
		String tmp = Settings.getInstance().getSetting("decorator.position");

		if (tmp.equals("north")) {
			decoratorPositionNorthInput.setSelected(true);
		}
		else if (tmp.equals("east") || tmp.equals("")) {
			decoratorPositionEastInput.setSelected(true);
		}
		else if (tmp.equals("south")) {
			decoratorPositionSouthInput.setSelected(true);
		}
		else if (tmp.equals("west")) {
			decoratorPositionWestInput.setSelected(true);
		}

		decoratorContentActiveFilesInput.setSelected(Settings.getInstance().getSettingAsBoolean("decorator.show.active.files"));
		decoratorContentConnectionInput.setSelected(Settings.getInstance().getSettingAsBoolean("decorator.show.connection.settings"));
		decoratorContentNameInput.setSelected(Settings.getInstance().getSettingAsBoolean("decorator.show.device.name"));
		decoratorContentDeviceTypeInput.setSelected(Settings.getInstance().getSettingAsBoolean("decorator.show.device.type"));
		decoratorContentLampPowerInput.setSelected(Settings.getInstance().getSettingAsBoolean("decorator.show.lamp.status"));
	}

	/**
	 * Writes every control back under the keys refreshUI reads, then saves once at the end, so one
	 * save covers all the changes.
	 */
	public void apply(boolean ok) throws Exception {

		logger.debug("Applying changes");

		Settings.getInstance().setSettingAsOnOff("remember.show.device.disconnect.dialog", showDeviceDisconnectDialogInput.isSelected());
		Settings.getInstance().setSettingAsOnOff("remember.show.confirm.lamp.off.dialog", showConfirmLampOffDialogInput.isSelected());

		// If no radio button is selected, the empty string is stored, and refreshUI later reads
		// that as east. For example, a stored value "top" selects nothing on the first refresh;
		// apply then writes "", and the next refresh shows east.
		String position = "";

		// The test order differs from the on-screen order, but only one button can be selected, so
		// the result does not depend on it.
		if (decoratorPositionNorthInput.isSelected()) {
			position = "north";
		} else if (decoratorPositionEastInput.isSelected()) {
			position = "east";
		} else if (decoratorPositionWestInput.isSelected()) {
			position = "west";
		} else if (decoratorPositionSouthInput.isSelected()) {
			position = "south";
		}

		Settings.getInstance().setSetting("decorator.position", position);

		// These keys must match the ones read in refreshUI one for one, or a saved value is never
		// shown again.
		Settings.getInstance().setSettingAsOnOff("decorator.show.active.files", decoratorContentActiveFilesInput.isSelected());
		Settings.getInstance().setSettingAsOnOff("decorator.show.connection.settings", decoratorContentConnectionInput.isSelected());
		Settings.getInstance().setSettingAsOnOff("decorator.show.device.name", decoratorContentNameInput.isSelected());
		Settings.getInstance().setSettingAsOnOff("decorator.show.device.type", decoratorContentDeviceTypeInput.isSelected());
		Settings.getInstance().setSettingAsOnOff("decorator.show.lamp.status", decoratorContentLampPowerInput.isSelected());

		// A failed save is logged and rethrown to the caller. The values set above stay in
		// Settings.
		try {
			Settings.getInstance().save();
		} catch (Exception e) {
			logger.error("Could not save settings.", e);
			throw e;
		}
	}

	public boolean showHeaderPanel() {
		return true;
	}
}
