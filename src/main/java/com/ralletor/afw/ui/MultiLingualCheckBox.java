package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.JCheckBox;

/**
 * A check box whose text is a translation key: <code>setText</code> keeps the key and shows its
 * translation, <code>onTranslate</code> shows the translation of the key again.
 */
public class MultiLingualCheckBox extends JCheckBox implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	/** the untranslated text; no initializer, because JCheckBox's constructor may already set it */
	private String key;

	public MultiLingualCheckBox()
	{
		super();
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
