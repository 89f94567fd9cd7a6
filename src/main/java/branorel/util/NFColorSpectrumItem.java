package branorel.util;

import java.awt.Color;

/**
 * One band of a heatmap colour spectrum: the colour of the values from min up to max, and a
 * label naming that range.
 */
public class NFColorSpectrumItem
{
	private Color color;
	private String label;
	private double min;
	private double max;

	/**
	 * @param color colour of the band
	 * @param label text of the band
	 * @param min lower end of the band
	 * @param max upper end of the band
	 */
	NFColorSpectrumItem(Color color, String label, double min, double max)
	{
		this.color = color;
		this.label = label;
		this.min = min;
		this.max = max;
	}

	public Color getColor()
	{
		return color;
	}

	/**
	 * @return the range of the band, for example "0.0 - 10.0"
	 */
	public String getLabel()
	{
		return label;
	}

	double getMin()
	{
		return min;
	}

	double getMax()
	{
		return max;
	}
}
