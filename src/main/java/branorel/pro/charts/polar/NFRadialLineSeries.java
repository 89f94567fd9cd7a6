package branorel.pro.charts.polar;

import java.util.Hashtable;

import branorel.pro.common.circular.NFBaseRadialLineSeries;

/**
 * The line series of a polar chart: one NFLineSet per series, whose points are (angle, radius)
 * pairs, written as LineSetN = (angle, radius), ... together with the series' look (LineSets,
 * LineStyle, LineSymbol, LineFillPattern, LineValueLabelStyle, LineColorTableN, ActiveLabelsN),
 * as NFBaseRadialLineSeries writes them.
 */
public class NFRadialLineSeries extends NFBaseRadialLineSeries
{
	/**
	 * Constructs an empty series.
	 */
	public NFRadialLineSeries()
	{
		super();
	}

	/**
	 * Constructs the series from the CDL values of a chart, by parameter name.
	 */
	public NFRadialLineSeries(Hashtable state)
	{
		super(state);
	}
}
