package com.ralletor.toolset.core.configmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.BaseApplication;
import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.data.DataObjectManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.ProjectorStandIn;

/**
 * Activating a configuration connects its devices, over TCP and over a serial line, and
 * deactivating it or closing the program disconnects them.
 */
class DeviceConnectionTest {

	@Test
	void activationConnectsTheDevicesAndDeactivationOrExitDisconnectsThem() throws Exception {
		File dir = ProgramFixture.start();
		ProjectorStandIn standIn = new ProjectorStandIn(1, "STANDIN", "1000001", "standin", "00:0d:0a:00:00:01", "standin-session!");
		// The port returned by start feeds both socat and the TCP device's settings.
		int port = standIn.start(0, -1);
		String tty = new File(dir, "ttyProjector").getPath();
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + tty, "tcp:127.0.0.1:" + port).start();
		try {
			// socat creates the link file in its own process, so the test waits for it before a
			// device is told to open it.
			ProgramFixture.await(() -> new File(tty).exists());
			Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();

			AbstractDeviceDataObject overTcp = addDevice(workspace, "Tcp", "ethernet",
					"<param name=\"eth.address\" value=\"127.0.0.1\"/><param name=\"eth.port\" value=\"" + port + "\"/>");
			ProgramFixture.await(overTcp::isDeviceConnected);
			assertTrue(overTcp.getConnector() instanceof Barco_LCDDLP_Socket_Connector);
			assertEquals("STANDIN", ((Abstract_Barco_LCDDLP_Connector) overTcp.getConnector()).readProjectorType(1));

			// activating another configuration deactivates the first one
			AbstractDeviceDataObject overSerial = addDevice(workspace, "Serial", "serial",
					"<param name=\"serial.port\" value=\"" + tty + "\"/><param name=\"serial.baudrate\" value=\"115200\"/>"
							+ "<param name=\"serial.databits\" value=\"8\"/><param name=\"serial.stopbits\" value=\"1\"/>"
							+ "<param name=\"serial.parity\" value=\"None\"/>");
			ProgramFixture.await(() -> !overTcp.isDeviceConnected());
			ProgramFixture.await(overSerial::isDeviceConnected);
			assertTrue(overSerial.getConnector() instanceof Barco_LCDDLP_Serial_Connector);
			assertEquals("1000001", ((Abstract_Barco_LCDDLP_Connector) overSerial.getConnector()).readProjectorSerialNumber(1, 2000));

			// The active configuration is saved first so that shutdown finds nothing unsaved to
			// ask about; shutdown(false) is then expected to return true.
			workspace.getActiveConfiguration().save();
			assertTrue(BaseApplication.shutdown(false));
			ProgramFixture.await(() -> !overSerial.isDeviceConnected());
			assertFalse(overTcp.isDeviceConnected());
		} finally {
			socat.destroy();
			standIn.stop();
		}
	}

	/** Adds a configuration with one device of the given communication and activates it. */
	private static AbstractDeviceDataObject addDevice(Workspace workspace, String name, String type, String params) throws Exception {
		Configuration config = workspace.createConfiguration(Workspace.CreationMode.Online, name, name, null);
		AbstractDeviceDataObject device = (AbstractDeviceDataObject) DataObjectManager.getInstance().readXML(
				"<device name=\"P1\" type=\"STANDIN\" enabled=\"YES\"><communication type=\"" + type
						+ "\" address=\"1\"><settings>" + params + "</settings></communication></device>");
		config.getRootDataObject().add(device);
		// Activation happens inside the helper, so each call switches the workspace to the new
		// configuration and deactivates the previous one.
		workspace.activateConfiguration(config, false);
		return device;
	}
}
