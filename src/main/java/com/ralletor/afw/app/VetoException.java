package com.ralletor.afw.app;

/**
 * Thrown by a module that refuses to be unloaded; the application then keeps running.
 */
public class VetoException extends Exception
{
	private static final long serialVersionUID = 1L;
}
