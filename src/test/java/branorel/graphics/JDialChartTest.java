/*
 * Checks how JDialChart maps values to hand angles, both through the static valueToAngle(value,
 * min, max, start, stop) and by rendering a dial and sampling the pixels along each hand. The
 * drawn dial's centre and radius are taken from the bounds of its title's active label. Hand and
 * sector labels are found by their text among the chart's dwell labels.
 */
package branorel.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class JDialChartTest
{
	private static final double EPS = 1e-9;

	@Test
	public void valuesAreLaidEvenlyFromStartToStop()
	{
		// the default dial: 0 at 225 degrees, 100 at -45, clockwise over 270 degrees
		assertEquals(225, JDialChart.valueToAngle(0, 0, 100, 225, -45), EPS);
		// 30 is 0.3 of the scale, so the angle is 225 - 0.3 × 270 = 144.
		assertEquals(144, JDialChart.valueToAngle(30, 0, 100, 225, -45), EPS);
		assertEquals(90, JDialChart.valueToAngle(50, 0, 100, 225, -45), EPS);
		assertEquals(22.5, JDialChart.valueToAngle(75, 0, 100, 225, -45), EPS);
		assertEquals(-45, JDialChart.valueToAngle(100, 0, 100, 225, -45), EPS);
		// a half dial from 180 to 0 with a scale of -50..50
		assertEquals(135, JDialChart.valueToAngle(-25, -50, 50, 180, 0), EPS);
	}

	@Test
	public void valuesBeyondTheScaleStopAtItsEnds()
	{
		// Values below the minimum, above the maximum or NaN are held at the start or stop angle,
		// and a scale whose ends are equal maps to the start angle.
		assertEquals(225, JDialChart.valueToAngle(-10, 0, 100, 225, -45), EPS);
		assertEquals(-45, JDialChart.valueToAngle(150, 0, 100, 225, -45), EPS);
		assertEquals(225, JDialChart.valueToAngle(Double.NaN, 0, 100, 225, -45), EPS);
		assertEquals(10, JDialChart.valueToAngle(5, 3, 3, 10, 20), EPS);
	}

	private static NFActiveLabel label(JGraph chart, String text)
	{
		Vector v = chart.getDwell().getLabels();
		for (int i = 0; i < v.size(); i++)
			if (text.equals(((NFActiveLabel) v.elementAt(i)).label))
				return (NFActiveLabel) v.elementAt(i);
		// Throwing here makes each lookup an assertion that the label was drawn, which the
		// decimals test relies on.
		throw new AssertionError("no active label " + text);
	}

	@Test
	public void handsAreDrawnAtTheAnglesOfTheirValues() throws Exception
	{
		JDialChart chart = new JDialChart(null);
		chart.loadCDL("Dials = (0, 100, 10); DialTitles = (\"Speed\");"
				+ "DialHands1 = (30, red, 90, 10), (75, blue, 90, 10)");
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.createGraphics();
		chart.drawChart(g, 400, 400);
		g.dispose();

		Rectangle face = label(chart, "Speed").getShape().getBounds();
		double cx = face.getCenterX(), cy = face.getCenterY(), r = face.width / 2.0;
		Color colors[] = {Color.red, Color.blue};
		double angles[] = {144, 22.5};
		for (int i = 0; i < 2; i++)
		{
			double t = Math.toRadians(angles[i]);
			// The sample point lies 35% of the radius along the hand's angle; y is subtracted
			// because screen y grows downward.
			int x = (int) Math.round(cx + 0.35 * r * Math.cos(t));
			int y = (int) Math.round(cy - 0.35 * r * Math.sin(t));
			assertEquals("hand " + i, colors[i].getRGB(), img.getRGB(x, y));
		}
		// the hands' active labels show their values
		assertEquals(true, label(chart, "30").getShape().contains(
				cx + 0.35 * r * Math.cos(Math.toRadians(144)), cy - 0.35 * r * Math.sin(Math.toRadians(144))));
	}

	@Test
	public void numbersKeepTheDecimalsOfTheStepAndHandsTheirOwn() throws Exception
	{
		JDialChart chart = new JDialChart(null);
		chart.loadCDL("Dials = (-5, 5, 2.5), (0, 10, 1); DialSectors1 = (-2.5, 2.5, red, 0, 100);"
				+ "DialHands2 = (3.5, red, 90, 10)");
		chart.drawChart(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics(), 400, 400);
		// A sector from -2.5 to 2.5 on the dial stepped by 2.5 is labelled with one decimal, and a
		// hand of 3.5 on the dial stepped by 1 keeps its own decimal.
		label(chart, "-2.5 - 2.5");
		label(chart, "3.5");
	}
}
