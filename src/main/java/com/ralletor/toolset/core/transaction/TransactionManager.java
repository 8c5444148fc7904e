/*
 * Declares a manager-level front for transactions: begin, commit, rollback and getStatus mirror
 * the Transaction operations, and getTransaction hands out a Transaction.
 */
package com.ralletor.toolset.core.transaction;

public interface TransactionManager
{
    public void begin() throws NoTransactionException;

    public Transaction getTransaction();

    public void commit() throws NoTransactionException, CommitFailedException,IllegalStateException;

    public void rollback() throws NoTransactionException, RollbackFailedException, IllegalStateException;

    public Transaction.Status getStatus();
}
