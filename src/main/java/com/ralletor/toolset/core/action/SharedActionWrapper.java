package com.ralletor.toolset.core.action;

import com.ralletor.afw.action.MultiLingualAction;

import java.awt.event.ActionEvent;

/**
 * <p>
 * Wrapper action delegating the action to a shared action. Shared actions must be registered in the
 * {@link SharedActionsManager} before constructing the wrapper.
 */
public class SharedActionWrapper extends MultiLingualAction
{

	private static final long serialVersionUID = 7756525317083886623L;

	private MultiLingualAction sharedAction;


	/**
	 * Constructor
	 * 
	 * @param id
	 * @param label
	 * @throws Exception
	 */
	public SharedActionWrapper(String id, String label) throws Exception
	{
		super(label);
		// The registry accepts any Action. A shared action that is not a MultiLingualAction throws
		// ClassCastException here.
		sharedAction = (MultiLingualAction) SharedActionsManager.get(id);
		if (sharedAction == null)
		{
			throw new Exception("Shared action with id '" + id + "' not found.");
		}
		// Only with a null label does the wrapper take the shared action's resource string.
		if (label == null)
		{
			setResourceString(sharedAction.getResourceString());
		}
		// Icon and tooltip are copied once, so later changes to the shared action are not
		// reflected.
		setIcon(sharedAction.getIcon());
		setTooltipString(sharedAction.getTooltipString());
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		sharedAction.actionPerformed(e);
	}

}
