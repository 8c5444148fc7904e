package com.ralletor.afw.config;

/**
 * Thrown when the application configuration file, or one of its elements, cannot be parsed.
 */
public class ConfigParserException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ConfigParserException(String message)
	{
		super(message);
	}

	public ConfigParserException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
