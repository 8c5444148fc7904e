package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.ConnectionException;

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
public class FTPUploader extends FileTransfer {
	/**
	 * @param con an open session
	 */
	public FTPUploader(FTPClientConnector con) {
		super(con);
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
			try (InputStream in = new ProgressInputStream(new FileInputStream(source), new Progress(name, size))) {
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

	/**
	 * Reports the bytes read to the listener.
	 */
	private static class ProgressInputStream extends FilterInputStream {
		private final Progress progress;

		ProgressInputStream(InputStream in, Progress progress) {
			super(in);
			this.progress = progress;
		}

		@Override
		public int read() throws IOException {
			int b = in.read();
			if (b >= 0) {
				progress.advance(1);
			}
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = in.read(b, off, len);
			if (n > 0) {
				progress.advance(n);
			}
			return n;
		}
	}
}
