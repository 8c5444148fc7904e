package com.ralletor.afw.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * A concrete multilingual action. Made from another action it copies that action's name,
 * tooltip, icon and shortcut and passes its events on to it; otherwise it does nothing until a
 * subclass overrides {@link #actionPerformed(ActionEvent)}.
 */
public class DefaultMultiLingualAction extends MultiLingualAction
{
	private static final long serialVersionUID = 1L;

	/** the action events are passed on to, may be <code>null</code> */
	private final MultiLingualAction wrapped;

	public DefaultMultiLingualAction(String text)
	{
		super(text);
		wrapped = null;
	}

	public DefaultMultiLingualAction(String text, Icon icon)
	{
		this(text);
		setIcon(icon);
	}

	public DefaultMultiLingualAction(MultiLingualAction wrapped)
	{
		super(wrapped.getResourceString());
		this.wrapped = wrapped;
		setTooltipString(wrapped.getTooltipString());
		setIcon(wrapped.getIcon());
		putValue(ACCELERATOR_KEY, wrapped.getKeyboardShortcut());
	}

	/**
	 * Passes the event on to the wrapped action when that one is enabled.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (wrapped != null && wrapped.isEnabled())
			wrapped.actionPerformed(e);
	}
}
