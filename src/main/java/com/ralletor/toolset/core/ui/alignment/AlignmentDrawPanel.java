/*
 * Concrete DMD panel whose setup and refresh hooks do nothing, so everything it shows comes from
 * components added through its methods or the inherited add methods.
 */
package com.ralletor.toolset.core.ui.alignment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

public class AlignmentDrawPanel extends DMDPanel {
  
  private static final long serialVersionUID = -4935165636342694271L;

  public AlignmentDrawPanel(Dimension dimension, float factor) {
    super(dimension, factor);
  }

  /**
   * addComponent does not repaint on its own, so the repaint here makes the new gradient appear.
   */
  public void addGradientRectangle(Rectangle rectangle, Color color, DMDPanelGradientRectangle.Position position) {
    addComponent(new DMDPanelGradientRectangle(rectangle,color,position));
    repaint();
  }

  @Override
  protected void initUI() {
  }

  public void refreshFromHardware() {
  }

  public void refreshUI() {
  }

}
