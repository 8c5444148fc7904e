package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.log.Logger;

/**
 * What {@link FTPDownloader} and {@link FTPUploader} share: the session, the base paths, the
 * options and the reports to the listener.
 */
abstract class FileTransfer {
	final FTPClientConnector connector;
	String remoteBasepath = "";
	String localBasepath = ".";
	boolean recurseEnabled = false;
	boolean overwriteEnabled = false;
	FileTransferListener listener;

	FileTransfer(FTPClientConnector con) {
		this.connector = con;
	}

	/**
	 * @param path the remote folder: the names to download are relative to it, uploads go into it
	 */
	public void setRemoteBasepath(String path) {
		this.remoteBasepath = path;
	}

	/**
	 * @param path the local folder: the names to upload are relative to it, downloads go into it.
	 *            When a single name is downloaded, this may also be the local target itself (a
	 *            file, or a folder named like the remote one).
	 */
	public void setLocalBasepath(String path) {
		this.localBasepath = path;
	}

	/**
	 * @param b true to transfer folders with their content; false skips folders
	 */
	public void setRecurseEnabled(boolean b) {
		this.recurseEnabled = b;
	}

	/**
	 * @param b true to replace existing files at the target; false makes such files fail
	 */
	public void setOverwriteEnabled(boolean b) {
		this.overwriteEnabled = b;
	}

	public void setListener(FileTransferListener l) {
		this.listener = l;
	}

	void done(String name, Exception e) {
		if (listener != null) {
			listener.fileTransferDone(name, e);
		}
	}

	Logger getLogger() {
		return Logger.getInstanceFor(this);
	}

	/**
	 * Counts the bytes of one file and reports them to the listener.
	 */
	class Progress {
		private final String name;
		private final long length;
		private long pos = 0;

		Progress(String name, long length) {
			this.name = name;
			this.length = length;
		}

		void advance(int n) {
			pos += n;
			if (listener != null && length > 0) {
				listener.fileTransferProgress(name, Math.min(pos, length), length);
			}
		}
	}
}
