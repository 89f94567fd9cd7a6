package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import branorel.util.NFDataPoint;
import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFTimeUnit;
import branorel.util.NFUtil;

/**
 * The base of the charts with rectangular axes: four axes round a plot area (bottom, top, left,
 * right; more on a side when the CDL names them, e.g. LeftTics2), the data series plotted against
 * them, coordinate grids, and the drawing of points and lines that the bar and line charts share.
 * drawGraph autoscales the axes (setDefaultAxis), lays them out round the plot, draws the grids,
 * the chart's data (drawData), the axes, the notes and an INSIDE legend.
 * <p>
 * CDL, for each side S of Left, Right, Top and Bottom, and, for a further axis n on the side, the
 * same keys with n appended (LeftTics2; LeftTics1 is the first axis):
 * <pre>
 * STics        (ON|OFF, color, font, size, angle, alignment, , RIGHT|LEFT|CENTER) tic labels;
 *              the last slot is the point a turned label hangs by. OFF hides the labels; a top or
 *              right axis is drawn when its Tics are ON or a data set uses it
 * SScale       (min, max, step)   an empty value, or empty slots, autoscale; min and max may be
 *              dates (see parseDate), which stand for their milliseconds, and step a time unit
 *              text such as "7 days" (NFTimeUnit), the tics then falling on whole calendar steps
 *              from min; a number step between dates is the number of divisions
 * SScaleMode   (LINEAR|LOG, base)
 * SScaleSet    (min, max, major, minor), ...   several scales sharing the axis length
 * SScroll      (low, high)        shows only that part of the scale (numbers or dates, as in Scale)
 * SColor       colour of the axis line and tics
 * SFormat      (NONE|INTEGER|FLOAT|DATE|SIMPLEDATE|DECIMAL, "format", timebase, "unit")
 * SLabels      "a", "b", ...      tic labels in place of the values
 * SActiveLabels (label, URL, target), ...   one per tic label
 * SAxisTitle   (text, color, font, size, angle, alignment, LEFT|CENTER|RIGHT)
 * SAxisTitleBox region; SAxisTitleActiveLabel (label, URL, target)
 * STicLocations values at which the tics stand (numbers or dates, as in Scale)
 * STicLayout   (NORMAL|SKIP|STAGGER|SKIPSTAGGER|AUTOSKIP|AUTOSTAGGER|AUTO, skip, levels)
 * SDrawMinorTics ON|OFF; SMajorTicColor, SMinorTicColor colours
 * SMargins     (begin, end)       pixels kept free at the ends of the axis
 * SAxesLayoutDirection NORMAL|OUTWARD  the axes of a side share its length (NORMAL) or stand
 *              side by side away from the plot (OUTWARD)
 * SAxesGaps    gaps in pixels between the axes of a side
 * SAxesLayout  sizes in pixels of the axes of a side (lengths for NORMAL, widths for OUTWARD)
 * </pre>
 * and for the chart:
 * <pre>
 * AxisThickness  width of the axis lines
 * Grid3DDepth    depth of the 3D walls in pixels; -1 takes the chart's own (the bars' depth)
 * AutoscalePad   padding of autoscaled ends in 5% steps of the range (default 1)
 * AxesSizes      (top, bottom, left, right) room of each side's axes as a fraction of the chart
 * Grid, Grid2, ... (fill color, line color, border color, image, TILE|CENTER|SCALE)
 *                a coordinate grid on the bottom and left axes: the plot's background fill, the
 *                colour of its lines (empty: black), the colour of a border round the plot (none
 *                when empty), an image URL (read but, as in regions, not drawn) and the layout of
 *                the image in memory handed in with setObjects("Grid", ...), one entry per grid
 * GridLine, GridLine2, ... (NONE|HORIZONTAL|VERTICAL|BOTH, STYLE, width)
 *                the lines of the grid of the same number, at the major tics of the axes: the
 *                directions (empty: BOTH), STYLE one of NONE, SOLID, DOTTED, DASHED, DOTDASH
 *                (empty: SOLID) and the width (empty: 1)
 * </pre>
 * A grid is drawn when its Grid or its GridLine key is given.
 */
public abstract class JDataChart extends JGraph
{
	/** The side names, in the order bottom, top, left, right. */
	public static final String axisNames[] = {"Bottom", "Top", "Left", "Right"};

	private static final int BOTTOM = 0;
	private static final int TOP = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;

	private static final String AXIS_KEYS[] = {"Tics", "Scale", "ScaleMode", "ScaleSet", "Scroll",
			"Color", "Format", "Labels", "ActiveLabels", "AxisTitle", "AxisTitleBox",
			"AxisTitleActiveLabel", "TicLocations", "TicLayout", "DrawMinorTics", "Margins",
			"MajorTicColor", "MinorTicColor"};

	/** The date patterns of the dates of the CDL, tried in order. */
	static final String DATE_FORMATS[] = {"MM/dd/yyyy HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"};

	private static final Hashtable ROTATION_POINTS = new Hashtable();
	private static final Hashtable SCALE_MODES = new Hashtable();
	private static final Hashtable FORMAT_TYPES = new Hashtable();
	private static final Hashtable TIC_LAYOUTS = new Hashtable();
	private static final Hashtable LAYOUT_DIRECTIONS = new Hashtable();
	private static final Hashtable GRID_LINES = new Hashtable();

	static
	{
		ROTATION_POINTS.put("RIGHT", Integer.valueOf(NFAxis.ROTATE_RIGHT));
		ROTATION_POINTS.put("LEFT", Integer.valueOf(NFAxis.ROTATE_LEFT));
		ROTATION_POINTS.put("CENTER", Integer.valueOf(NFAxis.ROTATE_CENTER));
		SCALE_MODES.put("LINEAR", Integer.valueOf(NFAbstractAxis.LINEAR));
		SCALE_MODES.put("LOG", Integer.valueOf(NFAbstractAxis.LOG));
		String formats[] = {"NONE", "INTEGER", "FLOAT", "DATE", "SIMPLEDATE", "DECIMAL"};
		for (int i = 0; i < formats.length; i++)
			FORMAT_TYPES.put(formats[i], Integer.valueOf(i));
		String layouts[] = {"NORMAL", "SKIP", "STAGGER", "SKIPSTAGGER", "AUTOSKIP", "AUTOSTAGGER", "AUTO"};
		for (int i = 0; i < layouts.length; i++)
			TIC_LAYOUTS.put(layouts[i], Integer.valueOf(i + 1));
		LAYOUT_DIRECTIONS.put("NORMAL", Integer.valueOf(0));
		LAYOUT_DIRECTIONS.put("OUTWARD", Integer.valueOf(1));
		GRID_LINES.put("NONE", Integer.valueOf(NFGrid.NONE));
		GRID_LINES.put("HORIZONTAL", Integer.valueOf(NFGrid.HORIZONTAL));
		GRID_LINES.put("VERTICAL", Integer.valueOf(NFGrid.VERTICAL));
		GRID_LINES.put("BOTH", Integer.valueOf(NFGrid.BOTH));
	}

	public NFAxis leftAxis;
	public NFAxis rightAxis;
	public NFAxis topAxis;
	public NFAxis bottomAxis;
	/** The axes that category numbers and values go to by default. */
	public NFAxis XValuesAxis;
	public NFAxis YValuesAxis;
	/** The axes that are drawn. */
	public Vector axes;
	/** The data series (NFDataSeries). */
	public Vector dataSeries;
	/** The coordinate grids (NFGrid), drawn in order. */
	public Vector grids;
	/** The style of the value labels of lines. */
	protected NFLabel lineValueLabel;

	protected int axisThickness = 1;
	protected int gridDepth = -1;
	protected double autoscalePad = 1.0;
	/** AxesSizes: top, bottom, left, right; -1 where not given. */
	protected double axesSizes[] = {-1, -1, -1, -1};
	/** The plot area of the last layout, on the front plane. */
	protected Rectangle plotArea;
	/** The 3D depth of the last layout. */
	protected int plotDepth;

	/** The axes of each side (bottom, top, left, right), the first being the side's main axis. */
	private Vector sideAxes[];
	private int sideDirection[];
	private Vector sideGaps[];
	private Vector sideSizes[];
	/** Axes that the CDL added to axes. */
	private Vector cdlAxes;
	/** Axis keys whose values were applied (lower case). */
	private Hashtable applied;
	private Hashtable lazyNames;
	private Hashtable splines;
	/** Active labels each series put into the dwell. */
	private Hashtable dwellLabels;
	private boolean gridsFromCDL;
	/** Axes whose tic labels are those of the axis across the plot. */
	private Hashtable mirrored;

	public JDataChart()
	{
		super();
	}

	public JDataChart(Applet applet)
	{
		super(applet);
		initChart();
	}

	public JDataChart(Applet applet, int x, int y, int width, int height)
	{
		super(applet, x, y, width, height);
		initChart();
	}

	/** Sets up the axes (left and bottom drawn), the data series and the grids. */
	protected void initChart()
	{
		bottomAxis = NFAxis.defaultAxis(axisNames[BOTTOM]);
		topAxis = NFAxis.defaultAxis(axisNames[TOP]);
		leftAxis = NFAxis.defaultAxis(axisNames[LEFT]);
		rightAxis = NFAxis.defaultAxis(axisNames[RIGHT]);
		XValuesAxis = bottomAxis;
		YValuesAxis = leftAxis;
		axes = new Vector();
		axes.addElement(leftAxis);
		axes.addElement(bottomAxis);
		dataSeries = new Vector();
		grids = new Vector();
		sideAxes = new Vector[4];
		sideDirection = new int[4];
		sideGaps = new Vector[4];
		sideSizes = new Vector[4];
		for (int s = 0; s < 4; s++)
			sideAxes[s] = new Vector();
		cdlAxes = new Vector();
		applied = new Hashtable();
		if (lazyNames == null)
			lazyNames = new Hashtable();
		splines = new Hashtable();
		dwellLabels = new Hashtable();
		mirrored = new Hashtable();
		gridsFromCDL = false;
		lineValueLabel = new NFLabel();
		lineValueLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
	}

	/** The main axis of a side (the field, which subclasses may replace). */
	private NFAxis mainAxis(int side)
	{
		switch (side)
		{
			case BOTTOM:
				return bottomAxis;
			case TOP:
				return topAxis;
			case LEFT:
				return leftAxis;
			default:
				return rightAxis;
		}
	}

	/** Axis n (1 for the main one) of a side, made when first asked for. */
	protected NFAxis getAxis(int side, int n)
	{
		if (n <= 1)
			return mainAxis(side);
		Vector v = sideAxes[side];
		while (v.size() < n - 1)
			v.addElement(NFAxis.defaultAxis(axisNames[side]));
		return (NFAxis) v.elementAt(n - 2);
	}

	/** The axes of a side, main one first. */
	private Vector axesOf(int side)
	{
		Vector v = new Vector();
		v.addElement(mainAxis(side));
		for (int i = 0; i < sideAxes[side].size(); i++)
			v.addElement(sideAxes[side].elementAt(i));
		return v;
	}

	private int sideOf(NFAxis ax)
	{
		for (int s = 0; s < 4; s++)
			if (axesOf(s).contains(ax))
				return s;
		switch (ax.getTicPosition())
		{
			case NFAxis.TOP:
				return TOP;
			case NFAxis.LEFT:
				return LEFT;
			case NFAxis.RIGHT:
				return RIGHT;
			default:
				return BOTTOM;
		}
	}

	/**
	 * The axis an axis map name stands for: BOTTOM, TOP, LEFT or RIGHT with an optional axis
	 * number (LEFT2); x tells which kind is wanted, and a name of the other kind or an unknown
	 * one gives the X or Y values axis.
	 */
	protected NFAxis getAxisByName(String name, boolean x)
	{
		NFAxis def = x ? XValuesAxis : YValuesAxis;
		if (name == null)
			return def;
		String s = name.trim().toUpperCase();
		int i = s.length();
		while (i > 0 && Character.isDigit(s.charAt(i - 1)))
			i--;
		int n = i < s.length() ? Integer.parseInt(s.substring(i)) : 1;
		s = s.substring(0, i);
		int side;
		if (s.equals("BOTTOM"))
			side = BOTTOM;
		else if (s.equals("TOP"))
			side = TOP;
		else if (s.equals("LEFT"))
			side = LEFT;
		else if (s.equals("RIGHT"))
			side = RIGHT;
		else
			return def;
		if (x != (side == BOTTOM || side == TOP))
			return def;
		return getAxis(side, n);
	}

	// ---------------------------------------------------------------------------------------
	// Parameters

	protected void defineParams()
	{
		super.defineParams();
		if (lazyNames == null)
			lazyNames = new Hashtable();
		for (int s = 0; s < 4; s++)
		{
			defineAxisParams(axisNames[s], "");
			param.defineSymbol(axisNames[s] + "AxesLayoutDirection", LAYOUT_DIRECTIONS, Integer.valueOf(0));
			param.defineVector(axisNames[s] + "AxesGaps", param.defineNumber(axisNames[s] + "AxesGap"));
			param.defineVector(axisNames[s] + "AxesLayout", param.defineNumber(axisNames[s] + "AxesSize"));
		}
		param.defineNumber("AxisThickness", Integer.valueOf(1));
		param.defineNumber("Grid3DDepth", Integer.valueOf(-1));
		param.defineNumber("AutoscalePad", Double.valueOf(1.0));
		Vector sizes = new Vector();
		sizes.addElement(param.defineNumber("AxesSizesTop"));
		sizes.addElement(param.defineNumber("AxesSizesBottom"));
		sizes.addElement(param.defineNumber("AxesSizesLeft"));
		sizes.addElement(param.defineNumber("AxesSizesRight"));
		param.defineTuple("AxesSizes", sizes);
		defineGridParams(1);
		defineDataChartParams();
	}

	/** Defines the parameters of a subclass; called at the end of defineParams. */
	protected void defineDataChartParams()
	{
	}

	/** Defines the keys of one axis: side name and axis number ("" for the main axis). */
	protected void defineAxisParams(String side, String mod)
	{
		String p = side;
		Vector tics = new Vector();
		param.defineLabel(p + "Tics" + mod, tics, null, Color.black, true, true, true);
		tics.addElement(param.defineString(p + "TicsExtra" + mod));
		tics.addElement(param.defineSymbol(p + "TicsRotationPoint" + mod, ROTATION_POINTS, null));
		param.defineTuple(p + "Tics" + mod, tics);

		Vector scale = new Vector();
		scale.addElement(param.defineString(p + "ScaleMin" + mod));
		scale.addElement(param.defineString(p + "ScaleMax" + mod));
		scale.addElement(param.defineString(p + "ScaleStep" + mod));
		param.defineTuple(p + "Scale" + mod, scale);

		Vector mode = new Vector();
		mode.addElement(param.defineSymbol(p + "ScaleModeType" + mod, SCALE_MODES, null));
		mode.addElement(param.defineNumber(p + "ScaleModeBase" + mod));
		param.defineTuple(p + "ScaleMode" + mod, mode);

		Vector set = new Vector();
		set.addElement(param.defineNumber(p + "ScaleSetMin" + mod));
		set.addElement(param.defineNumber(p + "ScaleSetMax" + mod));
		set.addElement(param.defineNumber(p + "ScaleSetMajor" + mod));
		set.addElement(param.defineNumber(p + "ScaleSetMinor" + mod));
		param.defineVector(p + "ScaleSet" + mod, param.defineTuple(p + "ScaleSetTuple" + mod, set));

		Vector scroll = new Vector();
		scroll.addElement(param.defineString(p + "ScrollLow" + mod));
		scroll.addElement(param.defineString(p + "ScrollHigh" + mod));
		param.defineTuple(p + "Scroll" + mod, scroll);

		param.defineColor(p + "Color" + mod);

		Vector format = new Vector();
		format.addElement(param.defineSymbol(p + "FormatType" + mod, FORMAT_TYPES, null));
		format.addElement(param.defineString(p + "FormatString" + mod));
		format.addElement(param.defineString(p + "FormatTimeBase" + mod));
		format.addElement(param.defineString(p + "FormatTimeUnit" + mod));
		param.defineTuple(p + "Format" + mod, format);

		param.defineVector(p + "Labels" + mod, param.defineString(p + "Label" + mod));
		param.defineActiveLabel(p + "ActiveLabels" + mod);

		Vector title = new Vector();
		param.defineLabel(p + "AxisTitle" + mod, title, null, Color.black, true, true, false);
		title.addElement(param.defineSymbol(p + "AxisTitlePosition" + mod, NFParam.ALIGNMENTS, null));
		param.defineTuple(p + "AxisTitle" + mod, title);
		param.defineRegion(p + "AxisTitleBox" + mod);
		param.defineActiveLabel(p + "AxisTitleActiveLabel" + mod);

		param.defineVector(p + "TicLocations" + mod, param.defineString(p + "TicLocation" + mod));

		Vector layout = new Vector();
		layout.addElement(param.defineSymbol(p + "TicLayoutMode" + mod, TIC_LAYOUTS, null));
		layout.addElement(param.defineNumber(p + "TicLayoutSkip" + mod));
		layout.addElement(param.defineNumber(p + "TicLayoutLevels" + mod));
		param.defineTuple(p + "TicLayout" + mod, layout);

		param.defineString(p + "DrawMinorTics" + mod);

		Vector margins = new Vector();
		margins.addElement(param.defineNumber(p + "MarginsBegin" + mod));
		margins.addElement(param.defineNumber(p + "MarginsEnd" + mod));
		param.defineTuple(p + "Margins" + mod, margins);

		param.defineColor(p + "MajorTicColor" + mod);
		param.defineColor(p + "MinorTicColor" + mod);
	}

	/** The Grid key of grid n (1 for the first): Grid, Grid2, ... */
	private static String gridKey(int n)
	{
		return n == 1 ? "Grid" : "Grid" + n;
	}

	/** The GridLine key of grid n (1 for the first): GridLine, GridLine2, ... */
	private static String gridLineKey(int n)
	{
		return n == 1 ? "GridLine" : "GridLine" + n;
	}

	/**
	 * Defines the keys of grid n (1 for the first): Grid (fill color, line color, border color,
	 * image, image layout) and GridLine (NONE|HORIZONTAL|VERTICAL|BOTH, STYLE, width).
	 */
	protected void defineGridParams(int n)
	{
		String name = gridKey(n);
		Vector v = new Vector();
		v.addElement(param.defineColor(name + "FillColor"));
		v.addElement(param.defineColor(name + "LinesColor"));
		v.addElement(param.defineColor(name + "BorderColor"));
		v.addElement(param.defineString(name + "Image"));
		v.addElement(param.defineSymbol(name + "ImageLayout", NFParam.IMAGE_LAYOUTS, null));
		param.defineTuple(name, v);
		name = gridLineKey(n);
		Vector l = new Vector();
		l.addElement(param.defineSymbol(name + "Directions", GRID_LINES, null));
		l.addElement(param.defineSymbol(name + "Type", NFParam.LINE_STYLES, null));
		l.addElement(param.defineNumber(name + "Thickness"));
		param.defineTuple(name, l);
	}

	/**
	 * Defines the numbered keys the CDL holds that are not defined yet (axis keys with an axis
	 * number, Grid2, GridLine2, ...). Subclasses define theirs in defineNumberedParam.
	 */
	protected void defineNumberedParams()
	{
		for (Enumeration e = param.names(); e.hasMoreElements();)
		{
			String name = ((String) e.nextElement()).toLowerCase();
			if (lazyNames.get(name) != null)
				continue;
			if (defineNumberedParam(name))
				lazyNames.put(name, Boolean.TRUE);
		}
	}

	/** Defines one numbered key given in lower case; false when it is not one of the chart's. */
	protected boolean defineNumberedParam(String name)
	{
		if (name.matches("grid(line)?[0-9]+"))
		{
			int n = Integer.parseInt(name.substring(name.startsWith("gridline") ? 8 : 4));
			if (n < 2)
				return false;
			if (lazyNames.get("grid:" + n) == null)
			{
				defineGridParams(n);
				lazyNames.put("grid:" + n, Boolean.TRUE);
			}
			return true;
		}
		for (int s = 0; s < 4; s++)
		{
			String side = axisNames[s].toLowerCase();
			if (!name.startsWith(side))
				continue;
			String rest = name.substring(side.length());
			for (int k = 0; k < AXIS_KEYS.length; k++)
			{
				String key = AXIS_KEYS[k].toLowerCase();
				if (rest.startsWith(key) && rest.substring(key.length()).matches("[0-9]+"))
				{
					String mod = rest.substring(key.length());
					if (lazyNames.get("axis:" + side + mod) == null)
					{
						defineAxisParams(axisNames[s], mod);
						lazyNames.put("axis:" + side + mod, Boolean.TRUE);
					}
					return true;
				}
			}
		}
		return false;
	}

	protected void loadParams() throws Exception
	{
		super.loadParams();
		if (axes == null)
			initChart();
		defineNumberedParams();
		if (param.changed("AxisThickness"))
		{
			int t = NFUtil.getNumber(param.get("AxisThickness"), 1);
			if (t != axisThickness || applied.get("axisthickness") != null)
			{
				axisThickness = t;
				for (int s = 0; s < 4; s++)
				{
					Vector v = axesOf(s);
					for (int i = 0; i < v.size(); i++)
						((NFAxis) v.elementAt(i)).setLineWidth(t);
				}
				applied.put("axisthickness", Boolean.TRUE);
			}
			layoutChanged = true;
		}
		if (param.changed("Grid3DDepth"))
		{
			gridDepth = NFUtil.getNumber(param.get("Grid3DDepth"), -1);
			layoutChanged = true;
		}
		if (param.changed("AutoscalePad"))
		{
			autoscalePad = NFUtil.getNumber(param.get("AutoscalePad"), 1.0);
			graphChanged = true;
		}
		if (param.changed("AxesSizes"))
		{
			Vector v = (Vector) param.get("AxesSizes");
			for (int i = 0; i < 4; i++)
				axesSizes[i] = NFUtil.getNumber(NFUtil.getObject(v, i, null), -1.0);
			layoutChanged = true;
		}
		for (int s = 0; s < 4; s++)
		{
			loadAxis(s, 1, "");
			loadAxis(s, 1, "1");
			for (int n = 2; lazyNames.get("axis:" + axisNames[s].toLowerCase() + n) != null; n++)
				loadAxis(s, n, "" + n);
			String name = axisNames[s];
			if (param.changed(name + "AxesLayoutDirection") || param.changed(name + "AxesGaps")
					|| param.changed(name + "AxesLayout"))
			{
				sideDirection[s] = NFUtil.getNumber(param.get(name + "AxesLayoutDirection"), 0);
				sideGaps[s] = (Vector) param.get(name + "AxesGaps");
				sideSizes[s] = (Vector) param.get(name + "AxesLayout");
				layoutChanged = true;
			}
		}
		loadGrids();
		updateAxisList();
	}

	/** Whether any key of an axis changed. */
	private boolean axisChanged(String side, String mod)
	{
		for (int k = 0; k < AXIS_KEYS.length; k++)
			if (param.changed(side + AXIS_KEYS[k] + mod))
				return true;
		return false;
	}

	/**
	 * The value of an axis key that changed, or NO_CHANGE; null when it was cleared after having
	 * been applied, in which case the caller restores the default.
	 */
	private Object axisValue(String key) throws NFParamException
	{
		if (!param.changed(key))
			return NO_CHANGE;
		Object v = param.get(key);
		String k = key.toLowerCase();
		if (v != null)
		{
			applied.put(k, Boolean.TRUE);
			return v;
		}
		if (applied.remove(k) != null)
			return null;
		return NO_CHANGE;
	}

	private static final Object NO_CHANGE = new Object();

	/** Loads the keys of axis n of a side, written with the given number ("" or "1" for axis 1). */
	private void loadAxis(int s, int n, String mod) throws NFParamException
	{
		String side = axisNames[s];
		if (!axisChanged(side, mod))
			return;
		NFAxis ax = getAxis(s, n);
		layoutChanged = true;
		graphChanged = true;
		Object v;

		if ((v = axisValue(side + "Tics" + mod)) != NO_CHANGE)
		{
			Vector t = (Vector) v;
			if (t == null)
			{
				NFLabel l = new NFLabel();
				l.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
				ax.setTicLabel(l);
				ax.setTicLabelsEnabled(true);
				ax.setTicAngle(0, NFAxis.ROTATE_CENTER);
			}
			else
			{
				ax.setTicLabel(NFLabel.loadParams(param, t, 0, true, true, true));
				ax.setTicLabelsEnabled(!NFUtil.getString(t, 0, "ON").equalsIgnoreCase("OFF"));
				ax.setTicAngle(NFUtil.getNumber(t, 4, 0), NFUtil.getNumber(t, 7, NFAxis.ROTATE_CENTER));
			}
		}
		if ((v = axisValue(side + "Scale" + mod)) != NO_CHANGE)
		{
			Vector t = (Vector) v;
			Object min = NFUtil.getObject(t, 0, null), max = NFUtil.getObject(t, 1, null);
			Double lo = bound(min);
			Double hi = bound(max);
			Object stepValue = NFUtil.getObject(t, 2, null);
			Double step = number(stepValue);
			NFTimeUnit timeStep = step == null ? timeUnit(stepValue) : null;
			ax.fixedMin = lo;
			ax.fixedMax = hi;
			if (lo != null && hi != null)
			{
				ax.autoscale = false;
				if (timeStep != null)
					ax.setScale(lo.doubleValue(), hi.doubleValue(), timeStep);
				else if (step != null && (number(min) == null || number(max) == null))
					ax.setTicDivisions(lo.doubleValue(), hi.doubleValue(), step.intValue());
				else
					ax.setScale(lo.doubleValue(), hi.doubleValue(), step == null ? 0 : step.doubleValue());
			}
			else
				ax.autoscale = true;
		}
		if ((v = axisValue(side + "ScaleMode" + mod)) != NO_CHANGE)
		{
			Vector t = (Vector) v;
			double base = NFUtil.getNumber(NFUtil.getObject(t, 1, null), 10.0);
			ax.setScaleMode(NFUtil.getNumber(t, 0, NFAbstractAxis.LINEAR), base);
		}
		if ((v = axisValue(side + "ScaleSet" + mod)) != NO_CHANGE)
		{
			Vector sets = null;
			if (v != null)
			{
				sets = new Vector();
				Vector t = (Vector) v;
				for (int i = 0; i < t.size(); i++)
				{
					Vector e = (Vector) t.elementAt(i);
					double lo = NFUtil.getNumber(NFUtil.getObject(e, 0, null), Double.NaN);
					double hi = NFUtil.getNumber(NFUtil.getObject(e, 1, null), Double.NaN);
					if (Double.isNaN(lo) || Double.isNaN(hi) || hi <= lo)
						continue;
					sets.addElement(new double[] {lo, hi, NFUtil.getNumber(NFUtil.getObject(e, 2, null), 0.0),
							NFUtil.getNumber(NFUtil.getObject(e, 3, null), 0.0)});
				}
			}
			ax.setScaleSets(sets);
			ax.autoscale = sets == null || sets.size() == 0 ? ax.autoscale : false;
		}
		if ((v = axisValue(side + "Scroll" + mod)) != NO_CHANGE)
		{
			Vector t = (Vector) v;
			Double lo = bound(NFUtil.getObject(t, 0, null));
			Double hi = bound(NFUtil.getObject(t, 1, null));
			ax.setScrollRange(lo == null ? 0 : lo.doubleValue(), hi == null ? 0 : hi.doubleValue());
		}
		if ((v = axisValue(side + "Color" + mod)) != NO_CHANGE)
			ax.setColor((Color) v);
		if ((v = axisValue(side + "Format" + mod)) != NO_CHANGE)
		{
			Vector t = (Vector) v;
			ax.formatType = NFUtil.getNumber(t, 0, 0);
			ax.formatStr = NFUtil.getString(t, 1, null);
		}
		if ((v = axisValue(side + "Labels" + mod)) != NO_CHANGE)
			ax.setUserTicLabels(v == null ? null : strings((Vector) v));
		if ((v = axisValue(side + "ActiveLabels" + mod)) != NO_CHANGE)
		{
			if (dwell != null)
				dwell.removeLabel(ax.getActiveLabels());
			Vector labels = NFActiveLabel.loadAllParams(param, side + "ActiveLabels" + mod);
			ax.setActiveLabels(labels);
			if (dwell != null)
				for (int i = 0; i < labels.size(); i++)
					dwell.addLabel((NFActiveLabel) labels.elementAt(i));
		}
		Object title = axisValue(side + "AxisTitle" + mod);
		Object box = axisValue(side + "AxisTitleBox" + mod);
		if (title != NO_CHANGE || box != NO_CHANGE)
		{
			Vector t = (Vector) param.get(side + "AxisTitle" + mod);
			NFLabel l = t == null ? null : NFLabel.loadParams(param, t);
			if (l != null)
				l.setRegion(NFRegion.loadParams(param, param.get(side + "AxisTitleBox" + mod)));
			ax.setTitle(l, NFUtil.getNumber(t, 6, 4));
		}
		if ((v = axisValue(side + "AxisTitleActiveLabel" + mod)) != NO_CHANGE)
		{
			if (dwell != null)
				dwell.removeLabel(ax.titleActiveLabels);
			Vector labels = NFActiveLabel.loadAllParams(param, side + "AxisTitleActiveLabel" + mod);
			ax.setTitleActiveLabels(labels);
			if (dwell != null)
				for (int i = 0; i < labels.size(); i++)
					dwell.addLabel((NFActiveLabel) labels.elementAt(i));
		}
		if ((v = axisValue(side + "TicLocations" + mod)) != NO_CHANGE)
			ax.setTicLocations(v == null ? null : bounds((Vector) v));
		if ((v = axisValue(side + "TicLayout" + mod)) != NO_CHANGE)
		{
			Vector t = (Vector) v;
			ax.setTicLayout(NFUtil.getNumber(t, 0, NFAbstractAxis.AUTO), NFUtil.getNumber(t, 1, 1),
					NFUtil.getNumber(t, 2, 2));
		}
		if ((v = axisValue(side + "DrawMinorTics" + mod)) != NO_CHANGE)
		{
			if (v == null)
				ax.setDrawMinorTics(null);
			else
			{
				String on = v.toString().trim();
				ax.setDrawMinorTics(Boolean.valueOf(on.equalsIgnoreCase("ON") || on.equalsIgnoreCase("TRUE")));
			}
		}
		Object margins = axisValue(side + "Margins" + mod);
		if (margins != NO_CHANGE || (n > 1 && param.changed(side + "Margins")))
		{
			Vector t = (Vector) param.get(side + "Margins" + mod);
			if (t == null && n > 1)
				t = (Vector) param.get(side + "Margins");
			ax.setMargins(NFUtil.getNumber(t, 0, 0), NFUtil.getNumber(t, 1, 0));
		}
		Object major = axisValue(side + "MajorTicColor" + mod);
		Object minor = axisValue(side + "MinorTicColor" + mod);
		if (major != NO_CHANGE || minor != NO_CHANGE)
			ax.setTicColors((Color) param.get(side + "MajorTicColor" + mod),
					(Color) param.get(side + "MinorTicColor" + mod));
	}

	private static Double number(Object o)
	{
		if (o instanceof Number)
			return Double.valueOf(((Number) o).doubleValue());
		if (o == null)
			return null;
		try
		{
			return Double.valueOf(o.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/** A bound of Scale or Scroll: a number, or a date (parseDate) in milliseconds; null for neither. */
	private static Double bound(Object o)
	{
		Double d = number(o);
		if (d != null || o == null)
			return d;
		double ms = parseDate(o);
		return Double.isNaN(ms) ? null : Double.valueOf(ms);
	}

	/** The values of a TicLocations list, each read as a bound; null for an entry that is none. */
	private static Vector bounds(Vector v)
	{
		Vector r = new Vector();
		for (int i = 0; i < v.size(); i++)
			r.addElement(bound(v.elementAt(i)));
		return r;
	}

	/** A time unit text (NFTimeUnit, such as "7 days"); null for anything that is none. */
	private static NFTimeUnit timeUnit(Object o)
	{
		if (o == null)
			return null;
		try
		{
			return new NFTimeUnit(o.toString());
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	/**
	 * A date of the CDL in milliseconds since 1970: a text in one of DATE_FORMATS, or a number of
	 * milliseconds; NaN for none or a text that is no date.
	 */
	protected static double parseDate(Object o)
	{
		if (o == null)
			return Double.NaN;
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Date)
			return ((Date) o).getTime();
		String s = o.toString().trim();
		if (s.length() == 0)
			return Double.NaN;
		// the default locale's month names first, then the English ones (the two patterns never
		// read the same text)
		Locale locales[] = {Locale.getDefault(), Locale.US};
		for (int l = 0; l < locales.length; l++)
		{
			Date d = NFUtil.parseDate(s, DATE_FORMATS, locales[l]);
			if (d != null)
				return d.getTime();
		}
		try
		{
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	/** The texts of a list, an empty text for each null. */
	protected static Vector strings(Vector v)
	{
		Vector r = new Vector();
		for (int i = 0; i < v.size(); i++)
			r.addElement(v.elementAt(i) == null ? "" : v.elementAt(i).toString());
		return r;
	}

	/**
	 * Loads Grid, GridLine, Grid2, GridLine2, ...; while none is given the chart's own grids stay.
	 * The axes of the grids are set when they are drawn.
	 */
	private void loadGrids() throws NFParamException
	{
		int keys = 1;
		for (Enumeration e = lazyNames.keys(); e.hasMoreElements();)
		{
			String k = (String) e.nextElement();
			if (k.startsWith("grid:"))
				keys = Math.max(keys, Integer.parseInt(k.substring(5)));
		}
		boolean changed = false;
		int count = 0;
		for (int n = 1; n <= keys; n++)
		{
			changed |= param.changed(gridKey(n)) || param.changed(gridLineKey(n));
			if (param.get(gridKey(n)) != null || param.get(gridLineKey(n)) != null)
				count = n;
		}
		if (!changed)
			return;
		graphChanged = true;
		if (count == 0)
		{
			if (gridsFromCDL)
				grids = new Vector();
			gridsFromCDL = false;
			return;
		}
		grids = new Vector();
		gridsFromCDL = true;
		for (int n = 1; n <= count; n++)
		{
			Vector t = (Vector) param.get(gridKey(n));
			Vector l = (Vector) param.get(gridLineKey(n));
			if (t == null && l == null)
				continue;
			NFGrid grid = new NFGrid();
			grid.showBackground = true;
			grid.background = NFUtil.getColor(t, 0, null);
			grid.lineColor = NFUtil.getColor(t, 1, Color.black);
			grid.borderColor = NFUtil.getColor(t, 2, null);
			grid.showBorder = grid.borderColor != null;
			grid.imageLayout = NFUtil.getNumber(t, 4, 0);
			grid.lines = NFUtil.getNumber(l, 0, NFGrid.BOTH);
			grid.lineStyle = NFUtil.getNumber(l, 1, 1);
			grid.lineWidth = NFUtil.getNumber(l, 2, 1);
			grid.setAxis(bottomAxis, leftAxis, null);
			grids.addElement(grid);
		}
	}

	/**
	 * Puts into axes the axes the CDL uses: a top or right axis (or a further axis) whose Tics are
	 * ON, that a data series is plotted against, or that a grid uses.
	 */
	protected void updateAxisList() throws NFParamException
	{
		for (int i = 0; i < cdlAxes.size(); i++)
			axes.removeElement(cdlAxes.elementAt(i));
		cdlAxes.removeAllElements();
		for (int s = 0; s < 4; s++)
		{
			Vector v = axesOf(s);
			for (int n = 1; n <= v.size(); n++)
			{
				NFAxis ax = (NFAxis) v.elementAt(n - 1);
				String mod = n == 1 ? "" : "" + n;
				Vector t = (Vector) param.get(axisNames[s] + "Tics" + mod);
				if (t == null && n == 1)
					t = (Vector) param.get(axisNames[s] + "Tics1");
				boolean on = t != null && !NFUtil.getString(t, 0, "ON").equalsIgnoreCase("OFF");
				if (on || axisUsed(ax))
					useAxis(ax);
			}
		}
	}

	/** Whether a data series or a grid is plotted against the axis. */
	private boolean axisUsed(NFAxis ax)
	{
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.XAxis == ax || ds.YAxis == ax)
				return true;
		}
		for (int i = 0; i < grids.size(); i++)
		{
			NFGrid g = (NFGrid) grids.elementAt(i);
			if (g.getXAxis() == ax || g.getYAxis() == ax)
				return true;
		}
		return false;
	}

	/** Makes sure the axis is drawn. */
	protected void useAxis(NFAxis ax)
	{
		if (ax != null && !axes.contains(ax))
		{
			axes.addElement(ax);
			cdlAxes.addElement(ax);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Data series

	/** Defines an axis map list: (BOTTOM|TOP[n], LEFT|RIGHT[n]), ..., the axes of each set. */
	protected void defineAxisMap(String name)
	{
		Vector axisMap = new Vector();
		axisMap.addElement(param.defineString(name + "X"));
		axisMap.addElement(param.defineString(name + "Y"));
		param.defineVector(name, param.defineTuple(name + "Tuple", axisMap));
	}

	/** Whether a key the CDL holds whose lower case name matches pattern changed. */
	protected boolean numberedChanged(String pattern)
	{
		boolean changed = false;
		for (Enumeration e = param.names(); e.hasMoreElements();)
		{
			String n = ((String) e.nextElement()).toLowerCase();
			if (n.matches(pattern) && param.changed(n))
				changed = true;
		}
		return changed;
	}

	/**
	 * The highest n of the keys prefix+n (lower case) the CDL holds a value for, where what
	 * follows n matches the pattern suffix ("" for nothing); 0 for none.
	 */
	protected int highestNumbered(String prefix, String suffix)
	{
		int max = 0;
		for (Enumeration e = param.names(); e.hasMoreElements();)
		{
			String n = ((String) e.nextElement()).toLowerCase();
			if (!n.startsWith(prefix) || !param.holds(n))
				continue;
			String rest = n.substring(prefix.length());
			int digits = 0;
			while (digits < rest.length() && rest.charAt(digits) >= '0' && rest.charAt(digits) <= '9')
				digits++;
			if (digits > 0 && rest.substring(digits).matches(suffix))
				max = Math.max(max, Integer.parseInt(rest.substring(0, digits)));
		}
		return max;
	}

	/** The series of a type, in set order. */
	protected Vector seriesOfType(int type)
	{
		Vector v = new Vector();
		for (int i = 0; dataSeries != null && i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type == type)
				v.addElement(ds);
		}
		return v;
	}

	/** Removes the series of a type past the first count, and what info holds for them. */
	protected void trimDataSets(int type, int count, Hashtable info)
	{
		while (getDataSetCount(type) > count)
		{
			info.remove(getDataSeries(getDataSetCount(type), type));
			deleteDataSet(getDataSetCount(type), type);
		}
	}

	/**
	 * Series j (0 for the first) of a type, made when missing, with its name and the axes its
	 * axis map tuple (X axis name, Y axis name) names.
	 */
	protected NFDataSeries loadDataSeries(int j, int type, String name, Vector axisMap)
	{
		NFAxis x = getAxisByName(NFUtil.getString(axisMap, 0, null), true);
		NFAxis y = getAxisByName(NFUtil.getString(axisMap, 1, null), false);
		NFDataSeries ds = getDataSeries(j + 1, type);
		if (ds == null)
			ds = createDataSet(j, type, name, null, x, y);
		ds.name = name;
		ds.XAxis = x;
		ds.YAxis = y;
		return ds;
	}

	/**
	 * Makes labels the active labels of size points of the parameter key: automatic ones are
	 * added for the points past the given ones, and each label knows its point. Returns labels.
	 */
	protected static Vector pointActiveLabels(Vector labels, int size, String key)
	{
		for (int i = labels.size(); i < size; i++)
		{
			NFActiveLabel al = new NFActiveLabel();
			al.autoLabel = true;
			labels.addElement(al);
		}
		for (int i = 0; i < labels.size(); i++)
		{
			NFActiveLabel al = (NFActiveLabel) labels.elementAt(i);
			al.selectedItemIndex = i;
			al.selectedItemParam = key;
		}
		return labels;
	}

	/** Series index (1 for the first) among the series of a type; null when there is none. */
	public NFDataSeries getDataSeries(int index, int type)
	{
		if (dataSeries == null)
			return null;
		int n = 0;
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type == type && ++n == index)
				return ds;
		}
		return null;
	}

	/** The number of series of a type. */
	public int getDataSetCount(int type)
	{
		int n = 0;
		for (int i = 0; dataSeries != null && i < dataSeries.size(); i++)
			if (((NFDataSeries) dataSeries.elementAt(i)).type == type)
				n++;
		return n;
	}

	/**
	 * Makes a series of a type and puts it at index (0 for the first) among the series of its
	 * type: before the series that held that place, else after the last of its type, else at the
	 * end.
	 */
	public NFDataSeries createDataSet(int index, int type, String name, Color c, NFAxis xAxis, NFAxis yAxis)
	{
		NFDataSeries ds = new NFDataSeries();
		ds.type = type;
		ds.name = name;
		ds.c = c;
		ds.dataset = new branorel.util.NFDataSet();
		ds.XAxis = xAxis != null ? xAxis : XValuesAxis;
		ds.YAxis = yAxis != null ? yAxis : YValuesAxis;
		int pos = -1, last = -1, n = 0;
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries d = (NFDataSeries) dataSeries.elementAt(i);
			if (d.type != type)
				continue;
			if (n++ == index && pos < 0)
				pos = i;
			last = i;
		}
		if (pos < 0)
			pos = last >= 0 ? last + 1 : dataSeries.size();
		dataSeries.insertElementAt(ds, pos);
		graphChanged = legendChanged = true;
		return ds;
	}

	/** Removes series index (1 for the first) of a type. */
	public void deleteDataSet(int index, int type)
	{
		NFDataSeries ds = getDataSeries(index, type);
		if (ds == null)
			return;
		forgetSeries(ds);
		dataSeries.removeElement(ds);
		graphChanged = legendChanged = true;
	}

	/** Removes every series of a type. */
	public void deleteAllDataSets(int type)
	{
		for (int i = dataSeries.size() - 1; i >= 0; i--)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type == type)
			{
				forgetSeries(ds);
				dataSeries.removeElementAt(i);
			}
		}
		graphChanged = legendChanged = true;
	}

	private void forgetSeries(NFDataSeries ds)
	{
		Vector old = (Vector) dwellLabels.remove(ds);
		if (old != null && dwell != null)
			dwell.removeLabel(old);
		splines.remove(ds);
	}

	/** The most points of the bar series (type 1) on a category axis; null for any axis. */
	public int getMaxBars(NFAxis axis)
	{
		int max = 0;
		for (int i = 0; dataSeries != null && i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.type != 1 || ds.dataset == null)
				continue;
			if (axis != null && ds.XAxis != axis && ds.YAxis != axis)
				continue;
			max = Math.max(max, ds.dataset.size());
		}
		return max;
	}

	/** Of two axes, the one across the chart (else the first). */
	protected NFAxis getXAxis(NFAxis a, NFAxis b)
	{
		if (a != null && a.isHorizontal())
			return a;
		if (b != null && b.isHorizontal())
			return b;
		return a;
	}

	/** Of two axes, the upright one (else the first). */
	protected NFAxis getYAxis(NFAxis a, NFAxis b)
	{
		if (a != null && !a.isHorizontal())
			return a;
		if (b != null && !b.isHorizontal())
			return b;
		return a;
	}

	/** Remembers the active labels a series put into the dwell, taking out those it had before. */
	protected void registerActiveLabels(Object owner, Vector labels)
	{
		Vector old = (Vector) dwellLabels.get(owner);
		if (dwell == null)
			return;
		if (old != null)
			dwell.removeLabel(old);
		Vector copy = new Vector();
		for (int i = 0; labels != null && i < labels.size(); i++)
			if (labels.elementAt(i) instanceof NFActiveLabel)
			{
				dwell.addLabel((NFActiveLabel) labels.elementAt(i));
				copy.addElement(labels.elementAt(i));
			}
		dwellLabels.put(owner, copy);
	}

	// ---------------------------------------------------------------------------------------
	// Autoscale

	/**
	 * Fits an autoscaled axis to the data plotted against it (getDataRange). An axis without
	 * data takes the scale of the axis across the plot from it when that one has data.
	 */
	public void setDefaultAxis(NFAxis axis)
	{
		if (axis == null || !axis.autoscale)
			return;
		double r[] = getDataRange(axis);
		if (r != null)
		{
			axis.autoscaleTo(r[0], r[1], autoscalePad, r[2] != 0);
			return;
		}
		NFAxis other = parallelAxis(axis);
		if (other != null && other != axis && getDataRange(other) != null)
		{
			axis.copyScale(other);
			if (axis.getTicLabels().size() == 0 || mirrored.get(axis) != null)
			{
				axis.setTicLabels(other.getTicLabels());
				mirrored.put(axis, Boolean.TRUE);
			}
		}
	}

	/** The main axis of the side across the plot. */
	private NFAxis parallelAxis(NFAxis axis)
	{
		switch (sideOf(axis))
		{
			case BOTTOM:
				return topAxis;
			case TOP:
				return bottomAxis;
			case LEFT:
				return rightAxis;
			default:
				return leftAxis;
		}
	}

	/**
	 * The range of the data plotted against an axis: {min, max, zeroBase (1 or 0)}; null when no
	 * data is. A point of a line with two values is (x, y), else (index, value).
	 */
	protected double[] getDataRange(NFAxis axis)
	{
		double r[] = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, 0};
		boolean any = false;
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.XAxis != axis && ds.YAxis != axis)
				continue;
			any |= addSeriesRange(ds, axis, r);
		}
		if (!any || r[0] > r[1])
			return null;
		return r;
	}

	/** Widens r ({min, max, zeroBase}) by the values of a series on an axis; false for none. */
	protected boolean addSeriesRange(NFDataSeries ds, NFAxis axis, double r[])
	{
		if (ds.dataset == null)
			return false;
		boolean any = false;
		boolean x = axis == ds.XAxis;
		for (int i = 0; i < ds.dataset.size(); i++)
		{
			NFDataPoint p = ds.dataset.getPoint(i);
			if (p == null)
				continue;
			double pt[] = pointValues(p, i);
			double v = x ? pt[0] : pt[1];
			if (Double.isNaN(v) || Double.isInfinite(v))
				continue;
			r[0] = Math.min(r[0], v);
			r[1] = Math.max(r[1], v);
			any = true;
		}
		if (!x && ds.fillColor != null)
			r[2] = 1;
		return any;
	}

	/** (x, y) of point i: its two values, or (i, its value) for a point with one value. */
	protected static double[] pointValues(NFDataPoint p, int i)
	{
		double a = p.getValue(0), b = p.getValue(1);
		if (Double.isNaN(b))
			return new double[] {i, a};
		return new double[] {a, b};
	}

	/** Autoscales every drawn axis and passes on the chart's number symbols. */
	protected void scaleAxes()
	{
		for (int i = 0; i < axes.size(); i++)
		{
			NFAxis ax = (NFAxis) axes.elementAt(i);
			ax.setNumberSymbols(getGroupSize(), getGroupSymbol(), getDecimalSymbol());
		}
		for (int i = 0; i < axes.size(); i++)
			setDefaultAxis((NFAxis) axes.elementAt(i));
		// axes without data mirror the others, which are now scaled
		for (int i = 0; i < axes.size(); i++)
		{
			NFAxis ax = (NFAxis) axes.elementAt(i);
			if (ax.autoscale && getDataRange(ax) == null)
				setDefaultAxis(ax);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Layout and drawing

	/** The 3D depth of the plot in pixels: Grid3DDepth, else the chart's own (get3DDepth). */
	protected int getPlotDepth()
	{
		if (gridDepth >= 0)
			return gridDepth;
		return Math.max(0, getChartDepth());
	}

	/** The 3D depth the chart's data needs; 0 for a flat chart. */
	protected int getChartDepth()
	{
		return 0;
	}

	/** The plot area of the last drawing. */
	public Rectangle getPlotArea()
	{
		return plotArea == null ? null : new Rectangle(plotArea);
	}

	protected void drawGraph(Graphics g, Rectangle r)
	{
		if (axes == null)
			initChart();
		scaleAxes();
		Rectangle plot = layoutAxes(g, r);
		plotArea = plot;
		if (plot.width < 10 || plot.height < 10)
			fireGraphTooSmall(new Dimension(r.width, r.height));
		Point depth = plotDepth > 0 ? new Point(plotDepth, -plotDepth) : null;
		Vector gridImages = getObjects("Grid");
		for (int i = 0; i < grids.size(); i++)
		{
			NFGrid grid = (NFGrid) grids.elementAt(i);
			if (gridsFromCDL)
			{
				grid.setAxis(bottomAxis, leftAxis, depth);
				Object o = gridImages != null && i < gridImages.size() ? gridImages.elementAt(i) : null;
				if (o instanceof Object[] && ((Object[]) o).length > 0 && ((Object[]) o)[0] instanceof Image)
					grid.setImage((Image) ((Object[]) o)[0], grid.imageLayout);
				else
					grid.setImage(null, grid.imageLayout);
			}
			grid.draw(g);
		}
		drawData(g);
		for (int i = 0; i < axes.size(); i++)
			((NFAxis) axes.elementAt(i)).draw(g);
		drawNotesAndInsideLegend(g, plot);
	}

	/** Draws the chart's data in the plot area. */
	protected abstract void drawData(Graphics g);

	/** The drawn axes of a side, in order. */
	private Vector drawnAxes(int s)
	{
		Vector v = axesOf(s), r = new Vector();
		for (int i = 0; i < v.size(); i++)
			if (axes.contains(v.elementAt(i)))
				r.addElement(v.elementAt(i));
		for (int i = 0; i < axes.size(); i++)
		{
			NFAxis ax = (NFAxis) axes.elementAt(i);
			if (!r.contains(ax) && !inAnySide(ax) && sideOf(ax) == s)
				r.addElement(ax);
		}
		return r;
	}

	private boolean inAnySide(NFAxis ax)
	{
		for (int s = 0; s < 4; s++)
			if (axesOf(s).contains(ax))
				return true;
		return false;
	}

	private static int entry(Vector v, int i, int def)
	{
		if (v == null || i < 0 || i >= v.size() || !(v.elementAt(i) instanceof Number))
			return def;
		return ((Number) v.elementAt(i)).intValue();
	}

	/**
	 * Places the axes round the plot and returns the plot area: each side keeps the room its axes
	 * need (or its AxesSizes share of the chart), the tic labels at the ends of the axes stay
	 * inside r, and the 3D depth is kept free above and to the right.
	 */
	protected Rectangle layoutAxes(Graphics g, Rectangle r)
	{
		Rectangle plot = new Rectangle(r);
		plotDepth = 0;
		for (int pass = 0; pass < 3; pass++)
		{
			placeAxes(g, plot);
			int band[] = new int[4];
			for (int s = 0; s < 4; s++)
			{
				Vector v = drawnAxes(s);
				int total = 0;
				for (int i = 0; i < v.size(); i++)
				{
					NFAxis ax = (NFAxis) v.elementAt(i);
					int t = ax.getThickness(g);
					if (sideDirection[s] == 1)
						total += t + (i > 0 ? entry(sideGaps[s], i - 1, 4) : 0);
					else
						total = Math.max(total, t);
				}
				double share = axesSizes[new int[] {1, 0, 2, 3}[s]];
				if (share > 0)
					total = (int) Math.round(share <= 1 ? share * (s < 2 ? r.height : r.width) : share);
				band[s] = total;
			}
			int over[] = {0, 0, 0, 0};
			for (int s = 0; s < 4; s++)
			{
				Vector v = drawnAxes(s);
				for (int i = 0; i < v.size(); i++)
				{
					int o[] = ((NFAxis) v.elementAt(i)).getOverhang(g);
					if (s < 2)
					{
						over[LEFT] = Math.max(over[LEFT], o[0]);
						over[RIGHT] = Math.max(over[RIGHT], o[1]);
					}
					else
					{
						over[BOTTOM] = Math.max(over[BOTTOM], o[0]);
						over[TOP] = Math.max(over[TOP], o[1]);
					}
				}
			}
			int left = Math.max(band[LEFT], over[LEFT]);
			int right = Math.max(band[RIGHT], over[RIGHT]);
			int top = Math.max(band[TOP], over[TOP]);
			int bottom = Math.max(band[BOTTOM], over[BOTTOM]);
			plotArea = plot;
			int d = getPlotDepth();
			int maxDepth = Math.max(0, Math.min(r.width - left - right, r.height - top - bottom) / 3);
			d = Math.min(d, maxDepth);
			plotDepth = d;
			plot = new Rectangle(r.x + left, r.y + top + d, Math.max(1, r.width - left - right - d),
					Math.max(1, r.height - top - bottom - d));
		}
		placeAxes(g, plot);
		return plot;
	}

	/** Puts every drawn axis on the edge of the plot area. */
	private void placeAxes(Graphics g, Rectangle p)
	{
		int d = plotDepth;
		for (int s = 0; s < 4; s++)
		{
			Vector v = drawnAxes(s);
			int n = v.size();
			boolean outward = sideDirection[s] == 1;
			int along = s < 2 ? p.width : p.height;
			int lengths[] = new int[n];
			int gaps = 0, fixed = 0, free = 0;
			for (int i = 0; i < n; i++)
			{
				lengths[i] = outward ? along : entry(sideSizes[s], i, 0);
				if (!outward && i > 0)
					gaps += entry(sideGaps[s], i - 1, 0);
				if (lengths[i] > 0)
					fixed += lengths[i];
				else
					free++;
			}
			if (!outward)
				for (int i = 0; i < n; i++)
					if (lengths[i] <= 0)
						lengths[i] = Math.max(1, (along - gaps - fixed) / Math.max(1, free));
			int offset = 0, pos = 0;
			for (int i = 0; i < n; i++)
			{
				NFAxis ax = (NFAxis) v.elementAt(i);
				if (outward)
					ax.setBandSize(entry(sideSizes[s], i, 0));
				int len = lengths[i];
				switch (s)
				{
					case BOTTOM:
					{
						int y = p.y + p.height + offset;
						ax.setPosition(p.x + pos, y, p.x + pos + len, y);
						break;
					}
					case TOP:
					{
						int y = p.y - d - offset;
						ax.setPosition(p.x + pos, y, p.x + pos + len, y);
						break;
					}
					case LEFT:
					{
						int x = p.x - offset;
						ax.setPosition(x, p.y + p.height - pos, x, p.y + p.height - pos - len);
						break;
					}
					default:
					{
						int x = p.x + p.width + d + offset;
						ax.setPosition(x, p.y + p.height - pos, x, p.y + p.height - pos - len);
					}
				}
				if (outward)
					offset += ax.getThickness(g);
				if (outward)
					offset += entry(sideGaps[s], i, 4);
				else
					pos += len + entry(sideGaps[s], i, 0);
			}
		}
	}

	/** A copy of g clipped to the plot area that the two axes span (with the 3D depth). */
	public Graphics createClippedGraphics(Graphics g, NFAxis a, NFAxis b)
	{
		Graphics c = g.create();
		NFAxis h = getXAxis(a, b);
		NFAxis v = getYAxis(b, a);
		Rectangle r = plotArea != null ? new Rectangle(plotArea) : new Rectangle(0, 0, getWidth(), getHeight());
		if (h != null && h.isHorizontal())
		{
			int x0 = Math.min(h.getStart().x, h.getEnd().x), x1 = Math.max(h.getStart().x, h.getEnd().x);
			r.x = x0;
			r.width = x1 - x0;
		}
		if (v != null && !v.isHorizontal())
		{
			int y0 = Math.min(v.getStart().y, v.getEnd().y), y1 = Math.max(v.getStart().y, v.getEnd().y);
			r.y = y0;
			r.height = y1 - y0;
		}
		c.clipRect(r.x, r.y - plotDepth, r.width + plotDepth + 1, r.height + plotDepth + 1);
		return c;
	}

	// ---------------------------------------------------------------------------------------
	// Points and lines

	/** The 3D step between line sets, in pixels; 0 for flat lines. */
	protected int getLineDepth()
	{
		return 0;
	}

	/** The depth of each 3D line, in pixels. */
	protected int getLineZWidth()
	{
		return getLineDepth();
	}

	/** Whether a line series is drawn as a smooth curve. */
	protected boolean isSpline(NFDataSeries ds)
	{
		return Boolean.TRUE.equals(splines.get(ds));
	}

	/**
	 * Draws the points of a line series from point first on: the fill under the line (when the
	 * series has a fill colour), the line (smooth when the series is a spline), the symbols, the
	 * value labels (valueLabelStyle, in lineValueLabel) and the active labels. A point with two
	 * values is (x, y), else (index, value); x goes along xAxis and y along yAxis, whichever way
	 * they run. setIndex moves the series back by setIndex x getLineDepth() in 3D.
	 */
	protected void drawPoints(Graphics g, NFDataSeries ds, int first, NFAxis xAxis, NFAxis yAxis, int setIndex)
	{
		if (g == null || ds == null || ds.dataset == null || xAxis == null || yAxis == null)
			return;
		int depth = Math.max(0, setIndex) * getLineDepth();
		int n = ds.dataset.size();
		Vector runs = new Vector();
		Vector run = new Vector();
		Vector labels = new Vector();
		for (int i = Math.max(0, first); i < n; i++)
		{
			NFDataPoint p = ds.dataset.getPoint(i);
			double pv[] = p == null ? null : pointValues(p, i);
			if (pv == null || Double.isNaN(pv[0]) || Double.isNaN(pv[1]))
			{
				if (run.size() > 0)
					runs.addElement(run);
				run = new Vector();
				continue;
			}
			double sx, sy;
			double ca = xAxis.mapCoordinate(pv[0]), cb = yAxis.mapCoordinate(pv[1]);
			if (xAxis.isHorizontal() || !yAxis.isHorizontal())
			{
				sx = ca;
				sy = cb;
			}
			else
			{
				sx = cb;
				sy = ca;
			}
			run.addElement(new double[] {sx + depth, sy - depth, pv[0], pv[1], i});
		}
		if (run.size() > 0)
			runs.addElement(run);
		Color lineColor = ds.line != null && ds.line.getColor() != null ? ds.line.getColor()
				: ds.c != null ? ds.c : defaultColor(dataSeries.indexOf(ds));
		double base = yAxis.mapCoordinate(Math.max(yAxis.getShownMin(), Math.min(0, yAxis.getShownMax())));
		for (int k = 0; k < runs.size(); k++)
		{
			Vector pts = (Vector) runs.elementAt(k);
			GeneralPath path = linePath(pts, isSpline(ds));
			if (ds.fillColor != null && pts.size() > 1)
			{
				GeneralPath area = (GeneralPath) path.clone();
				double last[] = (double[]) pts.lastElement(), firstPt[] = (double[]) pts.firstElement();
				boolean across = xAxis.isHorizontal() || !yAxis.isHorizontal();
				if (across)
				{
					area.lineTo((float) last[0], (float) (base - depth));
					area.lineTo((float) firstPt[0], (float) (base - depth));
				}
				else
				{
					area.lineTo((float) (base + depth), (float) last[1]);
					area.lineTo((float) (base + depth), (float) firstPt[1]);
				}
				area.closePath();
				g.setColor(ds.fillColor);
				NF12GraphicsUtil.patternFillShape(g, area, lineColor, ds.pattern);
			}
			int z = getLineDepth() > 0 ? getLineZWidth() : 0;
			if (z > 0)
			{
				g.setColor(lineColor.darker());
				for (int i = 1; i < pts.size(); i++)
				{
					double p0[] = (double[]) pts.elementAt(i - 1), p1[] = (double[]) pts.elementAt(i);
					g.fillPolygon(new int[] {(int) p0[0], (int) p1[0], (int) p1[0] + z, (int) p0[0] + z},
							new int[] {(int) p0[1], (int) p1[1], (int) p1[1] - z, (int) p0[1] - z}, 4);
				}
			}
			if (ds.line != null)
			{
				NFLine l = NFLine.createCopy(ds.line);
				if (l.getColor() == null)
					l.setColor(lineColor);
				l.drawShape(g, path);
			}
		}
		for (int k = 0; k < runs.size(); k++)
		{
			Vector pts = (Vector) runs.elementAt(k);
			for (int i = 0; i < pts.size(); i++)
			{
				double p[] = (double[]) pts.elementAt(i);
				int x = (int) Math.round(p[0]), y = (int) Math.round(p[1]);
				int index = (int) p[4];
				if (ds.sym != null)
				{
					g.setColor(lineColor);
					ds.sym.draw(g, x, y);
				}
				String text = yAxis.formatValue(p[3]);
				if (ds.valueLabelStyle != NFValueLabel.NONE)
				{
					NFLabel style = lineValueLabel != null ? lineValueLabel : new NFLabel();
					NFValueLabel.draw(g, style, text, x, y, ds.valueLabelStyle);
				}
				if (index < ds.activeLabels.size() && ds.activeLabels.elementAt(index) instanceof NFActiveLabel)
				{
					NFActiveLabel al = (NFActiveLabel) ds.activeLabels.elementAt(index);
					if (al.label == null || al.label.length() == 0 || al.autoLabel)
					{
						al.label = text;
						al.autoLabel = true;
					}
					al.selectedItemIndex = index;
					int r = ds.sym != null ? 2 + ds.sym.size + 2 : 4;
					al.setBounds(x - r, y - r, 2 * r + 1, 2 * r + 1);
					labels.addElement(al);
				}
			}
		}
		registerActiveLabels(ds, labels);
	}

	/** The path through the points: straight segments, or a smooth curve through them. */
	private static GeneralPath linePath(Vector pts, boolean spline)
	{
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < pts.size(); i++)
		{
			double p[] = (double[]) pts.elementAt(i);
			if (i == 0)
				path.moveTo((float) p[0], (float) p[1]);
			else if (!spline || pts.size() < 3)
				path.lineTo((float) p[0], (float) p[1]);
			else
			{
				double p0[] = (double[]) pts.elementAt(Math.max(0, i - 2));
				double p1[] = (double[]) pts.elementAt(i - 1);
				double p3[] = (double[]) pts.elementAt(Math.min(pts.size() - 1, i + 1));
				// Catmull-Rom through p1 and p, as a cubic Bezier
				path.curveTo((float) (p1[0] + (p[0] - p0[0]) / 6), (float) (p1[1] + (p[1] - p0[1]) / 6),
						(float) (p[0] - (p3[0] - p1[0]) / 6), (float) (p[1] - (p3[1] - p1[1]) / 6),
						(float) p[0], (float) p[1]);
			}
		}
		return path;
	}

	/**
	 * Takes the rest of a line style into the series: its fill colour (null for none) and the
	 * spline switch; with useLineColor the series colour becomes the line colour, so the legend
	 * and the symbols follow the line.
	 */
	protected void updateLineParams(NFDataSeries ds, boolean useLineColor, Color fillColor, Object spline)
	{
		if (ds == null)
			return;
		ds.fillColor = fillColor;
		if (useLineColor && ds.line != null && ds.line.getColor() != null)
			ds.c = ds.line.getColor();
		String s = spline == null ? "OFF" : spline.toString().trim();
		splines.put(ds, Boolean.valueOf(s.equalsIgnoreCase("ON") || s.equalsIgnoreCase("TRUE")));
		graphChanged = legendChanged = true;
	}

	/** Drops the data, the grids and the axis settings; the axes themselves stay. */
	public void clean()
	{
		super.clean();
		if (dataSeries != null)
		{
			for (int i = 0; i < dataSeries.size(); i++)
				forgetSeries((NFDataSeries) dataSeries.elementAt(i));
			dataSeries.removeAllElements();
		}
		if (axes == null)
			return;
		if (gridsFromCDL)
			grids = new Vector();
		gridsFromCDL = false;
		for (int i = 0; i < cdlAxes.size(); i++)
			axes.removeElement(cdlAxes.elementAt(i));
		cdlAxes.removeAllElements();
		for (int s = 0; s < 4; s++)
		{
			Vector v = axesOf(s);
			for (int i = 0; i < v.size(); i++)
			{
				NFAxis ax = (NFAxis) v.elementAt(i);
				ax.autoscale = true;
				ax.fixedMin = ax.fixedMax = null;
				ax.setUserTicLabels(null);
				ax.setTicLocations(null);
				ax.setScaleSets(null);
				ax.setScrollRange(0, 0);
				ax.setScaleMode(NFAbstractAxis.LINEAR, 10);
				ax.setTitle(null, 4);
				ax.setMargins(0, 0);
				ax.setTicLabelsEnabled(true);
			}
			sideAxes[s].removeAllElements();
			sideDirection[s] = 0;
			sideGaps[s] = sideSizes[s] = null;
		}
		applied.clear();
		mirrored.clear();
		axisThickness = 1;
		gridDepth = -1;
		autoscalePad = 1.0;
		axesSizes = new double[] {-1, -1, -1, -1};
	}
}
