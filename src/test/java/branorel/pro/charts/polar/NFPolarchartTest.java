/*
 * Draws polar charts of (angle, radius) points to PNG and measures them through the dwell labels
 * the drawing leaves on the root panel. point reads those labels, so draw must run on the same
 * chart before it. The tests check point positions against trigonometry about a derived centre,
 * size limits and rejected values, a CDL round trip, replacement of sets and of the scale, and
 * state reloaded by a subclass.
 */
package branorel.pro.charts.polar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

import branorel.graphics.NFActiveLabel;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFGraph;
import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.common.lineset.NFLineSetLine;
import branorel.pro.common.lineset.NFLineSetSymbol;
import branorel.util.NFParam;
import branorel.util.NFParamException;

public class NFPolarchartTest
{
	private static BufferedImage draw(NFGraph chart) throws Exception
	{
		byte png[] = NFImageGeneration.getServerGeneratedImage(chart, "image/png", "x", false).getImage();
		return ImageIO.read(new ByteArrayInputStream(png));
	}

	/** The centre of the hot spot of the point with the label text, as the chart drew it. */
	private static double[] point(NFGraph chart, String label)
	{
		// Each label names a point by its angle and radius, as in "120, 40"; a label without a
		// shape is skipped, and no match fails the test.
		Vector v = chart.getRootPanel().getDwell().getLabels();
		for (int i = 0; i < v.size(); i++)
		{
			NFActiveLabel l = (NFActiveLabel) v.elementAt(i);
			if (label.equals(l.label) && l.getShape() != null)
			{
				Rectangle b = l.getShape().getBounds();
				return new double[] {b.getCenterX(), b.getCenterY()};
			}
		}
		throw new AssertionError("no point " + label);
	}

	private static NFLineSet set(String name, Color color, double points[][])
	{
		NFLineSet set = new NFLineSet(name, color);
		for (int i = 0; i < points.length; i++)
			set.addElement(new Object[] {Double.valueOf(points[i][0]), Double.valueOf(points[i][1])});
		set.setLine(new NFLineSetLine(1, NFLineSetLine.NONE, null));
		set.setSymbol(new NFLineSetSymbol(NFLineSetSymbol.SQUARE, 2, NFLineSetSymbol.FILLED, null));
		return set;
	}

	/** Two series of (angle, radius) points on a radius scale of 0..100. */
	private static NFPolarchart chart() throws NFParamException
	{
		NFPolarchart chart = new NFPolarchart();
		chart.addAxis(0, 100, 20);
		NFRadialLineSeries series = new NFRadialLineSeries();
		series.addElement(set("A", Color.red, new double[][] {{0, 40}, {120, 40}, {240, 40}}));
		series.addElement(set("B", Color.blue, new double[][] {{60, 20}, {300, 80}}));
		chart.setLineSeries(series);
		return chart;
	}

	@Test
	public void pointsLieAtTheirAnglesAndDistancesWithALabelledAngleScale() throws Exception
	{
		NFPolarchart chart = chart();
		BufferedImage img = draw(chart);
		double a0[] = point(chart, "0, 40"), a1[] = point(chart, "120, 40"), a2[] = point(chart, "240, 40");
		// Three points of equal radius 120 degrees apart sum to zero about the centre, so their
		// mean is the centre; angle 0 lies along +x, so a0's x offset is the pixel length of
		// radius 40.
		double cx = (a0[0] + a1[0] + a2[0]) / 3, cy = (a0[1] + a1[1] + a2[1]) / 3;
		double r40 = a0[0] - cx;
		assertEquals(cy, a0[1], 1);
		assertEquals(cx + r40 * Math.cos(Math.toRadians(120)), a1[0], 1.5);
		// Screen y grows downward, hence the minus sine: with r40 = 80 the point at 120 degrees
		// lies 40 pixels left of the centre and about 69.3 above it.
		assertEquals(cy - r40 * Math.sin(Math.toRadians(120)), a1[1], 1.5);
		double b0[] = point(chart, "60, 20"), b1[] = point(chart, "300, 80");
		assertEquals(cx + r40 / 2 * Math.cos(Math.toRadians(60)), b0[0], 1.5);
		assertEquals(cy - r40 / 2 * Math.sin(Math.toRadians(60)), b0[1], 1.5);
		assertEquals(cx + 2 * r40 * Math.cos(Math.toRadians(300)), b1[0], 1.5);
		assertEquals(cy - 2 * r40 * Math.sin(Math.toRadians(300)), b1[1], 1.5);
		assertEquals(Color.red.getRGB(), img.getRGB((int) a1[0], (int) a1[1]));
		assertEquals(Color.blue.getRGB(), img.getRGB((int) b1[0], (int) b1[1]));

		// the axis scale 0..100 puts the rim at radius 100, with the label "90" above it
		int top = (int) Math.round(cy - 2.5 * r40);
		// Radius 100 is 2.5 times radius 40, straight above the centre; the rim counts if any of
		// the three pixels around that row is dark grey.
		boolean rim = false;
		for (int y = top - 1; y <= top + 1; y++)
			rim |= img.getRGB((int) Math.round(cx), y) == Color.darkGray.getRGB();
		assertTrue("no rim at radius 100", rim);
		int dark = 0;
		// Counts pixels whose blue channel is below 128 in a 21-pixel-wide band from 24 to 5
		// pixels above the rim; more than 10 stand for the label text.
		for (int y = top - 24; y < top - 4; y++)
			for (int x = (int) cx - 10; x <= cx + 10; x++)
				if ((img.getRGB(x, y) & 0xff) < 128)
					dark++;
		assertTrue("no angle label", dark > 10);
	}

	@Test
	public void sizeLimitsKeepThePlotWithinThem() throws Exception
	{
		NFPolarchart chart = chart();
		chart.setPolarSize(-1, -1, 150, 150);
		draw(chart);
		double a0[] = point(chart, "0, 40"), a1[] = point(chart, "120, 40"), a2[] = point(chart, "240, 40");
		// Only the centre's x is needed: the rim diameter 5 * (a0 x - cx) must stay below 130,
		// leaving 20 of the 150 pixels for the angle labels.
		double cx = (a0[0] + a1[0] + a2[0]) / 3;
		// the rim (radius 100) and the angle labels round it fit in 150 pixels
		assertTrue(2 * 2.5 * (a0[0] - cx) < 150 - 20);

		// The getters below bear out the argument order minimum width, minimum height, maximum
		// width, maximum height; each rejected call throws NFParamException and leaves the limits
		// as they were, so the maximum width stays 150 and the minimum height -1.
		chart.setMinWidth(120);
		try
		{
			chart.setMaxWidth(100);
			fail("a maximum below the minimum was taken");
		}
		catch (NFParamException e)
		{
		}
		try
		{
			chart.setPolarSize(-1, 200, -1, 100);
			fail("a maximum below the minimum was taken");
		}
		catch (NFParamException e)
		{
		}
		assertEquals(150, chart.getMaxWidth());
		assertEquals(-1, chart.getMinHeight());
	}

	@Test
	public void roundTripsThroughWriteChartAndProperties() throws Exception
	{
		NFPolarchart chart = chart();
		chart.setPolarSize(-1, -1, 300, 300);
		NFRadialAxis axis = new NFRadialAxis();
		axis.setAngle(Double.valueOf(200));
		axis.setColor(Color.magenta);
		chart.addAxis(axis);
		StringBuffer cdl = new StringBuffer();
		chart.writeChart(cdl);

		Properties props = new Properties();
		// NFParam.statements splits the CDL into key and value pairs, which fill the Properties
		// directly instead of going through Properties.load.
		Vector st = NFParam.statements(cdl.toString());
		for (int i = 0; i < st.size(); i++)
			props.put(((String[]) st.elementAt(i))[0], ((String[]) st.elementAt(i))[1]);
		NFPolarchart copy = new NFPolarchart(props);
		StringBuffer again = new StringBuffer();
		copy.writeChart(again);
		// The copy must write the same text again, and then both charts must draw the same pixels.
		assertEquals(cdl.toString(), again.toString());

		BufferedImage a = draw(chart), b = draw(copy);
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				assertEquals(a.getRGB(x, y), b.getRGB(x, y));
	}

	@Test
	public void fewerSetsReplacingMoreLeaveNothingOfTheOld() throws Exception
	{
		NFPolarchart chart = chart(), fresh = new NFPolarchart();
		NFRadialLineSeries one = new NFRadialLineSeries();
		// The one-set series reuses set A of the two-set chart; the fresh chart with the same axis
		// and set is the reference, so any leftover of set B shows as a pixel difference.
		one.addElement(chart.getLineSeries().elementAt(0));
		chart.setLineSeries(one);
		fresh.addAxis(0, 100, 20);
		fresh.setLineSeries(one);
		BufferedImage a = draw(chart), b = draw(fresh);
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	@Test
	public void aNullPolarScaleClearsTheScale() throws Exception
	{
		NFPolarchart chart = chart();
		chart.setPolarScale(new NFAxisRange(0, 200, 45));
		// After null the chart must draw exactly like one whose polar scale was never set.
		chart.setPolarScale(null);
		BufferedImage a = draw(chart), b = draw(chart());
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	/** A polar chart whose state a subclass loads anew. */
	static class Loaded extends NFPolarchart
	{
		void load(String key, String value)
		{
			// Writes the raw value into the inherited state without going through a setter.
			state.put(key, value);
		}
	}

	@Test
	public void resetStateRereadsTheLabelAndTheLabelStep() throws Exception
	{
		Loaded chart = new Loaded();
		chart.setLabelStep(15);
		assertTrue(chart.getLabel().getState());
		chart.load("PolarLabelStep", "30");
		chart.load("PolarLabel", new NFModalLabel(false).getCDL());
		// resetState must take the stored step 30 and the switched-off label over the step 15 and
		// the default label set earlier.
		chart.resetState();
		assertEquals(30, chart.getLabelStep(), 0);
		assertFalse(chart.getLabel().getState());
	}
}
