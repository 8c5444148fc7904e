package com.ralletor.util.ui.cleanable;

import java.awt.Component;
import java.awt.Container;

/**
 * Cleans up a tree of components that is no longer shown.
 */
public class Cleaner
{
	/**
	 * Calls cleanUp() on every {@link CleanablePanel} among the children of c. A cleanable child
	 * cleans its own children; other containers are walked into when recursive is true.
	 *
	 * @param c the container
	 * @param recursive true to walk into child containers
	 */
	public static void cleanUp(Container c, boolean recursive)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof CleanablePanel)
			{
				((CleanablePanel) child).cleanUp();
			}
			else if (recursive && child instanceof Container)
			{
				cleanUp((Container) child, true);
			}
		}
	}
}
