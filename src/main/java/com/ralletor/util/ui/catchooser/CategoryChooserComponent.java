package com.ralletor.util.ui.catchooser;

import javax.swing.JPanel;

/**
 * A category of a {@link CategoryChooser}: the panel shown when the category with its title is
 * chosen.
 */
public abstract class CategoryChooserComponent extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final String title;

	/**
	 * @param title the title of the category, listed in the chooser; unique within a chooser
	 */
	public CategoryChooserComponent(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}
}
