package com.ralletor.util.ui;

import com.ralletor.afw.log.Logger;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads images: first as a resource from the class path (e.g. "/images/general/open.png"), else
 * as a file (e.g. a background image the user picked).
 * <p>
 * An image found nowhere gives a blank (transparent) icon and a logged error, so the program's
 * own icons never break a caller. A file that exists but is not an image gives null, so a
 * caller can refuse it.
 */
public class ImageLoader
{
	private static final Logger logger = Logger.getInstanceFor(ImageLoader.class);

	/** size of the blank icon when no size is asked */
	private static final int BLANK_SIZE = 16;

	/**
	 * @param path class path resource or file path
	 * @return the image, a blank icon when it is not found, or null when the file is no image
	 */
	public static ImageIcon getImageIcon(String path)
	{
		return getImageIcon(path, -1, -1);
	}

	/**
	 * @param path class path resource or file path
	 * @param w width to scale to
	 * @param h height to scale to
	 * @return the image scaled to w x h, a blank w x h icon when it is not found, or null when
	 *         the file is no image
	 */
	public static ImageIcon getImageIcon(String path, int w, int h)
	{
		ImageIcon icon = load(path);
		if (icon == null)
		{
			return null;
		}
		if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
		{
			logger.error("Image not found or not readable: " + path);
			return blank(w, h);
		}
		if (w > 0 && h > 0 && (icon.getIconWidth() != w || icon.getIconHeight() != h))
		{
			return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
		}
		return icon;
	}

	/**
	 * @return the loaded icon, an empty icon (size -1) when nothing is found, or null when a file
	 *         exists but cannot be decoded
	 */
	private static ImageIcon load(String path)
	{
		if (path == null)
		{
			return new ImageIcon();
		}
		URL url = findResource(path.startsWith("/") ? path.substring(1) : path);
		if (url != null)
		{
			// through a URL so that animated GIFs keep their animation
			return new ImageIcon(url);
		}
		File f = new File(path);
		if (f.isFile())
		{
			try
			{
				BufferedImage img = ImageIO.read(f);
				if (img != null)
				{
					return new ImageIcon(img);
				}
				logger.error("Not an image file: " + path);
			}
			catch (Exception e)
			{
				logger.error("Cannot read image file " + path, e);
			}
			return null;
		}
		return new ImageIcon();
	}

	/**
	 * Looks in the class loader of the current thread first (it may see plugin jars), then in
	 * the one of the program.
	 */
	private static URL findResource(String name)
	{
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		URL url = (context != null) ? context.getResource(name) : null;
		if (url == null)
		{
			url = ImageLoader.class.getClassLoader().getResource(name);
		}
		return url;
	}

	private static ImageIcon blank(int w, int h)
	{
		int bw = (w > 0) ? w : BLANK_SIZE;
		int bh = (h > 0) ? h : BLANK_SIZE;
		return new ImageIcon(new BufferedImage(bw, bh, BufferedImage.TYPE_INT_ARGB));
	}
}
