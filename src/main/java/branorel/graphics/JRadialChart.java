package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * The base of the round charts with radial axes and line series, JPolarChart and JRadarChart.
 * It reads the parameters the two share (the line series, the radial axes' tic labels and
 * colours, the radial grids, the size limits and the square switch), lays out the round plot and
 * draws the grids, the axes and the series; the charts map their data to the plot.
 *
 * <pre>
 * LineSets               (name, color), ...: one tuple per series; the name is the legend text,
 *                        the colour (default: the colour table) that of the line and symbols
 * LineStyle              (STYLE, width, color, fillColor, spline), ...: one tuple per series.
 *                        STYLE NONE|SOLID|DOTTED|DASHED|DOTDASH (default SOLID, width 1); a
 *                        colour replaces the LineSets colour; fillColor fills the area the
 *                        series encloses; spline ON draws a smooth curve through the points
 * LineSymbol             (TYPE, size, STYLE, color, outlineWidth, outlineColor), ...: one tuple
 *                        per series; TYPE NONE|SQUARE|CIRCLE|TRIANGLE|DIAMOND|CROSS (default
 *                        NONE), STYLE FILLED|OUTLINE (default FILLED), size steps of 2 pixels
 *                        over 4 (NFGraphSymbol); the outline slots are read but not drawn
 * LineFillPattern        (pattern, foreground, background), one per series: the pattern of the
 *                        area fill; a pattern other than NONE fills the area also without a
 *                        fillColor, over the series colour
 * LineValueLabelStyle    NONE|TOP|BOTTOM|RIGHT|LEFT|TOPLEFT|TOPRIGHT|BOTTOMLEFT|BOTTOMRIGHT|CENTER,
 *                        one per series: where the points' values are written (NFValueLabel);
 *                        NONE (default): nowhere
 * LineValueLabel         (ON|OFF, color, font, size, angle, alignment): style of the value labels
 * LineValueLabelBox      region tuple behind each value label
 * LineSetN               the data of series N (N from 1): see the chart
 * LineColorTableN        colours of the symbols of the points of series N, one per point
 * ActiveLabelsN          (label, URL, target), one per point of series N; an empty label shows
 *                        the point's value
 * RadialAxesFormat       (INTEGER|FLOAT|DECIMAL|NONE|DATE|SIMPLEDATE, "format"), one per axis: the
 *                        format of its tic labels
 * RadialAxesTics         (ON|OFF, color, font, size, angle, alignment), one per axis: the style of
 *                        its tic labels; OFF hides them
 * RadialAxesLabels       ("text", ...), one tuple per axis: texts that replace the tic labels of
 *                        the axis, one per tic from the centre out
 * RadialAxesColors       colours of the axes (line, tics), one per axis
 * RadialAxesScales       (min, max, step), ...: the scale of each axis; a value given replaces the
 *                        axis' own (see the charts)
 * RadialGrids            (location, STYLE, width, color, fillColor), ...: grid lines round the
 *                        centre at an axis value; fillColor fills the inside of the grid line.
 *                        A location of -1 or none draws the grid at every tic. With no
 *                        RadialGrids a light grey grid is drawn at every tic.
 * </pre>
 */
public abstract class JRadialChart extends JGraph
{
	/** Most tic label texts one axis takes from RadialAxesLabels. */
	static final int MAX_TIC_TEXTS = 100;

	/** A line series: its legend entry and style, its points and their active labels. */
	static class RadialSet
	{
		NFDataSeries ds = new NFDataSeries();
		/** The points: double[] {angle, radius} (polar) or Double or null (radar). */
		Vector points = new Vector();
		Vector colors = new Vector();
		NFActiveLabel labels[] = new NFActiveLabel[0];
		boolean spline;
		/** Where the points were last drawn, null for a point not drawn. */
		double screen[][] = new double[0][];
	}

	/** A radial axis: its scale, its tic labels and, for a radar, its title. */
	static class RadialAxis
	{
		String name;
		Double min;
		Double max;
		Double step;
		Color color;
		double angle;
		NFLabel ticLabel = new NFLabel();
		boolean ticLabelsOn = true;
		NFCircularUtil.Format format = new NFCircularUtil.Format();
		Vector ticTexts;
		NFLabel title = new NFLabel();
		NFActiveLabel titleActiveLabel = new NFActiveLabel();
		/** The scale in use. */
		double lo;
		double hi = 1;
		double st = 1;
	}

	/** A grid line round the centre. */
	static class RadialGrid
	{
		/** The axis value; null for a grid at every tic. */
		Double location;
		NFLine line;
		Color fill;
	}

	protected Vector sets = new Vector();
	protected Vector axes = new Vector();
	protected Vector grids = new Vector();
	protected NFLabel valueLabel;
	protected boolean valueLabelsOn = true;
	protected Dimension sizeMin = new Dimension(-1, -1);
	protected Dimension sizeMax = new Dimension(-1, -1);
	protected boolean square = true;
	protected Hashtable numbered = new Hashtable();
	/** The highest N of the LineSetN, LineColorTableN and ActiveLabelsN parameters given. */
	protected int numberedCount;
	protected Vector activeLabels = new Vector();

	/** The centre and the radii of the plot in pixels, as last laid out. */
	protected double cx;
	protected double cy;
	protected double rx;
	protected double ry;

	protected JRadialChart(Applet applet)
	{
		super(applet);
	}

	protected JRadialChart(Applet applet, int x, int y, int width, int height)
	{
		super(applet, x, y, width, height);
	}

	/** The name of the size limits parameter (PolarSize, RadarSize). */
	protected abstract String getSizeParam();

	/** The name of the square switch parameter (PolarSquare, RadarSquare). */
	protected abstract String getSquareParam();

	/** The parameters of the chart that change its series, axes or grids. */
	protected abstract String[] getDataParams();

	/** Reads the series, the axes and the grids after one of them changed. */
	protected abstract void loadData() throws NFParamException;

	/** The value texts of a point of a series (the active label and the value label). */
	protected abstract String pointText(RadialSet set, int i);

	/**
	 * The screen positions of the points of a series after layout, null for a point that is not
	 * drawn.
	 */
	protected abstract double[][] screenPoints(RadialSet set);

	/** Whether the line of a series closes on its first point. */
	protected abstract boolean closedLines();

	/** The outline of a grid at a fraction (0 centre, 1 rim) of the plot: an ellipse round the centre. */
	protected Shape gridShape(double fraction)
	{
		double f = fraction;
		return new Ellipse2D.Double(cx - f * rx, cy - f * ry, 2 * f * rx, 2 * f * ry);
	}

	/** The room (width, height) the labels round the plot need. */
	protected abstract Dimension outerLabelSize(Graphics g);

	/** Draws the axes, their tics and labels, and the labels round the plot. */
	protected abstract void drawAxes(Graphics g);

	/** Draws what belongs under the grids' lines but over their fill (spokes). */
	protected void drawSpokes(Graphics g)
	{
	}

	/** The fraction of the plot radius at which the value of the grid axis lies. */
	protected abstract double gridFraction(double value);

	/** The axis whose scale places the grids. */
	protected RadialAxis gridAxis()
	{
		return axes.size() > 0 ? (RadialAxis) axes.elementAt(0) : null;
	}

	protected void defineParams()
	{
		if (param != null)
			return;
		super.defineParams();

		defineLineSeriesParams();
		Vector vl = new Vector();
		param.defineLabel("LineValueLabel", vl, null, null, true, true, true);
		param.defineTuple("LineValueLabel", vl);
		param.defineRegion("LineValueLabelBox");

		param.defineVector("RadialAxesFormat", NFCircularUtil.defineFormat(param, "RadialAxesFormatItem"));
		Vector tics = new Vector();
		param.defineLabel("RadialAxesTicsItem", tics, null, null, true, true, true);
		param.defineVector("RadialAxesTics", param.defineTuple("RadialAxesTicsItem", tics));
		Vector texts = new Vector();
		for (int i = 0; i < MAX_TIC_TEXTS; i++)
			texts.addElement(param.defineString("RadialAxesLabelsText"));
		param.defineVector("RadialAxesLabels", param.defineTuple("RadialAxesLabelsItem", texts));
		param.defineVector("RadialAxesColors", param.defineColor("RadialAxesColorsItem"));
		Vector sc = new Vector();
		sc.addElement(param.defineNumber("RadialAxesScalesMin"));
		sc.addElement(param.defineNumber("RadialAxesScalesMax"));
		sc.addElement(param.defineNumber("RadialAxesScalesStep"));
		param.defineVector("RadialAxesScales", param.defineTuple("RadialAxesScalesItem", sc));

		Vector grid = new Vector();
		grid.addElement(param.defineNumber("RadialGridLocation"));
		grid.addElement(param.defineSymbol("RadialGridStyle", NFParam.LINE_STYLES, null));
		grid.addElement(param.defineNumber("RadialGridWidth"));
		grid.addElement(param.defineColor("RadialGridColor"));
		grid.addElement(param.defineColor("RadialGridFillColor"));
		param.defineVector("RadialGrids", param.defineTuple("RadialGridsItem", grid));

		defineSizeParams(getSizeParam());
		param.defineString(getSquareParam(), "ON");
	}

	// ---------------------------------------------------------------------------------------
	// Loading

	protected void loadParams() throws Exception
	{
		super.loadParams();

		int n = numberedCount = defineNumberedParams();
		boolean changed = NFCircularUtil.numberedChanged(param, "LineSet", n)
				|| NFCircularUtil.numberedChanged(param, "LineColorTable", n)
				|| NFCircularUtil.numberedChanged(param, "ActiveLabels", n)
				|| param.changed("ColorTable");
		String keys[] = getDataParams();
		for (int i = 0; i < keys.length && !changed; i++)
			changed = param.changed(keys[i]);
		String common[] = {"LineSets", "LineStyle", "LineSymbol", "LineFillPattern",
				"LineValueLabelStyle", "LineValueLabel", "LineValueLabelBox", "RadialAxesFormat",
				"RadialAxesTics", "RadialAxesLabels", "RadialAxesColors", "RadialAxesScales", "RadialGrids"};
		for (int i = 0; i < common.length && !changed; i++)
			changed = param.changed(common[i]);
		if (changed)
		{
			loadData();
			graphChanged = true;
			legendChanged = true;
		}
		if (param.changed(getSizeParam()))
		{
			loadSizeParams(getSizeParam(), sizeMin, sizeMax);
			layoutChanged = true;
		}
		if (param.changed(getSquareParam()))
		{
			square = NFCircularUtil.isOn(param.get(getSquareParam()), true);
			layoutChanged = true;
		}
	}

	/** Defines the numbered parameters the CDL holds and returns the highest series number. */
	private int defineNumberedParams()
	{
		int n = NFCircularUtil.defineNumbered(param, "LineSet", numbered, this::defineSetData);
		n = Math.max(n, NFCircularUtil.defineNumbered(param, "LineColorTable", numbered,
				name -> param.defineVector(name, param.defineColor(name + "Item"))));
		n = Math.max(n, NFCircularUtil.defineNumbered(param, "ActiveLabels", numbered,
				name -> param.defineActiveLabel(name)));
		return n;
	}

	/** Defines the data parameter LineSetN of a series. */
	protected abstract void defineSetData(String name);

	/**
	 * Reads the series: their styles and their data, read by readSetData. Renews the legend and
	 * the active labels of the points.
	 */
	protected void loadSets() throws NFParamException
	{
		Object names = param.get("LineSets");
		Object styles = param.get("LineStyle");
		Object symbols = param.get("LineSymbol");
		NFPatternFill fills[] = NFPatternFill.loadPatternFillParam(param, "LineFillPattern");
		Object valueStyles = param.get("LineValueLabelStyle");
		int count = Math.max(NFUtil.size(names), NFUtil.size(styles));
		count = Math.max(count, NFUtil.size(symbols));
		count = Math.max(count, fills == null ? 0 : fills.length);
		// a numbered series past the lists counts while the chart holds a key of it: one cleared is gone
		int n = numberedCount;
		while (n > count && !param.holds("LineSet" + n) && !param.holds("LineColorTable" + n)
				&& !param.holds("ActiveLabels" + n))
			n--;
		count = Math.max(count, n);

		sets = new Vector();
		for (int i = 0; i < count; i++)
		{
			RadialSet set = new RadialSet();
			NFDataSeries ds = set.ds;
			ds.type = 2;
			Object t = NFCircularUtil.element(names, i);
			ds.name = NFUtil.getString(NFCircularUtil.element(t, 0), null);
			Object c = NFCircularUtil.element(t, 1);
			ds.c = c instanceof Color ? (Color) c : defaultColor(i);
			Object style = NFCircularUtil.element(styles, i);
			Object symbol = NFCircularUtil.element(symbols, i);
			loadSeriesStyle(ds, style instanceof Vector ? (Vector) style : null,
					symbol instanceof Vector ? (Vector) symbol : null,
					fills != null && i < fills.length ? fills[i] : null);
			ds.line.setScale(scale);
			Object fc = NFCircularUtil.element(style, 3);
			ds.fillColor = fc instanceof Color ? (Color) fc : null;
			set.spline = NFCircularUtil.isOn(NFCircularUtil.element(style, 4), false);
			ds.valueLabelStyle = NFUtil.getNumber(NFCircularUtil.element(valueStyles, i), 0);
			ds.outlineColor = ds.c;

			readSetData(set, NFCircularUtil.getNumbered(param, "LineSet", i + 1, numbered));
			Object colors = NFCircularUtil.getNumbered(param, "LineColorTable", i + 1, numbered);
			if (colors instanceof Vector)
				set.colors = (Vector) colors;
			sets.addElement(set);
		}

		valueLabel = NFLabel.loadParams(param, param.get("LineValueLabel"), 0, true, true, true);
		valueLabelsOn = valueLabel == null || NFCircularUtil.isOn(valueLabel.getLabel(), true);
		if (valueLabel == null)
		{
			valueLabel = new NFLabel();
			valueLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
		}
		valueLabel.setRegion(NFRegion.loadParams(param, param.get("LineValueLabelBox")));
		valueLabel.setScale(scale);

		legend.clearDataSets();
		for (int i = 0; i < sets.size(); i++)
		{
			NFDataSeries ds = ((RadialSet) sets.elementAt(i)).ds;
			if (ds.name == null)
				ds.name = "";
			legend.addDataSet(ds);
		}
	}

	/** Reads the data parameter LineSetN of a series into its points. */
	protected abstract void readSetData(RadialSet set, Object data);

	/** Gives every point of every series its active label and puts them in the dwell. */
	protected void loadPointLabels() throws NFParamException
	{
		if (dwell != null)
			dwell.removeLabel(activeLabels);
		activeLabels = new Vector();
		for (int i = 0; i < sets.size(); i++)
		{
			RadialSet set = (RadialSet) sets.elementAt(i);
			Object o = NFCircularUtil.getNumbered(param, "ActiveLabels", i + 1, numbered);
			Vector user = o == null ? new Vector() : NFActiveLabel.loadAllParams(param, "ActiveLabels" + (i + 1));
			set.labels = new NFActiveLabel[set.points.size()];
			for (int j = 0; j < set.labels.length; j++)
			{
				NFActiveLabel al = j < user.size() ? (NFActiveLabel) user.elementAt(j) : new NFActiveLabel();
				if (al.label == null || al.label.length() == 0)
				{
					al.label = pointText(set, j);
					al.autoLabel = true;
				}
				al.selectedItemParam = "LineSet" + (i + 1);
				al.selectedItemIndex = j;
				set.labels[j] = al;
				activeLabels.addElement(al);
			}
		}
		addAxisActiveLabels(activeLabels);
		if (dwell != null)
			for (int i = 0; i < activeLabels.size(); i++)
				dwell.addLabel((NFActiveLabel) activeLabels.elementAt(i));
	}

	/** Adds the active labels of the axes (radar titles); none by default. */
	protected void addAxisActiveLabels(Vector v)
	{
	}

	public void dwellChanged()
	{
		if (dwell == null)
			return;
		dwell.removeLabel(activeLabels);
		for (int i = 0; i < activeLabels.size(); i++)
			dwell.addLabel((NFActiveLabel) activeLabels.elementAt(i));
	}

	/**
	 * Reads the axes' tic label styles, formats, texts and colours into the first count axes,
	 * making the axes that are missing.
	 */
	protected void loadAxisStyles(int count) throws NFParamException
	{
		Object formats = param.get("RadialAxesFormat");
		Object tics = param.get("RadialAxesTics");
		Object texts = param.get("RadialAxesLabels");
		Object colors = param.get("RadialAxesColors");
		count = Math.max(count, NFUtil.size(formats));
		count = Math.max(count, NFUtil.size(tics));
		count = Math.max(count, NFUtil.size(texts));
		count = Math.max(count, NFUtil.size(colors));
		while (axes.size() < count)
			axes.addElement(new RadialAxis());
		for (int i = 0; i < axes.size(); i++)
		{
			RadialAxis axis = (RadialAxis) axes.elementAt(i);
			axis.format = new NFCircularUtil.Format(NFCircularUtil.element(formats, i));
			Object t = NFCircularUtil.element(tics, i);
			NFLabel l = t == null ? null : NFLabel.loadParams(param, t, 0, true, true, true);
			axis.ticLabelsOn = l == null || NFCircularUtil.isOn(l.getLabel(), true);
			axis.ticLabel = l == null ? new NFLabel() : l;
			axis.ticLabel.setScale(scale);
			Object tt = NFCircularUtil.element(texts, i);
			axis.ticTexts = null;
			if (tt instanceof Vector)
			{
				Vector v = new Vector((Vector) tt);
				while (v.size() > 0 && v.lastElement() == null)
					v.removeElementAt(v.size() - 1);
				if (v.size() > 0)
					axis.ticTexts = v;
			}
			Object c = NFCircularUtil.element(colors, i);
			if (c instanceof Color)
				axis.color = (Color) c;
		}
	}

	/** Reads RadialGrids. */
	protected void loadGrids() throws NFParamException
	{
		grids = new Vector();
		Object v = param.get("RadialGrids");
		if (v == null)
		{
			RadialGrid g = new RadialGrid();
			g.line = new NFLine(null);
			g.line.setColor(Color.lightGray);
			grids.addElement(g);
			return;
		}
		for (int i = 0; i < NFUtil.size(v); i++)
		{
			Object t = NFCircularUtil.element(v, i);
			if (!(t instanceof Vector))
				continue;
			RadialGrid g = new RadialGrid();
			g.location = NFCircularUtil.number(NFCircularUtil.element(t, 0));
			if (g.location != null && g.location.doubleValue() == -1)
				g.location = null;
			Vector line = new Vector();
			line.addElement(NFCircularUtil.element(t, 1));
			line.addElement(NFCircularUtil.element(t, 2));
			line.addElement(NFCircularUtil.element(t, 3));
			g.line = NFLine.loadParams(param, line);
			if (g.line != null)
			{
				if (g.line.getColor() == null)
					g.line.setColor(Color.lightGray);
				g.line.setScale(scale);
			}
			Object f = NFCircularUtil.element(t, 4);
			g.fill = f instanceof Color ? (Color) f : null;
			grids.addElement(g);
		}
	}

	/** Reads a RadialAxesScales tuple (min, max, step) into an axis: each value given replaces the axis' own. */
	protected static void loadAxisScale(RadialAxis axis, Object tuple)
	{
		Double d = NFCircularUtil.number(NFCircularUtil.element(tuple, 0));
		if (d != null)
			axis.min = d;
		d = NFCircularUtil.number(NFCircularUtil.element(tuple, 1));
		if (d != null)
			axis.max = d;
		d = NFCircularUtil.number(NFCircularUtil.element(tuple, 2));
		if (d != null)
			axis.step = d;
	}

	/** Sets the scale in use of an axis: its own where given, else fitted to lo and hi. */
	protected static void scaleAxis(RadialAxis axis, double dataLo, double dataHi)
	{
		double lo = axis.min != null ? axis.min.doubleValue() : dataLo;
		double hi = axis.max != null ? axis.max.doubleValue() : dataHi;
		if (hi == lo)
			hi = lo + 1;
		double st = axis.step != null ? Math.abs(axis.step.doubleValue()) : 0;
		if (!(st > 0) || Math.abs(hi - lo) / st > 500)
			st = NFCircularUtil.niceStep(Math.abs(hi - lo), 5);
		if (axis.min == null && dataLo != 0)
			lo = Math.floor(lo / st) * st;
		if (axis.max == null)
			hi = Math.ceil(hi / st - 1e-9) * st;
		if (hi == lo)
			hi = lo + st;
		axis.lo = lo;
		axis.hi = hi;
		axis.st = st;
	}

	/** The tic values of an axis from its low end to its high end. */
	protected static Vector ticValues(RadialAxis axis)
	{
		return JDialChart.ticValues(axis.lo, axis.hi, axis.st);
	}

	/** The text of tic k of an axis: its RadialAxesLabels text, else the formatted value. */
	protected String ticText(RadialAxis axis, int k, double value)
	{
		if (axis.ticTexts != null)
		{
			Object o = k < axis.ticTexts.size() ? axis.ticTexts.elementAt(k) : null;
			return o == null ? "" : o.toString();
		}
		return axis.format.format(value, axis.st, this);
	}

	public void clean()
	{
		super.clean();
		sets = new Vector();
		axes = new Vector();
		grids = new Vector();
		activeLabels = new Vector();
		valueLabel = null;
		valueLabelsOn = true;
		sizeMin = new Dimension(-1, -1);
		sizeMax = new Dimension(-1, -1);
		square = true;
	}

	// ---------------------------------------------------------------------------------------
	// Drawing

	protected void drawGraph(Graphics g, Rectangle r)
	{
		r = limitSize(r, sizeMin, sizeMax);
		layout(g, r);
		if (rx < 1 || ry < 1)
			return;
		drawGrids(g);
		drawFills(g);
		drawAxes(g);
		drawSets(g);
		drawNotesAndInsideLegend(g, r);
	}

	/** Places the plot in r, leaving room for the labels round it. */
	protected void layout(Graphics g, Rectangle r)
	{
		Dimension m = outerLabelSize(g);
		Rectangle p = new Rectangle(r.x + m.width, r.y + m.height, r.width - 2 * m.width,
				r.height - 2 * m.height);
		if (square)
			p = NFCircularUtil.square(p);
		cx = p.x + p.width / 2.0;
		cy = p.y + p.height / 2.0;
		rx = Math.max(0, p.width / 2.0);
		ry = Math.max(0, p.height / 2.0);
	}

	/** The grid lines and their fills, the widest first. */
	protected void drawGrids(Graphics g)
	{
		RadialAxis axis = gridAxis();
		Vector fills = new Vector();
		Vector lines = new Vector();
		for (int i = 0; i < grids.size(); i++)
		{
			RadialGrid grid = (RadialGrid) grids.elementAt(i);
			Vector values = new Vector();
			if (grid.location != null)
				values.addElement(grid.location);
			else if (axis != null)
				values = ticValues(axis);
			double widest = -1;
			for (int k = 0; k < values.size(); k++)
			{
				double f = gridFraction(((Double) values.elementAt(k)).doubleValue());
				if (f <= 0 || f > 1 + 1e-9)
					continue;
				widest = Math.max(widest, f);
				if (grid.line != null)
					lines.addElement(new Object[] {grid.line, gridShape(f)});
			}
			if (grid.fill != null && widest > 0)
				fills.addElement(new Object[] {grid.fill, Double.valueOf(widest)});
		}
		// Wider fills first, so each band shows the colour of the grid just outside it.
		fills.sort((x, y) -> Double.compare((Double) ((Object[]) y)[1], (Double) ((Object[]) x)[1]));
		for (int i = 0; i < fills.size(); i++)
		{
			Object f[] = (Object[]) fills.elementAt(i);
			g.setColor((Color) f[0]);
			NF12GraphicsUtil.fillShape(g, gridShape(((Double) f[1]).doubleValue()));
		}
		drawSpokes(g);
		for (int i = 0; i < lines.size(); i++)
		{
			Object l[] = (Object[]) lines.elementAt(i);
			((NFLine) l[0]).drawShape(g, (Shape) l[1]);
		}
	}

	/** The areas of the series that have a fill pattern, under the axes. */
	protected void drawFills(Graphics g)
	{
		for (int i = 0; i < sets.size(); i++)
		{
			RadialSet set = (RadialSet) sets.elementAt(i);
			set.screen = screenPoints(set);
			NFDataSeries ds = set.ds;
			if (ds.fillColor == null && ds.pattern == null)
				continue;
			Shape s = path(set.screen, true, set.spline);
			if (s != null)
			{
				g.setColor(ds.fillColor != null ? ds.fillColor : ds.c);
				NF12GraphicsUtil.patternFillShape(g, s, ds.c, ds.pattern);
			}
		}
	}

	/** The lines of the series, then their symbols and value labels; sets the points' hot spots. */
	protected void drawSets(Graphics g)
	{
		for (int i = 0; i < sets.size(); i++)
		{
			RadialSet set = (RadialSet) sets.elementAt(i);
			if (set.ds.line != null)
			{
				Shape s = path(set.screen, closedLines(), set.spline);
				if (s != null)
					set.ds.line.drawShape(g, s);
			}
		}
		for (int i = 0; i < sets.size(); i++)
		{
			RadialSet set = (RadialSet) sets.elementAt(i);
			for (int j = 0; j < set.screen.length; j++)
			{
				double p[] = set.screen[j];
				if (set.labels.length > j)
					set.labels[j].reset();
				if (p == null)
					continue;
				int x = (int) Math.round(p[0]);
				int y = (int) Math.round(p[1]);
				NFGraphSymbol sym = set.ds.sym;
				Object pc = j < set.colors.size() ? set.colors.elementAt(j) : null;
				if (sym != null && pc instanceof Color)
				{
					sym = NFGraphSymbol.createCopy(sym);
					sym.setColor((Color) pc);
				}
				if (sym != null)
				{
					g.setColor(set.ds.c);
					sym.draw(g, x, y);
				}
				int h = sym == null ? 4 : Math.max(4, (4 + 2 * Math.max(0, sym.size)) / 2 + 1);
				if (set.labels.length > j)
					set.labels[j].setBounds(x - h, y - h, 2 * h, 2 * h);
				if (valueLabelsOn && set.ds.valueLabelStyle != NFValueLabel.NONE)
					NFValueLabel.draw(g, valueLabel, pointText(set, j), x, y, set.ds.valueLabelStyle);
			}
		}
	}

	/**
	 * The line through the points, skipping missing ones, closed back to the first when asked:
	 * straight segments, or with spline a smooth curve through the points (Catmull-Rom). Null for
	 * fewer than two points.
	 */
	protected static Shape path(double pts[][], boolean closed, boolean spline)
	{
		Vector v = new Vector();
		for (int i = 0; i < pts.length; i++)
			if (pts[i] != null)
				v.addElement(pts[i]);
		int n = v.size();
		if (n < 2)
			return null;
		GeneralPath p = new GeneralPath();
		double first[] = (double[]) v.elementAt(0);
		p.moveTo(first[0], first[1]);
		int segments = closed ? n : n - 1;
		for (int i = 1; i <= segments; i++)
		{
			double p2[] = point(v, i, closed);
			if (!spline || n < 3)
			{
				p.lineTo(p2[0], p2[1]);
				continue;
			}
			double p0[] = point(v, i - 2, closed);
			double p1[] = point(v, i - 1, closed);
			double p3[] = point(v, i + 1, closed);
			p.curveTo(p1[0] + (p2[0] - p0[0]) / 6, p1[1] + (p2[1] - p0[1]) / 6,
					p2[0] - (p3[0] - p1[0]) / 6, p2[1] - (p3[1] - p1[1]) / 6, p2[0], p2[1]);
		}
		if (closed)
			p.closePath();
		return p;
	}

	/** Point i of a line: wrapping round when closed, else held at the ends. */
	private static double[] point(Vector v, int i, boolean closed)
	{
		int n = v.size();
		i = closed ? ((i % n) + n) % n : Math.max(0, Math.min(n - 1, i));
		return (double[]) v.elementAt(i);
	}

	/**
	 * Draws a label so that its box lies just beyond the point (x, y) seen from the centre, in
	 * the direction of angle (radians, counterclockwise from 3 o'clock); returns its box.
	 */
	protected static Rectangle drawOutside(Graphics g, NFLabel l, double x, double y, double angle,
			int gap)
	{
		Dimension d = l.getBounds(g);
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double e = Math.abs(cos) * d.width / 2.0 + Math.abs(sin) * d.height / 2.0 + gap;
		int lx = (int) Math.round(x + e * cos);
		int ly = (int) Math.round(y - e * sin);
		l.draw(g, lx, ly);
		return new Rectangle(lx - d.width / 2, ly - d.height / 2, d.width, d.height);
	}

	/**
	 * Draws an axis from the inner fraction of the radius to the rim at the angle (radians), with
	 * its tics and, where switched on, its tic labels; labelLow says whether the tic at the low
	 * end is labelled.
	 */
	protected void drawAxis(Graphics g, RadialAxis axis, double angle, double inner, boolean labelLow)
	{
		Color c = axis.color != null ? axis.color : Color.darkGray;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double x0 = cx + inner * rx * cos, y0 = cy - inner * ry * sin;
		double x1 = cx + rx * cos, y1 = cy - ry * sin;
		NFLine.draw(g, x0, y0, x1, y1, 1, 1, c, null, null, scale);
		Vector tics = ticValues(axis);
		// The tics and labels stand off the axis on its clockwise side.
		double nx = sin, ny = cos;
		for (int k = 0; k < tics.size(); k++)
		{
			double v = ((Double) tics.elementAt(k)).doubleValue();
			double f = inner + (1 - inner) * (v - axis.lo) / (axis.hi - axis.lo);
			double px = cx + f * rx * cos, py = cy - f * ry * sin;
			NFLine.draw(g, px - 3 * nx, py - 3 * ny, px + 3 * nx, py + 3 * ny, 1, 1, c, null, null, scale);
			if (!axis.ticLabelsOn || (k == 0 && !labelLow))
				continue;
			NFLabel l = new NFLabel(axis.ticLabel);
			l.setLabel(ticText(axis, k, v));
			if (l.getLabel().length() == 0)
				continue;
			Dimension d = l.getBounds(g);
			double e = Math.abs(nx) * d.width / 2.0 + Math.abs(ny) * d.height / 2.0 + 4;
			l.draw(g, (int) Math.round(px + e * nx), (int) Math.round(py + e * ny));
		}
	}

}
