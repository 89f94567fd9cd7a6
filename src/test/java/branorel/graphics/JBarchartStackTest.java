/*
 * Renders the bar chart with a second data set of 50, 60, 70, 80 and 90 added to the default five
 * values, once stacked and once grouped. It reads bar edges back from the pixels with the chart,
 * render and runs helpers of JBarchartTest. Each test scans a row just above the plot's bottom for
 * the bars, then checks their sizes against the left axis maximum the chart chose.
 */
package branorel.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Two bar sets, stacked and grouped. */
public class JBarchartStackTest
{
	static final int ORANGE = branorel.util.NFColor.get("orange").getRGB();
	static final String TWO_SETS = "DataSets = (\"Server 1\", dodgerblue), (\"Server 2\", orange);"
			+ "DataSet2 = 50, 60, 70, 80, 90;";

	@Test
	public void stackPutsTheSecondSetOnTopOfTheFirst() throws Exception
	{
		JBarchart chart = JBarchartTest.chart(TWO_SETS + "GraphType = STACK;");
		BufferedImage img = JBarchartTest.render(chart);
		Rectangle plot = chart.getPlotArea();
		// the stacks reach 315.78, so the axis goes to 350
		assertEquals(350, chart.leftAxis.getMax(), 0);
		// Three pixels above the plot's bottom edge every blue bar is crossed, which gives one run
		// per bar.
		int bars[][] = JBarchartTest.runs(img, plot.y + plot.height - 3, true, JBarchartTest.BLUE);
		assertEquals(5, bars.length);
		for (int i = 0; i < 5; i++)
		{
			int x = (bars[i][0] + bars[i][1]) / 2;
			int blue[][] = JBarchartTest.runs(img, x, false, JBarchartTest.BLUE);
			int orange[][] = JBarchartTest.runs(img, x, false, ORANGE);
			assertEquals(1, orange.length);
			double perUnit = plot.height / 350.0;
			int base = plot.y + plot.height;
			// The last blue run down the column is the one resting on the base, so its start is
			// the top of the blue segment.
			int blueTop = blue[blue.length - 1][0];
			// the orange segment starts where the blue one ends (one outline pixel between)
			assertTrue(Math.abs(orange[0][1] - blueTop) <= 2);
			assertEquals(JBarchartTest.VALUES[i] * perUnit, base - blueTop, 2.5);
			// The orange top stands at the sum of both sets: for Mon, 100 + 50 = 150 units.
			assertEquals((JBarchartTest.VALUES[i] + 50 + 10 * i) * perUnit, base - orange[0][0], 2.5);
		}
	}

	@Test
	public void groupPutsTheSetsSideBySide() throws Exception
	{
		JBarchart chart = JBarchartTest.chart(TWO_SETS);
		BufferedImage img = JBarchartTest.render(chart);
		Rectangle plot = chart.getPlotArea();
		int y = plot.y + plot.height - 3;
		int blue[][] = JBarchartTest.runs(img, y, true, JBarchartTest.BLUE);
		int orange[][] = JBarchartTest.runs(img, y, true, ORANGE);
		assertEquals(5, blue.length);
		assertEquals(5, orange.length);
		for (int i = 0; i < 5; i++)
			assertTrue(orange[i][0] >= blue[i][1] && orange[i][0] - blue[i][1] <= 2);
		// The tallest single bar, 245.78, now sets the scale, so the axis stops at 300.
		assertEquals(300, chart.leftAxis.getMax(), 0);
	}
}
