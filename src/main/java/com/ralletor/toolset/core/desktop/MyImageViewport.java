/*
 * Draws one background image over the whole viewport, stretched to its size but never smaller than
 * 1000 by 750 pixels. When no image has been set, it loads a bundled resource the first time it
 * paints.
 */
package com.ralletor.toolset.core.desktop;

import com.ralletor.util.ui.ImageLoader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JViewport;

class MyImageViewport extends JViewport {
    /**
     * Static, so every viewport shares one image, and setting it on one instance changes it for
     * all of them.
     */
    private static Image background = null;

    public MyImageViewport() {}

    public void setBackgroundImage(Image background) {
        MyImageViewport.background = background;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        int w = getWidth();
        int h = getHeight();
        // The drawn area is at least 1000 by 750, so a smaller viewport shows only the top-left
        // part of the stretched image.
        if (w < 1000) w = 1000;
        if (h < 750) h = 750;
        g2.drawImage(getImage(), 0, 0, w , h, null);
    }

    private Image getImage() {
        if (background == null) {
            try {
                background = ImageLoader.getImageIcon("/images/general/Barco_eye.jpg").getImage();
            }
            catch (Exception e) {
                // After a load failure the image stays null, so the next paint tries the load
                // again.
                e.printStackTrace();
            }
        }
        return background;
    }
}
