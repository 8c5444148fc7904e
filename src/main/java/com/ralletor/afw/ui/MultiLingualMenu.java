package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * A menu whose title is a translation key; <code>onTranslate</code> translates the title again
 * and passes the call on to the multilingual entries of the menu.
 */
public class MultiLingualMenu extends JMenu implements MultiLingual
{
	private static final long serialVersionUID = 1L;

	/** the untranslated title; no initializer, because JMenu's constructor already sets it */
	private String key;

	/**
	 * @param key the translation key of the title (or plain text, which translates to itself)
	 */
	public MultiLingualMenu(String key)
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

		for (Component c : getMenuComponents())
		{
			if (c instanceof MultiLingual)
				((MultiLingual) c).onTranslate();
		}
	}
}
