package com.ralletor.toolset.core.decorator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

/**
 * This class provides functions to support the drawing process of decorations.
 */
public class DecoratorUtils {

  /**
   * A DrawOrigin defines the orientation through the provided x_offset.
   */
  public enum DrawOrigin {
    /** Orientation for center. */
    CENTER,
    /** Orientation for right side. */
    RIGHT,
    /** Orientation for left side. */
    LEFT
  };

  /**
   * This method returns the rectangle for the given string in relation to the given graph component.
   * 
   * @param graph Given graph component to get the font metrics.
   * @param text Given text of which the bounds have to be calculated.
   * @return Calculated bounds for the given text string.
   */
  public Rectangle getTextBounds(Graphics2D graph, String text) {
    // Only the size is set; the location stays at 0,0. The height is the full line height of the
    // current font, not the height of these particular glyphs.
    Rectangle returnValue = new Rectangle();
    returnValue.setSize(graph.getFontMetrics(graph.getFont()).stringWidth(text), graph.getFontMetrics(graph.getFont()).getHeight());
    return returnValue;
  }

  /**
   * This method draws the given text string at the given x and y offset with respect to the given draw origin.<br>
   * <b>This method can't handle multilined text.</b>
   * 
   * @param graph Given graph component on which the text is drawn.
   * @param x_offset Given x output position.
   * @param y_offset Given y output position.
   * @param origin Given draw origin for x output position.
   * @param text Given text to draw.
   * @param color Given color of the text.
   */
  public void drawText(Graphics2D graph, int x_offset, int y_offset, DrawOrigin origin, String text, Color color) {
    Color originalColor = graph.getColor();
    graph.setColor(color);
    // drawChars takes the baseline as y, so adding the line height puts the baseline one line
    // below y_offset, and y_offset acts as the top edge. For a 60 px wide string at x_offset 100,
    // LEFT starts at 40 and ends at 100, RIGHT starts at 100, and CENTER starts at 70.
    Rectangle rect = this.getTextBounds(graph, text);

    //
    // Left = Right past the x
    //
    if (origin == DrawOrigin.LEFT) {
      graph.drawChars(text.toCharArray(), 0, text.length(), x_offset - rect.width, y_offset + rect.height);
    }
    //
    // Right = Right at the x
    //
    else if (origin == DrawOrigin.RIGHT) {
      graph.drawChars(text.toCharArray(), 0, text.length(), x_offset, y_offset + rect.height);
    }
    //
    // Center = Center at the x minus the width offset divided by 2
    //
    else if (origin == DrawOrigin.CENTER) {
      graph.drawChars(text.toCharArray(), 0, text.length(), x_offset - rect.width / 2, y_offset + rect.height);
    }

    // Restores the caller's color so the override does not carry into later drawing on the same
    // graph.
    graph.setColor(originalColor);
  }

  /**
   * This method draws the given text string at the given x and y offset with respect to the given draw origin, chopped at the given maximum width.<br>
   * <b>This method can't handle multilined text.</b>
   * 
   * @param graph Given graph component on which the text is drawn.
   * @param x_offset Given x output position.
   * @param y_offset Given y output position.
   * @param origin Given draw origin for x output position.
   * @param text Given text to draw.
   * @param color Given color of the text.
   * @param maximumWidth Given maximum width to chop text after reached.
   */
  public void drawText(Graphics2D graph, int x_offset, int y_offset, DrawOrigin origin, String text, Color color, int maximumWidth) {
    Color originalColor = graph.getColor();
    graph.setColor(color);
    String manipulatedText = text;
    String finalText = text;

    // The width check includes the appended "...", so the final text fits maximumWidth together
    // with the ellipsis. Text that already fits is drawn unchanged, without an ellipsis.
    // maximumWidth must be at least the width of "..."; otherwise finalText runs out of characters
    // and substring throws.
    while (getTextBounds(graph, manipulatedText).width > maximumWidth) {
      finalText = finalText.substring(0, finalText.length() - 1);
      manipulatedText = finalText + "...";
    }

    Rectangle rect = this.getTextBounds(graph, manipulatedText);

    //
    // Left = Right past the x
    //
    if (origin == DrawOrigin.LEFT) {
      graph.drawChars(manipulatedText.toCharArray(), 0, manipulatedText.length(), x_offset - rect.width, y_offset + rect.height);
    }
    //
    // Right = Right at the x
    //
    else if (origin == DrawOrigin.RIGHT) {
      graph.drawChars(manipulatedText.toCharArray(), 0, manipulatedText.length(), x_offset, y_offset + rect.height);
    }
    //
    // Center = Center at the x minus the width offset divided by 2
    //
    else if (origin == DrawOrigin.CENTER) {
      graph.drawChars(manipulatedText.toCharArray(), 0, manipulatedText.length(), x_offset - rect.width / 2, y_offset + rect.height);
    }

    graph.setColor(originalColor);
  }

  /**
   * This method draws the given text string at the given x and y offset with respect to the given draw origin and the current foreground color of the graph
   * component.
   * 
   * @param graph Given graph component on which the text is drawn.
   * @param x_offset Given x output position.
   * @param y_offset Given y output position.
   * @param origin Given draw origin for x output position.
   * @param text Given text to draw.
   */
  public void drawText(Graphics2D graph, int x_offset, int y_offset, DrawOrigin origin, String text) {
    drawText(graph, x_offset, y_offset, origin, text, graph.getColor());
  }

  /**
   * This method returns the rectangle for the given image in relation to the given graph component.
   * 
   * @param graph Given graph component to get the image metrics.
   * @param image Given image of which the bounds have to be calculated.
   * @return Calculated bounds for the given image.
   */
  public Rectangle getImageBounds(Graphics2D graph, Image image) {
    Rectangle returnValue = new Rectangle();
    // With a null observer, an image whose size is not yet known reports -1 for width and height.
    returnValue.setSize(image.getWidth(null), image.getHeight(null));
    return returnValue;
  }

  /**
   * This method draws the given image on the given graph component at the given x and y offset and with respect to the given draw origin.
   * 
   * @param graph Given graph component on which the image is drawn.
   * @param x_offset Given x output position.
   * @param y_offset Given y output position.
   * @param origin Given draw origin for x output position.
   * @param image Given image to draw.
   */
  public void drawImage(Graphics2D graph, int x_offset, int y_offset, DrawOrigin origin, Image image) {
    // Unlike text, y_offset is the top edge of the image, and the color of graph is left
    // untouched. No observer is passed, so an image that is still loading is not redrawn when its
    // data arrives.
    Rectangle rect = this.getImageBounds(graph, image);

    //
    // Left = Right past the x
    //
    if (origin == DrawOrigin.LEFT) {
      graph.drawImage(image, x_offset - rect.width, y_offset, null);
    }
    //
    // Right = Right at the x
    //
    else if (origin == DrawOrigin.RIGHT) {
      graph.drawImage(image, x_offset, y_offset, null);
    }
    //
    // Center = Center at the x minus the width offset divided by 2
    //
    else if (origin == DrawOrigin.CENTER) {
      graph.drawImage(image, x_offset - rect.width / 2, y_offset, null);
    }
  }

  /**
   * This method draws a (non-filled) rectangle with specified height width and color at the given x and y offset and with respect to the draw origin.<br>
   * <b>The color parameter overrides the current foreground-color of the passed graphics component!</b>
   * 
   * @param graph Given graph component on which the rectangle is drawn.
   * @param x_offset Given x output position.
   * @param y_offset Given y output position.
   * @param origin Given draw origin for x output position.
   * @param rect Given dimension information of the rectangle.
   * @param color Given color of the rectangle.
   */
  public void drawRectangle(Graphics2D graph, int x_offset, int y_offset, DrawOrigin origin, Dimension rect, Color color) {
    drawRectangle(graph, x_offset, y_offset, origin, rect, color, false, false);
  }

  /**
   * This method draws a rectangle with specified height width and color at the given x and y offset and with respect to the draw origin.<br>
   * <b>The color parameter overrides the current foreground-color of the passed graphics component!</b>
   * 
   * @param graph Given graph component on which the rectangle is drawn.
   * @param x_offset Given x output position.
   * @param y_offset Given y output position.
   * @param origin Given draw origin for x output position.
   * @param rect Given rectangle with height and width information.
   * @param color Given color for the border of the rectangle.
   * @param filled Determines if the rectangle should be filled.
   * @param raised Determines if the filled rectangle should be raised or lowered.
   */
  public void drawRectangle(Graphics2D graph, int x_offset, int y_offset, DrawOrigin origin, Dimension rect, Color color, boolean filled, boolean raised) {
    Color originalColor = graph.getColor();
    graph.setColor(color);

    // fill3DRect shades the edges from the current color to look raised or lowered. drawRect only
    // outlines, covering width + 1 by height + 1 pixels.
    if (filled) {
      //
      // Left = Right past the x
      //
      if (origin == DrawOrigin.LEFT) {
        graph.fill3DRect(x_offset - rect.width, y_offset, rect.width, rect.height, raised);
      }
      //
      // Right = Right at the x
      //
      else if (origin == DrawOrigin.RIGHT) {
        graph.fill3DRect(x_offset, y_offset, rect.width, rect.height, raised);
      }
      //
      // Center = Center at the x minus the width offset divided by 2
      //
      else if (origin == DrawOrigin.CENTER) {
        graph.fill3DRect(x_offset - rect.width / 2, y_offset, rect.width, rect.height, raised);
      }
    } else {
      //
      // Left = Right past the x
      //
      if (origin == DrawOrigin.LEFT) {
        graph.drawRect(x_offset - rect.width, y_offset, rect.width, rect.height);
      }
      //
      // Right = Right at the x
      //
      else if (origin == DrawOrigin.RIGHT) {
        graph.drawRect(x_offset, y_offset, rect.width, rect.height);
      }
      //
      // Center = Center at the x minus the width offset divided by 2
      //
      else if (origin == DrawOrigin.CENTER) {
        graph.drawRect(x_offset - rect.width / 2, y_offset, rect.width, rect.height);
      }
    }

    graph.setColor(originalColor);
  }

  /**
   * This method returns the sum-rectangle for the given string list in relation to the given graph component.
   * 
   * @param graph Given graph component to get the font metrics.
   * @param list Given string list of which the sum-bounds have to be calculated.
   * @param spacing Given spacing between two elements.
   * @return Calculated bounds for the given string list.
   */
  public Rectangle getStringListBounds(Graphics2D graph, List<String> list, int spacing) {
    Rectangle returnValue = new Rectangle(0, 0);

    // After each increment cntr is at least 1, so spacing is added after every string, the last
    // one included. Three 15 px lines with spacing 5 give a height of 60. The width is that of the
    // widest string, and an empty list gives 0 by 0.
    int cntr = 0;
    for (String string : list) {
      Rectangle rect = getTextBounds(graph, string);

      returnValue.width = Math.max(rect.width, returnValue.width);
      returnValue.height += rect.height;
      if (++cntr != 0) {
        returnValue.height += spacing;
      }
    }

    return returnValue;
  }

  /**
   * This method draws the given string list on the given graph component at the given x and y offset and with the specified color. Each string element
   * will be separated with respect to the passed spacing.
   * 
   * @param graph Given graph component on which the string list is drawn.
   * @param x_offset Given x output position.
   * @param y_offset Given y output position.
   * @param list Given string list to draw.
   * @param spacing Given spacing between two elements.
   * @param color Color of the text.
   */
  public void drawStringList(Graphics2D graph, int x_offset, int y_offset, List<String> list, int spacing, Color color) {
    // Uses the same stepping as getStringListBounds. Each line starts its line height plus spacing
    // below the previous one and is left-aligned at x_offset.
    int cntr = 0;
    int height = 0;
    for (String string : list) {
      Rectangle rect = getTextBounds(graph, string);

      drawText(graph, x_offset, y_offset + height, DrawOrigin.RIGHT, string, color);

      height += rect.height;
      if (++cntr != 0) {
        height += spacing;
      }
    }
  }

  /**
   * This method draws the given string list on the given graph component at the given x and y offset and with the specified color and and the specified
   * maximum width. Each string element will be separated with respect to the passed spacing.
   * 
   * @param graph Given graph component on which the string list is drawn.
   * @param x_offset Given x output position.
   * @param y_offset Given y output position.
   * @param list Given string list to draw.
   * @param m_spacing Given spacing between two elements.
   * @param color Color of the text.
   * @param maximumWidth Maximum width before text gets chopped.
   */
  public void drawStringList(Graphics2D graph, int x_offset, int y_offset, List<String> list, int m_spacing, Color color, int maximumWidth) {
    int cntr = 0;
    int height = 0;
    for (String string : list) {
      Rectangle rect = getTextBounds(graph, string);

      // Only the width is chopped. The line still advances by the height of the full string, which
      // equals that of the chopped one because both come from the font line height.
      drawText(graph, x_offset, y_offset + height, DrawOrigin.RIGHT, string, color, maximumWidth);

      height += rect.height;
      if (++cntr != 0) {
        height += m_spacing;
      }
    }
  }
}
