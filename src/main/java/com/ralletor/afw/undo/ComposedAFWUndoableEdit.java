package com.ralletor.afw.undo;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit made of other edits: undo reverts them last to first, redo applies them first to last.
 */
public class ComposedAFWUndoableEdit extends AFWUndoableEdit
{
	private static final long serialVersionUID = 1L;

	private final List<AFWUndoableEdit> edits = new ArrayList<AFWUndoableEdit>();

	public ComposedAFWUndoableEdit(String presentationName)
	{
		super(presentationName);
	}

	public void add(AFWUndoableEdit edit)
	{
		edits.add(edit);
	}

	@Override
	protected void performUndo() throws Exception
	{
		for (int i = edits.size() - 1; i >= 0; i--)
		{
			edits.get(i).undo();
		}
	}

	@Override
	protected void performRedo() throws Exception
	{
		for (AFWUndoableEdit edit : edits)
		{
			edit.redo();
		}
	}
}
