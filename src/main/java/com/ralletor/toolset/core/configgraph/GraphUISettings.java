package com.ralletor.toolset.core.configgraph;

import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Image;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * GraphUISettings contains the settings for the configuration graph.
 *
 */
public class GraphUISettings extends AttributeParsingDataObject {

	private static final long serialVersionUID = 5991237673641944484L;

	/** name of the xml tag */
	public static final String TAGNAME = "canvas";
	/** color attribute */
	private static final String ARG_COLOR = "color";
	/** image path attribute */
	private static final String ARG_IMG_PATH = "imagepath";
	/** transparency attribute */
	private static final String ARG_IMG_TRANSPARANCY = "transparancy";
	/** image scaled attribute */
	private static final String ARG_IMG_SCALED = "scaled";
	/** image tiled attribute */
	private static final String ARG_IMG_TILED = "tiled";
	/** image visible attribute */
	private static final String ARG_IMG_VISIBLE ="visible";
	/** The width (pixels) of the scaled background image */
	private static final String ARG_SCALED_BACKGROUND_IMAGE_WIDTH ="scaled.image.width";
	/** The height (pixels) of the scaled background image */
	private static final String ARG_SCALED_BACKGROUND_IMAGE_HEIGHT ="scaled.image.height";

	/** The minimum background image dimension */
	public static final int ARG_SCALED_BACKGROUND_IMAGE_DIMENSION_MIN_VALUE = 1;
	/** The maximum background image dimension */
	public static final int ARG_SCALED_BACKGROUND_IMAGE_DIMENSION_MAX_VALUE = Integer.MAX_VALUE;


	/**
	 * Constructor.
	 */
	public GraphUISettings() {
		super(TAGNAME);
	}

	/**
	 * Constructor.
	 *
	 * @param el The element
	 * @throws Exception XML parsing error
	 */
	public GraphUISettings(final Element el) throws Exception {
		super(TAGNAME);

		this.fromXML(el);
	}


	/**
	 * Sets the path to the background image.
	 *
	 * @param imagePath The imagePath
	 * @throws Exception error while trying to load the image
	 */
	public void setBackgroundImagePath(final String imagePath) throws Exception {
		String filename = null;

		if (imagePath != null) { //no need to try to load the image if null is provided
			this.getLogger().debug("setting background with '" + imagePath + "'");

			ImageIcon icon = ImageLoader.getImageIcon(imagePath);
			if (icon == null) {
				throw new Exception("Cannot load image file.");
			}

			filename = imagePath;
		}

		// A ValidationException from the base class is only logged and does not reach the caller.
		try {
			this.setAttributeValue(ARG_IMG_PATH, filename);
		}
		catch (final ValidationException e) {
			this.getLogger().debug("Error while setting filename '" + filename + "'");
		}
	}



	/**
	 * Gets the background image path.
	 *
	 * @return The background image path or null if not set
	 */
	public String getBackgroundImagePath() {
		return this.getAttributeValue(ARG_IMG_PATH);
	}

	/**
	 * Gets the background image.
	 *
	 * @return The background image or null if not set
	 * @throws Exception error while trying to load the image
	 */
	public Image getBackgroundImage() throws Exception {
		String s = getBackgroundImagePath();
		Image img = null;

		if (s != null) {
			ImageIcon icon = ImageLoader.getImageIcon(s);
			if (icon == null) {
				throw new Exception("Failed to load image.");
			}

			img = icon.getImage();
		}

		return img;
	}

	/**
	 * Sets the background color.
	 *
	 * @param c The background color
	 */
	public void setBackgroundColor(final Color c) {
		try {
			if (c != null) {
				this.setAttributeValue(ARG_COLOR, this.convertColorToString(c));
			}
			else {
				this.setAttributeValue(ARG_COLOR, null);
			}
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}

	/**
	 * Gets the background color.
	 *
	 * @return The color as a string
	 */
	public String getBackgroundColorAsString() {
		return this.getAttributeValue(ARG_COLOR);
	}

	/**
	 * Gets the background color.
	 *
	 * @return The color object
	 */
	public Color getBackgroundColor() {
		final String s = this.getBackgroundColorAsString();

		// The shortest valid "r,g,b" form is five characters, for example "0,0,0". Anything
		// shorter is treated as no colour.
		if (s != null && s.length() >= 5) {
			return this.convertStringToColor(s);
		}

		return null;
	}

	/**
	 * Gets the image transparancy.
	 *
	 * @return The transparancy: 0.0f = invisible, 1.0f = solid
	 */
	public float getImageTransparancy() {
		return this.getAttributeValueAsFloat(ARG_IMG_TRANSPARANCY);
	}

	/**
	 * Sets the image transparancy.
	 *
	 * @param f The transparancy: 0.0f = invisible, 1.0f = solid
	 * @throws ValidationException Value is out of range
	 */
	public void setImageTransparancy(final float f) throws ValidationException {
		if (f < 0.0f || f > 1.0f) {
			throw new ValidationException("Value is out of range.");
		}

		try {
			this.setAttributeValue(ARG_IMG_TRANSPARANCY, f);
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}

	/**
	 * Indicates whether the background image should be scaled to fit the application window.
	 *
	 * @return True if scaled, false otherwise
	 */
	public boolean isImageScaled() {
		return this.getAttributeValueAsBoolean(ARG_IMG_SCALED);
	}

	/**
	 * Sets the image scaled state.
	 *
	 * @param b true if scaled, false otherwise
	 */
	public void setImageScaled(final boolean b) {
		this.setAttributeValueAsOnOff(ARG_IMG_SCALED, b);
	}

	/**
	 * Indicates whether the background image should be tiled (repetitive) to fit the application window.
	 *
	 * @return True if tiled, false otherwise
	 */
	public boolean isImageTiled() {
		return this.getAttributeValueAsBoolean(ARG_IMG_TILED);
	}

	/**
	 * Sets the image tiled state.
	 *
	 * @param b true if tiled, false otherwise
	 */
	public void setImageTiled(final boolean b) {
		this.setAttributeValueAsOnOff(ARG_IMG_TILED, b);
	}

	/**
	 * Indicates whether the background image should visible or not.
	 *
	 * @return True if the background image is visible, false otherwise
	 */
	public boolean isImageVisible() {
		return this.getAttributeValueAsBoolean(ARG_IMG_VISIBLE);
	}

	/**
	 * Sets the background image visibility.
	 *
	 * @param b true if the background image should be visible, false otherwise
	 */
	public void setImageVisible(final boolean b) {
		this.setAttributeValueAsOnOff(ARG_IMG_VISIBLE, b);
	}

	/**
	 * Gets the width of the scaled background image.
	 *
	 * @return The width
	 */
	public int getScaledBackgroundImageWidth() {
		return this.getAttributeValueAsInt(ARG_SCALED_BACKGROUND_IMAGE_WIDTH);
	}


	/**
	 * Gets the height of the scaled background image.
	 *
	 * @return The height
	 */
	public int getScaledBackgroundImageHeight() {
		return this.getAttributeValueAsInt(ARG_SCALED_BACKGROUND_IMAGE_HEIGHT);
	}

	/**
	 * Sets the width of the scaled background image.
	 *
	 * @param width The width
	 * @throws ValidationException Value is out of range
	 */
	public void setScaledBackgroundImageWidth(final int width) throws ValidationException {
		if (width < ARG_SCALED_BACKGROUND_IMAGE_DIMENSION_MIN_VALUE ||
			width > ARG_SCALED_BACKGROUND_IMAGE_DIMENSION_MAX_VALUE) {
			throw new ValidationException("Value is out of range");
		}

		try {
			this.setAttributeValue(ARG_SCALED_BACKGROUND_IMAGE_WIDTH, width);
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}


	/**
	 * Sets the height of the scaled background image.
	 *
	 * @param height The height
	 * @throws ValidationException Value is out of range
	 */
	public void setScaledBackgroundImageHeight(final int height) throws ValidationException {
		if (height < ARG_SCALED_BACKGROUND_IMAGE_DIMENSION_MIN_VALUE ||
				height > ARG_SCALED_BACKGROUND_IMAGE_DIMENSION_MAX_VALUE) {
			throw new ValidationException("Value is out of range");
		}

		try {
			this.setAttributeValue(ARG_SCALED_BACKGROUND_IMAGE_HEIGHT, height);
		}
		catch (final ValidationException e) {
			//could not validate, ignore
		}
	}

	/**
	 * Converts a Color object to a string object.
	 *
	 * @param c The color object
	 * @return The string ("red,green,blue")
	 */
	private String convertColorToString(final Color c) {
		final StringBuilder sb = new StringBuilder();

		sb.append(c.getRed());
		sb.append(",");
		sb.append(c.getGreen());
		sb.append(",");
		sb.append(c.getBlue());

		return sb.toString();
	}

	/**
	 * Converts a string to a color object.
	 *
	 * @param s The string ("red,green,blue")
	 * @return The Color object
	 */
	private Color convertStringToColor(final String s) {
		final StringTokenizer st = new StringTokenizer(s, ",");

		if (st.countTokens() == 3) {
			try {
				final int red = Integer.parseInt(st.nextToken());
				final int green = Integer.parseInt(st.nextToken());
				final int blue = Integer.parseInt(st.nextToken());

				return new Color(red, green, blue);
			}
			catch (final IllegalArgumentException e) {
				return null;
			}
		}

		return null;
	}

}
