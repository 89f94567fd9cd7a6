package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFDataPoint;
import branorel.util.NFDataSet;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * The bar chart: one bar per value of each bar set, at the categories 0, 1, ... of the category
 * axis (labelled with BarLabels), grouped side by side, stacked, or both (groups of stacks whose
 * segments are the points' values, DataSetNP1, DataSetNP2, ...). Bars stand upright (VERTICAL)
 * or lie along the chart (HORIZONTAL); with Bar3DDepth above 0 they get a top and a side face
 * and the grid moves to a back wall. Every bar has an active label (its dwell text) and every
 * bar set a legend entry (every segment, for groups of stacks).
 * <p>
 * CDL (besides those of JDataChart and JGraph):
 * <pre>
 * ChartType          BARCHART
 * DataSets           ("name", color, BAR|TRIANGLEBAR|DIAMONDBAR|CYLINDER|PIEVERTICAL|PIEHORIZONTAL), ...
 * DataSetN           values of bar set N; DataSetNPk the k-th segments of its stacks
 * ActiveLabelsN      (label, URL, target), ... one per bar; ActiveLabelsNPk per segment
 * BarColorTableN     colours, one per bar of set N; BarColorTableNPk per segment
 * BarFillPattern     (pattern, color, color), ... one per set
 * BarFillPatternN    (pattern, color, color), ... one per bar of set N; BarFillPatternNPk per segment
 * BarSymbol          (type, color), ... one per set; wins over DataSets
 * BarValueLabelStyle NONE|EXTERNAL|TOP|MIDDLE|BOTTOM, ... one per set
 * DataAxis           (BOTTOM|TOP[n], LEFT|RIGHT[n]), ... the axes of each set
 * BarLabels          "a", "b", ... the category labels
 * GraphLayout        VERTICAL | HORIZONTAL
 * GraphType          GROUP | STACK | GROUPSTACK   (BarLayout: the same, where GraphType is not set)
 * BarWidth           width of a category's bars, in percent of the room of the category
 * Bar3DDepth         depth of the bars in percent of a bar's width; 0 for flat bars
 * GroupStackLabels   "a", ... one per set; shown at the foot of its stacks when
 * ShowGroupStackLabels is ON
 * GroupStackSegmentLabels "a", ... the legend texts of the segments of groups of stacks
 * Line3DDepth        3D step between line sets, in pixels
 * LineWidth          depth of each 3D line, in pixels (default Line3DDepth)
 * </pre>
 */
public class JBarchart extends JDataChart
{
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	public static final int GROUP = 2;
	public static final int STACK = 3;
	public static final int GROUPSTACK = 4;

	public static final int BAR = 9;
	public static final int TRIANGLEBAR = 10;
	public static final int DIAMONDBAR = 11;
	public static final int CYLINDER = 12;
	public static final int PIEVERTICAL = 13;
	public static final int PIEHORIZONTAL = 14;

	/** Bar value label styles. */
	public static final int LABEL_NONE = 0;
	public static final int LABEL_EXTERNAL = 1;
	public static final int LABEL_TOP = 2;
	public static final int LABEL_MIDDLE = 3;
	public static final int LABEL_BOTTOM = 4;

	private static final Hashtable LAYOUTS = new Hashtable();
	private static final Hashtable FORMATS = new Hashtable();
	private static final Hashtable BAR_TYPES = new Hashtable();
	private static final Hashtable LABEL_STYLES = new Hashtable();

	static
	{
		LAYOUTS.put("VERTICAL", Integer.valueOf(VERTICAL));
		LAYOUTS.put("HORIZONTAL", Integer.valueOf(HORIZONTAL));
		FORMATS.put("GROUP", Integer.valueOf(GROUP));
		FORMATS.put("STACK", Integer.valueOf(STACK));
		FORMATS.put("GROUPSTACK", Integer.valueOf(GROUPSTACK));
		String types[] = {"BAR", "TRIANGLEBAR", "DIAMONDBAR", "CYLINDER", "PIEVERTICAL", "PIEHORIZONTAL"};
		for (int i = 0; i < types.length; i++)
			BAR_TYPES.put(types[i], Integer.valueOf(BAR + i));
		String styles[] = {"NONE", "EXTERNAL", "TOP", "MIDDLE", "BOTTOM"};
		for (int i = 0; i < styles.length; i++)
			LABEL_STYLES.put(styles[i], Integer.valueOf(i));
	}

	/** VERTICAL or HORIZONTAL. */
	protected int barLayout;
	/** GROUP, STACK or GROUPSTACK. */
	protected int barFormat;
	/** Bar3DDepth: the depth in percent of a bar's width. */
	protected int depth3D;
	/** The depth in pixels of the last get3DDepth(true). */
	protected int defaultDepth;
	/** Line3DDepth: the 3D step between line sets in pixels. */
	protected int line3D;
	/** LineWidth: the depth of a 3D line in pixels; 0 or less takes line3D. */
	protected int lineZWidth;
	/** BarWidth, in percent. */
	protected double barWidthFactor;
	/** The category labels (String). */
	protected Vector barLabels;
	protected Vector groupStackLabels;
	protected Vector groupStackSegmentLabels;
	protected boolean showGroupStackLabels;
	/** The style of the bar value labels. */
	protected NFLabel barValueLabel;

	private int initialLayout;
	private int initialFormat;
	private int initialDepth;
	private double initialWidth;
	/** The axes that show the category labels. */
	private Vector labelledAxes = new Vector();
	/** Per bar series: its bar type, per-bar colours, per-bar patterns, segment data. */
	private Hashtable barInfo;

	/** What a bar series holds besides its NFDataSeries fields. */
	private static class BarInfo
	{
		int type = BAR;
		/** Colours by segment (0 = DataSet) then bar: Vector of Vector. */
		Vector colors = new Vector();
		/** Patterns by segment then bar: Vector of NFPatternFill[]. */
		Vector patterns = new Vector();
		/** Active labels by segment then bar: Vector of Vector. */
		Vector active = new Vector();
		int segments = 1;
	}

	public JBarchart()
	{
		super();
	}

	public JBarchart(Applet applet)
	{
		super(applet);
		initBarchart();
	}

	public JBarchart(Applet applet, int x, int y, int width, int height)
	{
		super(applet, x, y, width, height);
		initBarchart();
	}

	/**
	 * Sets up the bar settings that a subclass has not set before calling this: vertical
	 * grouped flat bars 80% wide.
	 */
	protected void initBarchart()
	{
		if (barLayout == 0)
			barLayout = VERTICAL;
		if (barFormat == 0)
			barFormat = GROUP;
		if (barWidthFactor == 0)
			barWidthFactor = 80;
		initialLayout = barLayout;
		initialFormat = barFormat;
		initialDepth = depth3D;
		initialWidth = barWidthFactor;
		barInfo = new Hashtable();
		barValueLabel = new NFLabel();
		barValueLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
	}

	public void setBarWidthFactor(double f)
	{
		barWidthFactor = f;
		graphChanged = true;
	}

	/** The category labels; the vector itself, so reordering it reorders the axis labels. */
	public Vector getBarLabels()
	{
		return barLabels;
	}

	// ---------------------------------------------------------------------------------------
	// Parameters

	protected void defineParams()
	{
		super.defineParams();
		param.defineChartType("ChartType", 1);
		Vector set = new Vector();
		set.addElement(param.defineString("DataSetName"));
		set.addElement(param.defineColor("DataSetColor"));
		set.addElement(param.defineSymbol("DataSetBarType", BAR_TYPES, null));
		param.defineVector("DataSets", param.defineTuple("DataSetTuple", set));
		param.defineVector("BarLabels", param.defineString("BarLabel"));
		param.defineSymbol("GraphLayout", LAYOUTS, null);
		param.defineSymbol("GraphType", FORMATS, null);
		param.defineSymbol("BarLayout", FORMATS, null);
		param.defineNumber("BarWidth");
		param.defineNumber("Bar3DDepth");
		param.defineVector("GroupStackLabels", param.defineString("GroupStackLabel"));
		param.defineVector("GroupStackSegmentLabels", param.defineString("GroupStackSegmentLabel"));
		param.defineString("ShowGroupStackLabels", "OFF");
		defineAxisMap("DataAxis");
		NFPatternFill.definePatternFillParam(param, "BarFillPattern");
		Vector sym = new Vector();
		sym.addElement(param.defineSymbol("BarSymbolType", BAR_TYPES, null));
		sym.addElement(param.defineColor("BarSymbolColor"));
		param.defineVector("BarSymbol", param.defineTuple("BarSymbolTuple", sym));
		param.defineVector("BarValueLabelStyle", param.defineSymbol("BarValueLabelStyleItem", LABEL_STYLES, null));
		param.defineNumber("Line3DDepth");
		param.defineNumber("LineWidth");
	}

	protected boolean defineNumberedParam(String name)
	{
		if (name.matches("dataset[0-9]+(p[0-9]+)?"))
		{
			param.defineVector(name, param.defineNumber(name + "value"));
			return true;
		}
		if (name.matches("activelabels[0-9]+(p[0-9]+)?"))
		{
			param.defineActiveLabel(name);
			return true;
		}
		if (name.matches("barcolortable[0-9]+(p[0-9]+)?"))
		{
			param.defineVector(name, param.defineColor(name + "item"));
			return true;
		}
		if (name.matches("barfillpattern[0-9]+(p[0-9]+)?"))
		{
			NFPatternFill.definePatternFillParam(param, name);
			return true;
		}
		return super.defineNumberedParam(name);
	}

	protected void loadParams() throws Exception
	{
		super.loadParams();
		if (barInfo == null)
			initBarchart();
		if (param.changed("GraphLayout"))
		{
			barLayout = NFUtil.getNumber(param.get("GraphLayout"), initialLayout);
			layoutChanged = true;
		}
		if (param.changed("GraphType") || param.changed("BarLayout"))
		{
			Object f = param.get("GraphType");
			if (f == null)
				f = param.get("BarLayout");
			barFormat = NFUtil.getNumber(f, initialFormat);
			graphChanged = legendChanged = true;
		}
		if (param.changed("BarWidth"))
		{
			barWidthFactor = NFUtil.getNumber(param.get("BarWidth"), initialWidth);
			graphChanged = true;
		}
		if (param.changed("Bar3DDepth"))
		{
			depth3D = NFUtil.getNumber(param.get("Bar3DDepth"), initialDepth);
			layoutChanged = true;
		}
		if (param.changed("Line3DDepth"))
		{
			line3D = Math.max(0, NFUtil.getNumber(param.get("Line3DDepth"), 0));
			layoutChanged = true;
		}
		if (param.changed("LineWidth"))
		{
			lineZWidth = NFUtil.getNumber(param.get("LineWidth"), 0);
			graphChanged = true;
		}
		if (param.changed("GroupStackLabels"))
			groupStackLabels = (Vector) param.get("GroupStackLabels");
		if (param.changed("GroupStackSegmentLabels"))
		{
			groupStackSegmentLabels = (Vector) param.get("GroupStackSegmentLabels");
			legendChanged = true;
		}
		if (param.changed("ShowGroupStackLabels"))
		{
			showGroupStackLabels = NFUtil.getString(param.get("ShowGroupStackLabels"), "OFF").equalsIgnoreCase("ON");
			graphChanged = true;
		}
		boolean data = false;
		String keys[] = {"DataSets", "DataAxis", "BarSymbol", "BarFillPattern", "BarValueLabelStyle"};
		for (int i = 0; i < keys.length; i++)
			data |= param.changed(keys[i]);
		data |= numberedChanged("(dataset|activelabels|barcolortable|barfillpattern)[0-9]+(p[0-9]+)?");
		if (data || param.changed("BarLabels"))
		{
			Vector v = (Vector) param.get("BarLabels");
			barLabels = v == null ? null : strings(v);
			layoutChanged = true;
		}
		if (data)
		{
			loadBarSeries();
			graphChanged = legendChanged = layoutChanged = true;
		}
		rebuildBarLabels(false, getMaxBars(null));
		updateAxisList();
		updateBarLegend();
	}

	private int listSize(String key) throws NFParamException
	{
		return NFUtil.size(param.get(key));
	}

	/** Builds the bar series from DataSets, DataSetN and the other per-set keys. */
	protected void loadBarSeries() throws Exception
	{
		int count = Math.max(listSize("DataSets"), listSize("DataAxis"));
		count = Math.max(count, Math.max(listSize("BarSymbol"), listSize("BarFillPattern")));
		count = Math.max(count, listSize("BarValueLabelStyle"));
		count = Math.max(count, highestNumbered("dataset", "(p.*)?"));
		Vector sets = (Vector) param.get("DataSets");
		Vector axisMaps = (Vector) param.get("DataAxis");
		Vector symbols = (Vector) param.get("BarSymbol");
		Vector styles = (Vector) param.get("BarValueLabelStyle");
		NFPatternFill patterns[] = NFPatternFill.loadPatternFillParam(param, "BarFillPattern");
		trimDataSets(1, count, barInfo);
		for (int j = 0; j < count; j++)
		{
			Vector set = (Vector) NFUtil.getObject(sets, j, null);
			NFDataSeries ds = loadDataSeries(j, 1, NFUtil.getString(set, 0, null),
					(Vector) NFUtil.getObject(axisMaps, j, null));
			ds.c = NFUtil.getColor(set, 1, null);
			BarInfo info = new BarInfo();
			info.type = NFUtil.getNumber(set, 2, BAR);
			Vector sym = (Vector) NFUtil.getObject(symbols, j, null);
			if (sym != null)
			{
				info.type = NFUtil.getNumber(sym, 0, info.type);
				ds.c = NFUtil.getColor(sym, 1, ds.c);
			}
			ds.pattern = patterns != null && j < patterns.length ? patterns[j] : null;
			ds.outlineColor = null;
			ds.valueLabelStyle = NFUtil.getNumber(NFUtil.getObject(styles, j, null), LABEL_NONE);
			barInfo.put(ds, info);
			loadDataSetParams(ds, j, param.get("DataSet" + (j + 1)));
		}
	}

	/**
	 * Loads the values of a bar series (a list of numbers, null for a missing bar), and for
	 * groups of stacks its further segments, with the per-bar colours, patterns and active
	 * labels.
	 */
	protected void loadDataSetParams(NFDataSeries ds, int index, Object values)
	{
		try
		{
			if (ds.dataset == null)
				ds.dataset = new NFDataSet();
			ds.dataset.clear();
			BarInfo info = (BarInfo) barInfo.get(ds);
			if (info == null)
			{
				info = new BarInfo();
				barInfo.put(ds, info);
			}
			String n = "" + (index + 1);
			Vector base = values instanceof Vector ? (Vector) values : null;
			int segments = 1;
			while (param.get("DataSet" + n + "P" + (segments + 1)) != null)
				segments++;
			if (base == null)
				base = (Vector) param.get("DataSet" + n + "P1");
			int size = base == null ? 0 : base.size();
			for (int k = 2; k <= segments; k++)
				size = Math.max(size, listSize("DataSet" + n + "P" + k));
			for (int i = 0; i < size; i++)
			{
				Object o = base == null ? null : NFUtil.getObject(base, i, null);
				if (o instanceof Number)
					ds.dataset.addDataPoint(new NFDataPoint(((Number) o).doubleValue()));
				else
					ds.dataset.addNull();
			}
			for (int k = 2; k <= segments; k++)
			{
				Vector seg = (Vector) param.get("DataSet" + n + "P" + k);
				for (int i = 0; i < size; i++)
				{
					Object o = NFUtil.getObject(seg, i, null);
					if (!(o instanceof Number))
						continue;
					NFDataPoint p = ds.dataset.getPoint(i);
					if (p == null)
					{
						p = new NFDataPoint(0.0);
						ds.dataset.getDataPoints().setElementAt(p, i);
					}
					p.setValue(k - 1, ((Number) o).doubleValue());
				}
			}
			info.segments = segments;
			info.colors = new Vector();
			info.patterns = new Vector();
			info.active = new Vector();
			Vector all = new Vector();
			for (int k = 0; k < segments; k++)
			{
				String suffix = k == 0 ? "" : "P" + (k + 1);
				Vector colors = (Vector) param.get("BarColorTable" + n + suffix);
				if (colors == null && k == 0)
					colors = (Vector) param.get("BarColorTable" + n + "P1");
				info.colors.addElement(colors);
				NFPatternFill p[] = NFPatternFill.loadPatternFillParam(param, "BarFillPattern" + n + suffix);
				if (p == null && k == 0)
					p = NFPatternFill.loadPatternFillParam(param, "BarFillPattern" + n + "P1");
				info.patterns.addElement(p);
				Vector labels = NFActiveLabel.loadAllParams(param, "ActiveLabels" + n + suffix);
				if (labels.size() == 0 && k == 0)
					labels = NFActiveLabel.loadAllParams(param, "ActiveLabels" + n + "P1");
				pointActiveLabels(labels, size, "DataSet" + n + suffix);
				info.active.addElement(labels);
				all.addAll(labels);
			}
			ds.activeLabels = all;
		}
		catch (NFParamException e)
		{
			branorel.util.NFDebug.exception("JBarchart.loadDataSetParams", e);
		}
	}

	/**
	 * Gives the category axes their labels: BarLabels, padded to count; numbered pads the
	 * missing ones with their numbers (1, 2, ...) instead of empty texts.
	 */
	protected void rebuildBarLabels(boolean numbered, int count)
	{
		if (barLabels != null)
			for (int i = barLabels.size(); i < count; i++)
				barLabels.addElement(numbered ? "" + (i + 1) : "");
		Vector now = new Vector();
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type == 1 && !now.contains(categoryAxis(ds)))
				now.addElement(categoryAxis(ds));
		}
		// an axis that no longer holds categories shows its values again
		for (int i = 0; i < labelledAxes.size(); i++)
			if (!now.contains(labelledAxes.elementAt(i)))
				((NFAxis) labelledAxes.elementAt(i)).setTicLabels(null);
		for (int i = 0; i < now.size(); i++)
			((NFAxis) now.elementAt(i)).setTicLabels(barLabels);
		labelledAxes = now;
		graphChanged = true;
	}

	/** Lays the categories and the scales out again from the data, as after new data. */
	public void reset()
	{
		rebuildBarLabels(false, getMaxBars(null));
		if (axes != null)
			scaleAxes();
		graphChanged = layoutChanged = true;
	}

	// ---------------------------------------------------------------------------------------
	// Axes

	protected boolean isHorizontal()
	{
		return barLayout == HORIZONTAL;
	}

	/** The axis a bar series' categories lie along. */
	protected NFAxis categoryAxis(NFDataSeries ds)
	{
		return isHorizontal() ? ds.YAxis : ds.XAxis;
	}

	/** The axis a bar series' values lie along. */
	protected NFAxis valueAxis(NFDataSeries ds)
	{
		return isHorizontal() ? ds.XAxis : ds.YAxis;
	}

	/** A category axis of bars gets the categories 0 to n-1; other axes fit their data. */
	public void setDefaultAxis(NFAxis axis)
	{
		if (axis == null || !axis.autoscale)
			return;
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type == 1 && categoryAxis(ds) == axis)
			{
				axis.setCategories(getMaxBars(axis));
				axis.setTicLabels(barLabels);
				return;
			}
		}
		super.setDefaultAxis(axis);
	}

	protected boolean addSeriesRange(NFDataSeries ds, NFAxis axis, double r[])
	{
		if (ds.type != 1)
			return super.addSeriesRange(ds, axis, r);
		if (axis != valueAxis(ds) || ds.dataset == null)
			return false;
		r[2] = 1;
		boolean any = false;
		if (barFormat == STACK)
		{
			// a stack holds every bar set on the same axes
			int n = getMaxBars(categoryAxis(ds));
			for (int i = 0; i < n; i++)
			{
				double stack[] = new double[2];
				for (int j = 0; j < dataSeries.size(); j++)
				{
					NFDataSeries d = (NFDataSeries) dataSeries.elementAt(j);
					if (d.type != 1 || valueAxis(d) != axis || categoryAxis(d) != categoryAxis(ds))
						continue;
					any |= addToStack(stack, d.dataset.getNth(i));
				}
				widenByStack(r, stack);
			}
			return any;
		}
		for (int i = 0; i < ds.dataset.size(); i++)
		{
			NFDataPoint p = ds.dataset.getPoint(i);
			if (p == null)
				continue;
			double stack[] = new double[2];
			int segs = barFormat == GROUPSTACK ? segments(ds) : 1;
			for (int k = 0; k < segs; k++)
				any |= addToStack(stack, p.getValue(k));
			widenByStack(r, stack);
		}
		return any;
	}

	/**
	 * Adds a value to a stack, {negative part, positive part}: a negative value stacks below 0,
	 * any other above. False, adding nothing, for a missing value (NaN).
	 */
	private static boolean addToStack(double stack[], double v)
	{
		if (Double.isNaN(v))
			return false;
		if (v >= 0)
			stack[1] += v;
		else
			stack[0] += v;
		return true;
	}

	/** Widens a range r ({min, max, ...}) to take in a stack {negative part, positive part}. */
	private static void widenByStack(double r[], double stack[])
	{
		r[0] = Math.min(r[0], stack[0]);
		r[1] = Math.max(r[1], stack[1]);
	}

	private int segments(NFDataSeries ds)
	{
		BarInfo info = (BarInfo) barInfo.get(ds);
		return info == null ? 1 : info.segments;
	}

	// ---------------------------------------------------------------------------------------
	// Layout

	/** The bar series on a category axis. */
	private Vector barsOn(NFAxis cat)
	{
		Vector v = new Vector();
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type == 1 && categoryAxis(ds) == cat)
				v.addElement(ds);
		}
		return v;
	}

	/** The width of one bar in pixels on a category axis, as the plot is laid out now. */
	protected double getBarWidth(NFAxis cat)
	{
		if (cat == null)
			return 0;
		double slot = Math.abs(cat.mapCoordinate(1) - cat.mapCoordinate(0));
		double group = slot * barWidthFactor / 100.0;
		if (barFormat == STACK)
			return group;
		return group / Math.max(1, barsOn(cat).size());
	}

	/**
	 * The 3D depth of the bars in pixels: Bar3DDepth percent of the width of a bar (computed
	 * when autodepth is true and kept as defaultDepth; the kept one otherwise).
	 */
	protected int get3DDepth(boolean autodepth)
	{
		if (!autodepth)
			return defaultDepth;
		int depth = 0;
		if (depth3D > 0)
		{
			double w = 0;
			for (int i = 0; i < dataSeries.size(); i++)
			{
				NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
				if (ds.type == 1)
					w = Math.max(w, getBarWidth(categoryAxis(ds)));
			}
			depth = (int) Math.round(w * depth3D / 100.0);
		}
		defaultDepth = depth;
		return depth;
	}

	protected int getChartDepth()
	{
		return get3DDepth(true);
	}

	protected int getLineDepth()
	{
		return line3D;
	}

	protected int getLineZWidth()
	{
		return lineZWidth > 0 ? lineZWidth : line3D;
	}

	// ---------------------------------------------------------------------------------------
	// Drawing

	public synchronized void drawChart(Graphics g, int width, int height)
	{
		updateBarLegend();
		super.drawChart(g, width, height);
	}

	/** Fills the legend: an entry per bar set (per segment for groups of stacks), then the lines. */
	protected void updateBarLegend()
	{
		if (legend == null || dataSeries == null)
			return;
		legend.clearDataSets();
		int bars = 0, segs = 0;
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type != 1)
				continue;
			if (barFormat == GROUPSTACK)
			{
				segs = Math.max(segs, segments(ds));
				continue;
			}
			NFDataSeries e = new NFDataSeries();
			e.name = ds.name;
			e.c = ds.c != null ? ds.c : defaultColor(bars);
			e.pattern = ds.pattern;
			e.outlineColor = ds.outlineColor;
			legend.addDataSet(e);
			bars++;
		}
		for (int k = 0; k < segs; k++)
		{
			NFDataSeries e = new NFDataSeries();
			e.name = NFUtil.getString(groupStackSegmentLabels, k, "");
			e.c = defaultColor(k);
			legend.addDataSet(e);
		}
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type != 1)
				legend.addDataSet(ds);
		}
	}

	/** Draws the bars. */
	protected void drawData(Graphics g)
	{
		if (g == null)
			return;
		int d = get3DDepth(true);
		Vector done = new Vector();
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type != 1 || done.contains(categoryAxis(ds)))
				continue;
			NFAxis cat = categoryAxis(ds);
			done.addElement(cat);
			Hashtable clips = new Hashtable();
			drawBarsOn(g, clips, cat, d);
			for (Enumeration e = clips.elements(); e.hasMoreElements();)
				((Graphics) e.nextElement()).dispose();
		}
	}

	/** Draws the bars of every series on a category axis. */
	private void drawBarsOn(Graphics g0, Hashtable clips, NFAxis cat, int depth)
	{
		Vector sets = barsOn(cat);
		int m = sets.size();
		int n = getMaxBars(cat);
		double slot = Math.abs(cat.mapCoordinate(1) - cat.mapCoordinate(0));
		double group = slot * barWidthFactor / 100.0;
		double barW = barFormat == STACK ? group : group / Math.max(1, m);
		Vector labelsOf[] = new Vector[m];
		for (int j = 0; j < m; j++)
			labelsOf[j] = new Vector();
		for (int i = 0; i < n; i++)
		{
			double center = cat.mapCoordinate(i);
			double sign = isHorizontal() ? -1 : 1;
			double low = center - sign * group / 2;
			// stacks grow per value axis
			Hashtable tops = new Hashtable();
			for (int j = 0; j < m; j++)
			{
				NFDataSeries ds = (NFDataSeries) sets.elementAt(j);
				NFAxis val = valueAxis(ds);
				double top[] = (double[]) tops.get(val);
				if (top == null || barFormat != STACK)
				{
					top = new double[2];
					tops.put(val, top);
				}
				BarInfo info = (BarInfo) barInfo.get(ds);
				if (info == null)
					info = new BarInfo();
				NFDataPoint p = ds.dataset.getPoint(i);
				if (p == null)
					continue;
				// each value axis has its own part of the plot to draw in
				Graphics g = (Graphics) clips.get(val);
				if (g == null)
				{
					g = createClippedGraphics(g0, cat, val);
					clips.put(val, g);
				}
				double start = barFormat == STACK ? low : low + sign * j * barW;
				double a = Math.min(start, start + sign * barW), b = Math.max(start, start + sign * barW);
				int segs = barFormat == GROUPSTACK ? info.segments : 1;
				for (int k = 0; k < segs; k++)
				{
					double v = p.getValue(k);
					if (Double.isNaN(v))
						continue;
					double from = v >= 0 ? top[0] : top[1];
					double to = from + v;
					if (barFormat != GROUP)
					{
						if (v >= 0)
							top[0] = to;
						else
							top[1] = to;
					}
					else
						from = 0;
					Color color = barColor(ds, info, barFormat == GROUPSTACK ? k : -1, i, j);
					NFPatternFill pattern = barPattern(ds, info, k, i);
					Shape shape = drawBar(g, val, a, b, from, to, color, pattern, info.type, depth);
					String text = val.formatValue(v);
					NFActiveLabel al = activeLabel(info, k, i);
					if (al != null && shape != null)
					{
						if (al.label == null || al.label.length() == 0 || al.autoLabel)
						{
							al.label = text;
							al.autoLabel = true;
						}
						al.setBounds(shape);
						labelsOf[j].addElement(al);
					}
					if (ds.valueLabelStyle != LABEL_NONE && shape != null)
						drawBarValueLabel(g, val, a, b, from, to, text, ds.valueLabelStyle, depth);
				}
				if (barFormat != STACK && showGroupStackLabels && groupStackLabels != null)
					drawGroupStackLabel(g, val, a, b, NFUtil.getString(groupStackLabels, j, ""));
			}
		}
		for (int j = 0; j < m; j++)
			registerActiveLabels(sets.elementAt(j), labelsOf[j]);
	}

	private NFActiveLabel activeLabel(BarInfo info, int segment, int bar)
	{
		if (segment >= info.active.size())
			return null;
		Vector v = (Vector) info.active.elementAt(segment);
		return bar < v.size() ? (NFActiveLabel) v.elementAt(bar) : null;
	}

	/** The colour of a bar: its colour table entry, else the set's colour, else the default. */
	private Color barColor(NFDataSeries ds, BarInfo info, int segment, int bar, int set)
	{
		int k = Math.max(0, segment);
		if (k < info.colors.size())
		{
			Vector t = (Vector) info.colors.elementAt(k);
			Object c = t == null || bar >= t.size() ? null : t.elementAt(bar);
			if (c instanceof Color)
				return (Color) c;
		}
		if (segment >= 0)
			return defaultColor(segment);
		if (ds.c != null)
			return ds.c;
		return defaultColor(set);
	}

	private NFPatternFill barPattern(NFDataSeries ds, BarInfo info, int segment, int bar)
	{
		if (segment < info.patterns.size())
		{
			NFPatternFill p[] = (NFPatternFill[]) info.patterns.elementAt(segment);
			if (p != null && bar < p.length && p[bar] != null)
				return p[bar];
		}
		return segment == 0 ? ds.pattern : null;
	}

	/**
	 * Draws one bar between a and b across the category axis and from the values from to to along
	 * the value axis; returns its outline on the front plane.
	 */
	protected Shape drawBar(Graphics g, NFAxis val, double a, double b, double from, double to,
			Color color, NFPatternFill pattern, int type, int depth)
	{
		double lo = val.getShownMin(), hi = val.getShownMax();
		double f = Math.max(lo, Math.min(hi, from)), t = Math.max(lo, Math.min(hi, to));
		if (val.getScaleMode() == NFAbstractAxis.LOG && !(from > 0))
			f = lo;
		double c0 = val.mapCoordinate(f), c1 = val.mapCoordinate(t);
		Rectangle r;
		if (isHorizontal())
			r = rect(Math.min(c0, c1), Math.min(a, b), Math.abs(c1 - c0), Math.abs(b - a));
		else
			r = rect(Math.min(a, b), Math.min(c0, c1), Math.abs(b - a), Math.abs(c1 - c0));
		boolean up = isHorizontal() ? c1 >= c0 : c1 <= c0;
		Shape shape = barShape(r, type, up);
		if (depth > 0 && type == BAR)
			draw3DFaces(g, r, color, depth);
		g.setColor(color);
		if (type == CYLINDER)
			drawCylinder(g, r, color, pattern);
		else
		{
			NF12GraphicsUtil.patternFillShape(g, shape, color.darker(), pattern);
			g.setColor(color.darker());
			NF12GraphicsUtil.drawShape(g, shape);
		}
		return shape;
	}

	private static Rectangle rect(double x, double y, double w, double h)
	{
		int x0 = (int) Math.round(x), y0 = (int) Math.round(y);
		int x1 = (int) Math.round(x + w), y1 = (int) Math.round(y + h);
		return new Rectangle(x0, y0, Math.max(1, x1 - x0), Math.max(0, y1 - y0));
	}

	/** The outline of a bar of a type in its rectangle; up tells which end holds the value. */
	protected Shape barShape(Rectangle r, int type, boolean up)
	{
		boolean h = isHorizontal();
		switch (type)
		{
			case TRIANGLEBAR:
			{
				Polygon p = new Polygon();
				if (!h)
				{
					int baseY = up ? r.y + r.height : r.y, tipY = up ? r.y : r.y + r.height;
					p.addPoint(r.x, baseY);
					p.addPoint(r.x + r.width, baseY);
					p.addPoint(r.x + r.width / 2, tipY);
				}
				else
				{
					int baseX = up ? r.x : r.x + r.width, tipX = up ? r.x + r.width : r.x;
					p.addPoint(baseX, r.y);
					p.addPoint(baseX, r.y + r.height);
					p.addPoint(tipX, r.y + r.height / 2);
				}
				return p;
			}
			case DIAMONDBAR:
			{
				Polygon p = new Polygon();
				p.addPoint(r.x + r.width / 2, r.y);
				p.addPoint(r.x + r.width, r.y + r.height / 2);
				p.addPoint(r.x + r.width / 2, r.y + r.height);
				p.addPoint(r.x, r.y + r.height / 2);
				return p;
			}
			case PIEVERTICAL:
				return new Ellipse2D.Double(r.x, r.y, r.width, r.height);
			case PIEHORIZONTAL:
			{
				// half an ellipse, flat on the base
				if (!h)
					return new Arc2D.Double(r.x, up ? r.y : r.y - r.height, r.width, 2 * r.height,
							up ? 0 : 180, 180, Arc2D.CHORD);
				return new Arc2D.Double(up ? r.x - r.width : r.x, r.y, 2 * r.width, r.height,
						up ? -90 : 90, 180, Arc2D.CHORD);
			}
			default:
				return r;
		}
	}

	/** The top and side faces of a 3D bar, shaded darker than the front. */
	private void draw3DFaces(Graphics g, Rectangle r, Color c, int d)
	{
		Polygon top = new Polygon(new int[] {r.x, r.x + d, r.x + r.width + d, r.x + r.width},
				new int[] {r.y, r.y - d, r.y - d, r.y}, 4);
		Polygon side = new Polygon(new int[] {r.x + r.width, r.x + r.width + d, r.x + r.width + d, r.x + r.width},
				new int[] {r.y, r.y - d, r.y + r.height - d, r.y + r.height}, 4);
		g.setColor(c.brighter());
		g.fillPolygon(top);
		g.setColor(c.darker());
		g.fillPolygon(side);
		g.setColor(c.darker().darker());
		g.drawPolygon(top);
		g.drawPolygon(side);
	}

	/** A cylinder: the body with a lighter ellipse at the value end and a rounded base. */
	private void drawCylinder(Graphics g, Rectangle r, Color c, NFPatternFill pattern)
	{
		boolean h = isHorizontal();
		int e = Math.max(2, (h ? r.height : r.width) / 4);
		Shape body;
		Shape cap;
		GeneralPath p = new GeneralPath();
		if (!h)
		{
			p.append(new Rectangle(r.x, r.y, r.width, r.height), false);
			p.append(new Ellipse2D.Double(r.x, r.y + r.height - e / 2.0, r.width, e), false);
			body = p;
			cap = new Ellipse2D.Double(r.x, r.y - e / 2.0, r.width, e);
		}
		else
		{
			p.append(new Rectangle(r.x, r.y, r.width, r.height), false);
			p.append(new Ellipse2D.Double(r.x - e / 2.0, r.y, e, r.height), false);
			body = p;
			cap = new Ellipse2D.Double(r.x + r.width - e / 2.0, r.y, e, r.height);
		}
		g.setColor(c);
		NF12GraphicsUtil.patternFillShape(g, body, c.darker(), pattern);
		g.setColor(c.brighter());
		NF12GraphicsUtil.fillShape(g, cap);
		g.setColor(c.darker());
		NF12GraphicsUtil.drawShape(g, cap);
	}

	/**
	 * Writes a bar's value: EXTERNAL beyond its end, TOP inside at its end, MIDDLE in its middle,
	 * BOTTOM inside at its base.
	 */
	protected void drawBarValueLabel(Graphics g, NFAxis val, double a, double b, double from, double to,
			String text, int style, int depth)
	{
		java.awt.Dimension d = NFValueLabel.getSize(g, barValueLabel, text);
		double c0 = val.mapCoordinate(Math.max(val.getShownMin(), Math.min(val.getShownMax(), from)));
		double c1 = val.mapCoordinate(Math.max(val.getShownMin(), Math.min(val.getShownMax(), to)));
		double across = (a + b) / 2;
		double dir = c1 >= c0 ? 1 : -1;
		double extent = (isHorizontal() ? d.width : d.height) / 2.0 + 2;
		double along;
		switch (style)
		{
			case LABEL_EXTERNAL:
				along = c1 + dir * (extent + (dir > 0 == isHorizontal() ? depth : 0));
				break;
			case LABEL_TOP:
				along = c1 - dir * extent;
				break;
			case LABEL_BOTTOM:
				along = c0 + dir * extent;
				break;
			default:
				along = (c0 + c1) / 2;
		}
		int x = (int) Math.round(isHorizontal() ? along : across);
		int y = (int) Math.round(isHorizontal() ? across : along);
		NFValueLabel.drawCentered(g, barValueLabel, text, x, y);
	}

	/** Writes a group label at the foot of a stack, just inside the plot. */
	private void drawGroupStackLabel(Graphics g, NFAxis val, double a, double b, String text)
	{
		if (text == null || text.length() == 0)
			return;
		java.awt.Dimension d = NFValueLabel.getSize(g, barValueLabel, text);
		double base = val.mapCoordinate(Math.max(val.getShownMin(), Math.min(val.getShownMax(), 0)));
		double across = (a + b) / 2;
		int x = (int) Math.round(isHorizontal() ? base + d.width / 2.0 + 2 : across);
		int y = (int) Math.round(isHorizontal() ? across : base - d.height / 2.0 - 2);
		NFValueLabel.drawCentered(g, barValueLabel, text, x, y);
	}

	public void clean()
	{
		super.clean();
		barLabels = null;
		groupStackLabels = null;
		groupStackSegmentLabels = null;
		showGroupStackLabels = false;
		if (barInfo != null)
		{
			barInfo.clear();
			barLayout = initialLayout;
			barFormat = initialFormat;
			depth3D = initialDepth;
			barWidthFactor = initialWidth;
		}
		line3D = 0;
		lineZWidth = 0;
	}
}
