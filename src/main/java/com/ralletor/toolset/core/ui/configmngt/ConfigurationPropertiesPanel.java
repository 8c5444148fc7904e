/*
 * Form panel that shows a Configuration's name, short description, author, creation time, path and
 * description. It is filled by setConfiguration and read back through the three getters. Name,
 * creation time and path are read-only fields. Short description, author and the description text
 * area stay editable, and those are the only values the getters return, so callers can write back
 * just those three.
 */
package com.ralletor.toolset.core.ui.configmngt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.util.lang.TimeUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ConfigurationPropertiesPanel extends JPanel
{
	private static final long serialVersionUID = 9132873306907511350L;

	/**
	 * Read-only display of the configuration name; no getter reads it back.
	 */
	private JTextField configNameOutput;
	private JTextField visualNameOutput;
	private JTextField authorInput;
	private JTextField createdOnOutput;
	/**
	 * Despite its name, this field is made non-editable in initUI.
	 */
	private JTextField pathInput;
	private JTextArea  commentsInput;

	public ConfigurationPropertiesPanel()
	{
		initUI();
	}

	/**
	 * Lays the form out with GridBagLayout: each label goes right-aligned in column 0 and its
	 * field left-aligned in column 1, one pair per row. The description scroll pane spans both
	 * columns on the last row.
	 */
	private void initUI()
	{
		setLayout(new GridBagLayout());

		JLabel configName = new JLabel("Configuration Name");
		JLabel visualName = new JLabel("Short Description");
		JLabel author = new JLabel(Translator.tr_nc("Author"));
		JLabel creation = new JLabel(Translator.tr_nc("Created on"));
		JLabel path = new JLabel(Translator.tr_nc("Path"));

		// The wider 450 px size is used only for the path field, so long paths have more room.
		Dimension outputDimension = new Dimension(250, 25);
		Dimension outputDimension2 = new Dimension(450, 25);


		configNameOutput = new JTextField();
		configNameOutput.setEditable(false);
		configNameOutput.setPreferredSize(outputDimension);

		visualNameOutput = new JTextField();
		visualNameOutput.setPreferredSize(outputDimension);

		authorInput = new JTextField();
		authorInput.setPreferredSize(outputDimension);

		createdOnOutput = new JTextField();
		createdOnOutput.setEditable(false);
		createdOnOutput.setPreferredSize(outputDimension);

		pathInput = new JTextField();
		pathInput.setEditable(false);
		pathInput.setPreferredSize(outputDimension2);

		commentsInput = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(commentsInput);
		scrollPane.setBorder( new TitledBorder(Translator.tr_nc("Description")) );
		Dimension scrollDimension = new Dimension(150, 200);
		scrollPane.setPreferredSize(scrollDimension);
		
		// row is incremented before each use, so the first pair lands in grid row 1 and the
		// description pane in row 6.
		int        row = 0;

		row++;
		add(configName, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		add(configNameOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

		row++;
		add(visualName, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		add(visualNameOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

		row++;
		add(author, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		add(authorInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

		row++;
		add(creation, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		add(createdOnOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

		row++;
		add(path, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		add(pathInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

		// comments
		row++;
		// This is the only component with nonzero weights (1, 1) and HORIZONTAL fill, so it takes
		// up extra width when the panel grows.
		add(scrollPane, new GridBagConstraints(0, row, 2, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Returns whatever the user has typed, not the value loaded from the configuration; the
	 * dialog's ok reads it at that moment.
	 */
	public String getAuthor() {
		return authorInput.getText();
	}
	
	public String getComments() {
		return commentsInput.getText();
	}

	public String getVisualName() {
		return visualNameOutput.getText();
	}

	/**
	 * Overwrites every field from the configuration, so it can be called again to reload edits
	 * that were not saved.
	 */
	public void setConfiguration(Configuration configuration)
	{
		configNameOutput.setText(configuration.getName());
		visualNameOutput.setText(configuration.getVisualName());
		authorInput.setText(configuration.getAuthor());
		pathInput.setText(configuration.getPath());
		// Resetting the caret to 0 after setText makes a long path show its beginning instead of
		// scrolling to the end.
		pathInput.setCaretPosition(0);
		commentsInput.setText(configuration.getDescription());
		commentsInput.setCaretPosition(0);

		// A missing creation timestamp shows the literal text "unknown" rather than an empty
		// field.
		if (configuration.getCreationTimestampAsDate() != null)
		{
		  createdOnOutput.setText(TimeUtilities.getTimestampFormatted(true, configuration.getCreationTimestampAsDate(), null));
		}
		else // No creation timestamp available
		{
		  createdOnOutput.setText("unknown");
		}
	}
}
