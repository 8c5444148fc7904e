package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.translator.Translator;

/**
 * A multi-line label whose text is a translation key: <code>setText</code> keeps the key and
 * shows its translation, <code>onTranslate</code> shows the translation of the key again.
 */
public class MultiLingualMultiLineLabel extends MultiLineLabel implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	/** the untranslated text; no initializer, because the JTextArea constructor may already set it */
	private String key;

	/**
	 * An empty label of the given size.
	 */
	public MultiLingualMultiLineLabel(int rows, int cols)
	{
		super(null, rows, cols);
	}

	/**
	 * @param key the translation key (or plain text, which translates to itself)
	 */
	public MultiLingualMultiLineLabel(String key)
	{
		super(key, 0, 0);
	}

	@Override
	public void setText(String text)
	{
		key = text;
		super.setText(text == null ? null : Translator.tr_nc(text));
	}

	public void onTranslate()
	{
		super.setText(key == null ? null : Translator.tr_nc(key));
	}
}
