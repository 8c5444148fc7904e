package com.ralletor.toolset.core.ui.desktop;

import static com.ralletor.baseapp.ProgramFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.ToolsetCoreModule;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** The core's View and Configuration menus once the core module is active, also with an item a plug-in adds. */
class ModuleDependantMenuTest {

	@Test
	void viewAndConfigurationMenusShowTheirItems() throws Exception {
		ProgramFixture.start();
		onEdt(() -> ToolsetCoreModule.getViewMenu().add(new AbstractAction("Floor plan") { // a plain Swing action
			public void actionPerformed(ActionEvent e) {
			}
		}));

		assertEquals(List.of("Workspace explorer", "Snapshot management", "Floor plan"), items(ToolsetCoreModule.getViewMenu()));
		assertEquals(List.of("Selected device", "Take snapshot", "Apply", "Configuration properties"), items(ToolsetCoreModule.getConfigurationMenu()));
		assertEquals(List.of("Properties", "Connect", "Remove device"), items(ToolsetCoreModule.getSelectedDeviceMenu()));
		// no configuration is shown yet, so no device can be selected
		assertEquals(List.of(false, false), onEdt(() -> List.of(ToolsetCoreModule.getSelectedDeviceMenu().getItem(0).isEnabled(),
				ToolsetCoreModule.getSelectedDeviceMenu().getItem(1).isEnabled())));
	}

	/** The texts of the menu's items, each showing with an action or a submenu. */
	private static List<String> items(ModuleDependantMenu menu) throws Exception {
		return onEdt(() -> {
			assertTrue(menu.isVisible(), menu.getText());
			List<String> texts = new ArrayList<String>();
			for (Component c : menu.getMenuComponents()) {
				if (c instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) c;
					assertTrue(item.isVisible() && (item.getAction() != null || item instanceof ModuleDependantMenu), item.getText());
					texts.add(item.getText());
				}
			}
			return texts;
		});
	}
}
