package branorel.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

import branorel.util.NFParamException;

public class JGraphTest
{
	/** A chart whose own part is one data set in the legend and a frame around its room. */
	static class FramedGraph extends JGraph
	{
		Rectangle room;

		FramedGraph()
		{
			super(null);
		}

		protected void loadParams() throws Exception
		{
			super.loadParams();
			legend.clearDataSets();
			NFDataSeries ds = new NFDataSeries();
			ds.name = "Sales";
			ds.c = Color.red;
			legend.addDataSet(ds);
		}

		protected void drawGraph(Graphics g, Rectangle r)
		{
			room = r;
		}
	}

	private static BufferedImage paint(JGraph graph)
	{
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.createGraphics();
		graph.drawChart(g, 300, 200);
		g.dispose();
		return img;
	}

	private static int count(BufferedImage img, Rectangle r, Color c)
	{
		int n = 0;
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				if (img.getRGB(x, y) == c.getRGB())
					n++;
		return n;
	}

	@Test
	public void drawsBackgroundHeaderAndLegend() throws Exception
	{
		FramedGraph graph = new FramedGraph();
		graph.loadCDL("Background = (yellow, NONE, 0);"
				+ "Header = (\"Title\", blue, \"SansSerif\", 18);"
				+ "LegendLayout = RIGHT;");
		BufferedImage img = paint(graph);

		assertEquals(Color.yellow.getRGB(), img.getRGB(5, 195));
		// The header text is blue, centred at the top, above the chart's own room.
		int headerBlue = count(img, new Rectangle(100, 0, 100, graph.room.y), Color.blue);
		assertTrue(headerBlue > 20);
		assertEquals(0, count(img, new Rectangle(0, graph.room.y, 300, 200 - graph.room.y), Color.blue));
		// The legend swatch is red, in the strip right of the chart's room.
		int right = graph.room.x + graph.room.width;
		assertTrue(count(img, new Rectangle(right, 0, 300 - right, 200), Color.red) > 20);
		assertEquals(0, count(img, new Rectangle(0, 0, right, 200), Color.red));

		graph.loadCDL("Legend = (OFF);");
		img = paint(graph);
		assertEquals(0, count(img, new Rectangle(0, 0, 300, 200), Color.red));
	}

	@Test
	public void wrongValuesAreRefusedBeforePainting() throws Exception
	{
		FramedGraph graph = new FramedGraph();
		String bad[] = {"Background = (white, BULGING, 2);", "ChartWidth = wide;",
				"Header = (\"Title\", notacolor);"};
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				graph.loadCDL(bad[i]);
				fail("accepted " + bad[i]);
			}
			catch (NFParamException expected)
			{
			}
		}
		// Nothing of the refused values is drawn: the default white background stays.
		assertEquals(Color.white.getRGB(), paint(graph).getRGB(5, 195));
	}
}
