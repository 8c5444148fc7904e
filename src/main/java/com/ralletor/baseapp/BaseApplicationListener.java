package com.ralletor.baseapp;

/**
 * Receives the application-wide life-cycle events fired by {@link BaseApplication}.
 */
public interface BaseApplicationListener {

	/** Called once every module is loaded (after onAfterLoad), before the main window shows. */
	void onBaseAppInit();

	/** Called on the event dispatch thread once the main window is visible. */
	void onBaseAppStart();

	/** Called when the application is reset to its initial state. */
	void onBaseAppReset();

	/** Called while the application shuts down, after the modules are unloaded and before the settings are saved. */
	void onBaseAppShutdown();
}
