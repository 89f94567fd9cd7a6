/*
 * Draws a heatmap: a grid of colored cells, each able to show a text label and a formatted number,
 * with labels along the four axes and a legend of the colors in use. loadParams reads the chart
 * parameters into fields. These are cell labels, values held in one data series, active labels,
 * colors, layout and sort options. It then pads the three per-cell lists to one length, sorts them
 * together and derives a color per cell. drawData then walks the grid row by row, filling each
 * cell and fitting its text into it. One running cell index ties together the label, value,
 * background color and active label of each cell. Sorting goes through bubbleSort, compare and
 * swap, and swap moves the matching entries of the other lists whenever it moves one.
 */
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
 * Serves as its own comparator and swapper, so bubbleSort can reorder one per-cell list while swap
 * keeps the other lists aligned with it.
 */
public class NFHeatmapChart extends JDataChart implements NFCompare, NFSwap {

	private static final int LINE_STYLE_SOLID = 1;

	/**
	 * Caps the computed grid at 50 rows and 50 columns, so at most 2500 cells are drawn whatever
	 * the data size.
	 */
	private static final int MAX_GRID_ROWS = 50;
	
	private static final int MAX_GRID_COLUMNS = 50;

	private static final Color DEFAULT_COLOR1 = Color.blue;
	private static final Color DEFAULT_COLOR2 = Color.red;
	
	/**
	 * Square root of 3 × 255², about 441.67, the largest RGB distance, reached between black and
	 * white.
	 */
	private static final double MAX_COLOR_DISTANCE = Math.sqrt(195075.0);
	
	/**
	 * A percentage of MAX_COLOR_DISTANCE, turned into a distance by
	 * loadCellTextAutoColorThreshold.
	 */
	private static final int DEFAULT_TEXT_AUTO_COLOR_THRESHOLD = 25; 

	private static final int SORT_BY_LABEL = 0;
	private static final int SORT_BY_VALUE = 1;
	private static final int SORT_NONE = 2;

	private static final int SORT_ASCENDING = 0;
	private static final int SORT_DESCENDING = 1;
	
	/**
	 * Holds one of the SORT_BY_* or SORT_NONE codes; loadParams sorts only when this is not
	 * SORT_NONE.
	 */
	private int sortBy = SORT_NONE; // defaults to no sort
	
	/**
	 * Row and column counts as requested by the layout parameter; zero or negative means
	 * updateGridLayout derives that count from the number of values.
	 */
	private int layoutRows = 0;
	private int layoutColumns = 0;
	
	/**
	 * The grid actually drawn, set by updateGridLayout and read by every drawing and axis method.
	 */
	private int rows = 0;
	private int columns = 0;

	/**
	 * Kept as an RGB distance, not a percentage; the default of about 110.4 matches the default
	 * percentage of 25.
	 */
	private double autoColorThreshold = 0.25 * MAX_COLOR_DISTANCE;
	
	private NFLabel cellLabelStyle;
	private NFLabel cellValueStyle;

	/**
	 * One label per cell index; padCellData may append null entries so the list matches the number
	 * of values.
	 */
	private Vector cellLabels = new Vector();
	
	/**
	 * One NFActiveLabel per cell index, giving the hover area of that cell; entries added by
	 * padding are null.
	 */
	private Vector activeLabels = new Vector();
	// One of labels, values and active labels changed: all three are loaded
	private boolean reloadCells;
	
	/**
	 * The three color sources are checked in a fixed order: a non-empty fixed list wins over
	 * expression colors, which win over spectrum colors.
	 */
	private Vector cellColors;// list of Color objects
	private Vector colorExpressions;
	private Vector colorSpectrumParams;// 0 to 4
	
	private Vector parsedExpressions;// NFColorExpression objects
	private Vector expressionColors;// one color per data point
	private Vector spectrumItems;// NFColorSpectrumItem objects
	private Vector spectrumColors;// one color per data point
	
	/**
	 * Axis label lists from the parameters; while one stays null, setAxisTicLabels leaves that
	 * axis's labels as they are.
	 */
	private Vector topLabels = null;
	private Vector bottomLabels = null;
	private Vector leftLabels = null;
	private Vector rightLabels = null;
	
	/**
	 * Smallest and largest non-NaN value; both are reset to 0 whenever createDataSet rebuilds the
	 * data series.
	 */
	private double dataMin = 0.0D;
	private double dataMax = 0.0D;
	private double spectrumMin = 0.0D;
	private double spectrumMax = 0.0D;
	private int spectrumStep = 0;
	private Color spectrumColor1 = DEFAULT_COLOR1;
	private Color spectrumColor2 = DEFAULT_COLOR2;
	
	/**
	 * -1 or 0 shows values through Double.toString; codes 1, 2 and 5 go through
	 * NFUtil.formatNumericValue with valueFormatStr.
	 */
	private int valueFormatType = -1;
	private String valueFormatStr = null;
	
	private boolean showCellLabels = true;
	private boolean showCellValues = true;

	private boolean sortAscending = true;

	/**
	 * Calls initGraph itself before initHeatmap, as this constructor does not go through the base
	 * constructor that takes bounds.
	 */
	public NFHeatmapChart(Applet owner) {
		initGraph(owner);
		initHeatmap();
	}

	/**
	 * The bounds are applied again after initHeatmap, once the heatmap axes and grid exist.
	 */
	public NFHeatmapChart(Applet owner, int x, int y, int w, int h) {
		super(owner, x, y, w, h);
		initHeatmap();
		this.reshape(x, y, w, h);
	}

	/**
	 * Replaces the inherited axes, grid, legend, dwell label, text styles and background with
	 * heatmap defaults; clean calls it again to restore those defaults.
	 */
	protected void initHeatmap() {
		
		super.initChart();

		// The base chart's axes are dropped so the four axes hold only NFHeatmapAxis instances,
		// added in the order left, bottom, right, top.
		axes.removeAllElements();

		leftAxis = NFHeatmapAxis.defaultAxis(axisNames[2]);
		bottomAxis = NFHeatmapAxis.defaultAxis(axisNames[0]);
		rightAxis = NFHeatmapAxis.defaultAxis(axisNames[3]);
		topAxis = NFHeatmapAxis.defaultAxis(axisNames[1]);

		// getScreenPoint maps x through bottomAxis and y through leftAxis, so these two axes
		// define the cell geometry.
		YValuesAxis = leftAxis;
		XValuesAxis = bottomAxis;

		axes.addElement(leftAxis);
		axes.addElement(bottomAxis);
		axes.addElement(rightAxis);
		axes.addElement(topAxis);

		NFLabel label = new NFLabel();
		label.setColor(Color.black);
		label.setFont(new Font("SansSerif", Font.BOLD, 11));
		// Tics and tic labels start hidden; setAxisTicLabels turns the labels on once a label list
		// is supplied.
		for (int i = 0; i < axes.size(); i++) {
			NFAxis axis = (NFAxis) axes.get(i);
			if (axis != null) {
				axis.showTics(false);
				axis.showTicLabels(false);
				axis.setTicLabel(label);
			}
		}

		// Only one grid is kept, and loadGridParams, getGridLineWidth and getGridBackgroundColor
		// all read element 0.
		grids = new Vector();

		NFGrid grid = new NFGrid();
		grid.showGrid = true;
		grid.showBorder = false;
		grid.showBackground = true;
		
		grid.background = Color.white;
		grid.lineWidth = 1;
		grid.lineColor = Color.black;
		grid.setAxis(bottomAxis, leftAxis, null);
		grids.add(grid);
		// Axis lines take the width and color of the grid lines, and loadGridParams keeps them
		// matched on later changes.
		setAxesLineWidth(grid.lineWidth);
		setAxesLineColor(grid.lineColor);

		// A new legend has no observers, so every drag observer already registered on the chart is
		// added to it again.
		legend = new NFHeatmapLegend();

		legend.setDwell(dwell);
		legend.setScale(scale);
		
		for (int i = 0; i < observers.size(); i++) {

			Object o = observers.elementAt(i);
			if (o instanceof NFDragObserver) {
				legend.addObserver((NFDragObserver) o);
			}
		}

		dwellLabel = new NFLabel();
		dwellLabel.setColor(Color.black);
		dwellLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
		NFRegion region = new NFRegion();
		region.setColor(new Color(255, 255, 224));
		region.setBorder(2);
		region.setBorderWidth(2);
		dwellLabel.setRegion(region);
		createDwell(dwellLabel);

		dwellOn = true;
		
		cellLabelStyle = new NFLabel();
		cellLabelStyle.setColor(Color.black);
		cellLabelStyle.setFont(new Font("SansSerif", Font.PLAIN, 11));
		cellValueStyle = new NFLabel();
		cellValueStyle.setColor(Color.black);
		cellValueStyle.setFont(new Font("SansSerif", Font.PLAIN, 11));

		NFRegion defaultBackground = new NFRegion();
		defaultBackground.setColor(Color.white);
		defaultBackground.setBorder(0);
		setBackground(defaultBackground);
	}

	protected void drawData(Graphics g) {
		if (g != null) {
			drawGridBlock(g);
		}
	}

	/**
	 * Declares every parameter name with its type and default; loadParams later reads these values
	 * back under the same names.
	 */
	protected void defineDataChartParams() {
		defineGridParams(param);
		
		param.defineVector("GridBlockTopLabels", param.defineString("TopLabels"));
		param.defineVector("GridBlockLeftLabels", param.defineString("LeftLabels"));
		param.defineVector("GridBlockRightLabels", param.defineString("RightLabels"));
		param.defineVector("GridBlockBottomLabels", param.defineString("BottomLabels"));

		defineGridBlockLabelStyle("TopLabel", param);
		defineGridBlockLabelStyle("LeftLabel", param);
		defineGridBlockLabelStyle("RightLabel", param);
		defineGridBlockLabelStyle("BottomLabel", param);
		
		param.defineVector("GridBlockValues", param.defineNumber("Values"));
		
		Vector data = new Vector();
		data.addElement(param.defineNumber("NumRows", null));
		data.addElement(param.defineNumber("NumColumns", null));
		param.defineTuple("GridBlockLayout", data);
		
		param.defineVector("GridBlockLabels", param.defineString("Labels"));
		
		data = new Vector();
		Font labelFont = JHeatmapChart.DEFAULT_CELL_FONT;
		param.defineLabel("LabelStyle", data, labelFont, Color.black, false, false, false);
		param.defineTuple("GridBlockLabel", data);

		data = new Vector();
		param.defineLabel("ValueStyle", data, labelFont, Color.black, false, false, false);
		param.defineTuple("GridBlockValueStyle", data);

		// The codes match getValueStr: FLOAT, INTEGER and DECIMAL are formatted, and NONE (0)
		// falls back to Double.toString.
		Hashtable formatTypes = new Hashtable();
		formatTypes.put("FLOAT", new Integer(2));
		formatTypes.put("INTEGER", new Integer(1));
		formatTypes.put("DECIMAL", new Integer(5));
		formatTypes.put("NONE", new Integer(0));
		
		data = new Vector();
		data.addElement(param.defineSymbol("FormatTypes", formatTypes, new Integer(2)));
		data.addElement(param.defineString("FormatStr", null));
		param.defineTuple("GridBlockValueFormat", data);
		
		Hashtable sortType = new Hashtable();
		sortType.put("VALUE", new Integer(SORT_BY_VALUE));
		sortType.put("LABEL", new Integer(SORT_BY_LABEL));
		sortType.put("NONE", new Integer(SORT_NONE));

		Hashtable sortOrder = new Hashtable();
		sortOrder.put("ASCENDING", new Integer(SORT_ASCENDING));
		sortOrder.put("DESCENDING", new Integer(SORT_DESCENDING));

		data = new Vector();
		data.addElement(param.defineSymbol("SortSelections", sortType, new Integer(SORT_NONE)));
		data.addElement(param.defineSymbol("SortOrder", sortOrder, new Integer(SORT_ASCENDING)));
		param.defineTuple("GridBlockSort", data);
		
		param.defineVector("GridBlockColors", param.defineColor("GridBlockColorItem"));
		
		data = new Vector();
		data.addElement(param.defineColor("SpectrumColor1", DEFAULT_COLOR1));
		data.addElement(param.defineColor("SpectrumColor2", DEFAULT_COLOR2));
		data.addElement(param.defineNumber("SpectrumMin", null));
		data.addElement(param.defineNumber("SpectrumMax", null));
		data.addElement(param.defineNumber("SpectrumStep", null));				
		param.defineTuple("GridBlockColorSpectrum", data);

		data = new Vector();
		param.defineColorExpression("GridBlockExpression", data, null);
		param.defineVector("GridBlockExpressions", param.defineTuple("GridBlockExpressionTuple", data));

		param.defineActiveLabel("GridBlockActiveLabels");
		
		// Given as a percentage from 0 to 100, not as a color distance.
		param.defineNumber("CellTextAutoColorThreshold", new Integer(DEFAULT_TEXT_AUTO_COLOR_THRESHOLD));
	}

	protected void defineGridParams(NFParam param) {
		param.defineColor("GridBlockBackgroundColor", Color.white);
		Hashtable style = new Hashtable();
		style.put("SOLID", new Integer(LINE_STYLE_SOLID));
		style.put("DOTTED", new Integer(2));
		style.put("DASHED", new Integer(3));
		style.put("DOTDASH", new Integer(4));

		Vector data = new Vector();
		data.addElement(param.defineSymbol("GridLineStyle", style, new Integer(LINE_STYLE_SOLID)));
		data.addElement(param.defineNumber("GridLineWidth", new Integer(1)));
		data.addElement(param.defineColor("GridLineColor", Color.black));
		param.defineTuple("GridBlockLine", data);
	}

	/**
	 * Declares a label style tuple under "GridBlock" + key, which is the name
	 * loadGridBlockLabelStyle reads in loadParams.
	 */
	protected void defineGridBlockLabelStyle(String key, NFParam params) {
		Vector label = new Vector();
		params.defineLabel(key, label, new Font("SansSerif", Font.BOLD, 11), Color.black, true, true, false);
		params.defineTuple("GridBlock" + key, label);
	}

	/**
	 * Several steps depend on their order. reloadCells must be set before the three cell loaders
	 * run, and padding must come after all three. The layout needs the final value count, and
	 * sorting runs after padding. Expression and spectrum colors are computed after sorting, so
	 * the per-cell colors follow the sorted order.
	 */
	protected synchronized void loadParams() throws Exception {
		super.loadParams();
		loadGridParams();

		if (param.changed("GridBlockTopLabels")) {
			layoutChanged = true;
			this.topLabels = (Vector) param.get("GridBlockTopLabels");
		}
		if (param.changed("GridBlockBottomLabels")) {
			layoutChanged = true;
			this.bottomLabels = (Vector) param.get("GridBlockBottomLabels");
		}
		if (param.changed("GridBlockRightLabels")) {
			layoutChanged = true;
			this.rightLabels = (Vector) param.get("GridBlockRightLabels");
		}
		if (param.changed("GridBlockLeftLabels")) {
			layoutChanged = true;
			this.leftLabels = (Vector) param.get("GridBlockLeftLabels");
		}
		
		loadGridBlockLabelStyle("GridBlockTopLabel", param, topAxis);
		loadGridBlockLabelStyle("GridBlockBottomLabel", param, bottomAxis);
		loadGridBlockLabelStyle("GridBlockRightLabel", param, rightAxis);
		loadGridBlockLabelStyle("GridBlockLeftLabel", param, leftAxis);
		
		// Sorting reorders the labels, values and active labels in place, so when one of them is
		// given anew, in source order, the others are loaded anew from their parameters too and
		// the three are sorted together.
		reloadCells = param.changed("GridBlockLabels") || param.changed("GridBlockValues")
			|| param.changed("GridBlockActiveLabels");
		// Each loader reports whether its list was rebuilt, and loadParams uses these flags to
		// decide about sorting and recoloring.
		boolean labelsChanged = loadCellLabels(param);		
		boolean valuesChanged = loadCellValues(param);
		
		boolean activeLabelsChanged = loadGridBlockActiveLabels(param);
		
		// Pads the lists to one length first, so that later swaps by index stay in range for all
		// three lists.
		padCellData();
		
		if (param.changed("GridBlockLabel")) {
			graphChanged = true;
			this.cellLabelStyle = JHeatmapChart.loadCellTextStyle(param, "GridBlockLabel");
		}
		if (param.changed("GridBlockValueStyle")) {
			graphChanged = true;
			this.cellValueStyle = JHeatmapChart.loadCellTextStyle(param, "GridBlockValueStyle");
		}

		// Runs on every load, not only when the layout parameter changes, because a new number of
		// values changes the derived row and column counts.
		loadGridBlockLayout(param);

		boolean sortLayoutChanged = false;
		if (param.changed("GridBlockSort")) {
			graphChanged = true;
			sortLayoutChanged = true;
			Vector sort = (Vector) param.get("GridBlockSort");
			sortBy = NFUtil.getNumber(sort, 0, SORT_NONE);
			// Any order code other than SORT_ASCENDING, including an unknown one, gives a
			// descending sort.
			if (NFUtil.getNumber(sort, 1, SORT_ASCENDING) == SORT_ASCENDING) {
				sortAscending = true;
			}
			else {
				sortAscending = false;
			}			
		}
		
		// The three flags are forced on so that the expression and spectrum colors below are
		// rebuilt in the sorted order of the values.
		if ((labelsChanged || valuesChanged || activeLabelsChanged || sortLayoutChanged) && sortBy != SORT_NONE) {
			labelsChanged = true;
			valuesChanged = true;
			activeLabelsChanged = true;
			sortCellData();
		}

		if (param.changed("GridBlockValueFormat")) {
			graphChanged = true;
			Vector format = (Vector) param.get("GridBlockValueFormat");
			valueFormatType = NFUtil.getNumber(format, 0, -1);
			valueFormatStr = NFUtil.getString(format, 1, null);
		}
		
		if (param.changed("GridBlockColors")) {
			graphChanged = true;
			legendChanged = true;
			cellColors = (Vector) param.get("GridBlockColors");
		}

		boolean expressionsChanged = false;
		if (param.changed("GridBlockExpressions")) {
			colorExpressions = (Vector) param.get("GridBlockExpressions");
			expressionsChanged = true;
		}

		// Expressions are evaluated only when there is at least one value; otherwise the earlier
		// expression colors stay as they were.
		int n = 0;

		if (colorExpressions != null) {

			NFDataSeries ds = getDataSeries(1, 8);
			if (ds != null) {
				n = ds.dataset.size();
			}
		}
		
		if (colorExpressions != null && n > 0) {
			
			if (valuesChanged || expressionsChanged) {
				graphChanged = true;
				legendChanged = true;
				// The data range found by setDataSetMinMaxValues is passed in so the expressions
				// are parsed against the current values.
				parsedExpressions = NFColorExpressionManager.parseExpressions(colorExpressions, dataMin, dataMax);
				expressionColors = NFColorExpressionManager.getColors(parsedExpressions, getDataSeries(1, 8), null);
			}
		}

		boolean spectrumChanged = loadGridBlockColorSpectrum(param);

		n = 0;
		if (colorSpectrumParams != null) {
			NFDataSeries ds = getDataSeries(1, 8);
			if (ds != null) {
				n = ds.dataset.size();
			}
		}
		
		if (colorSpectrumParams != null && n > 0) {
			
			if (valuesChanged || spectrumChanged) {
				graphChanged = true;
				legendChanged = true;
				// Fills in the spectrum range and step before the spectrum items are built from
				// them.
				colorSpectrumAutoscale();
				spectrumItems = NFColorSpectrumManager.getColorSpectrum(spectrumMin, spectrumMax, spectrumStep, spectrumColor1, spectrumColor2);
				spectrumColors = NFColorSpectrumManager.getColors(spectrumItems, getDataSeries(1, 8), null);
			}
		}
		
		loadCellTextAutoColorThreshold(param);

		updateAxes();

		// The legend is rebuilt only when colors or values changed during this load.
		if (legendChanged) {
			updateLegend();
		}
	}

	/**
	 * Clamps the percentage to 0..100, then scales it to a distance; for example, 50 becomes 0.5 ×
	 * 441.67 ≈ 220.8.
	 */
	protected void loadCellTextAutoColorThreshold(NFParam params) throws NFParamException {
		if (params.changed("CellTextAutoColorThreshold")) {
			this.autoColorThreshold = NFUtil.getNumber(params.get("CellTextAutoColorThreshold"), DEFAULT_TEXT_AUTO_COLOR_THRESHOLD);
			if (autoColorThreshold < 0.0D) {
				autoColorThreshold = 0.0D;
			}
			if (autoColorThreshold > 100.0D) {
				autoColorThreshold = 100.0D;
			}
			autoColorThreshold = autoColorThreshold / 100.0 * MAX_COLOR_DISTANCE;
		}
	}
	
	/**
	 * Copies the background and line settings onto the single grid, and copies the line color and
	 * width onto all axes.
	 */
	protected void loadGridParams() throws Exception {
		NFGrid grid = (NFGrid) grids.elementAt(0);
		if (param.changed("GridBlockBackgroundColor")) {
			graphChanged = true;
			grid.background = (Color) param.get("GridBlockBackgroundColor");
		}
		if (param.changed("GridBlockLine")) {
			graphChanged = true;
			Vector data = (Vector) param.get("GridBlockLine");
			grid.lineStyle = NFUtil.getNumber(data, 0, LINE_STYLE_SOLID);
			grid.lineWidth = NFUtil.getNumber(data, 1, 1);
			grid.lineColor = NFUtil.getColor(data, 2, Color.black);
			setAxesLineColor(grid.lineColor);
			setAxesLineWidth(grid.lineWidth);
		}
	}

	/**
	 * The key is the full parameter name, such as "GridBlockTopLabel"; the loaded style becomes
	 * the tic label style of the given axis.
	 */
	protected void loadGridBlockLabelStyle(String key, NFParam params, NFAxis axis) throws NFParamException {
		if (params.changed(key)) {
			layoutChanged = true;
			if (axis != null) {
				axis.setTicLabel(NFLabel.loadParams(params, params.get(key)));
			}
		}
	}

	/**
	 * Missing tuple entries default to 0, which lets updateGridLayout derive that dimension.
	 */
	protected void loadGridBlockLayout(NFParam params) throws NFParamException {		
		if (params.changed("GridBlockLayout")) {
			layoutChanged = true;
			graphChanged = true;
			Vector layout = (Vector) params.get("GridBlockLayout");
			layoutRows = NFUtil.getNumber(layout, 0, 0);
			layoutColumns = NFUtil.getNumber(layout, 1, 0);			
		}

		updateGridLayout();
		
	}
	
	/**
	 * Derives rows and columns from the requested layout and the number of values. With 10 values
	 * and nothing requested, columns = (int) √10 = 3 and rows = 10 / 3 = 3, plus 1 for the
	 * remainder, giving 4, so the grid is 3 × 4. With 4 columns requested, rows = 10 / 4 = 2, plus
	 * 1, giving 3. Both counts given are used as they are, so values past rows × columns are not
	 * drawn.
	 */
	protected void updateGridLayout() {
		NFDataSeries ds = getDataSeries(1, 8);

		int dataSetSize = 0;
		if (ds == null) {
			dataSetSize = 0;
		}
		else {
			dataSetSize = ds.dataset.size();
		}

		rows = layoutRows;// user
		columns = layoutColumns;// user
		
		// With no values, only negative requested counts are reset to 0, and positive ones are
		// kept.
		if (dataSetSize == 0) {
			// no grid
			if (columns < 0) {
				columns = 0;
			}
			if (rows < 0) {
				rows = 0;
			}
		}
		else if (rows <= 0 && columns <= 0) {
			// autoadjust
			// make as close to a square as possible
			columns = (int) Math.sqrt(dataSetSize);
			rows = dataSetSize / columns;
			if (dataSetSize % columns != 0) {
				rows++;
			}
		}
		else if (rows <= 0) {
			// columns set
			rows = dataSetSize / columns;
			if (dataSetSize % columns != 0) {
				rows++;
			}
		}
		else if (columns <= 0) {
			// rows set
			columns = dataSetSize / rows;
			if (dataSetSize % rows != 0) {
				columns++;
			}
		}

		if (rows > MAX_GRID_ROWS) {
			rows = MAX_GRID_ROWS;
		}
		if (columns > MAX_GRID_COLUMNS) {
			columns = MAX_GRID_COLUMNS;
		}
	}

	/**
	 * Returns true when the labels were replaced or newly created, so loadParams can decide
	 * whether to sort.
	 */
	protected boolean loadCellLabels(NFParam params) throws NFParamException {
		boolean changed = false;
		if (params.changed("GridBlockLabels") || reloadCells) {
			graphChanged = true;
			changed = true;
			// A copy, as sorting and padding change cellLabels in place and the parameter keeps
			// the source order.
			Vector labels = (Vector) params.get("GridBlockLabels");
			this.cellLabels = (labels == null) ? null : new Vector(labels);
		}
		
		// An empty list stands in for missing labels, so later code can call size() on cellLabels
		// without a null check.
		if (cellLabels == null) {
			cellLabels = new Vector();
			graphChanged = true;
			changed = true;
		}
		return changed;
	}

	/**
	 * Rebuilds the data series from the value list, then recomputes dataMin and dataMax. Each
	 * entry is cast to Number. A null or non-number entry throws; the exception is printed, and
	 * the series keeps the values read so far, without a min and max update.
	 */
	protected boolean loadCellValues(NFParam params) throws NFParamException {
		boolean changed = false;
		if (params.changed("GridBlockValues") || reloadCells) {
			graphChanged = true;
			legendChanged = true;
			changed = true;
			try {
				Vector values = (Vector) params.get("GridBlockValues");
				if (values != null) {
					NFDataSeries ds = createDataSet();
					Number value;
					for (int i = 0; i < values.size(); i++) {
						value = (Number) values.elementAt(i);
						ds.dataset.addPoint(value.doubleValue());
					}
					setDataSetMinMaxValues();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		NFDataSeries ds;
		ds = getDataSeries(1, 8);
		// Makes sure the series exists even when no values were ever given, because drawing and
		// padding look it up.
		if (ds == null) {
			graphChanged = true;
			legendChanged = true;
			changed = true;
			ds = createDataSet();
		}
		return changed;
	}

	/**
	 * Reads both colors, an optional min and max, and the step. A missing min or max keeps the
	 * previous field value, and colorSpectrumAutoscale decides the final range.
	 */
	protected boolean loadGridBlockColorSpectrum(NFParam params) throws NFParamException {
		boolean changed = false;
		if (params.changed("GridBlockColorSpectrum")) {
			changed = true;
			this.colorSpectrumParams = (Vector) params.get("GridBlockColorSpectrum");
			this.spectrumColor1 = NFUtil.getColor(colorSpectrumParams, 0, DEFAULT_COLOR1);
			this.spectrumColor2 = NFUtil.getColor(colorSpectrumParams, 1, DEFAULT_COLOR2);
			Double d = (Double) NFUtil.getObject(colorSpectrumParams, 2, null);
			if (d != null) {
				spectrumMin = d.doubleValue();
			}
			d = (Double) NFUtil.getObject(colorSpectrumParams, 3, null);
			if (d != null) {
				spectrumMax = d.doubleValue();
			}
			this.spectrumStep = NFUtil.getNumber(colorSpectrumParams, 4, 0);
		}

		return changed;
	}

	/**
	 * Works out the spectrum range and step used to build the spectrum colors. A missing or NaN
	 * bound falls back to the data range, and min is lowered to max if it is larger. A step that
	 * is zero or negative defaults to the range width divided by the number of values, using
	 * integer division. For example, min 0, max 99 and 10 values give (int) 100 / 10 = 10. A range
	 * of 0..5 with 10 values gives 0, which is then raised to the minimum of 2.
	 */
	protected void colorSpectrumAutoscale() {
		Double min = (Double) NFUtil.getObject(colorSpectrumParams, 2, null);
		Double max = (Double) NFUtil.getObject(colorSpectrumParams, 3, null);
		int step = NFUtil.getNumber(colorSpectrumParams, 4, 0);
		if (min != null && !min.isNaN()) {
			spectrumMin = min.doubleValue();
		}
		else {
			spectrumMin = this.dataMin;
		}
		if (max != null && !max.isNaN()) {
			spectrumMax = max.doubleValue();
		}
		else {
			spectrumMax = this.dataMax;
		}

		if (spectrumMin > spectrumMax) {
			spectrumMin = spectrumMax;
		}
		spectrumStep = step;
		if (spectrumStep <= 0) {
			// default
			NFDataSeries ds = getDataSeries(1, 8);
			if (ds != null && ds.dataset.size() > 0) {
				spectrumStep = (int) (spectrumMax - spectrumMin + 1.0D) / ds.dataset.size();
			}
		}

		if (spectrumStep < 2) {
			spectrumStep = 2;
		}
	}

	/**
	 * Does nothing without a dwell. Otherwise the previous labels are removed from the dwell, and
	 * one new label is registered per entry of the parameter list. The object that dwell.addLabel
	 * returns is what is stored at that cell index.
	 */
	protected boolean loadGridBlockActiveLabels(NFParam params) throws NFParamException {
		boolean changed = false;
		if ((params.changed("GridBlockActiveLabels") || reloadCells) && dwell != null) {
			graphChanged = true;
			changed = true;
			
			if (activeLabels == null) {
				activeLabels = new Vector();
			}
			else {
				dwell.removeLabel(activeLabels);
				activeLabels.removeAllElements();
			}

			Vector text = NFActiveLabel.loadAllParams(params, "GridBlockActiveLabels");
			
			for (int i = 0; i < text.size(); i++) {
				activeLabels.addElement(dwell.addLabel(text, i));
			}
		}
		return changed;
	}

	/**
	 * Reuses the existing series by clearing it instead of adding a second one, so there is never
	 * more than one series of type 8 from this method.
	 */
	protected NFDataSeries createDataSet() {

		NFDataSeries ds;
		ds = getDataSeries(1, 8);
		if (ds == null) {
			ds = new NFDataSeries();
			ds.type = 8;
			ds.dataset = new NFDataSet();
			dataSeries.addElement(ds);
		}
		else {
			ds.dataset.clear();
		}
		dataMin = 0.0D;
		dataMax = 0.0D;
		return ds;
	}

	/**
	 * NaN padding is skipped. If every value is NaN, dataMin stays Double.MAX_VALUE and dataMax
	 * stays -Double.MAX_VALUE.
	 */
	protected void setDataSetMinMaxValues() {
		NFDataSeries ds = getDataSeries(1, 8);
		if (ds != null && ds.dataset.size() > 0) {
			dataMin = Double.MAX_VALUE;
			dataMax = -Double.MAX_VALUE;
			
			double v;
			for (int i = 0; i < ds.dataset.size(); i++) {
				v = ds.dataset.getNth(i);
				if (!Double.isNaN(v)) {
					if (v < dataMin) {
						dataMin = v;
					}
					if (v > dataMax) {
						dataMax = v;
					}
				}
			}			
		}
	}

	protected int getGridLineWidth() {
		NFGrid g = (NFGrid) grids.get(0);
		return g.lineWidth;
	}

	protected Color getGridBackgroundColor() {
		NFGrid g = (NFGrid) grids.get(0);
		return g.background;
	}

	/**
	 * Gives the top and bottom axes one division per column from 0 to columns, and the left and
	 * right axes one division per row. The label lists are then applied and padded.
	 */
	protected void updateAxes() {

		NFAxis axis;
		for (int i = 0; i < axes.size(); i++) {
			axis = (NFAxis) axes.get(i);
			if (axis != null) {
				if (axis == topAxis) {
					axis.setTicDivisions(0.0D, columns, columns);
					setAxisTicLabels(topLabels, axis);
				}
				else if (axis == bottomAxis) {
					axis.setTicDivisions(0.0D, columns, columns);
					setAxisTicLabels(bottomLabels, axis);
				}
				else if (axis == leftAxis) {
					axis.setTicDivisions(0.0D, rows, rows);
					setAxisTicLabels(leftLabels, axis);
				}
				else if (axis == rightAxis) {
					axis.setTicDivisions(0.0D, rows, rows);
					setAxisTicLabels(rightLabels, axis);
				}
			}
		}
		padAxesLabels();
	}

	/**
	 * A tic label style whose text is "off", in any case, empties the labels; a null list leaves
	 * the current labels untouched.
	 */
	protected void setAxisTicLabels(Vector labels, NFAxis axis) {
		if (axis.getTicLabel().getLabel().equalsIgnoreCase("off")) {
			axis.setTicLabels(new Vector());
		}
		else {
			if (labels != null) {
				axis.setTicLabels(labels);
				axis.showTicLabels(true);
			}
		}
	}

	protected void setAxesLineWidth(int width) {
		NFAxis axis;
		for (int i = 0; i < axes.size(); i++) {
			axis = (NFAxis) axes.get(i);
			if (axis != null && axis instanceof NFHeatmapAxis) {
				((NFHeatmapAxis) axis).setLineWidth(width);
			}
		}
	}

	protected void setAxesLineColor(Color color) {
		NFAbstractAxis axis;
		for (int i = 0; i < axes.size(); i++) {
			axis = (NFAxis) axes.get(i);
			if (axis != null) {
				axis.setColor(color);
			}
		}
	}

	/**
	 * Rebuilds each axis's label list to numTics + 1 entries, keeping at most numTics of the
	 * current labels. For example, with numTics 3 and labels [A, B], two blanks are needed. The
	 * bottom and top axes get [A, B, "", ""], with the labels first. The left and right axes get
	 * ["", "", B, A], with the blanks first and the labels in reverse.
	 */
	protected void padAxesLabels() {
		int numLabels;
		Vector currentLabels;
		NFAbstractAxis axis;
		for (int i = 0; i < axes.size(); i++) {
			axis = (NFAxis) axes.get(i);
			if (axis != null) {
				currentLabels = axis.getTicLabels();
				
				Vector newLabels = new Vector();

				if (currentLabels.size() > axis.numTics) {
					numLabels = axis.numTics;
				}
				else {
					numLabels = currentLabels.size();
				}

				int numBlankLabels = axis.numTics - numLabels + 1;
				
				if (axis == bottomAxis || axis == topAxis) {					
					for (int j = 0; j < numLabels; j++) {
						newLabels.add(currentLabels.get(j));
					}					
					for (int j = 0; j < numBlankLabels; j++) {
						newLabels.add("");
					}					
					axis.setTicLabels(newLabels);					
				}
				else if (axis == leftAxis || axis == rightAxis) {
					for (int j = 0; j < numBlankLabels; j++) {
						newLabels.add("");
					}										
					for (int j = numLabels-1; j >= 0; j--) {
						newLabels.add(currentLabels.get(j));
					}					
					axis.setTicLabels(newLabels);					
				}
			}
		}
	}

	/**
	 * Evens out the per-cell lists before sorting. With 5 labels and 3 values, two NaN values are
	 * appended, but only if at least one value exists. With more values than labels, null labels
	 * are appended, provided there is at least one label. Active labels are padded with null up to
	 * the number of values when at least one exists.
	 */
	protected void padCellData() {
		NFDataSeries ds = getDataSeries(1, 8);
		
		if (cellLabels != null && ds != null) {
			int numLabels = cellLabels.size();
			int numValues = ds.dataset.size();			
			if (numLabels > numValues) {
				// fill in dataset with NaN values
				if (numValues > 0) {
					int diff = numLabels - numValues;
					for (int i = 0; i < diff; i++) {
						ds.dataset.addPoint(Double.NaN);
					}						
				}
			}
			else if (cellLabels.size() > 0) {
				// too many values
				// fill in CellLabels with null objects
				int diff = numValues - numLabels;				
				for (int j = 0; j < diff; j++) {
					cellLabels.add(null);
				}
			}
		}
		
		if (ds != null && ds.dataset.size() > 0 && activeLabels != null && activeLabels.size() > 0) {
			if (activeLabels.size() < ds.dataset.size()) {
				int diff = ds.dataset.size() - activeLabels.size();
				for (int i = 0; i < diff; i++) {
					activeLabels.add(null);
				}			
			}
		}
	}
	
	/**
	 * Draws every cell of the rows × columns grid, walking across each row and then down, with
	 * cell index j counting up from 0. Row r spans y from rows − r to rows − r − 1 on the left
	 * axis, so row 0 takes the highest band. For each cell, the background is filled, the label
	 * and value are drawn if they fit, and the bounds of the cell's active label are updated.
	 */
	protected void drawGridBlock(Graphics g) {

		NFDataSeries ds = getDataSeries(1, 8);
		if (ds == null) {
			return;
		}

		Dimension maxDim = getMaxCellDimension();
		
		Dimension maxLabelDim = getMaxCellLabelDimension(g);
		
		Dimension maxValueDim = getMaxCellValueDimension(g);
		
		// Also sets showCellLabels and showCellValues, so it must run before those flags are read
		// in the loop below.
		int ypad = getYMargin(maxLabelDim, maxValueDim, maxDim);

		// The ascent is added to each text's top edge because drawString places text by its
		// baseline.
		int labelAscent = getMaxLabelAscent(g, cellLabelStyle.getFont());
			
		int valueAscent = getMaxLabelAscent(g, cellValueStyle.getFont());
		
		int j = 0;// index for cells

		String labelText;
		Font labelFont = cellLabelStyle.getFont();
		Font valueFont = cellValueStyle.getFont();
		// Contents are inset by half the grid line width, so they start inside the line drawn at
		// the cell's edge.
		int topLeftXY = getGridLineCenter();// margin for x & y
		String valueText;
		Dimension dim;
		int xpad;
		Color bg;
		int xLabel;
		int xValue;
		int yCell;
		Point pCell;
		
		NFActiveLabel label;
		for (int r = 0; r < rows; r++) {// horizontal strip

			for (int c = 0; c < columns; c++) {

				// Cells beyond the last value get empty text, and NaN padding also turns into
				// empty text through getValueStr.
				if (j < ds.dataset.size()) {
					valueText = getValueStr(ds.dataset.getNth(j));
				}
				else {
					valueText = "";
				}
							
				labelText = "";

				if (j < cellLabels.size()) {
					// A null padding label is passed on as is; getStringDimension and
					// getTruncatedText treat null as an empty string.
					labelText = (String) cellLabels.get(j);
				}

				dim = getCellDimension(c, rows - r);
				
				pCell = getScreenPoint(c, rows - r);
				
				bg = getCellBackgroundColor(j);

				fillCellColor(g, bg, pCell, dim);

				if (showCellLabels) {
					xpad = getXMargin(getStringDimension(g, labelText, labelFont), dim);				
					xLabel = pCell.x + topLeftXY + xpad;
					yCell = pCell.y + topLeftXY + ypad + labelAscent;
					drawCellString(g,
							getTruncatedText(g, labelFont, labelText, dim), 
							labelFont, 
							getCellForegroundColor(bg, cellLabelStyle.getColor()), xLabel, yCell);
				}

				if (showCellValues) {
					xpad = getXMargin(getStringDimension(g, valueText, valueFont), dim);
							
					xValue = pCell.x + topLeftXY + xpad;
					yCell = pCell.y + topLeftXY + ypad + valueAscent;
					if (showCellLabels) {
						// When both texts are shown, the value sits below the label, one more
						// margin plus the tallest label height further down.
						yCell += ypad + maxLabelDim.height;
					}
					drawCellString(g, 
							getTruncatedText(g, valueFont, valueText, dim),
							valueFont, 
							getCellForegroundColor(bg, cellValueStyle.getColor()), xValue, yCell);
				}

				// getActiveLabel computes r × columns + c, which equals j, so the hover area
				// belongs to the same cell as the value.
				label = getActiveLabel(r, c);
				if (label != null) {
					label.setBounds(pCell.x + topLeftXY, pCell.y + topLeftXY, dim.width, dim.height);
				}
				j++;
			}
		}

	}

	/**
	 * Decides which texts are drawn, using the largest cell, and returns the vertical margin. For
	 * example, with a cell height of 40 and both text heights 14, 40 > 31, so both texts show and
	 * ypad = (40 − 28) / 3 = 4. With a height of 20, only the label fits (20 > 16), and ypad = (20
	 * − 14) / 2 = 3. A value takes the label's place only when the label alone does not fit.
	 */
	protected int getYMargin(Dimension maxLabelDim, Dimension maxValueDim, Dimension cellDim) {
		int ypad = 0;
		
		if (cellLabelStyle.getLabel().equalsIgnoreCase("OFF") || cellLabels == null || cellLabels.size() == 0) {
			showCellLabels = false;
		}
		else {
			showCellLabels = true;
		}

		NFDataSeries data = getDataSeries(1, 8); 
		
		// The series is assumed to exist here; drawGridBlock has already returned when it is
		// missing.
		if (cellValueStyle.getLabel().equalsIgnoreCase("OFF") || data.dataset == null || data.dataset.size() == 0){
			showCellValues = false;
		}
		else {
			showCellValues = true;
		}

		if (showCellLabels && showCellValues) {
			if (cellDim.height > maxLabelDim.height + maxValueDim.height + 3) {
				ypad = (cellDim.height - maxLabelDim.height - maxValueDim.height) / 3;
				showCellLabels = true;
				showCellValues = true;
			}
			else {
				if (cellDim.height > maxLabelDim.height + 2) {
					ypad = (cellDim.height - maxLabelDim.height) / 2;
					showCellLabels = true;
					showCellValues = false;
				}
				else {
					if (cellDim.height > maxValueDim.height + 2) {
						ypad = (cellDim.height - maxValueDim.height) / 2;
						showCellLabels = false;
						showCellValues = true;
					}
					else {
						showCellLabels = false;
						showCellValues = false;
					}
				}
			}
		}
		else if (showCellLabels && !showCellValues) {
			if (cellDim.height > maxLabelDim.height + 2) {
				ypad = (cellDim.height - maxLabelDim.height) / 2;
			}
			else {
				showCellLabels = false;
			}			
		}		
		else if (!showCellLabels && showCellValues) {
			if (cellDim.height > maxValueDim.height + 2) {
				ypad = (cellDim.height - maxValueDim.height) / 2;
			}
			else {
				showCellValues = false;
			}			
		}
		return ypad;
	}

	/**
	 * Centers the text horizontally, but never closer than 1 pixel to the cell's left edge; a
	 * 40-pixel string in a 60-pixel cell gets 10.
	 */
	protected int getXMargin(Dimension stringDim, Dimension cellDim) {
		int xpad = (cellDim.width - stringDim.width) / 2;
		if (xpad < 1) {
			xpad = 1;
		}
		return xpad;
	}
	
	/**
	 * The previous font and color are restored so that drawing after each cell is not affected.
	 */
	protected void drawCellString(Graphics g, String text, Font font, Color color, int x, int y) {
		Font f = g.getFont();
		Color c = g.getColor();
		
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, x, y);
		
		g.setFont(f);
		g.setColor(c);
	}
	
	/**
	 * A null color leaves the cell unfilled; the fill is inset by half the line width, like the
	 * cell text.
	 */
	protected void fillCellColor(Graphics g, Color color, Point pCell, Dimension dim) {
		if (color != null) {
			int width = dim.width;
			int height = dim.height;
			int x = pCell.x + getGridLineCenter();
			int y = pCell.y + getGridLineCenter();
						
			Color old = g.getColor();
			g.setColor(color);
			g.fillRect(x, y, width, height);
			g.setColor(old);
		}
	}

	/**
	 * Half the grid line width rounded half up: a width of 1 gives 1, 2 gives 1, and 3 gives 2.
	 */
	protected int getGridLineCenter() {
		return (int) (getGridLineWidth()/2.0D + 0.5D);
	}
	
	/**
	 * Maps two opposite corners of the unit cell at (x, y) to the screen and subtracts one grid
	 * line width, so the size excludes the line.
	 */
	protected Dimension getCellDimension(double x, double y) {
		
		Point pcell = getScreenPoint(x, y);
		Point pcellEnd = getScreenPoint(x + 1.0D, y - 1.0D);
		
		int width = Math.abs(pcell.x - pcellEnd.x) - getGridLineWidth();
		int height = Math.abs(pcell.y - pcellEnd.y) - getGridLineWidth();
		
		return new Dimension(width, height);
	}

	/**
	 * Cells can differ in size by a pixel after mapping, so the largest one is used to decide
	 * whether text fits.
	 */
	protected Dimension getMaxCellDimension() {
		int width = 0;
		int height = 0;
		Dimension dim;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				dim = getCellDimension(c, rows - r);
				if (dim.width > width) {
					width = dim.width;
				}
				if (dim.height > height) {
					height = dim.height;
				}
			}
		}		
		return new Dimension(width, height);
	}
	
	protected Point getScreenPoint(double xs, double ys) {
		Point p = new Point();
		p.x = bottomAxis.mapValue(xs).x;
		p.y = leftAxis.mapValue(ys).y;
		return p;
	}
	
	protected int getMaxLabelAscent(Graphics g, Font font) {
		FontMetrics f = g.getFontMetrics(font);
		return f.getMaxAscent();
	}
	
	/**
	 * The width of the widest label, with null counted as empty, and the font's line height.
	 */
	protected Dimension getMaxCellLabelDimension(Graphics g) {
		int width = 0;
		int height = 0;
		FontMetrics fm = g.getFontMetrics(cellLabelStyle.getFont());
		height = fm.getHeight();
		int w;
		String text;
		for (int i = 0; i < cellLabels.size(); i++) {
			text = (String) cellLabels.get(i);
			if (text == null) {
				text = "";
			}
			w = fm.stringWidth(text);
			if (w > width) {
				width = w;
			}
		}		
		return new Dimension(width, height);
	}
	
	protected Dimension getStringDimension(Graphics g, String text, Font font) {
		
		FontMetrics f = g.getFontMetrics(font);		
		int height = f.getHeight();		
		if (text == null) {
			text = "";
		}		
		int width = f.stringWidth(text);
		
		return new Dimension(width, height);
	}

	/**
	 * The width of the widest value as it will be shown, so NaN entries count as zero width.
	 */
	protected Dimension getMaxCellValueDimension(Graphics g) {
		int width = 0;
		int height = 0;
		FontMetrics fm = g.getFontMetrics(cellValueStyle.getFont());
		height = fm.getHeight();
		int w;
		
		NFDataSeries ds = getDataSeries(1, 8);
		
		if (ds != null && ds.dataset != null) {
			String text;
			for (int i = 0; i < ds.dataset.size(); i++) {
				text = getValueStr(ds.dataset.getNth(i));
				w = fm.stringWidth(text);
				if (w > width) {
					width = w;
				}
			}
		}
		return new Dimension(width, height);
	}

	/**
	 * Tries prefixes from the full text down to one character. The full text is kept if it is
	 * narrower than the cell width minus 2. A shorter prefix must still fit after ">" is added to
	 * mark the cut. If nothing fits, the result is the empty string.
	 */
	protected String getTruncatedText(Graphics g, Font font, String text, Dimension dim) {
		if (text == null) {
			return "";
		}
		
		String truncatedText = "";
		
		FontMetrics fm = g.getFontMetrics(font);
		String s;
		boolean fits = false;
		int fitWidth = dim.width - 2;// margins
		int w;
		int n = text.length();
		while (n > 0 && !fits) {
			s = text.substring(0, n);
			w = fm.stringWidth(s);
			if (w < fitWidth) {
				if (s.length() == text.length()) {
					truncatedText = s;
					fits = true;
				}
				else {
					s = s + ">";
					w = fm.stringWidth(s);
					if (w < fitWidth) {
						truncatedText = s;
						fits = true;
					}
				}
			}
			n--;
		}
		
		return truncatedText;
	}
	
	/**
	 * NaN is shown as empty text, so padded cells show no number; if the formatter returns null,
	 * Double.toString is used instead.
	 */
	protected String getValueStr(double value) {
		String valueStr;		
		if (Double.isNaN(value)) {
			valueStr = "";
		}
		else if (valueFormatType == 2 || valueFormatType == 1 || valueFormatType == 5) {
			valueStr = NFUtil.formatNumericValue(value, valueFormatType, valueFormatStr, getGroupSize(), getGroupSymbol(), getDecimalSymbol());			
			if (valueStr == null) {
				valueStr = Double.toString(value);
			}
		}
		else {
			valueStr = Double.toString(value);
		}
		return valueStr;
	}
	
	/**
	 * Picks the first non-empty color source. The fixed color list repeats across cells: with 3
	 * colors, index 7 uses color 7 % 3 = 1. Expression and spectrum colors apply only inside their
	 * list length. Any cell left without a color uses the grid background.
	 */
	protected Color getCellBackgroundColor(int index) {
		
		Color bg = null;// null => grid background
		
		if (cellColors != null && cellColors.size() > 0) {
			index %= cellColors.size();
			bg = (Color) cellColors.elementAt(index);
		}
		else if (expressionColors != null && expressionColors.size() > 0) {
			if (index < expressionColors.size()) {
				bg = (Color) expressionColors.get(index);
			}
		}
		else if (spectrumColors != null && spectrumColors.size() > 0) {		
			if (index < spectrumColors.size()) {
				bg = (Color) spectrumColors.get(index);
			}
		}
		
		if (bg == null) {
			bg = getGridBackgroundColor();// default
		}
		
		return bg;
	}
	
	/**
	 * Inverts the text color when it is too close to the background. With the default threshold of
	 * about 110.4, black text on (0, 0, 100) is at distance 100 and turns white. On (0, 0, 128)
	 * the distance is 128, so the text stays black.
	 */
	protected Color getCellForegroundColor(Color bg, Color fg) {
		Color color = fg;// default
		
		double distance = getColorDistance(bg, fg);
		if (distance < autoColorThreshold) {
			color = getInvertedColor(fg);
		}
		
		return color;
	}

	protected Color getInvertedColor(Color color) {
		int red = 255 - color.getRed();
		int green = 255 - color.getGreen();
		int blue = 255 - color.getBlue();
		return new Color(red, green, blue);
	}

	public static double getColorDistance(Color c1, Color c2) {
		
		double r1 = c1.getRed();
		double g1 = c1.getGreen();
		double b1 = c1.getBlue();
		
		double r2 = c2.getRed();
		double g2 = c2.getGreen();
		double b2 = c2.getBlue();

		// distance is between 0 (equal) and about 441.7 (black to white)
		double distance = Math.sqrt((r2-r1)*(r2-r1) + (g2 - g1)*(g2-g1) + (b2 - b1)*(b2-b1));
		return distance;
	}

	/**
	 * The row-major index matches the drawing order in drawGridBlock; cells past the list end have
	 * no active label.
	 */
	protected NFActiveLabel getActiveLabel(int r, int c) {
		NFActiveLabel label = null;
		int index = r * columns + c;
		if (index < activeLabels.size()) {
			label = (NFActiveLabel) activeLabels.get(index);
		}
		return label;
	}
	
	/**
	 * Follows the same color precedence as getCellBackgroundColor, so the legend describes the
	 * colors actually used. Only the spectrum case shows min and max values. Active labels are
	 * passed to the legend only if some item had a label.
	 */
	protected void updateLegend() {
		
		legend.clearDataSets();
		
		Vector newLabels = new Vector();
		
		if (cellColors != null && cellColors.size() > 0) {
			((NFHeatmapLegend) legend).setShowMinMaxValues(false);
			for (int i = 0; i < cellColors.size(); i++) {
				createLegendItem((Color) cellColors.get(i), null, newLabels);
			}
		}
		else if (expressionColors != null && expressionColors.size() > 0) {
			((NFHeatmapLegend) legend).setShowMinMaxValues(false);
			NFColorExpression expr;
			for (int i = 0; i < parsedExpressions.size(); i++) {
				expr = (NFColorExpression) parsedExpressions.elementAt(i);
				createLegendItem(expr.getColor(), expr.getLabel(), newLabels);
			}
		}
		else if (spectrumColors != null && spectrumColors.size() > 0) {
			((NFHeatmapLegend) legend).setMinValue(spectrumMin);
			((NFHeatmapLegend) legend).setMaxValue(spectrumMax);
			((NFHeatmapLegend) legend).setShowMinMaxValues(true);
			NFColorSpectrumItem item;
			for (int i = 0; i < spectrumItems.size(); i++) {
				item = (NFColorSpectrumItem) spectrumItems.elementAt(i);
				createLegendItem(item.getColor(), item.getLabel(), newLabels);
			}
		}
		
		if (newLabels.size() > 0) {
			legend.setUserActiveLabels(newLabels);
		}
	}

	/**
	 * Each legend entry is a nameless series of type 8 carrying only a color; a null color is
	 * shown as the grid background.
	 */
	protected void createLegendItem(Color color, String activeLabel, Vector legendLabels) {
		NFDataSeries ds = new NFDataSeries();
		if (color == null) {
			color = getGridBackgroundColor();
		}
		ds.c = color;
		ds.name = "";
		ds.type = 8;
		legend.addDataSet(ds);
		if (activeLabel != null) {
			legendLabels.add(new NFActiveLabel(activeLabel));
		}
	}

	/**
	 * A label sort reorders cellLabels, and swap mirrors each move onto the values. Any other sort
	 * code reorders the data points, and swap mirrors the moves onto the labels. Active labels
	 * follow in both cases.
	 */
	protected void sortCellData() {
		
		if (this.sortBy == SORT_BY_LABEL) {
			if (cellLabels != null) {
				bubbleSort(cellLabels, this, this);
			}
		}
		else {
			NFDataSeries ds = getDataSeries(1, 8);
			if (ds != null) {
				bubbleSort(ds.dataset.getDataPoints(), this, this);
			}
		}
	}
	
	/**
	 * Swaps the entries in the vector being sorted, then the entries at the same indexes in the
	 * other per-cell lists, which keeps the lists aligned.
	 */
	public void swap(Vector v, int i, int j) {
		if (i != j) {
			Object o = v.get(i); 
			v.set(i, v.get(j));
			v.set(j, o);
			if (sortBy == SORT_BY_LABEL) {				
				swapDataValues(i,j);
			}
			else {
				swapLabelValues(i,j);
			}
			swapActiveLabels(i,j);
		}
	}
	
	/**
	 * Indexes beyond the label list are skipped, so a shorter list is left partly unsorted instead
	 * of failing.
	 */
	protected void swapLabelValues(int i, int j) {
		try {
			if (cellLabels != null) {
				int n = cellLabels.size();
				if (i < n && j < n) {
					String s = (String) cellLabels.get(i);
					cellLabels.set(i, cellLabels.get(j));
					cellLabels.set(j, s);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the first value stored in each point rather than the point objects, so the point list
	 * keeps its own objects.
	 */
	protected void swapDataValues(int i, int j) {
		try {
			NFDataSeries ds = getDataSeries(1, 8);
			if (ds != null) {
				int n = ds.dataset.size();
				if (i < n && j < n) {
					NFDataPoint dp1 = ds.dataset.getPoint(i);
					NFDataPoint dp2 = ds.dataset.getPoint(j);
					if (dp1 != null && dp2 != null) {
						double d = dp1.getValue(0);
						dp1.setValue(0, dp2.getValue(0));
						dp2.setValue(0, d);
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
	}

	protected void swapActiveLabels(int i, int j) {
		try {
			if (activeLabels != null) {
				int n = activeLabels.size();
				if (i < n && j < n) {
					NFActiveLabel s = (NFActiveLabel) activeLabels.get(i);
					activeLabels.set(i, activeLabels.get(j));
					activeLabels.set(j, s);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Resets every field to its initial value and empties the held lists. initHeatmap then
	 * rebuilds the axes, grid, legend and styles as they were at construction.
	 */
	public void clean() {
		
		super.clean();

		rows = 0;
		columns = 0;
		layoutRows = 0;
		layoutColumns = 0;
		dataMin = 0.0D;
		dataMax = 0.0D;
		spectrumMin = 0.0D;
		spectrumMax = 0.0D;
		spectrumStep = 0;
		showCellLabels = true;
		showCellValues = true;
		sortAscending = true;
		sortBy = SORT_NONE;
		valueFormatType = -1;
		valueFormatStr = null;
		autoColorThreshold = 0.25 * MAX_COLOR_DISTANCE;
		
		if (legend != null) {
			legend.clearDataSets();
		}

		if (cellLabels != null) {
			cellLabels.clear();
		}
		if (activeLabels != null) {
			activeLabels.clear();
		}
		if (cellColors != null) {
			cellColors.clear();
		}
		if (colorExpressions != null) {
			colorExpressions.clear();
		}
		
		if (this.colorSpectrumParams != null) {
			colorSpectrumParams.clear();
		}
		if (this.parsedExpressions != null) {
			parsedExpressions.clear();
		}
		if (this.expressionColors != null) {
			expressionColors.clear();
		}
		if (spectrumItems != null) {
			spectrumItems.clear();
		}
		if (this.spectrumColors != null) {
			spectrumColors.clear();
		}		
		if (topLabels != null) {
			topLabels.clear();
		}
		if (bottomLabels != null) {
			bottomLabels.clear();
		}
		if (leftLabels != null) {
			leftLabels.clear();
		}
		if (rightLabels != null) {
			rightLabels.clear();
		}
		
		initHeatmap();		
	}

	/**
	 * Nulls sort last, then NaN values, and neither is flipped by a descending order; descending
	 * [3, NaN, 5] gives 5, 3, NaN. Other objects are compared by their toString text, character by
	 * character.
	 */
	public int compare(Object o1, Object o2) {
		int d = 0;
		
		if (o1 == null && o2 == null) {
			d = 0;
		}
		else if (o1 == null && o2 != null) {
			d = 1;
		}
		else if (o1 != null && o2 == null) {
			d = -1;
		}
		else if (o1 instanceof NFDataPoint && o2 instanceof NFDataPoint){
			
			double x1 = ((NFDataPoint) o1).getValue(0);
			double x2 = ((NFDataPoint) o2).getValue(0);
			
			if (Double.isNaN(x1) && Double.isNaN(x2)) {
				d = 0;				
			}
			else if (Double.isNaN(x1) && !Double.isNaN(x2)) {
				d = 1;
			}
			else if (!Double.isNaN(x1) && Double.isNaN(x2)) {
				d = -1;
			}
			else {			
				Double a = new Double(x1);
				Double b = new Double(x2);
				d = a.compareTo(b);
				
				if (d != 0 && !sortAscending) {
					d = -d;
				}
			}
		}
		else {
			String s1 = o1.toString();
			String s2 = o2.toString();
			d = s1.compareTo(s2);
			if (d != 0 && !sortAscending) {
				d = -d;
			}			
		}
		return d;
	}

	/**
	 * Makes passes over the vector, swapping neighbors only when the later one compares strictly
	 * smaller, so equal items keep their order. A vector of 0 or 1 items gives N ≤ 0, and no pass
	 * runs.
	 */
	private static void bubbleSort(Vector v, NFCompare c, NFSwap s) {
		if (v != null) {
			final int N = v.size() - 1;
			for (int i = 0; i < N; i++) {
				for (int j = 0; j < N - i; j++) {
					if (c.compare(v.get(j+1), v.get(j)) < 0) {
						s.swap(v, j+1, j);
					}
				}
			}				
		}
	}
}
