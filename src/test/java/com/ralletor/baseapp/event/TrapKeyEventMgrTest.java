package com.ralletor.baseapp.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Key presses reach the key trap's listeners in the form the snapshot key bindings compare. */
class TrapKeyEventMgrTest {

	@Test
	void keyPressReachesListenerWithItsModifiers() throws Exception {
		List<String> seen = new ArrayList<String>();
		KeyPressedListener listener = (code, mod, name) -> seen.add(code + "/" + mod + "/" + name);
		TrapKeyEventMgr.getInstance().addListener(listener);
		JTextField field = new JTextField();

		press(field, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK); // a modifier alone is not passed on
		press(field, KeyEvent.VK_F8, InputEvent.CTRL_DOWN_MASK);
		TrapKeyEventMgr.getInstance().removeListener(listener);
		press(field, KeyEvent.VK_F9, 0);

		// the menu shortcut mask is the form ApplySnapshotAction reserves Ctrl+F8 in (Ctrl here)
		@SuppressWarnings("deprecation")
		int menuMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		assertEquals(List.of(KeyEvent.VK_F8 + "/" + menuMask + "/F8"), seen);
	}

	/** Dispatches a key press through AWT's keyboard focus manager, as a real one goes. */
	private static void press(JTextField field, int keyCode, int modifiersEx) throws Exception {
		SwingUtilities.invokeAndWait(() -> field.dispatchEvent(
			new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiersEx, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}
}
