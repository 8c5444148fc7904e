package com.ralletor.afw.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An undoable edit whose subclasses do the work in {@link #performUndo()} and
 * {@link #performRedo()}; a failure there is reported as a CannotUndoException or
 * CannotRedoException (with the failure as cause) and leaves the edit's state unchanged.
 */
public abstract class AFWUndoableEdit extends AbstractUndoableEdit
{
	private static final long serialVersionUID = 1L;

	private final String presentationName;

	public AFWUndoableEdit(String presentationName)
	{
		this.presentationName = presentationName;
	}

	@Override
	public String getPresentationName()
	{
		return presentationName;
	}

	@Override
	public void undo() throws CannotUndoException
	{
		if (!canUndo())
			throw new CannotUndoException();
		try
		{
			performUndo();
		}
		catch (Exception e)
		{
			CannotUndoException ex = new CannotUndoException();
			ex.initCause(e);
			throw ex;
		}
		super.undo();
	}

	@Override
	public void redo() throws CannotRedoException
	{
		if (!canRedo())
			throw new CannotRedoException();
		try
		{
			performRedo();
		}
		catch (Exception e)
		{
			CannotRedoException ex = new CannotRedoException();
			ex.initCause(e);
			throw ex;
		}
		super.redo();
	}

	/**
	 * Reverts the edit.
	 */
	protected abstract void performUndo() throws Exception;

	/**
	 * Applies the edit again.
	 */
	protected abstract void performRedo() throws Exception;
}
