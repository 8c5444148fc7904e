package com.ralletor.afw.action;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An action that keeps the keys of its name and tooltip and shows their translations;
 * {@link #onTranslate()} translates them again.
 */
public abstract class MultiLingualAction extends AbstractAction implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	/** key of the name, may be <code>null</code> */
	private String resourceString;

	/** key of the tooltip, may be <code>null</code> */
	private String tooltipString;

	public MultiLingualAction(String resourceString)
	{
		setResourceString(resourceString);
	}

	public String getResourceString()
	{
		return resourceString;
	}

	/**
	 * Sets the key of the name; the name becomes its translation.
	 */
	public void setResourceString(String key)
	{
		resourceString = key;
		putValue(NAME, MultiLingualManager.translate(key));
	}

	public String getTooltipString()
	{
		return tooltipString;
	}

	/**
	 * Sets the key of the tooltip; the tooltip becomes its translation.
	 */
	public void setTooltipString(String key)
	{
		tooltipString = key;
		putValue(SHORT_DESCRIPTION, MultiLingualManager.translate(key));
	}

	public Icon getIcon()
	{
		return (Icon) getValue(SMALL_ICON);
	}

	public void setIcon(Icon icon)
	{
		putValue(SMALL_ICON, icon);
	}

	/**
	 * @return the accelerator, or <code>null</code> if the action has none
	 */
	public KeyStroke getKeyboardShortcut()
	{
		return (KeyStroke) getValue(ACCELERATOR_KEY);
	}

	public void onTranslate()
	{
		setResourceString(resourceString);
		setTooltipString(tooltipString);
	}
}
