package com.ralletor.afw.ui;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * An action bound to a key stroke; <code>DefaultKeyTrappingDialog.addKeyTrap</code> runs it
 * whenever the key stroke is pressed in the dialog. Subclasses implement
 * <code>actionPerformed</code>.
 */
public abstract class KeyTrappingAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param ks the key stroke that triggers this action (kept as the accelerator key)
	 */
	public KeyTrappingAction(KeyStroke ks)
	{
		putValue(ACCELERATOR_KEY, ks);
	}
}
