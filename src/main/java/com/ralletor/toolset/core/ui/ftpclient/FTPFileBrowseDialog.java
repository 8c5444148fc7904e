package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.comm.ftp.FTPRemoteFile;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.GPProgressDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Customized dialog for browsing FTP server files.
 * 
 */
public abstract class FTPFileBrowseDialog extends CustomizableButtonDialog implements FileBrowsePanelListener {
	/** panel containing the file list */
	protected FileBrowsePanel fileListPanel;
	/** model for the file list */
	protected FTPFileTableModel fileListTableModel;
	/** information label on the dialog */
	protected JLabel lblStatus;
	
	/** path currently shown in the file list */
	private String currentPath; 
	
	/**
	 * Navigation history. The bottom entry is the root set by setCurrentPath, and the top entry is
	 * the folder on display. Each refresh with stack=true pushes the folder it loaded.
	 * isOnStartPath and moveUpOneFolder rely on this layout.
	 */
	private Stack<String> folders = new Stack<String>();
		
	public FTPFileBrowseDialog() {
		super();
		initUI();
	}

	public FTPFileBrowseDialog(Dialog parent) {
		super(parent);
		initUI();
	}

	public FTPFileBrowseDialog(Frame parent) {
		super(parent);
		initUI();
	}

	/**
	 * This runs from the superclass-level constructors, so the createFileListPanel and
	 * updateButtonStatus overrides run before subclass field initializers. If createFileListPanel
	 * returns null, only the status label is added.
	 */
	private void initUI() {	
		JPanel mainPanel = new JPanel(new BorderLayout());
		
		fileListPanel = createFileListPanel();
		if (fileListPanel!=null) {
			fileListPanel.addListener(this);
			mainPanel.add(fileListPanel,BorderLayout.CENTER);
		}
	
		Box b = Box.createVerticalBox();
		lblStatus = new JLabel();
		lblStatus.setFont(lblStatus.getFont().deriveFont(12f));
		b.add(lblStatus);
		mainPanel.add(b,BorderLayout.SOUTH);
	
		getContentPane().add(mainPanel,BorderLayout.CENTER);
	
		setButtons(16);
		setDefaultButtonID(16);
		setEscapeButtonID(16);
		
		updateButtonStatus();
	}
	
	/**
	 * @return currently active FTP path
	 */
	public String getCurrentPath() {
		return currentPath;
	}

	/**
 	 * Assigns the current FTP path. The provided path becomes the root for the file browse dialog.
 	 * @param currentPath current FTP path.
	 */
	public void setCurrentPath(String currentPath) {
		// Discards the history so the given path is the only entry. moveUpOneFolder then cannot
		// climb above it. The list is not reloaded here.
		this.currentPath = currentPath;
		folders.clear();
		folders.add(currentPath);		
	}
	
	/**
	 * Clears the status texts.
	 */
	protected void resetStatusBar() {
		// A single space is used instead of empty text, so the label keeps its line height while
		// idle.
		lblStatus.setText(" ");
		lblStatus.setIcon(null);
	}
	
	/**
	 * Sets status text to the status bar.
	 * @param text
	 */
	protected void setStatusBarText(String text) {
		lblStatus.setText(text);
		repaint();
	}
	
	
	/**
	 * Displays an icon in the status bar.
	 * @param icon
	 */
	protected void setStatusBarIcon(Icon icon) {
		lblStatus.setIcon(icon);
		repaint();
	}
	
	
	/**
	 * Refreshes the file list dialog.
	 * @param threaded if <code>true</code>, shows a progress indicators and performs the refresh in a separate thread.
	 */
	public void refreshFileList(boolean threaded) {
		refreshList(currentPath, false, threaded);
	}
		
	/**
	 * Refreshes the file list dialog.
	 * @param path path to the folder to browse
	 * @param stack if <code>true</code>, pushes the path to the file browser stack.
	 * @param threaded if <code>true</code>, shows a progress indicators and performs the refresh in a separate thread.
	 */
	public synchronized void refreshList(final String path, final boolean stack, boolean threaded) {
		// The load runs on a new thread, and every label and dialog update is posted to the event
		// thread. The finally block clears the status bar even after a failure.
		if (threaded) {
			new Thread() {
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							resetStatusBar();
							setStatusBarText(Translator.tr_nc("Loading file list ..."));
							setStatusBarIcon(ImageLoader.getImageIcon("/images/general/progress/progress_anim.gif"));
							
						}
					});
					try {
						loadFileList(path, stack, true);
					}
					catch (final Exception ex) {
						getLogger().error("Failed to refresh file list.", ex);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								MessageDialog.showErrorDialog(
										Translator.tr_nc("Failed to load file list"), ex);
							}
						});
					}
					finally {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								resetStatusBar();
							}
						});
					}
				}
			}.start();
		}
		else {
			try {
				// The load runs on the caller's thread. The table update runs inline on the event
				// thread and is posted through invokeLater from any other thread.
				loadFileList(path, stack, !SwingUtilities.isEventDispatchThread());
			}
			catch (final Exception ex) {
				getLogger().error("Failed to refresh file list.", ex);
				Runnable r = new Runnable() {
					public void run() {
						MessageDialog.showErrorDialog(
								Translator.tr_nc("Failed to load file list"), ex);
					}
				};
				if (SwingUtilities.isEventDispatchThread()) {
					r.run();
				}
				else {
					SwingUtilities.invokeLater(r);
				}
			}
		}
	}
	
	/**
	 * Queries the file list from the FTP and updates the file list table.
	 * @param path absolute FTP path to the directory to browse/query.
	 * @param stack if <code>true</code>, pushes the path to the file browser stack.
	 * @param threaded if <code>true</code>, executes UI table update on UI thread.
	 * @throws ConnectionException
	 * @throws IOException
	 */
	private synchronized void loadFileList(String path, boolean stack, boolean threaded) throws ConnectionException, IOException {
		// The table is emptied before the connection checks, so a failed load shows an empty list
		// rather than the previous folder.
		List<FTPRemoteFile> files = new ArrayList<FTPRemoteFile>();
		Runnable clear = new Runnable() {
			public void run() {
				fileListTableModel.setFTPFiles(new ArrayList<FTPRemoteFile>());
			}
		};
		if (threaded) {
			SwingUtilities.invokeLater(clear);
		}
		else {
			clear.run();
		}
		 
		FTPClientConnector ftpConnection = getFTPConnector();
		if (ftpConnection==null) {
			throw new ConnectionException("Cannot get connection.");
		}
		if (!ftpConnection.checkConnection(true)) {
			throw new ConnectionException(Translator.tr_nc("Connection is lost and cannot be restored."));
		}
		 
		// If cwd or ls throws, the method exits before the history and currentPath change, so both
		// still describe the previous folder.
		ftpConnection.cwd(path);
		files = ftpConnection.ls(path);
		// A null listing leaves the table empty and the history and currentPath unchanged.
		if (files==null) {
			return;
		}
		
		final List<FTPRemoteFile> newFileList = files;
		Runnable r = new Runnable() {
			public void run() {
				fileListTableModel.setFTPFiles(newFileList);
				updateButtonStatus();
				repaint();
			}			
		};
		if (threaded) {
			SwingUtilities.invokeLater(r);
		}
		else {
			r.run();
		}
		// With threaded=true, the history and currentPath change here, possibly before the posted
		// table update has run.
		if (stack) {
			folders.push(path);
		}
		currentPath = path;
		getLogger().info("File list table loaded with " + files.size() + " files from path [" + currentPath + "]");			 
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
	 */
	protected void onButtonPressed(int button) {
		closeDialog();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
	 */
	protected void onKeyPressed(int key) {
		closeDialog();
	}
	
	/**
	 * @param rowIndex index of the table row
	 * @return {@link FTPRemoteFile} on the target row, or <code>null</code>
	 */
	protected FTPRemoteFile getFileOnRow(int rowIndex) {
		return fileListTableModel.getFileOnRow(rowIndex);
	}
	
	/**
	 * Returns the full path of the file on the given row.
	 * @param rowIndex index of the table row
	 * @return full path of the file (works for folders as well), or <code>null</code>
	 */
	protected String getFilenameOnRow(int rowIndex) {
		FTPRemoteFile f = getFileOnRow(rowIndex);
		if (f!=null) {
			 // Joins with '/'. For example, currentPath "/data" and name "log.txt" give
			 // "/data/log.txt".
			 String path = currentPath + '/' + f.getName();
			 return path;
		}
		return null;
	}
	
	/**
	 * Moves to the parent folder if it's not the path we started on.
	 */
	protected boolean moveUpOneFolder() throws ConnectionException, IOException {
		// Pops the current folder and reloads the parent, which stays on the stack. For example,
		// [/r, /r/a, /r/a/b] becomes [/r, /r/a]. If that load fails, the parent is still kept.
		if (!isOnStartPath()) {
			folders.pop();
			String previous = folders.peek();
			refreshList(previous, false, true);
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return true if the start folder is being displayed
	 */
	protected boolean isOnStartPath() {
		// True only when the root is the sole entry. Before setCurrentPath the stack is empty and
		// this returns false.
		return folders.size()==1;
	}
	
	/**
	 * Downloads selected files. If nothing is selected, this is a no-op.
	 * @throws ConnectionException 
	 */
	protected void downloadSelectedFiles() throws ConnectionException {
		FTPClientConnector ftpConnection = getFTPConnector(); 
		if (ftpConnection==null) {
			throw new ConnectionException("Cannot get connection.");
		}
		if (!ftpConnection.checkConnection(true)) {
			throw new ConnectionException(Translator.tr_nc("Connection is lost and cannot be restored."));
		}
				
		List<String> filesToDownload = new ArrayList<String>();
		// Only names are collected. The download dialog resolves them against currentPath.
		int[] selRows = fileListPanel.getSelectedRows();
		for (int i : selRows) {
			FTPRemoteFile f = getFileOnRow(i);
			filesToDownload.add(f.getName());
		}
		if (filesToDownload.size()>0) {
			DownloadFileDialog dlg = new DownloadFileDialog(this, ftpConnection, filesToDownload, currentPath); 
			dlg.setVisible(true);
		}
	}
	
	/**
	 * Deletes currently selected files. If nothing is selected, this is a no-operation.
	 * @throws ConnectionException 
	 */
	protected void deleteSelectedFiles() throws ConnectionException {
		FTPClientConnector ftpConnection = getFTPConnector(); 
		if (ftpConnection==null) {
			throw new ConnectionException("Cannot get connection.");
		}
		if (!ftpConnection.checkConnection(true)) {
			throw new ConnectionException(Translator.tr_nc("Connection is lost and cannot be restored."));
		}
		
		List<String> selectedFiles = new ArrayList<String>();
		int[] selRows = fileListPanel.getSelectedRows();
		for (int i : selRows) {
			FTPRemoteFile f = getFileOnRow(i);			
			selectedFiles.add(f.getName());
		}
		
		// verify selection
		if (selectedFiles.size()==1) {
			MessageDialog d = MessageDialog.createConfirmDialog(
					Translator.tr_nc("OK to delete %P%?", selectedFiles.get(0)), this);
			d.setVisible(true);
			if (d.getButtonPressed()==4) {
				return;
			}
		}
		else if (selectedFiles.size()>1) {
			MessageDialog d = MessageDialog.createConfirmDialog(
					Translator.tr_nc("OK to delete selected files?"), this);
			d.setVisible(true);
			if (d.getButtonPressed()==4) {
				return;
			}
		}
		else {
			// selection was empty
			return;
		}
		
		// A final copy lets the anonymous worker thread read the selection.
		final List<String> filesToDelete = new ArrayList<String>(selectedFiles);

		// deletion ordered, show progress dialog during processing
		Thread t = new Thread() {
			public void run() {
				final GPProgressDialog dlg = new GPProgressDialog(FTPFileBrowseDialog.this, 
						Translator.tr_nc("Deletion progress"), true, false);
				dlg.setMaximum(filesToDelete.size());
				dlg.setProgress(0);
				UIUtils.center(dlg, FTPFileBrowseDialog.this);
				dlg.setUpdateInterval(50);
				Thread progressThread = new Thread(dlg);
				progressThread.start();
				
				FTPClientConnector ftpConnection = getFTPConnector(); 
				if (ftpConnection==null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							MessageDialog.showErrorDialog(
									Translator.tr_nc("Delete failed: cannot get connection"), 
									FTPFileBrowseDialog.this, null);
						}
					});
					dlg.progressFinished();
					return;
				}
				
				int cnt=0;
				for (String f : filesToDelete) {					
					try {
						// The path is resolved against the current path at deletion time, not at
						// selection time.
						String fullPath = getCurrentPath()+"/"+f;
						if (ftpConnection.isDirectory(fullPath)) {
							// A false result from rmdir or delete becomes an Exception, which is
							// reported by the generic handler below.
							if (!ftpConnection.rmdir(fullPath,true)) {								
								throw new Exception(Translator.tr_nc("Deletion of folder %P% failed", f));
							}
						}
						else {
							if (!ftpConnection.delete(fullPath)) {
								throw new Exception(Translator.tr_nc("Deletion of file %P% failed", f));
							}
						}
					}
					catch (final ConnectionException e) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {						
								MessageDialog.showErrorDialog(
										Translator.tr_nc("Delete failed: connection problem"), 
										FTPFileBrowseDialog.this, e);
							}
						});
					}
					catch (final IOException e) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {						
								MessageDialog.showErrorDialog(
										Translator.tr_nc("Delete failed: communication problem"), 
										FTPFileBrowseDialog.this, e);
							}
						});
					}
					catch (final Exception e) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {						
								MessageDialog.showErrorDialog(
										Translator.tr_nc("Delete failed"), FTPFileBrowseDialog.this, e);
							}
						});
					}
					cnt++;
					dlg.setProgress(cnt);
				}
				try {
					// The finished dialog stays up for 1500 ms. An interruption only ends the wait
					// early.
					Thread.sleep(1500);
				}
				catch (Exception e) {			
				}
				dlg.progressFinished();	
				
				// refresh the file listing
				refreshFileList(true);
			}						
		};
		t.start();			
	}
	
	
	
	/**
	 * Creates a new dialog for selecting files and uploads those on the current FTP path.
	 * 
	 * @throws ConnectionException when connection to FTP server cannot be established.
	 */
	protected void uploadFiles() throws ConnectionException {
		FTPClientConnector ftpConnection = getFTPConnector();
		if (ftpConnection==null) {
			throw new ConnectionException("Cannot get connection.");
		}		
		if (!ftpConnection.checkConnection(true)) {
			throw new ConnectionException(Translator.tr_nc("Connection is lost and cannot be restored."));
		}
		UploadFileDialog dlg = new UploadFileDialog(this, getCurrentPath(), ftpConnection);
		dlg.setVisible(true);
		if (!dlg.isCancelled()) {
			// Reloads on the caller's thread, and only when the upload dialog was not cancelled.
			refreshFileList(false);
		}
	}
	
	/**
	 * Creates a new dialog for creating a new folder on current FTP path.
	 * @return path to the newly created folder, or <code>null</code> if no new folder was created
	 * @throws ConnectionException 
	 */
	protected String createNewFolder() throws ConnectionException {
		FTPClientConnector ftpConnection = getFTPConnector(); 
		if (ftpConnection==null) {
			throw new ConnectionException("Cannot get connection.");
		}
		if (!ftpConnection.checkConnection(true)) {
			throw new ConnectionException(Translator.tr_nc("Connection is lost and cannot be restored."));
		}
		
		NewFolderDialog dlg = new NewFolderDialog(this, ftpConnection,  getCurrentPath());
		dlg.setVisible(true);
		if (!dlg.isCancelled()) {
			refreshFileList(false);
			return dlg.getNewFolderPath();
		}	
		return null;
	}
	
	// .....................................
	// from FileBrowsePanelListener
	
	 public void addressChanged(String address) {
		 // A typed address becomes the new root, which discards the navigation history.
		 setCurrentPath(address);
		 refreshFileList(true);
	 }
	 
	 public void locationChanged(Object location) {
	 }
	
	 /**
	  * Folders are entered with stack=true so moveUpOneFolder can return. Files open the download
	  * dialog. Entries that are neither are ignored.
	  */
	 public void tableRowActivated(int rowIndex) {
		 FTPRemoteFile f = getFileOnRow(rowIndex);
		 if (f.isDirectory()) {
			 try {
				 String path = getFilenameOnRow(rowIndex);
				 // The threaded refresh handles its own load errors. This catch covers only
				 // starting it.
				 refreshList(path, true, true);
			 }
			 catch (Exception e) {
					getLogger().error("Failed to refresh file list.", e);
					MessageDialog.showErrorDialog(
							Translator.tr_nc("Failed to load file list"), e);
			 }
		 }
		 else if (f.isFile()) {
			 FTPClientConnector ftpConnection = getFTPConnector();
			 if (ftpConnection!=null) {
				 List<String> lst = new ArrayList<String>();
				 lst.add(f.getName());
				 DownloadFileDialog dlg = new DownloadFileDialog(this, ftpConnection, lst, currentPath); 
				 dlg.setVisible(true);
			 }
			 else {
					MessageDialog.showErrorDialog(
							Translator.tr_nc("Failed to get connection"), null);				 
			 }
		 }
	 }
	

	 public void tableRowSelection(int[] selectedRows) {
		 updateButtonStatus();
	 }
	 
	
	// .....................................
	// FTP related methods to implement

	 public abstract void actionPressed(String command, AbstractButton button);
	 
	 protected abstract FileBrowsePanel createFileListPanel();
	 
	 /** Changes button states based on the current situation. */
	 protected abstract void updateButtonStatus();
	
	 /** 
	  * @return FTP connector to use. The connector must be open prior to returning from this method. 
	  */
	 public abstract FTPClientConnector getFTPConnector();	
}
