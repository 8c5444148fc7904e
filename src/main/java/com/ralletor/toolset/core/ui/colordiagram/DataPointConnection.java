/*
 * Models a straight segment between two DataPoints and computes line geometry on it: the slope,
 * the y on the line for a given x and the reverse, and the vertical offset of a point from the
 * line. It also computes a full-circle angle between two coordinates. Drawing maps both endpoints
 * through the attached ScatterGraph's mapValue into pixel positions and draws a white line, so a
 * graph must be set before drawConnection is called. The validRange value is only stored and
 * returned here.
 */
package com.ralletor.toolset.core.ui.colordiagram;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class DataPointConnection {

  public final static int RANGE_RIGHT = -1;
  public final static int RANGE_BOTH = 0;
  public final static int RANGE_LEFT = 1;

  private ScatterGraph graph;
  private DataPoint p1, p2;
  private int validRange = 0;

  public DataPointConnection(ScatterGraph graph, DataPoint p1, DataPoint p2) {
    this.graph = graph;
    this.p1 = p1;
    this.p2 = p2;
  }

  public void setGraph(ScatterGraph g) {
    this.graph = g;
  }

  public void drawConnection(Graphics g) {
    g.setColor(Color.white);
    int x1 = graph.mapValue(true, p1.getX());
    int y1 = graph.mapValue(false, p1.getY());
    int x2 = graph.mapValue(true, p2.getX());
    int y2 = graph.mapValue(false, p2.getY());
    g.drawLine(x1, y1, x2, y2);
  }

  /**
   * Positive when p lies above the line in value terms and negative below; the line (0,0)-(10,20)
   * gives y 10 at x 5, so p=(5,14) yields 4.
   */
  public double diffY(Point p) {

    // get the position on the connection...
    double connY = calcYValue(p.x);

    // then calc diff to point
    return p.y - connY;
  }

  /**
   * Evaluates the line through p2 with slope calcDirection; for p1=(0,0) and p2=(10,20) the slope
   * is 2, so x=5 gives 20-2*5=10.
   */
  public double calcYValue(double x) {
    return p2.getY() - (calcDirection() * (p2.getX() - x));
  }

  public double calcXValue(double y) {
    // Inverse of calcYValue; with the same points, y=10 gives 10-(20-10)/2=5.
    return p2.getX() - ((p2.getY() - y) / calcDirection());
  }

  public double calcDirection() {
    return calcDirection(p1, p2);
  }

  public static double calcDirection(DataPoint p1, DataPoint p2) {
    return calcDirection(p1.getX(), p1.getY(), p2.getX(), p2.getY());
  }
  
  public static double calcDirection(double p1x, double p1y, double p2x, double p2y) {
    // A vertical pair (equal x) yields 0 instead of dividing by zero.
    return p1x == p2x ? 0 : (p2y - p1y) / (p2x - p1x);
  }

  /**
   * Calculates an angle between point 1 and point 2 with the positive X-Axis as position = 0 degrees.
   * All angles from 0 - 360 degrees are possible...
   * @return the angle
   */
  public static double calcAngle(double xVal1, double yVal1, double xVal2, double yVal2) {
    double angle = 0;

    if (xVal2 == xVal1) {
      // Vertical case: 90 when the second point is above, otherwise 270, which includes identical
      // points.
      angle = 90 * ((yVal2 > yVal1) ?  1 : 3);
    }
    else if (yVal2 == yVal1) {
      angle = (xVal1 > xVal2) ?  180 : 0;
    }
    else {

      double val = (yVal2 - yVal1) / (xVal2 - xVal1);
      // atan only covers -90 to 90 degrees, so the quadrant base shifts the result: (0,0) to
      // (-1,1) gives -45+180=135, and (0,0) to (1,-1) gives -45+360=315.
      angle = Math.toDegrees(Math.atan(val));
      double base = 0.0;
      if (xVal2 > xVal1 && yVal2 > yVal1) {
        base = 0;
      }
      else if (xVal2 < xVal1 && yVal2 > yVal1) {
        base = 180;
      }
      else if (xVal2 < xVal1 && yVal2 < yVal1) {
        base = 180;
      }
      else if (xVal2 > xVal1 && yVal2 < yVal1) {
        base = 360;
      }

      if (base != 0.0) {
        angle = base + angle;
      }
    }

    return angle;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("DataPointConnection from ");
    sb.append(p1.getX());
    sb.append(",");
    sb.append(p1.getY());
    sb.append(" (");
    sb.append(p1.getDescription());
    sb.append(") ");
    sb.append(p2.getX());
    sb.append(",");
    sb.append(p2.getY());
    sb.append(" (");
    sb.append(p2.getDescription());
    sb.append(")");
    sb.append(", direction = ");
    sb.append(calcDirection());
    return sb.toString();
  }

  public int getValidRange() {
    return validRange;
  }

  public void setValidRange(int validRange) {
    this.validRange = validRange;
  }

  public DataPoint getP1() {
    return p1;
  }

  public DataPoint getP2() {
    return p2;
  }

  public void setP1(DataPoint p) {
    this.p1 = p;
  }

  public void setP2(DataPoint p) {
    this.p2 = p;
  }
}
