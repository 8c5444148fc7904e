package com.ralletor.afw.action;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;

import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

/**
 * Base of the application's actions: the name and tooltip are passed already translated (and
 * translate to themselves again), and the shortcut makes the action visible to the shared
 * action shortcuts of floating windows.
 */
public abstract class AbstractAFWAction extends MultiLingualAction
{
	private static final long serialVersionUID = 1L;

	public AbstractAFWAction()
	{
		this(null);
	}

	public AbstractAFWAction(String name)
	{
		super(name);
	}

	public void setName(String name)
	{
		setResourceString(name);
	}

	public void setTooltip(String text)
	{
		setTooltipString(text);
	}

	public void setKeyboardShortcut(KeyStroke ks)
	{
		putValue(ACCELERATOR_KEY, ks);
	}

	/**
	 * Sets the shortcut to <code>keyCode</code> with the menu shortcut key of the platform
	 * (Command on Mac OS X, Ctrl elsewhere).
	 */
	public void setMenuShortcut(int keyCode)
	{
		int mask = Framework.isRunningOnMacOSX() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
		setKeyboardShortcut(KeyStroke.getKeyStroke(keyCode, mask));
	}

	protected Logger getLogger()
	{
		return Logger.getInstanceFor(getClass());
	}

	/**
	 * Hooks for actions that follow the attributes and the activation of a configuration; they
	 * do nothing here.
	 */
	public void onAttributeChanged(String attribute, Object oldValue, Object newValue)
	{
	}

	public void onConfigurationActivated()
	{
	}

	public void onConfigurationDeactivated()
	{
	}
}
