package com.ralletor.util.ui.catchooser;

import com.ralletor.util.ui.cleanable.CleanablePanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows one {@link CategoryChooserComponent} at a time: the titles of the categories are listed on
 * the left, and the component of the chosen one fills the rest. Categories are found by their
 * title. A category whose selection is disabled is greyed in the list and cannot be chosen by the
 * user; the program can still select it.
 */
public class CategoryChooser extends JPanel implements CleanablePanel
{
	private static final long serialVersionUID = 1L;

	/** the categories, in the order they are listed */
	private final List<CategoryChooserComponent> items = new ArrayList<CategoryChooserComponent>();
	private final Set<CategoryChooserComponent> disabled = new HashSet<CategoryChooserComponent>();

	private final DefaultListModel<CategoryChooserComponent> listModel = new DefaultListModel<CategoryChooserComponent>();
	private final JList<CategoryChooserComponent> list = new JList<CategoryChooserComponent>(listModel);
	private final CardLayout cards = new CardLayout();
	private final JPanel cardPanel = new JPanel(cards);

	private CategoryChooserComponent selected = null;

	/** true while the program changes the list selection */
	private boolean selecting = false;

	private final ListSelectionListener selectionListener = new ListSelectionListener()
	{
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			if (selecting || e.getValueIsAdjusting())
			{
				return;
			}
			CategoryChooserComponent c = list.getSelectedValue();
			if (c == null || disabled.contains(c))
			{
				// the user may not choose a disabled category: keep the one shown
				selectInList(selected);
			}
			else
			{
				showCategory(c);
			}
		}
	};

	public CategoryChooser()
	{
		super(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				CategoryChooserComponent c = (CategoryChooserComponent) value;
				super.getListCellRendererComponent(l, c.getTitle(), index, isSelected, cellHasFocus);
				setEnabled(l.isEnabled() && !disabled.contains(c));
				return this;
			}
		});
		list.addListSelectionListener(selectionListener);

		add(new JScrollPane(list), BorderLayout.WEST);
		add(cardPanel, BorderLayout.CENTER);
	}

	/**
	 * Adds a category. The first one added is selected.
	 *
	 * @param c the category; its title must not be in use yet
	 */
	public void addItem(CategoryChooserComponent c)
	{
		if (containsItem(c.getTitle()))
		{
			throw new IllegalArgumentException("Category '" + c.getTitle() + "' already exists");
		}
		int index = getInsertIndex(c);
		items.add(index, c);
		listModel.add(index, c);
		cardPanel.add(c, c.getTitle());
		if (selected == null)
		{
			selectItem(c.getTitle());
		}
	}

	/**
	 * @return where a new category goes in the list; at the end here
	 */
	protected int getInsertIndex(CategoryChooserComponent c)
	{
		return items.size();
	}

	/**
	 * @return the category shown, or null when there is none
	 */
	public CategoryChooserComponent getSelectedComponent()
	{
		return selected;
	}

	/**
	 * @return the first category of the list, or null when there is none
	 */
	public CategoryChooserComponent getFirstComponent()
	{
		return items.isEmpty() ? null : items.get(0);
	}

	/**
	 * @return the category with that title, or null
	 */
	public CategoryChooserComponent getItem(String title)
	{
		for (CategoryChooserComponent c : items)
		{
			if (c.getTitle().equals(title))
			{
				return c;
			}
		}
		return null;
	}

	/**
	 * @return the categories, in list order
	 */
	public List<CategoryChooserComponent> getItems()
	{
		return new ArrayList<CategoryChooserComponent>(items);
	}

	public boolean containsItem(String title)
	{
		return getItem(title) != null;
	}

	public boolean isItemSelected(String title)
	{
		return selected != null && selected.getTitle().equals(title);
	}

	/**
	 * Shows the category with that title; nothing happens when there is none.
	 */
	public void selectItem(String title)
	{
		CategoryChooserComponent c = getItem(title);
		if (c != null)
		{
			selectInList(c);
			showCategory(c);
		}
	}

	/**
	 * The same as {@link #selectItem(String)}.
	 */
	public void setSelectedItem(String title)
	{
		selectItem(title);
	}

	/**
	 * Lets the user choose a category, or not.
	 */
	public void setSelectEnabled(CategoryChooserComponent c, boolean enabled)
	{
		if (enabled)
		{
			disabled.remove(c);
		}
		else
		{
			disabled.add(c);
		}
		list.repaint();
	}

	/**
	 * @param label the title of a category
	 * @return a link that shows that category when clicked
	 */
	public CategoryChooserComponentLink createLink(String label)
	{
		return new CategoryChooserComponentLink(this, label);
	}

	/**
	 * Stops listening and cleans up the categories.
	 */
	@Override
	public void cleanUp()
	{
		list.removeListSelectionListener(selectionListener);
		for (CategoryChooserComponent c : items)
		{
			if (c instanceof CleanablePanel)
			{
				((CleanablePanel) c).cleanUp();
			}
			else
			{
				Cleaner.cleanUp(c, true);
			}
		}
	}

	/** used by the links: true when the user may choose the category with that title */
	boolean isSelectEnabled(String title)
	{
		CategoryChooserComponent c = getItem(title);
		return c != null && !disabled.contains(c);
	}

	private void selectInList(CategoryChooserComponent c)
	{
		selecting = true;
		try
		{
			if (c == null)
			{
				list.clearSelection();
			}
			else
			{
				list.setSelectedValue(c, true);
			}
		}
		finally
		{
			selecting = false;
		}
	}

	private void showCategory(CategoryChooserComponent c)
	{
		selected = c;
		cards.show(cardPanel, c.getTitle());
	}
}
