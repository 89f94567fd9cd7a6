package branorel.graphics;

import java.awt.Color;
import java.util.Vector;

import branorel.util.NFDataSet;

/**
 * One data series of a chart: its name and kind, its values, the axes it is plotted against, and
 * how it is drawn (colours, fill pattern, line, symbol, value labels) and made active.
 */
public class NFDataSeries
{
	/** The series name, shown in the legend. */
	public String name;
	/** The kind of series, as the chart numbers them (1 bars, 2 lines, 8 heatmap cells, ...). */
	public int type;
	/** The series colour. */
	public Color c;
	/** The fill colour of the series' legend entry or area; null for none. */
	public Color fillColor;
	/** The outline colour of the series' legend entry. */
	public Color outlineColor;
	/** The values. */
	public NFDataSet dataset;
	/** The active labels of the points, by index (NFActiveLabel). */
	public Vector activeLabels = new Vector();
	/** The fill pattern, or null for a plain fill. */
	public NFPatternFill pattern;
	/** The line joining the points, or null. */
	public NFLine line;
	/** The symbol marking the points, or null. */
	public NFGraphSymbol sym;
	/** How the values are labelled at the points. */
	public int valueLabelStyle;
	/** The axes the series is plotted against. */
	public NFAxis XAxis;
	public NFAxis YAxis;
}
