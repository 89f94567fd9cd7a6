package branorel.util;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The CDL parameter table of a chart. A chart defines its parameters with the define methods,
 * loads CDL text ("Name = value; ...") with parse or set, and reads the values back with get,
 * typed by their definitions. Names are matched ignoring case. changed tells whether a parameter
 * was set (or defined) since the chart last called resetChanged.
 */
public class NFParam
{
	/** Border styles of a region tuple. */
	public static final Hashtable BORDERS = table(new String[] {"NONE", "SHADOW", "RAISED", "RECESS", "FRAME"});
	/** Image layouts of a region tuple. */
	public static final Hashtable IMAGE_LAYOUTS = table(new String[] {"TILE", "CENTER", "SCALE"});
	/** Line styles of a line tuple. */
	public static final Hashtable LINE_STYLES = table(new String[] {"NONE", "SOLID", "DOTTED", "DASHED", "DOTDASH"});
	/** Text alignments of a label tuple. */
	public static final Hashtable ALIGNMENTS = new Hashtable();
	/** Chart type names and their codes. */
	public static final Hashtable CHART_TYPES = new Hashtable();

	static
	{
		ALIGNMENTS.put("RIGHT", new Integer(0));
		ALIGNMENTS.put("LEFT", new Integer(1));
		ALIGNMENTS.put("CENTER", new Integer(4));
		String names[] = {"BARCHART", "PIECHART", "TIMECHART", "LINECHART", "DIALCHART", "RADARCHART",
				"POLARCHART", "PARETOCHART", "HEATMAPCHART", "MULTIPIECHART"};
		int codes[] = {1, 5, 8, 10, 12, 15, 16, 18, 19, 20};
		for (int i = 0; i < names.length; i++)
			CHART_TYPES.put(names[i], new Integer(codes[i]));
	}

	private static Hashtable table(String names[])
	{
		Hashtable h = new Hashtable();
		for (int i = 0; i < names.length; i++)
			h.put(names[i], new Integer(i));
		return h;
	}

	/** A scalar token of parsed CDL. */
	static class Token
	{
		String text;
		boolean quoted;

		Token(String text, boolean quoted)
		{
			this.text = text;
			this.quoted = quoted;
		}
	}

	private static final Object NO_VALUE = new Object();

	private Hashtable defs = new Hashtable();
	private Hashtable parsed = new Hashtable();
	private Hashtable values = new Hashtable();
	private Hashtable changed = new Hashtable();

	private static String key(String name)
	{
		return name.toLowerCase();
	}

	private NFParamDef register(NFParamDef d)
	{
		String k = key(d.name);
		defs.put(k, d);
		values.remove(k);
		changed.put(k, Boolean.TRUE);
		return d;
	}

	public NFParamDef defineNumber(String name)
	{
		return defineNumber(name, null);
	}

	public NFParamDef defineNumber(String name, Number def)
	{
		return register(new NFParamDef(name, NFParamDef.NUMBER, def));
	}

	public NFParamDef defineString(String name)
	{
		return defineString(name, null);
	}

	public NFParamDef defineString(String name, String def)
	{
		return register(new NFParamDef(name, NFParamDef.STRING, def));
	}

	public NFParamDef defineColor(String name)
	{
		return defineColor(name, null);
	}

	public NFParamDef defineColor(String name, Color def)
	{
		return register(new NFParamDef(name, NFParamDef.COLOR, def));
	}

	public NFParamDef defineSymbol(String name, Hashtable symbols, Integer def)
	{
		NFParamDef d = new NFParamDef(name, NFParamDef.SYMBOL, def);
		d.symbols = symbols;
		return register(d);
	}

	public NFParamDef defineChartType(String name, int type)
	{
		return defineSymbol(name, CHART_TYPES, new Integer(type));
	}

	/** A tuple of the given element definitions. */
	public NFParamDef defineTuple(String name, Vector elements)
	{
		NFParamDef d = new NFParamDef(name, NFParamDef.TUPLE, null);
		d.elements = elements;
		return register(d);
	}

	/** A comma list whose elements all follow the given definition. */
	public NFParamDef defineVector(String name, NFParamDef element)
	{
		NFParamDef d = new NFParamDef(name, NFParamDef.VECTOR, null);
		d.element = element;
		return register(d);
	}

	private static NFParamDef sub(String name, int kind, Object def, Hashtable symbols)
	{
		NFParamDef d = new NFParamDef(name, kind, def);
		d.symbols = symbols;
		return d;
	}

	/** A label tuple: (text, color, font, size, angle, alignment). */
	public NFParamDef defineLabel(String name)
	{
		return defineLabel(name, true, true);
	}

	/**
	 * A label tuple (text, color, font, size) followed by the angle and the alignment slots when
	 * asked for.
	 */
	public NFParamDef defineLabel(String name, boolean angle, boolean alignment)
	{
		Vector v = new Vector();
		defineLabel(name, v, null, null, angle, alignment, false);
		NFParamDef d = new NFParamDef(name, NFParamDef.TUPLE, null);
		d.elements = v;
		return register(d);
	}

	/**
	 * Appends the slots of a label to a tuple being built: text, color, font and size with the
	 * given defaults, then the angle and alignment slots when asked for. The last flag marks the
	 * text slot as an ON/OFF switch only; the slot is read as a string either way.
	 */
	public void defineLabel(String name, Vector v, Font font, Color color, boolean angle,
			boolean alignment, boolean switchOnly)
	{
		v.addElement(sub(name + "Text", NFParamDef.STRING, null, null));
		v.addElement(sub(name + "Color", NFParamDef.COLOR, color, null));
		v.addElement(sub(name + "Font", NFParamDef.STRING, font == null ? null : font.getName(), null));
		v.addElement(sub(name + "Size", NFParamDef.NUMBER, font == null ? null : new Integer(font.getSize()), null));
		if (angle)
			v.addElement(sub(name + "Angle", NFParamDef.NUMBER, null, null));
		if (alignment)
			v.addElement(sub(name + "Alignment", NFParamDef.SYMBOL, null, ALIGNMENTS));
	}

	/** A region tuple: (fill color, border, border width, image, image layout, border color). */
	public NFParamDef defineRegion(String name)
	{
		Vector v = new Vector();
		v.addElement(sub(name + "Color", NFParamDef.COLOR, null, null));
		v.addElement(sub(name + "Border", NFParamDef.SYMBOL, null, BORDERS));
		v.addElement(sub(name + "BorderWidth", NFParamDef.NUMBER, null, null));
		v.addElement(sub(name + "Image", NFParamDef.STRING, null, null));
		v.addElement(sub(name + "ImageLayout", NFParamDef.SYMBOL, null, IMAGE_LAYOUTS));
		v.addElement(sub(name + "BorderColor", NFParamDef.COLOR, null, null));
		return defineTuple(name, v);
	}

	/** A line tuple: (style, width, color). */
	public NFParamDef defineLine(String name)
	{
		Vector v = new Vector();
		v.addElement(sub(name + "Style", NFParamDef.SYMBOL, null, LINE_STYLES));
		v.addElement(sub(name + "Width", NFParamDef.NUMBER, null, null));
		v.addElement(sub(name + "Color", NFParamDef.COLOR, null, null));
		return defineTuple(name, v);
	}

	/** A list of active label tuples: (label, URL, target). */
	public NFParamDef defineActiveLabel(String name)
	{
		Vector v = new Vector();
		v.addElement(sub(name + "Label", NFParamDef.STRING, null, null));
		v.addElement(sub(name + "URL", NFParamDef.STRING, null, null));
		v.addElement(sub(name + "Target", NFParamDef.STRING, null, null));
		NFParamDef t = new NFParamDef(name + "Tuple", NFParamDef.TUPLE, null);
		t.elements = v;
		return defineVector(name, t);
	}

	/**
	 * Appends the slots of a color expression to a tuple being built: (operator, value1, value2,
	 * color).
	 */
	public void defineColorExpression(String name, Vector v, Color color)
	{
		v.addElement(sub(name + "Operator", NFParamDef.STRING, ">=", null));
		v.addElement(sub(name + "Value1", NFParamDef.NUMBER, null, null));
		v.addElement(sub(name + "Value2", NFParamDef.NUMBER, null, null));
		v.addElement(sub(name + "Color", NFParamDef.COLOR, color, null));
	}

	public void remove(String name)
	{
		String k = key(name);
		defs.remove(k);
		parsed.remove(k);
		values.remove(k);
		changed.remove(k);
	}

	/** Whether the parameter was set or defined since the last resetChanged. */
	public boolean changed(String name)
	{
		return changed.get(key(name)) != null;
	}

	/** Drops every value; every defined parameter then counts as changed. */
	public void clear()
	{
		parsed.clear();
		values.clear();
		for (Enumeration e = defs.keys(); e.hasMoreElements();)
			changed.put(e.nextElement(), Boolean.TRUE);
	}

	/** Marks every parameter as read. */
	public void resetChanged()
	{
		changed.clear();
	}

	/**
	 * The value of a parameter, typed by its definition; the definition's default when it is not
	 * set; null for a name that is not defined.
	 */
	public Object get(String name) throws NFParamException
	{
		String k = key(name);
		NFParamDef d = (NFParamDef) defs.get(k);
		if (d == null)
			return null;
		Object v = values.get(k);
		if (v == null)
		{
			Object p = parsed.get(k);
			v = d.convert(p == NO_VALUE ? null : p);
			values.put(k, v == null ? NO_VALUE : v);
		}
		return v == NO_VALUE ? null : v;
	}

	/** Sets one parameter from the CDL text of its value. */
	public void set(String name, String value) throws NFParamException
	{
		String k = key(name.trim());
		Object p = value == null || value.trim().length() == 0 ? NO_VALUE : parseValue(value);
		NFParamDef d = (NFParamDef) defs.get(k);
		// A value that does not fit its definition is refused here and not kept.
		Object v = d == null ? null : d.convert(p == NO_VALUE ? null : p);
		parsed.put(k, p);
		values.remove(k);
		if (d != null)
			values.put(k, v == null ? NO_VALUE : v);
		changed.put(k, Boolean.TRUE);
	}

	/** Loads every "Name = value;" statement of a CDL text. */
	public void parse(String cdl) throws NFParamException
	{
		Vector v = statements(cdl);
		for (int i = 0; i < v.size(); i++)
		{
			String st[] = (String[]) v.elementAt(i);
			set(st[0], st[1]);
		}
	}

	/**
	 * The statements of a CDL text as {name, value text} pairs, in their order; the value text is
	 * trimmed and keeps its quotes and parentheses.
	 */
	public static Vector statements(String cdl) throws NFParamException
	{
		Vector result = new Vector();
		Vector v = split(cdl, ';');
		for (int i = 0; i < v.size(); i++)
		{
			String s = (String) v.elementAt(i);
			if (s.trim().length() == 0)
				continue;
			int eq = indexOutside(s, '=');
			if (eq <= 0)
				throw new NFParamException("Not a CDL statement: " + s.trim());
			result.addElement(new String[] {s.substring(0, eq).trim(), s.substring(eq + 1).trim()});
		}
		return result;
	}

	/** Whether a parameter was set to a value, and not cleared. */
	public boolean holds(String name)
	{
		Object p = parsed.get(key(name));
		return p != null && p != NO_VALUE;
	}

	/** The names of all parameters that were set, cleared ones too. */
	public Enumeration names()
	{
		return parsed.keys();
	}

	/** Splits at sep outside quotes and parentheses, checking that both are balanced. */
	static Vector split(String s, char sep) throws NFParamException
	{
		Vector v = new Vector();
		String problem = scan(s, sep, v);
		if (problem != null)
			throw new NFParamException(problem + s.trim());
		return v;
	}

	/**
	 * Splits at sep outside quotes and parentheses, as CDL reads a list; unbalanced quotes or
	 * parentheses are not checked, the text being split as far as it goes. The items keep their
	 * spaces, quotes and parentheses.
	 */
	public static Vector splitOutside(String s, char sep)
	{
		Vector v = new Vector();
		scan(s, sep, v);
		return v;
	}

	/** Whether the quotes and parentheses of a text are balanced, as CDL reads them. */
	public static boolean isBalanced(String s)
	{
		return scan(s, ',', new Vector()) == null;
	}

	/**
	 * Adds to items the parts of s between the separators sep that stand outside quotes and
	 * parentheses (in quotes a backslash escapes the next character). Returns the first fault of
	 * the quotes and parentheses, as the start of a message, or null when they are balanced.
	 */
	private static String scan(String s, char sep, Vector items)
	{
		String problem = null;
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (quoted)
			{
				if (c == '\\')
					i++;
				else if (c == '"')
					quoted = false;
			}
			else if (c == '"')
				quoted = true;
			else if (c == '(')
				depth++;
			else if (c == ')')
			{
				if (--depth < 0 && problem == null)
					problem = "Unbalanced ')' in: ";
			}
			else if (c == sep && depth == 0)
			{
				items.addElement(s.substring(start, i));
				start = i + 1;
			}
		}
		if (problem == null && quoted)
			problem = "Unclosed quote in: ";
		if (problem == null && depth != 0)
			problem = "Unclosed '(' in: ";
		items.addElement(s.substring(start));
		return problem;
	}

	private static int indexOutside(String s, char c) throws NFParamException
	{
		Vector parts = split(s, c);
		return parts.size() < 2 ? -1 : ((String) parts.elementAt(0)).length();
	}

	/** Parses a value into a Vector of items: Token, Vector (a parenthesised list) or null. */
	static Vector parseValue(String s) throws NFParamException
	{
		split(s, ';');
		int pos[] = {0};
		Vector v = parseList(s, pos);
		if (pos[0] < s.length())
			throw new NFParamException("Unexpected ')' in: " + s.trim());
		return v;
	}

	private static Vector parseList(String s, int pos[]) throws NFParamException
	{
		Vector items = new Vector();
		while (true)
		{
			skipSpace(s, pos);
			Object item = null;
			if (pos[0] < s.length() && s.charAt(pos[0]) == '(')
			{
				pos[0]++;
				item = parseList(s, pos);
				if (pos[0] >= s.length() || s.charAt(pos[0]) != ')')
					throw new NFParamException("Unclosed '(' in: " + s.trim());
				pos[0]++;
			}
			else if (pos[0] < s.length() && s.charAt(pos[0]) == '"')
			{
				StringBuffer b = new StringBuffer();
				int i = pos[0] + 1;
				for (; i < s.length() && s.charAt(i) != '"'; i++)
				{
					char c = s.charAt(i);
					if (c == '\\' && i + 1 < s.length())
						c = s.charAt(++i);
					b.append(c);
				}
				if (i >= s.length())
					throw new NFParamException("Unclosed quote in: " + s.trim());
				pos[0] = i + 1;
				item = new Token(b.toString(), true);
			}
			else
			{
				int start = pos[0];
				while (pos[0] < s.length() && ",()\"".indexOf(s.charAt(pos[0])) < 0)
					pos[0]++;
				String text = s.substring(start, pos[0]).trim();
				if (text.length() > 0)
					item = new Token(text, false);
			}
			skipSpace(s, pos);
			items.addElement(item);
			if (pos[0] >= s.length() || s.charAt(pos[0]) == ')')
				return items;
			if (s.charAt(pos[0]) != ',')
				throw new NFParamException("',' expected at \"" + s.substring(pos[0]).trim() + "\"");
			pos[0]++;
		}
	}

	private static void skipSpace(String s, int pos[])
	{
		while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
			pos[0]++;
	}
}
