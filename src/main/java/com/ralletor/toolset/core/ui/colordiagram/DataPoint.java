/*
 * Holds one diagram point as x/y values with a type tag, a description, a color, a display size
 * and a movable flag. It tells registered DataPointChangeListeners when setX or setY changes its
 * position. The type is checked against the four constants at construction and is only read after
 * that. Equality and hashing both go through toString, so two instances with the same type,
 * description and coordinates count as equal whatever their color or size.
 */
package com.ralletor.toolset.core.ui.colordiagram;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class DataPoint {

  public final static String TYPE_MEASURE = "measure";
  public final static String TYPE_EDIT = "edit";
  public final static String TYPE_REGION = "region";
  public final static String TYPE_DEFAULT = "default";

  private String type = "edit";
  private double x, y;
  private String description;
  private Color color;
  private int pointSize = 16;
  /**
   * Kept free of duplicates by addChangeListener; listeners are notified in the order they were
   * added.
   */
  private java.util.List<DataPointChangeListener> listeners = new ArrayList<DataPointChangeListener>();
  private boolean m_movable = true;

  public DataPoint(double x, double y, String description, Color color) throws Exception {
    this(TYPE_EDIT, x, y, description, color);
  }

  public DataPoint(double x, double y) throws Exception {
    // Region points get no description and no color.
    this(TYPE_REGION, x, y, null, null);
  }

  public DataPoint(String type, double x, double y, String description, Color color) throws Exception {
    // Any other string is rejected, including null; equals is called on the constants, so a null
    // type raises this Exception rather than a NullPointerException.
    if(!TYPE_EDIT.equals(type) && !TYPE_MEASURE.equals(type) && !TYPE_REGION.equals(type) && !TYPE_DEFAULT.equals(type)) {
      throw new Exception("Invalid data point type: '" + type + "'. Only '" + TYPE_EDIT + "' or '" + TYPE_MEASURE + "' or '" + TYPE_REGION + "' or '" + TYPE_DEFAULT + "' are allowed.");
    }
    this.setPoint(x, y);
    this.setDescription(description);
    this.setColor(color);
    // Assigned last, so the setDescription call above still sees the initial edit value and stores
    // the description for every type; later setDescription calls take effect only on edit points.
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public boolean isMeasurePoint() {
    return TYPE_MEASURE.equals(getType());
  }

  public boolean isEditPoint() {
    return TYPE_EDIT.equals(getType());
  }

  public boolean isRegionalPoint() {
    return TYPE_REGION.equals(getType());
  }

  /**
   * Only edit points are editable, and this check gates setDescription.
   */
  public boolean isEditable() {
    return isEditPoint();
  }

  /**
   * Moves both coordinates without notifying listeners, unlike setX and setY.
   */
  public void setPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

  public void setPointSize(int size) {
    this.pointSize = size;
  }

  public int getPointSize() {
    return pointSize;
  }

  public double getX() {
    return x;
  }

  public void setX(double x) {
    this.x = x;
    notifyListeners();
  }

  public double getY() {
    return y;
  }

  public void setY(double y) {
    this.y = y;
    notifyListeners();
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    if(isEditable()) {
      this.description = description;
    }
  }

  public void addChangeListener(DataPointChangeListener l) {
    // Uses equals, so registering the same listener twice has no effect.
    if(!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  public void removeChangeListener(DataPointChangeListener l) {
    listeners.remove(l);
  }

  private void notifyListeners() {
    for (DataPointChangeListener tmp : listeners) {
      tmp.onPositionChanged(this);
    }
  }

  public String toXML() {
    StringBuffer sb = new StringBuffer();
    sb.append("<point x='");
    sb.append(x + "");
    sb.append("' y='");
    sb.append(y + "");
    sb.append("' color='");
    sb.append(this.description);
    sb.append("' type='");
    sb.append(type);
    sb.append("'/>\n");
    return sb.toString();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("DataPoint type=");
    sb.append(type);
    sb.append("/description=");
    sb.append(description);
    sb.append("/x-pos=");
    sb.append(x);
    sb.append("/y-pos=");
    sb.append(y);
    return sb.toString();
  }

  /**
   * Compares rendered strings, so an edit point 'a' at (1.0, 2.0) equals another edit point 'a' at
   * (1.0, 2.0) even if its color differs.
   */
  public boolean equals(Object obj) {
    return toString().equals(obj.toString());
  }

  public int hashCode() {
    return toString().hashCode();
  }

  /**
   * Copies the position, description and color into a new edit-type point; the listeners, point
   * size and movable flag of base are not carried over.
   */
  public static DataPoint createEditPointFor(DataPoint base) {
    try {
      return new DataPoint(TYPE_EDIT, base.getX(), base.getY(), base.getDescription(), base.getColor());
    } catch(Exception e) { // just to quiet the compiler
      return null; // won't happen, the type is valid
    }
  }

  public boolean isMovable() {
    return m_movable;
  }

  public void setMovable(boolean m) {
    this.m_movable = m;
  }
}
