package com.ralletor.util.ui.filechooser;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one of the given extensions.
 */
public class GenericFileExtensionFilter extends FileFilter
{
	private final String[] extensions;
	private final String description;

	/**
	 * @param extensions the extensions without dot, e.g. {"jpg", "png"}; compared ignoring case
	 * @param description the text shown in the file chooser
	 */
	public GenericFileExtensionFilter(String[] extensions, String description)
	{
		this.extensions = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
		{
			this.extensions[i] = extensions[i].toLowerCase(Locale.ROOT);
		}
		this.description = description;
	}

	@Override
	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		String name = f.getName().toLowerCase(Locale.ROOT);
		for (String ext : extensions)
		{
			if (name.endsWith("." + ext))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return description;
	}
}
