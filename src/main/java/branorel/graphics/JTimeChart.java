package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * The time chart: tasks drawn as bars from their start to their end date along a time axis, one
 * row per task. The rows stand on the task axis (default LEFT), the first task of the first set
 * at the top, the tasks of each set after those of the sets before it (sets on different task
 * axes share the rows); the time axis (default BOTTOM) runs across the chart. A task bar is TaskHeight percent of its row high and has the
 * colour of the task, else of its set's colour table, else (UniqueTaskColors ON) its own colour
 * from the chart's colour table, else the colour of its set. A task's label is written in the
 * bar (beside it, when it does not fit); every task has an active label; the legend has an entry
 * per set, or per task when UniqueTaskColors is ON.
 * <p>
 * The time axis is autoscaled by the date rule (dateScale): its ends, padded by AutoscalePad, go
 * outward to whole calendar steps, the tics stand at those steps and, unless the axis has a
 * format of its own, their labels are dates in a pattern that fits the step.
 * <p>
 * CDL (besides those of JDataChart and JGraph):
 * <pre>
 * ChartType        TIMECHART
 * DataSets         ("name", color, BORDER, borderWidth, image, IMAGELAYOUT, borderColor), ...
 *                  one per set: the legend text and the region of its bars (its colour being the
 *                  colour of the set; default: the colour table)
 * DataSetN         (start, end, color, "label", labelColor, "font", size, angle, ALIGNMENT), ...
 *                  the tasks of set N (N from 1); start and end are dates "MM/dd/yyyy HH:mm:ss"
 *                  or "dd-MMM-yyyy HH:mm:ss" (or milliseconds since 1970; see parseDate); a task without both
 *                  dates keeps its row but draws no bar
 * ActiveLabelsN    (label, URL, target), one per task of set N; an empty label shows the task's
 *                  label and dates
 * TaskColorTableN  colours, one per task of set N
 * DataAxis         (BOTTOM|TOP[n], LEFT|RIGHT[n]), ... the time axis and the task axis of a set
 * UniqueTaskColors ON | OFF (default OFF)
 * TaskHeight       height of a bar in percent of its row (default 75)
 * </pre>
 */
public class JTimeChart extends JDataChart
{
	/** The series type of the task sets. */
	protected static final int TASKS = 3;

	/** TaskHeight, in percent of a row. */
	protected int taskHeight = 75;
	protected boolean uniqueTaskColors;

	/** Per task series: its tasks and bar region. */
	private Hashtable timeSets = new Hashtable();
	/** The number of rows: one per task of all sets, on whichever task axis. */
	private int rowCount;
	/** Axes whose tic locations and format the date rule set, with what it set. */
	private Hashtable autoTics = new Hashtable();
	private Hashtable autoFormats = new Hashtable();
	/** Axes whose tic labels the rows blanked. */
	private Vector rowAxes = new Vector();

	/** One task: its dates (ms, NaN when missing), colour, label and active label. */
	private static class Task
	{
		double start = Double.NaN;
		double end = Double.NaN;
		Color color;
		NFLabel label;
		NFActiveLabel activeLabel;
		int row;
		/** The colour it is drawn in. */
		Color drawn;
	}

	/** A task series: its tasks, its bar region and its colour table. */
	private static class TimeSet
	{
		Vector tasks = new Vector();
		NFRegion region;
		Vector colors;
	}

	public JTimeChart()
	{
		super();
	}

	public JTimeChart(Applet applet)
	{
		super(applet);
	}

	// ---------------------------------------------------------------------------------------
	// Parameters

	protected void defineDataChartParams()
	{
		param.defineChartType("ChartType", 8);
		Vector set = new Vector();
		set.addElement(param.defineString("DataSetsName"));
		set.addElement(param.defineColor("DataSetsColor"));
		set.addElement(param.defineSymbol("DataSetsBorder", branorel.util.NFParam.BORDERS, null));
		set.addElement(param.defineNumber("DataSetsBorderWidth"));
		set.addElement(param.defineString("DataSetsImage"));
		set.addElement(param.defineSymbol("DataSetsImageLayout", branorel.util.NFParam.IMAGE_LAYOUTS, null));
		set.addElement(param.defineColor("DataSetsBorderColor"));
		param.defineVector("DataSets", param.defineTuple("DataSetsTuple", set));
		defineAxisMap("DataAxis");
		param.defineString("UniqueTaskColors", "OFF");
		param.defineNumber("TaskHeight", Integer.valueOf(75));
	}

	protected boolean defineNumberedParam(String name)
	{
		if (name.matches("dataset[0-9]+"))
		{
			Vector task = new Vector();
			task.addElement(param.defineString(name + "Start"));
			task.addElement(param.defineString(name + "End"));
			task.addElement(param.defineColor(name + "Color"));
			param.defineLabel(name + "Label", task, null, null, true, true, false);
			param.defineVector(name, param.defineTuple(name + "Task", task));
			return true;
		}
		if (name.matches("activelabels[0-9]+"))
		{
			param.defineActiveLabel(name);
			return true;
		}
		if (name.matches("taskcolortable[0-9]+"))
		{
			param.defineVector(name, param.defineColor(name + "item"));
			return true;
		}
		return super.defineNumberedParam(name);
	}

	protected void loadParams() throws Exception
	{
		super.loadParams();
		if (timeSets == null)
			timeSets = new Hashtable();
		boolean colors = false;
		if (param.changed("TaskHeight"))
		{
			taskHeight = Math.max(1, Math.min(100, NFUtil.getNumber(param.get("TaskHeight"), 75)));
			graphChanged = true;
		}
		if (param.changed("UniqueTaskColors"))
		{
			uniqueTaskColors = NFUtil.getString(param.get("UniqueTaskColors"), "OFF").equalsIgnoreCase("ON");
			colors = true;
		}
		boolean data = param.changed("DataSets") || param.changed("DataAxis");
		data |= numberedChanged("(dataset|activelabels|taskcolortable)[0-9]+");
		if (data)
		{
			loadTimeSets();
			layoutChanged = true;
		}
		if (data || colors || param.changed("ColorTable"))
		{
			assignColors();
			graphChanged = legendChanged = true;
		}
		updateAxisList();
	}

	/** Builds the task series from DataSets, DataSetN and the other per-set keys. */
	protected void loadTimeSets() throws NFParamException
	{
		Vector sets = (Vector) param.get("DataSets");
		Vector axisMaps = (Vector) param.get("DataAxis");
		int count = Math.max(NFUtil.size(sets), NFUtil.size(axisMaps));
		count = Math.max(count, highestNumbered("dataset", ""));
		trimDataSets(TASKS, count, timeSets);
		int row = 0;
		for (int j = 0; j < count; j++)
		{
			Vector set = (Vector) NFUtil.getObject(sets, j, null);
			NFDataSeries ds = loadDataSeries(j, TASKS, NFUtil.getString(set, 0, null),
					(Vector) NFUtil.getObject(axisMaps, j, null));
			TimeSet ts = new TimeSet();
			if (set != null && set.size() > 1)
			{
				Vector region = new Vector(set.subList(1, set.size()));
				ts.region = NFRegion.loadParams(param, region);
			}
			ds.c = ts.region != null ? ts.region.getColor() : null;
			ds.outlineColor = null;

			String n = "" + (j + 1);
			ts.colors = (Vector) param.get("TaskColorTable" + n);
			Vector tasks = (Vector) param.get("DataSet" + n);
			Vector labels = NFActiveLabel.loadAllParams(param, "ActiveLabels" + n);
			for (int k = 0; tasks != null && k < tasks.size(); k++)
			{
				Vector t = tasks.elementAt(k) instanceof Vector ? (Vector) tasks.elementAt(k) : null;
				Task task = new Task();
				task.start = parseDate(NFUtil.getObject(t, 0, null));
				task.end = parseDate(NFUtil.getObject(t, 1, null));
				if (task.start > task.end)
				{
					double s = task.start;
					task.start = task.end;
					task.end = s;
				}
				task.color = NFUtil.getColor(t, 2, null);
				task.label = t == null ? null : NFLabel.loadParams(param, t, 3, true, true, false);
				NFActiveLabel al = k < labels.size() ? (NFActiveLabel) labels.elementAt(k) : new NFActiveLabel();
				if (al.label == null || al.label.length() == 0)
					al.autoLabel = true;
				al.selectedItemIndex = k;
				al.selectedItemParam = "DataSet" + n;
				task.activeLabel = al;
				task.row = row++;
				ts.tasks.addElement(task);
			}
			Vector all = new Vector();
			for (int k = 0; k < ts.tasks.size(); k++)
				all.addElement(((Task) ts.tasks.elementAt(k)).activeLabel);
			ds.activeLabels = all;
			timeSets.put(ds, ts);
		}
		rowCount = row;
	}

	/** The task series, in set order. */
	protected Vector taskSeries()
	{
		return seriesOfType(TASKS);
	}

	private TimeSet timeSet(NFDataSeries ds)
	{
		TimeSet ts = (TimeSet) timeSets.get(ds);
		return ts == null ? new TimeSet() : ts;
	}

	/**
	 * Gives every task the colour it is drawn in: its own, else its set's colour table entry,
	 * else with UniqueTaskColors the colour table's colour of its number among all tasks, else
	 * its set's colour (default: the colour table's colour of the set). Fills the legend.
	 */
	protected void assignColors()
	{
		Vector sets = taskSeries();
		if (legend != null)
			legend.clearDataSets();
		int number = 0;
		for (int j = 0; j < sets.size(); j++)
		{
			NFDataSeries ds = (NFDataSeries) sets.elementAt(j);
			TimeSet ts = timeSet(ds);
			Color setColor = ds.c != null ? ds.c : defaultColor(j);
			for (int k = 0; k < ts.tasks.size(); k++, number++)
			{
				Task task = (Task) ts.tasks.elementAt(k);
				Object c = ts.colors == null || k >= ts.colors.size() ? null : ts.colors.elementAt(k);
				if (task.color != null)
					task.drawn = task.color;
				else if (c instanceof Color)
					task.drawn = (Color) c;
				else if (uniqueTaskColors)
					task.drawn = defaultColor(number);
				else
					task.drawn = setColor;
				if (legend != null && uniqueTaskColors)
				{
					NFDataSeries e = new NFDataSeries();
					e.name = task.label == null ? "" : task.label.getLabel();
					e.c = task.drawn;
					legend.addDataSet(e);
				}
			}
			if (legend != null && !uniqueTaskColors)
			{
				NFDataSeries e = new NFDataSeries();
				e.name = ds.name;
				e.c = setColor;
				legend.addDataSet(e);
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Axes

	/** The rows of a task axis; -1 when no task set stands on it. */
	private int rowsOn(NFAxis axis)
	{
		Vector sets = taskSeries();
		for (int i = 0; i < sets.size(); i++)
			if (((NFDataSeries) sets.elementAt(i)).YAxis == axis)
			{
				return rowCount;
			}
		return -1;
	}

	/** The earliest start and latest end of the tasks on a time axis; null when there are none. */
	private double[] timeRange(NFAxis axis)
	{
		double r[] = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
		boolean on = false;
		Vector sets = taskSeries();
		for (int i = 0; i < sets.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) sets.elementAt(i);
			if (ds.XAxis != axis)
				continue;
			on = true;
			TimeSet ts = timeSet(ds);
			for (int k = 0; k < ts.tasks.size(); k++)
			{
				Task t = (Task) ts.tasks.elementAt(k);
				if (Double.isNaN(t.start) || Double.isNaN(t.end))
					continue;
				r[0] = Math.min(r[0], t.start);
				r[1] = Math.max(r[1], t.end);
			}
		}
		if (!on)
			return null;
		if (r[0] > r[1])
		{
			// tasks without dates: today
			Calendar c = Calendar.getInstance();
			r[0] = r[1] = c.getTimeInMillis();
		}
		return r;
	}

	/**
	 * A task axis gets one category per row; a time axis the date scale of its tasks (dateScale,
	 * its data range padded by AutoscalePad x 5% at each end); other axes fit their data.
	 */
	public void setDefaultAxis(NFAxis axis)
	{
		if (axis == null)
			return;
		if (!axis.autoscale)
		{
			// A time axis with a fixed scale still labels its tics as dates unless it has a format.
			if (rowsOn(axis) < 0 && timeRange(axis) != null)
				setDateFormat(axis, dateScale((long) axis.min, (long) axis.max, 10).pattern);
			return;
		}
		int rows = rowsOn(axis);
		if (rows >= 0)
		{
			axis.setCategories(rows);
			if (!rowAxes.contains(axis))
				rowAxes.addElement(axis);
			// the rows are labelled by the task labels in the bars
			Vector blank = new Vector();
			for (int i = 0; i < rows; i++)
				blank.addElement("");
			axis.setTicLabels(blank);
			return;
		}
		double r[] = timeRange(axis);
		if (r != null)
		{
			double pad = Math.max(0, autoscalePad) * 0.05 * (r[1] - r[0]);
			DateScale s = dateScale((long) Math.floor(r[0] - pad), (long) Math.ceil(r[1] + pad), 10);
			axis.setTicDivisions(s.tics[0], s.tics[s.tics.length - 1], 0);
			Vector own = (Vector) autoTics.get(axis);
			if (axis.ticLocations == null || axis.ticLocations == own)
			{
				Vector tics = new Vector();
				for (int i = 0; i < s.tics.length; i++)
					tics.addElement(Double.valueOf(s.tics[i]));
				axis.setTicLocations(tics);
				autoTics.put(axis, axis.ticLocations);
			}
			setDateFormat(axis, s.pattern);
			return;
		}
		if (rowAxes.removeElement(axis))
			axis.setTicLabels(null);
		super.setDefaultAxis(axis);
	}

	/** Gives a time axis the date pattern of its step, unless it has a format of its own. */
	private void setDateFormat(NFAxis axis, String pattern)
	{
		boolean noFormat = axis.formatStr == null || axis.formatStr.length() == 0;
		boolean dateType = axis.formatType == 3 || axis.formatType == 4;
		if ((noFormat && (axis.formatType == 0 || dateType))
				|| (axis.formatType == 3 && axis.formatStr.equals(autoFormats.get(axis))))
		{
			axis.formatType = 3;
			axis.formatStr = pattern;
			autoFormats.put(axis, pattern);
		}
	}

	protected boolean addSeriesRange(NFDataSeries ds, NFAxis axis, double r[])
	{
		if (ds.type != TASKS)
			return super.addSeriesRange(ds, axis, r);
		if (axis == ds.YAxis)
		{
			int rows = rowsOn(axis);
			r[0] = Math.min(r[0], 0);
			r[1] = Math.max(r[1], Math.max(0, rows - 1));
			return rows > 0;
		}
		double t[] = axis == ds.XAxis ? timeRange(axis) : null;
		if (t == null || Double.isInfinite(t[0]))
			return false;
		r[0] = Math.min(r[0], t[0]);
		r[1] = Math.max(r[1], t[1]);
		return true;
	}

	/** A date scale: the tic times (ms), the first and last being the ends of the axis, and the
	 * SimpleDateFormat pattern of its labels. */
	public static class DateScale
	{
		public long tics[];
		public String pattern;
		/** The calendar field and amount of the step. */
		public int field;
		public int amount;
	}

	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** The calendar steps of the date rule, from the smallest: {field, amount}. */
	private static final int STEPS[][] = {
			{Calendar.SECOND, 1}, {Calendar.SECOND, 2}, {Calendar.SECOND, 5}, {Calendar.SECOND, 10},
			{Calendar.SECOND, 15}, {Calendar.SECOND, 30}, {Calendar.MINUTE, 1}, {Calendar.MINUTE, 2},
			{Calendar.MINUTE, 5}, {Calendar.MINUTE, 10}, {Calendar.MINUTE, 15}, {Calendar.MINUTE, 30},
			{Calendar.HOUR_OF_DAY, 1}, {Calendar.HOUR_OF_DAY, 2}, {Calendar.HOUR_OF_DAY, 3},
			{Calendar.HOUR_OF_DAY, 6}, {Calendar.HOUR_OF_DAY, 12}, {Calendar.DAY_OF_MONTH, 1},
			{Calendar.DAY_OF_MONTH, 2}, {Calendar.WEEK_OF_YEAR, 1}, {Calendar.WEEK_OF_YEAR, 2},
			{Calendar.MONTH, 1}, {Calendar.MONTH, 2}, {Calendar.MONTH, 3}, {Calendar.MONTH, 6},
			{Calendar.YEAR, 1}, {Calendar.YEAR, 2}, {Calendar.YEAR, 5}, {Calendar.YEAR, 10}};

	/** The nominal length of one unit of a calendar field, in ms. */
	private static long unit(int field)
	{
		switch (field)
		{
			case Calendar.SECOND:
				return SECOND;
			case Calendar.MINUTE:
				return MINUTE;
			case Calendar.HOUR_OF_DAY:
				return HOUR;
			case Calendar.DAY_OF_MONTH:
				return DAY;
			case Calendar.WEEK_OF_YEAR:
				return 7 * DAY;
			case Calendar.MONTH:
				return 30 * DAY;
			default:
				return 365 * DAY;
		}
	}

	/**
	 * The date rule: the scale of a time axis for times from min to max (ms, local time). The
	 * step is the smallest of 1, 2, 5, 10, 15, 30 seconds; 1, 2, 5, 10, 15, 30 minutes; 1, 2, 3,
	 * 6, 12 hours; 1, 2 days; 1, 2 weeks; 1, 2, 3, 6 months; 1, 2, 5, 10 years (then further
	 * 1, 2, 5 x 10^n years) whose nominal length (a month 30 days, a year 365) cuts max - min into
	 * at most maxDivisions parts. The axis starts at min rounded down to the step (a whole second,
	 * minute, hour or day; a Monday for weeks; the first of a month for months; the first of
	 * January for years; a multiple of the amount within the next larger unit for seconds,
	 * minutes, hours, months and years) and has a tic at every step up to the first at or past
	 * max, where it ends. The labels read HH:mm:ss (seconds), HH:mm (minutes, hours; dd-MMM HH:mm
	 * when the axis spans more than a day), dd-MMM (days, weeks), MMM-yyyy (months) or yyyy.
	 */
	public static DateScale dateScale(long min, long max, int maxDivisions)
	{
		if (max < min)
		{
			long t = min;
			min = max;
			max = t;
		}
		if (max == min)
			max = min + HOUR;
		maxDivisions = Math.max(1, maxDivisions);
		double range = max - min;
		int field = Calendar.YEAR, amount = 0;
		for (int i = 0; i < STEPS.length; i++)
			if (range / ((double) STEPS[i][1] * unit(STEPS[i][0])) <= maxDivisions)
			{
				field = STEPS[i][0];
				amount = STEPS[i][1];
				break;
			}
		if (amount == 0)
			amount = (int) Math.max(10, Math.round(NFAbstractAxis.niceStep(range / unit(Calendar.YEAR), maxDivisions)));

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(min);
		c.set(Calendar.MILLISECOND, 0);
		switch (field)
		{
			case Calendar.SECOND:
				c.set(Calendar.SECOND, c.get(Calendar.SECOND) / amount * amount);
				break;
			case Calendar.MINUTE:
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / amount * amount);
				break;
			case Calendar.HOUR_OF_DAY:
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) / amount * amount);
				break;
			default:
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				if (field == Calendar.WEEK_OF_YEAR)
					while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
						c.add(Calendar.DAY_OF_MONTH, -1);
				else if (field == Calendar.MONTH)
				{
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.set(Calendar.MONTH, c.get(Calendar.MONTH) / amount * amount);
				}
				else if (field == Calendar.YEAR)
				{
					c.set(Calendar.DAY_OF_YEAR, 1);
					c.set(Calendar.YEAR, Math.floorDiv(c.get(Calendar.YEAR), amount) * amount);
				}
		}
		Vector tics = new Vector();
		while (true)
		{
			long t = c.getTimeInMillis();
			tics.addElement(Long.valueOf(t));
			if (t >= max || tics.size() > 1000)
				break;
			c.add(field == Calendar.WEEK_OF_YEAR ? Calendar.DAY_OF_MONTH : field,
					field == Calendar.WEEK_OF_YEAR ? 7 * amount : amount);
		}
		DateScale s = new DateScale();
		s.tics = new long[tics.size()];
		for (int i = 0; i < s.tics.length; i++)
			s.tics[i] = ((Long) tics.elementAt(i)).longValue();
		s.field = field;
		s.amount = amount;
		switch (field)
		{
			case Calendar.SECOND:
				s.pattern = "HH:mm:ss";
				break;
			case Calendar.MINUTE:
			case Calendar.HOUR_OF_DAY:
				s.pattern = s.tics[s.tics.length - 1] - s.tics[0] > DAY ? "dd-MMM HH:mm" : "HH:mm";
				break;
			case Calendar.DAY_OF_MONTH:
			case Calendar.WEEK_OF_YEAR:
				s.pattern = "dd-MMM";
				break;
			case Calendar.MONTH:
				s.pattern = "MMM-yyyy";
				break;
			default:
				s.pattern = "yyyy";
		}
		return s;
	}

	// ---------------------------------------------------------------------------------------
	// Drawing

	/** Draws the task bars, their labels, and sets their active labels. */
	protected void drawData(Graphics g)
	{
		if (g == null)
			return;
		Vector sets = taskSeries();
		for (int j = 0; j < sets.size(); j++)
		{
			NFDataSeries ds = (NFDataSeries) sets.elementAt(j);
			if (ds.XAxis == null || ds.YAxis == null)
				continue;
			TimeSet ts = timeSet(ds);
			NFAxis time = ds.XAxis, rowAxis = ds.YAxis;
			int rows = Math.max(1, rowsOn(rowAxis));
			Graphics cg = createClippedGraphics(g, time, rowAxis);
			double slot = Math.abs(rowAxis.mapCoordinate(1) - rowAxis.mapCoordinate(0));
			double h = Math.max(1, slot * taskHeight / 100.0);
			Vector drawn = new Vector();
			for (int k = 0; k < ts.tasks.size(); k++)
			{
				Task t = (Task) ts.tasks.elementAt(k);
				if (Double.isNaN(t.start) || Double.isNaN(t.end))
					continue;
				double x0 = time.mapCoordinate(t.start), x1 = time.mapCoordinate(t.end);
				double yc = rowAxis.mapCoordinate(rows - 1 - t.row);
				int left = (int) Math.round(Math.min(x0, x1));
				int top = (int) Math.round(yc - h / 2);
				Rectangle bar = new Rectangle(left, top, Math.max(1, (int) Math.round(Math.max(x0, x1)) - left),
						Math.max(1, (int) Math.round(yc + h / 2) - top));
				drawTask(cg, ts.region, t.drawn != null ? t.drawn : defaultColor(j), bar);
				String text = t.label == null ? "" : t.label.getLabel();
				if (text != null && text.length() > 0)
					drawTaskLabel(cg, t.label, bar);
				NFActiveLabel al = t.activeLabel;
				if (al != null)
				{
					if (al.autoLabel)
						al.label = (text == null || text.length() == 0 ? "" : text + ": ")
								+ time.formatValue(t.start) + " - " + time.formatValue(t.end);
					al.setBounds(bar);
					drawn.addElement(al);
				}
			}
			registerActiveLabels(ds, drawn);
			cg.dispose();
		}
	}

	/** A task bar: the set's region (fill and border) in the task's colour, outlined when it has no border. */
	private void drawTask(Graphics g, NFRegion region, Color c, Rectangle r)
	{
		NFRegion body = region != null ? new NFRegion(region) : new NFRegion();
		body.setColor(c);
		body.draw(g, r.x, r.y, r.width, r.height);
		NFRegionBorder b = body.getBorder();
		if (b.left + b.right + b.top + b.bottom == 0)
		{
			g.setColor(c.darker());
			g.drawRect(r.x, r.y, Math.max(0, r.width - 1), Math.max(0, r.height - 1));
		}
	}

	/** Writes a task's label in its bar, or after the bar (before it at the right edge) when it does not fit. */
	private void drawTaskLabel(Graphics g, NFLabel label, Rectangle bar)
	{
		Dimension d = label.getBounds(g);
		int cy = bar.y + bar.height / 2;
		int cx;
		if (d.width + 4 <= bar.width)
			cx = bar.x + bar.width / 2;
		else
		{
			Rectangle plot = getPlotArea();
			cx = bar.x + bar.width + 4 + d.width / 2;
			if (plot != null && cx + d.width / 2 > plot.x + plot.width && bar.x - 4 - d.width >= plot.x)
				cx = bar.x - 4 - d.width / 2;
		}
		label.draw(g, cx, cy);
	}

	public void clean()
	{
		super.clean();
		taskHeight = 75;
		uniqueTaskColors = false;
		if (timeSets != null)
			timeSets.clear();
		rowCount = 0;
		if (autoTics != null)
			autoTics.clear();
		if (autoFormats != null)
		{
			// the axes keep their formats through clean; give back the ones the date rule set
			for (Enumeration e = autoFormats.keys(); e.hasMoreElements();)
			{
				NFAxis ax = (NFAxis) e.nextElement();
				if (ax.formatType == 3 && ax.formatStr != null && ax.formatStr.equals(autoFormats.get(ax)))
				{
					ax.formatType = 0;
					ax.formatStr = null;
				}
			}
			autoFormats.clear();
		}
		if (rowAxes != null)
		{
			for (int i = 0; i < rowAxes.size(); i++)
				((NFAxis) rowAxes.elementAt(i)).setTicLabels(null);
			rowAxes.removeAllElements();
		}
	}
}
