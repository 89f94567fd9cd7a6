package branorel.pro.charts.line;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.Properties;

import org.junit.Test;

import branorel.graphics.JLineChart;
import branorel.graphics.NFActiveLabel;
import branorel.pro.common.NFLine;
import branorel.pro.common.lineset.NFLineSeries;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.common.lineset.NFLineSetLine;
import branorel.pro.common.lineset.NFLineSetSymbol;

/** The line chart bean drawn headless: its default line, two sets of our own, and its CDL round trip. */
public class NFLinechartTest
{
	static BufferedImage render(NFLinechart chart)
	{
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		chart.getRootPanel().drawChart(g, 400, 300);
		g.dispose();
		return img;
	}

	/** Whether a pixel is within a few steps of a colour. */
	static boolean near(BufferedImage img, int x, int y, Color c)
	{
		Color p = new Color(img.getRGB(x, y));
		return Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
				+ Math.abs(p.getBlue() - c.getBlue()) < 60;
	}

	/** Whether a pixel or one next to it is near a colour (the lines are drawn antialiased). */
	static boolean nearAround(BufferedImage img, int x, int y, Color c)
	{
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				if (near(img, x + dx, y + dy, c))
					return true;
		return false;
	}

	/** The screen point of value v at category i of the chart's bottom and left axes. */
	static int[] at(JLineChart r, int i, double v)
	{
		return new int[] {(int) Math.round(r.bottomAxis.mapCoordinate(i)), (int) Math.round(r.leftAxis.mapCoordinate(v))};
	}

	@Test
	public void defaultDataDrawsItsLine() throws Exception
	{
		NFLinechart chart = new NFLinechart();
		BufferedImage img = render(chart);
		JLineChart r = (JLineChart) chart.getRootPanel();
		double values[] = {10, 21, 18, 25, 22, 8, 14};
		Color brown = new Color(0xa7, 0x61, 0x00);
		for (int i = 0; i < values.length; i++)
		{
			int p[] = at(r, i, values[i]);
			assertTrue("point " + i, nearAround(img, p[0], p[1], brown));
		}
		// the plot background is the grid's gainsboro, away from the line
		int p[] = at(r, 0, 28);
		assertTrue(near(img, p[0] + 3, p[1], new Color(220, 220, 220)));
		// xc6c6c2 grid lines both ways: along the tic of category 1 and across at the tic of 5,
		// and the grey frame at the top and the right of the plot
		Color line = new Color(0xc6, 0xc6, 0xc2);
		int v[] = at(r, 1, 28), h[] = at(r, 5, 5);
		assertEquals(line.getRGB(), img.getRGB(v[0], v[1]));
		assertEquals(line.getRGB(), img.getRGB(h[0] + 3, h[1]));
		java.awt.Rectangle plot = r.getPlotArea();
		assertEquals(Color.gray.getRGB(), img.getRGB(plot.x + plot.width / 2, plot.y));
		assertEquals(Color.gray.getRGB(), img.getRGB(plot.x + plot.width, plot.y + plot.height / 3));
		assertEquals(7, r.getDwell().getLabels().size());
		int q[] = at(r, 3, 25);
		assertEquals("25", r.getDwell().find(q[0], q[1]).getLabel());
	}

	@Test
	public void twoSetsOfOurOwnDrawTwoColouredLinesWithALegend() throws Exception
	{
		NFLinechart chart = new NFLinechart();
		NFLineSeries series = new NFLineSeries();
		NFLineSet sales = new NFLineSet("Sales", Color.blue);
		NFLineSet costs = new NFLineSet("Costs", Color.red);
		double a[] = {12, 18, 15, 22}, b[] = {8, 9, 14, 11};
		for (int i = 0; i < a.length; i++)
		{
			sales.addElement(new Double(a[i]));
			costs.addElement(new Double(b[i]));
		}
		sales.setLine(new NFLineSetLine(2, NFLine.SOLID, null));
		costs.setLine(new NFLineSetLine(2, NFLine.DASHED, null));
		costs.setSymbol(new NFLineSetSymbol(NFLineSetSymbol.CIRCLE, 2, NFLineSetSymbol.FILLED, null));
		series.addElement(sales);
		series.addElement(costs);
		chart.setLineSeries(series);
		chart.setLinechartType(NFLinechart.ROWS);
		BufferedImage img = render(chart);
		JLineChart r = (JLineChart) chart.getRootPanel();
		for (int i = 0; i < a.length; i++)
		{
			int p[] = at(r, i, a[i]), q[] = at(r, i, b[i]);
			assertTrue(nearAround(img, p[0], p[1], Color.blue));
			// the symbol: a filled red circle 8 pixels wide round the point
			assertTrue(near(img, q[0] + 2, q[1] + 2, Color.red) && near(img, q[0] - 2, q[1] - 2, Color.red));
		}
		// along the middle of the first segments the solid line has no gap, the dashed one has
		int solidGaps = 0, dashedGaps = 0;
		int p0[] = at(r, 1, a[1]), p1[] = at(r, 2, a[2]), q0[] = at(r, 1, b[1]), q1[] = at(r, 2, b[2]);
		for (int k = 6; k <= 34; k++)
		{
			double t = k / 40.0;
			if (!nearAround(img, (int) Math.round(p0[0] + t * (p1[0] - p0[0])), (int) Math.round(p0[1] + t * (p1[1] - p0[1])), Color.blue))
				solidGaps++;
			if (!nearAround(img, (int) Math.round(q0[0] + t * (q1[0] - q0[0])), (int) Math.round(q0[1] + t * (q1[1] - q0[1])), Color.red))
				dashedGaps++;
		}
		assertEquals(0, solidGaps);
		assertTrue(dashedGaps > 3);
		// the legend, right of the plot, has a blue and a red line sample
		int blue = 0, red = 0;
		java.awt.Rectangle plot = r.getPlotArea();
		for (int x = plot.x + plot.width + 10; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
			{
				blue += near(img, x, y, Color.blue) ? 1 : 0;
				red += near(img, x, y, Color.red) ? 1 : 0;
			}
		assertTrue(blue >= 8 && red >= 8);

		// stacked (the bean's default type), the second line stands on the first
		chart.setLinechartType(NFLinechart.STACK);
		img = render(chart);
		int s[] = at(r, 2, a[2] + b[2]);
		assertTrue(near(img, s[0] + 2, s[1] + 2, Color.red));
		NFActiveLabel al = r.getDwell().find(s[0], s[1]);
		assertEquals("29", al.getLabel());
		chart.setStackType(NFLinechart.ITEM);
		render(chart);
		assertEquals("14", r.getDwell().find(s[0], s[1]).getLabel());
	}

	@Test
	public void roundTripsThroughWriteChartAndProperties() throws Exception
	{
		NFLinechart chart = new NFLinechart();
		chart.setLinechartType(NFLinechart.PERCENT);
		chart.setStackType(NFLinechart.ITEM);
		chart.setLineDepth(6);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		NFLinechart copy = new NFLinechart(p);
		StringBuffer again = new StringBuffer();
		copy.writeChart(again);
		// the line chart's own statements come back as they were written
		String keys[] = {"LineSets", "LineStyle", "LineSymbol", "LineSet1", "LineAxis", "GraphType",
				"StackLabel", "Line3DDepth", "Grid", "GridLine", "RightTitle", "RightTitleBox"};
		for (int i = 0; i < keys.length; i++)
			assertEquals(statement(sb, keys[i]), statement(again, keys[i]));
		assertEquals(NFLinechart.PERCENT, copy.getLinechartType());
		assertEquals(6, copy.getLineDepth());
		BufferedImage a = render(chart), b = render(copy);
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				assertEquals(a.getRGB(x, y), b.getRGB(x, y));
	}

	@Test
	public void setsWithoutALineAreDrawnInTheirColourAsWritten() throws Exception
	{
		NFLinechart chart = new NFLinechart();
		NFLineSeries series = new NFLineSeries();
		NFLineSet sales = new NFLineSet("Sales", Color.red);
		double a[] = {12, 18, 15, 22};
		for (int i = 0; i < a.length; i++)
			sales.addElement(new Double(a[i]));
		series.addElement(sales);
		chart.setLineSeries(series);
		BufferedImage img = render(chart);
		int p[] = at((JLineChart) chart.getRootPanel(), 1, a[1]);
		assertTrue(nearAround(img, p[0], p[1], Color.red));
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties props = new Properties();
		props.load(new StringReader(sb.toString()));
		BufferedImage copy = render(new NFLinechart(props));
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				assertEquals(img.getRGB(x, y), copy.getRGB(x, y));
	}

	/** The statement of a key in written CDL; fails when there is none. */
	static String statement(StringBuffer cdl, String key)
	{
		String lines[] = cdl.toString().split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].startsWith(key + "\t"))
				return lines[i];
		throw new AssertionError("no " + key + " in " + cdl);
	}

	@Test
	public void fewerSetsReplacingMoreLeaveNothingOfTheOld() throws Exception
	{
		NFLineSeries two = new NFLineSeries(), one = new NFLineSeries();
		NFLineSet kept = new NFLineSet("A", Color.red), gone = new NFLineSet("B", Color.blue);
		for (int i = 0; i < 4; i++)
		{
			kept.addElement(new Double(10 + i));
			gone.addElement(new Double(20 - i));
		}
		two.addElement(kept);
		two.addElement(gone);
		one.addElement(kept);
		NFLinechart chart = new NFLinechart(), fresh = new NFLinechart();
		chart.setLineSeries(two);
		chart.setLineSeries(one);
		fresh.setLineSeries(one);
		BufferedImage a = render(chart), b = render(fresh);
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}
}
