package com.ralletor.toolset.core.data;

import com.ralletor.toolset.core.transaction.CommitFailedException;
import com.ralletor.toolset.core.transaction.NoTransactionException;
import com.ralletor.toolset.core.transaction.RollbackFailedException;
import com.ralletor.toolset.core.transaction.Transaction;
import com.ralletor.toolset.core.transaction.TransactionManager;

/**
 * Hands out the data object transactions. A transaction belongs to the thread that began it: the
 * data object changes that thread makes while it is active are enlisted in it (see
 * AttributeParsingDataObject.prepareChangeEvent), those of other threads are made at once.
 */
public class DataObjectTransactionManager implements TransactionManager {

	private static DataObjectTransactionManager instance;

	/** the transaction of each thread */
	private final ThreadLocal<DataObjectTransaction> current = new ThreadLocal<DataObjectTransaction>();

	/**
	 * @return the single instance
	 */
	public static synchronized DataObjectTransactionManager getInstance() {
		if (instance == null) {
			instance = new DataObjectTransactionManager();
		}
		return instance;
	}

	private DataObjectTransactionManager() {
	}

	/**
	 * Data objects make their changes through transactions only while this is true; nothing in
	 * the program switches transactions off.
	 * 
	 * @return true
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Begins a transaction for the current thread.
	 * 
	 * @throws IllegalStateException if the thread has an active transaction already
	 */
	@Override
	public void begin() throws NoTransactionException {
		DataObjectTransaction t = current.get();
		if (t != null && t.getStatus() == Transaction.Status.Active) {
			throw new IllegalStateException("The current thread has an active transaction already.");
		}
		t = new DataObjectTransaction();
		t.begin();
		current.set(t);
	}

	/**
	 * @return the transaction of the current thread, or null if it has none
	 */
	@Override
	public Transaction getTransaction() {
		return current.get();
	}

	/**
	 * Commits the transaction of the current thread and ends it, whether it succeeds or not.
	 */
	@Override
	public void commit() throws NoTransactionException, CommitFailedException, IllegalStateException {
		DataObjectTransaction t = currentOrFail();
		try {
			t.commit();
		} finally {
			current.remove();
		}
	}

	/**
	 * Rolls back the transaction of the current thread and ends it, whether it succeeds or not.
	 */
	@Override
	public void rollback() throws NoTransactionException, RollbackFailedException, IllegalStateException {
		DataObjectTransaction t = currentOrFail();
		try {
			t.rollback();
		} finally {
			current.remove();
		}
	}

	@Override
	public Transaction.Status getStatus() {
		DataObjectTransaction t = current.get();
		return t != null ? t.getStatus() : Transaction.Status.NoTransaction;
	}

	/**
	 * Enlists a change in the active transaction of the current thread.
	 * 
	 * @param event the change
	 * @throws NoTransactionException if the thread has no active transaction
	 */
	public void addChangeEvent(DataObjectChangeEvent event) throws NoTransactionException {
		DataObjectTransaction t = current.get();
		if (t == null || t.getStatus() != Transaction.Status.Active) {
			throw new NoTransactionException("The current thread has no active transaction.");
		}
		t.enlist(event);
	}

	private DataObjectTransaction currentOrFail() throws NoTransactionException {
		DataObjectTransaction t = current.get();
		if (t == null) {
			throw new NoTransactionException("The current thread has no transaction.");
		}
		return t;
	}
}
