/*
 * Wraps an AWT shape so a DMD panel can paint it in the component's current colour, either filled
 * or drawn as an outline.
 */
package com.ralletor.toolset.core.ui.alignment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class DMDPanelShape extends AbstractDMDPanelComponent {

  private Shape shape;
  private boolean isFilled;

  DMDPanelShape(Shape shape, Color color) {
    this(shape, color, false);
  }

  DMDPanelShape(Shape shape, Color color, boolean isFilled) {
    super(color);
    this.shape = shape;
    this.isFilled = isFilled;
  }

  @Override
  void paint(Graphics2D g2, DMDPanel panel) {
    g2.setColor(getColor());
    // The two-argument constructor leaves this false, so only the outline is drawn.
    if (isFilled) {
      g2.fill(shape);
    } else {
      g2.draw(shape);
    }
  }

}
