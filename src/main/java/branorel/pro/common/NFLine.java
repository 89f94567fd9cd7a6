package branorel.pro.common;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * Line attributes: style, thickness and color.
 * <p>
 * CDL: <code>(STYLE, thickness, color)</code>, for example <code>(SOLID,1,black)</code>, where
 * STYLE is NONE, SOLID, DOTTED, DASHED or DOTDASH. Attributes that were never set are written as
 * empty slots, so the tuple always has three slots and subclasses append their own after them.
 */
public class NFLine extends NFBaseClass implements NFCDLGenerator
{
	/** no line */
	public static final int NONE = 0;
	/** solid line */
	public static final int SOLID = 1;
	/** dotted line */
	public static final int DOTTED = 2;
	/** dashed line */
	public static final int DASHED = 3;
	/** dot-dash line */
	public static final int DOTDASH = 4;

	/**
	 * Two-way table: the style names map to the Integer constants and the constants back to the
	 * names.
	 */
	public static Hashtable lineStyleMap = null;
	static
	{
		lineStyleMap = new Hashtable();
		String names[] = {"NONE", "SOLID", "DOTTED", "DASHED", "DOTDASH"};
		for (int i = 0; i < names.length; i++)
		{
			lineStyleMap.put(names[i], Integer.valueOf(i));
			lineStyleMap.put(Integer.valueOf(i), names[i]);
		}
	}

	/**
	 * A null field was never set: the getter gives the default and getCDL leaves the slot empty.
	 */
	private Integer style = null;
	private Integer thickness = null;
	private Color color = null;

	/**
	 * Constructs an empty NFLine.
	 */
	public NFLine()
	{
	}

	/**
	 * Constructs an NFLine with a thickness, a style and a color.
	 */
	public NFLine(int thickness, int style, Color color)
	{
		setThickness(thickness);
		setStyle(style);
		setColor(color);
	}

	/**
	 * Sets the line style: NONE, SOLID, DOTTED, DASHED or DOTDASH.
	 */
	public void setStyle(int style)
	{
		NFProUtil.verifyConstant(lineStyleMap, style, "Line style ");
		this.style = Integer.valueOf(style);
		modified = true;
	}

	/**
	 * Returns the line style; SOLID when not set.
	 */
	public int getStyle()
	{
		if (style == null)
			return SOLID;
		return style.intValue();
	}

	/**
	 * Sets the thickness in pixels.
	 */
	public void setThickness(int thickness)
	{
		this.thickness = Integer.valueOf(thickness);
		modified = true;
	}

	/**
	 * Returns the thickness in pixels; 1 when not set.
	 */
	public int getThickness()
	{
		if (thickness == null)
			return 1;
		return thickness.intValue();
	}

	/**
	 * Sets the color; null leaves the color to the chart.
	 */
	public void setColor(Color color)
	{
		this.color = color;
		modified = true;
	}

	/**
	 * Returns the color, or null when not set.
	 */
	public Color getColor()
	{
		return color;
	}

	/**
	 * Returns the CDL tuple of this line. A style object set through setCDL(Object) is written in
	 * its place.
	 */
	public String getCDL()
	{
		String styleCdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (styleCdl != null)
			return styleCdl;
		StringBuffer buffer = new StringBuffer();
		getCDL(buffer, true);
		return buffer.toString();
	}

	/**
	 * Appends the three slots (STYLE, thickness, color), in parentheses when parens is true.
	 */
	public void getCDL(StringBuffer buffer, boolean parens)
	{
		if (parens)
			buffer.append("(");
		if (style != null)
			buffer.append((String) lineStyleMap.get(style));
		buffer.append(",");
		if (thickness != null)
			buffer.append(thickness.intValue());
		buffer.append(",");
		if (color != null)
			buffer.append(NFColor.toString(color));
		if (parens)
			buffer.append(")");
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * Strings are parsed as CDL. Any other object is kept as the style object, which getCDL then
	 * writes instead of the attributes.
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
	 * Sets the attributes from a CDL tuple (STYLE, thickness, color); the parentheses may be left
	 * out.
	 */
	public void setCDL(String cdl)
	{
		if (cdl == null)
			return;
		setCDL(NFProUtil.getAttributeArray(cdl), 0);
	}

	/**
	 * Reads STYLE, thickness and color from index on. Empty and null slots leave their attribute
	 * as it was, and an unknown style name is ignored. Returns the index past the three slots, or
	 * -1 after a logged failure.
	 */
	public int setCDL(String attrs[], int index)
	{
		try
		{
			if (attrs.length > index && notANull(attrs[index]))
			{
				Integer s = (Integer) lineStyleMap.get(attrs[index]);
				if (s == null)
					s = (Integer) lineStyleMap.get(attrs[index].toUpperCase());
				if (s != null)
					setStyle(s.intValue());
			}
			index++;
			if (attrs.length > index && notANull(attrs[index]))
				setThickness((int) Double.parseDouble(attrs[index]));
			index++;
			if (attrs.length > index && notANull(attrs[index]))
				setColor(NFColor.get(attrs[index]));
			index++;
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);
			index = -1;
		}
		return index;
	}
}
