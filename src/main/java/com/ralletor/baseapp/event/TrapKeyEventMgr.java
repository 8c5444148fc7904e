package com.ralletor.baseapp.event;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A global key trap: sees every key pressed in any window of the application before it is dispatched
 * and passes it to its listeners. The event itself goes on as usual. Presses of a modifier key alone
 * (Shift, Ctrl, Alt, Meta) are not passed on; they reach the listeners as the modifiers of the next key.
 * Also keeps the key combinations the actions reserve.
 */
public class TrapKeyEventMgr implements KeyEventDispatcher {

	private static TrapKeyEventMgr instance;

	private final List<KeyPressedListener> listeners = new CopyOnWriteArrayList<KeyPressedListener>();
	private final ReservedKeyShortCuts reserved = new ReservedKeyShortCuts();

	private TrapKeyEventMgr() {
	}

	/**
	 * @return the key trap, hooked into the keyboard focus manager on first use
	 */
	public static synchronized TrapKeyEventMgr getInstance() {
		if(instance == null) {
			instance = new TrapKeyEventMgr();
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(instance);
		}
		return instance;
	}

	public void addListener(KeyPressedListener l) {
		if(!listeners.contains(l))
			listeners.add(l);
	}

	public void removeListener(KeyPressedListener l) {
		listeners.remove(l);
	}

	/**
	 * @param keyMod the modifiers as <code>InputEvent.*_MASK</code> values
	 */
	public void addReservedShortCut(int keyCode, int keyMod) {
		reserved.add(keyCode, keyMod);
	}

	public ReservedKeyShortCuts getReservedShortCuts() {
		return reserved;
	}

	/**
	 * Passes a key press to every listener.
	 *
	 * @return always <code>false</code>, so the event is dispatched as usual
	 */
	@SuppressWarnings("deprecation")
	public boolean dispatchKeyEvent(KeyEvent e) {
		if(e.getID() != KeyEvent.KEY_PRESSED)
			return false;
		int code = e.getKeyCode();
		if(code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT
				|| code == KeyEvent.VK_META || code == KeyEvent.VK_ALT_GRAPH)
			return false;
		String name = KeyEvent.getKeyText(code);
		for(KeyPressedListener l : listeners)
			l.keyPressed(code, e.getModifiers(), name);
		return false;
	}
}
