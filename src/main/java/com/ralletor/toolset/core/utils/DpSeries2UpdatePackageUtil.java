package com.ralletor.toolset.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Helpers for {@link DpSeries2UpdatePackage}: reading the package file and the package key.
 */
public class DpSeries2UpdatePackageUtil {

	/**
	 * Placeholder for the 128-bit key of the update packages. The real key is not part of this
	 * code, so only packages encrypted with this placeholder can be read.
	 */
	private static final String PLACEHOLDER_KEY = "REPLACE_ME_KEY16";

	private DpSeries2UpdatePackageUtil() {
	}

	/**
	 * Reads a whole file into memory.
	 * 
	 * @param file the file to read
	 * @return the content, or null if the file cannot be read
	 */
	public static byte[] readFileIntoMemory(File file) {
		if (file == null) {
			return null;
		}
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return the 16-byte (128-bit) Rijndael key of the update packages (a placeholder)
	 */
	public static byte[] getRijndaelKey() {
		return PLACEHOLDER_KEY.getBytes(StandardCharsets.US_ASCII);
	}
}
