package com.ralletor.afw.comm.ftp;

import java.nio.file.Path;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** An FTP server (Apache FtpServer) on a free loopback port, with the user tester/secret, for the FTP tests. */
public final class LoopbackFtpServer {

	private final FtpServer server;
	private final int port;

	/** Starts the server with the folder as the user's home. */
	public LoopbackFtpServer(Path home) throws Exception {
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0); // a free port
		Listener listener = lf.createListener();
		FtpServerFactory sf = new FtpServerFactory();
		sf.addListener("default", listener);
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		sf.getUserManager().save(user);
		server = sf.createServer();
		server.start();
		port = listener.getPort();
	}

	/** @return a connected connector of the user */
	public FTPClientConnector connect() throws Exception {
		FTPClientConnector con = new FTPClientConnector("127.0.0.1", port, "tester", "secret");
		con.connect();
		return con;
	}

	public void stop() {
		server.stop();
	}
}
