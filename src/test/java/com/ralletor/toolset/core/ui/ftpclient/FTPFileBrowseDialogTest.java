/*
 * Drives the FTP browse dialog against a LoopbackFtpServer rooted at a temporary "home" folder: a
 * typed address lists a remote folder, then a download dialog fetches two files into a local
 * folder where one of them already exists. The nested Browser supplies the parts the dialog leaves
 * open, an FTPFileTableModel and the shared static connector, so con must be set before any
 * Browser is built. The connection and the server are closed in finally, whether or not the
 * assertions pass.
 */
package com.ralletor.toolset.core.ui.ftpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.comm.ftp.LoopbackFtpServer;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.util.MessageDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The FTP browse dialog a plugin builds on: a typed address, and the download of chosen files. */
class FTPFileBrowseDialogTest {

	/**
	 * Static so that Browser can hand it out from getFTPConnector; it is null until the test
	 * assigns it from server.connect().
	 */
	static FTPClientConnector con;

	/** The plugin's part: the file list with its model, and the connection. */
	static class Browser extends FTPFileBrowseDialog {
		@Override
		public void actionPressed(String command, AbstractButton button) {
		}

		@Override
		protected FileBrowsePanel createFileListPanel() {
			FileBrowsePanel panel = new FileBrowsePanel();
			// Kept in the inherited field as well as on the panel, so the test can poll its row
			// count for the listing's end.
			fileListTableModel = new FTPFileTableModel();
			panel.setTableModel(fileListTableModel);
			return panel;
		}

		@Override
		protected void updateButtonStatus() {
		}

		@Override
		public FTPClientConnector getFTPConnector() {
			return con;
		}
	}

	@Test
	void aTypedAddressIsBrowsedAndAChangedLocalFileIsKeptWithoutOverwrite() throws Exception {
		Path dir = ProgramFixture.start().toPath();
		Path sub = Files.createDirectories(dir.resolve("home/sub"));
		Files.writeString(sub.resolve("b.txt"), "remote b");
		Files.writeString(sub.resolve("c.txt"), "remote c");
		Path local = Files.createDirectories(dir.resolve("local"));
		Files.writeString(local.resolve("b.txt"), "changed here");
		// The server's root is "home", so the remote path "/sub" maps to the folder holding b.txt
		// and c.txt.
		LoopbackFtpServer server = new LoopbackFtpServer(sub.getParent());
		con = server.connect();
		try {
			// the address bar: "/sub" and Enter
			Browser browser = ProgramFixture.onEdt(() -> {
				Browser b = new Browser();
				b.setCurrentPath("/");
				JTextField address = ProgramFixture.all(b, JTextField.class).get(0);
				address.setText("/sub");
				address.postActionEvent();
				return b;
			});
			// The listing arrives asynchronously; two rows means both files of /sub have been
			// read.
			ProgramFixture.await(() -> browser.fileListTableModel.getRowCount() == 2);

			// both files downloaded with "Overwrite files if they exist" left unticked
			DownloadFileDialog dlg = ProgramFixture.onEdt(() -> new DownloadFileDialog(browser, con, List.of("b.txt", "c.txt"), "/sub"));
			SwingUtilities.invokeLater(() -> dlg.setVisible(true));
			ProgramFixture.await(dlg::isShowing);
			ProgramFixture.onEdt(() -> {
				ProgramFixture.all(dlg, JTextField.class).get(0).setText(local.toString());
				return null;
			});
			ProgramFixture.press(1);
			ProgramFixture.await(MessageDialog.class);
			ProgramFixture.press(1); // "Download failed": b.txt exists
			// c.txt did not exist locally, so it is downloaded even though b.txt failed.
			assertEquals("remote c", Files.readString(local.resolve("c.txt")));
			// b.txt keeps its local text because overwriting was not allowed.
			assertEquals("changed here", Files.readString(local.resolve("b.txt")));
		} finally {
			con.disconnect();
			server.stop();
		}
	}
}
