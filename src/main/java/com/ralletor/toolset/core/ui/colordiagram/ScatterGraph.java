/*
 * Draws a scatter chart of colour points whose axes are scaled from a weight, and lets the user
 * drag the editable points with the mouse. A paint runs through drawGraph. It draws the axes
 * first, which store the values-per-pixel ratios that mapValue and convertPosToValue use. It then
 * draws the curve, the region outlines, the target triangle, the points and the tooltip. On the
 * mouse side, a press selects a movable "edit" point into selectedDataPoint, a drag converts the
 * pixel position back to axis values and moves that point, and a release clears the selection.
 * Data-change callbacks only repaint, and cleanUp removes the listeners that the constructor adds.
 */
package com.ralletor.toolset.core.ui.colordiagram;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

public class ScatterGraph extends Graph implements GraphDataChangeListener, MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 257405701090090387L;
	
	protected Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * Both ratios are reassigned by drawXAxis and drawYAxis on each paint from the current panel
	 * size, so every pixel/value conversion depends on the most recent paint.
	 */
	private double xRatio; // Values per pixel
	private double yRatio; // Values per pixel
	
	
	/**
	 * Set by mouseMoved while hovering a movable point; drawTooltip shows the box only when both
	 * this and tooltipText are non-null.
	 */
	private Point tooltipPos;
	private String tooltipText;
	
	private GraphDataObject graphData;
	/**
	 * Triangle through the three "measure" points, built in createRegions; the four colour regions
	 * come from graphData and stay null when it has none for that colour.
	 */
	private DataRegion globalRegion;
	private DataRegion redRegion;
	private DataRegion blueRegion;
	private DataRegion greenRegion;
	private DataRegion whiteRegion;
	
	private boolean showGlobalRegion = true;
	private boolean showTargetRegion = true;
	
	/**
	 * Each image stays null if its icon did not load, and drawPoints then draws a filled oval
	 * instead.
	 */
	private Image redImgPoint = null;
	private Image greenImgPoint = null;
	private Image blueImgPoint = null;
	private Image whiteImgPoint = null;
	
	/**
	 * When true, the colour temperature curve is drawn, the white region is hidden and a dragged
	 * white point is snapped onto the curve.
	 */
	private boolean bKeepWhiteOnTrack = true; // keep white point on the curve
	
	private float weight;
	
	/**
	 * data is dereferenced right away, so it must be non-null; setWeight runs before createRegions
	 * so the axis scale exists before any region is attached to this graph.
	 */
	public ScatterGraph(GraphDataObject data, float weight){
		super();
		
		setWeight(weight);
		this.graphData = data;
		graphData.addChangeListener(this);
		
		createRegions();
		
		addMouseListener(this);
		addMouseMotionListener(this);
		
		loadImgPoints();
	}
	
	/**
	 * Undoes the listener registrations made in the constructor.
	 */
	public void cleanUp(){
		if(graphData != null){
			graphData.removeChangeListener(this);
		}
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}
	
	/**
	 * Sets the weight of the diagram and derives the axis units and maximum values from it
	 * @param newWeight
	 */
	public void setWeight(float newWeight){
		// Example: weight 100 gives a unit of 10 and a maximum of 80 on both axes, i.e. eight tick
		// units. No repaint is requested here.
		weight = newWeight;
		float axisUnit = weight/10;
		setXAxisUnit(axisUnit);
		setYAxisUnit(axisUnit);
		
		float axisMax = axisUnit*8;
		setXAxisMaxValue(axisMax);
		setYAxisMaxValue(axisMax);
	}
	public float getWeight(){
		return weight;
	}
	private void loadImgPoints(){
		ImageIcon pic = null;
		pic = ImageLoader.getImageIcon("/images/alignment/colordiagram/redpoint.gif");
		if (pic != null) 
			redImgPoint = pic.getImage();
		pic = ImageLoader.getImageIcon("/images/alignment/colordiagram/greenpoint.gif");
		if (pic != null) 
			greenImgPoint = pic.getImage();
		pic = ImageLoader.getImageIcon("/images/alignment/colordiagram/bluepoint.gif");
		if (pic != null) 
			blueImgPoint = pic.getImage();
		pic = ImageLoader.getImageIcon("/images/alignment/colordiagram/whitepoint.gif");
		if (pic != null) 
			whiteImgPoint = pic.getImage();
	}
	/**
	 * Matches the description without regard to case; any other description, including null,
	 * yields null, which makes drawPoints use its drawn fallback.
	 */
	private Image getImageOfPoint(DataPoint p){
		String descr = p.getDescription();
		if ("red".equalsIgnoreCase(descr)){
			return redImgPoint;
		}else if ("green".equalsIgnoreCase(descr)){
			return greenImgPoint;
		}else if ("blue".equalsIgnoreCase(descr)){
			return blueImgPoint;
		}else if ("white".equalsIgnoreCase(descr)){
			return whiteImgPoint;
		}
		return null;
	}
	
	/**
	 * Create regions
	 */
	private void createRegions(){
		if(graphData != null){
			DataPoint red = graphData.getDataPoint("measure", Color.red);
			DataPoint green = graphData.getDataPoint("measure", Color.green);
			DataPoint blue = graphData.getDataPoint("measure", Color.blue);
		
			// The three connections close the triangle red to green to blue and back to red; the
			// variable named redblue runs from blue to red.
			DataPointConnection redgreen = new DataPointConnection(this, red, green);
			DataPointConnection greenblue = new DataPointConnection(this, green, blue);
			DataPointConnection redblue = new DataPointConnection(this, blue, red);
			
			globalRegion = new DataRegion();
			globalRegion.addConnection(redgreen);
			globalRegion.addConnection(greenblue);
			globalRegion.addConnection(redblue);
			
			// A missing region is only logged; drawRegions and isWithinConnectionsRegion skip null
			// regions, so a point of that colour can then never be dragged.
			redRegion = graphData.getDataRegionForColor(Color.RED);
			if(redRegion == null){
				logger.warning("RED region is missing");
			}else{
				redRegion.setGraph(this);
			}
			
			greenRegion = graphData.getDataRegionForColor(Color.GREEN);
			if(greenRegion == null){
				logger.warning("GREEN region is missing");
			}else{
				greenRegion.setGraph(this);
			}
			
			blueRegion = graphData.getDataRegionForColor(Color.BLUE);
			if(blueRegion == null){
				logger.warning("BLUE region is missing");
			}else{
				blueRegion.setGraph(this);
			}
			
			whiteRegion = graphData.getDataRegionForColor(Color.WHITE);
			if(whiteRegion == null){
				logger.warning("WHITE region is missing");
			}else{
				whiteRegion.setGraph(this);
			}
		}
		
	}
	
	public void keepWhiteOnTrack(boolean keepTrack){
		bKeepWhiteOnTrack = keepTrack;
	}
	
	@Override
	public void drawGraph(Graphics g) {
		// The axes must be drawn first because they assign xRatio and yRatio, which all later
		// mapValue calls divide by; the tooltip is drawn last so it lies on top.
		xRatio = drawXAxis(g);
		yRatio = drawYAxis(g);
		drawOrigin(g, getStartXValue(), getStartYValue());
		
		if(bKeepWhiteOnTrack)
		    drawColorTempCurve(g);
		
		drawRegions(g);

		drawTargetTriangle(g);
		drawPoints(g);
		
		drawTooltip(g);		
	}
	
	/**
	 * draw origin of axis 
	 * @param g
	 */
	private void drawOrigin(Graphics g, double startX, double startY){
		// The start X label is centred under the origin, below the tick marks; the start Y label
		// ends left of the origin, with its baseline on the X axis.
		Point origin = getOriginPoint();
		FontMetrics fontMetr = g.getFontMetrics();
		int markLine = 4;
		
		double val = startX;	
		String strVal = "" + val;
		Rectangle2D rect = fontMetr.getStringBounds(strVal, 0, strVal.length(), g);
		int offsetX = 0 - (int)Math.round(rect.getWidth() / 2.0);
		int offsetY = (int)rect.getHeight() + 2 + markLine;
		g.setColor(textColor);
		g.drawString("" + val, origin.x + offsetX, origin.y + offsetY);
		
		val = startY;
		strVal = "" + val;
		rect = fontMetr.getStringBounds(strVal, 0, strVal.length(), g);
		offsetX = 0 - ((int)rect.getWidth() + 2 + markLine);
		offsetY = 0;
		g.setColor(textColor);
		g.drawString("" + val, origin.x + offsetX, origin.y + offsetY);
	}
	
	/**
	 * Three point groups are drawn in order: "measure" points as black and white rings, "default"
	 * points as rings in their own colour, and "edit" points as images or filled dots, so edit
	 * points end up on top.
	 */
	private void drawPoints(Graphics g){
		if(graphData != null){
			DataPoint[] points = graphData.getDataPoints("measure");
			
			for(int i = 0; (points != null) && (i < points.length); i++){
				DataPoint p = points[i];
				Rectangle r = getRegionOfPoint(p);
				
				if(r != null){
					// The ring diameter is half the point size and starts at the rectangle's
					// top-left, e.g. pointSize 12 gives a 6 pixel ring.
					int rX = r.width / 2;
					int rY = r.width / 2;
					
					g.setColor(Color.BLACK);
					g.drawOval(r.x, r.y, rX, rY);
					g.setColor(Color.WHITE);
					g.drawOval(r.x, r.y, rX + 1,rY + 1);
				}
				
				
				
			}
			
			points = graphData.getDataPoints("default");
			
			for(int i = 0; (points != null) && (i < points.length); i++){
				DataPoint p = points[i];
				Rectangle r = getRegionOfPoint(p);
				
				if(r != null){
					int rX = r.width / 2;
					int rY = r.width / 2;
					
					g.setColor(p.getColor());
					g.drawOval(r.x, r.y, rX,rY);
					g.setColor(Color.WHITE);
					g.drawOval(r.x - 1, r.y - 1, rX + 1,rY + 1);
				}
			}
			
			points = graphData.getDataPoints("edit");
			
			for(int i = 0; (points != null) && (i < points.length); i++){
				DataPoint p = points[i];
				Rectangle r = getRegionOfPoint(points[i]);
				if(r != null){	
					Image img = getImageOfPoint(p);
					if (img != null){
						int x = r.x;
						int y = r.y;
						int w = img.getWidth(this);
						int h = img.getHeight(this);
						paintImage(g, img, x, y, w, h);
					}else{
						int rX = r.width / 2;
						int rY = r.height / 2;
						
						g.setColor(p.getColor());
						g.fillOval(r.x, r.y, rX,rY);
						g.setColor(Color.BLACK);
						g.drawOval(r.x - 1, r.y - 1, rX + 1,rY + 1);
						// Small 2x2 dot near the centre of the oval, marking the exact position.
						g.fillOval(r.x + (rX + 1)/2 - 1, r.y + (rY + 1)/2 - 1, 2,2);
					}
				}				
			}
			
		}
	}
	/**
	 * draw the target triangle
	 * @param g
	 */
	private void drawTargetTriangle(Graphics g) {
		// The red, green and blue "edit" points are dereferenced without checks, so all three must
		// exist.
		DataPoint red = graphData.getDataPoint("edit", Color.RED);
		DataPoint green = graphData.getDataPoint("edit", Color.GREEN);
		DataPoint blue = graphData.getDataPoint("edit", Color.BLUE);
		
		g.setColor(Color.BLACK.brighter());

		int redX = mapValue(true, red.getX());
		int redY = mapValue(false, red.getY());
		int greenX = mapValue(true, green.getX());
		int greenY = mapValue(false, green.getY());
		int blueX = mapValue(true, blue.getX());
		int blueY = mapValue(false, blue.getY());
		
		// red - green + -> G
		int middleX = redX + (greenX - redX) / 2;
		int middleY = redY + (greenY - redY) / 2;
		
		g.setColor(Color.GREEN.darker());
		g.drawLine(greenX, greenY, middleX, middleY);
		g.setColor(Color.RED.darker());
		g.drawLine(middleX, middleY, redX, redY);

		//red - blue + -> B
		middleX = blueX + (redX - blueX) / 2;
		middleY = blueY + (redY - blueY) / 2;
		
		g.setColor(Color.RED.darker());
		g.drawLine(redX, redY, middleX, middleY);
		g.setColor(Color.BLUE.darker());
		g.drawLine(middleX, middleY, blueX, blueY);
		
		//blue - green + -> R
		middleX = greenX + (blueX - greenX) / 2;
		middleY = greenY + (blueY - greenY) / 2;
		
		g.setColor(Color.BLUE.darker());
		g.drawLine(blueX, blueY, middleX, middleY);
		g.setColor(Color.GREEN.darker());
		g.drawLine(middleX, middleY, greenX, greenY);
	}
	/**
	 * returns the pixel rectangle occupied by the point
	 */
	private Rectangle getRegionOfPoint(DataPoint p){
		
		// Always builds a new square of pointSize sides, shifted up and left by a quarter of the
		// size, e.g. size 12 at pixel (100, 50) gives a rectangle from (97, 47) of 12x12.
		double dX = p.getX();
		double dY = p.getY();
		int mappedX = mapValue(true, dX);
		int mappedY = mapValue(false, dY);
		int r = p.getPointSize() / 2;
		int cX = mappedX - r/2;
		int cY = mappedY - r/2;
		Rectangle rect = new Rectangle(cX,cY,p.getPointSize(),p.getPointSize());
		return rect;
	}
	
	/**
	 * Only "edit" points are hit-tested, with edges inclusive; where points overlap, the one
	 * earliest in the array wins.
	 */
	private DataPoint getPointOnPos(int x, int y){
		if(graphData != null){
			DataPoint[] points = graphData.getDataPoints("edit");
			
			for(int i = 0; (points != null) && (i < points.length); i++){
				Rectangle r = getRegionOfPoint(points[i]);
				
				if(r != null && x >= r.x && x <= r.x + r.width && y >= r.y && y <= r.y + r.height){
					return points[i];
				}
			}
		}
		return null;
	}
	/**
	 * maps the values to the corresponding x and y position
	 */
	int mapValue(boolean hor, double dVal){
		int val = 0;
		Point origin = getOriginPoint();
			
		if(hor){			
			val = origin.x + (int)Math.round(dVal / xRatio);			
		}else{
			val = origin.y - (int)Math.round(dVal / yRatio);	
		} 

		return val;		
	}
	
	/**
	 * converts a pixel position to an axis value, clamped to the axis range
	 */
    private double convertPosToValue(boolean hor, int pos){
		double val = 0;
		Point origin = getOriginPoint();
			
		if(hor){			
			val = (pos - origin.x) * xRatio;	
			
			if(val < 0){
				val = 0;
			}else if(val > getXAxisMaxValue()){
				val = getXAxisMaxValue();
			}
			
		}else{
			val = (pos - origin.y) * yRatio;	
			if(val < 0){
				val = Math.abs(val);
				if(val > getYAxisMaxValue()){
					val = getYAxisMaxValue();
				}
			}else {
				val = 0;
			}

		}

		return Math.round(val);	
	}
	
	/**
	 * The white region is painted only when the white point is not kept on the curve, since in
	 * that mode the curve is its constraint.
	 */
	private void drawRegions(Graphics g){
		if(showGlobalRegion && globalRegion != null){
			globalRegion.paintRegion(g);
		}
		if(showTargetRegion){
			if(redRegion != null){
				redRegion.paintRegion(g);
			}
			if(blueRegion != null){
				blueRegion.paintRegion(g);
			}
			if(greenRegion != null){
				greenRegion.paintRegion(g);
			}
			if(!bKeepWhiteOnTrack && whiteRegion != null){
				whiteRegion.paintRegion(g);
			}
		}
	}
	
	public void showGlobalRegion(boolean show){
		this.showGlobalRegion = show;
		repaint();
	}
	
	public void showTargetRegion(boolean show){
		this.showTargetRegion = show;
		repaint();
	}
	
	/**
	 * Uses selectedDataPoint, so this is only meaningful during a drag.
	 */
	private boolean checkWithinConnectionsRegion(double x, double y){
		return isWithinConnectionsRegion(selectedDataPoint, x, y);
	}
	/**
	 * Recomputed from the current size on each call, so a resize moves the origin and every mapped
	 * point.
	 */
	private Point getOriginPoint(){
		Dimension dim = getSize();
		int panelHeight = dim.height;  
		
		Point origin = new Point();
		
		origin.x = leftOffset;
		origin.y = panelHeight - bottomOffset;	
		return origin;

	}
	
	/**
	 * Ratio is value range over usable pixel width. Example: range 0 to 80 over 400 pixels gives
	 * 0.2 values per pixel, and unit 10 maps to 50 pixels, giving 8 ticks. The value is returned
	 * as xRatio for mapValue.
	 */
	private double drawXAxis(Graphics g){
		Dimension dim = getSize();
		int panelWidth = dim.width;  
		
		int numUnits = 0;
		Point origin = getOriginPoint();
		
		double axisUnit = getXAxisUnit();
		double maxValue = getXAxisMaxValue();
		double startValue = getStartXValue();
		double valueRange = maxValue - startValue;
		double num = (float) (valueRange/ axisUnit);
		numUnits = (int)Math.ceil(num);
			
		int xAxisDim = panelWidth - (leftOffset + rightOffset);	
		double ratio = valueRange/xAxisDim;
		double mappedUnit = axisUnit/ratio;
		
		int markLine = 4;
		
		g.setColor(axisColor);	
		g.drawLine(leftOffset, origin.y, leftOffset + xAxisDim, origin.y);
		
		for(int i = 0; i < numUnits; i++){
			Point p1 = new Point();
			Point p2 = new Point();
			
			p1.x = (int)Math.round((i+1) * mappedUnit + origin.x);
			p1.y = origin.y + markLine;
			p2.x = p1.x;
			p2.y = p1.y - (markLine * 2);
			
			g.setColor(axisColor);
			g.drawLine(p1.x, p1.y, p2.x, p2.y);
			
			
			double val = (i + 1) * axisUnit;	
			// Tick labels are a period followed by the integer part of the value, e.g. ".10".
			String strVal = "." + (int)val;
			FontMetrics fontMetr = g.getFontMetrics();
			Rectangle2D rect = fontMetr.getStringBounds(strVal, 0, strVal.length(), g);
			int offsetX = 0 - (int)Math.round(rect.getWidth() / 2.0);
			int offsetY = (int)rect.getHeight() + 2;
			g.setColor(textColor);
			g.drawString(strVal, p1.x + offsetX, p1.y + offsetY);
			
			if(bShowVGridLines){
				g.setColor(gridColor);
				
				double hDash = 4;
				double vDash = 4;

				drawDashedLine(g, p1.x, origin.y, p1.x, topOffset,hDash, vDash);
			}
		}
		
		return ratio;
		
	}
	
	/**
	 * Unlike the X axis, no start value is used: the ratio is the maximum over the usable height,
	 * and ticks climb from the origin.
	 */
	private double drawYAxis(Graphics g){
		Dimension dim = getSize();
		int panelWidth = dim.width;  
		int panelHeight = dim.height;  
		
		int numUnits = 0;
		Point origin = getOriginPoint();
		double axisUnit = getYAxisUnit();
		double maxValue = getYAxisMaxValue();
		
		double num = (float) maxValue/ axisUnit;
		
		numUnits = (int)Math.ceil(num);
		int xAxisDim = panelWidth - (leftOffset + rightOffset);		
		int yAxisDim = panelHeight - (bottomOffset + topOffset);	
		double ratio = maxValue/yAxisDim;
		double mappedUnit = axisUnit/ratio;

		int markLine = 4;	
		
		g.setColor(axisColor);
		g.drawLine(origin.x, topOffset, origin.x, topOffset + yAxisDim);
		
		for(int i = 0; i < numUnits; i++){
			Point p1 = new Point();
			Point p2 = new Point();
			
			p1.x = (origin.x - markLine);
			p1.y = (int)Math.round(origin.y - (i + 1) * mappedUnit);	
			p2.x = p1.x + (markLine * 2);
			p2.y = p1.y;
		
			g.setColor(axisColor);
			g.drawLine(p1.x, p1.y,p2.x, p2.y);
			
			double val = (i + 1) * axisUnit;	
			String strVal = "." + (int)val;
			FontMetrics fontMetr = g.getFontMetrics();
			Rectangle2D rect = fontMetr.getStringBounds(strVal, 0, strVal.length(), g);
			int offsetX = -((int)rect.getWidth() + 2);
			int offsetY = (int)Math.round(rect.getHeight() / 2.0) - 2;
			g.setColor(textColor);
			g.drawString(strVal, p1.x + offsetX, p1.y + offsetY);
			
			if(bShowHGridLines){
				g.setColor(gridColor);
				
				double hDash = 4;
				double vDash = 4;

				drawDashedLine(g, origin.x, p1.y, origin.x + xAxisDim, p1.y, hDash, vDash);
			}
		}
		
		return ratio;
	}
	
	
	 /**
	  * draw a dashed line
	  * @param g
	  * @param x1
	  * @param y1
	  * @param x2
	  * @param y2
	  * @param dashlength
	  * @param spacelength
	  */
	public void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, double dashlength, double spacelength) {
		        // Steps along the line by dash plus space and draws a dash at each step, then a
		        // final segment to the end point. Example: a 20 pixel horizontal line with 4 and 4
		        // draws 0 to 4 and 8 to 12 in the loop, then 16 to 20 as the final piece.
		        double linelength = Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));  //get the length of line
		        double xincdashspace = (x2-x1)/(linelength/(dashlength + spacelength));  //get the amount to increase x when creating dashes and blank spaces
		        double yincdashspace =(y2-y1)/(linelength/(dashlength + spacelength));  //get the amount to increase y when creating dashes and blank spaces
		        double xincdash = (x2-x1)/(linelength/dashlength);  //get the amount to increase x when creating dashes 
		        double yincdash =(y2-y1)/(linelength/dashlength);  //get the amount to increase y when creating dashes
		        
		        int counter = 0;
		        for(double i=0; i < linelength-dashlength; i+=dashlength+spacelength){  //step through the length of line creating dashed segments
		        	g.drawLine((int)(x1+xincdashspace*counter), (int) (y1+yincdashspace*counter), 
		        			(int)(x1+xincdashspace*counter+xincdash), (int)(y1+yincdashspace*counter+yincdash));
		        
		            counter++;
		        }
		        
		        if((dashlength + spacelength) * counter <= linelength){  //put in last bit if less than length of dash and space
		        	g.drawLine((int)(x1+xincdashspace*counter), (int)(y1+yincdashspace*counter), x2, y2);
		        }
	}
	
	/**
	 * Black box starting 10 pixels right of the cursor, 10 pixels wider and 5 taller than the
	 * text, with white text at a 15 pixel offset.
	 */
	private void drawTooltip(Graphics g){
		if(tooltipPos != null && tooltipText != null){
			FontMetrics fm = g.getFontMetrics();
			int width = fm.stringWidth(tooltipText);
			width += 10;
			
			int height = fm.getHeight() + 5;
			
			g.setColor(Color.black);
			g.fillRect(tooltipPos.x + 10, tooltipPos.y, width, height);
			
			g.setColor(Color.white);
			g.drawString(tooltipText, tooltipPos.x + 15, tooltipPos.y + 15);
			
		}
	}

	/**
	 * @param measurementPoint
	 * @return whether the position lies within the region of the point's color
	 */
	public boolean isWithinConnectionsRegion(DataPoint measurementPoint, double x, double y) {
		// Delegates by the point's colour, so the point's own colour decides which region it may
		// move in.
		return isWithinConnectionsRegion(measurementPoint.getColor(),x,y);
	}

	/**
	 * @param color
	 * @return whether the position lies within the region of the given color
	 */
	public boolean isWithinConnectionsRegion(Color color, double x, double y) {
		Point p = new Point((int)x,(int)y);
		boolean ok = false;
		DataRegion region = null;
		
		if(color == Color.RED){
			region = redRegion;
		}else if(color == Color.GREEN){
			region = greenRegion;
		}else if(color == Color.BLUE){
			region = blueRegion;
		}else if(color == Color.WHITE){
			region = whiteRegion;
		}else{
			logger.error("Unsupported color");
		}
		
		ok = region != null ? region.containsPoint(p) : false;
		
		return ok;
		
		
	}

	/**
	 * Samples the white-point coordinates for each tabulated colour temperature, scales them by
	 * the weight, rounds them, maps them to pixels and joins them as a grey polyline.
	 */
	private void drawColorTempCurve(Graphics g){
		int numPoints = WhitePointCalculator.COLORTEMP_VALUES.length;
		
		int[] xPoints = new int[numPoints];
		int[] yPoints = new int[numPoints];
		for(int i = 0; i < numPoints; i++){
			int colorTemp = WhitePointCalculator.COLORTEMP_VALUES[i];
			double[] whitePoint = WhitePointCalculator.getWhitePointCoordinates(colorTemp);
			int xVal = (int)Math.round(whitePoint[0]*getWeight());
			int yVal = (int)Math.round(whitePoint[1]*getWeight());
			xPoints[i] = mapValue(true, xVal);
			yPoints[i] = mapValue(false, yVal);
		}
		g.setColor(new Color(140,140,140));
		g.drawPolyline(xPoints, yPoints, numPoints);
	}
	
	/**
	 * Adjusts y in order to keep the point on the color temperature curve
	 * 
	 * @param p
	 * @param x
	 * @param y
	 */
	private void setWhitePointInTrajectory(DataPoint p, double x, double y){
		// The passed y is ignored and recomputed from relX on the curve. Both relative coordinates
		// are then clamped to the calculator's min and max white point, scaled back by the weight
		// and rounded, e.g. weight 100 and x 31 give relX 0.31.
		double relX = x/getWeight(); 
		double relY = 0;
		double maxVar = relX;
		boolean calcY = true;
		relY = WhitePointCalculator.calcValueFrom(maxVar, calcY);
				
		double[] minCoords = WhitePointCalculator.getMinWhitePointCoordinates();
		double[] maxCoords = WhitePointCalculator.getMaxWhitePointCoordinates();
		
		// make sure coord is within bounds
		relX = Math.max(minCoords[0], Math.min(relX, maxCoords[0]));
		relY = Math.max(minCoords[1], Math.min(relY, maxCoords[1]));

		
		x = Math.round(relX*getWeight());
		y = Math.round(relY*getWeight());
		p.setX(x);
		p.setY(y);
	}
	
	/**
	 * Set in mousePressed, read by mouseDragged and checkWithinConnectionsRegion, and cleared in
	 * mouseReleased.
	 */
	private DataPoint selectedDataPoint;
	
	
	public void mouseClicked(MouseEvent e) {
		
	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

	public void mousePressed(MouseEvent e) {
		// Selects only when the component is enabled and the hit point is movable; any other press
		// clears the selection, so a later drag does nothing.
		DataPoint point = getPointOnPos(e.getX(), e.getY());
		
		if(isEnabled() && point != null && point.isMovable()){
			selectedDataPoint = point;
		}else{
			selectedDataPoint = null;
		}
	}

	public void mouseReleased(MouseEvent e) {
		// Clearing the tooltip and repainting here removes the box shown while hovering.
		selectedDataPoint = null;
		tooltipPos = null;
		tooltipText = null;
		repaint();
	}

	public void mouseDragged(MouseEvent e) {
		if(selectedDataPoint != null){
			double x = convertPosToValue(true, e.getX());
			double y = convertPosToValue(false, e.getY());
			
			// A white point under curve tracking is snapped onto the curve; any other point moves
			// only if the new value lies inside its colour's region, otherwise it stays where it
			// was.
			if(this.bKeepWhiteOnTrack && selectedDataPoint.getDescription().equalsIgnoreCase("white")){
				setWhitePointInTrajectory(selectedDataPoint, x, y);
			}else if(checkWithinConnectionsRegion(x, y)){
			
				selectedDataPoint.setX(x);
				selectedDataPoint.setY(y);
			}
			
			// Hides the tooltip at the next paint, but tooltipText is kept until release or the
			// next hover change.
			tooltipPos = null;
		}
	}

	public void mouseMoved(MouseEvent e) {
		// Repaints on every move over a movable point so the tooltip follows the cursor; away from
		// points it repaints only when a tooltip has to be removed.
		DataPoint p = getPointOnPos(e.getX(), e.getY());
		boolean repaint = false;
		if(p != null && p.isMovable() && isEnabled()){
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			this.setCursor(cursor);
			tooltipPos = new Point(e.getX(),e.getY());
			
			if(p.isMeasurePoint()){
				tooltipText = Translator.tr_nc("Measure point %P%", new String[]{p.getDescription()});
			}else{
				tooltipText = Translator.tr_nc("Target point %P%", new String[]{p.getDescription()});
			}
			
			repaint = true;
		}else{
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			this.setCursor(cursor);
			if(tooltipPos != null){
				tooltipPos = null;
				tooltipText = null;
				
				repaint = true;
			}
		}
		
		if(repaint){
			repaint();
		}
	}

	/**
	 * Position and data changes only trigger a repaint, and drawGraph rereads everything from
	 * graphData.
	 */
	public void onPositionChanged(DataPoint p) {
		repaint();
		
	}

	public void graphDataChanged(GraphDataObject data) {
		repaint();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The repaint refreshes the view after a change of enabled state; while disabled, points
		// cannot be selected and hovering shows no tooltip.
		super.setEnabled(enabled);
		repaint();
	}
	
}
