package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.JButton;

/**
 * A button whose text is a translation key; the static factories create the standard buttons.
 */
public class MultiLingualButton extends JButton implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	/** the untranslated text; no initializer, because JButton's constructor already sets it */
	private String key;

	private MultiLingualButton(String key)
	{
		super(key);
	}

	/**
	 * @param key the translation key (or plain text, which translates to itself)
	 * @return a button showing the translation of the key
	 */
	public static JButton createButton(String key)
	{
		return new MultiLingualButton(key);
	}

	public static JButton createOKButton()
	{
		return createButton("OK");
	}

	public static JButton createCancelButton()
	{
		return createButton("Cancel");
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
