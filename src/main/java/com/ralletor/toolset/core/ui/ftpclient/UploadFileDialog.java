/*
 * A modal dialog that lets the user pick local files or folders and then uploads them, on a
 * background thread, through the given FTP connector to a fixed remote path. Its content is a
 * CardLayout with a confirmation card and a progress card, and each card comes with its own button
 * set. Pressing button 1 calls launchUpload, which checks the selection, works out the one local
 * parent directory, and starts a thread that shows the progress card and drives an FTPUploader.
 * The dialog is itself the uploader's FileTransferListener, and every callback passes its UI
 * update to the Swing event thread with invokeLater.
 */
package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.comm.ftp.FTPUploader;
import com.ralletor.afw.comm.ftp.FileTransferListener;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Dialog used for uploading files to an FTP server.
 * <p>
 * The dialog actually launches the transfer operation itself. You can ask the
 * dialog after it has been closed if it was cancelled or not.
 *
 */
public class UploadFileDialog extends CustomizableButtonDialog implements FileTransferListener
{
	private static final long serialVersionUID = -4270100481326934644L;

	/**
	 * Shared by all instances and created by the first constructor call, so later dialogs reuse
	 * its settings and the directory last browsed.
	 */
	private static JFileChooser fchooser = null;
	/**
	 * Taken once, when the class loads, from a fresh JLabel, so the progress label can go back to
	 * its normal colour after an error has turned it red.
	 */
	private static Color DEFAULT_LBL_COLOR = (new JLabel()).getForeground();
	private static Color DEFAULT_ERR_COLOR = Color.RED;

	/**
	 * Set only by the browse button after the chooser is approved; it stays null until then, and
	 * launchUpload rejects that.
	 */
	private File[] selectedFiles;
	private String remotePath;

	private FTPClientConnector ftpConnector;
	private boolean cancelled;

	private JPanel mainPanel;
	private CardLayout cardLayout;

	private JComponent confirmPanel;
	private JButton btBrowse = new JButton("..."); //$NON-NLS-1$
	private JTextArea taFilesToUpload = new JTextArea();

	/**
	 * Holds the progress bar and the label that are shown while the upload runs.
	 */
	private JComponent downloadProgressPanel;
	private JProgressBar downloadProgress;
	private JLabel lblProgress;
	/**
	 * Both check boxes are read on the upload thread, not on the event thread.
	 */
	private JCheckBox cbRecurse;
	private JCheckBox cbCloseWhenDone;

	/**
	 * Constructor. Upload is not launched, it only occurs when OK is pressed.
	 * @param parent Parent dialog
	 * @param remotePath The target path where selected files will be uploaded
	 * @param connector The connector used for the ftp upload
	 */
	public UploadFileDialog(Dialog parent, String remotePath, FTPClientConnector connector)
	{
		super(parent);
		setModal(true);

		ftpConnector = connector;
		this.remotePath = remotePath;

		initUI();
		packTo(new Dimension(600, 150));
		Framework.getMainWindow().center(this);

		// The chooser is set up only once; the settings below are not applied again for later
		// dialogs.
		if (fchooser == null)
		{
			fchooser = new JFileChooser();
			fchooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			String path = System.getProperty("user.dir"); //$NON-NLS-1$
			fchooser.setCurrentDirectory(new File(path));
			// Multi-selection lets getSelectedFiles return several files and folders in one pick.
			fchooser.setMultiSelectionEnabled(true);
		}
	}

	private void initUI()
	{
		setTitle(Translator.tr_nc("Upload files")); //$NON-NLS-1$

		mainPanel = new JPanel();
		cardLayout = new CardLayout();
		mainPanel.setLayout(cardLayout);

		// ---------- confirmation panel
		confirmPanel = Box.createVerticalBox();

		confirmPanel.add(Box.createVerticalStrut(10));

		Box bar = Box.createHorizontalBox();
		bar.add(Box.createHorizontalStrut(10));
		bar.add(new JLabel(Translator.tr_nc("Select the folder or files to upload"))); //$NON-NLS-1$
		bar.add(Box.createHorizontalStrut(10));
		bar.add(btBrowse);
		bar.add(Box.createHorizontalStrut(10));
		bar.add(Box.createHorizontalGlue());
		confirmPanel.add(bar);

		confirmPanel.add(Box.createVerticalStrut(10));

		taFilesToUpload = new JTextArea();
		taFilesToUpload.setColumns(40);
		taFilesToUpload.setRows(10);
		taFilesToUpload.setEditable(false);
		JScrollPane sp = new JScrollPane(taFilesToUpload);
		sp.setBorder(new TitledBorder(Translator.tr_nc("Files selected for upload"))); //$NON-NLS-1$
		confirmPanel.add(sp);
		confirmPanel.add(Box.createVerticalStrut(10));

		cbRecurse = new JCheckBox(Translator.tr_nc("Recurse into folders")); //$NON-NLS-1$
		confirmPanel.add(cbRecurse);

		cbCloseWhenDone = new JCheckBox(Translator.tr_nc("Close this dialog when upload is completed")); //$NON-NLS-1$
		confirmPanel.add(cbCloseWhenDone);

		confirmPanel.add(Box.createVerticalGlue());

		confirmPanel.add(Box.createVerticalStrut(10));
		confirmPanel.add(new JSeparator());
		confirmPanel.add(Box.createVerticalStrut(10));

		// The card names "confirm" and "progress" must match the strings passed to
		// cardLayout.show.
		mainPanel.add(confirmPanel, "confirm"); //$NON-NLS-1$

		btBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int result = fchooser.showOpenDialog(UploadFileDialog.this);

				if (result == JFileChooser.APPROVE_OPTION)
				{
					// Each approved pick replaces the earlier selection, and the text area is
					// rewritten with one absolute path per line.
					selectedFiles = fchooser.getSelectedFiles();

					StringBuilder sb = new StringBuilder();
					for (File f : selectedFiles)
					{
						sb.append(f.getAbsolutePath() + "\n"); //$NON-NLS-1$
					}

					taFilesToUpload.setText(sb.toString());
				}
			}
		});

		// ---------- uploading progress panel
		downloadProgressPanel = Box.createVerticalBox();

		downloadProgressPanel.add(Box.createVerticalStrut(10));
		downloadProgress = new JProgressBar();
		downloadProgressPanel.add(downloadProgress);
		downloadProgressPanel.add(Box.createVerticalStrut(10));
		lblProgress = new JLabel();
		downloadProgressPanel.add(lblProgress);

		downloadProgressPanel.add(Box.createVerticalGlue());

		downloadProgressPanel.add(Box.createVerticalStrut(10));
		downloadProgressPanel.add(new JSeparator());
		downloadProgressPanel.add(Box.createVerticalStrut(10));

		mainPanel.add(downloadProgressPanel, "progress"); //$NON-NLS-1$

		getContentPane().add(mainPanel, BorderLayout.NORTH);

		showConfirmPanel();
	}

	private void showConfirmPanel()
	{
		cardLayout.show(mainPanel, "confirm"); //$NON-NLS-1$
		repaint();

		// On this card button 1 is the default and 8 is the escape button, and onButtonPressed
		// handles these two ids.
		setButtons(9);
		setDefaultButtonID(1);
		setEscapeButtonID(8);
	}

	private void showProgressPanel()
	{
		cardLayout.show(mainPanel, "progress"); //$NON-NLS-1$
		repaint();

		// The progress card offers only button 16; pressing it reaches the else branch of
		// onButtonPressed, which closes without setting cancelled.
		setButtons(16);
		setDefaultButtonID(16);
	}

	/**
	 * Returns if the dialog was cancelled.
	 * @return The dialog cancelled state
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Throws an Exception with a readable message when nothing is selected or the parents differ;
	 * onButtonPressed shows that message in an error dialog.
	 */
	private void launchUpload() throws Exception
	{
		if (selectedFiles == null || selectedFiles.length == 0)
		{
			throw new Exception(Translator.tr_nc("No files selected for upload")); //$NON-NLS-1$
		}
		else
		{
			lblProgress.setForeground(DEFAULT_LBL_COLOR);
			lblProgress.setText(Translator.tr_nc("Preparing upload ...")); //$NON-NLS-1$

			// we collect the filenames and their base path
			List<String> filenames = new ArrayList<String>();
			String localPath = null;
			for (File f : selectedFiles)
			{
				// Every file must share the first file's parent, because the uploader gets one
				// local base path plus bare names; for example, /home/a/x.txt and /home/a/dir give
				// localPath /home/a and names [x.txt, dir], while adding /tmp/y throws.
				String path = f.getParentFile().getAbsolutePath();

				if (localPath == null)
				{
					localPath = path;
				}
				else if (!localPath.equals(path))
				{
					// ensure both files have the same parent
					throw new Exception("Files must have the same parent directory!"); //$NON-NLS-1$
				}

				filenames.add(f.getName());
			}

			// Final copies so the anonymous thread below can capture them.
			final String uploadToPath = remotePath;
			final String uploadFromPath = localPath;
			final List<String> filesToUpload = filenames;

			// run the upload in a background thread
			Thread uploadThread = new Thread("UploadFileDialog_Thread") //$NON-NLS-1$
			{
				public void run()
				{
					// Swing components may only be changed on the event thread, so the card switch
					// is queued and may appear after the transfer has begun.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							showProgressPanel();
						}
					});

					try
					{
						FTPUploader uploader = new FTPUploader(ftpConnector);

						uploader.setRemoteBasepath(uploadToPath);
						uploader.setLocalBasepath(uploadFromPath);
						uploader.setRecurseEnabled(cbRecurse.isSelected());
						// Existing remote files are always overwritten.
						uploader.setOverwriteEnabled(true);
						uploader.setListener(UploadFileDialog.this);

						// Blocks this thread until every file has been handled; progress arrives
						// through the FileTransferListener callbacks below.
						uploader.upload(filesToUpload);

						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								lblProgress.setForeground(DEFAULT_LBL_COLOR);
								lblProgress.setText(Translator.tr_nc("All files uploaded. Upload is complete.")); //$NON-NLS-1$
							}
						});
					}
					catch (final Exception e)
					{
						// A failure updates the label and also opens an error dialog that carries
						// the exception.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								lblProgress.setText(Translator.tr_nc("Upload failed: %P%", e.getMessage())); //$NON-NLS-1$
								MessageDialog.showErrorDialog(Translator.tr_nc("Upload failed"), UploadFileDialog.this, e);
							}
						});
					}

					// Checked after success and after failure alike, so a ticked box closes the
					// dialog in both cases.
					if (cbCloseWhenDone.isSelected())
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								closeDialog();
							}
						});
					}
				}
			};

			uploadThread.start();
		}
	}

	@Override
	protected void onButtonPressed(int button)
	{
		if (button == 1)
		{
			try
			{
				// On success the dialog stays open; the upload thread switches to the progress
				// card itself.
				launchUpload();
			}
			catch (Exception e)
			{
				// Null is passed as the exception, so only the message is shown.
				MessageDialog.showErrorDialog(e.getMessage(), this, null);
			}

		}
		else if (button == 8)
		{
			cancelled = true;
			closeDialog();
		}
		else
		{
			// Any other id, including 16 from the progress card, closes the dialog without marking
			// it cancelled.
			closeDialog();
		}

	}

	@Override
	protected void onKeyPressed(int key)
	{
	}

	// ---------------------------------------------------------------------------------------------------------------
	// FileTransferListener
	// ---------------------------------------------------------------------------------------------------------------

	@Override
	public void fileTransferDone(final String remoteFilename, final Exception e)
	{
		// The callbacks come from the upload thread, so each UI change is queued on the event
		// thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The bar is filled to its maximum whether the file succeeded or failed; only the
				// label text and colour tell the two apart.
				downloadProgress.setValue(downloadProgress.getMaximum());
				if (e != null)
				{
					lblProgress.setForeground(DEFAULT_ERR_COLOR);
					lblProgress.setText(Translator.tr_nc("Upload of %P% failed: %P%", remoteFilename, e.getMessage())); //$NON-NLS-1$
				}
				else
				{
					lblProgress.setForeground(DEFAULT_LBL_COLOR);
					lblProgress.setText(Translator.tr_nc("Uploading %P% ... done", remoteFilename)); //$NON-NLS-1$
				}
			}
		});

	}

	@Override
	public void fileTransferProgress(String remoteFilename, final long currentFilePos, final long fileLength)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Converts the byte position into a percentage with long arithmetic; 512 of 2048
				// bytes gives 512*100/2048 = 25.
				int pct = (int) (currentFilePos * 100 / fileLength);
				downloadProgress.setValue(pct);
			}
		});
	}

	@Override
	public void fileTransferStarted(final String remoteFilename, long fileLength)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Each file resets the bar to a 0 to 100 scale, so the bar shows progress per
				// file, not for the whole upload.
				downloadProgress.setMinimum(0);
				downloadProgress.setValue(0);
				downloadProgress.setMaximum(100);
				lblProgress.setForeground(DEFAULT_LBL_COLOR);
				lblProgress.setText(Translator.tr_nc("Uploading %P% ...", remoteFilename)); //$NON-NLS-1$
			}
		});
	}
}
