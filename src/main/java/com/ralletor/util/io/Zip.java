package com.ralletor.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive.
 */
public class Zip
{
	private final File target;
	private final ZipOutputStream out;

	/**
	 * Opens the archive for writing; an existing file is overwritten.
	 *
	 * @param target the archive file
	 * @throws IOException the file cannot be written
	 */
	public Zip(File target) throws IOException
	{
		this.target = target;
		this.out = new ZipOutputStream(new FileOutputStream(target));
	}

	/**
	 * Adds a folder. Its entries keep the folder's own name as their first path part, e.g.
	 * "workspace/config1/config.xml". The archive itself is skipped when it lies in the folder.
	 *
	 * @param dir the folder
	 * @param recursive true to add the sub folders too
	 * @throws IOException a file cannot be read or written
	 */
	public void addDirectory(File dir, boolean recursive) throws IOException
	{
		if (!dir.isDirectory())
		{
			throw new IOException("Not a folder: " + dir.getAbsolutePath());
		}
		addDirectory(dir, dir.getCanonicalFile().getName() + "/", recursive);
	}

	private void addDirectory(File dir, String entryPath, boolean recursive) throws IOException
	{
		out.putNextEntry(new ZipEntry(entryPath));
		out.closeEntry();

		File[] files = dir.listFiles();
		if (files == null)
		{
			throw new IOException("Cannot list folder " + dir.getAbsolutePath());
		}
		for (File f : files)
		{
			if (f.isDirectory())
			{
				if (recursive)
				{
					addDirectory(f, entryPath + f.getName() + "/", true);
				}
			}
			else if (!f.getCanonicalFile().equals(target.getCanonicalFile()))
			{
				out.putNextEntry(new ZipEntry(entryPath + f.getName()));
				Files.copy(f.toPath(), out);
				out.closeEntry();
			}
		}
	}

	/**
	 * Finishes and closes the archive.
	 *
	 * @throws IOException the archive cannot be written
	 */
	public void close() throws IOException
	{
		out.close();
	}

	/**
	 * @return the path of the archive
	 */
	public String getFilename()
	{
		return target.getPath();
	}
}
