package com.ralletor.baseapp.util;

/**
 * An exception meant to be shown to the user: {@link MessageDialog#showErrorDialog(String, Throwable)}
 * uses its title as the dialog title and shows its message and cause.
 */
public class ShowableException extends Exception
{
	private static final long serialVersionUID = -2306207416227093014L;

	private final String title;

	/**
	 * @param title the title of the dialog that shows this exception
	 * @param message the message
	 * @param cause the cause, or null
	 */
	public ShowableException(String title, String message, Throwable cause)
	{
		super(message, cause);
		this.title = title;
	}

	String getTitle()
	{
		return title;
	}
}
