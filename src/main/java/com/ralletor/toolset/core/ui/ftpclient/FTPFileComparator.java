package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.comm.ftp.FTPRemoteFile;

import java.util.Comparator;

/**
 * Comparator for sorting FTP file lists. Sorts by name but puts directories on the top of list.
 * 
 */
public class FTPFileComparator implements Comparator<FTPRemoteFile> {
	/**
	 * Compares names case-insensitively, and any directory sorts before any file. For example,
	 * "Zeta" (folder) precedes "alpha.txt".
	 */
	public int compare(FTPRemoteFile f1, FTPRemoteFile f2) {
		String fn1 = f1.getName().toLowerCase();
		String fn2 = f2.getName().toLowerCase();
		int nameCompare = fn1.compareTo(fn2);
		if (f1.isDirectory()) {
			return f2.isDirectory() ? nameCompare : -1;
		}
		else {
			return f2.isDirectory() ? 1 : nameCompare;
		}
	}
}
