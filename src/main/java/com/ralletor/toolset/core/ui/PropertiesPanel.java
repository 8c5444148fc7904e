package com.ralletor.toolset.core.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * The base Properties panel
 */
public class PropertiesPanel extends AbstractToolsetPanel
{
	/**
	 * long serialVersionUID
	 */
	private static final long serialVersionUID = 8984833245256807493L;

	/**
	 * the category for this panel
	 */
	private String category;

	
	/**
	 * Currently selected path inside the panel
	 */
	private List<String> selectionPath = new ArrayList<String>();
	
	/** Constructor
	 * 
	 * @param category the category associated with this panel
	 */
	public PropertiesPanel(String category)
	{
		// Null is refused so supportsCategory can call equals without a check;
		// supportsCategory(null) then returns false.
		if (category == null)
			throw new IllegalArgumentException("Category cannot be null");
		
		this.category = category;
		setOpaque(false);
	}
	
	/**
	 * @return the category associated with this panel
	 */
	public String getCategory()
	{	
		return this.category;
	}
	
	/**
	 * Check if this actually supports the given category
	 */
	public boolean supportsCategory(String category)
	{
		return this.category.equals(category);
	}
	
	
	
	/**
	 * Adds an item to the current selection path
	 * 
	 * @param sel the selection name
	 */
	public void addToSelectionPath(String sel)
	{
		selectionPath.add(sel);
	}

	
	/**
	 * Resets the current selection path. Basically clears the list
	 */
	public void resetSelectionPath()
	{
		selectionPath.clear();
		selectionPath = new ArrayList<String>();
	}

	/**
	 * Reverses the most recent selection from the list
	 */
	public void reverseSelectionPath()
	{
		// Does nothing on an empty path.
		if (selectionPath.size()>0)
			selectionPath.remove(selectionPath.size()-1);
	}

	
	/**
	 * Retrieves the selection at a given path index
	 * 
	 * @param i the index
	 * 
	 * @return the selection 
	 */
	public String getSelectionAt(int i)
	{
		// Indexes at or past the end give null. A negative index still reaches the list and
		// throws.
		return (i<getSelectionItemCount()) ? selectionPath.get(i) : null;
	}

	
	/**
	 * @return the number of items in the selection panel
	 */
	public int getSelectionItemCount()
	{
		return selectionPath.size();
	}

	/**
	 * Returns the selection path as a String.
	 * 
	 * @return the Selection path 
	 */
	public String getSelectionPath()
	{
		// Joins the items with "->", e.g. [A, B] gives "A->B"; an empty path gives an empty
		// string.
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<selectionPath.size();i++)
		{
			sb.append(selectionPath.get(i));
			if (i<selectionPath.size()-1)
				sb.append("->");
		}
		return sb.toString();
	}

	
	/**
	 * Sets the selection path from the given String
	 * 
	 * @param path the String representing the path
	 */
	public void setSelectionPath(String path)
	{
		resetSelectionPath();
		if (path != null)
		{
			// StringTokenizer treats '-' and '>' each as a delimiter, not the pair. A name
			// containing either splits, e.g. "a-b->c" gives [a, b, c], and empty tokens are
			// dropped.
			StringTokenizer st = new StringTokenizer(path, "->");
			while (st.hasMoreTokens())
				addToSelectionPath(st.nextToken());
		}
	}
	
	
	/**
	 * Clears all components of this panel and cleans them up
	 */
	public void reset()
	{
		// cleanUp finds the children through getComponents, so it runs before removeAll.
		cleanUp();
		removeAll();
		// The layout and the selection path are reset for the next contents.
		setLayout(new BorderLayout());
		selectionPath = new ArrayList<String>();
	}
	
	
	
	/**
	 * Not used in this panel
	 */
	@Override
	protected void initUI()
	{
	}
	
	
	/**
	 * Initiates a clean up of all UI components, so that they don't leak
	 */
	public void cleanUp()
	{
		// Clear list
		if (this.selectionPath!=null)
		{
			// The list is dropped. The null check lets cleanUp run again without failing.
			this.selectionPath.clear();
			this.selectionPath = null;
		}
		
		for (Component component : this.getComponents())
		{
			// CleanablePanel is tested first because such a panel is also a Container, so its own
			// cleanUp takes precedence. Non-containers are only logged.
			if (component instanceof CleanablePanel)
				((CleanablePanel)component).cleanUp();
			else if (component instanceof Container)
				Cleaner.cleanUp((Container)component, true);
			else
				getLogger().warning("Cannot cleanup component "+component.getClass().getName()+": not cleanable and not a container");
		}
	}
	
	
	public void refreshUI()
	{
		// Only direct children that implement RefreshablePanel are refreshed. Deeper ones are
		// reached only if a child forwards the call.
		for (Component component : this.getComponents())
		{
			if (component instanceof RefreshablePanel)
				((RefreshablePanel)component).refreshUI();
		}
	}
	
	
	/**
	 * Runs on the caller's thread. Each child may wait on hardware, so callers keep this off the
	 * event thread.
	 */
	public void refreshFromHardware()
	{
		for (Component component : this.getComponents())
		{
			if (component instanceof RefreshablePanel)
			{
				RefreshablePanel rp = (RefreshablePanel)component;
				rp.refreshFromHardware();
			}
		}
	}
}
