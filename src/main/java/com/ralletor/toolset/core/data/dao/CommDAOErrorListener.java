package com.ralletor.toolset.core.data.dao;

/**
 * The <code>CommDAOErrorListener</code> interface provides
 * callback methods that are invoked in case of connection
 * errors of a communication DAO.
 */
public interface CommDAOErrorListener
	{

	/**
	 * This method will get called in case the connection error counter exceeds
	 * the configured maximum value of set errors
	 */
	public void onErrorCountExceeded(CommunicationDataObject eventSource);
	
	/**
	 * This method will get called in case the connection is lost
	 */
	public void onConnectionLost(CommunicationDataObject eventSource);
	
	}
