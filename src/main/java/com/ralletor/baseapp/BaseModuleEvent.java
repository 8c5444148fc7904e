package com.ralletor.baseapp;

import java.util.EventObject;

/**
 * An event meant for every loaded module; each module gets it in eventFired.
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
