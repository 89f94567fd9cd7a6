/*
 * Tests of the multi-pie bean, checked through its server-rendered PNG and image map, where each
 * slice gets one map area. The threePies fixture builds two slice sets across three pies, with a
 * pulled-out slice, a turned pie with its own background, and a two-row vertical layout. The tests
 * read pie placement from the bounds of the slice areas. They also round-trip the chart through
 * writeChart and Properties and check that the new and older renderers draw the same picture. The
 * last test checks the CDL keys that a pie series writes for its region objects.
 */
package branorel.pro.charts.multipie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

import branorel.graphics.JGraph;
import branorel.graphics.NFMultiPieChart;
import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFServerGeneratedImage;
import branorel.util.NFKeyValue;

public class NFMultiPiechartTest
{
	private static NFServerGeneratedImage render(NFMultiPiechart chart) throws Exception
	{
		return NFImageGeneration.getServerGeneratedImage(chart, "image/png", "Pies", true);
	}

	private static int[] pixels(JGraph graph)
	{
		// The canvas matches the size given to the graph before drawing, and the row-major array
		// lets two renderings be compared pixel by pixel.
		BufferedImage img = new BufferedImage(700, 450, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.createGraphics();
		graph.setSize(700, 450);
		graph.drawChart(g, 700, 450);
		g.dispose();
		return img.getRGB(0, 0, 700, 450, null, 0, 700);
	}

	/** The frame of the pie that the map area of the i-th slice belongs to. */
	private static Rectangle pie(NFServerGeneratedImage sgi, int i)
	{
		// The map lists slice areas in order, two per pie in these tests, so index 2 is the first
		// slice of the second pie.
		return sgi.getMap()[i].getElement().getBounds();
	}

	/** Three pies of two slice sets, titled, the second turned and on a grey background. */
	private static NFMultiPiechart threePies()
	{
		NFMultiPiechart chart = new NFMultiPiechart();
		chart.getRootPanel().setSize(700, 450);
		NFSliceSet north = new NFSliceSet("North", Color.red);
		NFSliceSet south = new NFSliceSet("South", Color.green, false);
		for (int i = 1; i <= 3; i++)
		{
			// North gets 10, 20, 30 and South gets 30, 20, 10; three values per set over three
			// pies give the six map areas the tests count.
			north.addElement(10 * i);
			south.addElement(40 - 10 * i);
		}
		NFVector pos = new NFVector();
		// Only the second entry pulls a slice out, so North is pulled out in pie Two only; pie
		// Three has no entry.
		pos.addElement(0.0);
		pos.addElement(0.3);
		north.setSlicePositions(pos);
		NFVector labels = new NFVector();
		// A single active label is given, and it names North's slice in pie One.
		NFActiveLabel label = new NFActiveLabel();
		label.setLabel("North of one");
		labels.addElement(label);
		north.setActiveLabels(labels);
		chart.addSliceSet(north);
		chart.addSliceSet(south);
		NFPie two = new NFPie("Two");
		two.setAngle(90);
		NFRegion grey = new NFRegion();
		grey.setFillColor(Color.lightGray);
		grey.setBorder(0);
		two.setBackground(grey);
		chart.addPie(new NFPie("One"));
		chart.addPie(two);
		chart.addPie(new NFPie("Three"));
		chart.setPieLayout(new NFPieLayout(NFPieLayout.VERTICAL, 2, -1));
		chart.setPieTitleLocation(NFMultiPiechart.BOTTOM);
		chart.setPieMargin(8);
		chart.setDepth(6);
		return chart;
	}

	@Test
	public void defaultPiesFollowThePieLayout() throws Exception
	{
		NFMultiPiechart chart = new NFMultiPiechart();
		NFServerGeneratedImage sgi = render(chart);
		// Two slice sets of two values: two pies of two slices, one above the other.
		assertEquals(4, sgi.getMap().length);
		// Each slice's map label is its value as text unless an active label replaces it.
		assertEquals("100.0", sgi.getMap()[0].getLabel());
		assertEquals("125.0", sgi.getMap()[2].getLabel());
		assertEquals(pie(sgi, 0).x, pie(sgi, 2).x);
		assertTrue(pie(sgi, 2).y > pie(sgi, 0).y);

		// The height is reduced and the layout switched to a single horizontal row, so the pies
		// stand side by side instead of stacked.
		chart.getRootPanel().setSize(700, 300);
		chart.setPieLayout(new NFPieLayout(NFPieLayout.HORIZONTAL, 1, -1));
		sgi = render(chart);
		assertEquals(pie(sgi, 0).y, pie(sgi, 2).y);
		assertTrue(pie(sgi, 2).x > pie(sgi, 0).x);
	}

	@Test
	public void seriesAndSetsChangeThePies() throws Exception
	{
		NFMultiPiechart chart = threePies();
		NFServerGeneratedImage sgi = render(chart);
		// Vertical layout of two rows: One and Two in the first column, Three beside One.
		assertEquals(6, sgi.getMap().length);
		Rectangle one = pie(sgi, 0), two = pie(sgi, 2), three = pie(sgi, 4);
		assertEquals(one.y, three.y);
		assertTrue(two.y > one.y && three.x > one.x);
		// The pulled-out North slice of pie Two leaves the South slice's frame.
		assertTrue(!pie(sgi, 2).equals(pie(sgi, 3)));
		// Nothing is pulled out in pie Three, so its two slice areas share one frame.
		assertEquals(pie(sgi, 4), pie(sgi, 5));
		// Pie Two lies on its grey background.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(sgi.getImage()));
		// Three pixels above and left of pie Two's frame fall on its grey background region.
		assertEquals(Color.lightGray.getRGB(), img.getRGB(two.x - 3, two.y - 3));

		// Titles above instead of below move the pies down.
		chart.setPieTitleLocation(NFMultiPiechart.TOP);
		assertTrue(pie(render(chart), 0).y > one.y);
	}

	/** An embedded legend sits whole in the top right corner of the chart, best fit or not. */
	@Test
	public void embeddedLegendSitsInTheCornerOfTheChart() throws Exception
	{
		// The same check runs once with best fit off and once with it on.
		for (int fit = 0; fit < 2; fit++)
		{
			NFMultiPiechart chart = new NFMultiPiechart();
			chart.getRootPanel().setSize(700, 450);
			chart.getRootPanel().loadCDL("LegendLayout = INSIDE; LegendBox = (cyan, FRAME);");
			chart.setBestFit(fit == 1);
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(render(chart).getImage()));
			int right = -1, y = -1;
			// The scan goes column by column, so the last cyan pixel it finds lies in the
			// rightmost cyan column, at that column's lowest cyan row.
			for (int i = 0; i < 700; i++)
				for (int j = 0; j < 450; j++)
					if (img.getRGB(i, j) == Color.cyan.getRGB())
					{
						right = i;
						y = j;
					}
			// In a chart 700 wide, the cyan fill must end near the right edge, and the next pixel
			// must be the black frame line.
			assertTrue(right > 640 && right < 690);
			assertEquals(Color.black.getRGB(), img.getRGB(right + 1, y));
		}
	}

	@Test
	public void dwellLabelShowsTheSliceText() throws Exception
	{
		NFMultiPiechart chart = threePies();
		NFServerGeneratedImage sgi = render(chart);
		assertEquals("North of one", sgi.getMap()[0].getLabel());
		// The mean of the pixels of the slice lies inside it.
		Shape slice = sgi.getMap()[0].getElement();
		Rectangle r = slice.getBounds();
		// The area's pixels are averaged to get a point inside the slice for the mouse to land on.
		long x = 0, y = 0, n = 0;
		for (int i = r.x; i < r.x + r.width; i++)
			for (int j = r.y; j < r.y + r.height; j++)
				if (slice.contains(i, j))
				{
					x += i;
					y += j;
					n++;
				}
		// A move with no event at that point must make the slice's active label the current dwell
		// label.
		chart.getRootPanel().mouseMove(null, (int) (x / n), (int) (y / n));
		assertEquals("North of one", chart.getRootPanel().getDwell().getCurrent().getLabel());
	}

	@Test
	public void writtenChartLoadsIntoTheSamePictureInBothRenderers() throws Exception
	{
		NFMultiPiechart chart = threePies();
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		NFMultiPiechart copy = new NFMultiPiechart(p);
		assertEquals(NFMultiPiechart.BOTTOM, copy.getPieTitleLocation());
		assertEquals(90, ((NFPie) copy.getPieSeries().elementAt(1)).getAngle());
		// Pie One was never turned, so it must come back with the default angle.
		assertEquals(NFPie.DEFAULT_ANGLE, ((NFPie) copy.getPieSeries().elementAt(0)).getAngle());
		int expected[] = pixels(chart.getRootPanel());
		assertArrayEquals(expected, pixels(copy.getRootPanel()));

		// The older renderer draws the same CDL alike.
		StringBuffer cdl = new StringBuffer();
		// Each property becomes one "key = value" line, in the order the Properties enumerates
		// them.
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			cdl.append(key).append(" = ").append(p.getProperty(key)).append('\n');
		}
		NFMultiPieChart older = new NFMultiPieChart(null);
		older.loadCDL(cdl.toString());
		assertArrayEquals(expected, pixels(older));
	}

	@Test
	public void titleBoxAndBackgroundObjectsAreWrittenBackUnderTheirOwnKeys()
	{
		NFRegion box = new NFRegion(), back = new NFRegion();
		box.setFillColor(Color.yellow);
		back.setFillColor(Color.lightGray);
		// The region objects are handed to the pie series under the same keys its CDL uses.
		Hashtable state = new Hashtable();
		state.put("PieLabelBox", box);
		state.put("PieBackgrounds", back);
		Hashtable written = new Hashtable();
		Vector v = new NFPieSeries(state).getCDLVector();
		// Entries without a value are skipped, so only the statements actually written are
		// compared.
		for (int i = 0; i < v.size(); i++)
			if (((NFKeyValue) v.elementAt(i)).getValue() != null)
				written.put(((NFKeyValue) v.elementAt(i)).getKey(), ((NFKeyValue) v.elementAt(i)).getValue());
		assertEquals(box.getCDL(), written.get("PieLabelBox"));
		assertEquals(back.getCDL(), written.get("PieBackgrounds"));
	}
}
