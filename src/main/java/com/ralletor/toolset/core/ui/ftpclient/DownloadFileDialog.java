/*
 * Asks the user for a local target path and download options, then downloads a list of remote
 * files over FTP on a background thread while showing progress. A CardLayout switches between a
 * confirm card and a progress card. Pressing button 1 calls launchDownload, which checks the path
 * and then starts a thread that configures an FTPDownloader and registers this dialog as its
 * FileTransferListener. The listener callbacks may arrive off the event dispatch thread, so each
 * one hands its UI work to invokeLater. A single static JFileChooser is shared by all instances
 * and is created on the EDT when the class loads.
 */
package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.comm.ftp.FTPDownloader;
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
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * UI for downloading files
 *
 */
public class DownloadFileDialog extends CustomizableButtonDialog implements FileTransferListener {
    private static final long serialVersionUID = 4464349197809167639L;

    /**
     * Taken from a fresh JLabel so the progress label can go back to the normal look-and-feel
     * colour after it has shown an error in red.
     */
    private static Color DEFAULT_LBL_COLOR = new JLabel().getForeground();
    private static Color DEFAULT_ERR_COLOR = Color.RED;

    /**
     * Because it is static, the directory the user last browsed to stays in the chooser, and the
     * next dialog's path field starts with it.
     */
    private static JFileChooser fchooser;
    static {
        // The chooser is built later on the EDT, so fchooser can still be null while the first
        // dialog builds its UI. That is why initUI checks for null and getFileChooser waits.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fchooser = new JFileChooser();
                fchooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                String path = System.getProperty("user.dir");
                fchooser.setCurrentDirectory(new File(path));
            }
        });
    }

    private String remoteBasepath;
    private FTPClientConnector ftpConnector;
    private List<String> filesToDownload;
    /**
     * Set only when the user presses button 8. Because the dialog is modal, callers can read it
     * through isCancelled once setVisible returns.
     */
    private boolean cancelled;

    private JPanel mainPanel;
    private CardLayout cardLayout;
    private JComponent confirmPanel;
    private JTextField tfLocalPath;
    private JButton btBrowse;
    private JComponent downloadProgressPanel;
    private JProgressBar downloadProgress;
    private JLabel lblProgress;
    private JCheckBox cbCloseWhenDone;
    private JCheckBox cbRecurse;
    private JCheckBox cbOverwrite;

    /**
     * The size of files decides the mode everywhere. One entry means the target may be a file or a
     * folder. Any other count, including zero, takes the multi-file branch, which requires an
     * existing folder.
     */
    public DownloadFileDialog(Dialog parent, FTPClientConnector connector, List<String> files, String remoteBasepath) {
        super(parent);
        setModal(true);

        ftpConnector = connector;
        filesToDownload = files;
        this.remoteBasepath = remoteBasepath;

        initUI();

        packTo(new Dimension(600, 150));
        Framework.getMainWindow().center(this);

    }

    private void initUI() {
        if (filesToDownload.size() == 1) {
            setTitle(Translator.tr_nc("Download file"));
        }
        else {
            setTitle(Translator.tr_nc("Download files"));
        }

        mainPanel = new JPanel();
        cardLayout = new CardLayout();
        mainPanel.setLayout(cardLayout);

        confirmPanel = Box.createVerticalBox();
        confirmPanel.add(Box.createVerticalStrut(10));

        Box row = Box.createHorizontalBox();
        row.add(Box.createHorizontalStrut(10));
        row.add(new JLabel(Translator.tr_nc("Download to: ")));
        row.add(Box.createHorizontalStrut(10));

        tfLocalPath = new JTextField();
        // If the static initializer's runnable has not run yet, the path field starts empty.
        if (fchooser != null) {
            tfLocalPath.setText(fchooser.getCurrentDirectory().getAbsolutePath());
        }
        row.add(tfLocalPath);

        row.add(Box.createHorizontalStrut(10));
        btBrowse = new JButton("...");
        row.add(Box.createHorizontalStrut(10));
        row.add(Box.createHorizontalGlue());
        row.add(btBrowse);
        confirmPanel.add(row);

        confirmPanel.add(Box.createVerticalStrut(10));
        cbOverwrite = new JCheckBox(Translator.tr_nc("Overwrite files if they exist"));
        confirmPanel.add(cbOverwrite);
        cbRecurse = new JCheckBox(Translator.tr_nc("Recurse into folders"));
        confirmPanel.add(cbRecurse);
        cbCloseWhenDone = new JCheckBox(Translator.tr_nc("Close this dialog when download is completed"));
        confirmPanel.add(cbCloseWhenDone);

        confirmPanel.add(Box.createVerticalGlue());
        confirmPanel.add(Box.createVerticalStrut(10));
        confirmPanel.add(new JSeparator());
        confirmPanel.add(Box.createVerticalStrut(10));

        mainPanel.add(confirmPanel, "confirm");

        btBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Called only for its wait on the shared chooser; the return value is ignored and
                // fchooser is read directly.
                getFileChooser();
                // The selection mode is set on every click because the chooser is shared. A
                // single-file download may target a new file name, but several files need a
                // folder.
                if (filesToDownload.size() == 1) {
                    fchooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                }
                else {
                    fchooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                }
                int result = fchooser.showOpenDialog(DownloadFileDialog.this);
                if (result==JFileChooser.APPROVE_OPTION) {
                    File f = fchooser.getSelectedFile();
                    tfLocalPath.setText(f.getAbsolutePath());
                }
            }
        });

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

        mainPanel.add(downloadProgressPanel, "progress");

        getContentPane().add(mainPanel, BorderLayout.NORTH);

        showConfirmPanel();
    }

    /**
     * Polls once a second for up to 30 seconds. An interrupted sleep is ignored and the loop
     * carries on. After a timeout it returns whatever fchooser holds, which may still be null.
     */
    private JFileChooser getFileChooser() {
        if (fchooser == null) {
            // the chooser is created on the EDT; wait up to 30 seconds for it
            long to = System.currentTimeMillis() + 30000;
            while (fchooser == null && to > System.currentTimeMillis()) {
                try {
                    Thread.sleep(1000);
                }
                catch (Exception e) {
                }
            }
        }
        return fchooser;
    }

    private void showConfirmPanel() {
        cardLayout.show(mainPanel, "confirm");
        repaint();
        setButtons(9);              // buttons 1 and 8
        setDefaultButtonID(1);
        setEscapeButtonID(8);
    }

    /**
     * Shows only button 16. It has no case of its own in onButtonPressed, so pressing it falls
     * into the else branch and closes the dialog.
     */
    private void showProgressPanel() {
        cardLayout.show(mainPanel, "progress");
        repaint();
        setButtons(16);
        setDefaultButtonID(16);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Runs on the EDT from onButtonPressed. Any exception it throws becomes an error message
     * there, and the confirm card stays visible. For example, one file "a.txt" with path
     * "/home/u/dl", an existing folder, gives the target "/home/u/dl/a.txt". If that file already
     * exists, the user is asked to confirm.
     */
    private void launchDownload() throws Exception {
        String path = tfLocalPath.getText();
        if (path.trim().length()==0) {
            throw new Exception(Translator.tr_nc("No target path selected"));
        }

        lblProgress.setForeground(DEFAULT_LBL_COLOR);
        lblProgress.setText(Translator.tr_nc("Preparing download ..."));

        File targetPath = new File(path);

        if (filesToDownload.size()==1) {
            if (targetPath.isDirectory()) {
                String s = targetPath.getAbsolutePath();
                s += File.separator;
                String filename = filesToDownload.get(0);
                s += filename;
                targetPath = new File(s);
            }
            if (targetPath.exists()) {
                MessageDialog cDlg = MessageDialog.createConfirmDialog(Translator.tr_nc("Existing file will be overwritten. OK to continue?"), this);
                cDlg.setVisible(true);
                // 4: overwrite declined
                if (cDlg.getButtonPressed()==4) {
                    // Declining leaves the confirm card showing, and no thread is started.
                    return;
                }
            }
        }
        else {
            // With several files the target is a base folder, so it must already exist and be a
            // directory.
            if (!targetPath.exists()) {
                throw new Exception(Translator.tr_nc("Target folder does not exist"));
            }
            if (!targetPath.isDirectory()) {
                throw new Exception(Translator.tr_nc("Target path must be a folder"));
            }
        }

        // download in the background while showing the progress panel
        final String localPath = targetPath.getAbsolutePath();
        // Keeps the transfer off the EDT so the dialog stays responsive while the listener
        // callbacks update the progress widgets.
        Thread t = new Thread("DownloadFileDialog_Thread") {
            public void run() {
                // Queued before the transfer starts, so the progress card appears before the first
                // listener update.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showProgressPanel();
                    }
                });

                try {
                    FTPDownloader downloader = new FTPDownloader(ftpConnector);
                    downloader.setRemoteBasepath(remoteBasepath);
                    // For a single file this may be the full target file path rather than a
                    // folder, as resolved above.
                    downloader.setLocalBasepath(localPath);
                    downloader.setRecurseEnabled(cbRecurse.isSelected());
                    // a single existing file was confirmed above
                    downloader.setOverwriteEnabled(cbOverwrite.isSelected() || filesToDownload.size()==1);
                    downloader.setListener(DownloadFileDialog.this);
                    downloader.download(filesToDownload);

                    // invokeLater runs tasks in FIFO order, so this message follows any per-file
                    // labels posted by fileTransferDone and replaces the last of them.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            lblProgress.setForeground(DEFAULT_LBL_COLOR);
                            lblProgress.setText(Translator.tr_nc("All files downloaded. Download is complete."));
                        }
                    });
                }
                catch (final Exception e) {
                    // The failure text replaces the label but keeps whatever colour it had last,
                    // and an error dialog is shown on top of this one.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            lblProgress.setText(Translator.tr_nc("Download failed: %P%", e.getMessage()));
                            MessageDialog.showErrorDialog(Translator.tr_nc("Download failed"), DownloadFileDialog.this, e);
                        }
                    });
                }

                // Applies after both success and failure. It is queued after the result message,
                // so that message is processed before the dialog closes.
                if (cbCloseWhenDone.isSelected()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            closeDialog();
                        }
                    });
                }
            };
        };
        t.start();
    }

    // ---- CustomizableButtonDialog ----

    @Override
    protected void onButtonPressed(int button) {
        // 1 starts the download, 8 cancels, anything else closes
        if (button==1) {
            try {
                launchDownload();
            }
            catch (Exception e) {
                // Validation messages come from launchDownload's own exceptions, so they are shown
                // without an exception detail.
                MessageDialog.showErrorDialog(e.getMessage(), this, null);
            }
        }
        else if (button==8) {
            cancelled = true;
            closeDialog();
        }
        else {
            closeDialog();
        }
    }

    /**
     * No keys are handled; the buttons set up in showConfirmPanel cover default and escape.
     */
    @Override
    protected void onKeyPressed(int key) {
    }

    // ---- FileTransferListener -----

    @Override
    public void fileTransferDone(final String remoteFilename, final Exception e) {
        // Fills the bar even when the transfer failed, so the bar marks that this file is
        // finished, and the red label carries the error.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                downloadProgress.setValue(downloadProgress.getMaximum());
                if (e!=null) {
                    lblProgress.setForeground(DEFAULT_ERR_COLOR);
                    lblProgress.setText(Translator.tr_nc("Download failed: %P%", e.getMessage()));
                }
                else {
                    lblProgress.setForeground(DEFAULT_LBL_COLOR);
                    lblProgress.setText(Translator.tr_nc("Downloading %P% ... done", remoteFilename));
                }
            }
        });
    }

    @Override
    public void fileTransferProgress(final String remoteFilename, final long currentFilePos, final long fileLength) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Converts the byte position to the bar's 0..100 range set in fileTransferStarted,
                // for example 512 of 2048 bytes gives 25. The multiplication is done in long
                // before the cast.
                int pct =  (int)(currentFilePos * 100 / fileLength);
                downloadProgress.setValue(pct);
            }
        });
    }

    @Override
    public void fileTransferStarted(final String remoteFilename, final long fileLength) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Reset for each file, so the bar shows progress of the current file rather than
                // of the whole batch.
                downloadProgress.setMinimum(0);
                downloadProgress.setValue(0);
                downloadProgress.setMaximum(100);
                lblProgress.setForeground(DEFAULT_LBL_COLOR);
                lblProgress.setText(Translator.tr_nc("Downloading %P% ...", remoteFilename));
            }
        });
    }

}
