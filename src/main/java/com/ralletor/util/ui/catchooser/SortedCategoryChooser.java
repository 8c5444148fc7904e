package com.ralletor.util.ui.catchooser;

/**
 * A {@link CategoryChooser} that lists its categories sorted by title, ignoring case.
 */
public class SortedCategoryChooser extends CategoryChooser
{
	private static final long serialVersionUID = 1L;

	@Override
	protected int getInsertIndex(CategoryChooserComponent c)
	{
		int i = 0;
		for (CategoryChooserComponent item : getItems())
		{
			if (String.CASE_INSENSITIVE_ORDER.compare(item.getTitle(), c.getTitle()) > 0)
			{
				return i;
			}
			i++;
		}
		return i;
	}
}
