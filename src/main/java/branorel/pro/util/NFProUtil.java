package branorel.pro.util;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFVector;
import branorel.util.NFColor;
import branorel.util.NFDataBean;
import branorel.util.NFKeyValue;
import branorel.util.NFParam;
import branorel.util.NFUtil;

/**
 * CDL helpers shared by the bean layer, and the side tables that attach user, data and style
 * objects to the beans.
 * <p>
 * CDL text is read the way branorel.util.NFParam reads it: a value is a comma list, a tuple is a
 * comma list in parentheses, quoted strings may hold commas and parentheses and use \" and \\ as
 * escapes, and <code>null</code> or an empty slot means "no value". The split helpers keep the
 * text of each item (quotes and inner parentheses included) so the caller decides how to read it.
 * <p>
 * Side tables: a value in a chart's CDL table that is not a String (a data bean or any other
 * object the program put there) is kept beside the bean that owns the key, and written back in
 * place of the bean's own CDL. The tables are weak maps keyed by the owner, so an entry goes away
 * with its owner. No bean class overrides equals or hashCode, so the maps match owners by
 * identity.
 */
public class NFProUtil
{
	/** The CDL word that switches a flag on. */
	public static final String ON = "ON";

	/**
	 * Pattern of dates written by dateToCDLString, and the last pattern tried when reading a date.
	 * It is numeric, so the text does not depend on the locale, and java.util.Date(String) reads
	 * it back as well.
	 */
	public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	private static final Map dataObjects = Collections.synchronizedMap(new WeakHashMap());
	private static final Map userObjects = Collections.synchronizedMap(new WeakHashMap());
	private static final Map styleObjects = Collections.synchronizedMap(new WeakHashMap());
	private static final Map styleObjectData = Collections.synchronizedMap(new WeakHashMap());

	private NFProUtil()
	{
	}

	/*
	 * Splitting CDL text
	 */

	/**
	 * Splits the text at the commas that are outside quotes and parentheses (NFParam.splitOutside).
	 * Each item is trimmed; quotes and inner parentheses stay in it. An empty text gives one empty
	 * item.
	 */
	private static String[] splitTopLevel(String s)
	{
		Vector items = NFParam.splitOutside(s, ',');
		String result[] = new String[items.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((String) items.elementAt(i)).trim();
		return result;
	}

	/**
	 * Whether the trimmed text is one parenthesised group, such as "(a,(b,c))" but not
	 * "(a),(b)": what stands between its first and last character is balanced.
	 */
	private static boolean isEnclosed(String s)
	{
		return s.length() > 1 && s.charAt(0) == '(' && s.charAt(s.length() - 1) == ')'
				&& NFParam.isBalanced(s.substring(1, s.length() - 1));
	}

	/**
	 * Removes one pair of parentheses that encloses the whole text, such as "(0.0,10.0,1.0)"
	 * giving "0.0,10.0,1.0". Any other text is returned trimmed; null gives null.
	 */
	public static String trimParens(String s)
	{
		if (s == null)
			return null;
		s = s.trim();
		if (isEnclosed(s))
			return s.substring(1, s.length() - 1).trim();
		return s;
	}

	/**
	 * The attributes of one CDL tuple: "(red, \"a,b\", (1,2), )" gives red, "a,b" (with its
	 * quotes), (1,2) and an empty string. The enclosing parentheses may be left out, as NFParam
	 * allows at the top level ("SOLID, 1, null"). Items are trimmed; an empty slot is "". An empty
	 * tuple gives one empty attribute. Null gives null.
	 */
	public static String[] getAttributeArray(String cdl)
	{
		if (cdl == null)
			return null;
		return splitTopLevel(trimParens(cdl));
	}

	/**
	 * The tuples of a CDL list of tuples, each without its enclosing parentheses: "(a,1),(b,2)"
	 * gives "a,1" and "b,2". A list in which no item is in parentheses is not a tuple list and
	 * gives an empty array (read such a list with getAttributeArray). Items of a tuple list that
	 * are not in parentheses, such as a null entry, are kept as they are, so positions hold.
	 * Null gives an empty array.
	 */
	public static String[] getTupleArray(String cdl)
	{
		if (cdl == null)
			return new String[0];
		String items[] = splitTopLevel(cdl.trim());
		boolean anyTuple = false;
		for (int i = 0; i < items.length; i++)
			if (items[i].startsWith("("))
				anyTuple = true;
		if (!anyTuple)
			return new String[0];
		for (int i = 0; i < items.length; i++)
			items[i] = trimParens(items[i]);
		return items;
	}

	/**
	 * Converts one tuple into its values: unquoted numbers become Doubles, quoted strings lose
	 * their quotes and escapes, null and empty slots become null, and other words (such as colour
	 * or symbol names) stay Strings. A tuple with no value at all, such as "()", gives null.
	 */
	public static Object[] cdlTuple2ObjectArray(String tuple)
	{
		String attrs[] = getAttributeArray(tuple);
		if (attrs == null)
			return null;
		if (attrs.length == 1 && attrs[0].length() == 0)
			return null;
		Object values[] = new Object[attrs.length];
		for (int i = 0; i < attrs.length; i++)
		{
			String a = attrs[i];
			if (!notANull(a))
				values[i] = null;
			else if (a.startsWith("\""))
				values[i] = trimQuotes(a);
			else
				values[i] = getDataObject(a);
		}
		return values;
	}

	/**
	 * Splits an axis name and its index, such as "BOTTOM2" into "BOTTOM" and "2". The second
	 * element is "" when the name has no trailing digits.
	 */
	public static String[] splitNameAndSetIndex(String name)
	{
		if (name == null)
			return new String[] {"", ""};
		name = name.trim();
		int end = name.length();
		while (end > 0 && Character.isDigit(name.charAt(end - 1)))
			end--;
		return new String[] {name.substring(0, end), name.substring(end)};
	}

	/*
	 * Values
	 */

	/**
	 * Whether a CDL attribute holds a value: false for null, an empty slot and the word null in
	 * any case ("null" in quotes is a string and counts as a value).
	 */
	public static boolean notANull(String s)
	{
		if (s == null)
			return false;
		s = s.trim();
		return s.length() > 0 && !s.equalsIgnoreCase("null");
	}

	/**
	 * Reads a CDL string value: the text inside the enclosing quotes with \" and \\ (and any other
	 * backslash escape) resolved, as NFParam reads it. Text that is not quoted is returned
	 * trimmed; null gives null.
	 */
	public static String trimQuotes(String s)
	{
		if (s == null)
			return null;
		s = s.trim();
		if (s.length() < 2 || s.charAt(0) != '"' || s.charAt(s.length() - 1) != '"')
			return s;
		StringBuffer b = new StringBuffer();
		for (int i = 1; i < s.length() - 1; i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() - 1)
				c = s.charAt(++i);
			b.append(c);
		}
		return b.toString();
	}

	/**
	 * Reads a CDL string value; the same reading as trimQuotes.
	 */
	public static String removeQuotes(String s)
	{
		return trimQuotes(s);
	}

	/**
	 * Writes a string as a quoted CDL value, escaping quotes and backslashes. Null is written as
	 * the word null (no value).
	 */
	public static String getQuotedString(String s)
	{
		if (s == null)
			return "null";
		return "\"" + escapeQuotes(s, true) + "\"";
	}

	/**
	 * Escapes the double quotes of a text. With backslash true the text is made fit for a quoted
	 * CDL (or script) string: \ becomes \\ and " becomes \". With backslash false it is made fit
	 * for an HTML attribute value: " becomes &amp;quot; (formatForHtml leaves that entity alone).
	 * Null gives null.
	 */
	public static String escapeQuotes(String s, boolean backslash)
	{
		if (s == null)
			return null;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (backslash)
			{
				if (c == '"' || c == '\\')
					b.append('\\');
				b.append(c);
			}
			else if (c == '"')
				b.append("&quot;");
			else
				b.append(c);
		}
		return b.toString();
	}

	/**
	 * Makes a plain text fit for an HTML page: &amp;, &lt; and &gt; become entities (an &amp; that
	 * already starts an entity such as &amp;quot; is kept), and each line break becomes &lt;br&gt;.
	 * Null gives null.
	 */
	public static String formatForHtml(String s)
	{
		if (s == null)
			return null;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '&')
				b.append(startsEntity(s, i) ? "&" : "&amp;");
			else if (c == '<')
				b.append("&lt;");
			else if (c == '>')
				b.append("&gt;");
			else if (c == '\r')
			{
				b.append("<br>");
				if (i + 1 < s.length() && s.charAt(i + 1) == '\n')
					i++;
			}
			else if (c == '\n')
				b.append("<br>");
			else
				b.append(c);
		}
		return b.toString();
	}

	/** Whether an entity reference (&amp;name; or &amp;#nn; or &amp;#xhh;) starts at i. */
	private static boolean startsEntity(String s, int i)
	{
		int j = i + 1;
		if (j < s.length() && s.charAt(j) == '#')
		{
			j++;
			boolean hex = j < s.length() && (s.charAt(j) == 'x' || s.charAt(j) == 'X');
			if (hex)
				j++;
			int start = j;
			while (j < s.length() && (hex ? Character.digit(s.charAt(j), 16) >= 0 : Character.isDigit(s.charAt(j))))
				j++;
			return j > start && j < s.length() && s.charAt(j) == ';';
		}
		int start = j;
		while (j < s.length() && Character.isLetterOrDigit(s.charAt(j)))
			j++;
		return j > start && j < s.length() && s.charAt(j) == ';';
	}

	/**
	 * Whether a CDL word is the expected one, such as ON; surrounding blanks are ignored and the
	 * case must match.
	 */
	public static boolean checkString(String value, String expected)
	{
		return checkString(value, expected, false);
	}

	/**
	 * Whether a CDL word is the expected one, such as ON; surrounding blanks are ignored, and the
	 * case too when ignoreCase is true.
	 */
	public static boolean checkString(String value, String expected, boolean ignoreCase)
	{
		if (value == null || expected == null)
			return false;
		value = value.trim();
		return ignoreCase ? value.equalsIgnoreCase(expected) : value.equals(expected);
	}

	/**
	 * Reads one CDL attribute as a value: an unquoted number gives a Double, null and empty slots
	 * give null, and anything else gives the attribute text (trimmed, quotes kept).
	 */
	public static Object getDataObject(String attribute)
	{
		if (!notANull(attribute))
			return null;
		String s = attribute.trim();
		if (!s.startsWith("\""))
		{
			try
			{
				return Double.valueOf(s);
			}
			catch (NumberFormatException e)
			{
			}
		}
		return s;
	}

	/**
	 * Writes a date as a CDL value in DEFAULT_DATE_FORMAT, in quotes when quoted is true. Null is
	 * written as the word null.
	 */
	public static String dateToCDLString(Date date, boolean quoted)
	{
		if (date == null)
			return "null";
		String s = new SimpleDateFormat(DEFAULT_DATE_FORMAT).format(date);
		return quoted ? "\"" + s + "\"" : s;
	}

	/**
	 * Reads a date with the first of the patterns that matches the whole text; null when none
	 * does (or the text is null).
	 */
	public static Date convertToDate(String formats[], String text)
	{
		if (text == null || formats == null)
			return null;
		return NFUtil.parseDate(text.trim(), formats, Locale.getDefault(Locale.Category.FORMAT));
	}

	/*
	 * Checks
	 */

	/**
	 * Throws IllegalArgumentException unless value is one of the constants of a two-way name
	 * table (one that maps Integer constants to their names).
	 */
	public static void verifyConstant(Hashtable map, int value, String what)
	{
		if (map == null || map.get(Integer.valueOf(value)) == null)
			throw new IllegalArgumentException((what == null ? "Value" : what.trim()) + " " + value + " is not valid");
	}

	/**
	 * Throws IllegalArgumentException unless the value can be a data value of a discrete (bar)
	 * data set: a Number or a Date (a point on a value axis), or no value.
	 */
	public static void verifyDiscreteData(Object value)
	{
		if (value == null || isVectorNull(value) || value instanceof Number || value instanceof Date)
			return;
		throw new IllegalArgumentException("Invalid data value. Looking for numeric or date data. Found " + value.getClass().getName());
	}

	/**
	 * Throws IllegalArgumentException unless the value is a Number or no value.
	 */
	public static void verifyNumericData(Object value)
	{
		if (value == null || isVectorNull(value) || value instanceof Number)
			return;
		throw new IllegalArgumentException("Vector has one or more invalid objects. Looking for numeric data. Found " + value.getClass().getName());
	}

	/**
	 * Throws IllegalArgumentException unless every element of the vector is null or an instance
	 * of cls.
	 */
	public static void verifyVectorContent(NFVector vector, Class cls)
	{
		if (vector == null || cls == null)
			return;
		for (int i = 0; i < vector.size(); i++)
		{
			Object o = vector.elementAt(i);
			if (o != null && !cls.isInstance(o))
			{
				String name = cls.getName();
				throw new IllegalArgumentException("Vector has one or more invalid objects.  Looking for "
						+ name.substring(name.lastIndexOf('.') + 1) + ". Found " + o.getClass().getName());
			}
		}
	}

	/**
	 * NFVector stores its null entries as a marker object of a class declared inside NFVector, and
	 * NFVector.setCDL hands that marker to the add methods for a null slot. It stands for no value.
	 */
	private static boolean isVectorNull(Object value)
	{
		return value.getClass().getDeclaringClass() == NFVector.class;
	}

	/*
	 * Side tables
	 */

	/**
	 * The user data object kept for a bean (a non-String value read for its CDL key), or null.
	 */
	public static Object getDataObject(Object owner)
	{
		return tableGet(dataObjects, owner);
	}

	/**
	 * Keeps a user data object for a bean; null removes it.
	 */
	public static void setDataObject(Object owner, Object data)
	{
		tablePut(dataObjects, owner, data);
	}

	/**
	 * The user object kept for one named part of a bean, or null.
	 */
	public static Object getUserObject(Object owner, String name)
	{
		if (owner == null || name == null)
			return null;
		Hashtable parts = (Hashtable) userObjects.get(owner);
		return parts == null ? null : parts.get(name);
	}

	/**
	 * Keeps a user object for one named part of a bean; null removes it.
	 */
	public static void setUserObject(Object owner, Object value, String name)
	{
		if (owner == null || name == null)
			return;
		synchronized (userObjects)
		{
			Hashtable parts = (Hashtable) userObjects.get(owner);
			if (value == null)
			{
				if (parts != null)
				{
					parts.remove(name);
					if (parts.isEmpty())
						userObjects.remove(owner);
				}
				return;
			}
			if (parts == null)
			{
				parts = new Hashtable();
				userObjects.put(owner, parts);
			}
			parts.put(name, value);
		}
	}

	/**
	 * The style object that replaces a style bean's CDL, or null.
	 */
	public static Object getStyleObject(Object owner)
	{
		return tableGet(styleObjects, owner);
	}

	/**
	 * Keeps a style object for a style bean; null removes it.
	 */
	public static void setStyleObject(Object owner, Object style)
	{
		tablePut(styleObjects, owner, style);
	}

	/**
	 * The extra data a style bean keeps beside its style object, or null.
	 */
	public static Object getStyleObjectData(Object owner)
	{
		return tableGet(styleObjectData, owner);
	}

	/**
	 * Keeps extra data for a style bean; null removes it.
	 */
	public static void setStyleObjectData(Object owner, Object data)
	{
		tablePut(styleObjectData, owner, data);
	}

	/** The object a side table keeps for an owner, or null. */
	private static Object tableGet(Map table, Object owner)
	{
		return owner == null ? null : table.get(owner);
	}

	/** Keeps an object in a side table for an owner; null removes it. */
	private static void tablePut(Map table, Object owner, Object value)
	{
		if (owner == null)
			return;
		if (value == null)
			table.remove(owner);
		else
			table.put(owner, value);
	}

	/*
	 * User objects as CDL
	 */

	/**
	 * The CDL value of a user object, or null for null. A data bean writes itself
	 * (NFDataBean.getParam with the parameter name, "" when there is none); a CDL generator or an
	 * NFVector writes its getCDL; a String is taken as CDL text; colours and dates are written as
	 * CDL values, an Object[] as a tuple and a collection as a comma list of its elements; any
	 * other object is written with toString.
	 */
	public static String userObject2CDL(Object obj)
	{
		if (obj == null)
			return null;
		return toCDL(obj, "");
	}

	/**
	 * The CDL entry "property\t= value;\n" for a user object, in the form NFVector.getCDL(String,
	 * StringBuffer) writes; null for null.
	 */
	public static String userObject2CDL(Object obj, String property)
	{
		if (obj == null)
			return null;
		return property + "\t= " + toCDL(obj, property) + ";\n";
	}

	/**
	 * Adds the key value of a user object under property to kvs. Returns false, adding nothing,
	 * when there is no user object.
	 */
	public static boolean userObject2KeyValues(Object obj, String property, Vector kvs)
	{
		if (obj == null)
			return false;
		kvs.addElement(new NFKeyValue(property, toCDL(obj, property)));
		return true;
	}

	private static String toCDL(Object obj, String property)
	{
		if (obj == null)
			return "null";
		if (obj instanceof NFDataBean)
		{
			StringBuffer b = new StringBuffer();
			((NFDataBean) obj).getParam(property == null ? "" : property, b);
			return b.toString();
		}
		if (obj instanceof String)
			return (String) obj;
		if (obj instanceof NFCDLGenerator)
			return ((NFCDLGenerator) obj).getCDL();
		if (obj instanceof NFVector)
			return ((NFVector) obj).getCDL();
		if (obj instanceof Color)
			return NFColor.toString((Color) obj);
		if (obj instanceof Date)
			return dateToCDLString((Date) obj, true);
		if (obj instanceof Object[])
		{
			Object values[] = (Object[]) obj;
			StringBuffer b = new StringBuffer("(");
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					b.append(",");
				b.append(toCDL(values[i], property));
			}
			return b.append(")").toString();
		}
		if (obj instanceof Collection)
		{
			StringBuffer b = new StringBuffer();
			Iterator it = ((Collection) obj).iterator();
			for (int i = 0; it.hasNext(); i++)
			{
				if (i > 0)
					b.append(",");
				b.append(toCDL(it.next(), property));
			}
			return b.toString();
		}
		return obj.toString();
	}

	/*
	 * Templates
	 */

	/**
	 * Copies a text (bytes in the platform charset) and replaces every key of the table found in
	 * it by its value. Where keys overlap, such as "$font" and "$fontsize", the longest key that
	 * matches wins. Inserted values are not scanned again. The result holds the bytes of the
	 * filtered text in the platform charset; its toString gives the text.
	 */
	public static ByteArrayOutputStream filterStream(ByteArrayInputStream in, Hashtable map)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null)
			return out;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		byte buf[] = new byte[4096];
		int n;
		while ((n = in.read(buf, 0, buf.length)) > 0)
			raw.write(buf, 0, n);
		String text = raw.toString();
		if (map == null || map.isEmpty())
		{
			out.write(raw.toByteArray(), 0, raw.size());
			return out;
		}

		Vector keys = new Vector();
		for (Enumeration e = map.keys(); e.hasMoreElements();)
		{
			Object k = e.nextElement();
			if (k != null && k.toString().length() > 0)
				keys.addElement(k.toString());
		}

		StringBuffer b = new StringBuffer();
		int i = 0;
		while (i < text.length())
		{
			String match = null;
			for (int k = 0; k < keys.size(); k++)
			{
				String key = (String) keys.elementAt(k);
				if ((match == null || key.length() > match.length()) && text.startsWith(key, i))
					match = key;
			}
			if (match == null)
			{
				b.append(text.charAt(i));
				i++;
			}
			else
			{
				b.append(String.valueOf(map.get(match)));
				i += match.length();
			}
		}
		byte bytes[] = b.toString().getBytes();
		out.write(bytes, 0, bytes.length);
		return out;
	}
}
