package com.ralletor.toolset.core.ui.configmngt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.action.SharedActionsManager;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.DataObjectManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import standin.ProjectorStandIn;

/** View ▸ Workspace explorer: the list, and Open, Delete and Properties on its configurations. */
class WorkspaceExplorerDialogTest {

	private static final Color ACTIVE = new Color(0xff, 0x66, 0x33);

	@Test
	void listsOpensDeletesAndShowsPropertiesOfConfigurations() throws Exception {
		File dir = new File(ProgramFixture.start(), "workspace");
		Workspace ws = WorkspaceManager.getInstance().getActiveWorkspace();
		ProjectorStandIn standIn = new ProjectorStandIn(1, "STANDIN", "1000001", "standin", "00:0d:0a:00:00:01", "standin-session!");
		int port = standIn.start(0, -1);
		try {
			Configuration a = ws.createConfiguration(Workspace.CreationMode.Online, "A", "Alpha", null);
			Configuration b = ws.createConfiguration(Workspace.CreationMode.Online, "B", null, null);
			AbstractDeviceDataObject device = (AbstractDeviceDataObject) DataObjectManager.getInstance().readXML(
					"<device name=\"P1\" type=\"STANDIN\" enabled=\"YES\"><communication type=\"ethernet\" address=\"1\"><settings>"
							+ "<param name=\"eth.address\" value=\"127.0.0.1\"/><param name=\"eth.port\" value=\"" + port + "\"/>"
							+ "</settings></communication></device>");
			b.getRootDataObject().add(device);
			b.save();
			ProgramFixture.onEdt(() -> {
				ws.activateConfiguration(a, false);
				return null;
			});
			a.getBean().createGroup("Stage"); // an unsaved change

			ProgramFixture.onEdt(() -> {
				SharedActionsManager.get(ToolsetCoreModule.ACTION_WORKSPACE_EXPLORER).actionPerformed(null);
				return null;
			});
			WorkspaceExplorerDialog dlg = ProgramFixture.await(WorkspaceExplorerDialog.class);
			JTree tree = ProgramFixture.onEdt(() -> ProgramFixture.all(dlg, JTree.class).get(0));
			assertEquals(List.of("A - Alpha *", "B"), rows(tree));
			assertEquals(List.of(ACTIVE, Color.WHITE), backgrounds(tree));
			assertSame(a, ProgramFixture.onEdt(() -> ((ConfigurationTreeNode) tree.getLeadSelectionPath().getLastPathComponent()).getConfiguration()));

			// Open (double-click) activates B and connects its device; opening it again keeps it connected
			click(tree, 1, 2, 0);
			assertSame(b, ws.getActiveConfiguration());
			assertEquals(List.of("A - Alpha", "B *"), rows(tree)); // activation stamps the last-used date
			assertEquals(List.of(Color.WHITE, ACTIVE), backgrounds(tree));
			ProgramFixture.await(device::isDeviceConnected);
			click(tree, 1, 2, 0);
			Thread.sleep(1000);
			assertTrue(device.isDeviceConnected(), "re-opening the active configuration keeps its devices connected");

			// a save and a change of the active configuration refresh the list: its "*" goes and comes
			b.save();
			assertEquals(List.of("A - Alpha", "B"), rows(tree));
			ProgramFixture.onEdt(() -> b.getBean().createGroup("Stage"));
			assertEquals(List.of("A - Alpha", "B *"), rows(tree));

			// Ctrl+click adds A to the selection as its lead; Properties of B, selected but not the lead
			click(tree, 0, 1, InputEvent.CTRL_DOWN_MASK);
			popup(tree, 1, "Properties");
			ConfigurationPropertiesDialog propsOfB = ProgramFixture.await(ConfigurationPropertiesDialog.class);
			assertEquals("B", ProgramFixture.onEdt(() -> ProgramFixture.all(propsOfB, JTextField.class).get(0).getText()));
			ProgramFixture.press(8);
			// a second Ctrl+click deselects A (not so soon that it counts as a double-click)
			Thread.sleep(500);
			click(tree, 0, 1, InputEvent.CTRL_DOWN_MASK);
			assertArrayEquals(new int[] { 1 }, ProgramFixture.onEdt(tree::getSelectionRows));

			// Properties of A, which is not selected
			popup(tree, 0, "Properties");
			ConfigurationPropertiesDialog props = ProgramFixture.await(ConfigurationPropertiesDialog.class);
			assertEquals("A", ProgramFixture.onEdt(() -> ProgramFixture.all(props, JTextField.class).get(0).getText()));
			ProgramFixture.press(8);

			// Delete removes A from the workspace and its file from disk
			popup(tree, 0, "Delete");
			ProgramFixture.press(2);
			// the removal goes on off the event thread: wait for its end
			ProgramFixture.await(() -> ws.getConfigurationWithName("A") == null && !new File(dir, "A.config").exists()
					&& !Files.readString(new File(dir, "projectiontoolset.workspace").toPath()).contains("A.config"));
			assertEquals(List.of("B *"), rows(tree));

			// with the explorer kept, a switch to another workspace and back, which opens B again, shows no error
			WorkspaceManager wm = WorkspaceManager.getInstance();
			b.save(); // no question at the switch
			SwingUtilities.invokeLater(() -> {
				try {
					wm.switchToWorkspace(wm.createWorkspace(new File(dir.getParentFile(), "site" + File.separator + "site.workspace").getPath(), false));
					wm.switchToWorkspace(ws);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			ProgramFixture.await(() -> wm.getActiveWorkspace() == ws && wm.getActiveConfiguration() != null);
			Thread.sleep(500);
			assertFalse(ProgramFixture.onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof MessageDialog && w.isShowing())));
			assertEquals("B", wm.getActiveConfiguration().getName());

			// after a plugin's cleanUp of the explorer, a change and an activation no longer reach its tree
			Configuration c = ws.createConfiguration(Workspace.CreationMode.Online, "C", null, null);
			ProgramFixture.onEdt(() -> {
				dlg.cleanUp();
				wm.getActiveConfiguration().getBean().createGroup("Lights");
				ws.activateConfiguration(c, false);
				return null;
			});
		} finally {
			standIn.stop();
		}
	}

	private static List<String> rows(JTree tree) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (JLabel l : renderedRows(tree)) {
			texts.add(l.getText());
		}
		return texts;
	}

	private static List<Color> backgrounds(JTree tree) throws Exception {
		List<Color> colors = new ArrayList<Color>();
		for (JLabel l : renderedRows(tree)) {
			colors.add(l.getBackground());
		}
		return colors;
	}

	private static List<JLabel> renderedRows(JTree tree) throws Exception {
		return ProgramFixture.onEdt(() -> {
			List<JLabel> labels = new ArrayList<JLabel>();
			for (int i = 0; i < tree.getRowCount(); i++) {
				JLabel l = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
						tree.getPathForRow(i).getLastPathComponent(), false, false, true, i, false);
				// the row as laid out fits the whole label
				assertEquals(l.getPreferredSize().width, tree.getRowBounds(i).width, l.getText());
				JLabel copy = new JLabel(l.getText());
				copy.setBackground(l.getBackground());
				labels.add(copy);
			}
			return labels;
		});
	}

	/** Left-clicks the row the given number of times, with the given modifier keys down. */
	private static void click(JTree tree, int row, int times, int modifiers) throws Exception {
		ProgramFixture.onEdt(() -> {
			Rectangle r = tree.getRowBounds(row);
			for (int i = 1; i <= times; i++) {
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK | modifiers,
						r.x + 5, r.y + r.height / 2, i, false, MouseEvent.BUTTON1));
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), modifiers,
						r.x + 5, r.y + r.height / 2, i, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}

	/** Right-clicks the row, selected or not, and clicks the popup item later (it may open a modal dialog). */
	private static void popup(JTree tree, int row, String item) throws Exception {
		ProgramFixture.onEdt(() -> {
			Rectangle r = tree.getRowBounds(row);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for (JMenuItem mi : ProgramFixture.all(menu, JMenuItem.class)) {
				if (item.equals(mi.getText())) {
					menu.setVisible(false);
					SwingUtilities.invokeLater(mi::doClick);
					return null;
				}
			}
			throw new AssertionError("no popup item " + item);
		});
	}
}
