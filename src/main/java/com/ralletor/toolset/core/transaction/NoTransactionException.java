/*
 * Checked exception declared by begin, commit, rollback, enlist and delist of Transaction and by
 * TransactionManager; each constructor passes its message and cause straight to Exception.
 */
package com.ralletor.toolset.core.transaction;

public class NoTransactionException extends Exception
{
    public NoTransactionException()
    {
        super();
    }

    public NoTransactionException(String message)
    {
        super(message);
    }

    public NoTransactionException(Throwable cause)
    {
        super(cause);
    }

    public NoTransactionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
