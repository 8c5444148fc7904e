package com.ralletor.toolset.core.desktop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 Implements a toolbar splitter.
 */
public class ToolbarSplitSeparator extends JComponent {

	/****************************************************************************/
	/* INSTANCE VARIABLES                                                       */
	/****************************************************************************/

	private Color splitterColor = (new JButton()).getBackground();
	/**
	 * Position and width are in pixels.
	 */
	private int splitPosition = 0, splitWidth = 3;

	/****************************************************************************/
	/* CONSTRUCTORS                                                             */
	/****************************************************************************/

	/**
	 Create a new separator.
	 */
	public ToolbarSplitSeparator() {
		this(0);
	}

	/**
	 Create a new separator.
	 */
	public ToolbarSplitSeparator(int pos) {
		splitPosition = pos;
	}

	/****************************************************************************/
	/* PUBLIC INSTANCE METHODS                                                  */
	/****************************************************************************/

	/**
	 Returns the width of the split.

	 @return The width of the split.
	 */
	public int getSplitWidth() {
		return splitWidth;
	}

	/**
	 Sets the width of the split.

	 @param pixels The new width.
	 */
	public void setSplitterWidth(int pixels) {
        // Unlike setSplitterPosition, this triggers no re-layout, so the new width shows only at
        // the next layout.
        splitWidth = pixels;
	}

	/**
	 Returns the position of the split.

	 @return The position in pixels.
	 */
	public int getSplitterPosition() {
        return splitPosition;
	}


	/**
	 Sets the position of the splitter.

	 @param pos The split position in pixels.
	 */
	public void setSplitterPosition(int pos) {
		splitPosition = pos;
        // Re-layout so the changed width from calcSize takes effect.
        this.revalidate();
        this.repaint();
	}

	/****************************************************************************/
	/* INTERFACE JComponent                                                     */
	/****************************************************************************/

	private Dimension calcSize() {

		Dimension d = super.getSize();
        // Room before the bar, the bar itself and a 4-pixel margin: position 10 with width 3 gives
        // 17.
        int width = splitPosition + splitWidth + 4;
		int height = d.height;
		// Height never drops below 24 pixels, even before the component has been laid out.
		height = Math.max(height, 24);
		return new Dimension(width, height);
	}

	/**
	 Get the panel's maximum size.

	 @return The width up to and including the split bar, and the current height but at least 24 pixels.
	 */
	public Dimension getMaximumSize() {
		// Minimum, preferred and maximum are all equal, so a layout manager gives the separator
		// exactly this size.
		return calcSize();
	}

	/**
	 Get the panel's minimum size.

	 @return The width up to and including the split bar, and the current height but at least 24 pixels.
	 */
	public Dimension getMinimumSize() {
		return calcSize();
	}

	/**
	 Get the panel's preferred size.

	 @return The width up to and including the split bar, and the current height but at least 24 pixels.
	 */
	public Dimension getPreferredSize() {
		return calcSize();
	}

	/**
	 Get the current size.

	 @return The width up to and including the split bar, and the current height but at least 24 pixels.
	 */
	public Dimension getSize(Dimension rv) {
		// rv is ignored, and a newly computed Dimension is always returned.
		return calcSize();
	}

	/**
	 Paints the split bar.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		Dimension d = getSize();
		Graphics2D g2 = (Graphics2D) g;

		// Draw the split box

		g2.setColor(splitterColor);
		// Drawn one pixel in from the split position and the top, and height minus 2 keeps the
		// bottom edge inside the component.
		g2.draw3DRect(splitPosition + 1, 1, splitWidth, d.height - 2, true);

	}

} // ToolbarSplitSeparator
