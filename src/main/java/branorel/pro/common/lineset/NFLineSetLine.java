package branorel.pro.common.lineset;

import java.awt.Color;

import branorel.pro.common.NFLine;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * The line of a line set: its style, width and colour (NFLine), the colour that fills the area
 * under the line, and whether the line is drawn as a smooth curve through the points.
 * <p>
 * CDL: <code>(STYLE, width, color, fillColor, spline)</code>, for example
 * <code>(DASHED,2,red,,ON)</code>, with STYLE one of NONE, SOLID, DOTTED, DASHED, DOTDASH and
 * spline ON or OFF; a part that was never set is an empty slot. The series write the lines of
 * their sets as one list under LineStyle, one tuple per set. When includeCDLSplineAttribute is
 * false the spline slot is left out: <code>(STYLE, width, color, fillColor)</code>.
 */
public class NFLineSetLine extends NFLine
{
	/** Whether getCDL writes the spline slot. */
	public boolean includeCDLSplineAttribute = true;

	/** Null until set. */
	private Color fillColor = null;
	private Boolean spline = null;

	/**
	 * Constructs an empty line.
	 */
	public NFLineSetLine()
	{
	}

	/**
	 * Constructs a line with a thickness, a style (NONE, SOLID, DOTTED, DASHED, DOTDASH) and a
	 * color.
	 */
	public NFLineSetLine(int thickness, int style, Color color)
	{
		super(thickness, style, color);
	}

	/**
	 * Sets the colour that fills the area between the line and the value axis' base; null fills
	 * nothing.
	 */
	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
		modified = true;
	}

	/**
	 * Returns the fill colour, or null when the area is not filled.
	 */
	public Color getFillColor()
	{
		return fillColor;
	}

	/**
	 * Sets whether the line is a smooth curve through the points.
	 */
	public void setSpline(boolean spline)
	{
		this.spline = Boolean.valueOf(spline);
		modified = true;
	}

	/**
	 * Returns whether the line is a smooth curve; false when not set.
	 */
	public boolean getSpline()
	{
		return spline != null && spline.booleanValue();
	}

	/**
	 * Appends (STYLE, width, color, fillColor, spline), in parentheses when parens is true; the
	 * spline slot only when includeCDLSplineAttribute is true. A style object set through
	 * setCDL(Object) is written in its place.
	 */
	public void getCDL(StringBuffer buffer, boolean parens)
	{
		String styleCdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (styleCdl != null)
		{
			buffer.append(styleCdl);
			return;
		}
		if (parens)
			buffer.append("(");
		super.getCDL(buffer, false);
		buffer.append(",");
		if (fillColor != null)
			buffer.append(NFColor.toString(fillColor));
		if (includeCDLSplineAttribute)
		{
			buffer.append(",");
			if (spline != null)
				buffer.append(spline.booleanValue() ? "ON" : "OFF");
		}
		if (parens)
			buffer.append(")");
	}

	/**
	 * Reads STYLE, width and color (NFLine), then the fill colour and the spline switch (ON or
	 * TRUE for a curve), from index on. Empty and null slots leave their part as it was. Returns
	 * the index past the five slots, or -1 after a logged failure.
	 */
	public int setCDL(String attrs[], int index)
	{
		index = super.setCDL(attrs, index);
		if (index < 0)
			return index;
		try
		{
			if (attrs.length > index && notANull(attrs[index]))
				setFillColor(NFColor.get(attrs[index]));
			index++;
			if (attrs.length > index && notANull(attrs[index]))
			{
				String s = NFProUtil.trimQuotes(attrs[index]);
				setSpline(s.equalsIgnoreCase("ON") || s.equalsIgnoreCase("TRUE"));
			}
			index++;
		}
		catch (Exception e)
		{
			NFDebug.exception("NFLineSetLine.setCDL ", e);
			index = -1;
		}
		return index;
	}
}
