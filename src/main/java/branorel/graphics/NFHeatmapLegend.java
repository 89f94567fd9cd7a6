package branorel.graphics;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The legend of a heatmap. For explicit cell colours and colour expressions it is a plain
 * NFLegend. For a colour spectrum the heatmap turns on the min/max values: the bands are then
 * drawn as one continuous colour bar (the first band at the top, or at the left when the legend
 * lies above or below the chart), with the spectrum's min value before the bar and its max value
 * after it. Each band keeps the active label the chart gives it. The drag observers the heatmap
 * hands over are kept by NFLegend.
 */
public class NFHeatmapLegend extends NFLegend
{
	/** Longest colour bar, in unscaled pixels, when the bands are many. */
	private static final int MAX_BAR = 200;

	private double minValue = 0;
	private double maxValue = 0;
	private boolean showMinMaxValues = false;

	public void setMinValue(double minValue)
	{
		this.minValue = minValue;
	}

	public void setMaxValue(double maxValue)
	{
		this.maxValue = maxValue;
	}

	/** Whether the legend is a colour bar with the min and max values at its ends. */
	public void setShowMinMaxValues(boolean show)
	{
		this.showMinMaxValues = show;
	}

	/** A value as text: whole numbers without a decimal part. */
	private static String valueText(double d)
	{
		if (!Double.isNaN(d) && !Double.isInfinite(d) && d == Math.rint(d) && Math.abs(d) < 1e15)
			return Long.toString((long) d);
		return Double.toString(d);
	}

	private NFLabel valueLabel(double d)
	{
		NFLabel l = new NFLabel(style);
		l.setLabel(valueText(d));
		return l;
	}

	/** The length of the bar along its direction, at most maxLength. */
	private int barLength(int maxLength)
	{
		int n = dataSets.size();
		int len = Math.min(n * swatch(), (int) Math.round(MAX_BAR * scale));
		return Math.max(n, Math.min(len, maxLength));
	}

	/** The size of the legend for a bar of the given length. */
	private Dimension barLegendSize(Graphics g, int length)
	{
		Dimension min = valueLabel(minValue).getBounds(g);
		Dimension max = valueLabel(maxValue).getBounds(g);
		Dimension b = borderSize();
		int bw = b.width;
		int bh = b.height;
		if (horizontal())
			return new Dimension(min.width + max.width + length + 4 * PAD + bw,
					Math.max(swatch(), Math.max(min.height, max.height)) + 2 * PAD + bh);
		return new Dimension(Math.max(swatch(), Math.max(min.width, max.width)) + 2 * PAD + bw,
				min.height + max.height + length + 4 * PAD + bh);
	}

	public Dimension getSize(Graphics g)
	{
		if (!showMinMaxValues)
			return super.getSize(g);
		return barLegendSize(g, barLength(Integer.MAX_VALUE));
	}

	public void draw(Applet applet, Graphics g, Rectangle r, int gap, NFColorTable colorTable)
	{
		if (!showMinMaxValues)
		{
			super.draw(applet, g, r, gap, colorTable);
			return;
		}
		if (!enabled() || g == null || r == null)
			return;
		// The bar shrinks to the room the legend has along its direction.
		Dimension full = barLegendSize(g, 0);
		int room = horizontal() ? r.width - full.width : r.height - full.height;
		if (layout == INSIDE)
			room -= 2 * gap;
		int length = barLength(Math.max(room, 0));
		Dimension size = barLegendSize(g, length);
		java.awt.Point start = drawBox(g, r, gap, size);
		int cx = start.x;
		int cy = start.y;
		Dimension b = borderSize();
		int inner = horizontal() ? size.height - 2 * PAD - b.height : size.width - 2 * PAD - b.width;

		NFLabel min = valueLabel(minValue);
		NFLabel max = valueLabel(maxValue);
		Dimension dmin = min.getBounds(g);
		Dimension dmax = max.getBounds(g);
		int s = swatch();
		int n = dataSets.size();
		int bx, by;
		if (horizontal())
		{
			min.draw(g, cx + dmin.width / 2, cy + inner / 2);
			bx = cx + dmin.width + PAD;
			by = cy + (inner - s) / 2;
		}
		else
		{
			min.draw(g, cx + inner / 2, cy + dmin.height / 2);
			bx = cx + (inner - s) / 2;
			by = cy + dmin.height + PAD;
		}
		for (int i = 0; i < n; i++)
		{
			java.awt.Color c = entryColor(i, colorTable);
			// Band i covers [i * length / n, (i + 1) * length / n) of the bar.
			int from = i * length / n;
			int to = (i + 1) * length / n;
			Rectangle band = horizontal() ? new Rectangle(bx + from, by, to - from, s)
					: new Rectangle(bx, by + from, s, to - from);
			if (c != null)
			{
				g.setColor(c);
				g.fillRect(band.x, band.y, band.width, band.height);
			}
			if (userActiveLabels != null && i < userActiveLabels.size()
					&& userActiveLabels.elementAt(i) instanceof NFActiveLabel)
				((NFActiveLabel) userActiveLabels.elementAt(i)).setBounds(band.x, band.y,
						band.width, band.height);
		}
		g.setColor(java.awt.Color.black);
		if (horizontal())
		{
			g.drawRect(bx, by, length, s);
			max.draw(g, bx + length + PAD + dmax.width / 2, cy + inner / 2);
		}
		else
		{
			g.drawRect(bx, by, s, length);
			max.draw(g, cx + inner / 2, by + length + PAD + dmax.height / 2);
		}
	}
}
