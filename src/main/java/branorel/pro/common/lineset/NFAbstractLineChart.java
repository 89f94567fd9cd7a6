package branorel.pro.common.lineset;

import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.pro.common.rectangular.NFDataChart;
import branorel.util.NFDebug;

/**
 * The base of the line charts: their line sets (an NFLineSeries, written as LineSets, LineSet1,
 * LineStyle, LineSymbol, ... and LineAxis) and the 3D depth of the lines (Line3DDepth).
 */
public abstract class NFAbstractLineChart extends NFDataChart
{
	/** Null until set or read from state. */
	private NFLineSeries lineSeries = null;
	private Integer lineDepth = null;

	public NFAbstractLineChart()
	{
		super();
	}

	public NFAbstractLineChart(Properties props)
	{
		super(props);
	}

	public NFAbstractLineChart(JPanel panel)
	{
		super(panel);
	}

	public NFAbstractLineChart(JPanel panel, Properties props)
	{
		super(panel, props);
	}

	/** Sets the line sets of the chart and sends them. */
	public void setLineSeries(NFLineSeries series)
	{
		lineSeries = series;
		if (series == null)
			return;
		sendSeries(series.getCDLVector(), NFLineSeries.CDL_KEYS);
	}

	/** The line sets of the chart, read from state on first use. */
	public NFLineSeries getLineSeries()
	{
		if (lineSeries == null)
			lineSeries = new NFLineSeries(state);
		return lineSeries;
	}

	/**
	 * Sets the 3D depth of the lines: the step in pixels by which each line set stands behind
	 * the one before it; 0 draws flat lines.
	 */
	public void setLineDepth(int depth)
	{
		lineDepth = new Integer(depth);
		sendData("Line3DDepth", depth + "");
	}

	/** The 3D depth of the lines; 0 when not set. */
	public int getLineDepth()
	{
		if (lineDepth == null && state != null && state.get("Line3DDepth") != null)
		{
			try
			{
				lineDepth = new Integer((int) Double.parseDouble(((String) state.get("Line3DDepth")).trim()));
			}
			catch (Exception e)
			{
				NFDebug.exception("NFAbstractLineChart.getLineDepth: ", e);
			}
		}
		return lineDepth == null ? 0 : lineDepth.intValue();
	}

	protected void initializeObjects()
	{
		if (state == null)
			return;
		super.initializeObjects();
		for (Enumeration e = state.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key.startsWith("LineSet") || key.startsWith("ActiveLabels")
					|| key.startsWith("LineColorTable") || key.equals("LineStyle")
					|| key.equals("LineSymbol") || key.equals("LineFillPattern")
					|| key.equals("LineValueLabelStyle") || key.equals("LineAxis"))
				getLineSeries();
			if (key.equals("Line3DDepth"))
				getLineDepth();
		}
	}

	public void writeChart(StringBuffer sb)
	{
		super.writeChart(sb);
		if (lineSeries != null)
			writeVector(sb, lineSeries.getCDLVector());
		if (lineDepth != null)
			sb.append("Line3DDepth\t= " + lineDepth + ";\n");
	}

	public void resetState()
	{
		lineSeries = null;
		lineDepth = null;
		super.resetState();
	}
}
