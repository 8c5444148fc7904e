package com.ralletor.toolset.core.settings;

import java.awt.Rectangle;

/**
 * The stored bounds of a panel or window, plus whether it was visible.
 */
public class PanelSettings extends Rectangle {

	private static final long serialVersionUID = 1L;

	/** true if the panel was visible when its settings were stored */
	public boolean visible;

	public PanelSettings(Rectangle bounds) {
		super(bounds);
	}
}
