package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.ConnectionException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Downloads a batch of remote files and folders into a local folder. The call blocks until the
 * batch is done; each file is reported to the listener. A file that fails does not stop the batch.
 */
public class FTPDownloader extends FileTransfer {
	/**
	 * @param con an open session
	 */
	public FTPDownloader(FTPClientConnector con) {
		super(con);
	}

	/**
	 * Downloads the files and folders.
	 * 
	 * @param remoteNames names relative to the remote base path
	 * @throws ConnectionException when the session is not open
	 * @throws IOException when the connection fails, or after the batch when some files failed
	 */
	public void download(List<String> remoteNames) throws ConnectionException, IOException {
		int failures = 0;
		synchronized (connector) {
			FTPClient client = connector.getClient();
			for (String name : remoteNames) {
				String remote = FTPClientConnector.join(remoteBasepath, name);
				File target = getLocalTarget(name, remoteNames.size() == 1);
				if (connector.isDirectory(remote)) {
					if (recurseEnabled) {
						failures += downloadFolder(client, remote, name, target);
					} else {
						getLogger().info("Folder " + remote + " skipped: recursion is off");
					}
				} else {
					failures += downloadFile(client, remote, name, target, -2);
				}
			}
		}
		if (failures > 0) {
			throw new IOException(failures + " of the files could not be downloaded");
		}
	}

	/**
	 * A single name goes to the local base path itself, unless that is an existing folder of
	 * another name; then, as for several names, into the local base folder.
	 */
	private File getLocalTarget(String name, boolean single) {
		File base = new File(localBasepath);
		String last = name.substring(name.lastIndexOf('/') + 1);
		if (single && (!base.isDirectory() || base.getName().equals(last))) {
			return base;
		}
		return new File(base, name);
	}

	/**
	 * @return the number of failed files
	 */
	private int downloadFolder(FTPClient client, String remote, String name, File target) {
		List<FTPFile> entries;
		try {
			if (!target.isDirectory() && !target.mkdirs()) {
				throw new IOException("Cannot create folder " + target);
			}
			entries = connector.list(remote);
		} catch (Exception e) {
			getLogger().error("Download of folder " + remote + " failed: " + e.getMessage());
			done(name, e);
			return 1;
		}
		int failures = 0;
		for (FTPFile f : entries) {
			String entryName = f.getName();
			if (entryName.indexOf('/') >= 0 || entryName.indexOf(File.separatorChar) >= 0) {
				getLogger().warning("Entry " + entryName + " in " + remote + " skipped: not a plain file name");
				continue;
			}
			String childRemote = FTPClientConnector.join(remote, f.getName());
			String childName = name + "/" + f.getName();
			File childTarget = new File(target, f.getName());
			if (f.isDirectory()) {
				failures += downloadFolder(client, childRemote, childName, childTarget);
			} else {
				failures += downloadFile(client, childRemote, childName, childTarget, f.getSize());
			}
		}
		return failures;
	}

	/**
	 * @param size the file size, -1 when unknown, -2 to ask the server
	 * @return 1 when the file failed, else 0
	 */
	private int downloadFile(FTPClient client, String remote, String name, File target, long size) {
		try {
			if (size == -2) {
				size = getRemoteSize(client, remote);
			}
			if (listener != null) {
				listener.fileTransferStarted(name, size);
			}
			if (target.exists() && !overwriteEnabled) {
				throw new IOException("Local file " + target + " exists already");
			}
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("Cannot create folder " + parent);
			}
			try (OutputStream out = new ProgressOutputStream(new FileOutputStream(target), new Progress(name, size))) {
				if (!client.retrieveFile(remote, out)) {
					throw new IOException("Download of " + remote + " failed: " + client.getReplyString().trim());
				}
			}
		} catch (Exception e) {
			getLogger().error("Download of " + remote + " failed: " + e.getMessage());
			done(name, e);
			return 1;
		}
		done(name, null);
		return 0;
	}

	/**
	 * @return the size in bytes, -1 when the server does not tell
	 * @throws FileNotFoundException when the file does not exist
	 */
	private static long getRemoteSize(FTPClient client, String remote) throws IOException {
		String size = client.getSize(remote);
		if (size == null) {
			if (client.getReplyCode() == FTPReply.FILE_UNAVAILABLE) {
				throw new FileNotFoundException("Remote file " + remote + " not found");
			}
			return -1;
		}
		try {
			return Long.parseLong(size.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Reports the bytes written to the listener.
	 */
	private static class ProgressOutputStream extends FilterOutputStream {
		private final Progress progress;

		ProgressOutputStream(OutputStream out, Progress progress) {
			super(out);
			this.progress = progress;
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			progress.advance(1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			progress.advance(len);
		}
	}
}
