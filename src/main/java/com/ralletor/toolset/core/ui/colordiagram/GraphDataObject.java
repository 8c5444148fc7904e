/*
 * Holds one colour graph: named points and closed polygon regions read from a small XML format,
 * plus axis step and scale values that start at 1 and are not changed by the code shown. Points
 * enter through loadXMLData or addDataPoint, which registers this object as the point's change
 * listener. Position changes then reach onPositionChanged and are passed to every
 * GraphDataChangeListener. toXML writes the points of types "measure" and "edit" and all regions
 * back into the same graph format.
 */
package com.ralletor.toolset.core.ui.colordiagram;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.xml.XMLUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GraphDataObject implements DataPointChangeListener {
    private static final Logger logger = Logger.getInstanceFor(GraphDataObject.class);

    private String graphName;
    private float xStep;
    private float yStep;
    private float xScale;
    private float yScale;
    private List<DataPoint> dataPoints;
    private List<DataRegion> dataRegions;

    /**
     * Kept free of duplicates by addChangeListener, so each registered listener gets each position
     * change exactly once.
     */
    private List<GraphDataChangeListener> listeners = new ArrayList<GraphDataChangeListener>();

    /**
     * A null argument loads the built-in sample from buildTestXML. An empty string loads nothing.
     * Any load failure is only logged, so the object still exists with the defaults set above and
     * whatever parsing reached.
     */
    public GraphDataObject(String data) {
        xScale = 1;
        yScale = 1;
        xStep = 1;
        yStep = 1;
        dataPoints = new ArrayList<DataPoint>();
        dataRegions = new ArrayList<DataRegion>();
        try {
            if (data != null) {
                loadXMLData(data);
            } else {
                loadXMLData(buildTestXML());
            }
        } catch (Exception ex) {
            logger.error("Failed to load XML data: " + ex.getMessage(), ex);
        }
    }

    public GraphDataObject() {
        xScale = 1;
        yScale = 1;
        xStep = 1;
        yStep = 1;
        dataPoints = new ArrayList<DataPoint>();
        dataRegions = new ArrayList<DataRegion>();
    }

    /**
     * At most one point is kept per type and colour. A new point with the same pair replaces the
     * old one, and the old point also stops reporting to this graph.
     */
    public void addDataPoint(DataPoint p) {
        DataPoint current = this.getDataPoint(p.getType(), p.getColor());
        if (current != null) {
            this.removeDataPoint(current);
        }
        dataPoints.add(p);
        // Registering here is what links a point's moves to onPositionChanged and on to this
        // graph's listeners.
        p.addChangeListener(this);
    }

    public void removeDataPoint(DataPoint p) {
        dataPoints.remove(p);
        p.removeChangeListener(this);
    }

    public DataPoint[] getAllDataPoints() {
        DataPoint[] arr = new DataPoint[dataPoints.size()];
        arr = (DataPoint[]) dataPoints.toArray(arr);
        return arr;
    }

    /**
     * Returns a new array in insertion order. An empty array means no match. Because of
     * type.equals, the type must not be null.
     */
    public DataPoint[] getDataPoints(String type) {
        List<DataPoint> points = new ArrayList<DataPoint>();
        for (int i = 0; i < dataPoints.size(); i++) {
            DataPoint point = (DataPoint) dataPoints.get(i);
            if (type.equals(point.getType())) {
                points.add(point);
            }
        }
        DataPoint[] arr = new DataPoint[points.size()];
        arr = (DataPoint[]) points.toArray(arr);
        return arr;
    }

    /**
     * Returns the first point of the given type whose description matches, or null. The lookup is
     * linear over the filtered copy.
     */
    public DataPoint getDataPoint(String type, String description) {
        DataPoint[] arr = this.getDataPoints(type);
        for (int i = 0; i < arr.length; i++) {
            if (description.equals(arr[i].getDescription())) {
                return arr[i];
            }
        }
        return null;
    }

    public DataPoint getDataPoint(String type, Color color) {
        DataPoint[] arr = this.getDataPoints(type);
        for (int i = 0; i < arr.length; i++) {
            if (color.equals(arr[i].getColor())) {
                return arr[i];
            }
        }
        return null;
    }

    /**
     * Regions are matched by colour in load order, so only the first region of a given colour can
     * be found.
     */
    public DataRegion getDataRegionForColor(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("color cannot be null");
        }
        for (int i = 0; i < this.dataRegions.size(); i++) {
            DataRegion thisRegion = dataRegions.get(i);
            if (color.equals(thisRegion.getColor())) {
                return thisRegion;
            }
        }

        return null;
    }

    public String getName() {
        return graphName;
    }

    public float getXStep() {
        return xStep;
    }

    public float getYStep() {
        return yStep;
    }

    public float getXScale() {
        return xScale;
    }

    public float getYScale() {
        return yScale;
    }

    /**
     * The name is matched ignoring case, so "RED" gives Color.red. Any name not listed, such as
     * "orange", falls back to black.
     */
    private Color parseColor(String strColor) {
        Color c = new Color(0, 0, 0);
        if (strColor.equalsIgnoreCase("red")) {
            c = Color.red;
        } else if (strColor.equalsIgnoreCase("green")) {
            c = Color.green;
        } else if (strColor.equalsIgnoreCase("blue")) {
            c = Color.blue;
        } else if (strColor.equalsIgnoreCase("black")) {
            c = Color.black;
        } else if (strColor.equalsIgnoreCase("magenta")) {
            c = Color.magenta;
        } else if (strColor.equalsIgnoreCase("cyan")) {
            c = Color.cyan;
        } else if (strColor.equalsIgnoreCase("blue")) {
            c = Color.blue;
        } else if (strColor.equalsIgnoreCase("white")) {
            c = Color.white;
        }
        return c;
    }

    public void addChangeListener(GraphDataChangeListener l) {
        if (!this.listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeChangeListener(GraphDataChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Parse failures are rethrown as a generic Exception with the cause only logged. Errors while
     * walking the elements are logged and not thrown.
     */
    public void loadXMLData(String data) throws Exception {
        Document xmlDoc = null;
        String xmlString = data;
        // An empty string returns before anything is reset, so the current points, regions and
        // name are kept.
        if (xmlString.length() == 0) {
            return;
        }
        try {
            xmlDoc = XMLUtil.loadDocumentFromString(xmlString);
        } catch (Exception e) {
            logger.error("Load XML document failed: " + e.getMessage());
            throw new Exception("Failed to load data as XML document");
        }

        if (xmlDoc != null) {
            try {
                Element graph = xmlDoc.getDocumentElement();
                this.graphName = graph.getAttribute("name");

                NodeList childs = graph.getChildNodes();

                // Only the point list is replaced here. Regions are appended to the existing
                // dataRegions list.
                this.dataPoints = new ArrayList<DataPoint>();

                for (int i = 0; i < childs.getLength(); i++) {
                    // Only element children are read. Any exception ends the loop and is
                    // logged, and whatever was parsed before it stays in place.
                    if (!(childs.item(i) instanceof Element)) {
                        continue;
                    }
                    Element child = (Element) childs.item(i);
                    if (child.getTagName().equals("point")) {
                        this.parseDataPoint(child);
                    } else if (child.getTagName().equals("region")) {
                        this.parseDataRegion(child);
                    }
                }

            } catch (Exception e) {
                logger.error("XML parsing error: " + e.getMessage(), e);
            }
        }
    }

    /**
     * DOM's getAttribute returns "" for a missing attribute, so a point without x or y throws
     * NumberFormatException. That exception reaches loadXMLData and stops the element loop.
     */
    private void parseDataPoint(Element point) throws Exception {
        double x = Double.parseDouble(point.getAttribute("x"));
        double y = Double.parseDouble(point.getAttribute("y"));
        String type = point.getAttribute("type");

        // The raw colour text is kept next to the parsed Color, so addDataPoint's replacement by
        // type and colour compares parsed colours, not the text.
        String colorValue = point.getAttribute("color");
        Color c = this.parseColor(colorValue);
        try {
            this.addDataPoint(new DataPoint(type, x, y, colorValue, c));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseDataRegion(Element regionEl) throws Exception {
        String colorValue = regionEl.getAttribute("color");
        if (colorValue == null || !regionEl.hasAttribute("color")) {
            throw new Exception("Color value missing for region");
        }

        Color c = this.parseColor(colorValue);

        // getElementsByTagName matches point elements at any depth below the region, in document
        // order. That order fixes the polygon's outline.
        NodeList points = regionEl.getElementsByTagName("point");
        List<DataPoint> retrievedPoints = new ArrayList<DataPoint>();
        for (int j = 0; j < points.getLength(); j++) {
            Element point = (Element) points.item(j);
            double x = Double.parseDouble(point.getAttribute("x"));
            double y = Double.parseDouble(point.getAttribute("y"));

            // Region corners are built as type "region" points. They never go into dataPoints, so
            // they are not listened to and not written by the point loops in toXML.
            DataPoint tmpPoint = new DataPoint("region", x, y, colorValue, c);
            retrievedPoints.add(tmpPoint);
        }
        // At least three corners are needed. The exception leaves dataRegions unchanged and,
        // through loadXMLData, ends parsing of later elements.
        if (retrievedPoints.size() < 3) {
            throw new Exception("Error in dataregion '" + colorValue + "': points missing to make a triangular region.");
        }

        DataRegion region = new DataRegion(c);
        // Consecutive corners are joined in order. With corners A, B, C this loop adds A-B and
        // B-C, and the closing step below adds C-A, giving 3 connections. Four corners give 4
        // connections.
        for (int i = 0; i < retrievedPoints.size() - 1; i++) {
            DataPoint tmpPoint01 = (DataPoint) retrievedPoints.get(i);
            DataPoint tmpPoint02 = (DataPoint) retrievedPoints.get(i + 1);

            region.addConnection(new DataPointConnection(null, tmpPoint01, tmpPoint02));
        }
        // close the region by connecting the last point back to the first
        DataPoint tmpPoint01 = (DataPoint) retrievedPoints.get(retrievedPoints.size() - 1);
        DataPoint tmpPoint02 = (DataPoint) retrievedPoints.get(0);

        region.addConnection(new DataPointConnection(null, tmpPoint01, tmpPoint02));
        dataRegions.add(region);
    }

    public String toXML() {
        StringBuffer sb = new StringBuffer();

        sb.append("<graph name='");
        // String.valueOf turns a null name into the text "null" before escaping, so the attribute
        // is never missing.
        sb.append(XMLUtil.escape(String.valueOf(graphName)));
        sb.append("' >\n");

        // Only "measure" points are written first, then "edit" points. Points of any other type
        // added through addDataPoint are left out of the output.
        DataPoint[] dataPoints = this.getDataPoints("measure");
        for (int i = 0; i < dataPoints.length; i++) {
            sb.append("\t" + dataPoints[i].toXML());
        }

        dataPoints = this.getDataPoints("edit");
        for (int i = 0; i < dataPoints.length; i++) {
            sb.append("\t" + dataPoints[i].toXML());
        }

        // Each region writes its own XML. Reading it back depends on that output using the region
        // and point elements that parseDataRegion expects.
        for (int i = 0; i < dataRegions.size(); i++) {
            DataRegion region = dataRegions.get(i);
            sb.append(region.toXML());
        }

        sb.append("\n</graph>\n");
        return sb.toString();
    }

    /**
     * The sample has four measure points, one edit point and four three-corner regions, one per
     * colour. Every colour name in it is one that parseColor knows.
     */
    private String buildTestXML() {
        String xmlString = "";

        xmlString += "<graph name='measurement values'>";
        xmlString += "<point x='6000' y='3000' color='red' type='measure'/>";
        xmlString += "<point x='1400' y='6200' color='green' type='measure'/>";
        xmlString += "<point x='2000' y='1000' color='blue' type='measure'/>";
        xmlString += "<point x='3500' y='3500' color='white' type='measure'/>";

        int xWhite = 335;
        int yWhite = 345;

        // The edit point is white, like one measure point. Because its type differs, addDataPoint
        // keeps both.
        xmlString += "<point x='" + xWhite + "' y='" + yWhite +
                "' color='white' type='edit'/>";

        xmlString += "<region color='red'>";
        xmlString += "\t<point x='4500' y='1400'/>";
        xmlString += "\t<point x='7300' y='2700'/>";
        xmlString += "\t<point x='5200' y='4800'/>";
        xmlString += "</region>";

        xmlString += "<region color='green'>";
        xmlString += "\t<point x='100' y='4500'/>";
        xmlString += "\t<point x='4500' y='5500'/>";
        xmlString += "\t<point x='1600' y='8200'/>";
        xmlString += "</region>";

        xmlString += "<region color='blue'>";
        xmlString += "\t<point x='1500' y='0'/>";
        xmlString += "\t<point x='3500' y='900'/>";
        xmlString += "\t<point x='500' y='2500'/>";
        xmlString += "</region>";

        xmlString += "<region color='white'>";
        xmlString += "\t<point x='2500' y='2400'/>";
        xmlString += "\t<point x='4800' y='3900'/>";
        xmlString += "\t<point x='2800' y='4400'/>";
        xmlString += "</region>";

        xmlString += "</graph>";

        return xmlString;
    }

    /**
     * Called by any point this graph registered with. The move is forwarded to listeners in the
     * order they were added.
     */
    public void onPositionChanged(DataPoint p) {
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onPositionChanged(p);
        }
    }
}
