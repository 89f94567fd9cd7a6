package branorel.graphics;

import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * Helpers shared by the circular charts (polar, radar and dial): number format tuples, nice
 * scale steps, numbered parameters (LineSet1, LineSet2, ...) and the fitting of a round plot.
 */
final class NFCircularUtil
{
	/** The types of a format tuple (type, "format"), as the format objects write them. */
	static final Hashtable FORMAT_TYPES = new Hashtable();

	static final int FORMAT_NONE = 0;
	static final int FORMAT_INTEGER = 1;
	static final int FORMAT_FLOAT = 2;
	static final int FORMAT_DECIMAL = 5;

	static
	{
		String names[] = {"NONE", "INTEGER", "FLOAT", "DATE", "SIMPLEDATE", "DECIMAL"};
		for (int i = 0; i < names.length; i++)
			FORMAT_TYPES.put(names[i], Integer.valueOf(i));
	}

	private NFCircularUtil()
	{
	}

	/** Defines a format tuple (type, "format") named name. */
	static NFParamDef defineFormat(NFParam param, String name)
	{
		Vector v = new Vector();
		v.addElement(param.defineSymbol(name + "Type", FORMAT_TYPES, null));
		v.addElement(param.defineString(name + "String"));
		return param.defineTuple(name, v);
	}

	/** A number format: the type (-1 when none is given) and the format string. */
	static final class Format
	{
		int type = -1;
		String format;

		Format()
		{
		}

		/** Reads a format tuple (type, "format"); null gives the automatic format. */
		Format(Object tuple)
		{
			if (tuple instanceof Vector)
			{
				Vector v = (Vector) tuple;
				type = NFUtil.getNumber(v, 0, -1);
				format = NFUtil.getString(v, 1, null);
				if (format != null && format.length() == 0)
					format = null;
			}
		}

		/**
		 * The text of a value. INTEGER, FLOAT and DECIMAL print as NFUtil.formatNumericValue
		 * does; any other type, or a format that cannot print the value, prints the value with as
		 * many decimals as the step has (a step of 0 or less: at most three).
		 */
		String format(double value, double step, JGraph graph)
		{
			if (type == FORMAT_INTEGER || type == FORMAT_FLOAT || type == FORMAT_DECIMAL)
			{
				String s = NFUtil.formatNumericValue(value, type, format, graph.getGroupSize(),
						graph.getGroupSymbol(), graph.getDecimalSymbol());
				if (s != null)
					return s;
			}
			return autoFormat(value, step, graph.getDecimalSymbol());
		}
	}

	/** The value with the decimals that its step has, trailing zeros dropped. */
	static String autoFormat(double value, double step, char decimalSymbol)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return Double.toString(value);
		int decimals = 3;
		if (step > 0 && !Double.isInfinite(step))
			decimals = Math.max(0, Math.min(6, new BigDecimal(Double.toString(step)).stripTrailingZeros().scale()));
		BigDecimal d = new BigDecimal(value).setScale(decimals, java.math.RoundingMode.HALF_UP)
				.stripTrailingZeros();
		if (d.signum() == 0)
			d = BigDecimal.ZERO;
		String s = d.toPlainString();
		return decimalSymbol == '.' || decimalSymbol == 0 ? s : s.replace('.', decimalSymbol);
	}

	/** A step of 1, 2 or 5 times a power of ten that splits range into about n parts. */
	static double niceStep(double range, int n)
	{
		if (!(range > 0) || Double.isInfinite(range))
			return 1;
		double raw = range / Math.max(1, n);
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / p;
		double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
		return nice * p;
	}

	/**
	 * The highest N among the parameters prefix + N that the chart holds a value for; every one
	 * of them not yet in defined is defined with define first. Names are matched ignoring case.
	 */
	static int defineNumbered(NFParam param, String prefix, Hashtable defined,
			Consumer<String> define)
	{
		Pattern p = Pattern.compile(Pattern.quote(prefix.toLowerCase()) + "([0-9]+)");
		int max = 0;
		for (Enumeration e = param.names(); e.hasMoreElements();)
		{
			String name = ((String) e.nextElement()).toLowerCase();
			Matcher m = p.matcher(name);
			if (!m.matches() || m.group(1).length() > 6)
				continue;
			int n = Integer.parseInt(m.group(1));
			if (n <= 0)
				continue;
			String key = prefix + n;
			if (defined.get(key.toLowerCase()) == null)
			{
				define.accept(key);
				defined.put(key.toLowerCase(), Boolean.TRUE);
			}
			max = Math.max(max, n);
		}
		return max;
	}

	/** Whether any parameter prefix + N (N from 1 to count) changed. */
	static boolean numberedChanged(NFParam param, String prefix, int count)
	{
		for (int i = 1; i <= count; i++)
			if (param.changed(prefix + i))
				return true;
		return false;
	}

	/** The parameter prefix + n, or null when it is not defined or not set. */
	static Object getNumbered(NFParam param, String prefix, int n, Hashtable defined)
			throws NFParamException
	{
		if (defined.get((prefix + n).toLowerCase()) == null)
			return null;
		return param.get(prefix + n);
	}

	/** An ON/OFF switch: true unless the value is OFF (any case); def when it is not set. */
	static boolean isOn(Object value, boolean def)
	{
		String s = NFUtil.getString(value, null);
		if (s == null || s.trim().length() == 0)
			return def;
		return !s.trim().equalsIgnoreCase("OFF");
	}

	/** The largest square centred in r. */
	static Rectangle square(Rectangle r)
	{
		int s = Math.min(r.width, r.height);
		return new Rectangle(r.x + (r.width - s) / 2, r.y + (r.height - s) / 2, s, s);
	}

	/** The element i of a Vector, or null. */
	static Object element(Object v, int i)
	{
		return v instanceof Vector ? NFUtil.getObject((Vector) v, i, null) : null;
	}

	/** A number as a Double, or null when o is not a finite number. */
	static Double number(Object o)
	{
		if (o instanceof Number)
		{
			double d = ((Number) o).doubleValue();
			if (!Double.isNaN(d) && !Double.isInfinite(d))
				return Double.valueOf(d);
		}
		return null;
	}
}
