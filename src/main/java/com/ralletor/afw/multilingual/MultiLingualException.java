package com.ralletor.afw.multilingual;

/**
 * An exception whose message is a translation key (or English text); <code>getMessage</code>
 * gives the translated text.
 */
public class MultiLingualException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** the untranslated message, may be <code>null</code> */
	private final String messageResource;

	public MultiLingualException(String message)
	{
		super(message);
		this.messageResource = message;
	}

	public MultiLingualException(String message, Throwable cause)
	{
		super(message, cause);
		this.messageResource = message;
	}

	/**
	 * @return the untranslated message, or <code>null</code> if none was given
	 */
	public String getMessageResource()
	{
		return messageResource;
	}

	@Override
	public String getMessage()
	{
		return MultiLingualManager.translate(messageResource);
	}
}
