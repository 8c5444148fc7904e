package com.ralletor.toolset.core.refreshmngr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * The purpose of this class is to refresh the UI.
 *
 * The class is created as a singleton.
 *
 * The UI parts can be registered.
 *
 *
 */
public class RefreshManager {
	/**
	 * Instance of class.
	 */
	private static RefreshManager m_instance = null;
	/**
	 * Refresh time.
	 */
	private static int m_timeout_time = 0;
	/**
	 * Timer.
	 */
	private static Timer m_timer = null;
	/**
	 * UI object list.
	 */
	private List<RefreshContainer> refreshableObjects = new ArrayList<RefreshContainer>();
	/**
	 * Listener list which report when all refreshables are done.
	 */
	private List<RefreshManagerListener> m_listAllDone = new ArrayList<RefreshManagerListener>();
	/**
	 * Listener list which report when refresh is started.
	 */
	private List<RefreshManagerListener> m_listRefreshStarted = new ArrayList<RefreshManagerListener>();
	/**
	 * Stays true from the start of a round until every registered object has called done(). While
	 * it is true, timer ticks, forceRefresh and setTimeoutTime start nothing new.
	 */
	private boolean m_refreshBusy = false;


	public class RefreshContainer {
		/**
		 * Listener.
		 */
		public RefreshManagerListener m_listener = null;
		/**
		 * Source of event.
		 */
		public Object m_source = null;
		/**
		 * used internally.
		 */
		boolean m_done = false;

		/**
		 * constructors.
		 */
		RefreshContainer ( RefreshManagerListener listener, Object source ) {
			m_listener = listener;
			m_source = source;
		}

	}

	/**
	 * creator.
	 */
	private RefreshManager () {
		// m_timeout_time is still 0 on first creation, so the timer starts with zero delay.
		m_timer = new Timer ( m_timeout_time * 1000, new ActionListener() {
			public void actionPerformed( ActionEvent arg0 ) {
				timeout();
			}
		} );
		// Single-shot: the next tick is scheduled only in actionAllRefreshed, so timed rounds
		// never overlap.
		m_timer.setRepeats( false );
	}
	/**
	 * Get instance.
	 *
	 * @return RefreshManager
	 */
	public static RefreshManager getInstance () {
		if ( m_instance == null ) {
			m_instance = new RefreshManager();
		}
		return m_instance;
	}



	/**
	 * Force a refresh of the registered panels.
	 *
	 */
	public void forceRefresh() {
		if ( isBusy() ) {
			return;
		}
		// Drops any pending timed tick so the forced round replaces it.
		m_timer.stop();
		startRefreshAction();
	}
	private void startRefreshAction() {
		// do not refresh when busy.
		if ( isBusy() ) {
			return;
		}
		// If there are no registered ui parts, then do nothing.
		if ( refreshableObjects.size() == 0 ) {
			return;
		}

		synchronized (this) {
			m_refreshBusy = true;
		}
		// Warn all listeners.
		for ( int x = 0; x < m_listRefreshStarted.size(); x++ ) {
			m_listRefreshStarted.get( x ).event();
		}


		// set done flag to false on all UI parts.
		init();

		// Call all UI parts to start the refresh.
		for ( int x = 0; x < refreshableObjects.size(); x++ ) {
			// Done flags are cleared before any listener runs, so a listener that calls done()
			// right away still counts for this round.
			refreshableObjects.get( x ).m_listener.event();
		}
	}
	/**
	 * Timeout of refresh time.
	 *
	 */
	protected void timeout() {
		// start refresh will take care of being busy.
		startRefreshAction();
	}
	/**
	 * The value goes to the timer unchanged, so it is in milliseconds. Nonzero starts a round at
	 * once unless busy. Zero starts nothing and stops rescheduling after each round. Example: 5000
	 * refreshes now, then 5000 ms after each completed round.
	 */
	public synchronized void setTimeoutTime( int timeout_time ) {
		m_timer.stop();
		m_timeout_time = timeout_time;
		m_timer.setDelay( timeout_time );
		m_timer.setInitialDelay( timeout_time );
		if ( isBusy() ) {
			return;
		}
		if ( timeout_time != 0 ) {
			startRefreshAction();
		}
	}
	public synchronized int getTimeoutTime() {
		return m_timeout_time;
	}

	/**
	 * Register a UI object for refresh.
	 *
	 * @param {Object} source
	 * @param {RefreshManagerListener} l	Call back to perform the refresh.
	 */
	public void registerObject( Object source, RefreshManagerListener l ) {
		// No duplicate check: the same source can be registered twice, and deregisterObject
		// removes one entry per call.
		refreshableObjects.add( new RefreshContainer( l, source ) );
	}
	/**
	 * de-register a UI object for refresh.
	 *
	 * @param {Object} source
	 */
	public void deregisterObject( Object source ) {
		RefreshContainer itemToRemove = null;
		for ( int i = 0; i < refreshableObjects.size(); i++ ) {
			// Matches by identity, and only the first matching entry is removed.
			if ( refreshableObjects.get( i ).m_source == source ) {
				itemToRemove = refreshableObjects.get( i );
				break;
			}
		}
		if ( itemToRemove != null ) {
			refreshableObjects.remove( itemToRemove );
			// A round waiting only on the removed object is complete now.
			if ( isBusy() && !itemToRemove.m_done ) {
				boolean allDone = true;
				for ( int i = 0; i < refreshableObjects.size(); i++ ) {
					if ( refreshableObjects.get( i ).m_done == false ) {
						allDone = false;
					}
				}
				if ( allDone ) {
					actionAllRefreshed();
				}
			}
		}
	}

	/**
	 * Set the done flag to false.
	 */
	private void init() {
		for ( int i = 0; i < refreshableObjects.size(); i++ ) {
			refreshableObjects.get( i ).m_done = false;
		}
	}
	/**
	 * Set the done flag set to true for the source object.
	 *
	 * @param source
	 */
	public void done( Object source ) {
		// Step 1: set done to true for the source.
		for ( int i = 0; i < refreshableObjects.size(); i++ ) {
			// Marks every container with this source, so a source registered twice needs only one
			// call.
			RefreshContainer container = refreshableObjects.get( i );
			if ( container.m_source == source ) {
				container.m_done = true;
			}
		}

		//
		// Step 2: check if all done.
		//
		boolean allDone = true;
		// With no registered objects this is trivially true, so any call to done() completes a
		// round.
		for ( int i = 0; i < refreshableObjects.size(); i++ ) {
			RefreshContainer container = refreshableObjects.get( i );
			if ( container.m_done == false ) {
				allDone = false;
			}
		}

		if ( allDone == true ) {
			actionAllRefreshed();
		}
	}
	/**
	 * Busy is cleared last, so a refresh requested from an all-done listener is ignored.
	 */
	private void actionAllRefreshed() {
		// Set done flag to false for next time.
		init();

		// start a new timer to do a next action.
		if ( m_timer.getDelay() != 0 ) {
			m_timer.stop();
			m_timer.restart();
		}

		// Warn all listeners.
		for ( int x = 0; x < m_listAllDone.size(); x++ ) {
			m_listAllDone.get( x ).event();
		}
		synchronized (this) {
			m_refreshBusy = false;
		}
	}

	public boolean isBusy() {
		synchronized (this) {
			return m_refreshBusy;
		}
	}

	/**
	 * Add refresh listener. This listener gets an event when all refreshable objects are refreshed.
	 *
	 * @param listener
	 */
	public void addRefreshDoneListener(RefreshManagerListener listener) {
		// Duplicates, by equals, are ignored.
		if(!m_listAllDone.contains(listener)) {
			m_listAllDone.add(listener);
		}
	}

	/**
	 * Add refresh listener. This listener gets an event when refresh is started.
	 *
	 * @param listener
	 */
	public void addRefreshStartedListener(RefreshManagerListener listener) {
		if(!m_listRefreshStarted.contains(listener)) {
			m_listRefreshStarted.add(listener);
		}
	}

	/**
	 * The busy flag and the timeout value are left as they are.
	 */
	public void clear() {
		m_timer.stop();
		m_listAllDone.clear();
		m_listRefreshStarted.clear();
		refreshableObjects.clear();
	}
}
