/*
 * Swing panel that draws a display-sized canvas enlarged by a scale factor. It keeps an ordered
 * list of components and paints them over a background fill on every paint. The add methods append
 * to the list and repaint. Clear empties it without repainting. The enabled state picks the
 * background colour and is passed to each component.
 */
package com.ralletor.toolset.core.ui.alignment;

import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public abstract class DMDPanel extends AbstractToolsetPanel{

  private static final long serialVersionUID = -4464640816672358484L;  
  protected Dimension dmdDimension;
  protected float scaleFactor;  
  protected Color backgroundColor= new Color(0xc39263);
  protected Color disabledColor= new Color(0xd5d5d5);  
  /**
   * Painted in insertion order, so later entries cover earlier ones.
   */
  protected List<AbstractDMDPanelComponent> polygons = new ArrayList<AbstractDMDPanelComponent>();
  /**
   * Captured on the first paint and restored before each component, because gradient rectangles
   * leave an alpha composite set on the graphics.
   */
  private Composite originalComposite=null;
  
  public DMDPanel(Dimension dimension, float factor) {
    dmdDimension=dimension;
    scaleFactor=factor;
    // The panel size is fixed to the scaled display plus 2 pixels. For example, 128x32 at factor 4
    // becomes 512x128, so the panel is 514x130.
    Rectangle rect = ((AffineTransform.getScaleInstance(factor,factor)).createTransformedShape(new Rectangle(dimension))).getBounds(); 
    Dimension dim = new Dimension(rect.width+2,rect.height+2);
    setMinimumSize(dim);
    setPreferredSize(dim);
    setMaximumSize(dim);
  }

  public DMDPanelShape addShape(Shape shape, Color color) {
    DMDPanelShape dmdShape = new DMDPanelShape(shape,color);
    polygons.add(dmdShape);
    repaint();
    return dmdShape;
  }
  
  public DMDPanelShape addShape(Shape shape, Color color, boolean fill) {
    DMDPanelShape dmdShape = new DMDPanelShape(shape,color, fill);
    polygons.add(dmdShape);
    repaint();
    return dmdShape;
  }
  
  public DMDPanelText addText(String text, Color color, Point point, Font font) {
    DMDPanelText txt = new DMDPanelText(text, point, font, color);
    polygons.add(txt);
    repaint();
    return txt;
  }
  
  public void clear() {
    polygons.clear();
  }
  
  public void setBackgroundcolor(Color color) {
    backgroundColor=color;
  }
  
  public void setDisabledColor(Color color) {
    disabledColor=color;
  }

  /**
   * With a null argument it draws on a copy from getGraphics. In both cases the scale is applied,
   * so components work in display coordinates.
   */
  public Graphics2D getGraphics2Ds(Graphics g){
    Graphics2D g2=(Graphics2D) (g==null ? (Graphics2D)this.getGraphics().create() :(Graphics2D)g);
    g2.scale(scaleFactor,scaleFactor);
    return g2;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    Graphics2D g2=getGraphics2Ds(g);
    if(originalComposite==null){
      originalComposite = g2.getComposite();
    }
    if(isEnabled()) {
      g2.setColor(backgroundColor);
    }else {
      g2.setColor(disabledColor);
    }
    // The fill uses display units; the scale set above stretches it to the panel.
    g2.fillRect(0, 0,(int)dmdDimension.width,(int)dmdDimension.height);       
    for (AbstractDMDPanelComponent wrapper: polygons) {      
      g2.setComposite(originalComposite);
      wrapper.paint(g2, this);
    }   
  }
  
  float getScaleFactor() {
    return scaleFactor;
  }
  
  protected void addComponent(AbstractDMDPanelComponent comp) {
    polygons.add(comp);
  }
  
  /**
   * Components are updated before the superclass call, so the repaint that follows uses their new
   * colours.
   */
  @Override
  public void setEnabled(boolean b) {
    for(AbstractDMDPanelComponent c : polygons) {
      c.setEnabled(b);
    }
    super.setEnabled(b);
  }

  public void cleanUp() {
    clear();
  }
}
