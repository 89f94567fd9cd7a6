package branorel.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Renders the bar chart bean's default data headless and reads the bars back from the pixels. */
public class JBarchartTest
{
	/** The default data of the bar chart bean (branorel.pro.charts.bar.NFBarchart). */
	static final String DEFAULT_DATA = "ChartType = BARCHART;"
			+ "DwellLabel = (\"\",black,\"SansSerif\",10,0);"
			+ "Background = (white, RAISED, 2);"
			+ "Header = (\"Default Title\",black,\"SansSerif\",10);"
			+ "Footer = (\"Default Title\",black,\"SansSerif\",10);"
			+ "BottomTics = (ON,black,\"SansSerif\",10,0);"
			+ "LeftTics = (ON,black,\"SansSerif\",10,0);"
			+ "DataSets = (\"Server 1\", dodgerblue);"
			+ "DataSet1 = 100, 125, 245.78, 147, 67;"
			+ "BottomTicLayout = (AUTO);"
			+ "BarLabels\t= \"Mon\", \"Tue\", \"Wed\", \"Thu\", \"Fri\";";

	static final int BLUE = new Color(30, 144, 255).getRGB();
	static final double VALUES[] = {100, 125, 245.78, 147, 67};

	static BufferedImage render(JGraph chart)
	{
		BufferedImage img = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		chart.drawChart(g, 500, 400);
		g.dispose();
		return img;
	}

	static JBarchart chart(String extra) throws Exception
	{
		JBarchart chart = new JBarchart(null);
		chart.setSize(500, 400);
		chart.loadCDL(DEFAULT_DATA + extra);
		return chart;
	}

	/** Runs of a colour along a line: {start, end} pairs (end exclusive). */
	static int[][] runs(BufferedImage img, int fixed, boolean alongX, int rgb)
	{
		java.util.Vector v = new java.util.Vector();
		int n = alongX ? img.getWidth() : img.getHeight();
		int start = -1;
		for (int i = 0; i <= n; i++)
		{
			boolean in = i < n && (alongX ? img.getRGB(i, fixed) : img.getRGB(fixed, i)) == rgb;
			if (in && start < 0)
				start = i;
			if (!in && start >= 0)
			{
				v.addElement(new int[] {start, i});
				start = -1;
			}
		}
		return (int[][]) v.toArray(new int[0][]);
	}

	@Test
	public void defaultDataDrawsFiveBarsInProportion() throws Exception
	{
		JBarchart chart = chart("");
		BufferedImage img = render(chart);
		java.awt.Rectangle plot = chart.getPlotArea();
		int scanY = plot.y + plot.height - 3;
		int bars[][] = runs(img, scanY, true, BLUE);
		assertEquals(5, bars.length);
		int heights[] = new int[5];
		for (int i = 0; i < 5; i++)
		{
			int x = (bars[i][0] + bars[i][1]) / 2;
			int col[][] = runs(img, x, false, BLUE);
			int top = col[col.length - 1][0];
			heights[i] = plot.y + plot.height - top;
		}
		// the axis is 0 to 300, so each height is value / 300 of the plot, within 2 pixels
		for (int i = 0; i < 5; i++)
			assertEquals(VALUES[i] / 300.0 * plot.height, heights[i], 2.5);
		assertTrue(heights[2] > heights[0] && heights[2] > heights[1] && heights[2] > heights[3]
				&& heights[2] > heights[4]);
		String days[] = {"Mon", "Tue", "Wed", "Thu", "Fri"};
		for (int i = 0; i < 5; i++)
			assertEquals(days[i], chart.bottomAxis.getNthLabel(i));
		// one dwell text per bar, over the bar
		assertEquals(5, chart.getDwell().getLabels().size());
		NFActiveLabel wed = chart.getDwell().find((bars[2][0] + bars[2][1]) / 2, scanY);
		assertEquals("245.78", wed.getLabel());
		// the label under the pointer outlives the repaint that registers the bars' labels again
		chart.mouseMove(null, (bars[2][0] + bars[2][1]) / 2, scanY);
		render(chart);
		assertEquals(wed, chart.getDwell().getCurrent());
	}

	@Test
	public void horizontalLayoutLaysTheBarsDown() throws Exception
	{
		JBarchart chart = chart("GraphLayout = HORIZONTAL;");
		BufferedImage img = render(chart);
		java.awt.Rectangle plot = chart.getPlotArea();
		int bars[][] = runs(img, plot.x + 3, false, BLUE);
		assertEquals(5, bars.length);
		int lengths[] = new int[5];
		for (int i = 0; i < 5; i++)
		{
			int y = (bars[i][0] + bars[i][1]) / 2;
			int row[][] = runs(img, y, true, BLUE);
			lengths[i] = row[row.length - 1][1] - plot.x;
		}
		// Mon is at the bottom: bar i from the bottom is value i
		for (int i = 0; i < 5; i++)
			assertEquals(VALUES[i] / 300.0 * plot.width, lengths[4 - i], 2.5);
		assertEquals("Wed", chart.leftAxis.getNthLabel(2));
	}

	@Test
	public void threeDimensionalBarsGetADepthFace() throws Exception
	{
		JBarchart chart = chart("Bar3DDepth = 50;");
		render(chart);
		assertTrue(chart.get3DDepth(false) > 5);
		JBarchart flat = chart("");
		render(flat);
		assertEquals(0, flat.get3DDepth(false));
	}
}
