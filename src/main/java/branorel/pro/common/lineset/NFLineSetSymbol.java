package branorel.pro.common.lineset;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * A marker drawn at data points: the symbols of line sets, of the Pareto lines and of the box
 * sets (data points, outliers, means).
 * <p>
 * CDL: <code>(TYPE, size, style, color)</code>, for example <code>(CIRCLE,2,1,red)</code>. TYPE is
 * NONE, SQUARE, CIRCLE, TRIANGLE, DIAMOND or CROSS (the renderer's symbol types 0 to 5); size is
 * the size step; style 0 (or OUTLINE) draws the outline and 1 (or FILLED) a filled marker, and is
 * written as 0 or 1. A part that was never set is an empty slot.
 */
public class NFLineSetSymbol extends NFBaseClass implements NFCDLGenerator
{
	/**
	 * Two-way table: the type names map to the renderer's type numbers and the numbers back to
	 * the names.
	 */
	private static final Hashtable typeMap = new Hashtable();
	static
	{
		String names[] = {"NONE", "SQUARE", "CIRCLE", "TRIANGLE", "DIAMOND", "CROSS"};
		for (int i = 0; i < names.length; i++)
		{
			typeMap.put(names[i], Integer.valueOf(i));
			typeMap.put(Integer.valueOf(i), names[i]);
		}
	}

	/** Symbol types. */
	public static final int NONE = 0;
	public static final int SQUARE = 1;
	public static final int CIRCLE = 2;
	public static final int TRIANGLE = 3;
	public static final int DIAMOND = 4;
	public static final int CROSS = 5;

	/** Symbol styles. */
	public static final int OUTLINE = 0;
	public static final int FILLED = 1;

	/** Style names a CDL style slot may hold besides 0 and 1. */
	private static final Hashtable styleNames = new Hashtable();
	static
	{
		String filled[] = {"FILLED", "FILL", "SOLID"};
		String outline[] = {"OUTLINE", "HOLLOW", "OPEN", "EMPTY"};
		for (int i = 0; i < filled.length; i++)
			styleNames.put(filled[i], Integer.valueOf(FILLED));
		for (int i = 0; i < outline.length; i++)
			styleNames.put(outline[i], Integer.valueOf(OUTLINE));
	}

	/** A null field was never set and is written as an empty slot. */
	private Integer type = null;
	private Integer size = null;
	private Integer style = null;
	private Color color = null;

	/**
	 * Constructs an empty symbol.
	 */
	public NFLineSetSymbol()
	{
	}

	/**
	 * Constructs a symbol of a type (NONE, SQUARE, CIRCLE, TRIANGLE, DIAMOND, CROSS), a size
	 * step, a style (OUTLINE or FILLED) and a colour (null for the line's colour).
	 */
	public NFLineSetSymbol(int type, int size, int style, Color color)
	{
		setType(type);
		setSize(size);
		setStyle(style);
		setColor(color);
	}

	/** Sets the type: NONE, SQUARE, CIRCLE, TRIANGLE, DIAMOND or CROSS. */
	public void setType(int type)
	{
		NFProUtil.verifyConstant(typeMap, type, "Symbol type ");
		this.type = Integer.valueOf(type);
		modified = true;
	}

	/** Returns the type; NONE when not set. */
	public int getType()
	{
		return type == null ? NONE : type.intValue();
	}

	/** Sets the size step: the marker is 4 + 2 x size pixels wide. */
	public void setSize(int size)
	{
		this.size = Integer.valueOf(size);
		modified = true;
	}

	/** Returns the size step; 0 when not set. */
	public int getSize()
	{
		return size == null ? 0 : size.intValue();
	}

	/** Sets the style: OUTLINE (0) or FILLED (any other value). */
	public void setStyle(int style)
	{
		this.style = Integer.valueOf(style == OUTLINE ? OUTLINE : FILLED);
		modified = true;
	}

	/** Returns the style; FILLED when not set. */
	public int getStyle()
	{
		return style == null ? FILLED : style.intValue();
	}

	/** Sets the colour; null leaves it to the line. */
	public void setColor(Color color)
	{
		this.color = color;
		modified = true;
	}

	/** Returns the colour, or null when not set. */
	public Color getColor()
	{
		return color;
	}

	/**
	 * Returns the CDL tuple (TYPE, size, style, color). A style object set through
	 * setCDL(Object) is written in its place.
	 */
	public String getCDL()
	{
		String styleCdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (styleCdl != null)
			return styleCdl;
		StringBuffer buffer = new StringBuffer("(");
		if (type != null)
			buffer.append((String) typeMap.get(type));
		buffer.append(",");
		if (size != null)
			buffer.append(size.intValue());
		buffer.append(",");
		if (style != null)
			buffer.append(style.intValue());
		buffer.append(",");
		if (color != null)
			buffer.append(NFColor.toString(color));
		buffer.append(")");
		return buffer.toString();
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * Strings are parsed as CDL. Any other object is kept as the style object, which getCDL then
	 * writes instead of the tuple.
	 */
	public void setCDL(Object cdl)
	{
		if (cdl == null)
			return;
		if (cdl instanceof String)
			setCDL((String) cdl);
		else
		{
			NFProUtil.setStyleObject(this, cdl);
			modified = true;
		}
	}

	/**
	 * Sets the symbol from a CDL tuple (TYPE, size, style, color); the parentheses may be left
	 * out. Empty and null slots leave their part as it was, and an unknown type name is ignored.
	 * A part that is read marks the symbol modified.
	 */
	public void setCDL(String cdl)
	{
		if (cdl == null)
			return;
		try
		{
			String attrs[] = NFProUtil.getAttributeArray(cdl);
			if (attrs.length > 0 && notANull(attrs[0]))
			{
				Integer t = (Integer) typeMap.get(attrs[0].toUpperCase());
				if (t != null)
				{
					type = t;
					modified = true;
				}
			}
			if (attrs.length > 1 && notANull(attrs[1]))
			{
				size = Integer.valueOf((int) Double.parseDouble(attrs[1]));
				modified = true;
			}
			if (attrs.length > 2 && notANull(attrs[2]))
			{
				// A name (FILLED, OUTLINE, ...) as the charts' CDL writes it, or a number.
				Integer st = (Integer) styleNames.get(NFProUtil.trimQuotes(attrs[2]).toUpperCase());
				setStyle(st != null ? st.intValue() : (int) Double.parseDouble(attrs[2]));
			}
			if (attrs.length > 3 && notANull(attrs[3]))
			{
				color = NFColor.get(attrs[3]);
				modified = true;
			}
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);
		}
	}
}
