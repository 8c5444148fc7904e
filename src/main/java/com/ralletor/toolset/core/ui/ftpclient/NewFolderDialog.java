package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Dialog for entering a name for a new folder. The dialog actually directly
 * creates the new folder on the server.
 *
 */
public class NewFolderDialog extends CustomizableButtonDialog
{
	private static final long serialVersionUID = 2408181931962495585L;

	private FTPClientConnector ftpConnector;
	private boolean cancelled;
	private JTextField tfFolder;
	private String basepath;
	private String newFolderPath;

	/**
	 * Constructor.
	 * @param parent The parent dialog
	 * @param connector The connector used for the FTP transfers.
	 * @param basepath The basepath in which we want to add the new folder.
	 */
	public NewFolderDialog(Dialog parent, FTPClientConnector connector, String basepath)
	{
		super(parent, Translator.tr_nc("Create new folder")); //$NON-NLS-1$
		// The dialog is modal, so a caller showing it blocks until it closes. The caller can then
		// read isCancelled and getNewFolderPath.
		setModal(true);

		this.ftpConnector = connector;
		this.basepath = basepath;

		initUI();

		packTo(new Dimension(400, 100));
		Framework.getMainWindow().center(this);
	}

	private void initUI()
	{
		Box mainPanel = Box.createVerticalBox();

		mainPanel.add(Box.createVerticalStrut(10));

		Box bar = Box.createHorizontalBox();
		bar.add(Box.createHorizontalStrut(10));
		bar.add(new JLabel(Translator.tr_nc("Name of the new folder:"))); //$NON-NLS-1$
		bar.add(Box.createHorizontalStrut(10));

		tfFolder = new JTextField();
		bar.add(tfFolder);

		bar.add(Box.createHorizontalStrut(10));
		bar.add(Box.createHorizontalGlue());

		mainPanel.add(bar);

		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(new JSeparator());
		mainPanel.add(Box.createVerticalStrut(10));

		getContentPane().add(mainPanel, BorderLayout.NORTH);

		setButtons(9);
		// The default and escape IDs match the IDs that onButtonPressed handles.
		setDefaultButtonID(1);
		setEscapeButtonID(8);
	}

	/**
	 * Returns if the user cancelled the dialog.
	 * @return The dialog cancelled state
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Returns the path of the new created folder.
	 * @return The new folder path
	 */
	public String getNewFolderPath()
	{
		return newFolderPath;
	}

	private void doCreateFolder() throws IllegalArgumentException, ConnectionException, IOException
	{
		String foldername = tfFolder.getText();
		// Only blank or whitespace-only names are rejected. The name is used untrimmed and
		// unchecked, so a name containing "/" yields a nested path.
		if (foldername == null || foldername.trim().length() == 0)
			throw new IllegalArgumentException(Translator.tr_nc("Please enter a name for the new folder")); //$NON-NLS-1$

		// Example: basepath "/data" and name "logs" give "/data/logs". A basepath ending in "/"
		// gives "/data//logs".
		String path = basepath + "/" + foldername; //$NON-NLS-1$
		ftpConnector.mkdir(path);

		// This is set only after mkdir returns, so a failed attempt leaves the previous value.
		newFolderPath = path;
	}

	@Override
	protected void onButtonPressed(int button)
	{
		if (button == 1)
		{
			try
			{
				doCreateFolder();
				// closeDialog runs only if the folder was created. On any error the dialog stays
				// open for another attempt.
				closeDialog();
			}
			catch (ConnectionException e)
			{
				MessageDialog.showErrorDialog(Translator.tr_nc("There is a problem with the connection"), this, e); //$NON-NLS-1$
			}
			catch (IOException e)
			{
				MessageDialog.showErrorDialog(Translator
						.tr_nc("There is a problem with the communication with the device"), this, e); //$NON-NLS-1$
			}
			catch (IllegalArgumentException e)
			{
				MessageDialog.showErrorDialog(e.getMessage(), this, null);
			}
		}
		else if (button == 8)
		{
			cancelled = true;
			closeDialog();
		}

	}

	@Override
	protected void onKeyPressed(int key)
	{
		// nothing to do
	}
}
