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
* Display bar data in descending order.  Main focus of this class is
* the pareto analysis chart but, as long as the graph type is set to
* stacked vertical bars, the group stacked vertical bars can be used
* to do graphs similar to pareto charts.
* @see NFBarchart
*/
public class NFParetoChart extends JBarchart implements NFCompare, NFSwap {
	/**
	* Holds value for ascending order for sorting.
	*/
	private boolean ascending = false;

	/**
	* Keeps track of whether the data labels for the cumulative line are
	* enabled or not.  Bar data labels are handled in the base class.
	*/
	private boolean labelsEnabled = true;

	/**
	* Keeps track whether the 80/20 etc. lines should be displayed or not.
	*/
	private boolean showEightyTwenty = false;

	/**
	* Bar labels, reordered along with the sorted bar values.
	*/
	private Vector barLabels;

	/**
	* Summed bar values in sorted order, used to build the cumulative line.
	*/
	private Vector cumulativeValues;

	/**
	* Total of all bar values.  This is used to calculate the cumulative
	* percentage.
	*/
	private double totalValue = 0;

	/**
	* X-Axis to be used with the line series.
	*/
	private NFAxis lineXAxis;

	/**
	* Y-Axis to be used with the line series. Currently limited to
	* either the right or left Y-Axis.
	*/
	private NFAxis lineYAxis;

	/**
	* By default set to leftAxis.
	*/
	private NFAxis barValueAxis;

	private Vector drawOrder;

	private static final int FILLED_LINES_DRAW_ORDER = 3;

	private static final int BARS_DRAW_ORDER = 1;

	private static final int UNFILLED_LINES_DRAW_ORDER = 2;

	/**
	* StackBar.
	*/
	private static final int STACK_BAR_FORMAT = 3;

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

	private static final int DEFAULT_LABEL_STYLE = 4;
	private static final String lineSetNameParams[] = {CUMULATIVE_LINE_SET_NAME, EIGHTY_LINE_SET_NAME, TWENTY_LINE_SET_NAME};
	private static final String lineStyleParams[] = {CUMULATIVE_LINE_STYLE, EIGHTY_TWENTY_LINE_STYLE, EIGHTY_TWENTY_LINE_STYLE};
	private static final String lineSymbolParams[] = {CUMULATIVE_LINE_SYMBOL, EIGHTY_TWENTY_LINE_SYMBOL, EIGHTY_TWENTY_LINE_SYMBOL};
	private static final String defaultLineNames[] = {"Cumulative Percentage", "80% Line", "20% Line"};
	private static int valueLabelStyles[] = {DEFAULT_LABEL_STYLE, 0, 0};
	
	private static NFLine[] defaultLines;
	private static NFGraphSymbol[] defaultSymbols;
	
	static {
		NFLine defaultLine = new NFLine(null);
		defaultLine.setStyle(1);
		defaultLine.setThickness(1);
		defaultLine.setColor(Color.blue);

		NFLine eightyTwentyLine = new NFLine(null);
		eightyTwentyLine.setStyle(3);
		eightyTwentyLine.setThickness(1);
		eightyTwentyLine.setColor(Color.red);

		// Order is cumulative, 80%, 20%, and the last two share one line object.
		defaultLines = new NFLine[]{defaultLine, eightyTwentyLine, eightyTwentyLine};

		NFGraphSymbol symbol = new NFGraphSymbol();
		symbol.type = 1;
		symbol.size = 1;
		symbol.style = 1;

		NFGraphSymbol nullSym = new NFGraphSymbol();
		nullSym.type = 0;
		nullSym.size = 1;
		nullSym.style = 1;

		// The 80% and 20% lines share one symbol object.
		defaultSymbols = new NFGraphSymbol[]{symbol, nullSym, nullSym};
	}

	/**
	* @param	applet	Applet.
	*/
	public NFParetoChart(Applet applet) {
		super(applet);
		initParetoChart();
	}

	/**
	* @param	applet	Applet.
	* @param	x	Optional x-pos of graph.
	* @param	y	Optional y-pos of graph.
	* @param	w	Optional width of graph.
	* @param	h	Optional height of graph.
	*/
	public NFParetoChart(Applet applet, int x, int y, int w, int h) {
		super(applet, x, y, w, h);
		initParetoChart();
	}
	/**
	* Init needed fields for bar chart.
	*/
	protected void initParetoChart() {
		// create and add the right axis for the cumulative percentage valeus
		rightAxis = NFAxis.defaultAxis(axisNames[3]);
		axes.addElement(rightAxis);
		// plain 10pt Arial tic labels for the right axis
		NFLabel ticLabel = new NFLabel();
		ticLabel.setFont(new Font("Arial",Font.PLAIN,10));
		rightAxis.setTicLabel(ticLabel);
		// default bars to left value axis
		barValueAxis = leftAxis;
	}

	/**
	* Sets the depth 0, stack bars, and barWidthFactor to 100%.
	* Everything else is left up to the derived class.
	*
	* @see NFBarchart#initBarchart()
	*/
	protected void initBarchart() {
		// These settings match what loadParams requires: no depth, stacked bars and full-width
		// bars.
		depth3D = 0;
		barFormat = STACK_BAR_FORMAT;
		setBarWidthFactor(100.0);
		super.initBarchart();
	}

	protected void drawData(Graphics g) {
		if(g != null) {
			if(drawOrder == null) drawOrder = NFChartDrawOrder.getDefaultDrawOrder();
			// The overload removes each code as it runs, so it gets a copy and drawOrder stays
			// intact for the next paint.
			drawData(g, (Vector) drawOrder.clone());
		}
	}

	protected void drawData(Graphics g, Vector itemsToDraw) {
		if(itemsToDraw == null) return;
		// The line series are rebuilt from the sorted sums on every paint, so the 80% and 20%
		// lines track the current axis bounds.
		createLineSets(cumulativeValues, totalValue);
		while(itemsToDraw.size() > 0) {
			Number code = (Number) itemsToDraw.elementAt(0);
			// Null and unknown codes are dropped without drawing.
			if(code == null) {
				itemsToDraw.removeElementAt(0);
				continue;
			}
			int index = code.intValue();
			// draw bars, or lines with / without a fill color
			if(index == BARS_DRAW_ORDER) {
				super.drawData(g);
			}
			else if(index == FILLED_LINES_DRAW_ORDER) {
				drawLineSets(g, true);
			}
			else if(index == UNFILLED_LINES_DRAW_ORDER) {
				drawLineSets(g, false);
			}
			itemsToDraw.removeElementAt(0);
		}
	}

	protected void drawLineSets(Graphics g, boolean drawFilled) {
		int lineCount = getDataSetCount(2);
		int size = dataSeries.size();
		int count = 0;
		// if three dimensional draw in reverse order
		if(getLineDepth() > 0) {
			// When lines have depth, they are painted back to front. Since lineCount - count
			// equals each series' forward position, every line keeps the same index in either
			// order.
			for(int i = size - 1; i >= 0; i--) {
				NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
				if(ds.type == 2) {
					count++;
					if(isDrawLine(drawFilled, ds.fillColor)) drawLine(g, ds, lineCount - count);
				}
			}
		}
		else {
			for(int i = 0; i < size; i++) {
				NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
				if(ds.type == 2) {
					if(isDrawLine(drawFilled, ds.fillColor)) drawLine(g, ds, count);
					count++;
				}
			}
		}
	}

	protected void drawLine(Graphics g, NFDataSeries ds, int index) {
		if(ds == null) return;
		// get appropriate axes for positioning elements below
		NFAxis xAxis = getXAxis(ds.XAxis, ds.YAxis);
		NFAxis yAxis = getYAxis(ds.YAxis, ds.XAxis);
		// draw onto clipped graphics context
		Graphics cg = createClippedGraphics(g, xAxis, yAxis);
		drawPoints(cg, ds, 0, ds.XAxis, ds.YAxis, index);
		cg.dispose();
	}

	/**
	 * The filled pass draws only filled lines, and the other pass only unfilled ones.
	 */
	protected boolean isDrawLine(boolean drawFilled, Color fillColor) {
		boolean draw = true;
		if(drawFilled) {
			if(fillColor == null) draw = false;
		}
		else {
			if(fillColor != null) draw = false;
		}
		return draw;
	}

	protected int get3DDepth(boolean adjust) {
		// A call with adjust false returns the depth cached by the last adjusted call.
		if(!adjust) return defaultDepth;
		int theDepth = super.get3DDepth(adjust);
		// check if this get the minimum depth needed to display 3d lines
		if(line3D > 0) {
			int lineCount = getDataSetCount(2);
			// Each line series needs line3D of depth. For example, line3D 5 with 3 lines needs at
			// least 15.
			int lineDepth = line3D * lineCount;
			if(lineDepth > theDepth) {
				theDepth = lineDepth;
			}
		}
		defaultDepth = theDepth;
		return theDepth;
	}

	/**
	* Sort bar data in descending order.
	*
	* @see NFCompare
	* @see NFSwap
	*/
	protected void sortBarData() {
		this.barLabels = getBarLabels();
		// Padding gives every bar series getMaxBars points, so getPoint(j) below and the later
		// swaps cover every bar index. barLabels is read first because padding extends it.
		padBarDataSets();
		double sum = 0;
		totalValue = 0;
		int size = getMaxBars(null);
		int num = dataSeries.size();
		cumulativeValues = new Vector();
		// sum all data series into single values
		for(int j = 0; j < size; j++) {
			for(int i = 0; i < num; i++) {
				NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
				if(ds.type == 1) {
					NFDataSet dataset = ds.dataset;
					NFDataPoint p = dataset.getPoint(j);
					// Missing and NaN points add nothing. For example, series [3,5] and [1,NaN]
					// give cumulativeValues [4,5] and totalValue 9.
					if(p!= null && !Double.isNaN(p.getValue(0))) sum += p.getValue(0);
				}
			}
			totalValue += sum;
			cumulativeValues.add(new Double(sum));
			sum = 0;
		}
		// Swaps go through swap(), which moves each series' bar values and labels along with
		// cumulativeValues. Entry i of the vector therefore always describes bar i.
		NFSort.bubbleSort(cumulativeValues, this, this);
	}

	/**
	* Fill short data series with null data points if necessary.
	*/
	protected void padBarDataSets() {
		int ds_size = getMaxBars(null);
		int num_ds = dataSeries.size();
		for(int i = 0; i < num_ds; i++) {
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if(ds.type == 1) {
				NFDataSet dataset = ds.dataset;
				int numAdd = ds_size - dataset.size();
				if(numAdd > 0) {
					for(int j = 0; j < numAdd; j++) {
						dataset.addNull();
					}
				}
			}
		}
		// Labels are padded with "" only when some exist and are shorter than the bar count.
		// Otherwise rebuildBarLabels is skipped.
		if (barLabels == null || barLabels.size() >= ds_size) return;
		int numAdd = ds_size - barLabels.size();
		for(int i = 0; i < numAdd; i++) {
			barLabels.add("");
		}
		rebuildBarLabels(false, ds_size);
	}

	/**
	* Create line series for cumulative percent, 80%, and 20% lines
	*
	* @param values	Sorted bar values.
	* @param total	Total of all bar values.
	*/	
	protected void createLineSets(Vector values, double total) {
		createCumulativePercentLine(values, total);
		if(showEightyTwenty) {
			createEightyLine();
			createTwentyLine();
		}
	}

	protected void createCumulativePercentLine(Vector values, double total) {
		double sum = 0;
		NFDataSeries ds = getDataSeries(1, 2);
		if(ds == null) return;
		ds.dataset.clear();
		ds.activeLabels.clear();
		for(int i = 0; i < values.size(); i++) {
			// The running fraction is rounded, not each step. With values 5 and 4 and a total of
			// 9, the points are 56 and 100. If total is 0, 0/0 is NaN and Math.round gives 0.
			sum+= ((Double) values.get(i)).doubleValue() / total;
			double percent = Math.round(sum * 100.0);
			// Point x is the bar index, so each percentage sits over its bar.
			NFDataPoint p = new NFDataPoint(i, percent);
			ds.dataset.addDataPoint(p);
			NFActiveLabel al = new NFActiveLabel();
			al.autoLabel = true;
			// The point is added even when labels are off, so activeLabels can be shorter than the
			// dataset.
			if(labelsEnabled) ds.activeLabels.add(al);
		}
	}

	protected void createEightyLine() {
		NFDataSeries ds = getDataSeries(2, 2);
		if(ds == null) return;
		ds.dataset.clear();
		// Spans the current x-axis bounds, so it follows whatever scaling the axis has when
		// drawing starts.
		NFDataPoint p1 = new NFDataPoint(ds.XAxis.max, 80.0);
		ds.dataset.addDataPoint(p1);
		NFDataPoint p2 = new NFDataPoint(ds.XAxis.min, 80.0);
		ds.dataset.addDataPoint(p2);
	}

	protected void createTwentyLine() {
		// Bars sit at x = 0..n-1, and -0.5 moves the line onto a bar edge. With 10 bars, x = 1.5,
		// which falls after the first two bars, i.e. 20%.
		double xpos = getMaxBars(null) * 0.20 - 0.5d;
		NFDataSeries ds = getDataSeries(3, 2);
		if(ds == null) return;
		ds.dataset.clear();
		NFDataPoint p1 = new NFDataPoint(xpos, ds.YAxis.min);
		ds.dataset.addDataPoint(p1);
		NFDataPoint p2 = new NFDataPoint(xpos, ds.YAxis.max);
		ds.dataset.addDataPoint(p2);
	}

	/**
	* Swaps all bar data for both dataseries and barlabels to be ordered
	* in descending order.
	*
	* @param vec	Sorted vector containing bar data.
	* @param pos1	First index to be swapped.
	* @param pos2	Second index to be swapped.
	*
	* @see NFSwap
	*/
	public void swap(Vector vec, int pos1, int pos2) {
		// Swapping a position with itself is skipped.
		if(pos1 == pos2) return;
		// swap dataset values data
		swapDataSetValues(pos1, pos2);
		// swap values vector
		Object temp = vec.elementAt(pos1);
		vec.setElementAt(vec.elementAt(pos2), pos1);
		vec.setElementAt(temp, pos2);
	}

	protected void swapDataSetValues(int pos1, int pos2) {
		try {
			for(int i = 0; i < dataSeries.size(); i++) {
				NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
				if(ds.type == 1) {
					NFDataSet d = ds.dataset;
					// Only value 0 of each point is exchanged and the point objects stay in place,
					// so x positions are unchanged. A pair is skipped when either point is null.
					NFDataPoint p1 = d.getPoint(pos1);
					NFDataPoint p2 = d.getPoint(pos2);
					if(p1 != null && p2 != null) {
						double temp = p1.getValue(0);
						p1.setValue(0, p2.getValue(0));
						p2.setValue(0, temp);
					}
				}
			}
			// swap bar labels
			if(barLabels != null && pos1 < barLabels.size() && pos2 < barLabels.size()) {
				String temp = (String) barLabels.get(pos1);
				barLabels.set(pos1, barLabels.get(pos2));
				barLabels.set(pos2, temp);
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	* Compares two objects of type Double.
	*
	* @param a	Object to compare.
	* @param b	Object to compare.
	* @return	int value of -1, 0, or 1 depending on the results of the comparison.
	* @see NFCompare#compare(Object, Object)
	*/
	public int compare(Object a, Object b) {
		int diff;
		if(a == null && b == null) {
			diff = 0;
		}
		else if(a == null && b != null) {
			diff = -1;
		}
		else if(a != null && b == null) {
			diff = 1;
		}
		else {
			double d1 = ((Double) a).doubleValue();
			double d2 = ((Double) b).doubleValue();
			if(d1 < d2) {
				diff = -1;
			}
			else if(d1 > d2) {
				diff = 1;
			}
			else {
				diff = 0;
			}
		}
		// With ascending false, the default and the value clean() restores, the natural order is
		// negated, so the larger value returns -1. Ties return 0 in either mode. Null ranks below
		// any value before the negation.
		if(diff != 0 && !ascending) diff = -diff;
		return diff;
	}

	/**
	* Defines NFParam in parent class only if the parent class param variable is null.
	*
	* @see NFBarchart#defineParams()
	*/
	protected void defineParams() {
		// Params are built once. The removed keys are fixed for this chart, because loadParams
		// requires STACK format and vertical layout.
		if (param != null) return;
		super.defineParams();
		param.remove("GraphType");
		param.remove("GraphLayout");
		param.remove("GroupStackLabels");
		param.remove("GroupStackSegmentLabels");
		param.remove("ShowGroupStackLabels");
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
		labelsEnabled = true;
		// define drawing order
		Hashtable drawOrderSymbols = NFChartDrawOrder.getDrawOrderSymbols();
		param.defineVector("DrawOrder", param.defineSymbol("DrawOrderElement", drawOrderSymbols, null));
	}

	protected void defineLineValueLabel(NFParam p) {
		p.defineSymbol(CUMULATIVE_LINE_VALUE_LABEL_STYLE, NFValueLabel.getValueLabelStyles(), new Integer(DEFAULT_LABEL_STYLE));
		p.defineLabel(CUMULATIVE_LINE_VALUE_LABEL);
		p.defineRegion(CUMULATIVE_LINE_VALUE_LABEL_BOX);
	}
	
	/**
	* Uses the axis that's bounds have been calculated from the max bar value axis.
	*
	* @param axis	Default Y-axis for bar data series.
	*/
	public void setDefaultAxis(NFAxis axis) {
		// only recalculate these default if autoscaling
		if(axis.autoscale) {
			if(axis == barValueAxis) {
				if(axis != null) {
					// The bar axis spans 0 to the sum of all bars, so the top of the axis lines up
					// with 100% on the line axis.
					axis.setMinMax(0.0, totalValue);
					axis.setTicDivisions(0.0d, totalValue, 0);
				}
			}
			else if(axis == lineXAxis) {
				super.setDefaultAxis(axis);
			}
			else if(axis == lineYAxis) {
				if(axis != null) {
					// Percent axis fixed at 0..100.
					axis.setMinMax(0.0, 100.0); 
					axis.formatStr = "%d%";
				}
			}
		}
	}

	/**
	* Loads the NFParam values for the pareto chart.  The validity of the data in
	* NFParam and/or NFChartData is not checked; checking should be done before
	* using this method.
	*
	* @exception NFParamException	Thrown if the bar format is not STACK or the bar layout is not VERTICAL.
	*/
	protected synchronized void loadParams() throws Exception {
		boolean updateLineAxes = false;
		// The bar axis is captured before super.loadParams so its format string can be carried to
		// a newly chosen bar axis.
		NFAbstractAxis tempValueAxis = barValueAxis;
		super.loadParams();

		// Either of these checks rejects the whole load after super.loadParams has already applied
		// its values.
		if(barFormat != STACK_BAR_FORMAT) throw new NFParamException("Bar format must be set to STACK.");
		if(barLayout != VERTICAL) throw new NFParamException("Bar layout must be set to VERTICAL.");
		
		// if we have nothing to draw, then exit
		int bars = getMaxBars(null);
		// With no bars there is nothing to sum, so every line series is removed before any
		// percentages are built.
		if(bars == 0) {
			// delete all lines
			deleteAllDataSets(2);
			layoutChanged = true;
			return;
		}

		// if the graph is new or the layout has changed then
		// check if the bar data series are using the same value axis
		// and update lineYAxis as necessary.
		if(graphChanged || layoutChanged) {
			updateLineAxes = true;
			NFDataSeries ds = getDataSeries(1, 1);
			if(ds != null) {
				barValueAxis = ds.YAxis;
				// The percentage line goes on the axis opposite the bars. If the bars use neither
				// left nor right, lineYAxis keeps its previous value.
				if(ds.YAxis == leftAxis)  lineYAxis = rightAxis;
				else if(ds.YAxis == rightAxis) lineYAxis = leftAxis;
				lineXAxis = ds.XAxis;
				// set format string to that of previous axis
				// autoscaling should prevent this from interfering with default scaling
				if(tempValueAxis != null && barValueAxis != tempValueAxis) barValueAxis.formatStr = tempValueAxis.formatStr;
			}
			// if we got here, then no bar datasets have been defined.
			else {
				barValueAxis = YValuesAxis;
				lineYAxis = rightAxis;
				lineXAxis = XValuesAxis;
			}
		}
		// load cumulative line, 80 line, and 20 line params.
		loadDataDrawOrder(param);
		// This must come before loadLineSets, which reads showEightyTwenty to decide how many line
		// series to load.
		loadShowEightyTwentyLines();
		loadLineSets(param);
		loadLineValueLabel(param);
		loadLineLabelsEnabled(param);

		if(updateLineAxes) {
			// update bar sort order if the bar axis has changed
			sortBarData();
			// reset all local parameters.
			// if we don't reset, then we may have problems if the default
			// ticdivisions change for autoscaling.
			reset();
			layoutChanged = true;
		}
	}

	protected void loadLineValueLabel(NFParam p) throws NFParamException {
		if(p.changed(CUMULATIVE_LINE_VALUE_LABEL_STYLE)) {
			// set the label style on the axis and the datapoint
			getDataSeries(1, 2).valueLabelStyle = NFUtil.getNumber(p.get(CUMULATIVE_LINE_VALUE_LABEL_STYLE), NFParetoChart.DEFAULT_LABEL_STYLE);
			graphChanged = true;
		}
		if(p.changed(CUMULATIVE_LINE_VALUE_LABEL)) {
			lineValueLabel = NFLabel.loadParams(p, p.get(CUMULATIVE_LINE_VALUE_LABEL));
			graphChanged = true;
		}
		if(lineValueLabel == null) {
			lineValueLabel = new NFLabel();
			lineValueLabel.setFont(new Font("Arial",Font.PLAIN,10));
			graphChanged = true;
		}
		if(lineValueLabel != null && p.changed(CUMULATIVE_LINE_VALUE_LABEL_BOX)) {
			NFRegion r = NFRegion.loadParams(p, p.get(CUMULATIVE_LINE_VALUE_LABEL_BOX));
			lineValueLabel.setRegion(r);
			graphChanged = true;
		}
	}

	protected void loadShowEightyTwentyLines() throws NFParamException {
		if(param.changed(SHOW_EIGHTY_TWENTY_LINES)) {
			String s = NFUtil.getString(param.get(SHOW_EIGHTY_TWENTY_LINES), "OFF");
			if(s.equalsIgnoreCase("ON")) {
				showEightyTwenty = true;
			}
			else {
				showEightyTwenty = false;
				// delete line data sets
				deleteDataSet(2, 2);
				deleteDataSet(2, 2);
			}
			graphChanged = true;
			legendChanged = true;
			layoutChanged = true;
		}
	}

	/**
	* create and load the line datasets for the cumulative line and, if shown, the 80/20 lines
	*/
	protected void loadLineSets(NFParam p) throws Exception {
		boolean changed = false;
		int max;
		if(showEightyTwenty) {
			max = 3;
		}
		else {
			// get only cumulative line parameters
			max = 1;
		}
		// Index i selects line series i+1. Entries 0, 1 and 2 are the cumulative, 80% and 20%
		// lines, and the last two share one style and one symbol parameter.
		for(int i = 0; i < max; i++) {
			changed = loadLineSetName(p, lineSetNameParams[i], i, defaultLineNames[i]);
			// Style must load before symbol, because loadLineSymbol reads ds.line to default the
			// symbol color; a changed style therefore reloads the symbol as well.
			loadLineStyle(p, lineStyleParams[i], i, defaultLines[i], changed);
			loadLineSymbol(p, lineSymbolParams[i], i, defaultSymbols[i], changed || p.changed(lineStyleParams[i]));
			// if the line dataset was just created, then set its value label style
			if(changed) {
					// changed is true only when createLineSet has just built the series, so a user
					// style is not overwritten on later loads.
					NFDataSeries ds = getDataSeries(i + 1, 2);
					ds.valueLabelStyle = valueLabelStyles[i];
			}
		}
	}

	protected boolean loadLineSetName(NFParam p, String key, int index, String defaultName) throws Exception {
		String name = null;
		if(p.changed(key)) {
			name = NFUtil.getString(p.get(key), defaultName);
			graphChanged = true;
			legendChanged = true;
		}
		return createLineSet(name, defaultName, index);
	}

	protected boolean createLineSet(String name, String defaultName, int index) throws Exception {
		boolean add = false;
		NFDataSeries ds = getDataSeries(index + 1, 2);
		if(ds == null) {
			if(name == null) name = defaultName;
			ds = createDataSet(index, 2, name, null, lineXAxis, lineYAxis);
			loadDataSetParams(ds, index, name);
			add = true;
			graphChanged = true;
			legendChanged = true;
		}
		else {
			if(name != null) {
				ds.name = name;
			}
			ds.XAxis = lineXAxis;
			ds.YAxis = lineYAxis;
		}
		if(legend != null) {
			Vector labels = legend.getLabels();
			if(labels != null) {
				// check that barLabels match their Y-Axis coordinates
				int pos = getDataSetCount(1) + index;
				if(labels.size() <= pos) {
					for(int i = labels.size(); i < pos; i++) {
						labels.add("");
					}
					labels.add(ds.name);
					graphChanged = true;
					legendChanged = true;
				}
			}
		}
		return add;
	}

	protected void loadDataSetParams(NFDataSeries ds, int index, Object d) {
		if(ds.type != 2) {
			super.loadDataSetParams(ds, index, d);
			return;
		}
		if(ds.dataset == null) ds.dataset = new NFDataSet();
		else ds.dataset.clear();
		ds.name = (String) d;
		// assign color from default color table if necessary
		if(ds.c == null && colorTable != null) {
			Vector defaults = colorTable.getDefaultTable();
			if(defaults != null && defaults.size() > 0) {
				int position = dataSeries.indexOf(ds);
				// Colors cycle by position in dataSeries. Position 7 with a 5-color table takes
				// color 2.
				if(position != -1) ds.c = (Color) defaults.elementAt(position % defaults.size());
			}
		}
	}

	protected void loadLineStyle(NFParam p, String key, int index, NFLine defaultLine, boolean add) throws NFParamException {
		if(add || p.changed(key)) {
			NFDataSeries ds = getDataSeries(index + 1, 2);
			if(ds != null) {
				Vector v = (Vector) p.get(key);
				if(v != null && v.size() > 0) {
					Vector info = (Vector) v.elementAt(0);
					ds.line = loadLine(info, ds.line, defaultLine);
					updateLineParams(ds, true, (Color) info.elementAt(3), info.elementAt(4));
				}
				else {
					ds.line = NFLine.createCopy(defaultLine);
					if(ds.c != null) ds.line.setColor(ds.c);
				}
			}
			graphChanged = true;
		}
	}

	protected void loadLineSymbol(NFParam p, String key, int index, NFGraphSymbol defaultSym, boolean add) throws NFParamException {
		if(add || p.changed(key)) {
			NFDataSeries ds = getDataSeries(index + 1, 2);
			if(ds != null) {
				Vector v = (Vector) p.get(key);
				if(v != null && v.size() > 0) {
					Vector info = (Vector) v.elementAt(0);
					ds.sym = loadSymbol(info, ds.sym, defaultSym);
				}
				else {
					ds.sym = NFGraphSymbol.createCopy(defaultSym);
				}
				// if symbol color is null, default to color of line
				if(ds.sym.getColor() == null && ds.line.getColor() != null) {
					ds.sym.setColor(ds.line.getColor());
				}
				graphChanged = true;
			}
		}
	}

	protected void loadDataDrawOrder(NFParam p) throws NFParamException {
		if(p.changed("DrawOrder")) {
			drawOrder = (Vector) p.get("DrawOrder");
			if(drawOrder == null || drawOrder.size() == 0) {
				drawOrder = NFChartDrawOrder.getDefaultDrawOrder();
			}
		}
	}

	protected void loadLineLabelsEnabled(NFParam p) throws NFParamException {
		if(p.changed("LineLabelsEnabled")) {
			String s = NFUtil.getString(p.get("LineLabelsEnabled"), "ON");
			if(s.equalsIgnoreCase("ON")) labelsEnabled = true;
			else labelsEnabled = false;
		}
	}

	/**
	* Calls the clean method in the parent class, then resets the local fields.
	*
	* @see NFBarchart#clean()
	*/
	public void clean() {
		super.clean();
		ascending = false;
		labelsEnabled = true;
		showEightyTwenty = false;
		totalValue = 0;
		// drawOrder is emptied in place rather than set to null, so drawData(Graphics) does not
		// replace it with the default order.
		if(drawOrder != null) drawOrder.clear();
		// set default axes for line series
		lineYAxis = rightAxis;
		lineXAxis = XValuesAxis;
		barValueAxis = leftAxis;
		// plain 10pt Arial tic labels for the right axis
		NFLabel ticLabel = new NFLabel();
		ticLabel.setFont(new Font("Arial",Font.PLAIN,10));
		rightAxis.setTicLabel(ticLabel);
	}	
} // end NFParetoChart
