/*
 * Draws NFDialchart objects to PNG and checks where the hands point, that a tic label is drawn,
 * how several dials are laid out, the outer border band, and a write-and-reload round trip. Dial
 * faces are found through the chart's dwell labels marked Dials, so a chart must be drawn before
 * faces() reads the latest layout. rgb() samples a face at a polar point, with the angle in
 * degrees counterclockwise from 3 o'clock and the distance as a fraction of the face radius, and
 * the hand tests rest on these samples.
 */
package branorel.pro.charts.dial;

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
import branorel.pro.common.NFLabel;
import branorel.util.NFParam;

public class NFDialchartTest
{
	/**
	 * Encodes the chart as PNG and decodes it, so the pixels are read as written.
	 */
	private static BufferedImage draw(NFGraph chart) throws Exception
	{
		byte png[] = NFImageGeneration.getServerGeneratedImage(chart, "image/png", "x", false).getImage();
		return ImageIO.read(new ByteArrayInputStream(png));
	}

	/** The faces of the dials, from their active labels. */
	private static Vector faces(NFGraph chart)
	{
		// Collects the bounds of each active label marked Dials that has a shape, in label order;
		// labels without a shape are skipped.
		Vector faces = new Vector();
		Vector v = chart.getRootPanel().getDwell().getLabels();
		for (int i = 0; i < v.size(); i++)
		{
			NFActiveLabel al = (NFActiveLabel) v.elementAt(i);
			if ("Dials".equals(al.selectedItemParam) && al.getShape() != null)
				faces.addElement(al.getShape().getBounds());
		}
		return faces;
	}

	private static int rgb(BufferedImage img, Rectangle face, double angle, double fraction)
	{
		// The sine term is subtracted because screen y grows downward, and the mask drops alpha so
		// plain RGB constants can be compared.
		double t = Math.toRadians(angle), r = face.width / 2.0;
		return img.getRGB((int) Math.round(face.getCenterX() + fraction * r * Math.cos(t)),
				(int) Math.round(face.getCenterY() - fraction * r * Math.sin(t))) & 0xffffff;
	}

	/**
	 * A dial from 0 to 100 in steps of 10 with a red hand at 30 and a blue hand at 75; the checked
	 * exception from addDial is rethrown as an AssertionError because the helper declares none.
	 */
	private static NFDialchart speedChart()
	{
		NFDialchart chart = new NFDialchart();
		NFDial dial = new NFDial(0, 100, 10);
		dial.addHand(30, Color.red);
		dial.addHand(75, Color.blue);
		dial.setTitle(new NFLabel("Speed"));
		try
		{
			chart.addDial(dial);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
		return chart;
	}

	@Test
	public void handsPointAtTheirValuesOnALabelledScale() throws Exception
	{
		NFDialchart chart = speedChart();
		BufferedImage img = draw(chart);
		Rectangle face = (Rectangle) faces(chart).elementAt(0);
		// 30 and 75 on the default 270 degree scale from 225 to -45
		assertEquals(0xff0000, rgb(img, face, 144, 0.35));
		assertEquals(0x0000ff, rgb(img, face, 22.5, 0.35));
		assertEquals(0xffffff, rgb(img, face, 90, 0.35));
		// the tic label "50" under the tic at the top
		int dark = 0;
		// Counts pixels whose blue part is below 128 in a box 21 pixels wide, centred on the face
		// and 13 to 29 pixels below its top.
		for (int y = face.y + 13; y < face.y + 30; y++)
			for (int x = (int) face.getCenterX() - 10; x <= face.getCenterX() + 10; x++)
				if ((img.getRGB(x, y) & 0xff) < 128)
					dark++;
		assertTrue("no tic label at the top", dark > 10);
	}

	@Test
	public void addDialDrawsBothAndSetDialReplacesThem() throws Exception
	{
		NFDialchart chart = speedChart();
		// A second dial from -50 to 50 in steps of 25, with a green hand at 50.
		NFDial second = new NFDial(-50, 50, 25);
		second.addHand(50, Color.green);
		chart.addDial(second);
		draw(chart);
		Vector faces = faces(chart);
		assertEquals(2, faces.size());
		Rectangle a = (Rectangle) faces.elementAt(0), b = (Rectangle) faces.elementAt(1);
		// The second face lies wholly to the right of the first.
		assertTrue(a.x + a.width <= b.x);

		NFDial only = new NFDial(0, 10, 1);
		only.addHand(5, Color.magenta);
		// setDial replaces both dials with this one.
		chart.setDial(only);
		BufferedImage img = draw(chart);
		faces = faces(chart);
		assertEquals(1, faces.size());
		Rectangle face = (Rectangle) faces.elementAt(0);
		// 5 of 0..10 points up; the hands of the old dials are gone
		assertEquals(0xff00ff, rgb(img, face, 90, 0.35));
		assertEquals(0xffffff, rgb(img, face, 144, 0.35));
	}

	@Test
	public void placedDialsTakeTheRadiusTheyAreGiven() throws Exception
	{
		NFDialchart chart = speedChart();
		((NFDial) chart.getDialSeries().elementAt(0)).setPosition(30, 50, 40);
		// The first dial was given radius 40 and this one 20, both at the same second coordinate,
		// 50, so their faces should be about 2 to 1 in width, within 0.1.
		NFDial small = new NFDial(0, 10, 1);
		small.setPosition(75, 50, 20);
		chart.addDial(small);
		draw(chart);
		Vector faces = faces(chart);
		Rectangle a = (Rectangle) faces.elementAt(0), b = (Rectangle) faces.elementAt(1);
		assertEquals(2.0, a.width / (double) b.width, 0.1);
		assertTrue(a.x + a.width <= b.x);
	}

	@Test
	public void anEmptyOuterBorderClearsTheBand() throws Exception
	{
		NFDialchart chart = speedChart();
		NFDialOuterBorder border = new NFDialOuterBorder();
		// Gray with thickness 8; 4 pixels above the top of the face, in its centre column, lies
		// inside that band.
		border.setThickness(8);
		border.setColor(Color.gray);
		chart.setDialOuterBorder(border);
		BufferedImage img = draw(chart);
		Rectangle face = (Rectangle) faces(chart).elementAt(0);
		int outside = face.y - 4;
		assertEquals(Color.gray.getRGB() & 0xffffff, img.getRGB((int) face.getCenterX(), outside) & 0xffffff);

		// A border with nothing set replaces it, and the same point becomes white again.
		chart.setDialOuterBorder(new NFDialOuterBorder());
		img = draw(chart);
		face = (Rectangle) faces(chart).elementAt(0);
		assertEquals(0xffffff, img.getRGB((int) face.getCenterX(), face.y - 4) & 0xffffff);
	}

	@Test
	public void roundTripsThroughWriteChartAndProperties() throws Exception
	{
		NFDialchart chart = speedChart();
		NFDial second = new NFDial(-50, 50, 25);
		// The second dial gets its own angles, a hand with no colour given and an orange sector,
		// so each kind of dial entry is written.
		second.setAngles(180, 0);
		second.addHand(-10);
		second.addSector(25, 50, Color.orange, 60, 100);
		chart.addDial(second);
		chart.setDialOuterBorder(new NFDialOuterBorder());
		StringBuffer cdl = new StringBuffer();
		chart.writeChart(cdl);

		Properties props = new Properties();
		// NFParam.statements splits the CDL into key and value pairs, each a two-element String
		// array, which fill the Properties.
		Vector st = NFParam.statements(cdl.toString());
		for (int i = 0; i < st.size(); i++)
			props.put(((String[]) st.elementAt(i))[0], ((String[]) st.elementAt(i))[1]);
		NFDialchart copy = new NFDialchart(props);
		StringBuffer again = new StringBuffer();
		copy.writeChart(again);
		// Writing the copy gives exactly the same text, and both dials come back.
		assertEquals(cdl.toString(), again.toString());
		assertEquals(2, copy.getDialSeries().size());

		BufferedImage a = draw(chart), b = draw(copy);
		// Every pixel of the two drawings must match.
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				assertEquals(a.getRGB(x, y), b.getRGB(x, y));
	}
}
