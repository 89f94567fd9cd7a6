/*
 * Checks the mapping of JPolarChart from polar to screen coordinates, both through the static
 * polarToScreen and by rendering a chart of two point sets and locating each point's active label.
 * polarToScreen takes an angle and a radius, the angle and radius scales, the centre and the
 * horizontal and vertical rim radii, and returns screen x and y, with angles counterclockwise from
 * three o'clock. The rendering test derives the centre and radius from the east and west points,
 * then checks the others against them.
 */
package branorel.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class JPolarChartTest
{
	private static final double EPS = 1e-9;

	@Test
	public void anglesGoCounterclockwiseFromThreeOClock()
	{
		// centre (200, 150), rim radius 100, angles 0..360, radius 0..50
		double p[] = JPolarChart.polarToScreen(0, 50, 0, 360, 0, 50, 200, 150, 100, 100);
		// Angle 0 at full radius lies on the rim to the right: 200 + 100 = 300.
		assertEquals(300, p[0], EPS);
		assertEquals(150, p[1], EPS);
		p = JPolarChart.polarToScreen(90, 50, 0, 360, 0, 50, 200, 150, 100, 100);
		assertEquals(200, p[0], EPS);
		assertEquals(50, p[1], EPS);
		p = JPolarChart.polarToScreen(180, 50, 0, 360, 0, 50, 200, 150, 100, 100);
		assertEquals(100, p[0], EPS);
		assertEquals(150, p[1], EPS);
		// Radius 25 of 50 is half the rim, and 270 degrees points down, where screen y grows: 150
		// + 50 = 200.
		p = JPolarChart.polarToScreen(270, 25, 0, 360, 0, 50, 200, 150, 100, 100);
		assertEquals(200, p[0], EPS);
		assertEquals(200, p[1], EPS);
	}

	@Test
	public void scalesMapOnceRoundAndFromCentreToRim()
	{
		// an angle scale of 0..12 goes once round: 3 is a quarter turn, 12 is back at the start
		double p[] = JPolarChart.polarToScreen(3, 10, 0, 12, 0, 10, 0, 0, 80, 40);
		assertEquals(0, p[0], EPS);
		assertEquals(-40, p[1], EPS);
		p = JPolarChart.polarToScreen(12, 10, 0, 12, 0, 10, 0, 0, 80, 40);
		assertEquals(80, p[0], EPS);
		assertEquals(0, p[1], EPS);
		// the low end of the radius scale is the centre
		p = JPolarChart.polarToScreen(45, 20, 0, 360, 20, 40, 7, 9, 100, 100);
		assertEquals(7, p[0], EPS);
		assertEquals(9, p[1], EPS);
		// 30 is halfway along 20..40, so the point lies 50 of the 100 rim units out.
		p = JPolarChart.polarToScreen(60, 30, 0, 360, 20, 40, 0, 0, 100, 100);
		assertEquals(50 * Math.cos(Math.PI / 3), p[0], EPS);
		assertEquals(-50 * Math.sin(Math.PI / 3), p[1], EPS);
	}

	/** The centre of the hot spot of point i of the series, as the chart drew it. */
	private static double[] drawnPoint(JGraph chart, String label)
	{
		// Points are labelled "angle, radius", so the label text picks the point, and the centre
		// of its bounds is where it was drawn.
		Vector v = chart.getDwell().getLabels();
		for (int i = 0; i < v.size(); i++)
		{
			NFActiveLabel l = (NFActiveLabel) v.elementAt(i);
			if (label.equals(l.label))
			{
				Rectangle b = l.getShape().getBounds();
				return new double[] {b.getCenterX(), b.getCenterY()};
			}
		}
		throw new AssertionError("no point " + label);
	}

	@Test
	public void drawnPointsLieAtTheirAnglesAndDistances() throws Exception
	{
		JPolarChart chart = new JPolarChart(null);
		// With line style NONE no lines join the points, so only the symbols mark them.
		chart.loadCDL("Legend = OFF; LineSets = (\"A\", red), (\"B\", blue);"
				+ "LineStyle = (NONE), (NONE); LineSymbol = (SQUARE, 2, FILLED), (SQUARE, 2, FILLED);"
				+ "PolarScale = (0, 360, 30); LineSet1 = (0, 40), (90, 40), (180, 40), (270, 40);"
				+ "LineSet2 = (45, 20), (225, 40)");
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.createGraphics();
		chart.drawChart(g, 400, 400);
		g.dispose();

		double e[] = drawnPoint(chart, "0, 40");
		double n[] = drawnPoint(chart, "90, 40");
		double w[] = drawnPoint(chart, "180, 40");
		double s[] = drawnPoint(chart, "270, 40");
		// The centre is midway between the points at 0 and 180 degrees, and the radius for 40 is
		// half their distance.
		double cx = (e[0] + w[0]) / 2, cy = (e[1] + w[1]) / 2;
		double r = (e[0] - w[0]) / 2;
		assertEquals(e[1], w[1], 1);
		assertEquals(cx, n[0], 1);
		assertEquals(cx, s[0], 1);
		assertEquals(cy - r, n[1], 1);
		assertEquals(cy + r, s[1], 1);
		// radius 20 lies half as far out as radius 40, at 45 degrees up and right
		double ne[] = drawnPoint(chart, "45, 20");
		assertEquals(cx + r / 2 * Math.cos(Math.PI / 4), ne[0], 1.5);
		assertEquals(cy - r / 2 * Math.sin(Math.PI / 4), ne[1], 1.5);
		double sw[] = drawnPoint(chart, "225, 40");
		assertEquals(cx - r * Math.cos(Math.PI / 4), sw[0], 1.5);
		assertEquals(cy + r * Math.sin(Math.PI / 4), sw[1], 1.5);
		// the symbols are drawn there in the series' colours
		assertEquals(Color.red.getRGB(), img.getRGB((int) n[0], (int) n[1]));
		assertEquals(Color.blue.getRGB(), img.getRGB((int) ne[0], (int) ne[1]));
	}
}
