package com.ralletor.baseapp;

import java.util.EventObject;

/**
 * An event that one part of the application sends to every loaded module through
 * {@link BaseApplication#fireModuleEvent(BaseModuleEvent)}; each module gets it in eventFired.
 */
public class BaseModuleEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * @param source the object that sends the event
	 */
	public BaseModuleEvent(Object source) {
		super(source);
	}
}
