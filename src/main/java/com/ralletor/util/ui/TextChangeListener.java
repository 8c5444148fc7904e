package com.ralletor.util.ui;

/**
 * Told of every accepted change of the text of a {@link ValidatingTextField}.
 */
public interface TextChangeListener
{
	/**
	 * @param source the field
	 * @param text its new text
	 */
	void textChanged(ValidatingTextField source, String text);
}
