package com.ralletor.toolset.core.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.data.DataObjectManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import standin.ProjectorStandIn;

/**
 * A projector that stops answering: the keep-alive test finds it after the idle time and reports
 * the lost connection; with error counting on (as a plugin turns it on) a failed reconnect fills the
 * error count, after which the device refuses to connect until the count is reset. A broken serial
 * line disconnects its device.
 */
class ConnectionLossTest {

	@Test
	void lostConnectionsAreReportedAndTheErrorCountStopsReconnects() throws Exception {
		File dir = ProgramFixture.start();
		ProjectorStandIn standIn = new ProjectorStandIn(1, "STANDIN", "1000001", "standin", "00:0d:0a:00:00:01", "standin-session!");
		int port = standIn.start(0, -1);
		String tty = new File(dir, "ttyProjector").getPath();
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + tty, "tcp:127.0.0.1:" + port).start();
		try {
			waitFor(() -> new File(tty).exists());
			AbstractDeviceDataObject serial = device("serial", "<param name=\"serial.port\" value=\"" + tty
					+ "\"/><param name=\"serial.baudrate\" value=\"115200\"/><param name=\"serial.databits\" value=\"8\"/>"
					+ "<param name=\"serial.stopbits\" value=\"1\"/><param name=\"serial.parity\" value=\"None\"/>");
			serial.connectDevice();
			socat.destroy();
			waitFor(() -> !serial.isDeviceConnected());

			AbstractDeviceDataObject device = device("ethernet",
					"<param name=\"eth.address\" value=\"127.0.0.1\"/><param name=\"eth.port\" value=\"" + port + "\"/>");
			CommunicationDataObject comm = device.getCommunicationDAO();
			comm.setUsesErrorCount(true);
			((Abstract_Barco_LCDDLP_Connector) device.connectDevice()).setTimeOut(300);
			assertTrue(device.isDeviceConnected());
			standIn.stop();
			waitFor(() -> !device.isDeviceConnected());
			assertEquals(1, comm.getErrorCount());

			assertThrows(ConnectionException.class, device::connectDevice);
			assertEquals(comm.getMaximumErrorCount(), comm.getErrorCount());
			assertThrows(ConnErrorExceededException.class, device::connectDevice);
		} finally {
			socat.destroy();
			standIn.stop();
		}
	}

	/** A device whose keep-alive test runs after 1 s without an exchange. */
	private static AbstractDeviceDataObject device(String type, String params) throws Exception {
		return (AbstractDeviceDataObject) DataObjectManager.getInstance().readXML("<device name=\"P1\" type=\"STANDIN\" enabled=\"YES\">"
				+ "<communication type=\"" + type + "\" address=\"1\" keepalive.test.to=\"1\"><settings>" + params
				+ "</settings></communication></device>");
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
