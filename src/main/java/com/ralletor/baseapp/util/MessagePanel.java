package com.ralletor.baseapp.util;

import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A message with the icon of its type. Message types: 0 error, 1 information, 2 warning,
 * 3 question, 7 progress (an animated busy icon, the default of the progress dialogs).
 * Long messages wrap.
 */
public class MessagePanel extends JPanel
{
	private static final long serialVersionUID = -3914620981305587162L;

	static final int ERROR = 0;
	static final int INFORMATION = 1;
	static final int WARNING = 2;
	static final int QUESTION = 3;
	static final int PROGRESS = 7;

	/** messages longer than this many characters wrap at WRAP_WIDTH pixels */
	private static final int WRAP_LENGTH = 60;
	private static final int WRAP_WIDTH = 320;

	private final JLabel messageLabel = new JLabel();

	/**
	 * @param msgType one of the message types listed above; others show no icon
	 */
	public MessagePanel(int msgType)
	{
		super(new BorderLayout(10, 0));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Icon icon = iconOf(msgType);
		if (icon != null)
		{
			JLabel iconLabel = new JLabel(icon);
			iconLabel.setVerticalAlignment(SwingConstants.TOP);
			add(iconLabel, BorderLayout.WEST);
		}
		add(messageLabel, BorderLayout.CENTER);
	}

	private static Icon iconOf(int msgType)
	{
		switch (msgType)
		{
			case ERROR:
				return UIManager.getIcon("OptionPane.errorIcon");
			case INFORMATION:
				return UIManager.getIcon("OptionPane.informationIcon");
			case WARNING:
				return UIManager.getIcon("OptionPane.warningIcon");
			case QUESTION:
				return UIManager.getIcon("OptionPane.questionIcon");
			case PROGRESS:
				return ImageLoader.getImageIcon("/images/general/progress/progress_anim.gif");
			default:
				return null;
		}
	}

	/**
	 * Shows <code>msg</code> (plain text; line breaks are kept).
	 */
	public void setMessage(String msg)
	{
		if (msg == null)
			msg = "";
		String html = msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		if (msg.length() > WRAP_LENGTH)
			messageLabel.setText("<html><body style='width: " + WRAP_WIDTH + "px'>" + html + "</body></html>");
		else
			messageLabel.setText("<html>" + html + "</html>");
	}
}
