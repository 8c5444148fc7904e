package com.ralletor.util.ui.catchooser;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A link that chooses a category of a {@link CategoryChooser} when clicked. It does nothing while
 * that category is disabled. Made by {@link CategoryChooser#createLink(String)}.
 */
public class CategoryChooserComponentLink extends JLabel
{
	private static final long serialVersionUID = 1L;

	CategoryChooserComponentLink(final CategoryChooser chooser, final String title)
	{
		super("<html><u>" + title.replace("&", "&amp;").replace("<", "&lt;") + "</u></html>");
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (isEnabled() && chooser.isSelectEnabled(title))
				{
					chooser.selectItem(title);
				}
			}
		});
	}
}
