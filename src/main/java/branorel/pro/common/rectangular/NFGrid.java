package branorel.pro.common.rectangular;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFRegion;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * A coordinate grid drawn in the plot area of a chart with rectangular axes: a background fill,
 * lines across the plot at the major tics of the chart's bottom and left axes, and a border round
 * the plot.
 * <p>
 * CDL: a chart writes its grids (NFGridSeries) in grid order under two keys each, Grid and
 * GridLine for the first grid, then Grid2 and GridLine2, Grid3 and GridLine3, ...:
 * <pre>
 *   Grid     = (fillColor, lineColor, borderColor, "image", IMAGELAYOUT);
 *   GridLine = (LINES, STYLE, width);
 *
 *   Grid     = (gainsboro,#c6c6c2,gray,,TILE);
 *   GridLine = (BOTH,SOLID,1);
 *
 *   slot          set with                          empty slot
 *   fillColor     getBackground().setFillColor      no fill
 *   lineColor     setLineColor                      black
 *   borderColor   setBorderColor                    no border
 *   "image"       getBackground().setImageURL       no image
 *   IMAGELAYOUT   getBackground().setImageLayout    TILE
 *                 (TILE, CENTER or SCALE)
 *   LINES         setLines: NONE, HORIZONTAL (at    BOTH
 *                 the tics of the left axis),
 *                 VERTICAL (at the tics of the
 *                 bottom axis) or BOTH
 *   STYLE         setLine (NFLine.setStyle): NONE,  SOLID
 *                 SOLID, DOTTED, DASHED or DOTDASH
 *   width         setLine (NFLine.setThickness)     1
 * </pre>
 * Attributes that were never set are written as empty slots, except the image layout, which a
 * grid with a background always writes. The color of the NFLine is not written: the lines take
 * lineColor.
 * <p>
 * Images in memory: when a grid background holds one (NFGridBackground.getImage), the chart also
 * calls NFGraph.setObjects("Grid", v), where v has one entry per grid in the same order: null, or
 * the array of NFGridBackground.getObjects(), whose element 0 is the java.awt.Image drawn as the
 * background with the background's image layout.
 */
public class NFGrid extends NFBaseClass implements NFCDLGenerator
{
	/** no grid lines */
	public static final int NONE = 0;
	/** lines across the plot at the tics of the left axis */
	public static final int HORIZONTAL = 1;
	/** lines across the plot at the tics of the bottom axis */
	public static final int VERTICAL = 2;
	/** lines in both directions */
	public static final int BOTH = 3;

	/** Two-way table of the LINES names and constants. */
	public static Hashtable linesMap = null;
	static
	{
		linesMap = new Hashtable();
		String names[] = {"NONE", "HORIZONTAL", "VERTICAL", "BOTH"};
		for (int i = 0; i < names.length; i++)
		{
			linesMap.put(names[i], Integer.valueOf(i));
			linesMap.put(Integer.valueOf(i), names[i]);
		}
	}

	/** Each part is null until set; an unset part writes an empty slot. */
	private NFGridBackground background = null;
	private Color lineColor = null;
	private Color borderColor = null;
	private Integer lines = null;
	private NFLine line = null;

	/**
	 * Constructs an empty grid.
	 */
	public NFGrid()
	{
	}

	/**
	 * Sets the background: its fill color, image URL, image in memory and image layout are used;
	 * null draws none.
	 */
	public void setBackground(NFGridBackground background)
	{
		this.background = background;
		modified = true;
	}

	/** Returns the grid background, or null when not set. */
	public NFGridBackground getBackground()
	{
		return background;
	}

	/** Sets the color of the grid lines; null leaves the default (black). */
	public void setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
		modified = true;
	}

	/** Returns the color of the grid lines, or null when not set. */
	public Color getLineColor()
	{
		return lineColor;
	}

	/** Sets the color of the border round the plot area; null draws no border. */
	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
		modified = true;
	}

	/** Returns the border color, or null when not set. */
	public Color getBorderColor()
	{
		return borderColor;
	}

	/** Sets which lines are drawn: NONE, HORIZONTAL, VERTICAL or BOTH. */
	public void setLines(int lines)
	{
		NFProUtil.verifyConstant(linesMap, lines, "Grid lines ");
		this.lines = Integer.valueOf(lines);
		modified = true;
	}

	/** Returns which lines are drawn; BOTH when not set. */
	public int getLines()
	{
		if (lines == null)
			return BOTH;
		return lines.intValue();
	}

	/**
	 * Sets the style and the width of the grid lines (the line's color is not used; see
	 * setLineColor); null leaves the defaults (SOLID, 1).
	 */
	public void setLine(NFLine line)
	{
		this.line = line;
		modified = true;
	}

	/** Returns the style and width of the grid lines, or null when not set. */
	public NFLine getLine()
	{
		return line;
	}

	/**
	 * Returns the Grid tuple (fillColor, lineColor, borderColor, "image", IMAGELAYOUT).
	 */
	public String getCDL()
	{
		StringBuffer buffer = new StringBuffer("(");
		if (background != null && background.getFillColor() != null)
			buffer.append(NFColor.toString(background.getFillColor()));
		buffer.append(",");
		if (lineColor != null)
			buffer.append(NFColor.toString(lineColor));
		buffer.append(",");
		if (borderColor != null)
			buffer.append(NFColor.toString(borderColor));
		buffer.append(",");
		if (background != null && background.getImageURL() != null)
			buffer.append(NFProUtil.getQuotedString(background.getImageURL()));
		buffer.append(",");
		if (background != null)
			buffer.append((String) NFRegion.imageLayoutMap.get(Integer.valueOf(background.getImageLayout())));
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Returns the GridLine tuple (LINES, STYLE, width).
	 */
	public String getLineCDL()
	{
		StringBuffer buffer = new StringBuffer("(");
		if (lines != null)
			buffer.append((String) linesMap.get(lines));
		buffer.append(",");
		if (line != null)
		{
			buffer.append((String) NFLine.lineStyleMap.get(Integer.valueOf(line.getStyle())));
			buffer.append(",");
			buffer.append(line.getThickness());
		}
		else
			buffer.append(",");
		buffer.append(")");
		return buffer.toString();
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * Sets the grid from its Grid tuple. Empty and null slots leave their part as it was; the fill
	 * color, image URL and image layout go to the background, made when there is none.
	 */
	public void setCDL(String cdl)
	{
		if (cdl == null)
			return;
		try
		{
			String attrs[] = NFProUtil.getAttributeArray(cdl);
			NFGridBackground region = background != null ? background : new NFGridBackground();
			boolean any = false;
			if (attrs.length > 0 && notANull(attrs[0]))
			{
				region.setFillColor(NFColor.get(attrs[0]));
				any = true;
			}
			if (attrs.length > 1 && notANull(attrs[1]))
				setLineColor(NFColor.get(attrs[1]));
			if (attrs.length > 2 && notANull(attrs[2]))
				setBorderColor(NFColor.get(attrs[2]));
			if (attrs.length > 3 && notANull(attrs[3]))
			{
				region.setImageURL(NFProUtil.trimQuotes(attrs[3]));
				any = true;
			}
			if (attrs.length > 4 && notANull(attrs[4]))
			{
				Integer l = lookup(NFRegion.imageLayoutMap, attrs[4]);
				if (l != null)
				{
					region.setImageLayout(l.intValue());
					any = true;
				}
			}
			if (any)
				setBackground(region);
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);
		}
	}

	/**
	 * Sets the lines from a GridLine tuple (LINES, STYLE, width). Empty and null slots leave their
	 * part as it was.
	 */
	public void setLineCDL(String cdl)
	{
		if (cdl == null)
			return;
		try
		{
			String attrs[] = NFProUtil.getAttributeArray(cdl);
			if (attrs.length > 0 && notANull(attrs[0]))
			{
				Integer l = lookup(linesMap, attrs[0]);
				if (l != null)
					setLines(l.intValue());
			}
			if ((attrs.length > 1 && notANull(attrs[1])) || (attrs.length > 2 && notANull(attrs[2])))
			{
				NFLine l = line != null ? line : new NFLine();
				l.setCDL(new String[] {attrs[1], attrs.length > 2 ? attrs[2] : null}, 0);
				setLine(l);
			}
		}
		catch (Exception e)
		{
			NFDebug.exception("setLineCDL ", e);
		}
	}

	/** A name looked up as written, then in upper case, as the charts read it. */
	private static Integer lookup(Hashtable map, String name)
	{
		Integer value = (Integer) map.get(name);
		if (value == null)
			value = (Integer) map.get(name.toUpperCase());
		return value;
	}

	/**
	 * Clones the grid, including copies of its parts.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		NFGrid copy = (NFGrid) super.clone();
		if (background != null)
			copy.background = (NFGridBackground) background.clone();
		if (line != null)
			copy.line = (NFLine) line.clone();
		return copy;
	}
}
