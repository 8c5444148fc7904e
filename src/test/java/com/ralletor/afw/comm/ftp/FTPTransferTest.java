/*
 * A loopback FTP server is started on a temporary home folder before each test, and one connector
 * is logged in to it; after each test the connector disconnects and the server stops. The first
 * test uploads a small text file and a 100000-byte file in a subfolder, checks their bytes in the
 * home folder, then downloads the same tree into a second folder and checks it again. The second
 * test requires that a download which fails on one name still reports that failure to the
 * listener, still transfers the following file, and only then throws.
 */
package com.ralletor.afw.comm.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Uploads and downloads through FTPUploader/FTPDownloader against a loopback FTP server.
 */
class FTPTransferTest {
	@TempDir
	Path tmp;

	private Path home;
	private LoopbackFtpServer server;
	private FTPClientConnector con;
	/**
	 * One recorder serves both transfers of a test; its maps are keyed by file path, so a
	 * download's entries overwrite the upload's entries for the same file.
	 */
	private final Recorder recorder = new Recorder();

	@BeforeEach
	void startServer() throws Exception {
		home = Files.createDirectories(tmp.resolve("home"));
		server = new LoopbackFtpServer(home);
		// The server must be running before the connector is made, because connect() uses the free
		// port the server was given at start.
		con = server.connect();
	}

	@AfterEach
	void stopServer() {
		con.disconnect();
		server.stop();
	}

	@Test
	void uploadAndDownloadFolderTree() throws Exception {
		Path src = Files.createDirectories(tmp.resolve("src"));
		byte[] a = "hello ftp".getBytes("US-ASCII");
		byte[] b = new byte[100000];
		// The fixed seed gives the same 100000 bytes on every run.
		new java.util.Random(1).nextBytes(b);
		Files.write(src.resolve("a.txt"), a);
		Files.write(Files.createDirectories(src.resolve("sub")).resolve("b.bin"), b);

		FTPUploader up = new FTPUploader(con);
		up.setLocalBasepath(src.toString());
		up.setRemoteBasepath("/");
		up.setRecurseEnabled(true);
		up.setOverwriteEnabled(true);
		up.setListener(recorder);
		up.upload(Arrays.asList("a.txt", "sub"));

		assertArrayEquals(a, Files.readAllBytes(home.resolve("a.txt")));
		assertArrayEquals(b, Files.readAllBytes(home.resolve("sub/b.bin")));
		// Files below a folder are reported by their path relative to the base, e.g. "sub/b.bin".
		assertEquals("OK", recorder.done.get("sub/b.bin"));
		// The last progress reported for the file must equal its full length, 100000.
		assertEquals(Long.valueOf(b.length), recorder.progress.get("sub/b.bin"));

		Path dst = Files.createDirectories(tmp.resolve("dst"));
		FTPDownloader down = new FTPDownloader(con);
		down.setRemoteBasepath("/");
		down.setLocalBasepath(dst.toString());
		down.setRecurseEnabled(true);
		down.setOverwriteEnabled(true);
		down.setListener(recorder);
		down.download(Arrays.asList("a.txt", "sub"));

		assertArrayEquals(a, Files.readAllBytes(dst.resolve("a.txt")));
		assertArrayEquals(b, Files.readAllBytes(dst.resolve("sub/b.bin")));
		assertEquals("OK", recorder.done.get("a.txt"));
		// The root holds exactly two entries, a.txt and sub.
		assertEquals(2, con.ls("/").size());
	}

	@Test
	void failedTransferReachesListener() throws Exception {
		Files.write(home.resolve("there.txt"), new byte[] { 1, 2, 3 });
		Path dst = Files.createDirectories(tmp.resolve("dst"));
		FTPDownloader down = new FTPDownloader(con);
		down.setRemoteBasepath("/");
		down.setLocalBasepath(dst.toString());
		down.setListener(recorder);

		// The missing file comes first in the list, so the test requires the exception to surface
		// only after there.txt has also been handled.
		assertThrows(IOException.class, () -> down.download(Arrays.asList("missing.txt", "there.txt")));
		assertNotNull(recorder.done.get("missing.txt"));
		assertEquals("OK", recorder.done.get("there.txt"));
		// No partial local file may be left for the name that failed.
		assertFalse(Files.exists(dst.resolve("missing.txt")));
		assertNull(recorder.progress.get("missing.txt"));
	}

	/** Keeps the last progress and the outcome ("OK" or the error text) per file. */
	private static class Recorder implements FileTransferListener {
		final Map<String, Long> progress = new LinkedHashMap<String, Long>();
		final Map<String, String> done = new LinkedHashMap<String, String>();

		@Override
		public void fileTransferStarted(String remoteFilename, long fileLength) {
		}

		@Override
		public void fileTransferProgress(String remoteFilename, long currentFilePos, long fileLength) {
			progress.put(remoteFilename, currentFilePos);
		}

		@Override
		public void fileTransferDone(String remoteFilename, Exception errorOrNull) {
			// String.valueOf turns a null message into the text "null", so a failure always leaves
			// a non-null entry, unlike a file that was never reported.
			done.put(remoteFilename, errorOrNull == null ? "OK" : String.valueOf(errorOrNull.getMessage()));
		}
	}
}
