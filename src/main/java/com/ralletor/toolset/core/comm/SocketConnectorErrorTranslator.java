package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.awt.Component;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * Turns a failed connection to a device into a message for the user.
 */
public class SocketConnectorErrorTranslator {

	/** map key of the readable reason (a String) */
	public static final String KEY_MSG = "msg";

	/** map key of the exception the reason was taken from (a Throwable, may be null) */
	public static final String KEY_CAUSE = "cause";

	private SocketConnectorErrorTranslator() {
	}

	/**
	 * Finds the reason of a connection failure.
	 * 
	 * @param device the device that failed to connect, or null
	 * @param e the failure, or null
	 * @return a map with the readable reason under "msg" and the exception it was taken from under
	 *         "cause"
	 */
	public static HashMap<String, Object> translateConnectError(AbstractDeviceDataObject device, ConnectionException e) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		Throwable cause = e;
		String msg;
		if (e == null) {
			msg = Translator.tr_nc("The connection to the device failed.");
		} else if (e instanceof ConnErrorExceededException) {
			msg = Translator.tr_nc("Too many communication errors. Reset the error counter and try again.");
		} else if (e instanceof ReadTimeoutException) {
			msg = Translator.tr_nc("The device did not answer in time.");
		} else if (e instanceof CommandNACKException) {
			msg = Translator.tr_nc("The device did not accept the command.");
		} else {
			// the socket error, when there is one, says most
			Throwable socketError = findSocketError(e);
			cause = socketError != null ? socketError : e;
			msg = translate(socketError, e.getMessage());
		}
		result.put(KEY_MSG, msg);
		result.put(KEY_CAUSE, cause);
		return result;
	}

	/**
	 * Shows an error dialog with the reason of a connection failure.
	 * 
	 * @param device the device that failed to connect, or null
	 * @param e the failure, or null
	 * @param parent the parent of the dialog, or null for the main window
	 */
	public static void showConnectError(AbstractDeviceDataObject device, ConnectionException e, Component parent) {
		String reason = (String) translateConnectError(device, e).get(KEY_MSG);
		String msg;
		if (device != null) {
			msg = Translator.tr_nc("Could not connect to %P%.", device.getIdentificationString()) + "\n" + reason;
		} else {
			msg = reason;
		}
		MessageDialog.showErrorDialog(msg, parent, null);
	}

	/**
	 * @return the first UnknownHost, NoRouteToHost, Connect or SocketTimeout exception in the
	 *         cause chain of e, or null
	 */
	private static Throwable findSocketError(Throwable e) {
		for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t instanceof UnknownHostException || t instanceof NoRouteToHostException
					|| t instanceof ConnectException || t instanceof SocketTimeoutException) {
				return t;
			}
		}
		return null;
	}

	private static String translate(Throwable socketError, String message) {
		String detail = message != null ? message : "";
		if (socketError instanceof UnknownHostException) {
			return Translator.tr_nc("The network address of the device is unknown: %P%", socketError.getMessage());
		}
		if (socketError instanceof NoRouteToHostException) {
			return Translator.tr_nc("There is no network route to the device: %P%", detail);
		}
		if (socketError instanceof ConnectException) {
			return Translator.tr_nc("The device refused the connection. Check the address and port: %P%", detail);
		}
		if (socketError instanceof SocketTimeoutException) {
			return Translator.tr_nc("The device did not answer the connection request in time: %P%", detail);
		}
		if (Abstract_Barco_LCDDLP_Connector.ERROR_TIMEOUT.equals(message)) {
			return Translator.tr_nc("The device did not answer in time.");
		}
		if (Abstract_Barco_LCDDLP_Connector.ERROR_READ_WRITE_ERROR.equals(message)) {
			return Translator.tr_nc("Reading from or writing to the device failed.");
		}
		if (Abstract_Barco_LCDDLP_Connector.ERROR_CONNECTION_FAILED.equals(message)) {
			return Translator.tr_nc("The connection to the device failed.");
		}
		if (detail.startsWith("Projector has no communication settings")) {
			return Translator.tr_nc("The device has no communication settings.");
		}
		if (detail.startsWith("Invalid connection type")) {
			return Translator.tr_nc("The connection type of the device is not valid: %P%", detail);
		}
		if (detail.startsWith("Error in connection")) {
			return Translator.tr_nc("The connection settings of the device are not valid: %P%", detail);
		}
		return Translator.tr_nc("The connection to the device failed: %P%", detail);
	}
}
