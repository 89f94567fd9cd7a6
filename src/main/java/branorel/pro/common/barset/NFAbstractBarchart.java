package branorel.pro.common.barset;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.pro.common.rectangular.NFDataChart;
import branorel.util.NFDebug;

/**
 * The base of the bar charts: their bar sets (an NFBarSeries, written as DataSets, DataSet1, ...)
 * and the bar width. orientationMap and barchartTypeMap map the GraphLayout and GraphType names
 * to their codes and the codes back to the names, in one table each.
 */
public abstract class NFAbstractBarchart extends NFDataChart
{
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	public static final int STACK = 2;
	public static final int GROUP = 3;
	/** Groups of stacked bars; its data is written point by point (DataSet1P1, DataSet1P2, ...). */
	public static final int GROUPSTACK = 4;

	protected static Hashtable orientationMap = new Hashtable();
	protected static Hashtable barchartTypeMap = new Hashtable();

	static
	{
		putBoth(orientationMap, "VERTICAL", VERTICAL);
		putBoth(orientationMap, "HORIZONTAL", HORIZONTAL);
		putBoth(barchartTypeMap, "STACK", STACK);
		putBoth(barchartTypeMap, "GROUP", GROUP);
		putBoth(barchartTypeMap, "GROUPSTACK", GROUPSTACK);
	}

	private static void putBoth(Hashtable h, String name, int code)
	{
		h.put(name, new Integer(code));
		h.put(new Integer(code), name);
	}

	/** Null until set or read from state. */
	private NFBarSeries barSeries = null;
	private Integer barWidth = null;

	public NFAbstractBarchart()
	{
		super();
	}

	public NFAbstractBarchart(Properties props)
	{
		super(props);
	}

	public NFAbstractBarchart(JPanel panel)
	{
		super(panel);
	}

	public NFAbstractBarchart(JPanel panel, Properties props)
	{
		super(panel, props);
	}

	/** Whether the bar sets are written point by point. */
	protected boolean getPointBasedCDL()
	{
		return false;
	}

	/** The bar width, in percent of the room of one bar, when none is set. */
	protected int getBarWidthDefault()
	{
		return 80;
	}

	/** Sets the bar sets of the chart and sends them. */
	public void setBarSeries(NFBarSeries series)
	{
		barSeries = series;
		if (series == null)
			return;
		series.setSaveAsPointBasedCDL(getPointBasedCDL());
		sendSeries(series.getCDLVector(), BAR_SERIES_KEYS);
	}

	/** The bar sets of the chart, read from state on first use. */
	public NFBarSeries getBarSeries()
	{
		if (barSeries == null)
		{
			barSeries = new NFBarSeries(state);
			barSeries.setSaveAsPointBasedCDL(getPointBasedCDL());
		}
		return barSeries;
	}

	/** Sets the width of the bars in percent of the room of one bar. */
	public void setBarWidth(int width)
	{
		barWidth = new Integer(width);
		sendData("BarWidth", width + "");
	}

	public int getBarWidth()
	{
		if (barWidth == null && state != null && state.get("BarWidth") != null)
		{
			try
			{
				barWidth = new Integer(((String) state.get("BarWidth")).trim());
			}
			catch (Exception e)
			{
				NFDebug.exception("NFAbstractBarchart.getBarWidth: ", e);
			}
		}
		return barWidth == null ? getBarWidthDefault() : barWidth.intValue();
	}

	/** The keys of state that the bar sets write. */
	private static final String BAR_SERIES_KEYS = "(DataSet|ActiveLabels|BarColorTable|BarFillPattern).*"
			+ "|BarSymbol|BarValueLabelStyle|DataAxis";

	protected void initializeObjects()
	{
		if (state == null)
			return;
		super.initializeObjects();
		for (Enumeration e = state.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key.matches(BAR_SERIES_KEYS))
				getBarSeries();
			if (key.equals("BarWidth"))
				getBarWidth();
		}
	}

	public void writeChart(StringBuffer sb)
	{
		super.writeChart(sb);
		// The category labels have no object of their own; they are written as state holds them.
		writeStateKeys(sb, new String[] {"BarLabels"});
		if (barSeries != null)
			writeVector(sb, barSeries.getCDLVector());
		if (barWidth != null)
			sb.append("BarWidth\t= " + barWidth + ";\n");
	}

	public void resetState()
	{
		barSeries = null;
		barWidth = null;
		super.resetState();
	}
}
