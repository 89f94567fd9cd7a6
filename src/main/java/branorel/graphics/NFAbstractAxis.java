package branorel.graphics;

import java.awt.Color;
import java.util.Calendar;
import java.util.Vector;

import branorel.util.NFTimeUnit;
import branorel.util.NFUtil;

/**
 * The scale of a chart axis: its range (min to max), where its tics fall, the text of its tic
 * labels, and the map from data values to a fraction of the axis length. NFAxis adds the place of
 * the axis on the screen and the drawing.
 * <p>
 * Scale rules:
 * <ul>
 * <li>Linear: the tics run from ticStart in steps of ticStep inside [min, max]. setTicDivisions
 * with n above 0 puts n equal divisions between min and max; with n of 0 or less, and for an
 * autoscaled axis, the step is the "nice" step of the range (see niceStep). A date axis (values
 * in milliseconds since 1970) may step by calendar time instead (setScale with an NFTimeUnit):
 * the tics stand at min, min plus the span, plus twice the span, ...</li>
 * <li>Autoscale (autoscaleRange): the data range, stretched to take in 0 when the chart asks for
 * a zero base (bars), is padded at each end that is not the zero base by pad x 5% of the range,
 * then widened outward to whole nice steps. 100, 125, 245.78, 147, 67 with pad 1 give 0 to 300
 * in steps of 50.</li>
 * <li>Log (LOG scale mode): the range runs between powers of the base, a tic at each power.</li>
 * <li>Scale sets: an axis with several scales shares its length equally among them, each scale
 * mapping its own [min, max] linearly with its own major and minor steps.</li>
 * <li>Scroll window: when set (low below high), only [low, high] of the range is shown.</li>
 * </ul>
 * Tic labels are the axis' own labels (setTicLabels) by tic index when given, else the tic values
 * formatted with formatType and formatStr (NFUtil.formatNumericValue; 3 DATE and 4 SIMPLEDATE
 * read the value as milliseconds since 1970 and formatStr as a SimpleDateFormat pattern), or, with
 * no format, with as many decimals as the step needs. Labels from the axis' Labels parameter
 * (setUserTicLabels) come before both.
 */
public abstract class NFAbstractAxis
{
	public static final int LINEAR = 0;
	public static final int LOG = 1;

	/** Tic label layouts, as the TicLayout parameter names them. */
	public static final int NORMAL = 1;
	public static final int SKIP = 2;
	public static final int STAGGER = 3;
	public static final int SKIPSTAGGER = 4;
	public static final int AUTOSKIP = 5;
	public static final int AUTOSTAGGER = 6;
	public static final int AUTO = 7;

	/** The low end of the range. */
	public double min = 0.0;
	/** The high end of the range. */
	public double max = 1.0;
	/** Whether the chart fits the range to the data (setDefaultAxis) before drawing. */
	public boolean autoscale = true;
	/** The number of divisions between the first and the last tic. */
	public int numTics = 0;
	/** The format of the tic values: a printf format (INTEGER, FLOAT) or a DecimalFormat pattern. */
	public String formatStr;
	/** 0 chooses from formatStr and the step; 1 INTEGER, 2 FLOAT, 5 DECIMAL (NFUtil codes). */
	public int formatType = 0;

	/** The tic values, from the low end up (Double). */
	protected Vector ticSpacing = new Vector();
	/** The minor tic values (Double). */
	protected Vector minorTicSpacing = new Vector();
	protected double ticStart = 0.0;
	protected double ticStep = 0.0;
	/** Whether ticStart and ticStep were given rather than chosen from the range. */
	protected boolean fixedTics = false;
	/** The calendar step of a date axis given to setScale; null for a step in axis units. */
	protected NFTimeUnit timeStep;
	/** The minor step; 0 for no minor tics (unless a scale set gives one). */
	protected double minorStep = 0.0;
	protected int scaleMode = LINEAR;
	protected double logBase = 10.0;
	/** Scale sets: double[] {min, max, major, minor}; null or empty for one scale. */
	protected Vector scaleSets;
	/** The visible window; shown only when scrollLow < scrollHigh. */
	protected double scrollLow = 0.0;
	protected double scrollHigh = 0.0;
	/** The axis' own tic labels (String), by tic index; empty for the values. */
	protected Vector ticLabels = new Vector();
	/** Labels given to the axis by its Labels parameter; they come before ticLabels. */
	protected Vector userLabels;
	/** Ends of the range given by the chart's user (Scale); null where the autoscale decides. */
	public Double fixedMin;
	public Double fixedMax;
	/**
	 * Minor tics: null draws those of a minor step (scale sets) only; TRUE also cuts each step in
	 * five when there is no minor step; FALSE draws none.
	 */
	protected Boolean drawMinorTics = null;
	/** The axis' own tic values (Number); null to compute them. */
	protected Vector ticLocations;
	protected Color color = Color.black;
	protected int groupSize = 3;
	protected char groupSymbol = ',';
	protected char decimalSymbol = '.';

	public double getMin()
	{
		return min;
	}

	public double getMax()
	{
		return max;
	}

	public void setColor(Color c)
	{
		color = c == null ? Color.black : c;
	}

	/** Sets the range; the tics follow the range with a nice step unless they were given. */
	public void setMinMax(double min, double max)
	{
		setRange(min, max);
		computeTics();
	}

	/**
	 * Sets the range and n equal divisions between min and max; n of 0 or less takes the nice
	 * step of the range.
	 */
	public void setTicDivisions(double min, double max, int n)
	{
		setRange(min, max);
		timeStep = null;
		if (n > 0)
		{
			ticStart = this.min;
			ticStep = (this.max - this.min) / n;
			fixedTics = true;
		}
		else
			fixedTics = false;
		computeTics();
	}

	/**
	 * Sets the range and the step of the tics, which start at min; a step of 0 or less takes the
	 * nice step of the range.
	 */
	public void setScale(double min, double max, double step)
	{
		setRange(min, max);
		timeStep = null;
		fixedTics = step > 0 && step < Double.POSITIVE_INFINITY;
		if (fixedTics)
		{
			ticStart = this.min;
			ticStep = step;
		}
		computeTics();
	}

	/**
	 * Sets the range of a date axis (milliseconds since 1970) and a calendar step: the tics
	 * stand at min and at every whole number of steps after it up to max. A step that does not
	 * move forward takes the nice step of the range.
	 */
	public void setScale(double min, double max, NFTimeUnit step)
	{
		setRange(min, max);
		long start = (long) this.min;
		long length = 0;
		if (step != null)
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(start);
			step.addTo(c, 1);
			length = c.getTimeInMillis() - start;
		}
		timeStep = length > 0 ? step : null;
		fixedTics = length > 0;
		ticStart = this.min;
		ticStep = length;
		computeTics();
	}

	/** Categories 0 to n-1: the range -0.5 to n-0.5 with a tic on each category. */
	public void setCategories(int n)
	{
		n = Math.max(n, 1);
		setRange(-0.5, n - 0.5);
		timeStep = null;
		ticStart = 0;
		ticStep = 1;
		fixedTics = true;
		computeTics();
	}

	private void setRange(double lo, double hi)
	{
		if (Double.isNaN(lo) || Double.isInfinite(lo))
			lo = 0;
		if (Double.isNaN(hi) || Double.isInfinite(hi))
			hi = lo + 1;
		if (hi < lo)
		{
			double t = lo;
			lo = hi;
			hi = t;
		}
		if (hi == lo)
			hi = lo + 1;
		min = lo;
		max = hi;
	}

	public void setScaleMode(int mode, double base)
	{
		scaleMode = mode == LOG ? LOG : LINEAR;
		logBase = base > 1 ? base : 10.0;
		computeTics();
	}

	public int getScaleMode()
	{
		return scaleMode;
	}

	/** Sets several scales (double[] {min, max, major, minor} each); null for one scale. */
	public void setScaleSets(Vector sets)
	{
		scaleSets = sets == null || sets.size() == 0 ? null : sets;
		if (scaleSets != null)
		{
			double first[] = (double[]) scaleSets.firstElement();
			double last[] = (double[]) scaleSets.lastElement();
			setRange(first[0], last[1]);
		}
		computeTics();
	}

	/** Shows only [low, high] of the range; low not below high shows all of it. */
	public void setScrollRange(double low, double high)
	{
		scrollLow = low;
		scrollHigh = high;
	}

	public void setMinorStep(double step)
	{
		minorStep = step > 0 ? step : 0;
		computeTics();
	}

	public void setDrawMinorTics(Boolean b)
	{
		drawMinorTics = b;
		computeTics();
	}

	/** Sets the labels of the axis' Labels parameter, which win over setTicLabels; null for none. */
	public void setUserTicLabels(Vector labels)
	{
		userLabels = labels == null || labels.size() == 0 ? null : labels;
	}

	/** Sets the tic labels; null or an empty list shows the tic values. */
	public void setTicLabels(Vector labels)
	{
		ticLabels = labels == null ? new Vector() : labels;
	}

	/** Whether the axis has tic labels of its own (setTicLabels or its Labels parameter). */
	public boolean hasOwnLabels()
	{
		return ticLabels.size() > 0 || userLabels != null;
	}

	/** The tic labels; an empty list when the axis shows its values. */
	public Vector getTicLabels()
	{
		return ticLabels;
	}

	/** Sets the tic values; null computes them from the scale. */
	public void setTicLocations(Vector v)
	{
		ticLocations = v == null || v.size() == 0 ? null : v;
		computeTics();
	}

	/** Sets the number format symbols the chart uses. */
	public void setNumberSymbols(int groupSize, char groupSymbol, char decimalSymbol)
	{
		this.groupSize = groupSize;
		this.groupSymbol = groupSymbol;
		this.decimalSymbol = decimalSymbol;
	}

	/** Number of tics. */
	public int getTicCount()
	{
		return ticSpacing.size();
	}

	/** The value of tic n. */
	public double getTicValue(int n)
	{
		if (n < 0 || n >= ticSpacing.size())
			return Double.NaN;
		return ((Double) ticSpacing.elementAt(n)).doubleValue();
	}

	/** The lowest value shown: min, or the low end of the scroll window. */
	public double getShownMin()
	{
		return scrollLow < scrollHigh ? Math.max(min, scrollLow) : min;
	}

	/** The highest value shown: max, or the high end of the scroll window. */
	public double getShownMax()
	{
		return scrollLow < scrollHigh ? Math.min(max, scrollHigh) : max;
	}

	/** Recomputes the tic values from the scale. */
	public void computeTics()
	{
		ticSpacing = new Vector();
		minorTicSpacing = new Vector();
		if (ticLocations != null)
		{
			for (int i = 0; i < ticLocations.size(); i++)
			{
				Object o = ticLocations.elementAt(i);
				if (o instanceof Number && inRange(((Number) o).doubleValue()))
					ticSpacing.addElement(Double.valueOf(((Number) o).doubleValue()));
			}
		}
		else if (scaleSets != null)
		{
			for (int s = 0; s < scaleSets.size(); s++)
			{
				double set[] = (double[]) scaleSets.elementAt(s);
				double step = set[2] > 0 ? set[2] : niceStep(set[1] - set[0], 5);
				addSteps(ticSpacing, set[0], set[0], set[1], step);
				if (set[3] > 0)
					addSteps(minorTicSpacing, set[0], set[0], set[1], set[3]);
			}
			removeDuplicates(ticSpacing);
			if (scaleSets.size() > 0)
				ticStep = ((double[]) scaleSets.firstElement())[2];
		}
		else if (scaleMode == LOG && min > 0)
		{
			double lo = Math.floor(Math.log(min) / Math.log(logBase) + 1e-9);
			double hi = Math.ceil(Math.log(max) / Math.log(logBase) - 1e-9);
			for (double e = lo; e <= hi; e++)
			{
				double v = Math.pow(logBase, e);
				if (inRange(v))
					ticSpacing.addElement(Double.valueOf(v));
				if (Boolean.TRUE.equals(drawMinorTics))
					for (int k = 2; k < (int) logBase; k++)
						if (inRange(v * k) && v * k < max)
							minorTicSpacing.addElement(Double.valueOf(v * k));
			}
			ticStep = logBase;
		}
		else
		{
			if (!fixedTics)
			{
				ticStep = niceStep(max - min, 10);
				ticStart = Math.ceil(min / ticStep - 1e-9) * ticStep;
			}
			if (fixedTics && timeStep != null)
				addTimeSteps(ticSpacing, ticStart, max, timeStep);
			else
				addSteps(ticSpacing, ticStart, min, max, ticStep);
			double minor = minorStep > 0 ? minorStep : Boolean.TRUE.equals(drawMinorTics) ? ticStep / 5 : 0;
			if (minor > 0)
				addSteps(minorTicSpacing, ticStart, min, max, minor);
		}
		if (Boolean.FALSE.equals(drawMinorTics))
			minorTicSpacing = new Vector();
		numTics = Math.max(0, ticSpacing.size() - 1);
	}

	private boolean inRange(double v)
	{
		double eps = (max - min) * 1e-9;
		return v >= min - eps && v <= max + eps;
	}

	private static void addSteps(Vector v, double start, double lo, double hi, double step)
	{
		if (!(step > 0) || Double.isInfinite(step))
			return;
		double eps = step * 1e-9;
		// back to the first step at or above lo
		double k0 = Math.ceil((lo - start) / step - 1e-9);
		for (int k = 0; k < 10000; k++)
		{
			double value = start + (k0 + k) * step;
			if (value > hi + eps)
				break;
			if (Math.abs(value) < eps)
				value = 0;
			v.addElement(Double.valueOf(value));
		}
	}

	/** Adds start and every whole number of calendar steps after it up to hi. */
	private static void addTimeSteps(Vector v, double start, double hi, NFTimeUnit step)
	{
		long first = (long) start;
		Calendar c = Calendar.getInstance();
		for (int k = 0; k < 10000; k++)
		{
			c.setTimeInMillis(first);
			step.addTo(c, k);
			double value = c.getTimeInMillis();
			if (value > hi)
				break;
			v.addElement(Double.valueOf(value));
		}
	}

	private static void removeDuplicates(Vector v)
	{
		for (int i = v.size() - 1; i > 0; i--)
		{
			double a = ((Double) v.elementAt(i)).doubleValue();
			double b = ((Double) v.elementAt(i - 1)).doubleValue();
			if (Math.abs(a - b) <= Math.abs(a) * 1e-12)
				v.removeElementAt(i);
		}
	}

	/**
	 * The smallest step of the form 1, 2 or 5 times a power of ten that cuts range into at most
	 * maxDivisions parts.
	 */
	public static double niceStep(double range, int maxDivisions)
	{
		if (!(range > 0) || Double.isInfinite(range))
			return 1.0;
		double raw = range / Math.max(1, maxDivisions);
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double mults[] = {1, 2, 5, 10};
		for (int i = 0; i < mults.length; i++)
			if (mults[i] * mag >= raw * (1 - 1e-9))
				return mults[i] * mag;
		return 10 * mag;
	}

	/**
	 * The autoscaled range of data from dataMin to dataMax: {min, max, step}. With zeroBase the
	 * range takes in 0; each end that is not the zero base is padded by pad x 5% of the range;
	 * then both ends go outward to whole nice steps (at most 10 divisions).
	 */
	public static double[] autoscaleRange(double dataMin, double dataMax, double pad, boolean zeroBase)
	{
		if (Double.isNaN(dataMin) || Double.isNaN(dataMax) || dataMin > dataMax)
			return new double[] {0, 1, niceStep(1, 10)};
		if (zeroBase)
		{
			dataMin = Math.min(dataMin, 0);
			dataMax = Math.max(dataMax, 0);
		}
		if (dataMin == dataMax)
		{
			double d = dataMin == 0 ? 1 : Math.abs(dataMin) * 0.5;
			if (zeroBase && dataMin == 0)
				dataMax = 1;
			else
			{
				dataMin -= d;
				dataMax += d;
			}
		}
		double range = dataMax - dataMin;
		double lo = dataMin, hi = dataMax;
		double padding = Math.max(pad, 0) * 0.05 * range;
		if (!(zeroBase && lo == 0))
			lo -= padding;
		if (!(zeroBase && hi == 0))
			hi += padding;
		double step = niceStep(hi - lo, 10);
		double min = Math.floor(lo / step + 1e-9) * step;
		double max = Math.ceil(hi / step - 1e-9) * step;
		if (max <= min)
			max = min + step;
		return new double[] {min, max, step};
	}

	/** The log range of positive data: whole powers of base around dataMin and dataMax. */
	public static double[] autoscaleLogRange(double dataMin, double dataMax, double base)
	{
		if (!(dataMin > 0))
			dataMin = dataMax > 0 ? dataMax / base : 1;
		if (!(dataMax > 0))
			dataMax = dataMin * base;
		double lo = Math.pow(base, Math.floor(Math.log(dataMin) / Math.log(base) + 1e-9));
		double hi = Math.pow(base, Math.ceil(Math.log(dataMax) / Math.log(base) - 1e-9));
		if (hi <= lo)
			hi = lo * base;
		return new double[] {lo, hi, base};
	}

	/** Fits the axis to data from dataMin to dataMax by the autoscale rules. */
	public void autoscaleTo(double dataMin, double dataMax, double pad, boolean zeroBase)
	{
		if (scaleSets != null)
			return;
		timeStep = null;
		if (scaleMode == LOG)
		{
			double r[] = autoscaleLogRange(dataMin, dataMax, logBase);
			setRange(r[0], r[1]);
			fixedTics = false;
		}
		else
		{
			if (fixedMin != null)
				dataMin = Math.min(fixedMin.doubleValue(), dataMax);
			if (fixedMax != null)
				dataMax = Math.max(fixedMax.doubleValue(), dataMin);
			double r[] = autoscaleRange(dataMin, dataMax, pad, zeroBase);
			double lo = fixedMin != null ? fixedMin.doubleValue() : r[0];
			double hi = fixedMax != null ? fixedMax.doubleValue() : r[1];
			setRange(lo, hi);
			ticStart = Math.ceil(min / r[2] - 1e-9) * r[2];
			ticStep = r[2];
			fixedTics = true;
		}
		computeTics();
	}

	/** Where value lies along the shown part of the axis: 0 at its low end, 1 at its high end. */
	public double toFraction(double value)
	{
		double lo = getShownMin(), hi = getShownMax();
		if (scaleSets != null && !(scrollLow < scrollHigh))
		{
			int n = scaleSets.size();
			for (int s = 0; s < n; s++)
			{
				double set[] = (double[]) scaleSets.elementAt(s);
				if (value <= set[1] || s == n - 1)
				{
					if (value < set[0] && s > 0)
						return (double) s / n;
					double span = set[1] - set[0];
					double f = span == 0 ? 0 : (value - set[0]) / span;
					return (s + f) / n;
				}
			}
		}
		if (scaleMode == LOG && lo > 0)
		{
			if (!(value > 0))
				return Double.NEGATIVE_INFINITY;
			return (Math.log(value) - Math.log(lo)) / (Math.log(hi) - Math.log(lo));
		}
		return (value - lo) / (hi - lo);
	}

	/** The value at fraction f of the shown part of the axis. */
	public double fromFraction(double f)
	{
		double lo = getShownMin(), hi = getShownMax();
		if (scaleSets != null && !(scrollLow < scrollHigh))
		{
			int n = scaleSets.size();
			int s = Math.max(0, Math.min(n - 1, (int) Math.floor(f * n)));
			double set[] = (double[]) scaleSets.elementAt(s);
			return set[0] + (f * n - s) * (set[1] - set[0]);
		}
		if (scaleMode == LOG && lo > 0)
			return Math.exp(Math.log(lo) + f * (Math.log(hi) - Math.log(lo)));
		return lo + f * (hi - lo);
	}

	/** The text of tic n: the axis' own label n when it has labels, else the tic value. */
	protected String getNthLabel(int n)
	{
		Vector labels = userLabels != null ? userLabels : ticLabels;
		if (labels.size() > 0)
		{
			if (n < 0 || n >= labels.size() || labels.elementAt(n) == null)
				return "";
			return labels.elementAt(n).toString();
		}
		double v = getTicValue(n);
		if (Double.isNaN(v))
			return "";
		return formatValue(v);
	}

	/** A value as text, by formatType and formatStr; with neither, with the decimals the step needs. */
	public String formatValue(double v)
	{
		int type = formatType;
		if (type == 3 || type == 4)
		{
			String pattern = formatStr != null && formatStr.length() > 0 ? formatStr : "dd-MMM-yyyy HH:mm:ss";
			try
			{
				return new java.text.SimpleDateFormat(pattern).format(new java.util.Date((long) v));
			}
			catch (IllegalArgumentException e)
			{
				type = 0;
			}
		}
		if (type == 0 && formatStr != null && formatStr.length() > 0)
			type = formatStr.indexOf('d') >= 0 || formatStr.indexOf('i') >= 0 ? 1 : 2;
		if (type == 1 || type == 2 || type == 5)
		{
			String s = NFUtil.formatNumericValue(v, type, formatStr, groupSize, groupSymbol, decimalSymbol);
			if (s != null)
				return s;
		}
		double step = scaleMode == LOG ? v : ticStep;
		int decimals = 0;
		if (step > 0 && step < 1)
			decimals = (int) Math.ceil(-Math.log10(step) - 1e-9);
		double scaled = v * Math.pow(10, decimals);
		if (Math.abs(scaled - Math.rint(scaled)) > 1e-6 * Math.max(1, Math.abs(scaled)))
			decimals = Math.min(decimals + 2, 10);
		if (decimals == 0)
			return Long.toString(Math.round(v));
		String s = NFUtil.formatNumericValue(v, 2, "%." + decimals + "f", groupSize, groupSymbol, decimalSymbol);
		return s == null ? Double.toString(v) : s;
	}
}
