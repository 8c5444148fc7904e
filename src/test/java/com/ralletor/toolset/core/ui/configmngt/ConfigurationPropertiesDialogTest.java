/*
 * Opens the configuration properties dialog for the active configuration and checks its five text
 * fields in order: name, visual name, empty author, formatted creation timestamp and path. It then
 * edits the visual name, author and description and confirms. The configuration is loaded from its
 * file into a new object to check that the edits were saved to disk.
 */
package com.ralletor.toolset.core.ui.configmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.SharedActionsManager;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.util.lang.TimeUtilities;

import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Configuration ▸ Configuration properties: shows the configuration and saves what is edited. */
class ConfigurationPropertiesDialogTest {

	@Test
	void showsNamePathAndCreationDateAndSavesTheEditedFields() throws Exception {
		ProgramFixture.start();
		Configuration hall = ProgramFixture.activeConfiguration("Hall", "Main hall");

		// The action is posted for later because the dialog it opens is modal.
		SwingUtilities.invokeLater(() -> SharedActionsManager.get(ToolsetCoreModule.ACTION_CONFIG_SHOWPROPS).actionPerformed(null));
		ConfigurationPropertiesDialog dlg = ProgramFixture.await(ConfigurationPropertiesDialog.class);
		List<JTextField> fields = ProgramFixture.onEdt(() -> ProgramFixture.all(dlg, JTextField.class));
		// The fields are matched by their order in the dialog; the timestamp is formatted as the
		// dialog formats it.
		assertEquals(List.of("Hall", "Main hall", "", TimeUtilities.getTimestampFormatted(true, hall.getCreationTimestampAsDate(), null), hall.getPath()),
				ProgramFixture.onEdt(() -> List.of(fields.get(0).getText(), fields.get(1).getText(), fields.get(2).getText(), fields.get(3).getText(), fields.get(4).getText())));
		ProgramFixture.onEdt(() -> {
			fields.get(1).setText("Foyer");
			fields.get(2).setText("Ann");
			ProgramFixture.all(dlg, JTextArea.class).get(0).setText("Left wall");
			return null;
		});
		// Presses the button with id 1 to confirm and close the dialog.
		ProgramFixture.press(1);

		// A new Configuration loaded from the file shows that the edits reached disk, not only the
		// object in memory.
		Configuration saved = new Configuration();
		saved.load(hall.getFilename());
		assertEquals(List.of("Foyer", "Ann", "Left wall"), List.of(saved.getVisualName(), saved.getAuthor(), saved.getDescription()));
	}
}
