/*
 * Holds a key code and modifier mask as one value, so equal combinations match as set or map keys,
 * since equals and hashCode both use only these two fields; toString renders it as readable text.
 */
package com.ralletor.baseapp.event;

import java.awt.event.KeyEvent;

/**
 * A key with its modifiers (the <code>InputEvent.*_MASK</code> values). Equal by value.
 */
public class KeyShortCut {

	private final int keyCode;
	private final int keyMod;

	public KeyShortCut(int keyCode, int keyMod) {
		this.keyCode = keyCode;
		this.keyMod = keyMod;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getKeyMod() {
		return keyMod;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) returns false.
		if(!(o instanceof KeyShortCut))
			return false;
		KeyShortCut k = (KeyShortCut)o;
		return k.keyCode == keyCode && k.keyMod == keyMod;
	}

	@Override
	public int hashCode() {
		// For example, keyCode 65 with keyMod 2 hashes to 65*31+2 = 2017.
		return keyCode * 31 + keyMod;
	}

	/**
	 * @return the combination as text, e.g. "Ctrl+Shift+F8"
	 */
	@Override
	@SuppressWarnings("deprecation")
	public String toString() {
		// Prefixes always come out in the order Ctrl, Meta, Alt, Alt Graph, Shift, whatever the
		// bits; keyMod 3 gives "Ctrl+Shift+" before the key text.
		StringBuilder sb = new StringBuilder();
		if((keyMod & KeyEvent.CTRL_MASK) != 0)
			sb.append("Ctrl+");
		if((keyMod & KeyEvent.META_MASK) != 0)
			sb.append("Meta+");
		if((keyMod & KeyEvent.ALT_MASK) != 0)
			sb.append("Alt+");
		if((keyMod & KeyEvent.ALT_GRAPH_MASK) != 0)
			sb.append("Alt Graph+");
		if((keyMod & KeyEvent.SHIFT_MASK) != 0)
			sb.append("Shift+");
		sb.append(KeyEvent.getKeyText(keyCode));
		return sb.toString();
	}
}
