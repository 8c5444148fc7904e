package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.JLabel;

/**
 * A label whose text is a translation key: <code>setText</code> keeps the key and shows its
 * translation, <code>onTranslate</code> shows the translation of the key again.
 */
public class MultiLingualLabel extends JLabel implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	/** the untranslated text; no initializer, because JLabel's constructor already sets it */
	private String key;

	public MultiLingualLabel()
	{
		super();
	}

	/**
	 * @param key the translation key (or plain text, which translates to itself)
	 */
	public MultiLingualLabel(String key)
	{
		super(key);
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
