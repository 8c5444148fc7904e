package com.ralletor.util.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * A text field that checks every change of its text, typed or set with setText, before it is
 * made. {@link #validateValue(String)} gets the text as it would be after the change and throws
 * to refuse it; the text then stays as it was and the look and feel beeps.
 */
public class ValidatingTextField extends JTextField
{
	private static final long serialVersionUID = 1L;

	/** maximum number of characters, -1 for no limit */
	private final int maxLen;

	private final List<TextChangeListener> textChangeListeners = new CopyOnWriteArrayList<TextChangeListener>();

	/**
	 * @param maxLen maximum number of characters, -1 for no limit
	 * @param initialValue the text to start with, null for none; it is not validated
	 */
	public ValidatingTextField(int maxLen, String initialValue)
	{
		super(initialValue);
		this.maxLen = maxLen;
		((AbstractDocument) getDocument()).setDocumentFilter(new ValidatingFilter());
	}

	/**
	 * Checks a new text. This one refuses a text longer than the maximum length; subclasses add
	 * their own rules.
	 *
	 * @param val the text as it would be after the change
	 * @throws Exception to refuse the text
	 */
	protected void validateValue(String val) throws Exception
	{
		if (maxLen >= 0 && val.length() > maxLen)
		{
			throw new Exception("Text longer than " + maxLen + " characters");
		}
	}

	public void addTextChangeListener(TextChangeListener l)
	{
		if (!textChangeListeners.contains(l))
		{
			textChangeListeners.add(l);
		}
	}

	public void removeTextChangeListener(TextChangeListener l)
	{
		textChangeListeners.remove(l);
	}

	/**
	 * Applies every change only when validateValue accepts the resulting text.
	 */
	private class ValidatingFilter extends DocumentFilter
	{
		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
		{
			change(fb, offset, 0, text, attr);
		}

		@Override
		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
		{
			change(fb, offset, length, "", null);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
		{
			change(fb, offset, length, text, attrs);
		}

		private void change(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
		{
			Document doc = fb.getDocument();
			String old = doc.getText(0, doc.getLength());
			String val = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
			try
			{
				validateValue(val);
			}
			catch (Exception e)
			{
				UIManager.getLookAndFeel().provideErrorFeedback(ValidatingTextField.this);
				return;
			}
			fb.replace(offset, length, text, attrs);

			String now = doc.getText(0, doc.getLength());
			for (TextChangeListener l : textChangeListeners)
			{
				l.textChanged(ValidatingTextField.this, now);
			}
		}
	}
}
