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
 * the size step; style 0 draws the outline and any other style a filled marker. A part that was
 * never set is an empty slot.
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
				style = Integer.valueOf((int) Double.parseDouble(attrs[2]));
				modified = true;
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
