/*
 * Renders Pareto charts to PNG with an image map and checks them by map labels, hot-spot bounds
 * and pixels. render gives the bytes and the map in one result, image decodes the bytes, and area
 * turns a map element into pixel bounds. The last test writes a chart as CDL, reads it back
 * through Properties, and loads the same text into two renderer classes drawn at one 500 by 400
 * size.
 */
package branorel.pro.charts.pareto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;

import branorel.graphics.JGraph;
import branorel.graphics.JParetoChart;
import branorel.graphics.NFParetoChart;
import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.NFLine;
import branorel.pro.common.lineset.NFLineSetLine;
import branorel.pro.common.lineset.NFLineSetSymbol;
import branorel.pro.util.NFServerGeneratedImage;
import branorel.pro.util.NFServerGeneratedImage.MapElement;

public class NFParetochartTest
{
	private static NFServerGeneratedImage render(NFParetochart chart) throws Exception
	{
		return NFImageGeneration.getServerGeneratedImage(chart, "image/png", "Pareto", true);
	}

	private static BufferedImage image(NFParetochart chart) throws Exception
	{
		return ImageIO.read(new ByteArrayInputStream(render(chart).getImage()));
	}

	private static Rectangle area(MapElement m)
	{
		return m.getElement().getBounds();
	}

	@Test
	public void defaultChartSortsBarsDownAndRunsTheCumulativeLineUpTheRightAxis() throws Exception
	{
		MapElement map[] = render(new NFParetochart()).getMap();
		// Ten entries: five bars, then five cumulative points. The bars sum to 684.78, so the
		// first point is 245.78 / 684.78, about 35.9%, shown as 36%, and the second (245.78 + 147)
		// / 684.78, about 57.4%, shown as 57%.
		assertEquals(10, map.length);
		// five bars, largest first, then the five points of the cumulative percentage
		String bars[] = {"245.78", "147", "125", "100", "67"};
		String points[] = {"36%", "57%", "76%", "90%", "100%"};
		for (int i = 0; i < 5; i++)
		{
			assertEquals(bars[i], map[i].getLabel());
			assertEquals(points[i], map[5 + i].getLabel());
			if (i > 0)
			{
				// Screen y grows downward, so each bar must lie right of the one before and be
				// shorter, and each point must sit higher.
				assertTrue(area(map[i]).x > area(map[i - 1]).x);
				assertTrue(area(map[i]).height < area(map[i - 1]).height);
				assertTrue(area(map[5 + i]).y < area(map[5 + i - 1]).y);
			}
		}
		// the bars' axis runs up to their total, the line's axis to 100%: the first point
		// (36% of the total) sits on top of the first bar
		assertEquals(area(map[0]).y, area(map[5]).getCenterY(), 2);
	}

	@Test
	public void eightyTwentyLinesCrossAtEightyPercentAndTheFirstFifthOfTheBars() throws Exception
	{
		NFParetochart chart = new NFParetochart();
		chart.setEightyTwentyLineStyle(new NFLineSetLine(1, NFLine.SOLID, Color.magenta));
		// Rendered after the magenta style is set but before the lines are switched on, so the
		// check below shows that the style alone draws no magenta.
		BufferedImage off = image(chart);
		chart.setShowEightyTwentyLines(true);
		assertTrue(chart.getShowEightyTwentyLines());
		NFServerGeneratedImage sgi = render(chart);
		BufferedImage on = ImageIO.read(new ByteArrayInputStream(sgi.getImage()));
		assertEquals(new Rectangle(), magenta(off, true));
		MapElement map[] = sgi.getMap();
		Rectangle firstBar = area(map[0]), lastBar = area(map[4]);
		// zero is the bar baseline and hundred the centre of the last point, which sits at 100%;
		// with zero 350 and hundred 50 the 80% line lies at 350 - 0.8 * 300 = 110.
		double zero = firstBar.y + firstBar.height, hundred = area(map[9]).getCenterY();
		// the 80% line runs across the bars; the 20% line stands at category 5 * 0.2 - 0.5 = 0.5,
		// where the first bar (full width) meets the second
		Rectangle row = magenta(on, true), column = magenta(on, false);
		assertEquals(zero - 0.8 * (zero - hundred), row.y, 2);
		assertTrue(row.x <= firstBar.x + 2 && row.x + row.width >= lastBar.x + lastBar.width - 2);
		assertEquals(firstBar.x + firstBar.width, column.x, 2);
	}

	/** The longest magenta run of the image, across (horizontal) or down, as a rectangle. */
	private static Rectangle magenta(BufferedImage img, boolean horizontal)
	{
		// Stays an empty rectangle when no pixel matches, which is what the lines-off picture is
		// compared against.
		Rectangle best = new Rectangle();
		int outer = horizontal ? img.getHeight() : img.getWidth();
		int inner = horizontal ? img.getWidth() : img.getHeight();
		for (int o = 0; o < outer; o++)
			for (int i = 0, run = 0; i < inner; i++)
			{
				boolean m = img.getRGB(horizontal ? i : o, horizontal ? o : i) == Color.magenta.getRGB();
				run = m ? run + 1 : 0;
				// Only a strictly longer run replaces the best, so the first of several equal runs
				// is kept; the run starts at i - run + 1, so 4 pixels ending at 10 start at 7.
				if (run > (horizontal ? best.width : best.height))
					best = horizontal ? new Rectangle(i - run + 1, o, run, 1)
							: new Rectangle(o, i - run + 1, 1, run);
			}
		return best;
	}

	@Test
	public void writtenChartLoadsIntoTheSamePictureAndBothRenderersDrawItAlike() throws Exception
	{
		NFParetochart chart = new NFParetochart();
		chart.setShowEightyTwentyLines(true);
		chart.setBarDepth(15);
		NFLineSetLine line = new NFLineSetLine(3, NFLine.DASHED, Color.black);
		line.setFillColor(Color.orange);
		chart.setCumulativeLineStyle(line);
		chart.setCumulativeLineSymbol(new NFLineSetSymbol(NFLineSetSymbol.CIRCLE, 2,
				NFLineSetSymbol.FILLED, Color.green));
		chart.setCumulativeLineValueLabelStyle(NFParetochart.TOP);
		chart.setDrawOrder(new int[] {NFParetochart.DRAWBAR, NFParetochart.DRAWFILL,
				NFParetochart.DRAWLINE});
		chart.setCumulativeLineSetName("Running total");
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		NFParetochart copy = new NFParetochart(p);
		assertEquals(NFParetochart.TOP, copy.getCumulativeLineValueLabelStyle());
		assertEquals("Running total", copy.getCumulativeLineSetName());
		assertEquals(NFParetochart.DRAWFILL, copy.getDrawOrder()[1]);
		assertEquals("(DASHED,3,black,orange,)", copy.getCumulativeLineStyle().getCDL());
		// Reloaded state must give identical pixels, not only equal getter values.
		BufferedImage a = image(chart), b = image(copy);
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));

		JParetoChart j = new JParetoChart(null);
		NFParetoChart nf = new NFParetoChart(null);
		j.loadCDL(sb.toString());
		nf.loadCDL(sb.toString());
		assertArrayEquals(pixels(j), pixels(nf));
	}

	private static int[] pixels(JGraph g)
	{
		// The component is sized to the image before drawing, so both renderers lay out on the
		// same 500 by 400 area and their pixel arrays compare index by index.
		BufferedImage img = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
		g.setSize(500, 400);
		g.drawChart(img.createGraphics(), 500, 400);
		return img.getRGB(0, 0, 500, 400, null, 0, 500);
	}
}
