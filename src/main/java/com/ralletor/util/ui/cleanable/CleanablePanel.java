package com.ralletor.util.ui.cleanable;

/**
 * A component that frees what it holds (listeners, references) when it is no longer shown.
 */
public interface CleanablePanel
{
	/**
	 * Removes the listeners and references of this component so it can be garbage collected.
	 */
	void cleanUp();
}
