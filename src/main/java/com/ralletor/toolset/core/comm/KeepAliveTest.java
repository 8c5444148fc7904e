package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

/**
 * Tests the connection of a device after it has been idle: when no exchange succeeded for the time
 * between tests, it reads the device's type. When the device is no longer connected or does not
 * answer, it calls {@link CommunicationDataObject#onConnectionLost()} and ends.
 */
public class KeepAliveTest extends Thread {

	private final Logger logger = Logger.getInstanceFor(KeepAliveTest.class);

	private final CommunicationDataObject commDAO;

	/** idle time before a test, in milliseconds; 0 or less: no test */
	private volatile long timeBetweenTests = 0;

	/** time of the last successful exchange */
	private volatile long lastActivity = System.currentTimeMillis();

	private volatile boolean stopRequested = false;

	private volatile boolean running = false;

	/**
	 * @param commDAO the communication data of the device to test
	 */
	public KeepAliveTest(CommunicationDataObject commDAO) {
		super("KeepAliveTest");
		this.commDAO = commDAO;
		setDaemon(true);
	}

	/**
	 * @param seconds idle time before a test; 0 or less means no test
	 */
	public void setTimeBetweenTests(int seconds) {
		timeBetweenTests = seconds * 1000L;
		if (isAlive()) {
			// wake the test up to use the new time
			interrupt();
		}
	}

	/**
	 * Restarts the idle time, e.g. after a successful exchange with the device.
	 */
	public void resetTimer() {
		lastActivity = System.currentTimeMillis();
	}

	@Override
	public synchronized void start() {
		running = true;
		super.start();
	}

	/**
	 * @return true from start() until the test ends or is asked to stop
	 */
	public boolean isRunning() {
		return running && !stopRequested;
	}

	/**
	 * Asks the test to end; it does not wait for it, so it may be called from the test itself.
	 */
	public void stopRunning() {
		stopRequested = true;
		interrupt();
	}

	@Override
	public void run() {
		try {
			while (!stopRequested && timeBetweenTests > 0) {
				long wait = lastActivity + timeBetweenTests - System.currentTimeMillis();
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
						// asked to stop, or the time between tests changed
					}
				} else if (testConnection()) {
					resetTimer();
				} else if (!stopRequested) {
					stopRequested = true;
					logger.warning("Keep-alive test failed for " + commDAO.getDisplayString());
					commDAO.onConnectionLost();
				}
			}
		} finally {
			running = false;
		}
	}

	/**
	 * @return false if the device is no longer connected or does not answer
	 */
	private boolean testConnection() {
		AbstractDeviceDataObject device = commDAO.getDevice();
		if (device == null) {
			// not part of a device (any more): nothing to test
			return true;
		}
		if (!device.isDeviceConnected()) {
			return false;
		}
		Abstract_Barco_LCDDLP_Connector connector;
		try {
			Connector c = device.getConnector();
			if (!(c instanceof Abstract_Barco_LCDDLP_Connector)) {
				return true;
			}
			connector = (Abstract_Barco_LCDDLP_Connector) c;
		} catch (ConnectionException e) {
			return false;
		}
		try {
			connector.readProjectorType(commDAO.getAddress());
			return true;
		} catch (CommandNACKException e) {
			// the device answered
			return true;
		} catch (ReadTimeoutException e) {
			return false;
		} catch (ConnectionException e) {
			// an unexpected answer is still an answer
			logger.debug("Keep-alive test: " + e.getMessage());
			return connector.isConnected();
		} catch (RuntimeException e) {
			logger.debug("Keep-alive test: " + e);
			return connector.isConnected();
		}
	}
}
