/*
 * Draws a Pareto chart: stacked vertical bars sorted by category total beside a
 * cumulative-percentage line, with optional 80% and 20% guide lines. loadParams checks the bar
 * format and layout, then picks the bar and line axes and loads the line settings. When the graph
 * or layout has changed it calls sortBarData, which sums each category and bubble-sorts the totals
 * through compare and swap. swap moves the bar points, axis names and bar labels in step with the
 * totals. Each drawData call rebuilds the line series from sortedValues and total, then draws bars
 * and lines in the configured draw order.
 */
package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFCompare;
import branorel.util.NFDataPoint;
import branorel.util.NFDataSet;
import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFSort;
import branorel.util.NFSwap;
import branorel.util.NFUtil;

/**
 * Passes itself to NFSort as both comparator and swapper, so sorting the category totals also
 * reorders the bar data it stands for.
 */
public class JParetoChart extends JBarchart implements NFCompare, NFSwap {

        // Pareto chart parameters
	private boolean ascending = false;
	private boolean lineLabelsEnabled = true;
	private boolean showEightyTwenty = false;
        /**
         * Bar labels from getBarLabels, kept in step with the bars during swaps; this is a
         * separate field from the inherited super.barLabels assigned in sortBarData.
         */
        private Vector barLabels;
	/**
	 * One summed value per category in sorted order; createCumulativePercentLine reads it on every
	 * paint.
	 */
	private Vector sortedValues;
	/**
	 * Sum of all category totals; the cumulative line divides by it and the value axis spans 0 to
	 * it.
	 */
	private double total = 0.0;
        private NFAxis lineXAxis;
	// The category axis' own labels as given, and the sorted copy that the axis shows
	private Vector givenNames, sortedNames;
	private NFAxis lineYAxis;
        private NFAxis valueAxis;
        /**
         * Draw steps are matched against DRAW_BARS, DRAW_LINES_UNFILLED and DRAW_LINES_FILLED;
         * steps with other values are skipped.
         */
        private Vector drawOrder;

        /**
         * Cumulative line, 80% line and 20% line; only the first is loaded while the 80/20 lines
         * are off.
         */
        private static final int LINE_SET_COUNT = 3;
	private static final int DRAW_BARS = 1;
	private static final int DRAW_LINES_UNFILLED = 2;
	private static final int DRAW_LINES_FILLED = 3;

        private static final String CUMULATIVE_LINE_SET_NAME = "CumulativeLineSetName";
        private static final String CUMULATIVE_LINE_STYLE = "CumulativeLineStyle";
        private static final String CUMULATIVE_LINE_SYMBOL = "CumulativeLineSymbol";
        private static final String CUMULATIVE_LINE_VALUE_LABEL = "CumulativeLineValueLabel";
        private static final String CUMULATIVE_LINE_VALUE_LABEL_STYLE = "CumulativeLineValueLabelStyle";
        private static final String CUMULATIVE_LINE_VALUE_LABEL_BOX = "CumulativeLineValueLabelBox";
        private static final String EIGHTY_LINE_SET_NAME = "EightyLineSetName";
        private static final String TWENTY_LINE_SET_NAME = "TwentyLineSetName";
        private static final String EIGHTY_TWENTY_LINE_STYLE = "EightyTwentyLineStyle";
        private static final String EIGHTY_TWENTY_LINE_SYMBOL = "EightyTwentyLineSymbol";
        private static final String SHOW_EIGHTY_TWENTY_LINES = "ShowEightyTwentyLines";

	private static final int DEFAULT_VALUE_LABEL_STYLE = 4;

	/**
	 * These four arrays are indexed by line number (0 cumulative, 1 eighty, 2 twenty); that line
	 * is data series i+1 of type 2.
	 */
	private static final String[] LINE_SET_NAME_PARAMS = {
                CUMULATIVE_LINE_SET_NAME, EIGHTY_LINE_SET_NAME,
		TWENTY_LINE_SET_NAME};
	private static final String[] LINE_STYLE_PARAMS = {
                CUMULATIVE_LINE_STYLE, EIGHTY_TWENTY_LINE_STYLE,
		EIGHTY_TWENTY_LINE_STYLE};
	private static final String[] LINE_SYMBOL_PARAMS = {
                CUMULATIVE_LINE_SYMBOL, EIGHTY_TWENTY_LINE_SYMBOL,
		EIGHTY_TWENTY_LINE_SYMBOL};
	private static final String[] LINE_SET_DEFAULT_NAMES = {
                "Cumulative Percentage", "80% Line", "20% Line"};
	/**
	 * Only the cumulative line shows value labels by default, in DEFAULT_VALUE_LABEL_STYLE.
	 */
	private static int[] LINE_VALUE_LABEL_STYLES = {
                DEFAULT_VALUE_LABEL_STYLE, 0,
		0};
	/**
	 * Fallback line style and symbol for each line, used when its parameter is empty;
	 * index-aligned with the arrays above.
	 */
	private static NFLine[] DEFAULT_LINES;
	private static NFGraphSymbol[] DEFAULT_SYMBOLS;

	static {
		NFLine cumulativeLine = new NFLine(null);
		cumulativeLine.setStyle(1);
		cumulativeLine.setThickness(1);
		cumulativeLine.setColor(Color.blue);
		NFLine eightyTwentyLine = new NFLine(null);
		eightyTwentyLine.setStyle(3);
		eightyTwentyLine.setThickness(1);
		eightyTwentyLine.setColor(Color.red);
		// Entries 1 and 2 refer to the same NFLine object. DEFAULT_SYMBOLS below likewise shares
		// eightyTwentySymbol.
		DEFAULT_LINES = new NFLine[] {cumulativeLine, eightyTwentyLine, eightyTwentyLine};

                NFGraphSymbol cumulativeSymbol = new NFGraphSymbol();
                cumulativeSymbol.type = 1;
                cumulativeSymbol.size = 1;
                cumulativeSymbol.style = 1;
                NFGraphSymbol eightyTwentySymbol = new NFGraphSymbol();
                eightyTwentySymbol.type = 0;
                eightyTwentySymbol.size = 1;
                eightyTwentySymbol.style = 1;
                DEFAULT_SYMBOLS = new NFGraphSymbol[] {cumulativeSymbol, eightyTwentySymbol, eightyTwentySymbol};
	}

        public JParetoChart(Applet app) {
                super(app);
                initParetoChart();
        }

        public JParetoChart(Applet app, int x, int y, int width, int height) {
                super(app, x, y, width, height);
                initParetoChart();
        }

        protected void initParetoChart() {
		// Adds a right-hand axis to hold the percentage scale of the line series, while bar values
		// start on the left axis.
		rightAxis = NFAxis.defaultAxis(axisNames[3]);
		axes.addElement(rightAxis);

		NFLabel tl = new NFLabel();
		tl.setFont(new Font("Arial", Font.PLAIN, 10));
		rightAxis.setTicLabel(tl);
		valueAxis = leftAxis;
	}

        protected void initBarchart() {
		// A Pareto chart is flat and stacked; loadParams later throws unless the format is still
		// STACK and the layout VERTICAL.
		depth3D = 0;
                barFormat = STACK;
		setBarWidthFactor(100.0);
                super.initBarchart();
        }

	protected void drawData(Graphics g) {
		if (g == null) {
			return;
		}

		// Draw order is loaded lazily; with no parameter the shared default order is used.
		if (drawOrder == null) {
			drawOrder = NFChartDrawOrder.getDefaultDrawOrder();
		}
		// A clone is passed because the overload below consumes its vector by removing each step
		// as it runs.
		drawData(g, (Vector) drawOrder.clone());
        }

	protected void drawData(Graphics g, Vector dorder) {
		if (dorder == null) {
			return;
		}

		// The line series are rebuilt on each paint from the current sorted totals, so the 80% and
		// 20% lines follow the current axis ranges.
		createLineSets(sortedValues, total);
		while (dorder.size() > 0) {
			Number dnum = (Number) dorder.elementAt(0);
			if (dnum == null) {
				dorder.removeElementAt(0);
				continue;
			}
			int dtype = dnum.intValue();
			if (dtype == DRAW_BARS) {
                                super.drawData(g);
			} else if (dtype == DRAW_LINES_FILLED) {
				drawLineSets(g, true);
			} else if (dtype == DRAW_LINES_UNFILLED) {
				drawLineSets(g, false);
			}
			dorder.removeElementAt(0);
		}
	}

	/**
	 * filter selects the fill pass: true draws only line series with a fill color, false only
	 * those without; see isDrawLine.
	 */
	protected void drawLineSets(Graphics g, boolean filter) {
		int dataSets = getDataSetCount(2);
		int size = dataSeries.size();
		int num = 0;

		// Line order
		if (getLineDepth() > 0) {
			for (int i = size - 1; i >= 0; i--) {
				NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
				if (ds.type == 2) {
					num++;
					if (isDrawLine(filter, ds.fillColor)) {
						drawLine(g, ds, dataSets - num);
					}
				}
			}
		} else {
			for (int i = 0; i <size; i++) {
				NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
				if (ds.type == 2) {
					if (isDrawLine(filter, ds.fillColor)) {
						drawLine(g, ds, num);
					}
					num++;
				}
			}
		}
	}

	protected void drawLine(Graphics g, NFDataSeries ds, int setIndex) {
		if (ds != null) {
			// Drawing goes through a graphics clipped to the series' axes so points outside the
			// plot area are cut off; the copy is disposed afterwards.
			Graphics cgraph = createClippedGraphics(
                                g, getXAxis(ds.XAxis, ds.YAxis),
                                getYAxis(ds.YAxis, ds.XAxis));
			drawPoints(cgraph, ds, 0, ds.XAxis, ds.YAxis,
                                setIndex);
			cgraph.dispose();
		}
	}

	protected boolean isDrawLine(boolean filter, Color c) {
		boolean ok = true;
		if (filter) {
			if (c == null) {
				ok = false;
			}
		} else if (c != null) {
			ok = false;
		}
		return ok;
	}

	protected int get3DDepth(boolean autodepth) {
		// Without autodepth the depth cached by the last automatic call is returned.
		if (autodepth == false) {
			return defaultDepth;
		}
		int depth = super.get3DDepth(autodepth);

		// Line depth
		if (line3D > 0) {
			int sets = getDataSetCount(2);
			int linedepth = line3D * sets;
			if (linedepth > depth) {
				depth = linedepth;
			}
		}
		defaultDepth = depth;
		return depth;
	}

	protected void sortBarData() throws Exception {
		// Every sort starts from the bars and their names as they were given, so that a bar keeps
		// its name: the bar labels and the category axis' own labels, which win over them.
		loadBarSeries();
		Vector v = (Vector) param.get("BarLabels");
		super.barLabels = v == null ? null : strings(v);
		barLabels = getBarLabels();
		// If the axis still holds our sorted copy the user gave no new labels, so givenNames is
		// kept; otherwise the new labels become the source.
		if (lineXAxis.userLabels != sortedNames) {
			givenNames = lineXAxis.userLabels;
		}
		sortedNames = givenNames == null ? null : new Vector(givenNames);
		lineXAxis.setUserTicLabels(sortedNames);
		// Padding with nulls gives every bar series a point at each category index, so the summing
		// loop and swap can address all categories.
		padBarDataSets();
		double sum = 0.0;
		total = 0.0;

		int max = getMaxBars(null);
		int size = dataSeries.size();
		sortedValues = new Vector();

		// Sums across stacked bar series per category, skipping null and NaN points; e.g. segments
		// 4 and 6 in category 0 give a total of 10.
		for (int i = 0; i < max; i++) {
			for (int j = 0; j < size; j++) {
				NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(j);
				if (ds.type != 1) {
					continue;
				}
				NFDataPoint dp = ds.dataset.getPoint(i);
				if (dp == null || Double.isNaN(dp.getValue(0))) {
					continue;
				}
				sum += dp.getValue(0);
			}
			total += sum;
			sortedValues.add(new Double(sum));
			sum = 0.0;
		}
		// Sorting calls back into swap for every exchange, moving bar points, names and labels
		// along with the totals.
		NFSort.bubbleSort(sortedValues, this, this);
	}

	protected void padBarDataSets() {
		int max = getMaxBars(null);
		int size = dataSeries.size();
		for (int i = 0; i < size; i++) {
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type != 1) {
				continue;
			}
			NFDataSet dataset = ds.dataset;
			if (dataset.size() < max) {
				int delta = max - dataset.size();
				for (int j = 0; j < delta; j++) {
					// Null points fill the gap, so short series gain empty slots.
					dataset.addNull();
				}
			}
		}

		// Bar labels
		if (barLabels != null && barLabels.size() < max) {
			int delta = max - barLabels.size();
			for (int i = 0; i < delta; i++) {
				// Missing labels are blank, keeping each label at the same index as its bar.
				barLabels.add("");
			}
			rebuildBarLabels(false, max);
		}
	}

	protected void createLineSets(Vector v, double total) {
		createCumulativePercentLine(v, total);
		if (showEightyTwenty) {
			createEightyLine();
			createTwentyLine();
		}
	}

	protected void createCumulativePercentLine(Vector v, double total) {
		double cum = 0.0;
		NFDataSeries ds = getDataSeries(1, 2);
		if (ds == null) {
			return;
		}

		// Build point set
		ds.dataset.clear();
		ds.activeLabels.clear();
		for (int i = 0; i < v.size(); i++) {
			// Each point holds the running share of the total as a whole percentage; totals 50,
			// 30, 20 give 50, 80, 100, and totals 2, 1 give 67 then 100.
			cum += ((Double)v.get(i)).doubleValue()/total;
			double val = (double)Math.round(cum*100.0);
			NFDataPoint dp = new NFDataPoint(i, val);
			ds.dataset.addDataPoint(dp);

			NFActiveLabel al = new NFActiveLabel();
			al.autoLabel = true;
			// Labels are added only when enabled; with them off the series has no active labels.
			if (lineLabelsEnabled) {
				ds.activeLabels.add(al);
			}
		}
	}

	protected void createEightyLine() {
		NFDataSeries ds = getDataSeries(2, 2);
		if (ds == null) {
			return;
		}

		// Build point set
		ds.dataset.clear();
		// A horizontal line at 80 spanning the line X axis from its max to its min.
		NFDataPoint dp = new NFDataPoint(ds.XAxis.max, 80.0);
		ds.dataset.addDataPoint(dp);
		dp = new NFDataPoint(ds.XAxis.min, 80.0);
		ds.dataset.addDataPoint(dp);
	}

	protected void createTwentyLine() {
		int maxbars = getMaxBars(null);
		// Placed at 20% of the category count, half a step back; with 10 bars, 10*0.2-0.5 = 1.5,
		// between the points at x=1 and x=2.
		double val = (double)maxbars*0.2 - 0.5;
		NFDataSeries ds = getDataSeries(3, 2);
		if (ds == null) {
			return;
		}

		// Build point set
		ds.dataset.clear();
		// A vertical line across the whole line Y axis.
		NFDataPoint dp = new NFDataPoint(val, ds.YAxis.min);
		ds.dataset.addDataPoint(dp);
		dp = new NFDataPoint(val, ds.YAxis.max);
		ds.dataset.addDataPoint(dp);
	}

	// Swap interface method
	public void swap(Vector collection, int index1, int index2) {
		// Equal indices are skipped; the exchanges below would leave the data unchanged anyway.
		if (index1 == index2) {
			return;
		}

		// Swap bar data
		swapDataSetValues(index1, index2);

		// Swap sorted values
		Object val1 = collection.elementAt(index1);
		// The totals are swapped after the bar data, so both stay in the same order while the sort
		// runs.
		collection.setElementAt(collection.elementAt(index2), index1);
		collection.setElementAt(val1, index2);
	}

	/**
	 * Only value 0 of each bar point is exchanged; series missing either point are left alone.
	 */
	protected void swapDataSetValues(int index1, int index2) {
		try{
		// Swap data lists
		for (int i = 0; i < dataSeries.size(); i ++) {
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type != 1) {
				continue;
			}
			NFDataSet dataset = ds.dataset;
			NFDataPoint dp1 = dataset.getPoint(index1);
			NFDataPoint dp2 = dataset.getPoint(index2);
			if (dp1 == null || dp2 == null) {
				continue;
			}
			double val1 = dp1.getValue(0);
			dp1.setValue(0, dp2.getValue(0));
			dp2.setValue(0, val1);
		}

		if (sortedNames != null && index1 < sortedNames.size() && index2 < sortedNames.size()) {
			// set returns the old element, so the old index2 name goes to index1 while the index1
			// name goes to index2 in one statement.
			sortedNames.set(index1, sortedNames.set(index2, sortedNames.get(index1)));
		}

		// Swap labels
		if (barLabels == null || index1 >= barLabels.size()
				|| index2 >= barLabels.size()) {
			return;
		}
		String temp = (String) barLabels.get(index1);
		barLabels.set(index1, barLabels.get(index2));
		barLabels.set(index2, temp);
		}
		catch (Exception jex) {
			jex.printStackTrace();
		}
	}

	// Compare interface method
	public int compare(Object o1, Object o2) {
		int retcode = 0;
		// Before the direction flip, null counts as smaller than any value.
		if (o1 == null && o2 == null) {
			retcode = 0;
		} else if (o1 == null && o2 != null) {
			retcode = -1;
		} else if (o1 != null && o2 == null) {
			retcode = 1;
		} else {
			double val1 = ((Double)o1).doubleValue();
			double val2 = ((Double)o2).doubleValue();
			if (val1 < val2) {
				retcode = -1;
			} else if (val1 > val2) {
				retcode = 1;
			} else {
				retcode = 0;
			}
		}

		if (retcode != 0) {
			// The sign is flipped unless ascending is set, so by default larger totals come first.
			int asc = (ascending) ? 1 : -1;
			retcode *= asc;
		}
		return retcode;
	}

	// Param methods
	protected void defineParams() {
		// Parameters are defined once; later calls keep the existing set.
		if (param != null) {
			return;
		}
		super.defineParams();

		// Remove inapplicable params
		param.remove("GraphType");
		param.remove("GraphLayout");
		param.remove("GroupStackLabels");
		param.remove("GroupStackSegmentLabels");
		param.remove("ShowGroupStackLabels");

		// Object defaults
		param.defineString(CUMULATIVE_LINE_SET_NAME);
		param.defineString(EIGHTY_LINE_SET_NAME);
		param.defineString(TWENTY_LINE_SET_NAME);
                defineLineStyle(param, CUMULATIVE_LINE_STYLE);
                defineLineStyle(param, EIGHTY_TWENTY_LINE_STYLE);
                defineLineSymbol(param, CUMULATIVE_LINE_SYMBOL);
                defineLineSymbol(param, EIGHTY_TWENTY_LINE_SYMBOL);
		param.defineString(SHOW_EIGHTY_TWENTY_LINES, "OFF");
		defineLineValueLabel(param);
		param.defineString("LineLabelsEnabled", "ON");
		lineLabelsEnabled = true;

		// Default draw order
		Hashtable dorder = NFChartDrawOrder.getDrawOrderSymbols();
		param.defineVector("DrawOrder", param.defineSymbol
				("DrawOrderElement", dorder, null));
	}

	protected void defineLineValueLabel(NFParam param) {
		// Defaults to DEFAULT_VALUE_LABEL_STYLE, the style the cumulative line gets when created.
		param.defineSymbol(CUMULATIVE_LINE_VALUE_LABEL_STYLE,
				NFValueLabel.getValueLabelStyles(), 
                                new Integer(DEFAULT_VALUE_LABEL_STYLE));
		param.defineLabel(CUMULATIVE_LINE_VALUE_LABEL);
		param.defineRegion(CUMULATIVE_LINE_VALUE_LABEL_BOX);
	}

	// Axis methods
	public void setDefaultAxis(NFAxis axis) {
		if (axis.autoscale == false) {
			return;
		}

		// Bar values
		if (axis == valueAxis) {
			if (axis != null) {
				axis.setMinMax(0.0, total);
				axis.setTicDivisions(0.0, total, 0);
			}
		} else if (axis == lineXAxis) {
			// The category axis keeps the bar chart's usual scaling.
			super.setDefaultAxis(axis);
		} else if (axis == lineYAxis) {
			if (lineYAxis != null) {
				// The percentage axis is fixed to 0 to 100, matching the cumulative values.
				lineYAxis.setMinMax(0.0, 100.0);
                                lineYAxis.formatStr = "%d%";
			}
		}
	}

	protected synchronized void loadParams() throws Exception {
		boolean sortData = false;
                // Captured before super.loadParams so the bar number format can follow a change of
                // value axis.
                NFAbstractAxis oldaxis = valueAxis;

		super.loadParams();

                // Pareto chart requires stacked vertical bars
		if (barFormat != STACK) {
                        throw new NFParamException("Bar format must be set to " +
                                       "STACK.");
		}
		if (barLayout != VERTICAL) {
			throw new NFParamException("Bar layout must be set to " +
                                       "VERTICAL.");
                }

		// Clear line series if there is no bar data
		if (getMaxBars(null) == 0) {
			deleteAllDataSets(2);
			layoutChanged = true;
			return;
		}

		// Set line axes
		if (graphChanged || layoutChanged) {
			sortData = true;
			NFDataSeries ds = getDataSeries(1, 1);
			if (ds != null) {
				valueAxis = ds.YAxis;
				// The line percentage scale goes on the axis opposite the bars.
				if (ds.YAxis == leftAxis) {
					lineYAxis = rightAxis;
				} else if (ds.YAxis == rightAxis) {
					lineYAxis = leftAxis;
				}
				lineXAxis = ds.XAxis;

	         		// Retain bar format
				if (oldaxis != null && valueAxis != oldaxis) {
					valueAxis.formatStr = oldaxis.formatStr;
				}
			} else {
				// Without a bar series the chart's standard value and category axes are used.
				valueAxis = YValuesAxis;
				lineYAxis = rightAxis;
				lineXAxis = XValuesAxis;
			}
		}

		// Load params
		loadDataDrawOrder(param);
		loadShowEightyTwentyLines();
		loadLineSets(param);
		loadLineValueLabel(param);
		loadLineLabelsEnabled(param);

		// Sort data
		if (sortData) {
			// reset follows the sort and layoutChanged is raised so the reordered bars and new
			// axis totals are laid out again.
			sortBarData();
			reset();
			layoutChanged = true;
		}
	}

	protected void loadLineValueLabel(NFParam param) throws NFParamException {
		// Value label style
		if (param.changed(CUMULATIVE_LINE_VALUE_LABEL_STYLE)) {
			NFDataSeries ds = getDataSeries(1, 2);
			ds.valueLabelStyle = NFUtil.getNumber(param.get(
                                CUMULATIVE_LINE_VALUE_LABEL_STYLE), 
                                DEFAULT_VALUE_LABEL_STYLE);
			graphChanged = true;
		}

		// Value label properties
		if (param.changed(CUMULATIVE_LINE_VALUE_LABEL)) {
			lineValueLabel = NFLabel.loadParams(param, param.get(
                                CUMULATIVE_LINE_VALUE_LABEL));
			graphChanged = true;
		}

		// Default
		if (lineValueLabel == null) {
			lineValueLabel = new NFLabel();
			lineValueLabel.setFont(new Font("Arial", Font.PLAIN, 10));
			graphChanged = true;
		}

		if (lineValueLabel != null && param.changed(
                        CUMULATIVE_LINE_VALUE_LABEL_BOX)) {
			lineValueLabel.setRegion(NFRegion.loadParams(param, 
                                param.get(CUMULATIVE_LINE_VALUE_LABEL_BOX)));
			graphChanged = true;
		}
	}

	protected void loadShowEightyTwentyLines() throws NFParamException {
		if (param.changed(SHOW_EIGHTY_TWENTY_LINES)) {
			String show = NFUtil.getString(
                                param.get(SHOW_EIGHTY_TWENTY_LINES), "OFF");
			// Any value other than ON, case ignored, turns the lines off.
			if (show.equalsIgnoreCase("ON")) {
				showEightyTwenty = true;
			} else {
				showEightyTwenty = false;
				// deleteDataSet(2, 2) is called twice on the same arguments.
				deleteDataSet(2, 2);
				deleteDataSet(2, 2);
			}
			graphChanged = true;
			legendChanged = true;
			// Adding or removing guide lines changes the series, the legend and the layout, so all
			// three are flagged.
			layoutChanged = true;
		}
	}

	protected void loadLineSets(NFParam param) throws Exception {
		int count = (showEightyTwenty) ? LINE_SET_COUNT:1;
		for (int i = 0; i < count; i++) {
			// The 80% and 20% lines share one style key and one symbol key, so one change restyles
			// both.
			boolean newSet = loadLineSetName(param, LINE_SET_NAME_PARAMS[i],
					i, LINE_SET_DEFAULT_NAMES[i]);
			// The style is loaded before the symbol, because loadLineSymbol reads ds.line to copy
			// its color; a changed style therefore reloads the symbol as well.
			loadLineStyle(param, LINE_STYLE_PARAMS[i], i, DEFAULT_LINES[i],
					newSet);
			loadLineSymbol(param, LINE_SYMBOL_PARAMS[i], i,
					DEFAULT_SYMBOLS[i], newSet || param.changed(LINE_STYLE_PARAMS[i]));

			// Value settings
			if (newSet) {
				NFDataSeries ds = getDataSeries(i+1, 2);
				ds.valueLabelStyle = LINE_VALUE_LABEL_STYLES[i];
			}
		}
	}

	protected boolean loadLineSetName(NFParam param, String key, int index,
                String defaultName) throws Exception {
		String lineSetName = null;
		// The name is read only when its parameter changed; otherwise null tells createLineSet to
		// keep the existing name.
		if (param.changed(key)) {
			lineSetName = NFUtil.getString(param.get(key), defaultName);
			graphChanged = true;
			legendChanged = true;
		}

		// Create line series
		return createLineSet(lineSetName, defaultName, index);
	}

	protected boolean createLineSet(String lineSetName, String defaultName,
                int index) throws Exception {
		boolean newSeries = false;
		NFDataSeries ds = getDataSeries(index + 1, 2);
		// A missing series is created on the current line axes; an existing one is moved onto them
		// in case loadParams switched axes.
		if (ds == null) {

			// Create data series
			if (lineSetName == null) {
				lineSetName = defaultName;
			}
			ds = createDataSet(index, 2, lineSetName,
                                null, lineXAxis, lineYAxis);
			loadDataSetParams(ds, index, lineSetName);
			newSeries = true;
			graphChanged = true;
			legendChanged = true;

		} else {
			// Update name or axes
			if (lineSetName != null) {
				ds.name = lineSetName;
			}
			ds.XAxis = lineXAxis;
			ds.YAxis = lineYAxis;
		}

		// Update legend labels (line legends sit at the tail end of the
		// label list)
                if (legend != null) {
		        Vector labels = legend.getLabels();
		        if (labels != null) {
			        // Line labels follow all bar labels; e.g. 2 bar sets and index 1 give position
			        // 3, so a 2-entry list gets a blank at 2 and the name at 3.
			        int lind = getDataSetCount(1) + index;
			        // Only a list that is too short is extended; an existing label at that
			        // position is not renamed here.
			        if (labels.size() <= lind) {
				        for (int i = labels.size(); i < lind; i++) {
					        labels.add("");
					}
					labels.add(ds.name);
					graphChanged = true;
					legendChanged = true;
				}
			}
                }
		return newSeries;
	}

	protected void loadDataSetParams(NFDataSeries ds, int index,
                Object param) {
		if (ds.type != 2) {
			super.loadDataSetParams(ds, index, param);
			return;
		}

		// Line series start empty; their points come from createLineSets at draw time.
		if (ds.dataset == null) {
			ds.dataset = new NFDataSet();
		} else {
			ds.dataset.clear();
		}
		ds.name = (String)param;
		if (ds.c == null && colorTable != null) {
			Vector colors = colorTable.getDefaultTable();
			if (colors != null && colors.size() > 0) {
				// A series without its own color takes a default by its position modulo the table
				// size; position 5 with 4 colors gets color 1.
				int find = dataSeries.indexOf(ds);
				if (find != -1) {
					ds.c = (Color)colors.elementAt(find%colors.size());
				}
			}
		}
	}

	protected void loadLineStyle(NFParam param, String key, int index,
                NFLine defaultLine, boolean newSet) throws NFParamException {
		if (newSet || param.changed(key)) {
			NFDataSeries ds = getDataSeries(index + 1, 2);
			if (ds != null) {
				Vector line = (Vector) param.get(key);
				if (line != null && line.size() > 0) {
					Vector params = (Vector) line.elementAt(0);
					// The first entry of the style parameter is used; elements 3 and 4 of it are
					// passed to updateLineParams.
					ds.line = loadLine(params, ds.line, defaultLine);
                			updateLineParams(ds, true, (Color)params.elementAt(
							3), params.elementAt(
							4)); 
				} else {
					// The shared static default is copied, so tinting it with the series color
					// leaves DEFAULT_LINES untouched.
					ds.line = NFLine.createCopy(defaultLine);
					if (ds.c != null) {
						ds.line.setColor(ds.c);
					}
				}
			}
			graphChanged = true;
		}
	}

	protected void loadLineSymbol(NFParam param, String key, int index,
                NFGraphSymbol defaultSymbol, boolean newSet) 
                throws NFParamException {
		if (newSet || param.changed(key)) {
			NFDataSeries ds = getDataSeries(index + 1, 
                                2);
			if (ds != null) {
				Vector symvec = (Vector) param.get(key);
				if (symvec != null && symvec.size() > 0) {
					ds.sym = loadSymbol((Vector)symvec.elementAt(
                                                0), ds.sym, defaultSymbol);
				} else {
					ds.sym = NFGraphSymbol.createCopy(defaultSymbol);
				}
                                // A symbol without a color takes the line's color, which needs
                                // ds.line already set by loadLineStyle.
                                if (ds.sym.getColor() == null && 
                                    ds.line.getColor() != null) {
                                    ds.sym.setColor(ds.line.getColor());
                                }
				graphChanged = true;
			}
		}
	}

	protected void loadDataDrawOrder(NFParam param) 
                throws NFParamException {
		if (param.changed("DrawOrder")) {
		    drawOrder = (Vector) param.get("DrawOrder");
			// An empty draw order falls back to the default, so some draw steps always run.
			if (drawOrder == null || drawOrder.size() == 0) {
				drawOrder = NFChartDrawOrder.getDefaultDrawOrder();
			}
		}
	}

	protected void loadLineLabelsEnabled(NFParam param) 
                throws NFParamException {
		if (param.changed("LineLabelsEnabled")) {
			String enabled = NFUtil.getString(param.get(
                                "LineLabelsEnabled"), "ON");
			if (enabled.equalsIgnoreCase("ON")) {
				lineLabelsEnabled = true;
			} else {
				lineLabelsEnabled = false;
			}
		}
	}

	public void clean() {
		super.clean();

		// Returns the Pareto settings and axis roles to their defaults and recreates the right
		// axis tic label.
		ascending = false;
		lineLabelsEnabled = true;
		showEightyTwenty = false;
		total = 0.0;
		drawOrder = null;
		lineYAxis = rightAxis;
		lineXAxis = XValuesAxis;
		valueAxis = leftAxis;

		NFLabel tl = new NFLabel();
		tl.setFont(new Font("Arial", Font.PLAIN, 10));
		rightAxis.setTicLabel(tl);
	}
}
