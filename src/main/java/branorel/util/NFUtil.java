package branorel.util;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for reading CDL parameter values (as NFParam returns them: Vectors for tuples, Integer
 * or Double for numbers, Color, String, or null when unset) with defaults, and for formatting
 * numbers.
 */
public class NFUtil
{
	private static final int FORMAT_INTEGER = 1;
	private static final int FORMAT_FLOAT = 2;
	private static final int FORMAT_DECIMAL = 5;

	private static final String DEFAULT_DECIMAL_PATTERN = "#,##0.###";

	// ---------------------------------------------------------------------------------------
	// Parameter values

	/**
	 * Reads a value as an int. A Number is truncated to int; a String (such as a property value)
	 * is parsed as a number.
	 * @param o value
	 * @param def default
	 * @return the number, or def when o is null, NaN or not a number
	 */
	public static int getNumber(Object o, int def)
	{
		Number n = toNumber(o);
		if (n == null || Double.isNaN(n.doubleValue()))
			return def;
		return n.intValue();
	}

	/**
	 * Reads a value as a double. A String (such as a property value) is parsed as a number.
	 * @param o value
	 * @param def default
	 * @return the number, or def when o is null or not a number
	 */
	public static double getNumber(Object o, double def)
	{
		Number n = toNumber(o);
		if (n == null)
			return def;
		return n.doubleValue();
	}

	/**
	 * Reads slot index of a tuple as an int, as getNumber(Object, int).
	 * @param v tuple, may be null
	 * @param index slot
	 * @param def default, also used when v is null or shorter than index + 1
	 */
	public static int getNumber(Vector v, int index, int def)
	{
		return getNumber(getObject(v, index, null), def);
	}

	/**
	 * Reads a value as a String: a String as it is, another value by its toString.
	 * @param o value
	 * @param def default
	 * @return the text, or def when o is null
	 */
	public static String getString(Object o, String def)
	{
		if (o == null)
			return def;
		return o.toString();
	}

	/**
	 * Reads slot index of a tuple as a String, as getString(Object, String).
	 * @param v tuple, may be null
	 * @param index slot
	 * @param def default, also used when v is null or shorter than index + 1
	 */
	public static String getString(Vector v, int index, String def)
	{
		return getString(getObject(v, index, null), def);
	}

	/**
	 * @param v tuple, may be null
	 * @param index slot
	 * @param def default
	 * @return slot index of the tuple, or def when v is null, shorter than index + 1 or holds null
	 * there
	 */
	public static Object getObject(Vector v, int index, Object def)
	{
		if (v == null || index < 0 || index >= v.size())
			return def;
		Object o = v.elementAt(index);
		if (o == null)
			return def;
		return o;
	}

	/**
	 * @param v a list or anything else
	 * @return the size of v when it is a Vector, else 0
	 */
	public static int size(Object v)
	{
		return v instanceof Vector ? ((Vector) v).size() : 0;
	}

	/**
	 * Reads slot index of a tuple as a Color. A String slot is read with NFColor.get.
	 * @param v tuple, may be null
	 * @param index slot
	 * @param def default, used when the slot is missing, null or no colour
	 */
	public static Color getColor(Vector v, int index, Color def)
	{
		Object o = getObject(v, index, null);
		Color c = null;
		if (o instanceof Color)
			c = (Color) o;
		else if (o instanceof String)
			c = NFColor.get((String) o);
		if (c == null)
			return def;
		return c;
	}

	private static Number toNumber(Object o)
	{
		if (o instanceof Number)
			return (Number) o;
		if (o instanceof String)
		{
			String s = ((String) o).trim();
			try
			{
				return Integer.valueOf(s);
			}
			catch (NumberFormatException e)
			{
			}
			try
			{
				return Double.valueOf(s);
			}
			catch (NumberFormatException e)
			{
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// Fonts

	/**
	 * Makes a font from a CDL font name. The name may carry the style words that NFTextStyle
	 * writes after the family name, matched ignoring case: "Bold" and "Italic" add their style,
	 * "Plain" removes bold (so "Dialog Italic Plain" is italic and not bold). The words are removed
	 * from the family name.
	 * @param name family name with optional style words; null or no family gives "Dialog"
	 * @param style starting style (Font.PLAIN, Font.BOLD, Font.ITALIC or their sum)
	 * @param size point size
	 */
	public static Font getFont(String name, int style, int size)
	{
		StringBuffer family = new StringBuffer();
		if (name != null)
		{
			StringTokenizer st = new StringTokenizer(name);
			while (st.hasMoreTokens())
			{
				String word = st.nextToken();
				if (word.equalsIgnoreCase("plain"))
					style &= ~Font.BOLD;
				else if (word.equalsIgnoreCase("bold"))
					style |= Font.BOLD;
				else if (word.equalsIgnoreCase("italic"))
					style |= Font.ITALIC;
				else
				{
					if (family.length() > 0)
						family.append(' ');
					family.append(word);
				}
			}
		}
		return new Font(family.length() == 0 ? "Dialog" : family.toString(), style, size);
	}

	// ---------------------------------------------------------------------------------------
	// Dates

	/**
	 * The date of a text read with the first of the SimpleDateFormat patterns (strict, null ones
	 * skipped) that reads the whole text, in the locale; null when none does.
	 */
	public static Date parseDate(String text, String patterns[], Locale locale)
	{
		for (int i = 0; i < patterns.length; i++)
		{
			if (patterns[i] == null)
				continue;
			SimpleDateFormat f = new SimpleDateFormat(patterns[i], locale);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(text, pos);
			if (d != null && pos.getIndex() == text.length())
				return d;
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// Numbers

	/**
	 * @return the integer value nearest d (as Math.rint)
	 */
	public static double rint(double d)
	{
		return Math.rint(d);
	}

	/**
	 * C-printf-like formatting of one argument. Every conversion in the format prints arg. A
	 * conversion is '%', then flags ("-", "+", " ", "0", "#"), a width, a precision (".digits"),
	 * and one of: d or i (integer; a fractional number is rounded), o, x, X (unsigned octal or
	 * hexadecimal), f, F, e, E, g, G (floating point, precision 6 by default), s (text, precision
	 * cuts it), c (character). "%%" and a '%' that does not start a conversion (for example a
	 * trailing one, as in "%d%") print '%'. Other text prints as it is.
	 * @param format format text
	 * @param arg argument
	 * @return the formatted text
	 * @exception IllegalArgumentException if arg does not fit a conversion
	 */
	public static String sprintf(String format, Object arg)
	{
		return sprintf(format, arg, '.');
	}

	/**
	 * sprintf with decimalSymbol as the decimal point: it is written in floating point output and
	 * it may separate width and precision in the format (as '.' may).
	 */
	private static String sprintf(String format, Object arg, char decimalSymbol)
	{
		StringBuffer out = new StringBuffer();
		int len = format.length();
		int i = 0;
		while (i < len)
		{
			char ch = format.charAt(i);
			if (ch != '%')
			{
				out.append(ch);
				i++;
				continue;
			}
			int j = i + 1;
			if (j < len && format.charAt(j) == '%')
			{
				out.append('%');
				i = j + 1;
				continue;
			}
			String flags = "";
			while (j < len && "-+ 0#".indexOf(format.charAt(j)) >= 0)
			{
				flags += format.charAt(j);
				j++;
			}
			int width = 0;
			while (j < len && Character.isDigit(format.charAt(j)))
			{
				width = width * 10 + (format.charAt(j) - '0');
				j++;
			}
			int precision = -1;
			if (j < len && (format.charAt(j) == '.' || format.charAt(j) == decimalSymbol))
			{
				int k = j + 1;
				int p = 0;
				while (k < len && Character.isDigit(format.charAt(k)))
				{
					p = p * 10 + (format.charAt(k) - '0');
					k++;
				}
				if (k < len && "dioxXfFeEgGsc".indexOf(format.charAt(k)) >= 0)
				{
					precision = p;
					j = k;
				}
			}
			if (j < len && "dioxXfFeEgGsc".indexOf(format.charAt(j)) >= 0)
			{
				out.append(convert(format.charAt(j), flags, width, precision, arg, decimalSymbol));
				i = j + 1;
			}
			else
			{
				// Not a conversion: the '%' is literal text and so is what follows it.
				out.append('%');
				i++;
			}
		}
		return out.toString();
	}

	private static String convert(char conv, String flags, int width, int precision, Object arg,
			char decimalSymbol)
	{
		boolean left = flags.indexOf('-') >= 0;
		boolean zero = flags.indexOf('0') >= 0 && !left;
		boolean alt = flags.indexOf('#') >= 0;
		String sign = "";
		String prefix = "";
		String body;

		switch (conv)
		{
			case 'd':
			case 'i':
			{
				Number n = numberArg(arg, conv);
				if (isFloating(n) && !isFinite(n.doubleValue()))
				{
					return pad(nonFinite(n.doubleValue(), flags), width, left);
				}
				long value = isFloating(n) ? Math.round(n.doubleValue()) : n.longValue();
				String digits = Long.toString(value);
				if (value < 0)
				{
					sign = "-";
					digits = digits.substring(1);
				}
				else
					sign = positiveSign(flags);
				body = zeroPad(digits, precision);
				if (precision >= 0)
					zero = false;
				break;
			}
			case 'o':
			case 'x':
			case 'X':
			{
				Number n = numberArg(arg, conv);
				long value = isFloating(n) ? Math.round(n.doubleValue()) : n.longValue();
				boolean narrow = n instanceof Integer || n instanceof Short || n instanceof Byte;
				if (conv == 'o')
					body = narrow ? Integer.toOctalString((int) value) : Long.toOctalString(value);
				else
					body = narrow ? Integer.toHexString((int) value) : Long.toHexString(value);
				body = zeroPad(body, precision);
				if (alt && value != 0)
				{
					if (conv == 'o')
					{
						if (!body.startsWith("0"))
							body = "0" + body;
					}
					else
						prefix = "0x";
				}
				if (conv == 'X')
				{
					body = body.toUpperCase();
					prefix = prefix.toUpperCase();
				}
				if (precision >= 0)
					zero = false;
				break;
			}
			case 'f':
			case 'F':
			case 'e':
			case 'E':
			case 'g':
			case 'G':
			{
				double d = numberArg(arg, conv).doubleValue();
				if (!isFinite(d))
					return pad(nonFinite(d, flags), width, left);
				if (d < 0)
				{
					sign = "-";
					d = -d;
				}
				else
					sign = positiveSign(flags);
				if (precision < 0)
					precision = 6;
				if (conv == 'f' || conv == 'F')
					body = fixed(d, precision, alt);
				else if (conv == 'e' || conv == 'E')
					body = exponential(d, precision, alt);
				else
					body = general(d, precision, alt);
				if (Character.isUpperCase(conv))
					body = body.toUpperCase();
				if (decimalSymbol != '.')
					body = body.replace('.', decimalSymbol);
				break;
			}
			case 's':
			{
				body = String.valueOf(arg);
				if (precision >= 0 && precision < body.length())
					body = body.substring(0, precision);
				zero = false;
				break;
			}
			default: // 'c'
			{
				if (arg instanceof Character)
					body = arg.toString();
				else if (arg instanceof Number)
					body = String.valueOf((char) ((Number) arg).intValue());
				else if (arg instanceof String && ((String) arg).length() > 0)
					body = ((String) arg).substring(0, 1);
				else
					throw new IllegalArgumentException("%c needs a character, not " + arg);
				zero = false;
				break;
			}
		}

		int length = sign.length() + prefix.length() + body.length();
		if (zero && width > length)
			return sign + prefix + zeroPad(body, width - sign.length() - prefix.length());
		return pad(sign + prefix + body, width, left);
	}

	private static Number numberArg(Object arg, char conv)
	{
		if (arg instanceof Number)
			return (Number) arg;
		if (arg instanceof Character)
			return Integer.valueOf(((Character) arg).charValue());
		Number n = toNumber(arg);
		if (n == null)
			throw new IllegalArgumentException("%" + conv + " needs a number, not " + arg);
		return n;
	}

	private static boolean isFloating(Number n)
	{
		return n instanceof Double || n instanceof Float || n instanceof BigDecimal;
	}

	private static boolean isFinite(double d)
	{
		return !Double.isNaN(d) && !Double.isInfinite(d);
	}

	private static String nonFinite(double d, String flags)
	{
		if (Double.isNaN(d))
			return "NaN";
		return (d < 0 ? "-" : positiveSign(flags)) + "Infinity";
	}

	private static String positiveSign(String flags)
	{
		if (flags.indexOf('+') >= 0)
			return "+";
		if (flags.indexOf(' ') >= 0)
			return " ";
		return "";
	}

	private static String zeroPad(String s, int width)
	{
		if (s.length() >= width)
			return s;
		StringBuffer b = new StringBuffer(width);
		for (int i = s.length(); i < width; i++)
			b.append('0');
		return b.append(s).toString();
	}

	private static String pad(String s, int width, boolean left)
	{
		if (s.length() >= width)
			return s;
		StringBuffer b = new StringBuffer(width);
		if (left)
			b.append(s);
		for (int i = s.length(); i < width; i++)
			b.append(' ');
		if (!left)
			b.append(s);
		return b.toString();
	}

	/** d >= 0 with precision decimals, rounded half up. */
	private static String fixed(double d, int precision, boolean alt)
	{
		String s = BigDecimal.valueOf(d).setScale(precision, RoundingMode.HALF_UP).toPlainString();
		if (alt && precision == 0)
			s += ".";
		return s;
	}

	/** d >= 0 as m.mmme+xx with precision decimals in the mantissa. */
	private static String exponential(double d, int precision, boolean alt)
	{
		String mantissa;
		int exp = 0;
		if (d == 0)
		{
			mantissa = BigDecimal.ZERO.setScale(precision).toPlainString();
		}
		else
		{
			BigDecimal b = BigDecimal.valueOf(d).round(new MathContext(precision + 1, RoundingMode.HALF_UP));
			exp = b.precision() - b.scale() - 1;
			mantissa = b.movePointLeft(exp).setScale(precision, RoundingMode.HALF_UP).toPlainString();
		}
		if (alt && precision == 0)
			mantissa += ".";
		String e = Integer.toString(Math.abs(exp));
		if (e.length() < 2)
			e = "0" + e;
		return mantissa + "e" + (exp < 0 ? "-" : "+") + e;
	}

	/** d >= 0 in the shorter of fixed and exponential form, with precision significant digits. */
	private static String general(double d, int precision, boolean alt)
	{
		if (precision == 0)
			precision = 1;
		int exp = 0;
		if (d != 0)
		{
			BigDecimal b = BigDecimal.valueOf(d).round(new MathContext(precision, RoundingMode.HALF_UP));
			exp = b.precision() - b.scale() - 1;
		}
		String s;
		if (exp < -4 || exp >= precision)
			s = exponential(d, precision - 1, alt);
		else
			s = fixed(d, precision - 1 - exp, alt);
		if (!alt)
		{
			// Trailing zeros of the fraction are dropped, and the point with them.
			int e = s.indexOf('e');
			String num = e >= 0 ? s.substring(0, e) : s;
			String rest = e >= 0 ? s.substring(e) : "";
			if (num.indexOf('.') >= 0)
			{
				int end = num.length();
				while (num.charAt(end - 1) == '0')
					end--;
				if (num.charAt(end - 1) == '.')
					end--;
				num = num.substring(0, end);
			}
			s = num + rest;
		}
		return s;
	}

	/**
	 * Formats a value for a label.
	 * <ul>
	 * <li>1, INTEGER: the value rounded to the nearest integer, printed with formatStr as sprintf
	 * does (for example "%d", "%d%", "%s"); with no format, as plain digits.</li>
	 * <li>2, FLOAT: the value printed with formatStr as sprintf does (for example "%0.2f"), where
	 * decimalSymbol is the decimal point of the output and may stand for '.' in the format (as in
	 * "%0,2f%"); with no format, as Double.toString with decimalSymbol as the point.</li>
	 * <li>5, DECIMAL: formatStr is a java.text.DecimalFormat pattern (default "#,##0.###"),
	 * written with decimalSymbol as the decimal point and groupSymbol between digit groups; a
	 * groupSize above 0 sets the size of the groups of a pattern that groups.</li>
	 * </ul>
	 * NaN and infinite values print as Double.toString.
	 * @param value value to format
	 * @param formatType 1, 2 or 5
	 * @param formatStr format, may be null
	 * @param groupSize digits per group for DECIMAL
	 * @param groupSymbol group separator for DECIMAL
	 * @param decimalSymbol decimal point
	 * @return the text, or null for another format type or a format that cannot print the value
	 */
	public static String formatNumericValue(double value, int formatType, String formatStr,
			int groupSize, char groupSymbol, char decimalSymbol)
	{
		if (formatType != FORMAT_INTEGER && formatType != FORMAT_FLOAT && formatType != FORMAT_DECIMAL)
			return null;
		if (!isFinite(value))
			return Double.toString(value);
		if (decimalSymbol == 0)
			decimalSymbol = '.';
		if (groupSymbol == 0)
			groupSymbol = ',';
		boolean noFormat = formatStr == null || formatStr.length() == 0;
		try
		{
			switch (formatType)
			{
				case FORMAT_INTEGER:
				{
					long n = Math.round(value);
					if (noFormat)
						return Long.toString(n);
					return sprintf(formatStr, Long.valueOf(n), decimalSymbol);
				}
				case FORMAT_FLOAT:
				{
					if (noFormat)
						return Double.toString(value).replace('.', decimalSymbol);
					return sprintf(formatStr, Double.valueOf(value), decimalSymbol);
				}
				default: // FORMAT_DECIMAL
				{
					DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
					symbols.setDecimalSeparator(decimalSymbol);
					symbols.setMonetaryDecimalSeparator(decimalSymbol);
					symbols.setGroupingSeparator(groupSymbol);
					DecimalFormat df = new DecimalFormat(noFormat ? DEFAULT_DECIMAL_PATTERN : formatStr, symbols);
					df.setRoundingMode(RoundingMode.HALF_UP);
					if (groupSize > 0)
						df.setGroupingSize(groupSize);
					return df.format(value);
				}
			}
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
