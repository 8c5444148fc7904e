package com.ralletor.afw.comm;

/**
 * Marks a user of a shared serial port. The user is the token passed to
 * {@link SerialConnector#fetchConnection(String, SharedSerialConnectionUser)} and
 * {@link SerialConnector#releaseConnection(SerialConnector, SharedSerialConnectionUser)}.
 */
public interface SharedSerialConnectionUser {
}
