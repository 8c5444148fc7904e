package com.ralletor.afw.multilingual;

import com.ralletor.afw.multilingual.translator.Translator;

/**
 * Static translation entry point for callers that have no class context.
 */
public class MultiLingualManager
{
	/**
	 * A key without a translation is returned unchanged; <code>null</code> gives <code>null</code>.
	 */
	public static String translate(String key)
	{
		return Translator.tr_nc(key);
	}
}
