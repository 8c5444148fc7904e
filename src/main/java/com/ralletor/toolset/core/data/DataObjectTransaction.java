package com.ralletor.toolset.core.data;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.undo.UndoRedoManager;
import com.ralletor.toolset.core.transaction.CommitFailedException;
import com.ralletor.toolset.core.transaction.NoTransactionException;
import com.ralletor.toolset.core.transaction.RollbackFailedException;
import com.ralletor.toolset.core.transaction.Transaction;
import com.ralletor.toolset.core.undo.TransactionUndoableEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * A transaction over data object changes. While it is active, the changes of the data objects are
 * enlisted here instead of being made. commit() makes them all, in order, and queues one undoable
 * edit for the undoable ones; when one fails, those already made are rolled back in reverse order.
 */
public class DataObjectTransaction implements Transaction {

	private final Logger logger = Logger.getInstanceFor(DataObjectTransaction.class);

	/** the enlisted events, in order */
	private final List<DataObjectChangeEvent> events = new ArrayList<DataObjectChangeEvent>();

	private Status status = Status.NoTransaction;

	/** timeout in milliseconds from begin() to commit(); 0 = none */
	private long timeout = 0;

	private long beginTime;

	/**
	 * @return a copy of the enlisted events, in order
	 */
	public synchronized List<DataObjectChangeEvent> getEvents() {
		return new ArrayList<DataObjectChangeEvent>(events);
	}

	@Override
	public synchronized void begin() throws NoTransactionException, IllegalStateException {
		if (status != Status.NoTransaction && status != Status.Unknown) {
			throw new IllegalStateException("Transaction cannot begin: it is " + status);
		}
		events.clear();
		beginTime = System.currentTimeMillis();
		status = Status.Active;
	}

	/**
	 * Ends the transaction without making or undoing anything: the enlisted changes that were not
	 * committed are dropped.
	 */
	@Override
	public synchronized void end() throws IllegalStateException {
		if (status == Status.Committing || status == Status.RollingBack) {
			throw new IllegalStateException("Transaction cannot end while it is " + status);
		}
		status = Status.NoTransaction;
	}

	@Override
	public void commit() throws NoTransactionException, CommitFailedException, IllegalStateException {
		List<DataObjectChangeEvent> toCommit;
		synchronized (this) {
			checkActive();
			if (timeout > 0 && System.currentTimeMillis() - beginTime > timeout) {
				status = Status.MarkedRollback;
			} else {
				status = Status.Committing;
			}
			toCommit = new ArrayList<DataObjectChangeEvent>(events);
		}
		if (status == Status.MarkedRollback) {
			rollbackCommitted(toCommit);
			throw new CommitFailedException("Transaction timed out after " + timeout + " ms; its changes were dropped.");
		}

		// events are made outside the lock: making them notifies listeners
		boolean undoable = false;
		for (DataObjectChangeEvent event : toCommit) {
			try {
				event.getDataObject().commit(event);
				event.setCommitted(true);
				undoable |= event.isUndoable();
			} catch (Exception e) {
				logger.error("Commit of " + event + " failed; rolling back the transaction.", e);
				rollbackCommitted(toCommit);
				throw new CommitFailedException("Commit failed: " + e.getMessage(), e);
			}
		}
		synchronized (this) {
			status = Status.NoTransaction;
		}
		if (undoable) {
			UndoRedoManager.getActiveManager().addToQueue(new TransactionUndoableEdit(this));
		}
	}

	/**
	 * Undoes the changes of this transaction that were made, in reverse order, and ends it. The
	 * changes that were only enlisted are dropped.
	 */
	@Override
	public void rollback() throws NoTransactionException, RollbackFailedException, IllegalStateException {
		List<DataObjectChangeEvent> toRollback;
		synchronized (this) {
			if (status == Status.NoTransaction) {
				throw new NoTransactionException("No active transaction to roll back.");
			}
			if (status == Status.Committing || status == Status.RollingBack) {
				throw new IllegalStateException("Transaction cannot roll back while it is " + status);
			}
			toRollback = new ArrayList<DataObjectChangeEvent>(events);
		}
		Exception failure = rollbackCommitted(toRollback);
		if (failure != null) {
			throw new RollbackFailedException("Rollback failed: " + failure.getMessage(), failure);
		}
	}

	/**
	 * Rolls back the committed events in reverse order; every one is tried.
	 * 
	 * @return the first failure, or null
	 */
	private Exception rollbackCommitted(List<DataObjectChangeEvent> list) {
		synchronized (this) {
			status = Status.RollingBack;
		}
		Exception failure = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			DataObjectChangeEvent event = list.get(i);
			if (event.isCommitted() && !event.isRolledBack()) {
				try {
					event.getDataObject().rollback(event);
					event.setRolledBack(true);
				} catch (Exception e) {
					logger.error("Rollback of " + event + " failed.", e);
					if (failure == null) {
						failure = e;
					}
				}
			}
		}
		synchronized (this) {
			status = Status.NoTransaction;
		}
		return failure;
	}

	@Override
	public synchronized Status getStatus() {
		return status;
	}

	/**
	 * @param timeout milliseconds from begin() within which commit() must be called, or 0 for no
	 *            limit; a later commit drops the changes
	 */
	@Override
	public synchronized void setTransactionTimeout(long timeout) {
		this.timeout = Math.max(0, timeout);
	}

	@Override
	public synchronized void enlist(DataObjectChangeEvent dce) throws NoTransactionException, IllegalStateException {
		checkActive();
		if (!events.contains(dce)) {
			events.add(dce);
		}
	}

	@Override
	public synchronized void delist(DataObjectChangeEvent dce) throws NoTransactionException, IllegalStateException {
		checkActive();
		events.remove(dce);
	}

	private void checkActive() throws NoTransactionException {
		if (status == Status.NoTransaction || status == Status.Unknown) {
			throw new NoTransactionException("No active transaction.");
		}
		if (status != Status.Active) {
			throw new IllegalStateException("Transaction is " + status);
		}
	}
}
