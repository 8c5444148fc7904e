/*
 * Draws a string at a point in display coordinates in the component's current colour, for a DMD
 * panel to paint.
 */
package com.ralletor.toolset.core.ui.alignment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

public class DMDPanelText extends AbstractDMDPanelComponent {

  private Font font;
  private String text;
  private Point point;

  DMDPanelText(String text, Point point, Font font, Color color) {
    super(color);
    this.text = text;
    this.point = point;
    this.font = font;
  }

  @Override
  void paint(Graphics2D g2, DMDPanel panel) {
    float scaling = panel.getScaleFactor();
    g2.setColor(getColor());
    // The panel's graphics are already scaled by scaling, so shrinking the font by 1/scaling keeps
    // the text at its normal screen size. Only the position is scaled.
    g2.setFont(font.deriveFont(AffineTransform.getScaleInstance(1 / scaling, 1 / scaling)));
    g2.drawString(text, point.x, point.y);
  }
}
