package com.ralletor.toolset.core.configgraph.layout;

import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.ValidationException;

import java.awt.Rectangle;

import org.w3c.dom.Element;

/**
 * The GraphComponentLayout contains the information about a layoutable component on the configuration graph.
 *
 */
public class GraphComponentLayout extends AttributeParsingDataObject {
	/** name of the xml tag */
	public static final String TAGNAME = "graphcell";
	/** identification attribute */
	private static final String ATTR_ID = "id";
	/** x attribute */
	private static final String ATTR_X = "x";
	/** y attribute */
	private static final String ATTR_Y = "y";
	/** width attribute */
	private static final String ATTR_WIDTH = "width";
	/** height attribute */
	private static final String ATTR_HEIGHT = "height";


	/**
	 * Constructor.
	 */
	public GraphComponentLayout() {
		super(TAGNAME);
	}

	/**
	 * Constructor.
	 *
	 * @param el The element
	 * @throws Exception XML parsing error
	 */
	public GraphComponentLayout(final Element el) throws Exception {
		super(TAGNAME);

		this.fromXML(el);
	}

	/**
	 * Sets the ID.
	 *
	 * @param id The ID
	 */
	public void setID(final String id) {
		try {
			this.setAttributeValue(ATTR_ID, id);
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}

	/**
	 * Gets the ID.
	 *
	 * @return The ID
	 */
	public String getID() {
		return this.getAttributeValue(ATTR_ID);
	}

	/**
	 * Sets the x position.
	 *
	 * @param i The x
	 */
	public void setX(final int i) {
		try {
			this.setAttributeValue(ATTR_X, i);
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}

	/**
	 * Gets the x postion.
	 *
	 * @return The x
	 */
	public int getX() {
		return this.getAttributeValueAsInt(ATTR_X);
	}

	/**
	 * Sets the y position.
	 *
	 * @param i The y
	 */
	public void setY(final int i) {
		try {
			this.setAttributeValue(ATTR_Y, i);
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}

	/**
	 * Gets the y postion.
	 *
	 * @return The y
	 */
	public int getY() {
		return this.getAttributeValueAsInt(ATTR_Y);
	}

	/**
	 * Sets the width.
	 *
	 * @param i The width
	 */
	public void setWidth(final int i) {
		try {
			this.setAttributeValue(ATTR_WIDTH, i);
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}

	/**
	 * Gets the width.
	 *
	 * @return The width
	 */
	public int getWidth() {
		return this.getAttributeValueAsInt(ATTR_WIDTH);
	}

	/**
	 * Sets the height.
	 *
	 * @param i The heigt
	 */
	public void setHeight(final int i) {
		try {
			this.setAttributeValue(ATTR_HEIGHT, i);
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}

	/**
	 * Gets the height.
	 *
	 * @return The height
	 */
	public int getHeight() {
		return this.getAttributeValueAsInt(ATTR_HEIGHT);
	}

	/**
	 * Gets the cell bounds as a rectangle (GUI coordinates).
	 *
	 * @return The Rectnagle object
	 */
	public Rectangle getBounds() {
		return new Rectangle(this.getX(), this.getY(), this.getWidth(), this.getHeight());
	}

	/**
	 * Sets the cell bounds.
	 *
	 * @param r The Rectangle object
	 */
	public void setBounds(final Rectangle r) {
		this.setX(r.x);
		this.setY(r.y);
		this.setWidth(r.width);
		this.setHeight(r.height);
	}

	/**
	 * Checks whether this component overlaps the given region (specified by the rectangle R).
	 *
	 * @param r The rectangle
	 * @return true if the given region overlaps this component, false otherwise
	 */
	public boolean overlaps(final Rectangle r) {
		final Rectangle r2 = new Rectangle(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		return r2.intersects(r);
	}

}
