package com.ralletor.afw.multilingual.qt;

import javax.swing.Action;

/**
 * Marks an action that is shown through a {@link QtMLMenuItem} in menus.
 */
public interface QtMLAction extends Action
{
}
