package com.ralletor.toolset.core.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import standin.ProjectorStandIn;

/**
 * Commands and answers through the connector a device plugin gets, against the projector
 * stand-in at bus address 0x80, which is escaped in every frame both ways.
 */
class ConnectorCommandsTest {

	private static final int ADDRESS = 0x80;

	@Test
	void readsWritesAndErrorsOverTheFrameProtocol() throws Exception {
		ProjectorStandIn standIn = new ProjectorStandIn(ADDRESS, "STANDIN", "1000001", "standin", "00:0d:0a:00:00:01",
				"standin-session!");
		Barco_LCDDLP_Socket_Connector c = new Barco_LCDDLP_Socket_Connector();
		c.setTimeOut(500);
		c.connect("127.0.0.1:" + standIn.start(0, -1));
		// the device's communication data count the errors, as in the program
		CommunicationDataObject comm = new CommunicationDataObject();
		comm.setEthernetSettings("127.0.0.1", 1);
		comm.setUsesErrorCount(true);
		comm.setConnector(c);
		try {
			// numbers, through the command map as a plugin registers its settings, one with a prefix
			Barco_LCDDLP_CommandMap.addSettingCommand("test.brightness", new int[] { 0x21, 0x02 }, new int[] { 0x20, 0x02 }, 2);
			Barco_LCDDLP_CommandMap.addSettingCommand("test.contrast", new int[] { 0x03 }, new int[] { 0x03 }, 1);
			c.writeSettingValue(ADDRESS, "test.brightness", 300);
			assertArrayEquals(new int[] { 0x01, 0x2C }, standIn.getSetting(2));
			assertEquals(300, c.readUnsignedInt(ADDRESS, "test.brightness"));
			c.writeSettingValue(ADDRESS, new int[] { 0x20 }, "test.contrast", 0xFE);
			assertEquals(0xFE, c.readUnsignedInt(ADDRESS, new int[] { 0x21 }, "test.contrast", null));

			assertTrue(c.writeBoolean(ADDRESS, new int[] { 0x20, 0x04 }, true));
			assertTrue(c.readBoolean(ADDRESS, new int[] { 0x21, 0x04 }));

			c.writePascalString(ADDRESS, new int[] { 0x20, 0x05 }, "Hall A");
			assertEquals("Hall A", c.readString(ADDRESS, new int[] { 0x21, 0x05 }));
			assertEquals("STANDIN", c.readProjectorType(ADDRESS));

			// secure commands: the session key is fetched first; the answer is the decrypted block
			// (length, data, CRC, padding)
			c.writeDataSecured(ADDRESS, new int[] { 0x20, 0x06, 0xC8 });
			assertArrayEquals(new int[] { 0xC8 }, standIn.getSetting(6));
			int[] block = c.readDataSecured(ADDRESS, new int[] { 0x21, 0x06 });
			assertArrayEquals(new int[] { 0, 0, 0, 1, 0xC8 }, Arrays.copyOf(block, 5));

			// no answer (another address) is counted as an error; a NACK is neither an error nor OK
			assertThrows(ReadTimeoutException.class, () -> c.readProjectorType(0x07));
			assertEquals(1, comm.getErrorCount());
			assertThrows(CommandNACKException.class, () -> c.readString(ADDRESS, new int[] { 0x21, 0x09 }));
			assertEquals(1, comm.getErrorCount());
			c.readProjectorType(ADDRESS);
			assertEquals(0, comm.getErrorCount());
		} finally {
			c.disconnect();
			standIn.stop();
		}
	}
}
