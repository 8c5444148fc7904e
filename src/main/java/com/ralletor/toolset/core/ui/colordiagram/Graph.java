/*
 * Abstract Swing panel that fixes its own size and paints a background color, an optional texture
 * image and, when disabled, a gray overlay. It then hands the rest of the painting to the
 * subclass's drawGraph. It also keeps the axis settings (start value, maximum and unit for each
 * axis) and the grid visibility flags, which the base class only stores for subclasses to use. The
 * grid and image setters repaint immediately, while the axis setters do not.
 */
package com.ralletor.toolset.core.ui.colordiagram;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

public abstract class Graph extends JPanel {

  /**
   * Margins around the plotting area; getEmptySpace sums them for each direction.
   */
  protected int leftOffset = 40,
      bottomOffset = 30,
      topOffset = 37,
      rightOffset = 37;
  private double xAxisUnit = 1000;           // Value for x Axis (Changeable )
  private double yAxisUnit = 1000;           // Value for y Axis (Changeable )
  private double startXValue = 0;
  private double startYValue = 0;
  private double maxXValue = 8000;
  private double maxYValue = 8000;

  protected boolean bShowHGridLines = true;
  protected boolean bShowVGridLines = true;
  protected Color bkgColor = Color.black;
  protected Color textColor = Color.gray;
  protected Color axisColor = Color.white;
  protected Color gridColor = new Color(200, 200, 200);

  protected Image textureImage = null;
  protected int bkgImageOffsetX = 20;
  protected int bkgImageOffsetY = 0;

  /**
   * Field initializers run before this body, so the offsets are already set: the width is
   * 343+40+37=420 and the height 343+37+30=410. The same size is applied as size, preferred,
   * minimum and maximum, so layouts keep it fixed.
   */
  public Graph() {
    int width = 343;
    int height = 343;
    width += getEmptySpace(true);
    height += getEmptySpace(false);
    Dimension dim = new Dimension(width, height);
    this.setSize(dim);
    this.setPreferredSize(dim);
    this.setMinimumSize(dim);
    this.setMaximumSize(dim);
  }

  public int getEmptySpace(boolean horizontal) {
    return horizontal ? (leftOffset + rightOffset) : (topOffset + bottomOffset);
  }

  public void paint(Graphics g) {
    super.paint(g);
    Dimension dim = this.getSize();
    // fill background color
    g.setColor(bkgColor);
    g.fillRect(0, 0, dim.width, dim.height);
    // draw background image if set
    if (this.textureImage != null) {
      int x = bkgImageOffsetX;
      int y = bkgImageOffsetY;
      int w = this.textureImage.getWidth(this);
      int h = this.textureImage.getHeight(this);
      paintImage(g, this.textureImage, x, y, w, h);
    }

    // when the diagram is disabled draw a semi-transparent gray layer over the image
    if (!isEnabled()) {
      g.setColor(Color.GRAY);
      ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
      g.fillRect(0, 0, dim.width, dim.height);
    }

    drawGraph(g);
  }

  void paintImage(Graphics g, Image image, int x, int y, int w, int h) {
    Graphics2D g2d = (Graphics2D) g;
    // Passes this panel as the ImageObserver, so an image that is still loading triggers a repaint
    // once more of it is available.
    g2d.drawImage(image, x, y, w, h, this);
  }

  abstract public void drawGraph(Graphics g);

  public void setXAxisMaxValue(double maxXValue) {
    this.maxXValue = maxXValue;
  }

  public double getXAxisMaxValue() {
    return maxXValue;
  }

  public void setYAxisMaxValue(double maxYValue) {
    this.maxYValue = maxYValue;
  }

  public double getYAxisMaxValue() {
    return maxYValue;
  }

  public void setStartXValue(double startXValue) {
    this.startXValue = startXValue;
  }

  public double getStartXValue() {
    return startXValue;
  }

  public void setStartYValue(double startYValue) {
    this.startYValue = startYValue;
  }

  public double getStartYValue() {
    return startYValue;
  }

  public void setXAxisUnit(double xAxisUnit) {
    this.xAxisUnit = xAxisUnit;
  }

  public double getXAxisUnit() {
    return xAxisUnit;
  }

  public void setYAxisUnit(double yAxisUnit) {
    this.yAxisUnit = yAxisUnit;
  }

  public double getYAxisUnit() {
    return yAxisUnit;
  }

  public void showHGrid(boolean show) {
    this.bShowHGridLines = show;
    this.repaint();
  }

  public void showVGrid(boolean show) {
    this.bShowVGridLines = show;
    this.repaint();
  }

  public void setBackgroundImage(Image img) {
    this.textureImage = img;
    this.repaint();
  }
}
