/*
 * Shows a FileBrowsePanel inside a button dialog. Each constructor builds the content, then calls
 * packTo with 300 by 400 and centers the dialog on the main window. Any button press closes the
 * dialog, and key presses do nothing.
 */
package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.util.CustomizableButtonDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * Customized dialog for browsing files.
 * 
 */
public class FileBrowseDialog extends CustomizableButtonDialog {
	private static final long serialVersionUID = -1845440725542062832L;

	private FileBrowsePanel fileBrowsePanel;

	public FileBrowseDialog() {
		super();
		initUI();
		// initUI runs before packTo, so the panel is already in the content pane when the size is
		// set.
		packTo(new Dimension(300,400));
		Framework.getMainWindow().center(this);
	}

	public FileBrowseDialog(Dialog d) {
		super(d);
		initUI();
		packTo(new Dimension(300,400));
		Framework.getMainWindow().center(this);
	}

	public FileBrowseDialog(Frame f) {
		super(f);
		initUI();
		packTo(new Dimension(300,400));
		Framework.getMainWindow().center(this);
	}

	private void initUI() {
		fileBrowsePanel = new FileBrowsePanel();		
		getContentPane().add(fileBrowsePanel,BorderLayout.CENTER);		
		setButtons(9);
		setDefaultButtonID(1);
		setEscapeButtonID(8);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
	 */
	protected void onButtonPressed(int button) {
		// The button id is ignored, so every button closes the dialog.
		closeDialog();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
	 */
	protected void onKeyPressed(int key) {
	}
}
