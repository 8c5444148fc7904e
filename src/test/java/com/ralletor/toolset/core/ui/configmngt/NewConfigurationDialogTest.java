/*
 * Drives the new configuration dialog of the running program, opened through its shared action, in
 * the fixture's active workspace. One test creates an empty configuration and then a copy of it
 * whose base has unsaved changes. The other checks that a blank name is refused and that a copy
 * from a base whose file is gone leaves the workspace unchanged. Steps that may open a modal
 * dialog are posted with invokeLater. Field reads and writes go through the fixture's onEdt, and
 * polling helpers wait for the filtered name and the newly active configuration.
 */
package com.ralletor.toolset.core.ui.configmngt;

import static com.ralletor.baseapp.ProgramFixture.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.SharedActionsManager;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** File ▸ New ▸ Configuration, driven in the dialog of the running program. */
class NewConfigurationDialogTest {

	/**
	 * The workspace folder inside the program directory, where the configuration files and
	 * projectiontoolset.workspace are written.
	 */
	private static File dir;
	/**
	 * The fixture's active workspace, shared by both tests.
	 */
	private static Workspace ws;

	@BeforeAll
	static void start() throws Exception {
		dir = new File(ProgramFixture.start(), "workspace");
		ws = WorkspaceManager.getInstance().getActiveWorkspace();
	}

	@Test
	void createsAnEmptyConfigurationAndACopy() throws Exception {
		NewConfigurationDialog dlg = open();
		// The name field is prefilled with a generated default name.
		assertEquals("Configuration_1", ProgramFixture.onEdt(() -> all(dlg, ToolsetValidatingTextField.class).get(0).getText()));
		type(dlg, "Hall/A", "Main hall");
		// The slash in "Hall/A" is turned into a space by the name field's filter.
		waitForText(all(dlg, ToolsetValidatingTextField.class).get(0), "Hall A"); // the name filter
		ProgramFixture.press(1);

		Configuration hall = ws.getActiveConfiguration();
		assertEquals("Hall A", hall.getName());
		assertEquals("Main hall", hall.getVisualName());
		assertTrue(new File(dir, "Hall A.config").isFile());
		// The configuration gets a file named after it, and the workspace file lists it by name.
		assertTrue(Files.readString(new File(dir, "projectiontoolset.workspace").toPath()).contains("name=\"Hall A\""));

		// a copy of a base with unsaved changes: the base is saved first, on Yes
		hall.getBean().createGroup("Stage");
		NewConfigurationDialog copyDlg = open();
		type(copyDlg, "Hall B", "Second hall");
		ProgramFixture.onEdt(() -> {
			// The second radio button chooses a copy, and the combo box picks its base by name.
			all(copyDlg, JRadioButton.class).get(1).doClick();
			all(copyDlg, JComboBox.class).get(0).setSelectedItem("Hall A");
			return null;
		});
		ProgramFixture.press(1);
		ProgramFixture.press(2); // "save the selected configuration before creating the new one?"
		// The copy becomes active only after the dialogs close, so the test polls for it.
		waitForActive("Hall B");

		Configuration copy = ws.getActiveConfiguration();
		assertFalse(hall.hasChanged());
		assertEquals("Second hall", copy.getVisualName());
		// The copy's file holds the group, so the base was saved before it was copied.
		assertTrue(Files.readString(new File(dir, "Hall B.config").toPath()).contains("Stage"));
		assertTrue(names(ws.getConfigurations()).containsAll(List.of("Hall A", "Hall B")));
	}

	@Test
	void refusesAnEmptyNameAndReportsAFailedCopy() throws Exception {
		// Created only to serve as a copy base; its file is deleted below so that the copy fails.
		Configuration base = ws.createConfiguration(Workspace.CreationMode.Online, "Gone", null, null);
		Configuration active = ws.getActiveConfiguration();
		NewConfigurationDialog dlg = open();
		// A name of spaces only counts as no name.
		type(dlg, "  ", "");
		// OK opens a modal error here, so it is clicked later and the error is then closed.
		clickLater(dlg, 1);
		clickLater(ProgramFixture.await(MessageDialog.class), 1); // "Configuration has no name."
		assertTrue(ProgramFixture.onEdt(dlg::isShowing), "the dialog stays open");

		// Without the base's file the copy cannot be made.
		new File(base.getFilename()).delete();
		type(dlg, "Copy of gone", "");
		ProgramFixture.onEdt(() -> {
			all(dlg, JRadioButton.class).get(1).doClick();
			all(dlg, JComboBox.class).get(0).setSelectedItem("Gone");
			return null;
		});
		clickLater(dlg, 1);
		ProgramFixture.press(1); // the error of the failed copy
		// The failed copy adds no configuration and leaves the previously active one active.
		assertNull(ws.getConfigurationWithName("Copy of gone"));
		assertSame(active, ws.getActiveConfiguration());
	}

	private static NewConfigurationDialog open() throws Exception {
		SwingUtilities.invokeLater(() -> SharedActionsManager.get(ToolsetCoreModule.ACTION_CONFIG_NEW).actionPerformed(null));
		return ProgramFixture.await(NewConfigurationDialog.class);
	}

	/** Clicks the button with that id later on the event thread, as it may open a modal dialog. */
	private static void clickLater(Container dlg, int id) {
		SwingUtilities.invokeLater(() -> {
			for (AbstractButton b : all(dlg, AbstractButton.class)) {
				// Dialog buttons carry their number as the component name; every button with that
				// name is clicked.
				if (Integer.toString(id).equals(b.getName())) {
					b.doClick();
				}
			}
		});
	}

	/**
	 * The first validating field is the name, the second the visual name.
	 */
	private static void type(NewConfigurationDialog dlg, String name, String visual) throws Exception {
		ProgramFixture.onEdt(() -> {
			all(dlg, ToolsetValidatingTextField.class).get(0).setText(name);
			all(dlg, ToolsetValidatingTextField.class).get(1).setText(visual);
			return null;
		});
	}

	private static void waitForText(ToolsetValidatingTextField field, String text) throws Exception {
		// Polls the field up to 100 times, 50 ms apart, then asserts the expected text.
		for (int i = 0; i < 100 && !text.equals(ProgramFixture.onEdt(field::getText)); i++) {
			Thread.sleep(50);
		}
		assertEquals(text, ProgramFixture.onEdt(field::getText));
	}

	private static void waitForActive(String name) throws Exception {
		// Polls up to 200 times, 50 ms apart, tolerating no active configuration while waiting.
		for (int i = 0; i < 200 && (ws.getActiveConfiguration() == null || !name.equals(ws.getActiveConfiguration().getName())); i++) {
			Thread.sleep(50);
		}
		assertEquals(name, ws.getActiveConfiguration().getName());
	}

	private static List<String> names(List<Configuration> configs) {
		List<String> names = new ArrayList<String>();
		for (Configuration c : configs) {
			names.add(c.getName());
		}
		return names;
	}
}
