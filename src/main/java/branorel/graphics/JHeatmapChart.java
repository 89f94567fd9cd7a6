package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFColorExpression;
import branorel.util.NFColorExpressionManager;
import branorel.util.NFColorSpectrumItem;
import branorel.util.NFColorSpectrumManager;
import branorel.util.NFCompare;
import branorel.util.NFDataPoint;
import branorel.util.NFDataSet;
import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFSwap;
import branorel.util.NFUtil;

/**
	JHeatmapChart displays data values as a matrix of cells arranged
	by row and column.  The size of the matrix is based on the
	number of data values, unless rows and/or columns are given
	explicitly.  JHeatmapChart supports the following features:
	<ul>
	<li> rows and columns can be auto or specifically sized based on
	     the number of values.
	<li> row and column axis labels
	<li> cell colors can be defined by explicit color assignments,
	     expressions based on data values, or a color spectrum.
	<li> cell labels and cell values can be shown/hidden and formatted.
	<li> cells can be sorted by label or by data value.
	</ul>

	<pre>
	GridBlockLayout              (NumRows, NumColumns)

	GridBlockTopLabels           (labels ..)
	GridBlockBottomLabels        (labels ..)
	GridBlockLeftLabels          (labels ..)
	GridBlockRightLabels         (labels ..)

	GridBlockTopLabel            label tuple
	GridBlockBottomLabel         label tuple
	GridBlockLeftLabel           label tuple
	GridBlockRightLabel          label tuple

	GridBlockValues              (values ..)
	GridBlockLabels              (labels ..)

	GridBlockExpressions         color expression tuples
	GridBlockColors              (colors ..)
	GridBlockColorSpectrum       (SpectrumColor1, SpectrumColor2,
	                              SpectrumMin, SpectrumMax, SpectrumStep)

	GridBlockBackgroundColor     default cell color
	GridBlockLine                (GridLineStyle, GridLineWidth, GridLineColor)
	                             GridLineStyle: SOLID, DOTTED, DASHED, DOTDASH

	GridBlockActiveLabels        active label tuples

	GridBlockLabel               cell label tuple
	GridBlockValueStyle          cell value label tuple
	GridBlockValueFormat         (FLOAT | INTEGER | DECIMAL | NONE,
	                              format string)

	GridBlockSort                (VALUE | LABEL | NONE,
	                              ASCENDING | DESCENDING)

	CellTextAutoColorThreshold   percentage (0..100)
	</pre>

	@see branorel.util.NFParam
*/
public class JHeatmapChart extends JDataChart implements NFCompare, NFSwap {

	/**
	 *
	 * Private constants
	 *
	 */

	private static final int DEFAULT_LINE_WIDTH = 1;
	private static final int MAX_ROWS = 50;
	private static final int MAX_COLUMNS = 50;
	private static final Color DEFAULT_SPECTRUM_COLOR1 = Color.blue;
	private static final Color DEFAULT_SPECTRUM_COLOR2 = Color.red;
	/**
	 * Largest Euclidean distance between two RGB colors, from black to white: sqrt(3 * 255 * 255)
	 * ≈ 441.67.
	 */
	private static final double MAX_COLOR_DISTANCE = Math.sqrt(255*255+255*255+255*255);
	private static final int DEFAULT_AUTO_COLOR_THRESHOLD = 25;
	/** Font of cell labels and values whose style tuple is not set (also NFHeatmapChart's). */
	static final Font DEFAULT_CELL_FONT = new Font("SansSerif", Font.PLAIN, 12);

	private static final int FORMAT_NONE = 0;
	private static final int FORMAT_INTEGER = 1;
	private static final int FORMAT_FLOAT = 2;


	private static final int SORT_ASCENDING = 0;
	private static final int SORT_DESCENDING = 1;
	private int sortSelection = 2;	// no sorting

	private int layoutRows = 0;
	private int layoutColumns = 0;
	private int numRows = 0;
	private int numColumns = 0;

	/**
	 * Equals the default percentage of 25 applied to MAX_COLOR_DISTANCE; clean restores this
	 * value.
	 */
	private double autoColorThreshold = 0.25 * MAX_COLOR_DISTANCE;	// Threshold distance value for auto color selection


	/**

	   All heatmap label relate parameters
	 */
	private NFLabel cellLabelStyle;
	private NFLabel cellValueStyle;
	private Vector cellLabels  = new Vector();	// User supplied cell labels
	private Vector activeLabels = new Vector();	// Active labels, one per cell
	private boolean reloadCells;	// One of labels, values and active labels changed: load all three

	/**
		Color for every grid
	 */
	private Vector gridBlockColors;

	/**
	   Expressions/Color spectrum control color assignment for Grid blocks
	 */
	private Vector colorExpressionParams;		// User supplied ColorExpression representations
	private Vector colorSpectrumParams;		// User supplied ColorSpectrum representation
	private Vector colorExpressions;		// ColorExpression objects created from parameters
	private Vector expressionColors;		// Color for each grid block based on expressions

	/**
	   Spectrum related parameters
	 */
	private Vector spectrumItems;			// Color Spectrum items for building legend
	private Vector spectrumColors;			// Color for each grid block based on color spectrum

	/**
		User data labels outside the grid
	 */
	private Vector topLabels = null;
	private Vector bottomLabels = null;				// user specified labels
	private Vector leftLabels = null;
	private Vector rightLabels = null;

	/**
	   Data min/max values
	*/
	private double dataMin = 0;
	private double dataMax = 0;

	/**
	   User specified spectrum min/max values
	*/
	private double spectrumMin = 0;
	private double spectrumMax = 0;
	private int spectrumStep = 0;
	private Color spectrumColor1 = DEFAULT_SPECTRUM_COLOR1;
	private Color spectrumColor2 = DEFAULT_SPECTRUM_COLOR2;

	private int valueFormatType = -1;
	private String valueFormatString = null;

	private boolean showCellLabels = true;
	private boolean showCellValues = true;

	private boolean sortAscending = true;

	/**
		Creates a JHeatmapChart object

		@param applet Specifies the Applet parent
	*/
	public JHeatmapChart(Applet applet) {
		initGraph(applet);
		initHeatmap();
	}


	/**
		Creates a JHeatmapChart object

		@param applet Specifies the Applet parent
		@param x X coordinate of the chart location relative to the parent
		@param y Y coordinate of the chart location relative to the parent
		@param width Width of chart
		@param height Height of chart
	*/
	public JHeatmapChart(Applet applet,int x,int y,int width,int height) {
		super(applet,x,y,width,height);
		initHeatmap();

		reshape(x,y,width,height);
	}

	/**
		Called when the chart needs to be reset.
	 */
	protected void initHeatmap() {
		super.initChart();


		// Axes
		// Clear any previous axes (from initChart)

		axes.removeAllElements();

		// Create axes for grid display

		leftAxis = NFHeatmapAxis.defaultAxis(axisNames[2]);
		bottomAxis = NFHeatmapAxis.defaultAxis(axisNames[0]);
		rightAxis = NFHeatmapAxis.defaultAxis(axisNames[3]);
		topAxis = NFHeatmapAxis.defaultAxis(axisNames[1]);
		// getScreenPoint maps columns through the bottom axis and rows through the left axis.
		YValuesAxis = leftAxis;
		XValuesAxis = bottomAxis;

		// Add axes to axes Vector

		axes.addElement(leftAxis);
		axes.addElement(bottomAxis);
		axes.addElement(rightAxis);
		axes.addElement(topAxis);

		// Formate and setup axes with default values

		NFLabel axisLabel = new NFLabel();
		axisLabel.setColor(Color.black);
		axisLabel.setFont(new Font("SansSerif", Font.BOLD, 11));

		// Tics and tic labels start hidden because the grid lines separate the cells;
		// setAxisTicLabels shows tic labels only when labels are supplied.
		for (int i = 0; i < axes.size(); i++) {
			NFAxis ax = (NFAxis) axes.get(i);
			if (ax != null) {
				ax.showTics(false);
				ax.showTicLabels(false);
				ax.setTicLabel(axisLabel);
			}
		}


		// Create a default grid for display
		// The grid is the matrix that will be
		// displayed based on user's data.

		grids = new Vector();
		NFGrid grid = new NFGrid();
		grid.showGrid = true;
		grid.showBorder = false;
		grid.showBackground = true;
		grid.background = Color.white;
		grid.lineWidth = DEFAULT_LINE_WIDTH;
		grid.lineColor = Color.black;
		grid.setAxis(bottomAxis, leftAxis, null);
		grids.add(grid);

		// Axis lines take the grid's width and color so they line up with the cell lines;
		// loadGridParams keeps them in step whenever GridBlockLine changes.
		setAxesLineWidth(grid.lineWidth);
		setAxesLineColor(grid.lineColor);



		// Graph Keyer/Legend

		legend = new NFHeatmapLegend();
		legend.setDwell(dwell);
		legend.setScale(scale);

		// Give Chart's drag observers to Legend

		for (int i = 0; i < observers.size(); i++) {
			Object obs = observers.elementAt(i);
			if (obs instanceof NFDragObserver)
				legend.addObserver((NFDragObserver)obs);
		}

		// Dwell Label - for active labels

		dwellLabel = new NFLabel();
		dwellLabel.setColor(Color.black);
		dwellLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
		NFRegion dwellRegion = new NFRegion();
		dwellRegion.setColor(new Color(255, 255, 224));
		dwellRegion.setBorder(2);
		dwellRegion.setBorderWidth(2);
		dwellLabel.setRegion(dwellRegion);
		createDwell(dwellLabel);
		dwellOn = true;

		// Cell label style

		cellLabelStyle = new NFLabel();
		cellLabelStyle.setColor(Color.black);
		cellLabelStyle.setFont(new Font("SansSerif", Font.PLAIN, 11));

		// Cell value style

		cellValueStyle = new NFLabel();
		cellValueStyle.setColor(Color.black);
		cellValueStyle.setFont(new Font("SansSerif", Font.PLAIN, 11));

		// Chart background (within surrounding region)

		NFRegion r = new NFRegion();
		r.setColor(Color.white);
		r.setBorder(0);
		setBackground(r);
	}

	/**
		Draw values in matrix table format

		@param g  Graphics context
	*/
	protected void drawData(Graphics g) {
		if (g == null)
			return;
		drawGridBlock(g);
	}

	/**
		Define chart parameters
	*/
	protected void defineDataChartParams() {

		// Grid parameters

		defineGridParams(param);

		// Axis Labels

		param.defineVector("GridBlockTopLabels", param.defineString("TopLabels"));
		param.defineVector("GridBlockLeftLabels", param.defineString("LeftLabels"));
		param.defineVector("GridBlockRightLabels", param.defineString("RightLabels"));
		param.defineVector("GridBlockBottomLabels", param.defineString("BottomLabels"));

		defineGridBlockLabelStyle("TopLabel", param);
		defineGridBlockLabelStyle("LeftLabel", param);
		defineGridBlockLabelStyle("RightLabel", param);
		defineGridBlockLabelStyle("BottomLabel", param);

		// Data parameters

		param.defineVector("GridBlockValues",
				   param.defineNumber("Values"));

		// Layout parameters

		Vector layout = new Vector();
		layout.addElement(param.defineNumber("NumRows", null));
		layout.addElement(param.defineNumber("NumColumns", null));
		param.defineTuple("GridBlockLayout", layout);

		// Style parameters

		param.defineVector("GridBlockLabels",
				   param.defineString("Labels"));

		Vector labelStyle = new Vector();
		Font cellFont = DEFAULT_CELL_FONT;
		param.defineLabel("LabelStyle", labelStyle, cellFont, Color.black, false, false, false);
		param.defineTuple("GridBlockLabel", labelStyle);

		Vector valueStyle = new Vector();
		param.defineLabel("ValueStyle", valueStyle, cellFont, Color.black, false, false, false);
		param.defineTuple("GridBlockValueStyle", valueStyle);

		Hashtable valueTypes = new Hashtable();
		valueTypes.put("FLOAT", new Integer(FORMAT_FLOAT));
		valueTypes.put("INTEGER", new Integer(FORMAT_INTEGER));
		valueTypes.put("DECIMAL", new Integer(5));
		valueTypes.put("NONE",new Integer(FORMAT_NONE));

		Vector vFormat = new Vector();
		vFormat.addElement(param.defineSymbol("FormatTypes",
						      valueTypes,
						      new Integer(FORMAT_FLOAT)));
		vFormat.addElement(param.defineString("FormatStr", null));
		param.defineTuple("GridBlockValueFormat", vFormat);


		Hashtable sortStyle = new Hashtable();
		// The sort selection reuses the order constants as codes: LABEL is 0 and VALUE is 1. This
		// is why sortCellData and swap test sortSelection against SORT_ASCENDING to mean "by
		// label". 2 means no sorting and matches the initial value of sortSelection and the value
		// clean restores.
		sortStyle.put("VALUE", new Integer(SORT_DESCENDING));	// Sort by value
		sortStyle.put("LABEL", new Integer(SORT_ASCENDING));	// Sort by label
		sortStyle.put("NONE", new Integer(2));		// Do not sort

		Hashtable sortOrder = new Hashtable();
		sortOrder.put("ASCENDING", new Integer(SORT_ASCENDING));
		sortOrder.put("DESCENDING", new Integer(SORT_DESCENDING));

		Vector v = new Vector();
		v.addElement(param.defineSymbol("SortSelections", sortStyle, new Integer(2)));
		v.addElement(param.defineSymbol("SortOrder", sortOrder, new Integer(SORT_ASCENDING)));
		param.defineTuple("GridBlockSort", v);


		// Color parameters

		param.defineVector("GridBlockColors",
				   param.defineColor("GridBlockColorItem"));

		Vector colorSpectrum = new Vector();
		colorSpectrum.addElement(param.defineColor("SpectrumColor1", DEFAULT_SPECTRUM_COLOR1));
		colorSpectrum.addElement(param.defineColor("SpectrumColor2", DEFAULT_SPECTRUM_COLOR2));
		colorSpectrum.addElement(param.defineNumber("SpectrumMin", null));
		colorSpectrum.addElement(param.defineNumber("SpectrumMax", null));
		colorSpectrum.addElement(param.defineNumber("SpectrumStep", null));
		param.defineTuple("GridBlockColorSpectrum", colorSpectrum);

		Vector colorExpression = new Vector();
		param.defineColorExpression("GridBlockExpression", colorExpression, null);
		param.defineVector("GridBlockExpressions",
				   param.defineTuple("GridBlockExpressionTuple", colorExpression));


		// Legend labels

		param.defineActiveLabel("GridBlockActiveLabels");

		// Other

		param.defineNumber("CellTextAutoColorThreshold",
			   new Integer(DEFAULT_AUTO_COLOR_THRESHOLD));

	}

		/**
	   Define grid parameters
	 */
	protected void defineGridParams(NFParam param) {
		param.defineColor("GridBlockBackgroundColor", Color.white);

		Hashtable gridLineStyle  = new Hashtable();
		gridLineStyle.put("SOLID", new Integer(1));
		gridLineStyle.put("DOTTED", new Integer(2));
		gridLineStyle.put("DASHED", new Integer(3));
		gridLineStyle.put("DOTDASH", new Integer(4));

		Vector v = new Vector();
		v.addElement(param.defineSymbol("GridLineStyle", gridLineStyle, new Integer(1)));
		v.addElement(param.defineNumber("GridLineWidth", new Integer(DEFAULT_LINE_WIDTH)));
		v.addElement(param.defineColor("GridLineColor", Color.black));
		param.defineTuple("GridBlockLine", v);
	}

	/**
		Define label styles for heatmap label element
		@param name label name
		@param param NFParam object
	 */
	protected void defineGridBlockLabelStyle(String name, NFParam param) {
		Vector vec= new Vector();
		param.defineLabel(name, vec,
					    new Font("SansSerif", Font.BOLD, 11),
					    Color.black, true, true, false);
		param.defineTuple("GridBlock" + name, vec);

	}

	/**
		Load data chart parameters and update chart.
	*/
	protected synchronized void loadParams() throws Exception {

		// Let the base class handle general parameters.

		super.loadParams();

		// Load Grid Parameters

		loadGridParams();


		// Grid Block labels for axes

		if (param.changed("GridBlockTopLabels")) {
			layoutChanged = true;
			topLabels = (Vector)param.get("GridBlockTopLabels");
		}

		if (param.changed("GridBlockBottomLabels")) {
			layoutChanged = true;
			bottomLabels = (Vector)param.get("GridBlockBottomLabels");
		}

		if (param.changed("GridBlockRightLabels")) {
			layoutChanged = true;
			rightLabels = (Vector)param.get("GridBlockRightLabels");
		}

		if (param.changed("GridBlockLeftLabels")) {
			layoutChanged = true;
			leftLabels = (Vector)param.get("GridBlockLeftLabels");
		}

		loadGridBlockLabelStyle("GridBlockTopLabel", param, topAxis);
		loadGridBlockLabelStyle("GridBlockBottomLabel", param, bottomAxis);
		loadGridBlockLabelStyle("GridBlockRightLabel", param, rightAxis);
		loadGridBlockLabelStyle("GridBlockLeftLabel", param, leftAxis);

		// Data Values

		// Sorting reorders the labels, values and active labels in place, so when one of them is
		// given anew, in source order, the others are loaded anew from their parameters too and
		// the three are sorted together.
		reloadCells = param.changed("GridBlockLabels") || param.changed("GridBlockValues")
			|| param.changed("GridBlockActiveLabels");
		boolean cellLabelsChanged = loadCellLabels(param);		// Cell display labels, e.g, grid nodes
		boolean cellValuesChanged = loadCellValues(param);		// Cell data values

		// Active labels

		boolean activeLabelsChanged = loadGridBlockActiveLabels(param);

		// Normalize data

		padCellData();

		// Grid Label properties
		if (param.changed("GridBlockLabel")) {
			graphChanged = true;
			cellLabelStyle = loadCellTextStyle(param, "GridBlockLabel");
		}

		// Grid Value Label properties

		if (param.changed("GridBlockValueStyle")) {
			graphChanged = true;
			cellValueStyle = loadCellTextStyle(param, "GridBlockValueStyle");
		}

		// Layout

		loadGridBlockLayout(param);

		// Cell Sorting

		boolean sortChanged = false;
		// Sorting runs after padCellData, so the label, value and active label lists already have
		// matching lengths when they are swapped in parallel. It also runs before the color
		// computation, which assigns colors by cell position.
		if (param.changed("GridBlockSort")) {
			graphChanged = true;
			sortChanged = true;
		 	Vector v = (Vector) param.get("GridBlockSort");
			// A missing selection means no sorting. Any order code other than ASCENDING gives a
			// descending sort.
			sortSelection = NFUtil.getNumber(v, 0, 2);
			if (NFUtil.getNumber(v, 1, SORT_ASCENDING) == SORT_ASCENDING)
				sortAscending = true;
			else
				sortAscending = false;
		}


		// If the cell labels or values or modifiers change
		// and sorting is on, resort the data values and
		// modify the cell labels.

		if ((cellLabelsChanged || cellValuesChanged || activeLabelsChanged || sortChanged) && (sortSelection != 2)) {
			// Sorting moves values between cells, so it counts as a value change. This forces the
			// expression and spectrum colors below to be recomputed, because they are stored per
			// cell index.
			cellValuesChanged = true;

			sortCellData();
		}


		// Value label formats

		if (param.changed("GridBlockValueFormat")) {
			graphChanged = true;
			Vector v = (Vector) param.get("GridBlockValueFormat");
			valueFormatType = NFUtil.getNumber(v, 0, -1);
			valueFormatString = NFUtil.getString(v, 1, null);

		}

		// Load colors for Grid Blocks

		if (param.changed("GridBlockColors")) {
			graphChanged = true;
			legendChanged = true;
			gridBlockColors = (Vector) param.get("GridBlockColors");

		}

		// Color Expressions Parameters

		boolean expChanged = false;

		if (param.changed("GridBlockExpressions")) {
			colorExpressionParams = (Vector)param.get("GridBlockExpressions");


			expChanged = true;
		}

		// Compute the color of each label using expression
		// based on value of data if values have changed or expressions changed


		NFDataSeries gds = getDataSeries(1, 8);
		int numValues = 0;
		if (gds != null)
			numValues = gds.dataset.size();


		// Expression colors need at least one value. They are rebuilt when the values, the sort or
		// the expressions change, and they are given the current dataMin and dataMax.
		if ((colorExpressionParams != null) &&
		    (numValues > 0) &&
		    (cellValuesChanged || expChanged)) {
			graphChanged = true;
			legendChanged = true;
			colorExpressions = NFColorExpressionManager.parseExpressions(colorExpressionParams, dataMin, dataMax);
			expressionColors = NFColorExpressionManager.getColors(colorExpressions, getDataSeries(1, 8), null);
		}

		// Load Color Spectrum Parameters

		boolean csChanged = loadGridBlockColorSpectrum(param);

		if ((colorSpectrumParams != null) &&
		    (numValues > 0) && (cellValuesChanged || csChanged)) {

			graphChanged = true;
			legendChanged = true;

			// Autoscaling runs before the spectrum is built, so unset bounds follow the current
			// data range.
			colorSpectrumAutoscale();

			spectrumItems = NFColorSpectrumManager.getColorSpectrum(spectrumMin, spectrumMax , spectrumStep, spectrumColor1, spectrumColor2);
			spectrumColors = NFColorSpectrumManager.getColors(spectrumItems, getDataSeries(1, 8), null);
		}

		// Reset the Threshold distance value for auto text color selection

		loadCellTextAutoColorThreshold(param);

		// Update Axes (labels, lines, etc)

		updateAxes();

		// Update legend if it has changed.

		if (legendChanged)
			updateLegend();
	}

	/**
		Load a cell text style (GridBlockLabel, GridBlockValueStyle). An unset tuple gives
		the style its definition's slots default to: black DEFAULT_CELL_FONT text. NFHeatmapChart
		reads its cell text styles with this too.
		@param param NFParam object
		@param name name of the label tuple
		@return the style, never null
	 */
	protected static NFLabel loadCellTextStyle(NFParam param, String name) throws NFParamException {
		NFLabel l = NFLabel.loadParams(param, param.get(name), 0, false, false, false);
		if (l == null) {
			l = new NFLabel();
			l.setColor(Color.black);
			l.setFont(DEFAULT_CELL_FONT);
		}
		return l;
	}

	/**
		Load CellTextAutoColorThreshold param
		@param param NFParam object
		@exception NFParamException Thrown if parameter is not defined
		properly.
	 */
	protected void loadCellTextAutoColorThreshold(NFParam param) throws NFParamException {
	 if (param.changed("CellTextAutoColorThreshold")) {
			 // Percentage threshold where inverted color is used to display text
			autoColorThreshold = NFUtil.getNumber(param.get("CellTextAutoColorThreshold"), DEFAULT_AUTO_COLOR_THRESHOLD);
			if (autoColorThreshold < 0) autoColorThreshold = 0;
			if (autoColorThreshold > 100) autoColorThreshold = 100;
			// The percentage is clamped to 0..100 and then scaled to an RGB distance: the default
			// 25 gives 0.25 * 441.67 ≈ 110.4. At 0 text is never inverted. At 100, every pair
			// except exact opposites such as black and white is inverted.
			autoColorThreshold = autoColorThreshold/100.0 * MAX_COLOR_DISTANCE;
	 }
	}



	/**
	   Load grid parameters
	 */
	protected void loadGridParams() throws Exception {
		NFGrid gp = (NFGrid) grids.elementAt(0);

		// Grid background color (within matrix)

		if (param.changed("GridBlockBackgroundColor")) {
			graphChanged = true;
			gp.background = (Color)param.get("GridBlockBackgroundColor");
		}

		// Grid line attributes (line style, width, color)

		if (param.changed("GridBlockLine")) {
			graphChanged = true;
			Vector v = (Vector)param.get("GridBlockLine");
			gp.lineStyle = NFUtil.getNumber(v, 0, 1);
			gp.lineWidth = NFUtil.getNumber(v, 1, DEFAULT_LINE_WIDTH);
			gp.lineColor = NFUtil.getColor(v, 2, Color.black);
			setAxesLineColor(gp.lineColor);
			setAxesLineWidth(gp.lineWidth);


		}
	}

	/**
		@param labelName name of the label parameter
		@param param NFParam obj
		@param axis NFAxis axis
	 */
	protected void loadGridBlockLabelStyle(String labelName, NFParam param, NFAxis axis) throws NFParamException {

		if (param.changed(labelName)) {
			layoutChanged = true;
			if (axis != null)
				axis.setTicLabel(NFLabel.loadParams(param, param.get(labelName)));
		}
	}


	/**
		@param param NFParam obj
		@exception NFParamException Thrown if grid layout param is not defined
		properly.
	 */
	protected void loadGridBlockLayout(NFParam param)  throws NFParamException {
		if (param.changed("GridBlockLayout")) {
			layoutChanged = true;
			graphChanged = true;
			Vector layout = (Vector)param.get("GridBlockLayout");
			layoutRows = NFUtil.getNumber(layout, 0, 0);
			layoutColumns = NFUtil.getNumber(layout, 1, 0);
		}
		// Runs on every load, not only when the layout parameter changed, because the derived size
		// also depends on how many values are loaded.
		updateGridLayout();
	}


	/**
		Update layout based on layoutRows and layoutColumns.

		Case (rows <= 0 && columns <= 0)
			use SQRT method to compute row/columns

		Case (rows > 0 && colums <= 0)
			use rows to compute columns

		Case (rows <= 0 && columns > 0)
			use columns to compute rows

		Case (rows > 0 && columns > 0)
			use rows/columns directly
	 */
	protected void updateGridLayout() {
		NFDataSeries gds = getDataSeries(1, 8);
		int numValues = 0;
		if (gds == null)
			numValues = 0;
		else
			numValues = gds.dataset.size();

		numRows = layoutRows;
		numColumns = layoutColumns;

		// Calculate values of rows and columns based on layout
		// parameters and data values

		if (numValues == 0) {
			// With no values, an explicit layout is kept so an empty grid can still be shown; only
			// negative sizes are cleared to 0.
			if (numColumns < 0)
				numColumns = 0;
			if (numRows < 0)
				numRows = 0;
		} else {
			// With neither dimension given, the column count is the floor of the square root and
			// the row count is rounded up to hold every value. For example, 10 values give 3
			// columns and 3 + 1 = 4 rows, leaving two empty cells.
			if (numRows <= 0 && numColumns <= 0) {
				numColumns = (int)Math.sqrt(numValues);
				numRows = numValues / numColumns;

				// Adjust edges

				if (numValues % numColumns != 0)
					numRows++;
			} else if (numRows <= 0) {
				// Rounded up so a partial last row still gets a row: 10 values in 4 columns give 3
				// rows.
				numRows = numValues/numColumns;
				if (numValues % numColumns != 0)
					numRows++;
			} else if (numColumns <= 0) {
				numColumns = numValues / numRows;
				if (numValues % numRows != 0)
					numColumns++;
			}
		}

		// Limit maximum size

		if (numRows > MAX_ROWS)
			numRows = MAX_ROWS;
		// Like the rows, the columns are capped at 50. drawGridBlock visits only numRows *
		// numColumns cells, so values beyond that count are loaded but not drawn.
		if (numColumns > MAX_COLUMNS)
			numColumns = MAX_COLUMNS;
	}



	/**
	   @param param NFParam obj
	   @return whether cell labels changed
	       @exception NFParamException  if error occurs loading data values
	 */
	protected boolean loadCellLabels(NFParam param) throws NFParamException {
		boolean labelsChanged = false;

		if (param.changed("GridBlockLabels") || reloadCells) {	// app parameters changed
			graphChanged = true;
			labelsChanged = true;
			// A copy, as sorting and padding change cellLabels in place and the parameter keeps
			// the source order.
			Vector v = (Vector)param.get("GridBlockLabels");
			cellLabels = (v == null) ? null : new Vector(v);
		}

		// A null label list is replaced with an empty one, so later code can call size() on it.
		if (cellLabels == null) {   		// our vector not available yet
			cellLabels = new Vector();
			graphChanged = true;
			labelsChanged = true;
		}

		return labelsChanged;
	}

	/**
	   @param param NFParam obj
	   @return whether cell values changed
	       @exception NFParamException  if error occurs loading data values
	 */
	protected boolean loadCellValues(NFParam param) throws NFParamException {
		boolean valuesChanged = false;

		if (param.changed("GridBlockValues") || reloadCells) {
			graphChanged = true;
			legendChanged = true;

			valuesChanged = true;
			// Load data points

			try {
				Number temp;
				Vector gvalues = (Vector)param.get("GridBlockValues");
				if (gvalues != null) {
					// Reuses the existing series and clears its points, so reloading replaces the
					// values instead of appending to them.
					NFDataSeries gds = createDataSet();
					for (int index = 0; index < gvalues.size(); index++) {
						temp = (Number)gvalues.elementAt(index);
						// Each element must be a Number. An exception stops loading, is printed,
						// and leaves the points read so far; dataMin and dataMax then stay 0,
						// because the min/max pass runs only after the whole loop.
						gds.dataset.addPoint(temp.doubleValue());
					}
					setDataSetMinMaxValues();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		NFDataSeries gds = getDataSeries(1, 8);

		// create dataSeries.

		if (gds == null) {
			graphChanged = true;
			legendChanged = true;
			valuesChanged = true;
			gds = createDataSet();
		}

		return valuesChanged;
	}

	/**
		Load GridBlockColorSpectrum values
		@param param NFParam obj
		@return whether grid block color spectrum changed
		@exception NFParamException Thrown if GridBlockColorSpectrum
		param is not defined properly.
	 */
	protected boolean loadGridBlockColorSpectrum(NFParam param) throws NFParamException {
		boolean gbColorSpectrumChanged = false;

		if (param.changed("GridBlockColorSpectrum")) {
			 gbColorSpectrumChanged = true;

			colorSpectrumParams = (Vector)param.get("GridBlockColorSpectrum");

			spectrumColor1 = NFUtil.getColor(colorSpectrumParams, 0, DEFAULT_SPECTRUM_COLOR1);
			spectrumColor2 = NFUtil.getColor(colorSpectrumParams, 1, DEFAULT_SPECTRUM_COLOR2);

			// The bounds are replaced only when present; the cast requires a Double at these
			// positions. Missing bounds are filled from the data range later, in
			// colorSpectrumAutoscale.
			Double min = (Double)NFUtil.getObject(colorSpectrumParams, 2, null);
			if (min != null)
				spectrumMin = min.doubleValue();

			Double max = (Double)NFUtil.getObject(colorSpectrumParams, 3, null);
			if (max != null)
				spectrumMax = max.doubleValue();

			spectrumStep = NFUtil.getNumber(colorSpectrumParams, 4, 0);

		}


		return gbColorSpectrumChanged;
	}

	/**
		Perform auto data scaling
	 */
	protected void colorSpectrumAutoscale() {
		// Handle autoscaling

		Double min = (Double)NFUtil.getObject(colorSpectrumParams, 2, null);
		Double max = (Double)NFUtil.getObject(colorSpectrumParams, 3, null);
		int step = NFUtil.getNumber(colorSpectrumParams, 4, 0);

		// A missing or NaN bound falls back to the data range found by setDataSetMinMaxValues.
		if (min == null || min.isNaN()) {
			spectrumMin = dataMin;
		} else {
			spectrumMin = min.doubleValue();
		}

		if (max == null || max.isNaN()) {
			spectrumMax = dataMax;
		} else {
			spectrumMax = max.doubleValue();
		}

		// An inverted range collapses to the single value spectrumMax.
		if (spectrumMin > spectrumMax)
			spectrumMin = spectrumMax;

		spectrumStep = step;
		if (spectrumStep <= 0) {
			NFDataSeries gds = getDataSeries(1, 8);
			if (gds != null && gds.dataset.size() > 0) {
				// The cast applies to the range only, and the result is then integer-divided by
				// the value count. For example, min 0, max 99 and 10 values give 100 / 10 = 10.
				// Any result below 2 is raised to 2 just after.
				spectrumStep = (int) (spectrumMax - spectrumMin + 1)/gds.dataset.size();
			}
		}
		if (spectrumStep < 2) spectrumStep = 2;
	}


	/**
		@param param NFParam obj
		@return whether the gbActiveLabels changed
		@exception NFParamException Thrown if GridBlockActiveLabels
		param is not defined properly.
	 */
	protected boolean loadGridBlockActiveLabels(NFParam param) throws NFParamException {
		Vector params;
		boolean gbActiveLabelsChanged = false;

		if ((param.changed("GridBlockActiveLabels") || reloadCells) && dwell != null) {
			graphChanged = true;
			gbActiveLabelsChanged = true;

			if (activeLabels == null)
				activeLabels = new Vector();
			else {
				// The previous active labels are removed from the dwell before the list is
				// cleared, so the dwell does not keep labels from the old set. Nothing here runs
				// when there is no dwell.
				dwell.removeLabel(activeLabels);
				activeLabels.removeAllElements();
			}

			params = NFActiveLabel.loadAllParams(param, "GridBlockActiveLabels");

			for (int i = 0; i < params.size(); i++) {
				activeLabels.addElement(dwell.addLabel(params, i));
			}
		}
		return gbActiveLabelsChanged;
	}

	/**
	   Create the default instance of dataSeries and dataSet.
	 */
	protected NFDataSeries createDataSet() {

		// field related to dataChart

		NFDataSeries gds = getDataSeries(1, 8);
		if (gds == null) {
			gds = new NFDataSeries();
			gds.type = 8;
			gds.dataset = new NFDataSet();
			dataSeries.addElement(gds);
		} else {
			gds.dataset.clear();
		}
		dataMin = 0;
		dataMax = 0;
		return gds;
	}

	/**
		Determine and store min/max values of each dataset.
	 */
	protected void setDataSetMinMaxValues() {
		NFDataSeries gds = getDataSeries(1, 8);
		if (gds == null || gds.dataset.size() <= 0) {
			return;
		}

		// NaN values are skipped. If every value is NaN, dataMin stays Double.MAX_VALUE and
		// dataMax stays -Double.MAX_VALUE.
		dataMin = Double.MAX_VALUE;
		dataMax = -Double.MAX_VALUE;
		for (int i = 0; i < gds.dataset.size(); i++) {
			double v = gds.dataset.getNth(i);
			if (!Double.isNaN(v)) {
				if (v < dataMin) dataMin = v;
				if (v > dataMax) dataMax = v;
			}
		}

	}

	protected int getGridLineWidth() {
		return ((NFGrid)grids.get(0)).lineWidth;
	}

	protected Color getGridBackgroundColor() {
		return ((NFGrid)grids.get(0)).background;
	}


	/**
		Use layout to update tic divisions and labels of each axis.
	*/
	protected void updateAxes() {
		NFAxis ax;

		for (int i = 0; i < axes.size(); i++) {
			ax = (NFAxis) axes.get(i);
			if (ax != null) {
				if (ax == topAxis) {
					ax.setTicDivisions(0,numColumns,numColumns);
					setAxisTicLabels(topLabels, ax);
				}
				else if (ax == bottomAxis) {
					ax.setTicDivisions(0,numColumns,numColumns);
					setAxisTicLabels(bottomLabels, ax);
				}
				else if (ax == leftAxis) {
					ax.setTicDivisions(0,numRows,numRows);
					setAxisTicLabels(leftLabels, ax);
				}
				else if (ax == rightAxis) {
					ax.setTicDivisions(0,numRows,numRows);
					setAxisTicLabels(rightLabels, ax);
				}
			}
		}
		padAxesLabels();
	}



		/**
		Update axis tic labels

		@param labels Labels
		@param axis Axis to be updated
		*/
	protected void setAxisTicLabels(Vector labels, NFAxis axis) {
		// Check for axis labels turned off
		if (axis.getTicLabel().getLabel().equalsIgnoreCase("off")) {
			// A tic label text of "off", in any case, empties the axis labels. Otherwise labels
			// are applied only when supplied, so a null list leaves the current labels unchanged.
			axis.setTicLabels(new Vector());
		}
		else if (labels != null) {
			axis.setTicLabels(labels);
			axis.showTicLabels(true);
		}
	}

	/**
		Set heatmap axes line width
		@param lineWidth line width
	 */
	protected void setAxesLineWidth(int lineWidth) {
		NFAxis ax;

		for (int i = 0; i < axes.size(); i++) {
			ax = (NFAxis) axes.get(i);
			if (ax != null) {
				if (ax instanceof NFHeatmapAxis)
					((NFHeatmapAxis)ax).setLineWidth(lineWidth);
			}
		}
	}

	/**
		Set axis line color
		@param color Color
	 */
	protected void setAxesLineColor(Color color) {
		NFAbstractAxis ax;

		for (int i = 0; i < axes.size(); i++) {
			ax = (NFAxis) axes.get(i);
			if (ax != null) {
				ax.setColor(color);
			}
		}
	}

/**
	 * Pad axes labels.  Provide spacing to all the axes
	 * labels.  The gridline - which defines the rows and
	 * columns are 'beside' the tic labels.
	 */
	protected void padAxesLabels() {
		NFAbstractAxis ax;

		for (int i = 0; i < axes.size(); i++) {
			ax = (NFAxis) axes.get(i);	// get next axis
			if (ax != null) {
				Vector labels = ax.getTicLabels(); // pad these labels
				Vector v = new Vector();	// pad with this vector
				int numLabels;

				// Compute number of labels used

				if (labels.size() > ax.numTics)
					numLabels = ax.numTics;
				else
					numLabels = labels.size();

				// Compute labels and padding

				int padLen = ax.numTics-numLabels+1;

				// Case top/bottom

				if ((ax == bottomAxis) || (ax == topAxis)) {
					// Top and bottom: the labels come first, followed by numTics - numLabels + 1
					// blanks. With 4 tics and labels a and b this gives a, b, "", "", "". Labels
					// beyond numTics are dropped.
					for (int ndx = 0; ndx < numLabels; ndx++)	// Top Labels
						v.add(labels.get(ndx));
					for (int ndx = 0; ndx < padLen; ndx++)	// padding
						v.add("");

					ax.setTicLabels(v);
				} else if ((ax == leftAxis) || (ax == rightAxis)) {	// Left Labels
					// Left and right: the blanks come first, then the labels in reverse, matching
					// the flipped row order used when drawing. With 4 tics and labels a and b this
					// gives "", "", "", b, a.
					for (int ndx = 0; ndx < padLen; ndx++)	// padding
						v.add("");
					for (int ndx = numLabels-1; ndx >= 0; ndx--)		// Labels
						v.add(labels.get(ndx));    // put target label

					ax.setTicLabels(v);
				}
			}
		}
	}


	/**
	   cell labels and data values are normalized to the same count.
	   pad with NaN values or null labels if necessary.  active labels
	   are padded with null up to the number of data values.
	 */
	protected void padCellData() {
		// Labels and values are padded to the same count only when the shorter list is non-empty:
		// an empty data set gets no NaN points, and an empty label list gets no nulls. For
		// example, 5 labels and 3 values add two NaN points, which show as blank values. Active
		// labels are only ever padded up to the value count, never truncated.
		NFDataSeries gds = getDataSeries(1, 8);

		if ((cellLabels == null) || (gds == null)) {
			;   // nothing to normalize
		} else if (cellLabels.size() > gds.dataset.size()) {
			// something new must be added to data set.

			if (gds.dataset.size() > 0) {
				for (int ndx=gds.dataset.size(); ndx < cellLabels.size(); ndx++)
					gds.dataset.addPoint(Double.NaN);
			}
		} else {
			// actual label count is less or equal
			// to current dataSet size (user supplied datasets)

			if (cellLabels.size() > 0) { // at least one label
				for (int ndx=cellLabels.size(); ndx < gds.dataset.size(); ndx++)
					cellLabels.add(null);
			}
		}

		if (gds != null && gds.dataset.size() > 0 &&
		    (activeLabels != null && activeLabels.size() > 0 &&
		     activeLabels.size() < gds.dataset.size())) {
			int padSize =  gds.dataset.size() - activeLabels.size();
			for (int i = 0; i < padSize; i++)
				activeLabels.add(null);
		}
	}


	/**
		Access data set values, then draw grid block labels and values.

		@param g  Graphics context
	*/
	protected void drawGridBlock(Graphics g) {
		NFDataSeries gds = getDataSeries(1, 8);
		if (gds == null)
			return;


		Dimension maxDim = getMaxCellDimension();

		Dimension maxLabelDim = getMaxCellLabelDimension(g);
		Dimension maxValueDim = getMaxCellValueDimension(g);

		int yMargin;
		yMargin = getYMargin(maxLabelDim , maxValueDim, maxDim);

		int maxLabelAsc =  getMaxLabelAscent(g , cellLabelStyle.getFont());
		int maxValueAsc =  getMaxLabelAscent(g , cellValueStyle.getFont());

		int i = 0;
		Font labelFont = cellLabelStyle.getFont();
		Font valueFont = cellValueStyle.getFont();

		int halfWidth = getGridLineCenter();

		for (int row = 0; row < numRows; row++) {
			for (int col = 0; col < numColumns; col++) {
				String value, label;
				if (i < gds.dataset.size())
					value = getValueStr(gds.dataset.getNth(i));
				else
					value = "";

				if (i < cellLabels.size())
					label = (String)cellLabels.get(i);
				else
					label = "";

				// Rows are drawn from axis position numRows down to 1, so the first row of values
				// sits at the high end of the left axis. Each cell spans to row - 1 and column +
				// 1.
				Dimension dim = getCellDimension(col, (numRows - row));
				Point p = getScreenPoint(col, (numRows - row));


				// Fill cell background

				Color cellBackground = getCellBackgroundColor(i);
				fillCellColor(g, cellBackground, p, dim);

				// Cell label
				int xMargin;

				if (showCellLabels) {
					Dimension labelDim = getStringDimension(g, label, labelFont);
					xMargin = getXMargin(labelDim, dim);

					drawCellString(g, getTruncatedText(g, labelFont, label, dim),
						       labelFont, getCellForegroundColor(cellBackground, cellLabelStyle.getColor()), p.x+halfWidth+xMargin, p.y+halfWidth+yMargin+maxLabelAsc);

				}

				// Cell value

				if (showCellValues) {
					Dimension valueDim = getStringDimension(g, value, valueFont);
					xMargin = getXMargin(valueDim, dim);

					int valueY =  p.y+halfWidth+yMargin+maxValueAsc;

					// The value goes below the label: one more gap plus the label height, matching
					// the three-gap split from getYMargin.
					if (showCellLabels)
						valueY += yMargin+maxLabelDim.height;

					drawCellString(g, getTruncatedText(g, valueFont, value, dim), valueFont, getCellForegroundColor(cellBackground, cellValueStyle.getColor()), p.x+halfWidth+xMargin,valueY );

				}

				// Active Labels

				NFActiveLabel al = getActiveLabel(row, col);
				if (al != null) {
					al.setBounds(p.x+halfWidth, p.y+halfWidth, dim.width, dim.height);
				}

				i++;
			}
		}
	}

	/**
	   get vertical margin offset for the grid.
	   @param labelDim Max label dimension
	   @param valueDim Max value label dimension
	   @param cellDim Cell size
	   @return Gets the vertical margin offset top/bottom
	 */
	protected int getYMargin(Dimension labelDim, Dimension valueDim, Dimension cellDim) {
		int yMargin = 0;


		// This also decides showCellLabels and showCellValues for the draw that follows, so it
		// must run before the cell loop reads them. Text is hidden when its style label is "OFF"
		// in any case, or when there is nothing to show.
		if (cellLabelStyle.getLabel().equalsIgnoreCase("OFF") || cellLabels == null || cellLabels.size() == 0)
			showCellLabels = false;
		else
			showCellLabels = true;

		NFDataSeries gds = getDataSeries(1, 8);
		if (cellValueStyle.getLabel().equalsIgnoreCase("OFF") || gds.dataset == null || gds.dataset.size() == 0)
			showCellValues = false;
		else
			showCellValues = true;

		if (showCellLabels && showCellValues) {
			// When both lines fit, the spare height is split into three equal gaps: above, between
			// and below. A 40-pixel cell with 12 and 14 pixel text gives (40 - 12 - 14) / 3 = 4.
			// Otherwise the label alone is tried before the value alone.
			if (cellDim.height > (labelDim.height + valueDim.height + 3)) {
				yMargin = (cellDim.height - labelDim.height - valueDim.height)/3;
				showCellLabels = true;
				showCellValues = true;
			} else if (cellDim.height > (labelDim.height + 2)) {
				yMargin = (cellDim.height - labelDim.height)/2;
				showCellLabels = true;
				showCellValues = false;
			} else if (cellDim.height > (valueDim.height + 2)) {
				yMargin = (cellDim.height - valueDim.height)/2;
				showCellLabels = false;
				showCellValues = true;
			} else {
				showCellLabels = false;
				showCellValues = false;
			}
		} else if (showCellLabels && !showCellValues) {
			if (cellDim.height > (labelDim.height + 2)) {
				yMargin = (cellDim.height - labelDim.height)/2;
			} else {
				showCellLabels = false;
			}
		} else if (!showCellLabels && showCellValues) {
			if (cellDim.height > (valueDim.height + 2)) {
				yMargin = (cellDim.height - valueDim.height)/2;
			} else {
				showCellValues = false;
			}
		}

		return yMargin;
	}

	/**
		@param labelDim Dimension of cell label
		@param cellDim Dimension of cell
		@return Value of xMargin to be added to cell.x value
	*/
	protected int getXMargin(Dimension labelDim, Dimension cellDim) {
	int xMargin;
	xMargin = (cellDim.width - labelDim.width)/2;
	// A string wider than the cell starts 1 pixel inside the cell rather than to its left.
	if (xMargin < 1)
		xMargin = 1;
	return xMargin;
	}

	/**
	   draw string and reset graphics resources to original state

	   @param g Graphics
	   @param s Label
	   @param f Font
	   @param c Color
	   @param x X coordinate
	   @param y Y coordinate
	 */
	protected void drawCellString(Graphics g, String s, Font f, Color c, int x , int y) {
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		g.setFont(f);
		g.setColor(c);
		g.drawString(s, x,y);
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	/**
	   fill cell with background color.  this does not draw the cell gridLine,
	   that is handled by the standard grid services.

	   @param g Graphics obj
	   @param color Color
	   @param p Cell point within grid
	   @param areaDim Dimension of cell

	 */
	protected void fillCellColor(Graphics g, Color color, Point p, Dimension areaDim) {
		// A null color leaves the cell unfilled.
		if (color == null)
			return;

		int width = areaDim.width;
		int height = areaDim.height;
		int x = p.x + getGridLineCenter();
		int y = p.y + getGridLineCenter();

		Color oldColor = g.getColor();
		g.setColor(color);
		g.fillRect(x,y,width,height);
		g.setColor(oldColor);
	}

	/**
	 * The gridlines - which defines the rows and columns
	 * are 'beside' the labels.
	 * @return offset of the cell area from the grid line
	 */
	protected int getGridLineCenter() {
		// Half the line width, rounded: widths 1, 2 and 3 give offsets 1, 1 and 2.
		return (int)((double)(getGridLineWidth())/2.0 + 0.5);
	}



	/**
	   get Dimension of a cell occupying specific row/columns
	   In addition to single row/column index positions,
	   the row/column values can be defined at fractional levels.

	   @param column Column of interest
	   @param row  row of interest
	   @return cell space
	 */
	protected Dimension getCellDimension(double column, double row) {
		Point p1 = getScreenPoint(column,row);

		// absolute column/row positions as argument

		Point p2 = getScreenPoint(column+1, row-1);

		// The span between adjacent grid positions, less one grid line width, so the fill stays
		// inside the lines. Absolute values make the result independent of axis direction.
		int width = Math.abs(p1.x-p2.x) - getGridLineWidth();
		int height= Math.abs(p1.y-p2.y) - getGridLineWidth();
		return new Dimension(width, height);

	}

	/**
	   @return maximum dimension for any cell.
	*/
	protected Dimension getMaxCellDimension() {
		int maxWidth = 0;
		int maxHeight = 0;
		for (int row = 0; row < numRows; row++) {
			for (int column = 0; column < numColumns; column++) {
				Dimension cellDim = getCellDimension(column,(numRows-row));
				if (cellDim.width > maxWidth) maxWidth = cellDim.width;
				if (cellDim.height > maxHeight) maxHeight = cellDim.height;
			}
		}
		return new Dimension(maxWidth, maxHeight);
	}



	/**
		translate from abstract grid space to screen space

		@param column Column of interest
		@param row row of interest
		@return screen point
	*/
	protected Point getScreenPoint(double column,double row) {
		Point screenPoint = new Point();

		screenPoint.x = bottomAxis.mapValue(column).x;
		screenPoint.y = leftAxis.mapValue(row).y;

		return screenPoint;
	}

	protected int getMaxLabelAscent(Graphics g, Font f) {
		FontMetrics fm = g.getFontMetrics(f);
		return fm.getMaxAscent();
	}

	/**
		@param g  Graphics context
		@return widest cell label width and the label font height.
	*/
	protected Dimension getMaxCellLabelDimension(Graphics g) {
		int maxSize = 0;
		int width = 0;
		int height = 0;

		FontMetrics fm = g.getFontMetrics(cellLabelStyle.getFont());
		height = fm.getHeight();

		// Compute the max width of the strings
		// that will be displayed as cell labels.

		String line = "";
		// Null labels are measured as empty strings; the height is always the font height, even
		// when there are no labels.
		for (int i = 0; i < cellLabels.size(); i++ ) {
			line = (String)cellLabels.get(i);

			if (line == null)
				line = "";
			width = fm.stringWidth(line);
			if (width > maxSize)
				maxSize = width;
		}
		return new Dimension(maxSize, height);

	}

	protected Dimension getStringDimension(Graphics g, String s, Font f) {
		int width, height;
		FontMetrics fm = g.getFontMetrics(f);
		height = fm.getHeight();
		if (s == null)
			s = "";

		width = fm.stringWidth(s);
		return new Dimension(width, height);
	}



	/**
		@param g  Graphics context
		@return widest cell value width and the value font height.
	*/
	protected Dimension getMaxCellValueDimension(Graphics g) {
		int maxSize = 0;
		int width = 0;
		int height = 0;

		FontMetrics fm = g.getFontMetrics(cellValueStyle.getFont());
		height = fm.getHeight();

		// Compute the max width of the strings
		// that will be displayed as cell values.

		NFDataSeries gds = getDataSeries(1, 8);
		if (gds != null && gds.dataset != null) {
			for (int i = 0; i < gds.dataset.size(); i++) {
				width = fm.stringWidth(getValueStr(gds.dataset.getNth(i)));
				if (width > maxSize)
					maxSize = width;
			}
		}

		return new Dimension(maxSize, height);
	}

	/**
		Handle truncated text widths and cell text size
		@param g Graphics context
		@param f  Font
		@param s  Label
		@param cellDim Cell space
		@return String  input, output is truncated before label overflows the cell
	*/
	protected String getTruncatedText(Graphics g, Font f, String s, Dimension cellDim) {
		if (s == null)
			return "";

		String result = "";
		FontMetrics fm = g.getFontMetrics(f);
		boolean textFits = false;
		// Text must be strictly narrower than the cell width minus 2 pixels. Shorter prefixes are
		// tried with ">" appended; "" is returned when even one character plus ">" does not fit.
		int predMaxWidth = cellDim.width - 2;

		// If the text fits, use it as is, else use a truncated version of the label with an indicator


		for (int range = s.length(); range > 0 && !textFits; range--) {
			String label = s.substring(0,range);

			if (fm.stringWidth(label) < predMaxWidth) {
				// Does the full string fit?
				if (label.length() == s.length()) {
					result = label;
					textFits = true;
				} else { // Does the string fit with a truncated posfix (>)?
					label += ">";
					if (fm.stringWidth(label) < predMaxWidth) {
						result = label;
						textFits = true;
					}
				}
			}
		}

		return result;
	}

	protected String getValueStr(double d) {
		String s = null;

		if (Double.isNaN(d))
			s = "";
		else if (valueFormatType == FORMAT_FLOAT || valueFormatType == FORMAT_INTEGER || valueFormatType == 5) {	// 5 = DECIMAL
			// This branch also covers the DECIMAL code 5. A null result from the formatter falls
			// back to the plain Double text, and NaN shows as an empty cell.
			s = NFUtil.formatNumericValue(d, valueFormatType, valueFormatString, getGroupSize(), getGroupSymbol(), getDecimalSymbol());
			if (s == null)	// Error occured when formatting
				s = Double.toString(d);

		} else {
			s = Double.toString(d);
		}

		return s;
	}


	/**
		Assign color used to paint background of each grid based
		modulus of the number of colors provided in
		the user's color list.

		@param index Index of grid
		@return Color Color used to paint grid section.
	*/
	protected Color getCellBackgroundColor(int index) {
		Color value = null;

		if ((gridBlockColors != null) && (gridBlockColors.size() > 0)) {
			// Explicit colors take precedence over expressions, and expressions over the spectrum.
			// Explicit colors repeat cyclically, so with 3 colors cell 4 uses color 1. A cell with
			// no color from any source uses the grid background.
			index = index % (gridBlockColors.size());
			value = (Color)  gridBlockColors.elementAt(index);
		} else if ((expressionColors != null) && (expressionColors.size() > 0)) {	// Use color expression to paint grid background
			if (index < expressionColors.size())
				value = (Color)expressionColors.get(index);
		}
		else if ((spectrumColors != null) && (spectrumColors.size() > 0)) {	// use color spectrum to paint
			if (index < spectrumColors.size())
				value = (Color)spectrumColors.get(index);
		}
		if (value == null)
			value = getGridBackgroundColor();

		return value;
	}

	/**
	   compute and return cell
	   label foreground color.

	   @param bg Color Cell background
	   @param fg Color Default foreground color

	   @return Color Foreground color used to render "on" the grid
	   cell for either a cell label or cell value.  The inverted
	   foreground color is used when it is too close to the background.

	*/
	protected Color getCellForegroundColor(Color bg, Color fg) {
		// Text is inverted only when the distance is strictly below the threshold. For example,
		// black text on (0, 0, 100) is at distance 100 < 110.4, so it turns white.
		if (getColorDistance(bg, fg) < autoColorThreshold) {
			return getInvertedColor(fg);
		}
		return fg;
	}

	/**
		Determine inverted color
		@param color  Color that is to be inverted
		@return Color
	*/
	protected Color getInvertedColor(Color color){
	int RED,GREEN,BLUE;
	// Each channel is mirrored around 127.5, so colors near mid gray barely change: (128, 128,
	// 128) becomes (127, 127, 127).
	RED =  255  - color.getRed();
	GREEN = 255 - color.getGreen();
	BLUE = 255  - color.getBlue();
		return new Color(RED,GREEN,BLUE);
	}


	/**
		Compute the "distance" between two colors in 3 color space
		@param c1 First color
		@param c2 Second color
		@return distance
	 */
	public static double getColorDistance(Color c1,Color c2) {
		double r1 = c1.getRed();
		double g1 = c1.getGreen();
		double b1 = c1.getBlue();
		double r2 = c2.getRed();
		double g2 = c2.getGreen();
		double b2 = c2.getBlue();

		double r = r2-r1;
		double g = g2-g1;
		double b = b2-b1;
		return Math.sqrt(r*r + g*g + b*b);
	}

	protected NFActiveLabel getActiveLabel(int row, int column) {
		NFActiveLabel al = null;
		// Uses the same row-major index as the counter i in drawGridBlock, so active label k
		// belongs to the k-th drawn cell.
		int index = row * numColumns + column;
		if (index < activeLabels.size())
			al = (NFActiveLabel) activeLabels.get(index);

		return al;
	}

	/**
		Generate legend objects
	 */
	protected void updateLegend() {
		legend.clearDataSets();

		Vector aLabels = new Vector();

		// Uses the same precedence as getCellBackgroundColor, so the legend lists the source that
		// actually paints the cells. Min and max values are shown only for the spectrum.
		if ((gridBlockColors != null) && (gridBlockColors.size() > 0)) {
			((NFHeatmapLegend)legend).setShowMinMaxValues(false);
			for (int i=0; i < gridBlockColors.size(); i++) {
				Color c = (Color) gridBlockColors.elementAt(i);
				createLegendItem(c, null, aLabels);
			}
		}
		else if ((expressionColors != null) && (expressionColors.size() > 0)) {	// Use color expression to paint grid background
			((NFHeatmapLegend)legend).setShowMinMaxValues(false);
			for (int i = 0; i < colorExpressions.size(); i++) {
				NFColorExpression ce = (NFColorExpression) colorExpressions.elementAt(i);
				createLegendItem(ce.getColor(), ce.getLabel(), aLabels);
			}

		} else if ((spectrumColors != null) && (spectrumColors.size() > 0)) {	// use color spectrum to paint
			((NFHeatmapLegend)legend).setMinValue(spectrumMin);
			((NFHeatmapLegend)legend).setMaxValue(spectrumMax);
			((NFHeatmapLegend)legend).setShowMinMaxValues(true);
			for (int i = 0; i < spectrumItems.size(); i++) {
				NFColorSpectrumItem csi = (NFColorSpectrumItem) spectrumItems.elementAt(i);
				createLegendItem(csi.getColor(), csi.getLabel(), aLabels);
			}

		}

		if (aLabels.size() > 0)
			legend.setUserActiveLabels(aLabels);
	}

	/**
		Create legend node

		@param c  Color
		@param label legend item label, or null for none
		@param aLabels collected legend active labels
	*/
	protected void createLegendItem(Color c, String label, Vector aLabels) {
		NFDataSeries gds;

		gds = new NFDataSeries();

		// A null color is shown as the grid background, the same way a cell without a color is
		// painted.
		if (c == null)
			c = getGridBackgroundColor();

		gds.c = c;
		gds.name = "";
		gds.type = 8;

		legend.addDataSet(gds);

		if (label != null) {
			aLabels.add(new NFActiveLabel(label));
		}
	}

	/**

	   reorder cell labels and data values, based on specified style.

	 */
	protected void sortCellData() {
		// Only reached when sortSelection is not 2. Code 0 sorts the labels, and any other code
		// sorts the data points.
		if (sortSelection == SORT_ASCENDING) {	// SORT BY LABEL
			if (cellLabels != null)
				bubbleSort(cellLabels, this, this);
		}
		else {     // SORT BY VALUE
			NFDataSeries gds;
			gds = getDataSeries(1, 8);
			if (gds != null)
				bubbleSort(gds.dataset.getDataPoints(), this, this);
		}
	}


	/**
	   NFSwap implementation.  in addition to swapping user specified data
	   label for each cell, do the same for available data values and
	   active Label cases.
	 */
	public void swap(Vector v, int i, int j) {
		if (i != j) {
			Object temp = v.get(i);
			v.set(i, v.get(j));
			v.set(j, temp);

			 // sortSelection reuses the order constants as codes. SORT_ASCENDING (0) here means
			 // the labels are the vector being sorted, so the data values follow them; otherwise
			 // the data points are sorted and the labels follow. Active labels follow in both
			 // cases, so one cell's label, value and active label stay at the same index.
			 if (sortSelection  == SORT_ASCENDING) // re-order values based on changes to user labels
				swapDataValues(i,j);
			else
				swapLabelValues(i,j);
			swapActiveLabels(i,j);
		}
	}

	protected void swapLabelValues(int i, int j) {

		try {
			if (cellLabels != null) {
				int size = cellLabels.size();
				if (i < size && j < size) {
					String temp = (String) cellLabels.get(i);
					cellLabels.set(i, cellLabels.get(j));
					cellLabels.set(j, temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void swapDataValues(int i, int j) {

		try {
			NFDataSeries gds = getDataSeries(1, 8);
			if (gds != null) {
				int size = gds.dataset.size();
				if (i < size && j < size) {
					NFDataPoint n1 = gds.dataset.getPoint(i);
					NFDataPoint n2 = gds.dataset.getPoint(j);
					if (n1 != null && n2 != null) {
						// Only the first value is exchanged between the two point objects; the
						// point objects themselves stay at their positions in the data set.
						double v1 = n1.getValue(0);
						n1.setValue(0, n2.getValue(0));
						n2.setValue(0, v1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	protected void swapActiveLabels(int i, int j) {
		try {
			if (activeLabels != null) {
				int size = activeLabels.size();
				if (i < size && j < size) {
					NFActiveLabel temp = (NFActiveLabel) activeLabels.get(i);
					activeLabels.set(i, activeLabels.get(j));
					activeLabels.set(j, temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clean up heatmap objects and reset default properties.
	 * 
	 */
	public void clean() {
		// Fields and user lists are reset first; initHeatmap then rebuilds the axes, grid, legend
		// and text styles.
		super.clean();

		// Grid block layout

		numRows = 0;
		numColumns = 0;
		layoutRows = 0;
		layoutColumns = 0;

		// Grid Spectrum values

		dataMin = 0;
		dataMax = 0;
		spectrumMin = 0;
		spectrumMax = 0;
		spectrumStep = 0;

		// Cell label/value options

		showCellLabels = true;
		showCellValues = true;

		//Sorting

		sortAscending = true;
		sortSelection = 2;

		// Value formatting

		valueFormatType = -1;
		valueFormatString = null;

		// Color threshold distance for inverted color for text display

		autoColorThreshold = 0.25 * MAX_COLOR_DISTANCE;


		// Remove any previous legend values

		if (legend != null)
			legend.clearDataSets();

		// Clear user-set labels, colors, expression and spectrum parameters

		if (cellLabels != null)
			cellLabels.clear();
		if (activeLabels != null)
			activeLabels.clear();
		if (gridBlockColors != null)
			gridBlockColors.clear();
		if (colorExpressionParams != null)
			colorExpressionParams.clear();
		if (colorSpectrumParams != null)
			colorSpectrumParams.clear();


		if (colorExpressions != null)
			colorExpressions.clear();
		if (expressionColors != null)
			expressionColors.clear();
		if (spectrumItems != null)
			spectrumItems.clear();
		if (spectrumColors != null)
			spectrumColors.clear();


		if (topLabels != null)
			topLabels.clear();
		if (bottomLabels != null)
			bottomLabels.clear();
		if (leftLabels != null)
			leftLabels.clear();
		if (rightLabels != null)
			rightLabels.clear();


		// Reinitialize Heatmap object

		initHeatmap();

	}

	/**
		Implement NFCompare interface to provide user control over the method
		used to sort label and values in a cell.  Nulls and NaN values
		sort last.
		@param a Object 1
		@param b Object 2
		@return negative, zero or positive according to the sort order
	*/
	public int compare(Object a, Object b) {
		int k = 0;

		// Nulls, and NaN values among data points, always sort after everything else. The
		// descending flip is applied only when both sides are real values, so these entries stay
		// last in both orders.
		if (a == null && b == null)
			k = 0;
		else if (a == null && b != null)
			k = 1;
		else if (a != null && b == null)
			k = -1;
		else if (a instanceof NFDataPoint && b instanceof NFDataPoint) {
			// Compare data point values, disregard data point labels.

			double a1 = ((NFDataPoint)a).getValue(0);
			double b1 = ((NFDataPoint)b).getValue(0);

			if (Double.isNaN(a1) && Double.isNaN(b1))
				k = 0;
			else if (Double.isNaN(a1) && !Double.isNaN(b1))
				k = 1;
			else if (!Double.isNaN(a1) && Double.isNaN(b1))
				k = -1;
			else {
				k = new Double(a1).compareTo(new Double(b1));
				if (k != 0 && !sortAscending) k = -k;
			}

		}  else {
			// simple string compare.

			k = a.toString().compareTo(b.toString());
			// Labels compare by their string form, case-sensitively, so "B" sorts before "a".
			if (k != 0 && !sortAscending) k = -k;
		}

		return k;
	}

	/**
		bubble sort algorithm for Vector class. Comparison and swapping
		are delegated through the NFCompare, NFSwap interfaces.
		@param v Vector to be sorted
		@param csi NFCompare obj
		@param s NFSwap obj
	*/
	private static void bubbleSort(Vector v, NFCompare csi, NFSwap s) {
		  if (v == null)
			  return;
		  int i, j;
		  int len = v.size() - 1;
		  for (i = 0; i < len; i++) {
			  for (j = 0; j < len-i; j++) {
				  // Only a strictly smaller successor is swapped, so equal elements keep their
				  // relative order. Every swap goes through s, which for this chart also moves the
				  // parallel label, value and active label entries.
				  if (csi.compare(v.get(j+1), v.get(j)) < 0)
					  s.swap(v, j+1, j);
			  }
		  }
	  }


}
