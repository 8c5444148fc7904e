/*
 * Paints a rectangle as a stack of one-unit lines whose opacity fades across it, starting from the
 * side given by the position. The panel's scale factor sets how many lines are skipped. Each line
 * sets its own alpha composite, and DMDPanel restores the original composite before the next
 * component.
 */
package com.ralletor.toolset.core.ui.alignment;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class DMDPanelGradientRectangle extends AbstractDMDPanelComponent {
  
  public enum Position {
    TOP,LEFT,RIGHT,BOTTOM
  };
  
  private Rectangle rectangle;
  private Position gradientStartPosition;
      
  public DMDPanelGradientRectangle(Rectangle rectangle, Color color, Position start) {
    super(color);
    this.rectangle=rectangle;
    gradientStartPosition=start;
  }
  
  @Override
  void paint(Graphics2D g2, DMDPanel panel) {
    float scaling = panel.getScaleFactor();
    // step of roughly one screen pixel, at least one unit
    if(gradientStartPosition.equals(Position.TOP)) {
      float alpha = 0.0f;
      // The loop runs from the far edge back to offset 0. For example, scale 0.5 gives a step of
      // floor(2) = 2, and scale 4 gives floor(0.25) = 0, raised to 1.
      for(int i=(int)rectangle.getHeight();i>=0;i=i-Math.max(1,(int)Math.floor(1/scaling))) {        
        // Alpha is 1 - (i/h)^1.5, so the top row is opaque and the bottom row is clear. With h 10
        // and i 5, 0.5^1.5 ≈ 0.354 gives alpha ≈ 0.646.
        alpha = ((float)i/(float)rectangle.getHeight());
        if(alpha!=0) {
          alpha= (float) Math.pow(alpha, 1.5);
        }
        alpha=1-alpha;        
        g2.setColor(getColor());
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
        g2.drawLine((int)((rectangle.getX())),(int)((rectangle.getY())+i), (int)((rectangle.getX())+rectangle.getWidth()),(int)((rectangle.getY())+i));        
      }
    }else if(gradientStartPosition.equals(Position.LEFT)) {
      float alpha = 0.0f;
      // Same fade as TOP but across columns, opaque at the left edge.
      for(int i=(int)rectangle.getWidth();i>=0;i=i-Math.max(1,(int)Math.floor(1/scaling))) {        
        alpha = ((float)i/(float)rectangle.getWidth());
        if(alpha!=0) {
          alpha=(float) (Math.pow(alpha, 1.5));
        }
        alpha=1-alpha;        
        g2.setColor(getColor());
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
        g2.drawLine((int)((rectangle.getX())+i),(int)((rectangle.getY())), (int)((rectangle.getX())+i),(int)((rectangle.getY())+rectangle.getHeight()));        
      }
    }else if(gradientStartPosition.equals(Position.RIGHT)) {
      float alpha = 0.0f;
      // Alpha is (i/w)^0.8 with no inversion, so the right edge is opaque and the left clear. With
      // w 10 and i 5, alpha ≈ 0.574.
      for(int i=(int)rectangle.getWidth();i>=0;i=i-Math.max(1,(int)Math.floor(1/scaling))) {        
        alpha = ((float)i/(float)rectangle.getWidth());
        if(alpha!=0) {
          alpha=(float) Math.pow(alpha, 0.8f);
        }        
        g2.setColor(getColor());
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
        g2.drawLine((int)((rectangle.getX())+i),(int)((rectangle.getY())), (int)((rectangle.getX())+i),(int)((rectangle.getY())+rectangle.getHeight()));        
      }
    }else if(gradientStartPosition.equals(Position.BOTTOM)) {
      float alpha = 0.0f;
      // Same curve as RIGHT over rows, opaque at the bottom row.
      for(int i=(int)rectangle.getHeight();i>=0;i=i-Math.max(1,(int)Math.floor(1/scaling))) {        
        alpha = ((float)i/(float)rectangle.getHeight());
        if(alpha!=0) {
          alpha= (float) Math.pow(alpha, 0.8f);
        }    
        g2.setColor(getColor());
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
        g2.drawLine((int)((rectangle.getX())),(int)((rectangle.getY())+i), (int)((rectangle.getX())+rectangle.getWidth()),(int)((rectangle.getY())+i));        
      }
    }
  }

}
