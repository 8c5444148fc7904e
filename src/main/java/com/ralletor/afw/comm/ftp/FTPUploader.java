package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Uploads a batch of local files and folders into a remote folder. The call blocks until the batch
 * is done; each file is reported to the listener. A file that fails does not stop the batch.
 */
public class FTPUploader {
	private final FTPClientConnector connector;
	private String remoteBasepath = "";
	private String localBasepath = ".";
	private boolean recurseEnabled = false;
	private boolean overwriteEnabled = false;
	private FileTransferListener listener;

	/**
	 * @param con an open session
	 */
	public FTPUploader(FTPClientConnector con) {
		this.connector = con;
	}

	/**
	 * @param path the remote folder to upload into
	 */
	public void setRemoteBasepath(String path) {
		this.remoteBasepath = path;
	}

	/**
	 * @param path the local folder the names of {@link #upload(List)} are relative to
	 */
	public void setLocalBasepath(String path) {
		this.localBasepath = path;
	}

	/**
	 * @param b true to upload folders with their content; false skips folders
	 */
	public void setRecurseEnabled(boolean b) {
		this.recurseEnabled = b;
	}

	/**
	 * @param b true to replace existing remote files; false makes such files fail
	 */
	public void setOverwriteEnabled(boolean b) {
		this.overwriteEnabled = b;
	}

	public void setListener(FileTransferListener l) {
		this.listener = l;
	}

	/**
	 * Uploads the files and folders.
	 * 
	 * @param localNames names relative to the local base path
	 * @throws ConnectionException when the session is not open
	 * @throws IOException after the batch when some files failed
	 */
	public void upload(List<String> localNames) throws ConnectionException, IOException {
		int failures = 0;
		synchronized (connector) {
			FTPClient client = connector.getClient();
			for (String name : localNames) {
				File source = new File(localBasepath, name);
				String remote = FTPClientConnector.join(remoteBasepath, name);
				if (source.isDirectory()) {
					if (recurseEnabled) {
						failures += uploadFolder(client, source, remote, name);
					} else {
						getLogger().info("Folder " + source + " skipped: recursion is off");
					}
				} else {
					failures += uploadFile(client, source, remote, name);
				}
			}
		}
		if (failures > 0) {
			throw new IOException(failures + " of the files could not be uploaded");
		}
	}

	/**
	 * @return the number of failed files
	 */
	private int uploadFolder(FTPClient client, File source, String remote, String name) {
		File[] children = source.listFiles();
		try {
			if (children == null) {
				throw new IOException("Cannot list folder " + source);
			}
			if (!connector.isDirectory(remote)) {
				connector.mkdir(remote);
			}
		} catch (Exception e) {
			getLogger().error("Upload of folder " + source + " failed: " + e.getMessage());
			done(name, e);
			return 1;
		}
		Arrays.sort(children);
		int failures = 0;
		for (File child : children) {
			String childRemote = FTPClientConnector.join(remote, child.getName());
			String childName = name + "/" + child.getName();
			if (child.isDirectory()) {
				failures += uploadFolder(client, child, childRemote, childName);
			} else {
				failures += uploadFile(client, child, childRemote, childName);
			}
		}
		return failures;
	}

	/**
	 * @return 1 when the file failed, else 0
	 */
	private int uploadFile(FTPClient client, File source, String remote, String name) {
		long size = source.length();
		if (listener != null) {
			listener.fileTransferStarted(name, size);
		}
		try {
			if (!overwriteEnabled && client.getSize(remote) != null) {
				throw new IOException("Remote file " + remote + " exists already");
			}
			try (InputStream in = new ProgressInputStream(new FileInputStream(source), name, size)) {
				if (!client.storeFile(remote, in)) {
					throw new IOException("Upload to " + remote + " failed: " + client.getReplyString().trim());
				}
			}
		} catch (Exception e) {
			getLogger().error("Upload of " + source + " failed: " + e.getMessage());
			done(name, e);
			return 1;
		}
		done(name, null);
		return 0;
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
	 * Reports the bytes read to the listener.
	 */
	private class ProgressInputStream extends FilterInputStream {
		private final String name;
		private final long length;
		private long pos = 0;

		ProgressInputStream(InputStream in, String name, long length) {
			super(in);
			this.name = name;
			this.length = length;
		}

		@Override
		public int read() throws IOException {
			int b = in.read();
			if (b >= 0) {
				advance(1);
			}
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = in.read(b, off, len);
			if (n > 0) {
				advance(n);
			}
			return n;
		}

		private void advance(int n) {
			pos += n;
			if (listener != null && length > 0) {
				listener.fileTransferProgress(name, Math.min(pos, length), length);
			}
		}
	}
}
