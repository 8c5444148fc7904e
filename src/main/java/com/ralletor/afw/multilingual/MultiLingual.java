package com.ralletor.afw.multilingual;

/**
 * Implemented by components and actions that keep the keys of their texts and can translate them
 * again.
 */
public interface MultiLingual
{
	/**
	 * Re-applies the translation of the stored key(s).
	 */
	public void onTranslate();
}
