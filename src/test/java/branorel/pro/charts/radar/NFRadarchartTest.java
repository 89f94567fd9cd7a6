/*
 * Draws radar charts with five 0..100 axes and two five-value series, and checks them through hot
 * spots in the dwell labels and through pixels near expected spots. point reads the labels the
 * drawing leaves, so draw must run first. The tests derive the centre and radius from two points,
 * then check every point, the closing edge, the grid, a CDL round trip and set replacement.
 */
package branorel.pro.charts.radar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

import branorel.graphics.NFActiveLabel;
import branorel.pro.common.NFGraph;
import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.lineset.NFLineSet;
import branorel.util.NFParam;
import branorel.util.NFParamException;

public class NFRadarchartTest
{
	private static final double A[] = {80, 60, 90, 40, 70};
	private static final double B[] = {50, 95, 30, 85, 45};

	private static BufferedImage draw(NFGraph chart) throws Exception
	{
		byte png[] = NFImageGeneration.getServerGeneratedImage(chart, "image/png", "x", false).getImage();
		return ImageIO.read(new ByteArrayInputStream(png));
	}

	/** The centre of the hot spot of point i of series n, as the chart drew it. */
	private static double[] point(NFGraph chart, int n, int i)
	{
		Vector v = chart.getRootPanel().getDwell().getLabels();
		for (int k = 0; k < v.size(); k++)
		{
			NFActiveLabel l = (NFActiveLabel) v.elementAt(k);
			// Series are matched as "LineSet" plus a number counted from 1, and points by their
			// index within the set.
			if (("LineSet" + n).equals(l.selectedItemParam) && l.selectedItemIndex == i)
			{
				Rectangle b = l.getShape().getBounds();
				return new double[] {b.getCenterX(), b.getCenterY()};
			}
		}
		throw new AssertionError("no point " + i + " of series " + n);
	}

	/** Whether (x, y) or a pixel next to it has about the colour (the lines are antialiased). */
	private static boolean near(BufferedImage img, double x, double y, Color c)
	{
		for (int dy = -1; dy <= 1; dy++)
			for (int dx = -1; dx <= 1; dx++)
			{
				// Sums the absolute channel differences from the colour and counts under 150 as
				// near: a pixel of 230, 40, 40 is 105 from red and counts, one of 200, 60, 60 is
				// 175 and does not.
				Color p = new Color(img.getRGB((int) Math.round(x) + dx, (int) Math.round(y) + dy));
				if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
						+ Math.abs(p.getBlue() - c.getBlue()) < 150)
					return true;
			}
		return false;
	}

	/** Five axes of 0..100 and two series. */
	private static NFRadarchart chart() throws NFParamException
	{
		NFRadarchart chart = new NFRadarchart();
		String names[] = {"Speed", "Power", "Range", "Comfort", "Price"};
		for (int i = 0; i < names.length; i++)
			chart.addAxis(names[i], 0, 100, 20);
		NFLineSet a = new NFLineSet("A", Color.red), b = new NFLineSet("B", Color.blue);
		for (int i = 0; i < 5; i++)
		{
			a.addElement(Double.valueOf(A[i]));
			b.addElement(Double.valueOf(B[i]));
		}
		NFRadialLineSeries series = new NFRadialLineSeries();
		series.addElement(a);
		series.addElement(b);
		chart.setLineSeries(series);
		return chart;
	}

	@Test
	public void twoClosedPolygonsOverARadialGrid() throws Exception
	{
		NFRadarchart chart = chart();
		BufferedImage img = draw(chart);
		// the first axis points up: 80 and 50 on it give the centre and the radius
		double a0[] = point(chart, 1, 0), b0[] = point(chart, 2, 0);
		// On the upward first axis, A's 80 and B's 50 lie 0.3 of the radius apart vertically and A
		// sits 0.8 of it above the centre; a0 at y 100 and b0 at y 130 give r 100 and cy 180.
		double r = (b0[1] - a0[1]) / 0.3, cx = a0[0], cy = a0[1] + 0.8 * r;
		assertEquals(cx, b0[0], 1);
		double sets[][] = {A, B};
		Color colors[] = {Color.red, Color.blue};
		for (int n = 0; n < 2; n++)
		{
			double pts[][] = new double[5][];
			for (int i = 0; i < 5; i++)
			{
				// axis i at 90 - 72 i degrees, the value at its fraction of the radius
				double t = Math.toRadians(90 - 72 * i), f = sets[n][i] / 100;
				pts[i] = point(chart, n + 1, i);
				assertEquals(cx + f * r * Math.cos(t), pts[i][0], 1.5);
				assertEquals(cy - f * r * Math.sin(t), pts[i][1], 1.5);
			}
			// closed: the edge from the last point back to the first is drawn
			assertTrue("series " + n + " not closed", near(img, (pts[4][0] + pts[0][0]) / 2,
					(pts[4][1] + pts[0][1]) / 2, colors[n]));
		}
		// the grid at 100, between the third and fourth axes
		double t2 = Math.toRadians(90 - 144), t3 = Math.toRadians(90 - 216);
		// Axes 2 and 3 (counted from 0) stand at -54 and -126 degrees; the check looks at the
		// midpoint of the straight chord between their ends at 100, about 0.81 of the radius out,
		// where a straight grid edge passes.
		assertTrue("no grid", near(img, cx + r * (Math.cos(t2) + Math.cos(t3)) / 2,
				cy - r * (Math.sin(t2) + Math.sin(t3)) / 2, Color.lightGray));
	}

	@Test
	public void roundTripsThroughWriteChartAndProperties() throws Exception
	{
		NFRadarchart chart = chart();
		((NFRadialAxis) chart.getAxisSeries().elementAt(1)).setColor(Color.magenta);
		// The axis was edited in place, so the edited series is handed back through the setter
		// before the chart is written.
		chart.setAxisSeries(chart.getAxisSeries());
		chart.setRadarSize(-1, -1, 250, 250);
		StringBuffer cdl = new StringBuffer();
		chart.writeChart(cdl);

		Properties props = new Properties();
		Vector st = NFParam.statements(cdl.toString());
		for (int i = 0; i < st.size(); i++)
			props.put(((String[]) st.elementAt(i))[0], ((String[]) st.elementAt(i))[1]);
		NFRadarchart copy = new NFRadarchart(props);
		StringBuffer again = new StringBuffer();
		copy.writeChart(again);
		// The copy must write the same text and, below, draw the same pixels.
		assertEquals(cdl.toString(), again.toString());

		BufferedImage a = draw(chart), b = draw(copy);
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				assertEquals(a.getRGB(x, y), b.getRGB(x, y));
	}

	@Test
	public void fewerSetsReplacingMoreLeaveNothingOfTheOld() throws Exception
	{
		NFRadarchart chart = chart(), fresh = new NFRadarchart();
		NFRadialLineSeries one = new NFRadialLineSeries();
		// The fresh chart gets the same axes and the one kept set, so any leftover of set B shows
		// as a pixel difference.
		one.addElement(chart.getLineSeries().elementAt(0));
		chart.setLineSeries(one);
		fresh.setAxisSeries(chart.getAxisSeries());
		fresh.setLineSeries(one);
		BufferedImage a = draw(chart), b = draw(fresh);
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	@Test
	public void aNullAxisIsWrittenAsAnEmptyTuple() throws Exception
	{
		NFRadarchart chart = chart();
		chart.getAxisSeries().addElement(null);
		// The null axis follows the five axes of 0..100 in steps of 20 and must appear as a
		// trailing empty tuple.
		chart.setAxisSeries(chart.getAxisSeries());
		StringBuffer cdl = new StringBuffer();
		chart.writeChart(cdl);
		assertTrue(cdl.toString(), cdl.indexOf("RadialAxesScales\t= (0.0,100.0,20.0),(0.0,100.0,20.0),(0.0,100.0,20.0),"
				+ "(0.0,100.0,20.0),(0.0,100.0,20.0),();") >= 0);
	}
}
