package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;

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
public class FTPDownloader {
	private final FTPClientConnector connector;
	private String remoteBasepath = "";
	private String localBasepath = ".";
	private boolean recurseEnabled = false;
	private boolean overwriteEnabled = false;
	private FileTransferListener listener;

	/**
	 * @param con an open session
	 */
	public FTPDownloader(FTPClientConnector con) {
		this.connector = con;
	}

	/**
	 * @param path the remote folder the names of {@link #download(List)} are relative to
	 */
	public void setRemoteBasepath(String path) {
		this.remoteBasepath = path;
	}

	/**
	 * @param path the local folder to download into. When a single name is downloaded, this may
	 *            also be the local target itself (a file, or a folder named like the remote one).
	 */
	public void setLocalBasepath(String path) {
		this.localBasepath = path;
	}

	/**
	 * @param b true to download folders with their content; false skips folders
	 */
	public void setRecurseEnabled(boolean b) {
		this.recurseEnabled = b;
	}

	/**
	 * @param b true to replace existing local files; false makes such files fail
	 */
	public void setOverwriteEnabled(boolean b) {
		this.overwriteEnabled = b;
	}

	public void setListener(FileTransferListener l) {
		this.listener = l;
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
			try (OutputStream out = new ProgressOutputStream(new FileOutputStream(target), name, size)) {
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

	private void done(String name, Exception e) {
		if (listener != null) {
			listener.fileTransferDone(name, e);
		}
	}

	private Logger getLogger() {
		return Logger.getInstanceFor(this);
	}

	/**
	 * Reports the bytes written to the listener.
	 */
	private class ProgressOutputStream extends FilterOutputStream {
		private final String name;
		private final long length;
		private long pos = 0;

		ProgressOutputStream(OutputStream out, String name, long length) {
			super(out);
			this.name = name;
			this.length = length;
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			advance(1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			advance(len);
		}

		private void advance(int n) {
			pos += n;
			if (listener != null && length > 0) {
				listener.fileTransferProgress(name, Math.min(pos, length), length);
			}
		}
	}
}
