package com.ralletor.baseapp.event;

/**
 * Told by {@link TrapKeyEventMgr} of every key pressed anywhere in the application.
 */
public interface KeyPressedListener {

	/**
	 * @param keyCode the key, e.g. <code>KeyEvent.VK_F8</code>
	 * @param keyMod the modifiers held, as the <code>InputEvent.*_MASK</code> values (SHIFT_MASK=1, CTRL_MASK=2, META_MASK=4, ALT_MASK=8)
	 * @param keyName the readable name of the key
	 */
	void keyPressed(int keyCode, int keyMod, String keyName);
}
