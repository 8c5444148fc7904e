/*
 * Shows a display area with black bands for the blanked top, bottom, left and right margins, red
 * lines on the inner edges and a text label for each margin value. Every margin change clears the
 * embedded draw panel and rebuilds the whole scene in drawPanel. Enabling, disabling and clean-up
 * are passed on to the draw panel.
 */
package com.ralletor.toolset.core.ui.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class BlankingPanel extends AbstractToolsetPanel {
  
  private static final long serialVersionUID = -1309443198131622643L;
  private static Translator translationCore=Translator.getInstanceFor(ToolsetCoreModule.class); 
  
  /**
   * Used by the four boundary lines in place of red while the draw panel is disabled.
   */
  private static final Color DISABLED_LINE_COLOR=new Color(0x969696);
  
  private Dimension dimension;
  private float scaleFactor;  
  
  private AlignmentDrawPanel drawPanel;
  
  /**
   * Margins are in display units, the same space as dimension; zero draws no black band.
   */
  private int topMargin=0;
  private int bottomMargin=0;
  private int leftMargin=0;
  private int rightMargin=0;
  
  /**
   * The fields must be set before initUI, because it builds the draw panel from dimension and
   * scaleFactor and draws at once.
   */
  public BlankingPanel(Dimension dimension, float scaleFactor) {
    this.dimension=dimension;
    this.scaleFactor=scaleFactor;
    initUI();
  }
  
  @Override
  protected void initUI() {
    setLayout(new BorderLayout());
    drawPanel=new AlignmentDrawPanel(dimension, scaleFactor);
    add(drawPanel,BorderLayout.CENTER);
    drawPanel();
  }
  
  /**
   * All four margins are replaced together and the scene is rebuilt, not patched.
   */
  public void setBlanking(int top, int bottom, int left, int right) {
    topMargin=top;
    bottomMargin=bottom;
    leftMargin=left;
    rightMargin=right;
    drawPanel();
  }
  
  /**
   * Components paint in the order they are added, so the grey background comes first, the bands
   * cover it, the lines sit on the bands and the labels are on top.
   */
  private void drawPanel() {
    drawPanel.clear();
    
    Polygon rectanglePolygon = new Polygon();
    rectanglePolygon.addPoint(0, 0);
    rectanglePolygon.addPoint((int)dimension.width,0);
    rectanglePolygon.addPoint((int)dimension.width,(int)dimension.height);
    rectanglePolygon.addPoint(0,(int)dimension.height);
    drawPanel.addShape(rectanglePolygon, Color.GRAY,true);
    
    // Only a positive margin adds a band. For example, bottom 20 on height 128 fills rows 108 to
    // 127.
    if(topMargin>0) {
      Rectangle topRectangle = new Rectangle(0, 0, (int)dimension.width, topMargin);
      drawPanel.addShape(topRectangle, Color.BLACK,true);
    }
    if(bottomMargin>0) {
      Rectangle bottomRectangle = new Rectangle(0, (int)dimension.height-bottomMargin, (int)dimension.width, bottomMargin);
      drawPanel.addShape(bottomRectangle, Color.BLACK,true);
    }
    if(rightMargin>0) {
      Rectangle rightRectangle = new Rectangle((int)dimension.width-rightMargin, 0, rightMargin, (int)dimension.height);
      drawPanel.addShape(rightRectangle, Color.BLACK,true);
    }
    if(leftMargin>0) {
      Rectangle leftRectangle = new Rectangle(0, 0, leftMargin, (int)dimension.height);
      drawPanel.addShape(leftRectangle, Color.BLACK,true);
    }
    
    // The lines trace the edge of the unblanked area. For example, left 10 and right 5 on width
    // 128 give a top line from x 10 to x 123.
    Polygon topLine = new Polygon();
    topLine.addPoint((int)leftMargin,(int)topMargin);
    topLine.addPoint((int)dimension.width-rightMargin,(int)topMargin);
    DMDPanelShape lineShape = drawPanel.addShape(topLine, Color.RED);
    // Setting each line's disabled colour here is what makes the lines turn grey when the panel is
    // disabled.
    lineShape.setColor(false, DISABLED_LINE_COLOR);
    
    Polygon bottomLine = new Polygon();
    bottomLine.addPoint((int)leftMargin,(int)dimension.height-bottomMargin);
    bottomLine.addPoint((int)dimension.width-rightMargin,(int)dimension.height-bottomMargin);
    lineShape = drawPanel.addShape(bottomLine, Color.RED);
    lineShape.setColor(false, DISABLED_LINE_COLOR);
    
    Polygon rightLine = new Polygon();
    rightLine.addPoint((int)dimension.width-rightMargin,(int)topMargin);
    rightLine.addPoint((int)dimension.width-rightMargin,(int)dimension.height-bottomMargin);
    lineShape = drawPanel.addShape(rightLine, Color.RED);
    lineShape.setColor(false, DISABLED_LINE_COLOR);
    
    Polygon leftLine = new Polygon();
    leftLine.addPoint((int)leftMargin,(int)topMargin);
    leftLine.addPoint((int)leftMargin,(int)dimension.height-bottomMargin);
    lineShape = drawPanel.addShape(leftLine, Color.RED);
    lineShape.setColor(false, DISABLED_LINE_COLOR);
    
    // The font metrics come from this unscaled panel, so stringWidth is in screen pixels. Dividing
    // by scaleFactor turns it into display units. For example, 60 px at scale 4 gives (int)(60/8)
    // = 7, so on width 128 the label starts at x 57.
    String text = "Top: "+topMargin;
    Font font = (Font)getFont();
    FontMetrics metrics = getFontMetrics(font);
    double width = metrics.stringWidth(text);
    Point point = new Point(dimension.width/2-(int)(width/(2*scaleFactor)),topMargin+60);
    drawPanel.addText(text, Color.WHITE, point, font);
    
    text = "Bottom: "+bottomMargin;
    font = (Font)getFont();
    metrics = getFontMetrics(font);
    width = metrics.stringWidth(text);
    point = new Point(dimension.width/2-(int)(width/(2*scaleFactor)),(int)(dimension.height-bottomMargin-15));
    drawPanel.addText(text, Color.WHITE, point, font);
    
    text = "Right: "+rightMargin;
    font = (Font)getFont();
    metrics = getFontMetrics(font);
    width = metrics.stringWidth(text);
    // Right-aligns the label 15 units inside the right band, with its width converted from pixels
    // to display units.
    point = new Point((int)(dimension.width-width/scaleFactor-15-rightMargin),dimension.height/2-25);
    drawPanel.addText(text, Color.WHITE, point, font);
    
    text = "Left: "+leftMargin;
    font = (Font)getFont();
    metrics = getFontMetrics(font);
    width = metrics.stringWidth(text);
    point = new Point(15+leftMargin,dimension.height/2-25);
    drawPanel.addText(text, Color.WHITE, point, font);
    
    drawPanel.repaint();
  }
  
  /**
   * The draw panel passes the flag on to every current component, which switches them to their
   * disabled colours.
   */
  @Override
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    drawPanel.setEnabled(b);
  }

  public void refreshFromHardware() {
  }

  public void refreshUI() {
  }

  public void cleanUp() {
    drawPanel.cleanUp();
  }

}
