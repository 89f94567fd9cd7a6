package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFDataPoint;
import branorel.util.NFDataSet;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * The line chart: one line per line set through its values, which stand at the categories 0, 1,
 * ... of the category (x) axis, against the value (y) axis. Each line has its colour, line style
 * and width, its symbols at the points, an area fill under it when its style has a fill colour
 * (or a fill pattern), value labels at the points when its value label style asks for them, a
 * legend entry (a line sample with its symbol) and an active label per point. The lines are drawn
 * as they are (ROWS), stacked on each other (STACK, the default), or stacked and scaled to 100%
 * at each category (PERCENT); in a stack a missing value is a missing point that adds 0. With
 * Line3DDepth above 0 every line is a band with a depth, each set one step further back.
 * <p>
 * CDL (besides those of JDataChart and JGraph):
 * <pre>
 * ChartType           LINECHART
 * LineSets            ("name", color), ...   one per set; the colour of the line and symbols
 *                     (default: the colour table)
 * LineSetN            values of set N (N from 1), null for a missing point
 * LineStyle           (STYLE, width, color, fillColor, spline), ... one per set: STYLE NONE|SOLID|
 *                     DOTTED|DASHED|DOTDASH (default SOLID, width 1); a colour replaces the
 *                     LineSets colour; fillColor fills the area under the line; spline ON draws
 *                     a smooth curve
 * LineSymbol          (TYPE, size, STYLE, color, outlineWidth, outlineColor), ... one per set:
 *                     TYPE NONE|SQUARE|CIRCLE|TRIANGLE|DIAMOND|CROSS (default NONE), STYLE
 *                     FILLED|OUTLINE (default FILLED), size steps of 2 pixels over 4; the
 *                     colour defaults to the line's; the outline slots are read but not drawn
 * LineFillPattern     (pattern, foreground, background), ... one per set: the pattern of the
 *                     area fill; a pattern other than NONE fills the area also without a
 *                     fillColor, over the line colour
 * LineValueLabelStyle NONE|TOP|BOTTOM|RIGHT|LEFT|TOPLEFT|TOPRIGHT|BOTTOMLEFT|BOTTOMRIGHT|CENTER,
 *                     ... one per set: where the values are written at the points
 * LineColorTableN     colours of the symbols of the points of set N, one per point
 * ActiveLabelsN       (label, URL, target), one per point of set N; an empty label shows the
 *                     point's value text
 * LineAxis            (BOTTOM|TOP[n], LEFT|RIGHT[n]), ... the axes of each set
 * GraphType           ROWS | STACK | PERCENT  (default STACK); sets on the same axes stack
 * StackLabel          TOTAL | ITEM | PERCENT (default TOTAL): the value text (value labels and
 *                     active labels) of a point in a stack: the stack's total up to and with
 *                     the set, the set's own value, or the set's percent of the category's total
 * Line3DDepth         3D step between line sets, in pixels; 0 (default) for flat lines
 * </pre>
 */
public class JLineChart extends JDataChart
{
	/** GraphType codes. */
	public static final int ROWS = 1;
	public static final int STACK = 2;
	public static final int PERCENT = 3;

	/** StackLabel codes (PERCENT as above). */
	public static final int TOTAL = 1;
	public static final int ITEM = 2;

	/** The series type of the lines. */
	protected static final int LINE = 2;

	private static final Hashtable GRAPH_TYPES = new Hashtable();
	private static final Hashtable STACK_LABELS = new Hashtable();

	static
	{
		GRAPH_TYPES.put("ROWS", Integer.valueOf(ROWS));
		GRAPH_TYPES.put("STACK", Integer.valueOf(STACK));
		GRAPH_TYPES.put("PERCENT", Integer.valueOf(PERCENT));
		STACK_LABELS.put("TOTAL", Integer.valueOf(TOTAL));
		STACK_LABELS.put("ITEM", Integer.valueOf(ITEM));
		STACK_LABELS.put("PERCENT", Integer.valueOf(PERCENT));
	}

	/** ROWS, STACK or PERCENT. */
	protected int graphType = STACK;
	/** TOTAL, ITEM or PERCENT. */
	protected int stackLabel = TOTAL;
	/** Line3DDepth, in pixels. */
	protected int line3D;

	/** Per line series: what it holds besides its NFDataSeries fields. */
	private Hashtable lineInfo = new Hashtable();

	/** What a line series holds besides its NFDataSeries fields. */
	private static class LineInfo
	{
		/** The values of the set (Double or null). */
		Vector values = new Vector();
		/** The symbol colours by point; null for none. */
		Vector colors;
		/** The plotted value of each point (NaN for a missing point). */
		double plotted[] = new double[0];
		/** The stack's total up to and with this set, and the category's total of the stack. */
		double cumulative[] = new double[0];
		double categoryTotal[] = new double[0];
	}

	public JLineChart()
	{
		super();
	}

	public JLineChart(Applet applet)
	{
		super(applet);
	}

	// ---------------------------------------------------------------------------------------
	// Parameters

	protected void defineDataChartParams()
	{
		param.defineChartType("ChartType", 10);
		defineLineSeriesParams();
		defineAxisMap("LineAxis");
		param.defineSymbol("GraphType", GRAPH_TYPES, null);
		param.defineSymbol("StackLabel", STACK_LABELS, null);
		param.defineNumber("Line3DDepth");
	}

	protected boolean defineNumberedParam(String name)
	{
		if (name.matches("lineset[0-9]+"))
		{
			param.defineVector(name, param.defineNumber(name + "value"));
			return true;
		}
		if (name.matches("activelabels[0-9]+"))
		{
			param.defineActiveLabel(name);
			return true;
		}
		if (name.matches("linecolortable[0-9]+"))
		{
			param.defineVector(name, param.defineColor(name + "item"));
			return true;
		}
		return super.defineNumberedParam(name);
	}

	protected void loadParams() throws Exception
	{
		super.loadParams();
		if (lineInfo == null)
			lineInfo = new Hashtable();
		boolean stack = false;
		if (param.changed("GraphType"))
		{
			graphType = NFUtil.getNumber(param.get("GraphType"), STACK);
			stack = true;
			layoutChanged = true;
		}
		if (param.changed("StackLabel"))
		{
			stackLabel = NFUtil.getNumber(param.get("StackLabel"), TOTAL);
			graphChanged = true;
		}
		if (param.changed("Line3DDepth"))
		{
			line3D = Math.max(0, NFUtil.getNumber(param.get("Line3DDepth"), 0));
			layoutChanged = true;
		}
		boolean data = param.changed("ColorTable");
		String keys[] = {"LineSets", "LineStyle", "LineSymbol", "LineFillPattern", "LineValueLabelStyle",
				"LineAxis"};
		for (int i = 0; i < keys.length; i++)
			data |= param.changed(keys[i]);
		data |= numberedChanged("(lineset|activelabels|linecolortable)[0-9]+");
		if (data)
		{
			loadLineSeries();
			graphChanged = legendChanged = layoutChanged = true;
		}
		if (data || stack)
			stackLines();
		updateAxisList();
	}

	/** Builds the line series from LineSets, LineSetN and the other per-set keys. */
	protected void loadLineSeries() throws NFParamException
	{
		Vector sets = (Vector) param.get("LineSets");
		Vector styles = (Vector) param.get("LineStyle");
		Vector symbols = (Vector) param.get("LineSymbol");
		Vector labelStyles = (Vector) param.get("LineValueLabelStyle");
		Vector axisMaps = (Vector) param.get("LineAxis");
		NFPatternFill patterns[] = NFPatternFill.loadPatternFillParam(param, "LineFillPattern");
		int count = Math.max(NFUtil.size(sets), NFUtil.size(styles));
		count = Math.max(count, Math.max(NFUtil.size(symbols), NFUtil.size(labelStyles)));
		count = Math.max(count, Math.max(NFUtil.size(axisMaps), patterns == null ? 0 : patterns.length));
		count = Math.max(count, highestNumbered("lineset", ""));
		trimDataSets(LINE, count, lineInfo);
		for (int j = 0; j < count; j++)
		{
			Vector set = (Vector) NFUtil.getObject(sets, j, null);
			NFDataSeries ds = loadDataSeries(j, LINE, NFUtil.getString(set, 0, null),
					(Vector) NFUtil.getObject(axisMaps, j, null));
			ds.c = NFUtil.getColor(set, 1, defaultColor(j));
			ds.outlineColor = null;

			Vector style = (Vector) NFUtil.getObject(styles, j, null);
			loadSeriesStyle(ds, style, (Vector) NFUtil.getObject(symbols, j, null),
					patterns != null && j < patterns.length ? patterns[j] : null);
			updateLineParams(ds, true, NFUtil.getColor(style, 3, null), NFUtil.getObject(style, 4, null));
			if (ds.pattern != null && ds.fillColor == null)
				ds.fillColor = ds.c;
			ds.valueLabelStyle = NFUtil.getNumber(NFUtil.getObject(labelStyles, j, null), NFValueLabel.NONE);

			LineInfo info = new LineInfo();
			String n = "" + (j + 1);
			Vector values = (Vector) param.get("LineSet" + n);
			if (values != null)
				info.values = values;
			info.colors = (Vector) param.get("LineColorTable" + n);
			ds.activeLabels = pointActiveLabels(NFActiveLabel.loadAllParams(param, "ActiveLabels" + n),
					info.values.size(), "LineSet" + n);
			lineInfo.put(ds, info);
		}
		updateLineLegend();
	}

	/** The line series, in set order. */
	protected Vector lineSeries()
	{
		return seriesOfType(LINE);
	}

	private LineInfo info(NFDataSeries ds)
	{
		LineInfo info = (LineInfo) lineInfo.get(ds);
		if (info == null)
		{
			info = new LineInfo();
			lineInfo.put(ds, info);
		}
		return info;
	}

	private static double value(LineInfo info, int i)
	{
		Object o = i < info.values.size() ? info.values.elementAt(i) : null;
		return o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
	}

	/**
	 * Works out the plotted value of every point: its value (ROWS), the stack's total up to and
	 * with its set (STACK), or that total in percent of the category's total (PERCENT). Sets on
	 * the same pair of axes form a stack. The series' data sets get the plotted values.
	 */
	protected void stackLines()
	{
		Vector lines = lineSeries();
		Hashtable sums = new Hashtable();
		Hashtable totals = new Hashtable();
		// the category totals of each stack
		for (int j = 0; j < lines.size(); j++)
		{
			NFDataSeries ds = (NFDataSeries) lines.elementAt(j);
			LineInfo info = info(ds);
			String key = stackKey(ds);
			double t[] = (double[]) totals.get(key);
			int n = info.values.size();
			if (t == null || t.length < n)
			{
				double grown[] = new double[Math.max(n, t == null ? 0 : t.length)];
				if (t != null)
					System.arraycopy(t, 0, grown, 0, t.length);
				t = grown;
				totals.put(key, t);
			}
			for (int i = 0; i < n; i++)
			{
				double v = value(info, i);
				if (!Double.isNaN(v))
					t[i] += v;
			}
		}
		for (int j = 0; j < lines.size(); j++)
		{
			NFDataSeries ds = (NFDataSeries) lines.elementAt(j);
			LineInfo info = info(ds);
			String key = stackKey(ds);
			double total[] = (double[]) totals.get(key);
			double sum[] = (double[]) sums.get(key);
			if (sum == null)
			{
				sum = new double[total.length];
				sums.put(key, sum);
			}
			int n = info.values.size();
			info.plotted = new double[n];
			info.cumulative = new double[n];
			info.categoryTotal = new double[n];
			if (ds.dataset == null)
				ds.dataset = new NFDataSet();
			ds.dataset.clear();
			for (int i = 0; i < n; i++)
			{
				double v = value(info, i);
				if (!Double.isNaN(v))
					sum[i] += v;
				info.cumulative[i] = sum[i];
				info.categoryTotal[i] = total[i];
				double p;
				if (Double.isNaN(v))
					p = Double.NaN;
				else if (graphType == ROWS)
					p = v;
				else if (graphType == PERCENT)
					p = total[i] == 0 ? 0 : sum[i] / total[i] * 100.0;
				else
					p = sum[i];
				info.plotted[i] = p;
				if (Double.isNaN(p))
					ds.dataset.addNull();
				else
					ds.dataset.addDataPoint(new NFDataPoint(p));
			}
		}
		graphChanged = true;
	}

	private static String stackKey(NFDataSeries ds)
	{
		return System.identityHashCode(ds.XAxis) + ":" + System.identityHashCode(ds.YAxis);
	}

	/** The value text of point i of a line: its value, or in a stack what StackLabel asks for. */
	protected String pointText(NFDataSeries ds, int i)
	{
		LineInfo info = info(ds);
		double v = value(info, i);
		if (Double.isNaN(v))
			return "";
		if (graphType == ROWS || stackLabel == ITEM)
			return ds.YAxis.formatValue(v);
		if (stackLabel == PERCENT)
		{
			double t = i < info.categoryTotal.length ? info.categoryTotal[i] : 0;
			String s = NFUtil.formatNumericValue(t == 0 ? 0 : v / t * 100.0, 5, "0.#", getGroupSize(),
					getGroupSymbol(), getDecimalSymbol());
			return s + "%";
		}
		return ds.YAxis.formatValue(info.cumulative[i]);
	}

	/** Fills the legend: one entry per line, a line sample with its symbol. */
	protected void updateLineLegend()
	{
		if (legend == null)
			return;
		legend.clearDataSets();
		Vector lines = lineSeries();
		for (int i = 0; i < lines.size(); i++)
			legend.addDataSet((NFDataSeries) lines.elementAt(i));
		legendChanged = true;
	}

	// ---------------------------------------------------------------------------------------
	// Axes

	/** Whether the axis holds the categories of a line. */
	private int categoriesOn(NFAxis axis)
	{
		int n = -1;
		Vector lines = lineSeries();
		for (int i = 0; i < lines.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) lines.elementAt(i);
			if (ds.XAxis == axis)
				n = Math.max(n, ds.dataset == null ? 0 : ds.dataset.size());
		}
		return n;
	}

	/**
	 * A category axis of lines gets the categories 0 to n-1; a value axis of a PERCENT chart the
	 * range 0 to 100; other axes fit their data (stacks from 0).
	 */
	public void setDefaultAxis(NFAxis axis)
	{
		if (axis == null || !axis.autoscale)
			return;
		int n = categoriesOn(axis);
		if (n >= 0)
		{
			axis.setCategories(n);
			return;
		}
		if (graphType == PERCENT)
		{
			Vector lines = lineSeries();
			for (int i = 0; i < lines.size(); i++)
				if (((NFDataSeries) lines.elementAt(i)).YAxis == axis)
				{
					axis.setTicDivisions(0, 100, 0);
					return;
				}
		}
		super.setDefaultAxis(axis);
	}

	protected boolean addSeriesRange(NFDataSeries ds, NFAxis axis, double r[])
	{
		boolean any = super.addSeriesRange(ds, axis, r);
		if (ds.type == LINE && graphType != ROWS && axis == ds.YAxis)
			r[2] = 1;
		return any;
	}

	// ---------------------------------------------------------------------------------------
	// Drawing

	protected int getLineDepth()
	{
		return line3D;
	}

	/** The depth of the plot: one 3D step for every line. */
	protected int getChartDepth()
	{
		return line3D * getDataSetCount(LINE);
	}

	/**
	 * Draws the lines from the last set to the first, so the first set is in front (in 3D each
	 * set stands one step further back than the one before it). Flat lines with an area fill
	 * are drawn before those without, so no area hides a line.
	 */
	protected void drawData(Graphics g)
	{
		if (g == null)
			return;
		Vector lines = lineSeries();
		int passes = getLineDepth() > 0 ? 1 : 2;
		for (int pass = 0; pass < passes; pass++)
			for (int k = lines.size() - 1; k >= 0; k--)
			{
				NFDataSeries ds = (NFDataSeries) lines.elementAt(k);
				if (passes == 1 || (pass == 0) == (ds.fillColor != null))
					drawLine(g, ds, k);
			}
	}

	/** Draws one line, set index k of the chart. */
	private void drawLine(Graphics g, NFDataSeries ds, int k)
	{
		if (ds.XAxis == null || ds.YAxis == null)
			return;
		Graphics cg = createClippedGraphics(g, getXAxis(ds.XAxis, ds.YAxis), getYAxis(ds.YAxis, ds.XAxis));
		int labelStyle = ds.valueLabelStyle;
		ds.valueLabelStyle = NFValueLabel.NONE;
		try
		{
			drawPoints(cg, ds, 0, ds.XAxis, ds.YAxis, k);
		}
		finally
		{
			ds.valueLabelStyle = labelStyle;
		}
		drawPointExtras(g, cg, ds, k, labelStyle);
		cg.dispose();
	}

	/**
	 * Draws what drawPoints leaves to the chart: the symbols in the colours of the set's colour
	 * table, and the value labels with the texts StackLabel asks for, which the point's automatic
	 * active label also shows.
	 */
	private void drawPointExtras(Graphics g, Graphics cg, NFDataSeries ds, int setIndex, int labelStyle)
	{
		LineInfo info = info(ds);
		int depth = setIndex * getLineDepth();
		java.awt.Rectangle plot = getPlotArea();
		for (int i = 0; i < info.plotted.length; i++)
		{
			double p = info.plotted[i];
			if (Double.isNaN(p))
				continue;
			double ca = ds.XAxis.mapCoordinate(i), cb = ds.YAxis.mapCoordinate(p);
			boolean across = ds.XAxis.isHorizontal() || !ds.YAxis.isHorizontal();
			int x = (int) Math.round((across ? ca : cb) + depth);
			int y = (int) Math.round((across ? cb : ca) - depth);
			String text = pointText(ds, i);
			if (i < ds.activeLabels.size() && ds.activeLabels.elementAt(i) instanceof NFActiveLabel)
			{
				NFActiveLabel al = (NFActiveLabel) ds.activeLabels.elementAt(i);
				if (al.autoLabel)
					al.label = text;
			}
			Object c = info.colors == null || i >= info.colors.size() ? null : info.colors.elementAt(i);
			if (ds.sym != null && c instanceof Color)
			{
				NFGraphSymbol s = NFGraphSymbol.createCopy(ds.sym);
				s.setColor((Color) c);
				s.draw(cg, x, y);
			}
			boolean inside = plot == null || (x >= plot.x - 1 && x <= plot.x + plot.width + plotDepth + 1
					&& y >= plot.y - plotDepth - 1 && y <= plot.y + plot.height + 1);
			if (labelStyle != NFValueLabel.NONE && inside)
				NFValueLabel.draw(g, lineValueLabel, text, x, y, labelStyle);
		}
	}

	public void clean()
	{
		super.clean();
		graphType = STACK;
		stackLabel = TOTAL;
		line3D = 0;
		if (lineInfo != null)
			lineInfo.clear();
	}
}
