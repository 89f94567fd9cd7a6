package branorel.pro.charts.radar;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JRadarChart;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.common.circular.NFSizedChart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFParamException;

/**
 * A class to represent a radar chart.
 *
 */


public class NFRadarchart extends NFSizedChart {

    /**
     * the chart axes
     */
    private NFRadialAxisSeries axisSeries = null;


    /**
     * the line series one per set identifying
     * the line and point type to draw for each
     * set
     */
    private NFRadialLineSeries lineSeries = null;


    /**
     * the grid series.
     */
    private NFVector gridSeries = null;

    /**
     * whether to draw the radar chart with equal
     * distances for spider square side.  Default
     * is true.
     */
    private Boolean radarSquare = null;

    /**
     * for doing wagon wheels or other donut thingies.
     */
    private Double centerRadius = null;


    /**
     * a modal label for setting labels at lines
     */
    private NFModalLabel lineValueLabel = null;


    /**
     * line value label bounding region
     */
    private NFRegion lineValueLabelRegion = null;



    /** the underlying radar chart graph
     * @see branorel.graphics.JRadarChart
     */
    protected JRadarChart radar = null;


    /**
     * the default user data
     */
    protected static String defaultData = "";

    /**
     * creates a new NF Radarchart
     */
    public NFRadarchart() {
    }


    /**
     * creates a new NF Radarchart
     * @param panel where the chart will go
     */
    public NFRadarchart(JPanel panel) {
	super(panel);
    }


    /**
     * creates a new NF Radarchart
     * @param config the data
     */
    public NFRadarchart(Properties config) {
	super(config);
    }




    /**
     * creates a new NF Radarchart
     * @param panel where the chart will go
     * @param config the data
     */
    public NFRadarchart(JPanel panel, Properties config) {
	super(panel, config);
    }


    /**
     * Every radar chart reports the same type keyword, whatever its state.
     */
    protected void setChartType() {
	chartType = "RADARCHART";
    }

    protected JGraph createGraph(Applet applet) {
	// A typed reference is kept so radar-specific calls need no cast from JGraph.
	radar = new JRadarChart(applet);
	return radar;
    }

    /**
     * gets the default data
     * @return  the default data
     */
    public String getDefaultData() {
	return defaultData;
    }

    /**
     * gets the kind of chart.
     *
     * @return the main chart type
     */
    public int getType() {
	return 15;
    }






    /**
     * Add an axis for the chart
     */
    public void addAxis(NFRadialAxis radialAxis)
	throws NFParamException {
	// Created on first use. Each add resends the whole axis series, not just the new axis.
	if (axisSeries == null) {
	    axisSeries = new NFRadialAxisSeries();
	}
	axisSeries.addElement(radialAxis);
	sendData(axisSeries.getCDLVector());
    }



    /**
     * Add an axis for the chart
     */
    public void addAxis(String title, double min, double max, double step)
	throws NFParamException {
	NFRadialAxis radialAxis = new NFRadialAxis(title);
	radialAxis.setScale(min, max, step);
	addAxis(radialAxis);
    }




    /**
     * sets the axes for the chart
     * @param aes the axes to use
     */
    public void setAxisSeries(NFRadialAxisSeries aes)
	throws NFParamException {
	// Passing null clears the cached series but sends nothing, so settings already sent stay in
	// effect.
	axisSeries = aes;
	if (aes == null) {
	    return;
	}
	sendData(aes.getCDLVector());
    }


    /**
     * gets the axes used this chart
     */
    public NFRadialAxisSeries getAxisSeries() {
	if (axisSeries == null) {
	    // Built from the current state, so a chart loaded from properties shows its parsed axes.
	    axisSeries = new NFRadialAxisSeries(state);
	}
	return axisSeries;
    }






    /**
     * sets the grid series for the chart.
     * @param gs the grid series to use
     */
    public void setGridSeries(NFVector gs)
	throws NFParamException {
	gridSeries = gs;
	// Passing null clears only the cache, as in setAxisSeries.
	if (gs == null) return;

	sendData("RadialGrids", gs.getCDL());

    }


    /**
     * gets the current grid series used by
     * the chart
     *
     * @return the series
     */
    public NFVector getGridSeries() {
	// Unlike getAxisSeries, this returns null when there is no state or no "RadialGrids" key.
	if (gridSeries == null) {
	    if (state == null) {
		return null;
	    }
	    Object o = state.get("RadialGrids");
	    if (o == null) {
		return null;
	    }
	    gridSeries = new NFVector();

	    // Each element is parsed as an NFRadialGrid.
	    gridSeries.setCDL(o, NFRadialGrid.class);
	}
	return gridSeries;
    }


    /**
     * sets radar shape
     */
    public void setRadarSquare(boolean squarish)
	throws NFParamException {
	radarSquare = new Boolean(squarish);
	// The cached flag and the sent value are kept in step as ON/OFF.
	sendData("RadarSquare", squarish ? "ON" : "OFF");
    }


    /**
     * gets related to above.
     * @return the radar square boolean.
     */
    public boolean getRadarSquare() {
	// With no state the default is true. With a state but no "RadarSquare" key, or any value other
	// than ON, the result is false.
	if (radarSquare == null) {
	    if (state == null) {
		radarSquare = new Boolean(true);
	    } else {
		String value = (String) state.get("RadarSquare");
		if (value !=  null) {
		    // Quotes are stripped first, so a quoted "ON" still matches.
		    value = NFProUtil.trimQuotes(value);
		}
		if (value != null && NFProUtil.checkString(value, NFProUtil.ON, true)) {
		    radarSquare = new Boolean(true);
		} else {
		    radarSquare = new Boolean(false);
		}
	    }
	}
	return radarSquare;
    }


    /**
     * sets the center radius for doing donuts or doughnuts
     * or whatever you call those things.
     *
     * @param cr the new radius
     */
    public void setCenterRadius(double cr) {
	centerRadius = new Double(cr);
	// Sent as Java's decimal text, so 0.25 is sent as "0.25".
	sendData("CenterRadius", cr + "");
    }


    /**
     * gets the center radius
     *
     * @return the radius.
     */
    public double getCenterRadius() {
	if (centerRadius == null) {
	    if (state == null) {
		centerRadius = new Double(0);
	    } else {
		String radius = (String) state.get("CenterRadius");
		try {
		    // A missing key (null) or non-numeric text throws here. Both fall back to 0.
		    centerRadius = new Double(radius);
		} catch (Exception ignore) {
		    centerRadius = new Double(0);
		}
	    }
	}
	return centerRadius.doubleValue();
    }

    /**
     * sets the line series for the chart
     * @param ls the line series to use
     */
    public void setLineSeries(NFRadialLineSeries ls) 
	throws NFParamException {
	lineSeries = ls;
	if (ls == null) {
	    return;
	} else {
	    sendSeries(ls.getCDLVector(), NFRadialLineSeries.CDL_KEYS);
	}
    }



    /**
     * gets the current line series used by
     * the chart
     *
     * @return the series
     */
    public NFRadialLineSeries getLineSeries() {
	if (lineSeries == null) {
	    lineSeries = new NFRadialLineSeries(state);
	}
	return lineSeries;
    }


    /**
     * sets the line value label
     *
     * @param mylabel the value label
     */
    public void setLineValueLabel(NFModalLabel mylabel) {
	lineValueLabel = mylabel;
	if (mylabel == null) {
	    // Null sends an empty value to clear the label, unlike the series setters, which send
	    // nothing.
	    sendData("LineValueLabel", "");
	    return;
	}
	mylabel.setModified(true);
	sendData("LineValueLabel", mylabel.getCDL());
    }


    /**
     * gets the current line value label
     *
     * @return the label
     */
    public NFModalLabel getLineValueLabel() {
	if (lineValueLabel == null) {
	    lineValueLabel = new NFModalLabel();
	    try {
		// A null state or a bad value is swallowed, leaving a default label that is still cached.
		lineValueLabel.setCDL(state.get("LineValueLabel"));
	    } catch (Exception ignore) {
	    }
	}
	return lineValueLabel;
    }



    /**
     * sets the line value label bounding box
     *
     * @param mybox the box
     */
    public void setLineValueLabelRegion(NFRegion mybox) {
	lineValueLabelRegion = mybox;
	if (mybox == null) {
	    sendData("LineValueLabelBox", "");
	    return;
	}
	mybox.setModified(true);
	sendData("LineValueLabelBox", mybox.getCDL());
    }


    /**
     * gets the current line value label bounding box
     *
     * @return the box
     */
    public NFRegion getLineValueLabelRegion() {
	if (lineValueLabelRegion == null) {
	    lineValueLabelRegion = new NFRegion();
	    try {
		lineValueLabelRegion.setCDL(state.get("LineValueLabelBox"));
	    } catch (Exception ignore) {
	    }
	}
	return lineValueLabelRegion;
    }


    /**
     * sets the size limits of the radar chart
     *
     * @param minWidth the least width of the chart
     * @param minHeight the least height of the chart
     * @param maxWidth the greatest width of the chart
     * @param maxHeight the greatest height of the chart
     */
    public void setRadarSize(int minWidth, int minHeight, int maxWidth, int maxHeight)
        throws NFParamException {
        super.setSize(minWidth, minHeight, maxWidth, maxHeight);
    }



    protected String getSizeParam() {
        return("RadarSize");
    }



    /**
     * With no state nothing is initialized, not even the superclass objects.
     */
    protected void initializeObjects() {

	if (state == null) {
	    return;
	}

	super.initializeObjects();
	String key;
	Enumeration keys = state.keys();
	while (keys.hasMoreElements()) {
	    key = (String) keys.nextElement();
	    // The prefix also matches the RadialAxesLabel, RadialAxesTitles and RadialAxesScales keys.
	    // The getters cache on first call, so repeat matches are cheap.
	    if (key.startsWith("RadialAxes")) {
		getAxisSeries();
	    }
	    if (key.equals("RadialGrids")) {
		getGridSeries();
	    }

	    // The "Line" prefix also matches LineValueLabel and LineValueLabelBox, so those keys build
	    // the line series too.
	    if (key.startsWith("Line")) {
		getLineSeries();
	    }

	    if (key.startsWith("RadarSquare")) {
		getRadarSquare();
	    }

	    if (key.equals("CenterRadius")) {
		getCenterRadius();
	    }

	    if (key.equals("LineValueLabel"))  {
		getLineValueLabel();
	    }

	    if (key.equals("LineValueLabelBox"))  {
		getLineValueLabelRegion();
	    }

	    if (key.equals("RadarSize")) {
		initSize();
	    }
	}
    }




    /**
     * serialize this creature.
     */

    public void writeExternal(ObjectOutput out)
	throws IOException {
        StringBuffer buf = new StringBuffer();
	writeChart(buf);
	// The text is encoded with the platform default charset.
	out.write(buf.toString().getBytes());
    }

    public void writeChart(StringBuffer buf) {

	// Parent entries come first. Only fields that were set or lazily loaded are written.
	super.writeChart(buf);

	Vector v;

	if (axisSeries != null) {
	    v = axisSeries.getCDLVector();
	    writeVector(buf, v);
	}

	if (gridSeries != null) {
	    buf.append("RadialGrids\t= ");
	    buf.append(gridSeries.getCDL());
	    buf.append(";\n");
	}

	if (lineSeries != null) {
	    v = lineSeries.getCDLVector();
	    writeVector(buf, v);
	}

	if (radarSquare != null) {
	    buf.append("RadarSquare\t= ");
	    buf.append(radarSquare.booleanValue() ? "ON" : "OFF");
	    buf.append(";\n");
	}

	if (centerRadius != null) {
	    buf.append("CenterRadius\t= ");
	    buf.append(centerRadius.doubleValue());
	    buf.append(";\n");
	}

	if (lineValueLabel != null) {
	    buf.append("LineValueLabel\t= ");
	    buf.append(lineValueLabel.getCDL());
	    buf.append(";\n");
	}

	if (lineValueLabelRegion != null) {
	    buf.append("LineValueLabelBox\t= ");
	    buf.append(lineValueLabelRegion.getCDL());
	    buf.append(";\n");
	}

    }


    /**
     * since this is also the model....be able to reset it
     */

    public void resetState() {

	// Caches are cleared before the superclass resets, so later getters re-read the new state.
	axisSeries = null;
	lineSeries = null;
	gridSeries = null;
	radarSquare = null;
	centerRadius = null;
	lineValueLabel = null;
	lineValueLabelRegion = null;

        super.resetState();
    }

}
