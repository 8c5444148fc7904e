package com.ralletor.afw.undo;

import javax.swing.undo.UndoManager;

/**
 * The undo/redo queue of the application. {@link #undo()} and {@link #redo()} (from UndoManager)
 * revert and re-apply the queued edits in order.
 */
public class UndoRedoManager extends UndoManager
{
	private static final long serialVersionUID = 1L;

	private static final UndoRedoManager activeManager = new UndoRedoManager();

	/** while <code>false</code>, edits are not recorded */
	private volatile boolean enabled = true;

	/**
	 * @return the manager that records the edits now, never <code>null</code>
	 */
	public static UndoRedoManager getActiveManager()
	{
		return activeManager;
	}

	/**
	 * <code>false</code> stops recording edits (e.g. while a workspace loads), <code>true</code>
	 * resumes it.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Adds a done edit to the queue, unless recording is disabled.
	 */
	public void addToQueue(AFWUndoableEdit edit)
	{
		if (enabled)
			addEdit(edit);
	}
}
