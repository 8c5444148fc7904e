package com.ralletor.baseapp.util;

import com.ralletor.afw.log.Logger;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A read-only view of the program's log: every log line is appended as it is written. Error
 * messages given to {@link #appendErrorMessage(String)} are shown in red.
 */
public class LogPane extends JScrollPane
{
	private static final long serialVersionUID = 8193358862612047416L;

	private final JTextPane textPane = new JTextPane();

	private final SimpleAttributeSet errorStyle = new SimpleAttributeSet();

	public LogPane()
	{
		textPane.setEditable(false);
		StyleConstants.setForeground(errorStyle, Color.RED);
		setViewportView(textPane);
		Logger.addLogListener(line -> append(line, null));
	}

	/**
	 * Appends <code>msg</code> as an error line; may be called from any thread.
	 */
	public void appendErrorMessage(String msg)
	{
		append(msg, errorStyle);
	}

	private void append(final String line, final AttributeSet style)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Document doc = textPane.getDocument();
				try
				{
					doc.insertString(doc.getLength(), line.endsWith("\n") ? line : line + "\n", style);
				}
				catch (BadLocationException e)
				{
					// the end of the document is always a valid location
				}
				textPane.setCaretPosition(doc.getLength());
			}
		});
	}
}
