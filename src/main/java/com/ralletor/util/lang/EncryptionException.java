package com.ralletor.util.lang;

/**
 * A text could not be encrypted or decrypted.
 */
public class EncryptionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public EncryptionException(String msg)
	{
		super(msg);
	}

	public EncryptionException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
