/*
 * Builds one configuration holding a coloured group and a device with ethernet communication, a
 * stored account, network settings and display options, then saves it. A fresh Configuration loads
 * and saves the file again, and a third one loads the result. The final tree is compared object by
 * object with the original, and a few values are checked by name: the decrypted password, the
 * standby flag, the offline network address and the group colour.
 */
package com.ralletor.toolset.core.configmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.DefaultDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** A configuration's data objects saved to its file and loaded back, as the program does it. */
class ConfigurationSaveLoadTest {

	@Test
	void everyObjectComesBackWithItsClassAndValues() throws Exception {
		ProgramFixture.start();
		Workspace ws = WorkspaceManager.getInstance().getActiveWorkspace();
		Configuration config = ws.createConfiguration(Workspace.CreationMode.Online, "Hall", "Hall", null);
		ToolsetConfigurationDataBean bean = config.getBean();

		bean.createGroup("Stage").setColor(new Color(0xff8000));
		DefaultDeviceDataObject device = new DefaultDeviceDataObject();
		device.setType("NoPluginKnowsThis"); // no plugin: the factory's fallback must load it
		device.setName("Left");
		device.setSerial("S123");
		device.setDeviceInStandby(false);
		CommunicationDataObject comm = new CommunicationDataObject();
		comm.setType(CommunicationDataObject.TYPE_ETHERNET);
		comm.setEthernetSettings("10.0.0.7", 1025);
		ConnectionAccountDataObject account = comm.checkAccountFor("admin");
		account.setPassword("s3cret");
		// Storing the account in the configuration puts the password into the saved data, which
		// the later password checks rely on.
		account.setStoreInConfiguration(true);
		device.setCommunicationDAO(comm);
		NetworkSettingsDataObject network = new NetworkSettingsDataObject();
		network.setOfflineValues();
		network.setMACAddress("00:11:22:33:44:55");
		device.add(network);
		DisplayOptionDataObject options = new DisplayOptionDataObject();
		options.setDisplayName(true);
		device.add(options);
		bean.addDevice(device, "1");
		config.save();

		// a second save of a loaded configuration (any later edit) must keep every object too
		Configuration loaded = new Configuration();
		loaded.load(config.getFilename());
		loaded.save();
		Configuration again = new Configuration();
		again.load(config.getFilename());

		// The first configuration, still in memory, is the reference for the twice-saved file.
		assertSameObjects(config.getRootDataObject(), again.getRootDataObject());
		AbstractDeviceDataObject back = again.getBean().getDeviceWithName("Left");
		assertEquals("s3cret", back.getCommunicationDAO().getAccountFor("admin").getPassword());
		// The plain password must not appear in the file text, though it comes back readable after
		// loading.
		assertFalse(Files.readString(Path.of(config.getFilename())).contains("s3cret"), "the password is stored encrypted");
		assertFalse(back.isDeviceInStandby());
		assertEquals("0.0.0.0", back.getNetworkDAO().getIPAddress());
		assertEquals(new Color(0xff8000), again.getBean().getGroup("Stage").getColor());
	}

	/**
	 * Walks both trees in step: same class, same attribute map or settings map where the type has
	 * one, same child count, then recurses child by child in order, so a reordered child also
	 * fails; the label names the object in a failure message.
	 */
	private static void assertSameObjects(AbstractDataObject expected, AbstractDataObject actual) {
		assertEquals(expected.getClass(), actual.getClass(), expected.getLabel());
		if (expected instanceof AttributeParsingDataObject) {
			assertEquals(((AttributeParsingDataObject) expected).getAttributesMap(), ((AttributeParsingDataObject) actual).getAttributesMap());
		}
		if (expected instanceof AbstractSettingsDataObject) {
			assertEquals(((AbstractSettingsDataObject) expected).getAllSettings(), ((AbstractSettingsDataObject) actual).getAllSettings());
		}
		assertEquals(expected.getChildCount(), actual.getChildCount(), expected.getLabel() + " children");
		for (int i = 0; i < expected.getChildCount(); i++) {
			assertSameObjects(expected.getChilds().get(i), actual.getChilds().get(i));
		}
	}
}
