package com.ralletor.afw.comm.ftp;

/**
 * Told of the files of a batch transfer ({@link FTPDownloader}, {@link FTPUploader}). The calls
 * come from the thread that runs the transfer.
 */
public interface FileTransferListener {
	/**
	 * A file transfer starts.
	 * 
	 * @param remoteFilename the file's name relative to the base paths
	 * @param fileLength its length in bytes, -1 when unknown
	 */
	void fileTransferStarted(String remoteFilename, long fileLength);

	/**
	 * Part of the file has been transferred. Only reported for files of known, non-zero length.
	 * 
	 * @param remoteFilename the file's name relative to the base paths
	 * @param currentFilePos the bytes transferred so far
	 * @param fileLength the file's length in bytes
	 */
	void fileTransferProgress(String remoteFilename, long currentFilePos, long fileLength);

	/**
	 * The file transfer has ended.
	 * 
	 * @param remoteFilename the file's name relative to the base paths
	 * @param errorOrNull null when the file was transferred, else why it failed
	 */
	void fileTransferDone(String remoteFilename, Exception errorOrNull);
}
