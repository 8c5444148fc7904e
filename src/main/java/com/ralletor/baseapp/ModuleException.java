package com.ralletor.baseapp;

/**
 * Thrown by a module when one of its life-cycle steps fails.
 */
public class ModuleException extends Exception {

	private static final long serialVersionUID = 1L;
}
