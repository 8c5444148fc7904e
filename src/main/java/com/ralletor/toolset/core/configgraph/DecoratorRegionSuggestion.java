/*
 * Describes the space a decorator wants around a graph component: its size, its placement and the
 * decorator that asked for it.
 */
package com.ralletor.toolset.core.configgraph;

import java.awt.Dimension;

public class DecoratorRegionSuggestion {
   /**
    * Stays null until setDimension is called; the width and height accessors treat null as zero.
    */
   private Dimension m_dimension = null;
   private Position m_orientation;
   private GraphComponentDecorator m_decorator;

   public DecoratorRegionSuggestion() {
      // Placement defaults to CENTER when no position is set.
      this.m_orientation = Position.CENTER;
   }

   public Dimension getDimension() {
      return this.m_dimension;
   }

   public void setDimension(Dimension m_dimension) {
      this.m_dimension = m_dimension;
   }

   public Position getPosition() {
      return this.m_orientation;
   }

   public void setPosition(Position m_orientation) {
      this.m_orientation = m_orientation;
   }

   public GraphComponentDecorator getDecorator() {
      return this.m_decorator;
   }

   public void setDecorator(GraphComponentDecorator decorator) {
      this.m_decorator = decorator;
   }

   /**
    * Returns 0 when no dimension has been set, so callers can sum sizes without null checks.
    */
   public int getWidth() {
      if (this.m_dimension != null) {
         return this.m_dimension.width;
      }
      return 0;
   }

   public int getHeight() {
      if (this.m_dimension != null) {
         return this.m_dimension.height;
      }
      return 0;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("DecoratorRegionSuggestion ");
      sb.append("orientation=");
      sb.append(this.m_orientation.name());
      sb.append(", dimension=");
      sb.append(this.m_dimension.width);
      sb.append("x");
      sb.append(this.m_dimension.height);
      return sb.toString();
   }

   public static enum Position {
      NORTH, EAST, SOUTH, WEST, CENTER;

	}
}
