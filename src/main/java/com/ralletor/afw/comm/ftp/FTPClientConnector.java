package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * A session with an FTP server: connect and log in, then browse and change the remote folders.
 * Files are transferred with {@link FTPDownloader} and {@link FTPUploader}. Transfers are binary
 * and use passive mode. All calls on one connector are serialised.
 */
public class FTPClientConnector {
	private static final int CONNECT_TIMEOUT = 10000;

	private final String host;
	private final int port;
	private final String user;
	private final String password;
	private final FTPClient client = new FTPClient();

	/**
	 * @param host the server's name or address
	 * @param port the server's control port, usually 21
	 * @param user the login name
	 * @param password the password
	 */
	public FTPClientConnector(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/**
	 * Connects to the server and logs in.
	 * 
	 * @throws ConnectionException when the server cannot be reached or refuses the login
	 */
	public synchronized void connect() throws ConnectionException {
		try {
			client.setConnectTimeout(CONNECT_TIMEOUT);
			client.connect(host, port);
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				String reply = client.getReplyString();
				disconnect();
				throw new ConnectionException("FTP server " + host + ":" + port + " refused the connection: " + reply);
			}
			if (!client.login(user, password)) {
				String reply = client.getReplyString();
				disconnect();
				throw new ConnectionException("Login as " + user + " on " + host + ":" + port + " failed: " + reply);
			}
			client.enterLocalPassiveMode();
			client.setFileType(FTP.BINARY_FILE_TYPE);
			getLogger().info("Connected to FTP server " + host + ":" + port + " as " + user);
		} catch (IOException e) {
			disconnect();
			throw new ConnectionException("Cannot connect to FTP server " + host + ":" + port + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Logs out and closes the connection; does nothing when not connected.
	 */
	public synchronized void disconnect() {
		if (client.isConnected()) {
			try {
				client.logout();
			} catch (IOException e) {
				// the connection is closed below anyway
			}
			try {
				client.disconnect();
			} catch (IOException e) {
				getLogger().warning("Closing the FTP connection to " + host + " failed: " + e.getMessage());
			}
		}
	}

	/**
	 * Checks that the server still answers.
	 * 
	 * @param reconnect true to connect and log in again when it does not
	 * @return true when the connection can be used
	 */
	public synchronized boolean checkConnection(boolean reconnect) {
		try {
			if (client.isConnected() && client.sendNoOp()) {
				return true;
			}
		} catch (IOException e) {
			getLogger().warning("FTP connection to " + host + " lost: " + e.getMessage());
		}
		if (!reconnect) {
			return false;
		}
		disconnect();
		try {
			connect();
			return true;
		} catch (ConnectionException e) {
			getLogger().error(e.getMessage());
			return false;
		}
	}

	/**
	 * Changes the remote working folder.
	 * 
	 * @throws IOException when the folder cannot be entered
	 */
	public synchronized void cwd(String path) throws ConnectionException, IOException {
		if (!getClient().changeWorkingDirectory(path)) {
			throw new IOException("Cannot change to folder " + path + ": " + client.getReplyString().trim());
		}
	}

	/**
	 * Lists a remote folder, without its "." and ".." entries.
	 * 
	 * @throws IOException when the folder cannot be listed
	 */
	public synchronized List<FTPRemoteFile> ls(String path) throws ConnectionException, IOException {
		List<FTPRemoteFile> files = new ArrayList<FTPRemoteFile>();
		for (FTPFile f : list(path)) {
			files.add(new FTPRemoteFile(f));
		}
		return files;
	}

	/**
	 * @return true when the path is a folder that can be entered
	 */
	public synchronized boolean isDirectory(String path) throws ConnectionException, IOException {
		String current = getClient().printWorkingDirectory();
		if (!client.changeWorkingDirectory(path)) {
			return false;
		}
		if (current != null) {
			client.changeWorkingDirectory(current);
		}
		return true;
	}

	/**
	 * Removes a remote folder.
	 * 
	 * @param recursive true to delete its content first
	 * @return false when the folder or some of its content could not be removed
	 */
	public synchronized boolean rmdir(String path, boolean recursive) throws ConnectionException, IOException {
		if (recursive) {
			for (FTPFile f : list(path)) {
				String p = join(path, f.getName());
				boolean removed = f.isDirectory() ? rmdir(p, true) : client.deleteFile(p);
				if (!removed) {
					getLogger().error("Cannot delete " + p + ": " + client.getReplyString().trim());
					return false;
				}
			}
		}
		return getClient().removeDirectory(path);
	}

	/**
	 * Deletes a remote file.
	 * 
	 * @return false when the server refused
	 */
	public synchronized boolean delete(String path) throws ConnectionException, IOException {
		return getClient().deleteFile(path);
	}

	/**
	 * Creates a remote folder.
	 * 
	 * @throws IOException when the server refused
	 */
	public synchronized void mkdir(String path) throws ConnectionException, IOException {
		if (!getClient().makeDirectory(path)) {
			throw new IOException("Cannot create folder " + path + ": " + client.getReplyString().trim());
		}
	}

	/**
	 * @return the folder's entries without "." and ".."
	 */
	synchronized List<FTPFile> list(String path) throws ConnectionException, IOException {
		FTPFile[] entries = getClient().listFiles(path);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			throw new IOException("Cannot list folder " + path + ": " + client.getReplyString().trim());
		}
		List<FTPFile> files = new ArrayList<FTPFile>();
		for (FTPFile f : entries) {
			if (f != null && !f.getName().equals(".") && !f.getName().equals("..")) {
				files.add(f);
			}
		}
		return files;
	}

	/**
	 * @return the client of the open session
	 * @throws ConnectionException when not connected
	 */
	FTPClient getClient() throws ConnectionException {
		if (!client.isConnected()) {
			throw new ConnectionException("Not connected to FTP server " + host + ":" + port);
		}
		return client;
	}

	/**
	 * Joins a remote folder and a name with "/".
	 */
	static String join(String base, String name) {
		if (base == null || base.isEmpty()) {
			return name;
		}
		return base.endsWith("/") ? base + name : base + "/" + name;
	}

	Logger getLogger() {
		return Logger.getInstanceFor(this);
	}
}
