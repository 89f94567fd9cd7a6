package branorel.pro.common.zoomable;

import java.util.Properties;

import javax.swing.JPanel;

import branorel.pro.common.NFGraph;

/**
 * The base of the charts whose plot area is a region of data space on axes (the rectangular
 * charts).
 */
public abstract class NFZoomableChart extends NFGraph
{
	public NFZoomableChart()
	{
		super();
	}

	public NFZoomableChart(Properties props)
	{
		super(props);
	}

	public NFZoomableChart(JPanel panel)
	{
		super(panel);
	}

	public NFZoomableChart(JPanel panel, Properties props)
	{
		super(panel, props);
	}
}
