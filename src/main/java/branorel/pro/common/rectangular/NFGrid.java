package branorel.pro.common.rectangular;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFLine;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * A coordinate grid drawn in the plot area of a chart with rectangular axes: lines across the
 * plot at the major tics of a pair of axes, and a background behind them.
 * <p>
 * CDL: a chart writes its grids (NFGridSeries) under the keys <code>Grid</code>,
 * <code>Grid2</code>, <code>Grid3</code>, ... in grid order, one key per grid and no gaps (a
 * missing grid is written with an empty value). Each value is a tuple of four tuples:
 * <pre>
 *   Grid = (horizontalLine, verticalLine, background, axes);
 *   Grid = ((SOLID,1,lightgray), (DOTTED,1,gray), (white,NONE), (BOTTOM,LEFT));
 * </pre>
 * <ul>
 * <li>slot 0, horizontal lines: a line tuple (STYLE, width, color), STYLE one of NONE, SOLID,
 * DOTTED, DASHED, DOTDASH. The lines run across the plot at the major tics of the grid's Y axis.
 * </li>
 * <li>slot 1, vertical lines: a line tuple, drawn at the major tics of the grid's X axis.</li>
 * <li>slot 2, background: a region tuple (fillColor, BORDER, borderWidth, "image", IMAGELAYOUT,
 * borderColor) filling the plot area behind the lines.</li>
 * <li>slot 3, axes: (xAxis, yAxis) as NFAxisMap writes them: BOTTOM or TOP and LEFT or RIGHT,
 * with the axis index appended for further axes on a side (BOTTOM2).</li>
 * </ul>
 * An empty slot 0 or 1 draws no lines in that direction; an empty slot 2 draws no background; an
 * empty slot 3 means (BOTTOM,LEFT). Inside a line tuple an empty style means SOLID, an empty width
 * 1 and an empty color black; inside the region tuple empty slots mean no fill, border NONE, width
 * 1, no image, TILE and a black border.
 * <p>
 * Images in memory: when a grid background holds one (NFGridBackground.getImage), the chart also
 * calls NFGraph.setObjects("Grid", v), where v has one entry per grid in the same order: null, or
 * the array of NFGridBackground.getObjects(), whose element 0 is the java.awt.Image to draw in
 * place of the background's image URL.
 */
public class NFGrid extends NFBaseClass implements NFCDLGenerator
{
	/** Each part is null until set; an unset part writes an empty slot. */
	private NFLine horizontalLine = null;
	private NFLine verticalLine = null;
	private NFGridBackground background = null;
	private NFAxisMap axisMap = null;

	/**
	 * Constructs an empty grid.
	 */
	public NFGrid()
	{
	}

	/**
	 * Sets the lines drawn across the plot at the Y axis tics; null draws none.
	 */
	public void setHorizontalLine(NFLine line)
	{
		horizontalLine = line;
		modified = true;
	}

	/** Returns the horizontal grid line, or null when not set. */
	public NFLine getHorizontalLine()
	{
		return horizontalLine;
	}

	/**
	 * Sets the lines drawn across the plot at the X axis tics; null draws none.
	 */
	public void setVerticalLine(NFLine line)
	{
		verticalLine = line;
		modified = true;
	}

	/** Returns the vertical grid line, or null when not set. */
	public NFLine getVerticalLine()
	{
		return verticalLine;
	}

	/**
	 * Sets the background behind the grid lines; null draws none.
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

	/**
	 * Sets the pair of axes whose tics place the grid lines; null means (BOTTOM,LEFT).
	 */
	public void setAxisMap(NFAxisMap axisMap)
	{
		this.axisMap = axisMap;
		modified = true;
	}

	/** Returns the axes of the grid, or null when not set. */
	public NFAxisMap getAxisMap()
	{
		return axisMap;
	}

	/**
	 * Returns the grid tuple (horizontalLine, verticalLine, background, axes).
	 */
	public String getCDL()
	{
		StringBuffer buffer = new StringBuffer("(");
		if (horizontalLine != null)
			buffer.append(horizontalLine.getCDL());
		buffer.append(",");
		if (verticalLine != null)
			buffer.append(verticalLine.getCDL());
		buffer.append(",");
		if (background != null)
			buffer.append(background.getCDL());
		buffer.append(",");
		if (axisMap != null)
			buffer.append(axisMap.getCDL());
		buffer.append(")");
		return buffer.toString();
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * Sets the grid from its CDL tuple. Empty and null slots leave their part as it was.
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
				NFLine line = new NFLine();
				line.setCDL(attrs[0]);
				setHorizontalLine(line);
			}
			if (attrs.length > 1 && notANull(attrs[1]))
			{
				NFLine line = new NFLine();
				line.setCDL(attrs[1]);
				setVerticalLine(line);
			}
			if (attrs.length > 2 && notANull(attrs[2]))
			{
				NFGridBackground region = new NFGridBackground();
				region.setCDL(attrs[2]);
				setBackground(region);
			}
			if (attrs.length > 3 && notANull(attrs[3]))
			{
				NFAxisMap map = new NFAxisMap();
				map.setCDL(attrs[3]);
				setAxisMap(map);
			}
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);
		}
	}

	/**
	 * Clones the grid, including copies of its parts.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		NFGrid copy = (NFGrid) super.clone();
		if (horizontalLine != null)
			copy.horizontalLine = (NFLine) horizontalLine.clone();
		if (verticalLine != null)
			copy.verticalLine = (NFLine) verticalLine.clone();
		if (background != null)
			copy.background = (NFGridBackground) background.clone();
		if (axisMap != null)
			copy.axisMap = (NFAxisMap) axisMap.clone();
		return copy;
	}
}
