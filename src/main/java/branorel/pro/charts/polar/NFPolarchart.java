package branorel.pro.charts.polar;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JPolarChart;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.common.circular.NFSizedChart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFParamException;

/**
* The Polar Chart works with the Polar Chart's CDL parameters.
* A user can set the
* background color, graph looks, headers, footers, plots and axes of
* a Polar Chart.
*
*/

public class NFPolarchart extends NFSizedChart {

  private NFRadialAxisSeries radialAxes = null; 
  private NFRadialLineSeries lineSeries = null;
  private NFVector gridSeries = null;
  private Boolean polarSquare = null;

  private NFModalLabel lineValueLabel = null;
  private NFRegion lineValueLabelRegion = null;
  private NFFormat labelFormat = null; 
  private NFModalLabel label = null;
  private Number labelStep = null;
  private NFAxisRange polarScale = null;

  protected JPolarChart polar = null;
  protected static String defaultData = "";

/**
* Default constructor.
*/ 
  public NFPolarchart() {
  }

/**
* Constructor with panel parameter.
*	@param p JPanel on which the chart should be set
*/
  public NFPolarchart( JPanel p ) {
    super(p);
  }

/**
* Constructor with properties parameter.
* This is a low level constructor on properties.
* 	@param props Properties on which the data source should be set
*/
  public NFPolarchart(Properties props) {
    super(props);
  }

/**
* Constructor with panel and properties parameters.
* This is a low level constructor on properties.
* 	@param panel JPanel on which the chart should be set
* 	@param props Properties on which the data source should be set
*/
  public NFPolarchart(JPanel panel,Properties props) {
    super(panel,props);
  }

/**
* Sets the chart type.
*/
  protected void setChartType() {
    // Identifies this chart's CDL type to the shared base code.
    this.chartType = "POLARCHART";
  }

/**
* Creates a Polar graph.
*/
  protected JGraph createGraph(Applet applet) {
    // The created graph is also kept in polar, so subclasses can reach the polar-specific graph
    // without casting.
    polar = new JPolarChart(applet);
    return polar;
  }

/**
* Returns the default data CDL string.
*/
  public String getDefaultData() {
    return defaultData;
  }

/**
* Gets the chart type.
* 	@return 16
*/
  public int getType() {
    return 16;
  }

/**
* Adds an axis to the chart, at the end of the list of axes.
* 	@param axis NFRadialAxis to use
*   @exception NFParamException
* 	@see  NFRadialAxis
*/
  public void addAxis(NFRadialAxis axis) throws NFParamException {
    // Created on first use, so the first axis added starts a fresh series rather than one read
    // from state.
    if (radialAxes == null) {
      radialAxes = new NFRadialAxisSeries();
    }
    radialAxes.addElement(axis);
    // The whole series' CDL is sent again on each add, not just the new axis, so every axis
    // already in the list is re-sent.
    sendData(radialAxes.getCDLVector( ));
  }

/**
* Adds an axis with the given scale to the chart, at the end of the list of axes.
* 	@param min
* 	@param max
* 	@param incr
*   @exception NFParamException
*/
  public void addAxis(double min, double max, double incr) throws NFParamException {
    NFRadialAxis axis = new NFRadialAxis();
    axis.setScale(min,max,incr);
    addAxis(axis);
  }

/**
* Set all the axes of the chart
* 	@param axes NFRadialAxisSeries
*   @exception NFParamException
* 	@see  NFRadialAxisSeries
*/
  public void setAxisSeries(NFRadialAxisSeries axes) throws NFParamException {
    this.radialAxes = axes;
    if (axes == null)
      return;
    sendData(axes.getCDLVector( ));
  }

/**
* Returns all the axes of the chart
* 	@return NFRadialAxisSeries
* 	@see  NFRadialAxisSeries
*/
  public NFRadialAxisSeries getAxisSeries() {
    // Built lazily from state and cached, so later changes to state are not seen until resetState
    // clears the cache.
    if (radialAxes == null)
      radialAxes = new NFRadialAxisSeries(state);
    return radialAxes;
  }

/**
* Sets the grid series for the Polar.
* 	@param g grids to assign to chart
* 	@see NFVector
*   @exception NFParamException
*/
  public void setGridSeries(NFVector g) throws NFParamException {
    this.gridSeries = g;
    if (g == null)
      return;
    sendData("RadialGrids", g.getCDL( ));
  }

/**
* Returns the grid series for the Polar.
* 	@see NFVector
*/
  public NFVector getGridSeries() {
    if (gridSeries == null) {
      if (state == null)
        return null;
      Object value = state.get("RadialGrids");
      if (value == null)
        return null;
      gridSeries = new NFVector();
      // Each grid entry in the stored value is read as an instance of the radial grid class named
      // here.
      gridSeries.setCDL( value, 
                         branorel.pro.charts.radar.NFRadialGrid.class);
    }
    return gridSeries;
  }

/**
* Sets the polar square attribute.
*
* This determines if the polar chart fills the entire region of the sized chart,
* or if it is confined to a square.
* 	@param ps boolean value
*   @exception NFParamException
*/
  public void setPolarSquare(boolean ps) throws NFParamException {
    polarSquare = new Boolean(ps);
    sendData("PolarSquare",  ps ? "ON" : "OFF");
  }

/**
* Returns the polar square attribute.
*/
  public boolean getPolarSquare() {
    // Defaults differ: with no state at all the result is true, but with state lacking the key, or
    // holding anything other than ON, it is false.
    if (polarSquare == null) {
      if (state == null) {
        polarSquare = new Boolean(true);
      }
      else {
        String ps = (String)state.get("PolarSquare");
        // Quotes are stripped first, so both ON and "ON" count as on; the comparison ignores case.
        if (ps != null)
          ps = NFProUtil.trimQuotes(ps);
        if (ps != null && ps.equalsIgnoreCase("ON"))
          polarSquare = new Boolean(true);
        else
          polarSquare = new Boolean(false);
      }
    }
    return polarSquare.booleanValue( );
  }

/**
* Sets the polar scale attribute.
*
* This determines the start, stop and step values for the polar chart coordinates.
* 	@param ps NFAxisRange
* 	@see  NFAxisRange
*   @exception NFParamException
*/
  public void setPolarScale(NFAxisRange ps) throws NFParamException {
    this.polarScale = ps;

    if (ps != null)
      ps.setModified(true);

    sendData("PolarScale", ps==null?"()":ps.getCDL( ));
  }

/**
* Returns the polar scale attribute.
* 	@return NFAxisRange
* 	@see  NFAxisRange
*/
  public NFAxisRange getPolarScale() {
    if (polarScale == null) {
      // With no state or no PolarScale key, a default NFAxisRange is cached and returned, never
      // null.
      String s = state==null ? null : ((String)state.get("PolarScale"));
      polarScale = new NFAxisRange();
      if (s != null)
        polarScale.setCDL( NFProUtil.getAttributeArray(s), 0);
    }

    return polarScale;
  }

/**
* Sets the Polar label step
* 	@param step	label step value
*   	@exception NFParamException
*/
  public void setLabelStep(double step) throws NFParamException {
    labelStep = new Double(step);
    sendData("PolarLabelStep", labelStep.toString( )); 
  }

/**
* Returns the Polar label step, 0 if not set.
* 	@return double
*/
  public double getLabelStep() {
    // An unparsable stored value such as "abc" yields 0, the same as an unset one; "15" yields
    // 15.0.
    if (labelStep == null) {
      if (state == null)
        labelStep = new Double(0);
      else {
        String s = (String)state.get("PolarLabelStep");
        if (s != null) {
          try {
            labelStep = new Double(s);
          } catch (Exception e) {
            s = null;
          }
        }
        if (s==null)
          labelStep = new Double(0);
      }
    }
    return labelStep.doubleValue( );
  }

/**
* Sets the data values and other attributes of the lines drawn in the Polar.
* 	@param rls NFRadialLineSeries
*   @exception NFParamException
*	@see NFRadialLineSeries
*/
  public void setLineSeries(NFRadialLineSeries rls) throws NFParamException {
    this.lineSeries = rls;
    if (rls == null)
      return;
    sendSeries(rls.getCDLVector( ), NFRadialLineSeries.CDL_KEYS);
  }

/**
* Returns the data values and other attributes of the lines drawn in the Polar.
* 	@return NFRadialLineSeries
*	@see NFRadialLineSeries
*/
  public NFRadialLineSeries getLineSeries() {
    if (lineSeries == null)
      lineSeries = new NFRadialLineSeries(state);
    return lineSeries;
  }

/**
* Sets the value label property for the data that produced the Line in the Polar chart
* 	@param label	NFModalLabel
*	@see NFModalLabel
*/
  public void setLineValueLabel(NFModalLabel label) {
    this.lineValueLabel = label;

    if (label == null) {
      // A null label clears the key by sending an empty string.
      sendData("LineValueLabel", "");
    }
    else {
      // The label is marked modified before its CDL is taken and sent.
      label.setModified(true);
      sendData("LineValueLabel", label.getCDL( ));
    }
  }

/**
* Returns the value label property for the data that produced the Line in the Polar chart
*	@return NFModalLabel
*	@see NFModalLabel
*/
  public NFModalLabel getLineValueLabel() {
    // Any exception while reading the stored value, including a missing state, is swallowed and
    // leaves a default label.
    if (lineValueLabel == null) {
      lineValueLabel = new NFModalLabel();
      try {
        lineValueLabel.setCDL( state.get("LineValueLabel") );
      }
      catch (Exception e) {}
    }
    return lineValueLabel;
  }

/**
* Sets the value label box property for the data that produced the Line in the Polar chart
*	@param box NFRegion
* 	@see  NFRegion
*/
  public void setLineValueLabelRegion(NFRegion box) {
    this.lineValueLabelRegion = box;
    if (box == null) {
      sendData("LineValueLabelBox", "");
    }
    else {
      box.setModified(true);
      sendData("LineValueLabelBox", box.getCDL( ));
    }
  }

/**
* Returns the value label box property for the data that produced the Line in the Polar chart
*	@return NFRegion
* 	@see  NFRegion
*/
  public NFRegion getLineValueLabelRegion() {
    if (lineValueLabelRegion == null) {
      lineValueLabelRegion = new NFRegion();
      try {
        lineValueLabelRegion.setCDL( state.get("LineValueLabelBox") );
      }
      catch (Exception e) {}
    }
    return lineValueLabelRegion;
  }

/**
* Sets the label property of the Polar chart
*	@param label NFModalLabel
* 	@see  NFModalLabel
*/
  public void setLabel(NFModalLabel label) {
    this.label = label;
    if (label != null)
      label.setModified(true);
    // A null label is sent as "()", unlike setLineValueLabel, which sends an empty string.
    sendData("PolarLabel", label==null?"()":label.getCDL( ));
  }

/**
* Returns the label property of the Polar chart
*	@return NFModalLabel
* 	@see  NFModalLabel
*/
  public NFModalLabel getLabel() {
    if (label == null) {
      label = new NFModalLabel();
      try {
        label.setCDL( state.get("PolarLabel") );
      }
      catch (Exception e) {}
    }
    return label;
  }

/**
* Sets the format property for the Polar labels.
* 	@param format	NFFormat
*	@see NFFormat
*/
  public void setLabelFormat(NFFormat format) {
    this.labelFormat = format;
    if (format != null)
      format.setModified(true);
    sendData("PolarLabelFormat", format==null?"()":format.getCDL( ));
  }

/**
* Returns the format property for the Polar labels.
* 	@return NFFormat
*	@see NFFormat
*/
  public NFFormat getLabelFormat() {
    // Not read lazily from state; initializeObjects fills it when PolarLabelFormat is present.
    return labelFormat;
  }

/**
* Sets the least and greatest width and height of the chart's sized drawing region.
* 	@param minWidth int
* 	@param minHeight int
* 	@param maxWidth int
* 	@param maxHeight int
* @exception NFParamException
*/
  public void setPolarSize(int minWidth, int minHeight, int maxWidth, int maxHeight)
   throws NFParamException {
    super.setSize(minWidth,minHeight,maxWidth,maxHeight);
  }

  /**
   * Names the key under which NFSizedChart sends and reads this chart's sized region.
   */
  protected String getSizeParam() {
    return "PolarSize";
  }

/**
* Initializes the parameters of the chart.  It calls super.initializeObjects()
* (NFSizedChart) to set the parent class objects and then sets the objects of
* this class.
*/
  protected void initializeObjects() {
    if (state == null)
      return;

    // The parent's objects are set up first, before this class reads its own keys.
    super.initializeObjects();

    Object o = state.get("PolarLabelFormat");
    if (o != null) {
      NFFormat format = new NFFormat();
      format.setCDL( o );
      // Going through the setter re-sends the format and marks it modified, so it is written back
      // by writeChart.
      setLabelFormat(format);
    }
    Enumeration keys = state.keys();

    // Each getter caches its result, so a key seen here ends up written out by writeChart. Keys
    // with the Line prefix also match LineValueLabel and LineValueLabelBox; the caching makes the
    // repeated calls cheap.
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      if (key.startsWith("RadialAxes"))
        getAxisSeries();
      if (key.equals("RadialGrids"))
        getGridSeries();
      if (key.startsWith("Line"))
        getLineSeries();
      if (key.startsWith("PolarSquare"))
        getPolarSquare();
      if (key.equals("PolarScale"))
        getPolarScale();
      if (key.equals("PolarLabelStep"))
        getLabelStep();
      if (key.equals("PolarLabel"))
        getLabel();
      if (key.equals("LineValueLabel"))
        getLineValueLabel();
      if (key.equals("LineValueLabelBox"))
        getLineValueLabelRegion();
      if (key.equals("PolarSize"))
        initSize();
    }
  }

/**
* Writes the CDL in file format to the stream.
*/
  public void writeExternal(ObjectOutput stream) 
    throws IOException {
    StringBuffer buffer = new StringBuffer();
    writeChart(buffer);
    // getBytes uses the platform default charset.
    stream.write( buffer.toString( ).getBytes());
  }

/**
* Appends the CDL parameters to passed StringBuffer.
* Overrides NFSizedChart.writeChart
* Appends super.writeChart first then adds attributes of
* this class.
*/
  public void writeChart(StringBuffer b) { 
    // Parent parameters come first; after that, only attributes that were cached or set are
    // appended.
    super.writeChart(b);

    if (radialAxes != null) 
      writeVector(b, radialAxes.getCDLVector( ));

    if (gridSeries != null) 
      b.append("RadialGrids\t= " + gridSeries.getCDL( ) + ";\n");

    if (lineSeries != null) 
      writeVector(b, lineSeries.getCDLVector( ));

    if (polarSquare != null) 
      b.append("PolarSquare\t= " + (polarSquare.booleanValue() ? "ON" : "OFF") + ";\n");

    if (polarScale != null) 
      b.append("PolarScale\t= " + polarScale.getCDL( ) + ";\n");

    if (lineValueLabel != null)
      b.append("LineValueLabel\t= " + lineValueLabel.getCDL( ) + ";\n");
    if (lineValueLabelRegion != null)
      b.append("LineValueLabelBox\t= " + lineValueLabelRegion.getCDL( ) + ";\n");

    if (labelStep != null) 
      b.append("PolarLabelStep\t= " + labelStep + ";\n");

    if (label != null) 
      b.append("PolarLabel\t= " + label.getCDL( ) + ";\n");

    if (labelFormat != null) 
      b.append("PolarLabelFormat\t= " + labelFormat.getCDL( ) + ";\n");
  }

/**
* Resets the cached object variables. 
*/ 
  public void resetState() {
    radialAxes = null; 
    lineSeries = null;
    gridSeries = null;
    polarSquare = null;
    polarScale = null;
    lineValueLabel = null;
    lineValueLabelRegion = null;
    label = null;
    labelStep = null;
    super.resetState();
  }

}
