package com.ralletor.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon filled with one colour, e.g. to show a chosen colour in a label.
 */
public class ColorSwatch implements Icon
{
	private Color color;
	private final boolean border;
	private final int width;
	private final int height;

	/**
	 * @param c the colour
	 * @param border true to draw a black border around it
	 * @param width width of the icon
	 * @param height height of the icon
	 */
	public ColorSwatch(Color c, boolean border, int width, int height)
	{
		this.color = c;
		this.border = border;
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets the colour; the component showing the icon must be repainted.
	 */
	public void setColor(Color c)
	{
		this.color = c;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (color != null)
		{
			g.setColor(color);
			g.fillRect(x, y, width, height);
		}
		if (border)
		{
			g.setColor(Color.BLACK);
			g.drawRect(x, y, width - 1, height - 1);
		}
	}

	@Override
	public int getIconWidth()
	{
		return width;
	}

	@Override
	public int getIconHeight()
	{
		return height;
	}
}
