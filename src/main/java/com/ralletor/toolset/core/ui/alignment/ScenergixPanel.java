/*
 * Draws a border-alignment diagram: a filled rectangle of the given dimension, white gradient
 * bands and red lines at each white margin, and, once black values have been supplied, black lines
 * further inside. The constructor builds the AlignmentDrawPanel through initUI and draws once with
 * every margin at zero. Each margin setter stores its values and calls drawPanel(), which clears
 * every shape and rebuilds the whole scene from the fields. setCummulateBlackWithWhite and
 * setBackgroundColor do not redraw, so a changed black mode shows only after the next margin
 * setter call.
 */
package com.ralletor.toolset.core.ui.alignment;

import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Container class for scenergix display
 */
public class ScenergixPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 408344230780163764L;

    /**
     * Registered as the colour for the false state on every line shape, black and red alike.
     */
    private static final Color DISABLED_LINE_COLOR = new Color(0x969696);

    /**
     * Registered as the colour for the false state on every text label.
     */
    private static final Color DISABLED_TEXT_COLOR = new Color(0x575757);

    private AlignmentDrawPanel drawPanel;

    /**
     * Coordinate space for all shapes: 0 is the top and left edge, and width and height are the
     * right and bottom edge.
     */
    private Dimension dimension;

    /**
     * White margins are measured inward from their own edge. A value of zero or less skips the
     * gradient band, but the red line and label are still drawn at that position.
     */
    private int whiteMarginTop = 0;
    private int whiteMarginBottom = 0;
    private int whiteMarginLeft = 0;
    private int whiteMarginRight = 0;

    /**
     * Set to true only by setScenergixBlackValues and never set back, so black lines stay for the
     * life of the panel.
     */
    private boolean showBlackLevelValues = false;

    /**
     * Either an offset from the matching white line or a distance from the edge, depending on
     * blackIsCummulatedWithWhite.
     */
    private int blackMarginTop = 0;
    private int blackMarginBottom = 0;
    private int blackMarginLeft = 0;
    private int blackMarginRight = 0;

    /**
     * Added to the horizontal centre to place the top black label.
     */
    private int textBlackInset = 150;
    /**
     * Both white label offsets are overwritten at the start of every drawPanel() call, and the
     * constructor draws at once, so these starting values never reach the screen.
     */
    private int textWhiteTopBottomInset = -350;
    private int textWhiteLeftRightInset = -100;

    /**
     * Passed to the draw panel and also used to divide measured text widths when right labels are
     * placed from the right line.
     */
    private float scaleFactor;

    /**
     * Define whether the black level should add to the white level or be seen as absolute value
     */
    private boolean blackIsCummulatedWithWhite = true;

    public ScenergixPanel(Dimension dim, float scaleFactor) {
        this.dimension = dim;
        this.scaleFactor = scaleFactor;
        // initUI must run last, because it reads dimension and scaleFactor to build the draw panel
        // and then draws.
        initUI();
    }

    /**
     * Set if black values are seen as relative or absolute to white values
     */
    public void setCummulateBlackWithWhite(boolean cummulateBlackWithWhiteValues) {
        // Only stores the flag; the lines move at the next call to a margin setter.
        this.blackIsCummulatedWithWhite = cummulateBlackWithWhiteValues;
    }

    @Override
    protected void initUI() {
        setLayout(new BorderLayout());

        this.drawPanel = new AlignmentDrawPanel(dimension, scaleFactor);
        add(this.drawPanel, BorderLayout.CENTER);

        // First drawing, with all margins at zero: red lines lie on the edges and black lines are
        // not drawn yet.
        drawPanel();
    }

    /**
     * Set white margin values
     */
    public void setScenergixWhiteValues(int topWhite, int bottomWhite, int leftWhite, int rightWhite) {
        this.whiteMarginTop = topWhite;
        this.whiteMarginBottom = bottomWhite;
        this.whiteMarginLeft = leftWhite;
        this.whiteMarginRight = rightWhite;
        // Redraws the whole scene, black lines included if black values were ever set.
        drawPanel();
    }

    /**
     * Set black value border values
     */
    public void setScenergixBlackValues(int topBlack, int bottomBlack, int leftBlack, int rightBlack) {
        // From here on every redraw includes the black lines and labels.
        this.showBlackLevelValues = true;
        this.blackMarginTop = topBlack;
        this.blackMarginBottom = bottomBlack;
        this.blackMarginLeft = leftBlack;
        this.blackMarginRight = rightBlack;
        drawPanel();
    }

    public void setBackgroundColor(Color color) {
        // Delegates to the draw panel without rebuilding the shapes.
        drawPanel.setBackgroundcolor(color);
    }

    private void drawPanel() {
        // Every redraw adds all shapes again, so without clearing first, old lines and labels
        // would remain next to the new ones.
        drawPanel.clear();

        // Draw gray background
        Polygon rectanglePolygon = new Polygon();
        // The gray polygon and the fixed-colour filled rectangle cover the same full area.
        rectanglePolygon.addPoint(0, 0);
        rectanglePolygon.addPoint(dimension.width, 0);
        rectanglePolygon.addPoint(dimension.width, dimension.height);
        rectanglePolygon.addPoint(0, dimension.height);
        drawPanel.addShape(rectanglePolygon, Color.GRAY, true);

        Rectangle whiteRectangle = new Rectangle(0, 0, dimension.width, dimension.height);
        drawPanel.addShape(whiteRectangle, new Color(0x8794C6), true);

        // Background
        // top
        if (this.whiteMarginTop > 0) {
            // Band from the top edge down by the margin, e.g. whiteMarginTop 40 gives the
            // rectangle (0, 0, width, 40).
            Rectangle topRectangle = new Rectangle(0, 0, dimension.width, (int) this.whiteMarginTop);
            drawPanel.addGradientRectangle(topRectangle, Color.WHITE, DMDPanelGradientRectangle.Position.TOP);
        }

        // bottom
        if (this.whiteMarginBottom > 0) {
            // Band ending at the bottom edge: with height 600 and margin 40 it starts at y 560 and
            // is 40 tall.
            Rectangle bottomRectangle = new Rectangle(0, (int) (dimension.height - (int) this.whiteMarginBottom), dimension.width, (int) this.whiteMarginBottom);
            drawPanel.addGradientRectangle(bottomRectangle, Color.WHITE, DMDPanelGradientRectangle.Position.BOTTOM);
        }

        // right
        if (this.whiteMarginRight > 0) {
            // Band ending at the right edge, e.g. width 800 and margin 30 gives x 770 and width
            // 30.
            Rectangle rightRectangle = new Rectangle((int) (dimension.width - (int) this.whiteMarginRight), 0, (int) this.whiteMarginRight, dimension.height);
            drawPanel.addGradientRectangle(rightRectangle, Color.WHITE, DMDPanelGradientRectangle.Position.RIGHT);
        }

        // left
        if (this.whiteMarginLeft > 0) {
            Rectangle leftRectangle = new Rectangle(0, 0, (int) this.whiteMarginLeft, dimension.height);
            drawPanel.addGradientRectangle(leftRectangle, Color.WHITE, DMDPanelGradientRectangle.Position.LEFT);
        }

        // While black values are hidden, the white labels move closer to the centre. Top and
        // bottom labels sit 50 left of centre, and left and right labels get no vertical shift.
        // Once black values are shown, they go back to -350 and -100.
        if (!showBlackLevelValues) {
            textWhiteTopBottomInset = -50;
            textWhiteLeftRightInset = 0;
        } else {
            // With black values shown, the white top and bottom labels sit 350 left of centre, so
            // they do not overlap the black labels placed right of centre.
            textWhiteTopBottomInset = -350;
            textWhiteLeftRightInset = -100;
        }

        // if black level value is set
        // draw marks
        if (showBlackLevelValues) {
            // top
            Polygon topLine = new Polygon();
            // Cumulative example: white top 40 and black top 20 put the line at y 60. In absolute
            // mode the same black value puts it at y 20.
            if (this.blackIsCummulatedWithWhite) {
                topLine.addPoint(0, (int) this.whiteMarginTop + (int) this.blackMarginTop);
                topLine.addPoint(dimension.width, (int) this.whiteMarginTop + (int) this.blackMarginTop);
            } else {
                topLine.addPoint(0, (int) this.blackMarginTop);
                topLine.addPoint(dimension.width, (int) this.blackMarginTop);
            }
            DMDPanelShape shape = drawPanel.addShape(topLine, Color.BLACK);
            shape.setColor(false, DISABLED_LINE_COLOR);

            // top text
            Font font = getFont();
            FontMetrics metrics = getFontMetrics(font);

            // The label shows the raw black value, not the y position of the line.
            String text = "Top: " + this.blackMarginTop;
            double width = metrics.stringWidth(text);
            Point point;
            if (this.blackIsCummulatedWithWhite) {
                // Label 60 below the black line, at x = width/2 + textBlackInset + 30, e.g. width
                // 800 gives x 580.
                point = new Point(dimension.width / 2 + textBlackInset + 30, (int) this.whiteMarginTop + (int) this.blackMarginTop + 60);
            } else {
                point = new Point(dimension.width / 2 + textBlackInset + 30, (int) this.blackMarginTop + 60);
            }

            DMDPanelText dmdTxt = drawPanel.addText(text, Color.BLACK, point, font);
            dmdTxt.setColor(false, DISABLED_TEXT_COLOR);

            // bottom
            Polygon bottomLine = new Polygon();
            if (this.blackIsCummulatedWithWhite) {
                // Cumulative bottom example: height 600, white 40 and black 20 give y 540. In
                // absolute mode it is 580.
                bottomLine.addPoint(0, dimension.height - (int) this.whiteMarginBottom - (int) this.blackMarginBottom);
                bottomLine.addPoint(dimension.width, dimension.height - (int) this.whiteMarginBottom - (int) this.blackMarginBottom);
            } else {
                bottomLine.addPoint(0, (int) (dimension.height - (int) blackMarginBottom));
                bottomLine.addPoint(dimension.width, (int) (dimension.height - (int) blackMarginBottom));
            }

            shape = drawPanel.addShape(bottomLine, Color.BLACK);
            shape.setColor(false, DISABLED_LINE_COLOR);

            // Bottom text
            text = "Bottom: " + this.blackMarginBottom;
            width = metrics.stringWidth(text);
            if (this.blackIsCummulatedWithWhite) {
                // Bottom black label sits 15 above its line and 260 right of centre, e.g. x 660
                // for width 800.
                point = new Point(dimension.width / 2 + 260, dimension.height - (int) this.whiteMarginBottom - (int) this.blackMarginBottom - 15);
            } else {
                point = new Point(dimension.width / 2 + 260, dimension.height - (int) this.blackMarginBottom - 15);
            }
            dmdTxt = drawPanel.addText(text, Color.BLACK, point, font);
            dmdTxt.setColor(false, DISABLED_TEXT_COLOR);

            // left
            Polygon leftLine = new Polygon();
            if (this.blackIsCummulatedWithWhite) {
                // Left black line x is the white margin plus the black margin, e.g. 30 + 10 gives
                // 40.
                leftLine.addPoint((int) this.whiteMarginLeft + (int) blackMarginLeft, 0);
                leftLine.addPoint((int) this.whiteMarginLeft + (int) blackMarginLeft, dimension.height);
            } else {
                leftLine.addPoint((int) blackMarginLeft, 0);
                leftLine.addPoint((int) blackMarginLeft, dimension.height);
            }
            shape = drawPanel.addShape(leftLine, Color.BLACK);
            shape.setColor(false, DISABLED_LINE_COLOR);

            // left text
            text = "Left: " + this.blackMarginLeft;
            font = getFont();
            metrics = getFontMetrics(font);
            width = metrics.stringWidth(text);
            if (this.blackIsCummulatedWithWhite) {
                // Left black label sits 15 right of its line, at y = height/2 + 175, below the
                // white left label.
                point = new Point((int) this.whiteMarginLeft + (int) this.blackMarginLeft + 15, (int) (dimension.height / 2 - 25 + 200));
            } else {
                point = new Point((int) this.blackMarginLeft + 15, (int) (dimension.height / 2 - 25 + 200));
            }

            dmdTxt = drawPanel.addText(text, Color.BLACK, point, font);
            dmdTxt.setColor(false, DISABLED_TEXT_COLOR);

            // right
            Polygon rightLine = new Polygon();
            if (this.blackIsCummulatedWithWhite) {
                // Cumulative right line lies white plus black in from the right edge, e.g. 800 -
                // 30 - 10 gives x 760.
                rightLine.addPoint((int) (dimension.width - (int) whiteMarginRight - blackMarginRight), (int) 0);
                rightLine.addPoint((int) (dimension.width - (int) whiteMarginRight - blackMarginRight), (int) dimension.height);
            } else {
                rightLine.addPoint((int) (dimension.width - (int) blackMarginRight), (int) 0);
                rightLine.addPoint((int) (dimension.width - (int) blackMarginRight), (int) dimension.height);
            }
            shape = drawPanel.addShape(rightLine, Color.BLACK);
            shape.setColor(false, DISABLED_LINE_COLOR);

            // right text
            text = "Right: " + this.blackMarginRight;
            font = getFont();
            metrics = getFontMetrics(font);
            width = metrics.stringWidth(text);
            if (this.blackIsCummulatedWithWhite) {
                // The label is placed left of the line by its scaled text width plus 15. Example:
                // width 800, white 30, black 10, text 60 px and scaleFactor 2 give x = 800 - 30 -
                // 15 - 30 - 10 = 715, at y = height/2 + 115.
                point = new Point((int) (dimension.width - (width / scaleFactor) - 15 - (int) whiteMarginRight - blackMarginRight), (int) (dimension.height / 2 - 45 + 160));
            } else {
                point = new Point((int) (dimension.width - (width / scaleFactor) - 15 - (int) blackMarginRight), (int) (dimension.height / 2 - 45 + 160));
            }
            dmdTxt = drawPanel.addText(text, Color.BLACK, point, font);
            dmdTxt.setColor(false, DISABLED_TEXT_COLOR);
        }

        // top
        Polygon topLine = new Polygon();
        // Red white-margin lines are drawn after the black ones, and with margin 0 they lie on the
        // edges.
        topLine.addPoint((int) 0, (int) this.whiteMarginTop);
        topLine.addPoint((int) dimension.width, (int) this.whiteMarginTop);
        DMDPanelShape shape = drawPanel.addShape(topLine, Color.RED);
        shape.setColor(false, DISABLED_LINE_COLOR);

        // bottom
        Polygon bottomLine = new Polygon();
        // The bottom red line lies at height minus the margin, e.g. 600 - 40 gives y 560.
        bottomLine.addPoint((int) 0, (int) (dimension.height - (int) this.whiteMarginBottom));
        bottomLine.addPoint((int) dimension.width, (int) (dimension.height - (int) this.whiteMarginBottom));
        shape = drawPanel.addShape(bottomLine, Color.RED);
        shape.setColor(false, DISABLED_LINE_COLOR);

        // right
        Polygon rightLine = new Polygon();
        rightLine.addPoint((int) (dimension.width - (int) whiteMarginRight), (int) 0);
        rightLine.addPoint((int) (dimension.width - (int) whiteMarginRight), (int) dimension.height);
        shape = drawPanel.addShape(rightLine, Color.RED);
        shape.setColor(false, DISABLED_LINE_COLOR);

        // left
        Polygon leftLine = new Polygon();
        leftLine.addPoint((int) whiteMarginLeft, 0);
        leftLine.addPoint((int) whiteMarginLeft, dimension.height);
        shape = drawPanel.addShape(leftLine, Color.RED);
        shape.setColor(false, DISABLED_LINE_COLOR);

        // Draw border values for white points
        // top
        String text = "Top: " + this.whiteMarginTop;
        Font font = getFont();
        FontMetrics metrics = getFontMetrics(font);
        double width = metrics.stringWidth(text);
        // Example with width 800: x is 400 - 350 = 50 when black values are shown and 400 - 50 =
        // 350 when they are not. The y is 60 below the top line.
        Point point = new Point((int) dimension.width / 2 + textWhiteTopBottomInset,
                (int) this.whiteMarginTop + 60);
        DMDPanelText dmdTxt = drawPanel.addText(text, Color.WHITE, point, font);
        dmdTxt.setColor(false, DISABLED_TEXT_COLOR);

        // bottom text
        text = "Bottom: " + this.whiteMarginBottom;
        font = getFont();
        metrics = getFontMetrics(font);
        width = metrics.stringWidth(text);
        point = new Point((int) dimension.width / 2 + textWhiteTopBottomInset,
                (int) (dimension.height - (int) this.whiteMarginBottom - 15));
        dmdTxt = drawPanel.addText(text, Color.WHITE, point, font);
        dmdTxt.setColor(false, DISABLED_TEXT_COLOR);

        // right text
        text = "Right: " + this.whiteMarginRight;
        font = getFont();
        metrics = getFontMetrics(font);
        width = metrics.stringWidth(text);
        // Same right-aligned placement as the black right label, measured from the red line, at y
        // = height/2 + textWhiteLeftRightInset - 20.
        point = new Point((int) (dimension.width - (width / scaleFactor) - 15 - (int) whiteMarginRight),
                (int) dimension.height / 2 + textWhiteLeftRightInset - 20);
        dmdTxt = drawPanel.addText(text, Color.WHITE, point, font);
        dmdTxt.setColor(false, DISABLED_TEXT_COLOR);

        // left text
        text = "Left: " + this.whiteMarginLeft;
        font = getFont();
        metrics = getFontMetrics(font);
        width = metrics.stringWidth(text);
        // 15 right of the red line, at y = height/2 + textWhiteLeftRightInset + 40, so it sits 60
        // below the right label.
        point = new Point((int) this.whiteMarginLeft + 15,
                (int) dimension.height / 2 + textWhiteLeftRightInset + 40);
        dmdTxt = drawPanel.addText(text, Color.WHITE, point, font);
        dmdTxt.setColor(false, DISABLED_TEXT_COLOR);
        // Repaint once, after every shape and label has been added.
        drawPanel.repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state on to the draw panel, whose shapes and texts each carry a colour
        // registered under the false state.
        this.drawPanel.setEnabled(enabled);
    }

    /**
     * Does nothing: the panel shows only the values pushed in through its setters.
     */
    public void refreshFromHardware() {
        // no operation
    }

    public void refreshUI() {
        // no operation
    }

    public void cleanUp() {
        // Delegates to the draw panel; drawPanel is set in initUI during construction, so it is
        // present here.
        this.drawPanel.cleanUp();
    }
}
