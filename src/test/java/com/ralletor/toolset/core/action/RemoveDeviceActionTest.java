package com.ralletor.toolset.core.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.DefaultDeviceDataObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The remove-device question: a translated key whose %P% is filled with the device's name. */
class RemoveDeviceActionTest {

	@Test
	void theQuestionNamesTheDeviceAndYesRemovesIt() throws Exception {
		ProgramFixture.start();
		DefaultDeviceDataObject device = new DefaultDeviceDataObject();
		device.setType("X");
		device.setName("Left");
		Configuration config = ProgramFixture.onEdt(() -> {
			Workspace ws = WorkspaceManager.getInstance().getActiveWorkspace();
			Configuration c = ws.createConfiguration(Workspace.CreationMode.Online, "Hall", "Hall", null);
			ws.activateConfiguration(c, false);
			c.getBean().addDevice(device, "1");
			return c;
		});

		SwingUtilities.invokeLater(() -> new RemoveDeviceAction(device).actionPerformed(null));
		Dialog dlg = ProgramFixture.press(2); // Yes

		String text = ProgramFixture.onEdt(() -> labels(dlg));
		assertTrue(text.contains("Do you want to remove the device 'Left' from the configuration?"), text);
		assertTrue(ProgramFixture.onEdt(() -> config.getBean().getDevices().isEmpty()));
	}

	private static String labels(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) {
				sb.append(((JLabel) child).getText()).append('\n');
			} else if (child instanceof Container) {
				sb.append(labels((Container) child));
			}
		}
		return sb.toString();
	}
}
