package com.ralletor.toolset.core.action;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.util.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;

/**
 * <p>
 * Register here actions you want to share ({@link MultiLingualAction}). The registry allows plug-ins to register their actions before Core UI is available. Once available, Core UI will then
 * pickup registered actions which can be declared in bundle descriptions as menu or toolbar items.
 */
public class SharedActionsManager
{

	/**
	 * action map : <id, action(<MultiLingual> or not)>
	 */
	private static HashMap<String, Action> actionMap = new HashMap<String, Action>();


	/**
	 * Register an action sharing the specified ID without overwriting an existing action with same ID.
	 * 
	 * @param id
	 * @param action
	 * @return true if registered, false if failed (id already exists)
	 */
	public static boolean register(String id, Action action)
	{
		return register(id, action, false);
	}


	/**
	 * Register an action sharing the specified ID, with the choice to overwrite an existing action with same ID.
	 * 
	 * @param id
	 * @param action
	 * @param replaceExisting
	 * @return true if registered, false if failed (id already exists)
	 */
	public static boolean register(String id, Action action, boolean replaceExisting)
	{
		Assert.assertTrue(id != null, "ID cannot be null");
		Assert.assertTrue(action != null, "Action cannot be null");
		// A duplicate ID either replaces the stored action or leaves it in place and returns
		// false.
		Action existing = actionMap.get(id);
		if (existing != null)
		{
			if (replaceExisting)
			{
				actionMap.remove(id);
			}
			else
			{
				return false;
			}
		}

		actionMap.put(id, action);
		return true;
	}


	/**
	 * An unknown ID is ignored.
	 */
	public static void unregister(String id)
	{
		actionMap.remove(id);
	}


	/**
	 * Returns null when no action is registered under the ID.
	 */
	public static Action get(String id)
	{
		return actionMap.get(id);
	}


	/**
	 * Returns a copy, so callers can change it without touching the registry; the order is
	 * unspecified.
	 */
	public static List<String> getIDs()
	{
		return new ArrayList<String>(actionMap.keySet());
	}


	/**
	 * Actions that are not MultiLingualAction, or that have no keyboard shortcut, are left out;
	 * the order is unspecified.
	 */
	public static List<MultiLingualAction> getActionsWithShortcut()
	{
		List<MultiLingualAction> lst = new ArrayList<MultiLingualAction>();
		for (String id : actionMap.keySet())
		{
			Action action = actionMap.get(id);
			if (action instanceof MultiLingualAction)
			{
				MultiLingualAction ml = (MultiLingualAction) action;
				if (ml.getKeyboardShortcut() != null)
				{
					lst.add(ml);
				}
			}
		}
		return lst;
	}
}
