package branorel.util;

import java.awt.Color;
import java.util.Vector;

import branorel.graphics.NFDataSeries;

/**
 * Builds the colour spectrum of a heatmap and colours its values with it.
 */
public class NFColorSpectrumManager
{
	/**
	 * Splits min..max into step bands of equal width whose colours blend evenly from color1 (the
	 * first band) to color2 (the last band).
	 * @param min low end of the spectrum
	 * @param max high end of the spectrum
	 * @param step number of bands; less than 1 gives one band
	 * @param color1 colour of the low end
	 * @param color2 colour of the high end
	 * @return Vector of NFColorSpectrumItem, from min up
	 */
	public static Vector getColorSpectrum(double min, double max, int step, Color color1, Color color2)
	{
		if (step < 1)
			step = 1;
		if (color1 == null)
			color1 = color2;
		if (color2 == null)
			color2 = color1;
		Vector items = new Vector();
		double width = (max - min) / step;
		for (int i = 0; i < step; i++)
		{
			double lo = min + i * width;
			double hi = (i == step - 1) ? max : min + (i + 1) * width;
			Color c = null;
			if (color1 != null)
			{
				double t = (step == 1) ? 0.0 : (double) i / (step - 1);
				c = new Color(blend(color1.getRed(), color2.getRed(), t),
						blend(color1.getGreen(), color2.getGreen(), t),
						blend(color1.getBlue(), color2.getBlue(), t),
						blend(color1.getAlpha(), color2.getAlpha(), t));
			}
			items.addElement(new NFColorSpectrumItem(c, lo + " - " + hi, lo, hi));
		}
		return items;
	}

	private static int blend(int a, int b, double t)
	{
		return (int) Math.round(a + (b - a) * t);
	}

	/**
	 * Colours each value of the series with the band it falls in. A band holds the values from
	 * its lower end up to (not including) its upper end; the last band also holds its upper end.
	 * Values below the spectrum take the first band, values above it the last. NaN values, and
	 * all values when there are no bands, take the background.
	 * @param items Vector of NFColorSpectrumItem, as getColorSpectrum builds it
	 * @param gds series whose dataset is coloured, may be null
	 * @param background colour of NaN values
	 * @return Vector of Color, one per value of gds.dataset
	 */
	public static Vector getColors(Vector items, NFDataSeries gds, Color background)
	{
		Vector colors = new Vector();
		if (gds == null || gds.dataset == null)
			return colors;
		int n = items == null ? 0 : items.size();
		for (int i = 0; i < gds.dataset.size(); i++)
		{
			double value = gds.dataset.getNth(i);
			Color c = null;
			if (!Double.isNaN(value) && n > 0)
			{
				NFColorSpectrumItem item = (NFColorSpectrumItem) items.elementAt(n - 1);
				if (value < ((NFColorSpectrumItem) items.elementAt(0)).getMin())
					item = (NFColorSpectrumItem) items.elementAt(0);
				else
				{
					for (int j = 0; j < n - 1; j++)
					{
						NFColorSpectrumItem band = (NFColorSpectrumItem) items.elementAt(j);
						if (value >= band.getMin() && value < band.getMax())
						{
							item = band;
							break;
						}
					}
				}
				c = item.getColor();
			}
			colors.addElement(c == null ? background : c);
		}
		return colors;
	}
}
