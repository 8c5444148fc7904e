/*
 * Declares the contract of a single transaction: begin and end bracket it, commit or rollback
 * finish it, and enlist and delist attach or detach data-object change events. getStatus reports
 * which lifecycle state it is in.
 */
package com.ralletor.toolset.core.transaction;

import com.ralletor.toolset.core.data.DataObjectChangeEvent;

public interface Transaction
{
    /**
     * States reported by getStatus; the interface declares no transitions between them, so their
     * order here is not enforced.
     */
    enum Status
    {
        Unknown,
        NoTransaction,
        Active,
        Committing,
        MarkedRollback,
        RollingBack,
    }

    public abstract void begin() throws NoTransactionException, IllegalStateException;

    public abstract void end() throws IllegalStateException;

    public abstract void commit()
         throws NoTransactionException, CommitFailedException, IllegalStateException;

    public abstract void rollback()
         throws NoTransactionException, RollbackFailedException, IllegalStateException;

    public abstract Status getStatus();

    public abstract void setTransactionTimeout(long timeout);

    public abstract void enlist(DataObjectChangeEvent dce) throws NoTransactionException, IllegalStateException;

    public abstract void delist(DataObjectChangeEvent dce) throws NoTransactionException, IllegalStateException;

}
