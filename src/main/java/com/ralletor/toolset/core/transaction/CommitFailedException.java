/*
 * Checked exception declared by the commit methods of Transaction and TransactionManager; each
 * constructor only forwards its message and cause to Exception.
 */
package com.ralletor.toolset.core.transaction;

public class CommitFailedException extends Exception
{

    public CommitFailedException()
    {
        super();
    }

    public CommitFailedException(String message)
    {
        super(message);
    }

    public CommitFailedException(Throwable cause)
    {
        super(cause);
    }

    public CommitFailedException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
