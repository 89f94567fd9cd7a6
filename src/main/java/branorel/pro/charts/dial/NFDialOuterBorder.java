package branorel.pro.charts.dial;

import branorel.pro.common.NFLine;

/**
 * The band drawn round the outline of every dial of a dial chart (DialOuterBorder): its line
 * style, its width in pixels and its colour.
 * <p>
 * CDL: <code>(STYLE, width, color)</code>, the layout of NFLine, for example
 * <code>(SOLID,6,navy)</code>; a slot that was never set is empty and takes the chart's default
 * (SOLID, 1, black). A border with nothing set is empty: its CDL is the empty value, which clears
 * the band, as NFDialchart.setDialOuterBorder(null) does. A style of NONE or a width of 0 draws
 * no band either. DialOuterFillPattern, when set, fills the band with a pattern in place of the
 * line.
 */
public class NFDialOuterBorder extends NFLine
{
	/**
	 * Constructs an empty outer border (no band).
	 */
	public NFDialOuterBorder()
	{
	}

	/**
	 * Returns the CDL tuple of the border; the empty value when nothing was set.
	 */
	public String getCDL()
	{
		String cdl = super.getCDL();
		return cdl.equals("(,,)") ? "" : cdl;
	}
}
