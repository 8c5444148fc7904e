package com.ralletor.toolset.core.configgraph.layout;

import java.awt.geom.Rectangle2D;

/**
 * Interface which defines all methods a Graph Cell has to implement to be able to use it in the Graph Layout
 *
 */
public interface LayoutableGraphCell {

	/**
	 * Gets the Cell ID.
	 *
	 * @return The Cell ID (must be unique)
	 */
	String getCellID();

	/**
	 * Creates and sets the default cell attributes for the graph cell.
	 */
	void createDefaultCellAttributes();

	/**
	 * Sets the new cell bounds.
	 *
	 * @param r The new bounds
	 */
	void setCellBounds(Rectangle2D r);

	/**
	 * Gets the cell bounds.
	 *
	 * @return The bounds
	 */
	Rectangle2D getCellBounds();

}
