package com.ralletor.afw.comm.ftp;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;

/**
 * One entry of a remote folder listing.
 */
public class FTPRemoteFile {
	private final String name;
	private final boolean directory;
	private final boolean file;
	private final boolean symbolicLink;
	private final long size;
	private final String date;

	FTPRemoteFile(FTPFile f) {
		name = f.getName();
		directory = f.isDirectory();
		file = f.isFile();
		symbolicLink = f.isSymbolicLink();
		size = f.getSize();
		Calendar ts = f.getTimestamp();
		if (ts != null) {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			fmt.setTimeZone(ts.getTimeZone());
			date = fmt.format(ts.getTime());
		} else {
			date = "";
		}
	}

	public String getName() {
		return name;
	}

	public boolean isDirectory() {
		return directory;
	}

	public boolean isFile() {
		return file;
	}

	public boolean isSymbolicLink() {
		return symbolicLink;
	}

	/**
	 * @return the size in bytes, -1 when unknown
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @return the modification time as "yyyy-MM-dd HH:mm", or "" when the server gives none
	 */
	public String getDate() {
		return date;
	}
}
