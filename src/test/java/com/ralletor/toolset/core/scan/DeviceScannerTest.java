package com.ralletor.toolset.core.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.settings.ToolsetCoreSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import standin.ProjectorStandIn;

/**
 * The network scan sends its discovery request where the settings point it (here the projector
 * stand-in on this machine) and lists the replies; the ARP part is replaced, so nothing reaches a
 * network.
 */
class DeviceScannerTest {

	@Test
	void scanFindsTheStandInAtTheConfiguredAddress() throws Exception {
		ProgramFixture.start();
		ProjectorStandIn standIn = new ProjectorStandIn(1, "STANDIN", "1000001", "standin", "00:0d:0a:00:00:01", "standin-session!");
		standIn.start(0, 0);
		Settings.getInstance().setSetting(ToolsetCoreSettings.SCAN_BROADCAST_ADDRESS, "127.0.0.1");
		Settings.getInstance().setSetting(ToolsetCoreSettings.SCAN_BROADCAST_PORT, standIn.getUdpPort());

		DeviceScanner scanner = new DeviceScanner();
		// the ARP cache lists the stand-in, found by its reply already, and a device that did not reply
		scanner.arpScanner = new ArpScannerUtil() {
			@Override
			public void igniteScan() {
			}

			@Override
			public long estimateEffort() {
				return 0;
			}

			@Override
			public Map<String, String> doScan() {
				return new HashMap<String, String>(Map.of("127.0.0.1", "00:0d:0a:00:00:01", "127.0.0.2", "00:0d:0a:00:00:02"));
			}
		};
		CountDownLatch finished = new CountDownLatch(1);
		scanner.addScanListener(new DeviceScanListener() {
			public void onScanFinished(DeviceScanner s, Exception error) {
				finished.countDown();
			}

			public void onScanIntermediate(DeviceScanner s, Exception error) {
			}

			public void onScanEstimatedEffort(int totalEffort) {
			}

			public void onScanEstimatedDone(int doneEffort) {
			}
		});
		try {
			scanner.startScan();
			assertTrue(finished.await(10, TimeUnit.SECONDS));
		} finally {
			standIn.stop();
		}

		// sorted by type: the device known from the ARP cache only, then the stand-in
		List<EthernetDeviceScanItem> found = scanner.getList();
		assertEquals(2, found.size(), found.toString());
		assertEquals("127.0.0.2", found.get(0).getIPAddress());
		assertEquals("FSERIES", found.get(0).getType());
		assertEquals("127.0.0.1", found.get(1).getIPAddress());
		assertEquals("STANDIN", found.get(1).getType());
		assertEquals("standin", found.get(1).getHostname());
		assertEquals("1000001", found.get(1).getSerialNumber());
	}
}
