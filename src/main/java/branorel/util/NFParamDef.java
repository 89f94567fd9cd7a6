package branorel.util;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The definition of one CDL parameter: its kind, its default and, for symbols, tuples and vectors,
 * what it is made of. NFParam creates these through its define methods and converts the parsed
 * CDL text of a parameter into a value with convert.
 */
public class NFParamDef
{
	public static final int NUMBER = 0;
	public static final int STRING = 1;
	public static final int COLOR = 2;
	public static final int SYMBOL = 3;
	public static final int TUPLE = 4;
	public static final int VECTOR = 5;

	String name;
	int kind;
	Object defaultValue;
	Hashtable symbols;
	Vector elements;
	NFParamDef element;

	NFParamDef(String name, int kind, Object defaultValue)
	{
		this.name = name;
		this.kind = kind;
		this.defaultValue = defaultValue;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Converts a parsed value: a Token for a scalar, a Vector of parsed items for a list, or null
	 * for an empty value.
	 */
	Object convert(Object parsed) throws NFParamException
	{
		if (parsed == null)
			return defaultValue;
		switch (kind)
		{
			case TUPLE:
				return convertTuple(items(parsed));
			case VECTOR:
				return convertVector(items(parsed));
			default:
				// A scalar given as a one item list, such as "(AUTO)", is unwrapped.
				while (parsed instanceof Vector)
				{
					Vector v = (Vector) parsed;
					if (v.size() == 0)
						return defaultValue;
					if (v.size() > 1)
						throw new NFParamException(name + ": one value expected, found " + v.size());
					parsed = v.elementAt(0);
					if (parsed == null)
						return defaultValue;
				}
				return convertScalar((NFParam.Token) parsed);
		}
	}

	private static Vector items(Object parsed)
	{
		if (parsed instanceof Vector)
			return (Vector) parsed;
		Vector v = new Vector();
		v.addElement(parsed);
		return v;
	}

	private Object convertTuple(Vector items) throws NFParamException
	{
		// A tuple written in parentheses arrives as a list holding one list.
		if (items.size() == 1 && items.elementAt(0) instanceof Vector)
			items = (Vector) items.elementAt(0);
		Vector result = new Vector();
		for (int i = 0; i < elements.size(); i++)
		{
			NFParamDef d = (NFParamDef) elements.elementAt(i);
			result.addElement(d.convert(i < items.size() ? items.elementAt(i) : null));
		}
		return result;
	}

	private Object convertVector(Vector items) throws NFParamException
	{
		if (element.kind == TUPLE)
		{
			// A single tuple may be written without its parentheses.
			boolean anyList = false;
			for (int i = 0; i < items.size(); i++)
				anyList |= items.elementAt(i) instanceof Vector;
			if (!anyList && items.size() > 0)
			{
				Vector one = new Vector();
				one.addElement(items);
				items = one;
			}
		}
		else if (items.size() == 1 && items.elementAt(0) instanceof Vector)
			items = (Vector) items.elementAt(0);
		Vector result = new Vector();
		for (int i = 0; i < items.size(); i++)
			result.addElement(element.convert(items.elementAt(i)));
		return result;
	}

	private Object convertScalar(NFParam.Token t) throws NFParamException
	{
		String s = t.text;
		if (!t.quoted && s.equalsIgnoreCase("null"))
			return defaultValue;
		switch (kind)
		{
			case NUMBER:
				try
				{
					// Parsed numbers are always Doubles; defaults keep the type they were defined with.
					return new Double(Double.parseDouble(s.trim()));
				}
				catch (NumberFormatException e)
				{
					throw new NFParamException(name + ": not a number: " + s);
				}
			case COLOR:
				Color c = NFColor.get(s);
				if (c == null)
					throw new NFParamException(name + ": not a color: " + s);
				return c;
			case SYMBOL:
				Object v = symbols.get(s);
				if (v == null)
					v = symbols.get(s.toUpperCase());
				if (v == null)
					throw new NFParamException(name + ": unknown value " + s);
				return v;
			default:
				return s;
		}
	}
}
