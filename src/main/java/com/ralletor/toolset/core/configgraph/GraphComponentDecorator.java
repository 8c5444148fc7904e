/*
 * Decorates graph components in paint phases: first it proposes the region it needs, then it draws
 * before the component image and again after it.
 */
package com.ralletor.toolset.core.configgraph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface GraphComponentDecorator {
   DecoratorRegionSuggestion getSuggestionBeforePaint(final AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion);

   void decorateBeforePaint(final AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion, int x_offset, int y_offset);

   void decorateAfterPaint(final AbstractGraphComponent gc, Graphics2D g2, Rectangle region, int x_offset, int y_offset, Rectangle imageRegion);
}
