/*
 * Groups DataPointConnections into one colored region, draws it by drawing each connection, and
 * tests containment with a polygon. Each addConnection or removeConnection rebuilds the points
 * list. That list holds each distinct endpoint once, paired with the minimum and maximum calcAngle
 * from it to every other endpoint. Points are matched with DataPoint.equals, which compares
 * toString output, so endpoints with the same type, description and coordinates share one entry.
 * toXML writes the color name from parseColor followed by each listed point.
 */
package com.ralletor.toolset.core.ui.colordiagram;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

public class DataRegion {

  private Color color;
  private List<DataPointConnection> connections = new ArrayList<DataPointConnection>();
  /**
   * Each entry is {DataPoint, Double min angle, Double max angle}, built only by recalcRegion.
   */
  private List<Object[]> points;

  public DataRegion() {
  }

  public DataRegion(Color color) {
    this.color = color;
  }

  public void paintRegion(Graphics g) {
    for (DataPointConnection tmp : connections) {
      tmp.drawConnection(g);
    }
  }

  public void setGraph(ScatterGraph g) {
    for (DataPointConnection tmp : connections) {
      tmp.setGraph(g);
    }
  }

  public Color getColor() {
    return color;
  }

  public void addConnection(DataPointConnection con) {
    // A duplicate connection is ignored and triggers no recalculation.
    if (!connections.contains(con)) {
      connections.add(con);
      recalcRegion();
    }
  }

  public void removeConnection(DataPointConnection con) {
    connections.remove(con);
    recalcRegion();
  }

  public DataPointConnection[] getConnections() {
    DataPointConnection[] all = new DataPointConnection[connections.size()];
    all = connections.toArray(all);
    return all;
  }

  public void recalcRegion() {

    // init point list with min/max angles for all points of this region
    points = new ArrayList<>();

    DataPointConnection[] all = getConnections();
    for (int i = 0; i < all.length; i++) {
      addPointToList(all[i].getP1());
      addPointToList(all[i].getP2());
    }

    // calculate angles for all points
    for (Object[] tmp : points) {
      calcAngleForPoint((DataPoint) tmp[0]);
    }
  }

  private void addPointToList(DataPoint p) {
    Object[] entry = null;
    if (getPoint(p) == null) {
      entry = new Object[3];
      entry[0] = p;
      // Placeholders until calcAngleForPoint replaces them in the second pass of recalcRegion.
      entry[1] = new Double(Double.MAX_VALUE);
      entry[2] = new Double(Double.MAX_VALUE);
      points.add(entry);
    }
  }

  private void calcAngleForPoint(DataPoint p) {
    Double[] newValues = calcMinMaxAngle(p);
    Object[] currentEl = getPoint(p);
    if (currentEl != null) {
      currentEl[1] = newValues[0];
      currentEl[2] = newValues[1];
    }
  }

  private Object[] getPoint(DataPoint p) {
    Object[] ret = null;
    for (Object[] tmp : points) {
      DataPoint thisP = (DataPoint) tmp[0];
      if (thisP.equals(p)) {
        ret = tmp;
        break;
      }
    }
    return ret;
  }

  private Double[] calcMinMaxAngle(DataPoint p) {
    // With only one distinct point the loop never compares anything, so these sentinel values are
    // returned unchanged.
    double min = Integer.MAX_VALUE;
    double max = Integer.MIN_VALUE;
    for (Object[] tmp : points) {
      DataPoint dp = (DataPoint) tmp[0];
      // Skips p itself and any point equal to it.
      if (!p.equals(dp)) {
        double angle = DataPointConnection.calcAngle(p.getX(), p.getY(), dp.getX(), dp.getY());
        min = Math.min(min, angle);
        max = Math.max(max, angle);
      }
    }

    Double[] result = new Double[2];
    result[0] = new Double(min);
    result[1] = new Double(max);

    return result;
  }

  public boolean containsPoint(Point p) {
    return containsPointImprovedCode(p);
  }

  public boolean containsPointImprovedCode(Point p) {
    boolean isContained = false;
    Polygon polygon = new Polygon();

    // Uses P1 of each connection, in insertion order, as the polygon vertices, truncating values
    // to int without mapping them through the graph; connections chained end to start outline the
    // region.
    for (DataPointConnection conn : connections) {
      polygon.addPoint((int) conn.getP1().getX(), (int) conn.getP1().getY());
    }

    isContained = polygon.contains(p);

    return isContained;
  }

  public String toXML() {
    StringBuffer sb = new StringBuffer();
    sb.append("<region color='");
    sb.append(parseColor(color));
    sb.append("'>\n");
    for (Object[] tmp : points) {
      DataPoint p = (DataPoint) tmp[0];
      sb.append("\t<point x='");
      sb.append(p.getX());
      sb.append("' y='");
      sb.append(p.getY());
      sb.append("'/>\n");
    }
    sb.append("</region>\n");
    return sb.toString();
  }
  
  public String parseColor(Color color) {
    // Only exact matches of the four named constants get a name; any other color, e.g. new
    // Color(255, 0, 1), yields unknown.
    String colorName = "unknown";
    
    if(color.equals(Color.RED)) {
      colorName = "red";
    }
    else if(color.equals(Color.GREEN)) {
      colorName = "green";
    }
    else if(color.equals(Color.BLUE)) {
      colorName = "blue";
    }
    else if(color.equals(Color.WHITE)) {
      colorName = "white";
    }
    
    return colorName;
  }
}
