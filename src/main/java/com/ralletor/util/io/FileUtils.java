package com.ralletor.util.io;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils
{
	/**
	 * Creates a new, empty file in dir whose name did not exist before: prefix, a number and
	 * suffix, e.g. "workspace_My_Site_1.zip", then "workspace_My_Site_2.zip".
	 *
	 * @param prefix start of the file name
	 * @param suffix end of the file name, e.g. ".zip"
	 * @param dir the folder, created if missing
	 * @return the new file
	 * @throws IOException the folder or the file cannot be created
	 */
	public static File createUniqueFile(String prefix, String suffix, String dir) throws IOException
	{
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs())
		{
			throw new IOException("Cannot create folder " + folder.getAbsolutePath());
		}
		for (int i = 1; i < Integer.MAX_VALUE; i++)
		{
			File f = new File(folder, prefix + i + suffix);
			// createNewFile is atomic, so two callers never get the same file
			if (f.createNewFile())
			{
				return f;
			}
		}
		throw new IOException("No unique file name left for " + prefix + "*" + suffix);
	}

	/**
	 * @return the working directory of the program, ending with a file separator
	 */
	public static String getCurrentDirectory()
	{
		String dir = new File(System.getProperty("user.dir")).getAbsolutePath();
		if (!dir.endsWith(File.separator))
		{
			dir += File.separator;
		}
		return dir;
	}
}
