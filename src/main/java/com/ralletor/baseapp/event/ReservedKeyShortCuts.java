package com.ralletor.baseapp.event;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The key combinations that the application's actions use, so they cannot be bound to anything else.
 */
public class ReservedKeyShortCuts {

	private final Set<KeyShortCut> reserved = new CopyOnWriteArraySet<KeyShortCut>();

	void add(int keyCode, int keyMod) {
		reserved.add(new KeyShortCut(keyCode, keyMod));
	}

	public boolean isReserved(int keyCode, int keyMod) {
		return reserved.contains(new KeyShortCut(keyCode, keyMod));
	}
}
