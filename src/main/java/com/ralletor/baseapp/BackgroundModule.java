package com.ralletor.baseapp;

/**
 * A module that is loaded at start and stays loaded until the application exits. It adds its menus,
 * actions and desktop to the main window while it loads.
 */
public abstract class BackgroundModule extends BaseModule {

	public BackgroundModule() {
	}
}
