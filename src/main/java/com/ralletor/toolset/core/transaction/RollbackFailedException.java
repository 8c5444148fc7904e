package com.ralletor.toolset.core.transaction;

/**
 * Checked exception for a rollback that could not restore every change of a transaction.
 */
public class RollbackFailedException extends Exception
{

    private static final long serialVersionUID = 1L;

    public RollbackFailedException()
    {
        super();
    }

    public RollbackFailedException(String message)
    {
        super(message);
    }

    public RollbackFailedException(Throwable cause)
    {
        super(cause);
    }

    public RollbackFailedException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
