/*
 * Asks for a name and a color and creates a new group in the active workspace configuration. Each
 * time the dialog is shown, it clears the earlier result, proposes the first free "Group N" name
 * and preselects the first color from ALLOWED_COLORS that no existing group uses. A document
 * listener on the name field reruns updateUI after every edit, and updateUI enables OK only for a
 * name that is not empty and not already taken. OK calls doOK to create and color the group.
 * getGroup then holds the result of the latest OK in the current showing, or null if none ran.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CreateGroupDialog extends CustomizableButtonDialog
		implements DocumentListener {

	private static final long serialVersionUID = -1804469401433156717L;

	/**
	 * Fixed palette, shown in this order; the first entry not used by an existing group becomes
	 * the suggestion. Each hex string is parsed as an RGB value and passed to Color(int), which
	 * builds an opaque color.
	 */
	public static final Color[] ALLOWED_COLORS = {
			new Color(Integer.parseInt("000000", 16) + 0xFF000000),
			new Color(Integer.parseInt("ff0000", 16) + 0xFF000000),
			new Color(Integer.parseInt("219b9b", 16) + 0xFF000000),
			new Color(Integer.parseInt("601aa6", 16) + 0xFF000000),
			new Color(Integer.parseInt("ffff32", 16) + 0xFF000000),
			new Color(Integer.parseInt("92c144", 16) + 0xFF000000),
			new Color(Integer.parseInt("9646bf", 16) + 0xFF000000),
			new Color(Integer.parseInt("c6229d", 16) + 0xFF000000) };

	private JTextField groupNameInput;

	private JLabel msgLabel;

	private JList groupColorInput;

	/**
	 * Reset to null on each showing and set only by doOK.
	 */
	private GroupDataObject group = null;

	public CreateGroupDialog() {
		super(Framework.getParentFrame(), Translator.tr_nc("Create new group"), true);

		initTopUI();

		// Run once here so the message label shows a prompt before anything has been typed.
		updateUI();

		// OK (1) and Cancel (8) buttons
		setButtons(9);
		// Escape maps to button 8, which onButtonPressed handles as Cancel.
		setEscapeButtonID(8);
		setResizable(false);

		Framework.getMainWindow().center(this);
	}

	private void initTopUI() {

		JPanel topPanel = new JPanel(new GridBagLayout());

		msgLabel = new JLabel();

		groupNameInput = new JTextField(24);
		groupNameInput.getDocument().addDocumentListener(this);

		JScrollPane colorScroller = new JScrollPane(getGroupColorInput());
		colorScroller.setPreferredSize(new Dimension(300, 38));

		JLabel groupName = new JLabel(Translator.tr_nc("GroupName:"));
		JLabel groupColor = new JLabel(Translator.tr_nc("GroupColor:"));

		int row = 0;

		// ++row in each constraint places the message, name, color and separator on grid rows 1 to
		// 4, with the name and color inputs in column 1 beside their labels.
		topPanel.add(msgLabel, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		topPanel.add(groupName, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		topPanel.add(groupNameInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));

		topPanel.add(groupColor, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));

		topPanel.add(colorScroller, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));

		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		topPanel.add(separator, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 0, 0, 0), 0, 0));

		getContentPane().add(topPanel, BorderLayout.NORTH);
	}

	private JList getGroupColorInput() {
		if (groupColorInput == null) {
			groupColorInput = new JList(ALLOWED_COLORS);
			groupColorInput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The renderer draws each color as a swatch icon with no text.
			groupColorInput.setCellRenderer(new DefaultListCellRenderer() {

				public Component getListCellRendererComponent(JList list, Object value,
						int index, boolean isSelected, boolean cellHasFocus) {
					// The super call still applies the selection background and focus border
					// before the text and icon are replaced.
					super.getListCellRendererComponent(list, value, index, isSelected,
							cellHasFocus);
					// keep the text as an empty string, otherwise it pushes the size
					// of list
					setText("");
					if (isSelected) {
						// 30x30 sized icon if selected
						setIcon(createColorIcon((Color) value, 30, 30));
					} else {
						// 20x20 sized, and 5 pixel insets on each side
						setIcon(createColorIcon((Color) value, 20, 20, 5));
					}
					return this;
				}
			});
			// HORIZONTAL_WRAP with a visible row count of -1 lets the swatches flow left to right
			// and wrap as the width allows.
			groupColorInput.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			groupColorInput.setVisibleRowCount(-1);
		}
		return groupColorInput;
	}
	
	@Override
	public void setVisible(boolean visible) {

		// Suggestions are computed only when the dialog is shown, not when it is hidden.
		if (visible) {
			// a new showing has no group until OK creates one
			group = null;
			int counter = 1;
			String newGroupNameSuggestion = null;

			// Counts up from 1 until a name is free; for example, with "Group 1" and "Group 2"
			// taken, the suggestion is "Group 3".
			do {
				newGroupNameSuggestion = "Group " + counter++;
			} while (checkGroupExists(newGroupNameSuggestion));

			// Setting the text fires the document listener, so updateUI runs and enables OK for
			// the free name.
			groupNameInput.setText(newGroupNameSuggestion);
			// Selecting the whole suggestion lets the first keystroke replace it.
			groupNameInput.setSelectionStart(0);
			groupNameInput.setSelectionEnd(groupNameInput.getText().length());
			
			Color colorSuggestion = null;
			List<GroupDataObject> groups = WorkspaceManager.getInstance()
					.getActiveConfiguration().getBean().getGroups();
			
			List<Color> colorsInUse = new LinkedList<Color>();
			// The loop variable shadows the group field, so the field stays null here.
			for(GroupDataObject group : groups) {
				Color color = group.getColor();
				if(color != null) {
					colorsInUse.add(color);
				}
			}
			
			// The first unused palette color wins; if all eight are in use, no new selection is
			// made and the list keeps its current one.
			for(int i=0; i<ALLOWED_COLORS.length; i++) {
				if(!colorsInUse.contains(ALLOWED_COLORS[i])) {
					colorSuggestion = ALLOWED_COLORS[i];
					break;
				}
			}
			
			if(colorSuggestion != null) {
				getGroupColorInput().setSelectedValue(colorSuggestion, true);
			}
		}
		
		super.setVisible(visible);
	}

	public GroupDataObject getGroup() {
		return group;
	}

	/**
	 * The IDs match setButtons: 1 is OK and 8 is Cancel.
	 */
	protected void onButtonPressed(int button) {

		if (button == 1) {
			// If doOK throws, the error dialog is shown and this dialog stays open so the user can
			// try again.
			try {
				doOK();
				closeDialog();
			} catch (Exception e) {
				MessageDialog.showErrorDialog(
						"Could not create the group.", this, e);
			}
		} else if (button == 8) {
			closeDialog();
		}
	}

	protected void onKeyPressed(int key) {
		// key press events not used
	}

	private void doOK() throws Exception {
		getLogger().debug("Creating group '" +
				groupNameInput.getText() + "'");
		// A new bean wraps the active configuration, and its createGroup adds the group under the
		// typed name.
		ToolsetConfigurationDataBean projectionConfiguration = new ToolsetConfigurationDataBean(
				WorkspaceManager.getInstance().getActiveConfiguration());
		group = projectionConfiguration.createGroup(
				groupNameInput.getText());
		
		// The color is applied only when a group came back and a swatch is selected; otherwise no
		// color is set here.
		if(group != null && getGroupColorInput().getSelectedValue() != null) {
			group.setColor((Color) getGroupColorInput().getSelectedValue());
		}
	}

	/**
	 * Checks if the group name already exists.
	 * 
	 * @return true if the group exists, false if not.
	 */
	private boolean checkGroupExists(String groupName) {
		// Looks up the exact name through the active configuration's bean; used both for the name
		// suggestion and for the duplicate check.
		return WorkspaceManager.getInstance().getActiveConfiguration().getBean()
				.getGroup(groupName) != null;
	}

	private void updateUI() {

		// Three outcomes: an empty name gives a red prompt, a taken name gives a red warning, and
		// only a free, non-empty name gives a black prompt with OK enabled.
		if ((groupNameInput.getText() != null) && (0 < groupNameInput.getText().length())) {
			if (!checkGroupExists(groupNameInput.getText())) {
				msgLabel.setForeground(Color.BLACK);
				msgLabel.setText(Translator.tr_nc("Enter a name for the new group"));
				setButtonEnabled(1, true);
			} else {
				msgLabel.setForeground(Color.RED);
				msgLabel.setText(Translator.tr_nc("Group name already in use"));
				setButtonEnabled(1, false);
			}
		} else {
			msgLabel.setForeground(Color.RED);
			msgLabel.setText(Translator.tr_nc("Enter a name for the new group"));
			setButtonEnabled(1, false);
		}
	}

	/**
	 * The icon reserves the insets on every side and paints the swatch inside them. For example,
	 * width 20 with insets 5 gives a 30-pixel icon, the same size as the 30x30 selected swatch
	 * with no insets, so cells keep their size when selected. A null color gives no icon.
	 */
	private static Icon createColorIcon(final Color color, final int width,
			final int height, final int insets) {
		if (color != null) {
			return new Icon() {
				public int getIconHeight() {
					return height + (2 * insets);
				}

				public int getIconWidth() {
					return width + (2 * insets);
				}

				public void paintIcon(Component c, Graphics g, int x, int y) {
					g.setColor(color);
					g.fillRect(x + insets, y + insets, width, height);
				}
			};
		}
		return null;
	}

	private static Icon createColorIcon(final Color color, final int width,
			final int height) {
		return createColorIcon(color, width, height, 0);
	}

	/**
	 * All three callbacks rerun updateUI, so every insert, removal or attribute change in the name
	 * field revalidates it.
	 */
	public void changedUpdate(DocumentEvent e) {
		if (groupNameInput.getDocument() == e.getDocument()) {
			updateUI();
		}
	}

	public void insertUpdate(DocumentEvent e) {
		if (groupNameInput.getDocument() == e.getDocument()) {
			updateUI();
		}
	}

	public void removeUpdate(DocumentEvent e) {
		if (groupNameInput.getDocument() == e.getDocument()) {
			updateUI();
		}
	}
}
