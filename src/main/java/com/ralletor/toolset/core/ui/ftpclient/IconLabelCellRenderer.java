package com.ralletor.toolset.core.ui.ftpclient;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * List cell renderer (for the location combo box) that shows an icon and a text when the item
 * carries them: a JLabel shows its icon and text, an Icon shows itself, any other item its
 * toString().
 */
public class IconLabelCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	public IconLabelCellRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The super call sets the selection colours, the font and the text of value.toString().
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof JLabel) {
			JLabel label = (JLabel) value;
			setIcon(label.getIcon());
			setText(label.getText());
		} else if (value instanceof Icon) {
			// DefaultListCellRenderer already shows an Icon value as the icon with an empty text.
			setIcon((Icon) value);
		} else {
			setIcon(null);
		}
		return this;
	}
}
