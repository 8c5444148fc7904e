/*
 * Drives the running program's configuration graph in one workspace set up once in start. Each
 * test builds configurations with config, shows one with activate, reads the device components by
 * name with shown, moves them with synthetic mouse drags and opens the graph popup with item. All
 * Swing access goes through onEdt or invokeLater, and the test thread answers dialogs with
 * ProgramFixture.press. The tests check which devices appear, that layout and canvas settings
 * survive a save and reload made while another configuration is shown, what the popup actions do
 * to the shown configuration, and how grouping handles OK and Cancel.
 */
package com.ralletor.toolset.core.configgraph;

import static com.ralletor.baseapp.ProgramFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.ProgramFixture;
import com.ralletor.toolset.core.action.configmngt.ShowConfPropertiesAction;
import com.ralletor.toolset.core.action.groupmngt.MoveToNewGroupAction;
import com.ralletor.toolset.core.action.desktop.RedoGraphLayoutAction;
import com.ralletor.toolset.core.action.desktop.ShowGraphPropertiesAction;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.DefaultDeviceDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.configmngt.ConfigurationPropertiesDialog;
import com.ralletor.toolset.core.ui.desktop.GraphPropertiesDialog;
import com.ralletor.util.ui.JValueSlider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The core desktop's configuration graph: what activation shows, the layout kept with a configuration, the graph popup. */
class ConfigGraphTest {

	/**
	 * Shared by every test; each test creates its configurations through this one workspace, so
	 * names are kept distinct across tests.
	 */
	private static File dir;
	private static Workspace ws;

	/**
	 * Runs once for the class, so the program is started a single time and all tests work against
	 * the same running program.
	 */
	@BeforeAll
	static void start() throws Exception {
		dir = ProgramFixture.start();
		ws = WorkspaceManager.getInstance().getActiveWorkspace();
	}

	@Test
	void activatingAConfigurationShowsTheDevicesOfItsDisplaysAndGroups() throws Exception {
		Configuration config = config("Show", "Left", "Right");
		// Right is moved into Stage before activation, so the test covers grouped devices shown
		// next to ungrouped ones.
		GroupDataObject stage = config.getBean().createGroup("Stage");
		config.getBean().move(config.getBean().getDeviceWithName("Right"), stage);
		assertEquals(1, stage.getDevices().size());
		activate(config);

		// shown() builds a TreeMap, so its keys come sorted by name and the list comparison does
		// not depend on component order.
		Map<String, AbstractGraphComponent> shown = shown();
		assertEquals(List.of("Left", "Right"), new ArrayList<String>(shown.keySet()));
		for (AbstractGraphComponent comp : shown.values()) {
			assertTrue(comp.isShowing() && comp.getWidth() > 0, comp.getComponentID());
			assertEquals(AbstractGraphComponent.Status.NOTCONNECTED, comp.getDeviceStatus());
		}
		// Non-overlapping bounds show that the first layout places the two devices apart.
		assertFalse(shown.get("Left").getBounds().intersects(shown.get("Right").getBounds()));
	}

	@Test
	void theLayoutIsKeptWithTheConfigurationAlsoWhenSavedWhileAnotherIsShown() throws Exception {
		Configuration home = config("Home", "P", "Q");
		Configuration away = config("Away", "R");
		activate(home);
		Point q = shown().get("Q").getLocation();
		drag(shown().get("P"), -1000, -1000); // into the top-left corner
		// The canvas settings are changed while Home is shown, so they count as Home's layout.
		onEdt(() -> {
			GraphUISettings canvas = CoreDesktop.getInstance().getConfigGraph().getGraphUISettings();
			canvas.setBackgroundColor(Color.ORANGE);
			canvas.setScaledBackgroundImageWidth(640);
			return null;
		});
		// Home is saved while Away is shown, so the saved layout cannot be read off the graph
		// currently on screen.
		activate(away);

		// Home is marked changed explicitly, since only its layout and not its data was edited.
		home.setChanged(true);
		home.save(); // as the exit does for every changed configuration
		home.load(new File(home.getFilename())); // read back from the file
		activate(home);

		// P was dragged by (-1000, -1000), so landing at (0, 0) means the move stops at the
		// graph's top-left; Q was not dragged and must keep its place.
		assertEquals(new Point(0, 0), shown().get("P").getLocation());
		assertEquals(q, shown().get("Q").getLocation());
		GraphUISettings canvas = CoreDesktop.getInstance().getConfigGraph().getGraphUISettings();
		assertEquals(Color.ORANGE, canvas.getBackgroundColor());
		assertEquals(640, canvas.getScaledBackgroundImageWidth());
	}

	@Test
	void theGraphPopupActsOnTheShownConfiguration() throws Exception {
		Configuration first = config("First", "A", "B");
		Configuration second = config("Second", "C");
		activate(first);
		drag(shown().get("B"), 200, 150);

		// Redo layout undoes the drag of B; A at (20, 20) and B at y = 20 put both on the same row
		// at the 20-pixel margin, and the relayout marks First changed.
		item(RedoGraphLayoutAction.class).doClick();
		assertEquals(new Point(20, 20), shown().get("A").getLocation());
		assertEquals(20, shown().get("B").getY());
		assertTrue(first.hasChanged());

		// A 200 x 100 image, black since nothing is drawn into it, is written to the test
		// directory to be picked as the background.
		File image = new File(dir, "floor.png");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
		JMenuItem graphProps = item(ShowGraphPropertiesAction.class);
		// Clicking through invokeLater leaves the event thread free to show the dialog while the
		// test thread waits for it with await.
		SwingUtilities.invokeLater(graphProps::doClick);
		Window dlg = ProgramFixture.await(GraphPropertiesDialog.class);
		SwingUtilities.invokeLater(() -> {
			find(dlg, JRadioButton.class, r -> !r.isSelected()).doClick(); // background image instead of colour
			find(dlg, AbstractButton.class, b -> "...".equals(b.getText())).doClick();
		});
		// Every showing window is searched for a JFileChooser; the lambda returns null until one
		// is found.
		JFileChooser chooser = ProgramFixture.await(() -> {
			for (Window w : Window.getWindows()) {
				JFileChooser c = w.isShowing() ? find(w, JFileChooser.class, x -> true) : null;
				if (c != null) {
					return c;
				}
			}
			return null;
		});
		onEdt(() -> {
			chooser.setSelectedFile(image);
			chooser.approveSelection();
			return null;
		});
		onEdt(() -> {
			find(dlg, JSpinner.class, s -> true).setValue(400); // width, the height follows the image's ratio
			find(dlg, JValueSlider.class, s -> true).setValue(100); // the image fully transparent
			return null;
		});
		// OK closes the dialog, and the file is read right after, so OK must already have written
		// the configuration.
		ProgramFixture.press(1);
		String saved = Files.readString(Path.of(first.getFilename()));
		assertTrue(saved.contains("imagepath=\"" + image.getPath() + "\""), saved);
		// Width 400 for a 200 x 100 image gives a height of 400 * 100 / 200 = 200.
		assertTrue(saved.contains("scaled.image.width=\"400\"") && saved.contains("scaled.image.height=\"200\""), saved);
		// A slider value of 100 appears as 1.0 in the file, and choosing the image sets it
		// visible.
		assertTrue(saved.contains("transparancy=\"1.0\"") && saved.contains("visible=\"ON\""), saved);
		// The graph is painted into an offscreen image of its own size on the event thread, to
		// inspect what a fully transparent background leaves visible.
		BufferedImage shot = onEdt(() -> {
			ConfigGraph graph = CoreDesktop.getInstance().getConfigGraph();
			BufferedImage img = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			graph.paint(g);
			g.dispose();
			return img;
		});
		Rectangle icon = shown().get("A").getBounds();
		boolean iconDrawn = false;
		for (int x = icon.x; x < icon.x + icon.width; x++) {
			// Compares each pixel on the middle row of A's icon with a pixel 5 px right of the
			// icon on its top row, taken as background; any difference means the icon was painted.
			iconDrawn |= shot.getRGB(x, icon.y + icon.height / 2) != shot.getRGB(icon.x + icon.width + 5, icon.y);
		}
		assertTrue(iconDrawn, "the device icons do not take the image's transparency");

		activate(second);
		// Second is activated first, so the properties dialog must show the name of the
		// configuration now on screen rather than First.
		SwingUtilities.invokeLater(item(ShowConfPropertiesAction.class)::doClick);
		Window props = ProgramFixture.await(ConfigurationPropertiesDialog.class);
		assertNotNull(find(props, JTextComponent.class, t -> "Second".equals(t.getText())), "the properties of the shown configuration");
		// Cancel closes the properties dialog without applying anything.
		ProgramFixture.press(8);
	}

	@Test
	void moveToNewGroupMovesOnlyWhenTheGroupIsMade() throws Exception {
		Configuration config = config("Groups", "G1", "G2");
		activate(config);
		AbstractDeviceDataObject g1 = config.getBean().getDeviceWithName("G1");
		AbstractDeviceDataObject g2 = config.getBean().getDeviceWithName("G2");
		MoveToNewGroupAction action = new MoveToNewGroupAction();
		// The action runs on the event thread while the test thread answers its name dialog.
		SwingUtilities.invokeLater(() -> action.performAction(List.of(g1)));
		ProgramFixture.press(1); // OK on the suggested "Group 1"
		SwingUtilities.invokeLater(() -> action.performAction(List.of(g2)));
		ProgramFixture.press(8); // Cancel
		// Only g1 ends up in Group 1: the cancelled second run must not move g2 there.
		assertEquals(List.of(g1), onEdt(() -> config.getBean().getGroup("Group 1").getDevices()));
		GroupDataObject lights = onEdt(() -> config.getBean().createGroup("Group 1/Lights"));
		// A slash in the name makes a nested group, and its full name must lead getGroup back to
		// the same object.
		assertEquals("Group 1/Lights", lights.getFullName(), "a nested group's name parses back");
		assertSame(lights, onEdt(() -> config.getBean().getGroup(lights.getFullName())));
	}

	private static Configuration config(String name, String... devices) throws Exception {
		Configuration config = ws.createConfiguration(Workspace.CreationMode.Online, name, name, null);
		for (int i = 0; i < devices.length; i++) {
			DefaultDeviceDataObject device = new DefaultDeviceDataObject();
			device.setType("NoPluginKnowsThis");
			device.setName(devices[i]);
			CommunicationDataObject comm = new CommunicationDataObject();
			comm.setType(CommunicationDataObject.TYPE_ETHERNET);
			comm.setEthernetSettings("127.0.0.1", 1 + i);
			device.setCommunicationDAO(comm);
			config.getBean().addDevice(device, "1");
		}
		return config;
	}

	private static void activate(Configuration config) throws Exception {
		// Activation touches the graph, so it runs on the event thread and the call returns only
		// when it is done.
		onEdt(() -> {
			ws.activateConfiguration(config, false);
			return null;
		});
	}

	/** The device components in the graph, by device name. */
	private static Map<String, AbstractGraphComponent> shown() throws Exception {
		// Assumes every child of the graph is a device component, since each one is cast without a
		// check.
		return onEdt(() -> {
			Map<String, AbstractGraphComponent> map = new TreeMap<String, AbstractGraphComponent>();
			for (Component c : CoreDesktop.getInstance().getConfigGraph().getComponents()) {
				AbstractDeviceDataObject device = ((AbstractGraphComponent) c).getDataObject();
				map.put(device.getName(), (AbstractGraphComponent) c);
			}
			return map;
		});
	}

	/** Drags the component by the given distance with the left mouse button. */
	private static void drag(AbstractGraphComponent comp, int dx, int dy) throws Exception {
		// The first drag event sets the grab point at (5, 5) inside the component, the second
		// moves it by (dx, dy), and the release ends the drag.
		onEdt(() -> {
			long now = System.currentTimeMillis();
			comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 0, false));
			comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, 5 + dx, 5 + dy, 0, false));
			comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_RELEASED, now, 0, 5 + dx, 5 + dy, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Right-clicks the graph's empty space and returns the popup item of the given action. */
	private static JMenuItem item(Class<?> action) throws Exception {
		return onEdt(() -> {
			ConfigGraph graph = CoreDesktop.getInstance().getConfigGraph();
			// A right-button press at (400, 400) marked as a popup trigger stands for a click on
			// empty graph space, which opens the popup.
			graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 400, 400, 1, true, MouseEvent.BUTTON3));
			JPopupMenu menu = CoreDesktop.getInstance().getConfigGraphPanel().getPopupMenu();
			assertTrue(menu.isVisible());
			JMenuItem item = find(menu, JMenuItem.class, i -> action.isInstance(i.getAction()));
			assertTrue(item.isEnabled(), action.getSimpleName());
			// The popup is hidden again before returning, while the item keeps its action for a
			// later doClick.
			menu.setVisible(false);
			return item;
		});
	}

	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		// Returns the first matching component from ProgramFixture.all, or null when none matches.
		return ProgramFixture.all(c, type).stream().filter(test).findFirst().orElse(null);
	}
}
