/*
 * Base for items drawn on a DMD panel, each holding an enabled colour and a disabled colour (light
 * grey by default). Subclasses call getColor while painting, which picks one by the enabled flag.
 */
package com.ralletor.toolset.core.ui.alignment;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class AbstractDMDPanelComponent {
  
  private Color enabledColor;
  private Color disabledColor=Color.LIGHT_GRAY;
  private boolean enabled;
  
  abstract void paint(Graphics2D g2, DMDPanel panel);
  
  protected AbstractDMDPanelComponent(Color color) {
    setColor(true, color);
    enabled=true;
  }
  
  /**
   * Passing true replaces the enabled colour and false the disabled one; the other colour is kept.
   */
  public void setColor(boolean b, Color c) {
    if(b) {
      enabledColor=c;  
    }else {
      disabledColor=c;
    }
  }
  
  public Color getColor() {
    return enabled ? enabledColor : disabledColor;  
  }
  
  public void setEnabled(boolean b) {
    enabled=b;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
}
