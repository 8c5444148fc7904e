package com.ralletor.util;

import com.ralletor.afw.log.Logger;

/**
 * Checks of conditions the code relies on.
 * <p>
 * A failed check is logged as an error together with the stack of the caller, and the caller
 * goes on. The core is written for that: GraphLayout.layoutComponents asserts an original layout
 * and then lays out a new configuration without one, and WorkspaceManager asserts an application
 * name and then names the workspace "null Workspace". Throwing there would stop a new
 * configuration from ever showing its devices. Callers that must not go on test the condition
 * themselves (e.g. GraphLayout does not add a cell with 0 bounds).
 */
public final class Assert
{
	private static final Logger logger = Logger.getInstanceFor(Assert.class);

	private Assert()
	{
	}

	/**
	 * Logs msg as an error, with the stack of the caller, when cond is false.
	 *
	 * @param cond the condition that should hold
	 * @param msg the text logged when it does not
	 */
	public static void assertTrue(boolean cond, String msg)
	{
		if (!cond)
		{
			logger.error("Assertion failed: " + msg, new AssertionError(msg));
		}
	}
}
