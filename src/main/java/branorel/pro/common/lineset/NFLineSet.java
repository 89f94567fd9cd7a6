package branorel.pro.common.lineset;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import branorel.graphics.NFValueLabel;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.rectangular.NFDataSet;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * A line set: the values of one line of a line, polar or radar chart, with its legend name and
 * colour, its line (NFLineSetLine), its symbol (NFLineSetSymbol), the fill pattern of the area
 * under it, the colours of its points' symbols (a colour table), its value label style and its
 * active labels.
 * <p>
 * The elements are the points: numbers (a line or radar chart), or arrays of numbers such as
 * {angle, radius} (a polar chart); null for a missing point. The series write a set in these
 * parts, one tuple per set in the series-wide keys and the set's own keys numbered from 1:
 * <pre>
 * LineSets             ("name", color), ...         getCDLAppearance
 * LineSetN             10, 21, 18  or  (0,5), (90,7) getCDLTuples
 * LineStyle            (STYLE, width, color, fillColor, spline), ...
 * LineSymbol           (TYPE, size, style, color), ...
 * LineFillPattern      (PATTERN, foreground, background), ...
 * LineValueLabelStyle  NONE|TOP|BOTTOM|..., ...     getCDLLineValueLabelStyle
 * LineColorTableN      colours, one per point
 * ActiveLabelsN        (label, URL, target), one per point
 * </pre>
 */
public class NFLineSet extends NFDataSet implements NFValueLabelConstants
{
	/** Two-way table of the value label styles: names to codes and codes to names. */
	public static Hashtable valueLabelStyleMap = new Hashtable();

	static
	{
		// the renderer's names and codes, both ways
		Hashtable styles = NFValueLabel.getValueLabelStyles();
		for (Enumeration e = styles.keys(); e.hasMoreElements();)
		{
			Object name = e.nextElement();
			valueLabelStyleMap.put(name, styles.get(name));
			valueLabelStyleMap.put(styles.get(name), name);
		}
	}

	/** Null until set: the chart's colour table gives the colour. */
	private Color color = null;
	private NFLineSetLine line = null;
	private NFLineSetSymbol symbol = null;
	private NFFillPattern fillPattern = null;
	private NFColorTable colorTable = null;
	/** Null means never set: NONE. */
	private Integer valueLabelStyle = null;

	private boolean modifiedAppearance = false;
	private boolean modifiedValueLabel = false;

	/**
	 * Constructs an empty line set. A new set counts as appearance-modified, so the series
	 * writes its LineSets entry.
	 */
	public NFLineSet()
	{
		setCDLNullString("null");
		modifiedAppearance = true;
	}

	/**
	 * Constructs an empty line set of a colour.
	 */
	public NFLineSet(Color color)
	{
		this();
		setColor(color);
	}

	/**
	 * Constructs an empty line set with a legend text and a colour.
	 */
	public NFLineSet(String legendName, Color color)
	{
		this();
		setLegendName(legendName);
		setColor(color);
	}

	/**
	 * Clones the set with copies of its line, symbol, fill pattern and colour table.
	 */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFLineSet copy = (NFLineSet) super.clone();
		if (line != null)
			copy.line = (NFLineSetLine) line.clone();
		if (symbol != null)
			copy.symbol = (NFLineSetSymbol) symbol.clone();
		if (fillPattern != null)
			copy.fillPattern = (NFFillPattern) fillPattern.clone();
		if (colorTable != null)
			copy.colorTable = (NFColorTable) colorTable.clone();
		return copy;
	}

	/**
	 * Adds a point: a number, or null for a missing point.
	 */
	public void addElement(Object value)
	{
		NFProUtil.verifyNumericData(value);
		super.addElement(value);
	}

	/**
	 * Adds a point given by several numbers, such as {angle, radius} of a polar chart.
	 */
	public void addElement(Object value[])
	{
		if (value != null)
			for (int i = 0; i < value.length; i++)
				NFProUtil.verifyNumericData(value[i]);
		super.addElement(value);
	}

	/**
	 * Sets the text shown in the legend for this set.
	 */
	public void setLegendName(String legendName)
	{
		super.setSetName(legendName);
		modifiedAppearance = true;
	}

	public String getLegendName()
	{
		return super.getSetName();
	}

	/**
	 * Sets the colour of the line and its symbols; null leaves it to the chart's colour table. A
	 * colour of the line (NFLineSetLine) wins over this one.
	 */
	public void setColor(Color color)
	{
		this.color = color;
		modifiedAppearance = true;
	}

	public Color getColor()
	{
		return color;
	}

	/**
	 * Sets the line; null returns to the chart's line (solid, width 1, the set's colour).
	 */
	public void setLine(NFLineSetLine line)
	{
		this.line = line;
		if (line != null)
			line.setModified(true);
	}

	/**
	 * Returns the line, made (empty) on first use, so it is never null.
	 */
	public NFLineSetLine getLine()
	{
		if (line == null)
			line = new NFLineSetLine();
		return line;
	}

	/**
	 * Sets the symbol drawn at the points; null draws none.
	 */
	public void setSymbol(NFLineSetSymbol symbol)
	{
		this.symbol = symbol;
		if (symbol != null)
			symbol.setModified(true);
	}

	/**
	 * Returns the symbol, or null when the set has none.
	 */
	public NFLineSetSymbol getSymbol()
	{
		return symbol;
	}

	/**
	 * Sets the fill pattern of the area under the line (a pattern other than NONE fills the area
	 * also without a fill colour); null for none.
	 */
	public void setFillPattern(NFFillPattern fillPattern)
	{
		this.fillPattern = fillPattern;
		if (fillPattern != null)
			fillPattern.setModified(true);
	}

	public NFFillPattern getFillPattern()
	{
		return fillPattern;
	}

	/**
	 * Sets the colours of the symbols of the points, one per point; null for none.
	 */
	public void setColorTable(NFColorTable colorTable)
	{
		this.colorTable = colorTable;
		modifiedAppearance = true;
	}

	public NFColorTable getColorTable()
	{
		return colorTable;
	}

	/**
	 * Sets where the values of the points are written: NONE, TOP, BOTTOM, RIGHT, LEFT, TOPLEFT,
	 * TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT or CENTER.
	 */
	public void setLineValueLabelStyle(int style)
	{
		NFProUtil.verifyConstant(valueLabelStyleMap, style, "Line value label style ");
		valueLabelStyle = Integer.valueOf(style);
		modifiedValueLabel = true;
	}

	/**
	 * Returns the value label style; NONE when not set.
	 */
	public int getLineValueLabelStyle()
	{
		return valueLabelStyle == null ? NONE : valueLabelStyle.intValue();
	}

	/** Whether the legend name, colour or colour table was set. */
	public boolean getModifiedAppearance()
	{
		return modifiedAppearance;
	}

	/** Whether the value label style was set. */
	public boolean getModifiedValueLabel()
	{
		return modifiedValueLabel;
	}

	/**
	 * Returns the appearance tuple ("name", color); an unset part is an empty slot.
	 */
	public String getCDLAppearance()
	{
		StringBuffer sb = new StringBuffer("(");
		if (getLegendName() != null)
			sb.append(NFProUtil.getQuotedString(getLegendName()));
		sb.append(",");
		if (color != null)
			sb.append(NFColor.toString(color));
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Sets the legend name and colour from an appearance tuple ("name", color). Empty and null
	 * slots leave their part as it was.
	 */
	public void setCDLAppearance(String cdl)
	{
		try
		{
			String attrs[] = NFProUtil.getAttributeArray(cdl);
			if (attrs.length > 0 && notANull(attrs[0]))
				setLegendName(NFProUtil.trimQuotes(attrs[0]));
			if (attrs.length > 1 && notANull(attrs[1]))
				setColor(NFColor.get(attrs[1]));
		}
		catch (Exception e)
		{
			NFDebug.exception("NFLineSet.setCDLAppearance: ", e);
		}
	}

	/**
	 * Returns the name of the value label style, NONE when not set.
	 */
	public String getCDLLineValueLabelStyle()
	{
		return (String) valueLabelStyleMap.get(Integer.valueOf(getLineValueLabelStyle()));
	}

	/**
	 * Sets the value label style from its name; an unknown name leaves it as it was.
	 */
	public void setCDLLineValueLabelStyle(String cdl)
	{
		if (!notANull(cdl))
			return;
		Integer style = (Integer) valueLabelStyleMap.get(NFProUtil.trimQuotes(cdl).toUpperCase());
		if (style != null)
			setLineValueLabelStyle(style.intValue());
	}

	/**
	 * Returns the points as a CDL list: a point of one value as the value, a point of several
	 * values as a tuple, a missing point as null. For example 10,null,18 or (0,5),(90,7).
	 */
	public String getCDLTuples()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++)
		{
			if (i > 0)
				sb.append(",");
			Object o = elementAt(i);
			if (o instanceof Object[])
			{
				Object values[] = (Object[]) o;
				sb.append("(");
				for (int j = 0; j < values.length; j++)
				{
					if (j > 0)
						sb.append(",");
					sb.append(makeString(values[j]));
				}
				sb.append(")");
			}
			else
				sb.append(makeString(o));
		}
		return sb.toString();
	}
}
