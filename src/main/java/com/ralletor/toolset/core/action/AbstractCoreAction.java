package com.ralletor.toolset.core.action;

import com.ralletor.afw.action.DefaultMultiLingualAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Abstract action used to add listeners to existing actions
 *
 *
 */
public abstract class AbstractCoreAction extends DefaultMultiLingualAction
{

	/**
	 * Listeners are only added, never removed, and are notified in registration order.
	 */
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();


	/**
	 * Constructor.
	 *
	 * @param text
	 */
	protected AbstractCoreAction(String text)
	{
		super(text);
	}


	/**
	 * Constructor.
	 *
	 * @param icon
	 */
	protected AbstractCoreAction(Icon icon)
	{
		super("", icon);
	}


	/**
	 * Constructor.
	 *
	 * @param text
	 * @param icon
	 */
	protected AbstractCoreAction(String text, Icon icon)
	{
		super(text, icon);
	}



	/**
	 * Adds an action listener to the internal list of listeners who will be notified when the action is performed.
	 *
	 * @param l
	 */
	public void addActionListener(ActionListener l)
	{
		actionListeners.add(l);
	}

	/**
	 * This class never calls this itself; subclasses decide when the action counts as performed.
	 */
	protected void notifyActionListeners()
	{
		for (ActionListener listener : actionListeners)
		{
			// Each listener receives its own new event, with this action as source and id 1.
			listener.actionPerformed(new ActionEvent(this, 1, "Projector Action Performed"));
		}
	}

}
