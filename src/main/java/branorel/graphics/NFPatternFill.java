package branorel.graphics;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * A fill pattern: a pattern number with a foreground and a background colour. 0 is no pattern
 * (a plain fill); 1 to 6 are hatchings (FSLASH, BSLASH, DGRID, HORIZONTAL, VERTICAL, GRID) drawn
 * in the foreground colour over the background colour; 7 to 13 are gradients from the foreground
 * to the background colour (GRADIENTVERTICAL, GRADIENTHORIZONTAL, GRADIENTFDIAG, GRADIENTBDIAG,
 * GRADIENTRADIAL, GRADIENTCENTERHORIZONTAL, GRADIENTCENTERVERTICAL). In CDL a pattern is the
 * tuple (pattern, foreground color, background color), the pattern written as its number or its
 * name.
 */
public class NFPatternFill
{
	private static final Hashtable PATTERNS = new Hashtable();

	static
	{
		String names[] = {"NONE", "FSLASH", "BSLASH", "DGRID", "HORIZONTAL", "VERTICAL", "GRID",
				"GRADIENTVERTICAL", "GRADIENTHORIZONTAL", "GRADIENTFDIAG", "GRADIENTBDIAG",
				"GRADIENTRADIAL", "GRADIENTCENTERHORIZONTAL", "GRADIENTCENTERVERTICAL"};
		for (int i = 0; i < names.length; i++)
		{
			PATTERNS.put(names[i], Integer.valueOf(i));
			PATTERNS.put(String.valueOf(i), Integer.valueOf(i));
		}
		// An image fill is accepted and drawn as a plain fill.
		PATTERNS.put("IMAGE", Integer.valueOf(15));
		PATTERNS.put("15", Integer.valueOf(15));
	}

	/** The pattern number; 0 for none. */
	public int pattern;
	/** The colour of the hatching, or the start of the gradient; null for the default. */
	public Color fg;
	/** The colour under the hatching, or the end of the gradient; null for the fill colour. */
	public Color bg;

	public NFPatternFill(int pattern, Color fg, Color bg)
	{
		this.pattern = pattern;
		this.fg = fg;
		this.bg = bg;
	}

	/**
	 * Defines the parameter name as a list of pattern tuples (pattern, foreground color,
	 * background color), one for each item drawn.
	 */
	public static void definePatternFillParam(NFParam param, String name)
	{
		Vector t = new Vector();
		t.addElement(param.defineSymbol(name + "Type", PATTERNS, Integer.valueOf(0)));
		t.addElement(param.defineColor(name + "Foreground", null));
		t.addElement(param.defineColor(name + "Background", null));
		param.defineVector(name, param.defineTuple(name + "Tuple", t));
	}

	/**
	 * The patterns of a parameter defined by definePatternFillParam, by item; null when the
	 * parameter is not set. An empty entry gives a null pattern.
	 */
	public static NFPatternFill[] loadPatternFillParam(NFParam param, String name)
			throws NFParamException
	{
		Vector v = (Vector) param.get(name);
		if (v == null)
			return null;
		NFPatternFill patterns[] = new NFPatternFill[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if (!(o instanceof Vector))
				continue;
			Vector t = (Vector) o;
			Number n = t.size() > 0 && t.elementAt(0) instanceof Number ? (Number) t.elementAt(0) : null;
			Color fg = t.size() > 1 ? (Color) t.elementAt(1) : null;
			Color bg = t.size() > 2 ? (Color) t.elementAt(2) : null;
			patterns[i] = new NFPatternFill(n == null ? 0 : n.intValue(), fg, bg);
		}
		return patterns;
	}
}
