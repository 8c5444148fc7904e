package com.ralletor.util.ui;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * An icon-only tool bar button: no text, no focus, and its border shows only while the mouse is
 * over it. It has its size (icon plus a small margin) as soon as it is constructed.
 */
public class ToolsetIconButton extends JButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param imagePath class path of the icon, loaded through {@link ImageLoader}
	 */
	public ToolsetIconButton(String imagePath)
	{
		super(ImageLoader.getImageIcon(imagePath));
		init();
	}

	/**
	 * @param a the action; its icon is shown, its text is not
	 */
	public ToolsetIconButton(Action a)
	{
		super(a);
		setHideActionText(true);
		init();
	}

	/**
	 * Replaces the icon.
	 */
	public void setImage(ImageIcon icon)
	{
		setIcon(icon);
	}

	private void init()
	{
		setFocusable(false);
		setMargin(new Insets(2, 2, 2, 2));
		setRolloverEnabled(true);
		setContentAreaFilled(false);
		setBorderPainted(false);
		// the border marks the button under the mouse
		getModel().addChangeListener(e -> {
			ButtonModel m = getModel();
			setBorderPainted(m.isRollover() && isEnabled());
		});
		setSize(getPreferredSize());
	}
}
