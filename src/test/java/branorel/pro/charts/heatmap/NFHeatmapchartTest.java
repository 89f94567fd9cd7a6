/*
 * Tests of the heatmap bean and the two heatmap renderers, all checked through pictures. The chart
 * helper builds a 3 x 4 heatmap. The render helper turns it into a PNG plus an image map, and the
 * other helpers find the cells by their "c" map areas and sample their colours from the decoded
 * pixels. Because sorting moves the active labels, cells() orders the areas by place rather than
 * by map order. Some tests load CDL straight into NFHeatmapChart and JHeatmapChart and compare
 * their pixels. Others write the bean out, read it back through Properties, and check that the
 * text and the picture come back unchanged.
 */
package branorel.pro.charts.heatmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

import branorel.graphics.JHeatmapChart;
import branorel.graphics.NFAxis;
import branorel.graphics.NFHeatmapAxis;
import branorel.graphics.NFHeatmapChart;
import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFColorExpression;
import branorel.pro.common.NFColorSpectrum;
import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFServerGeneratedImage;
import branorel.pro.util.NFServerGeneratedImage.MapElement;

public class NFHeatmapchartTest
{
	/** A 3 x 4 heatmap of the given values, each cell with an active label "c1", "c2", ... */
	private static NFHeatmapchart chart(double values[], String labels[])
	{
		NFHeatmapchart chart = new NFHeatmapchart();
		NFVector v = new NFVector();
		NFVector active = new NFVector();
		// Each value is boxed as a Double and gets its own active label, so every cell has a map
		// area that cells() can find.
		for (int i = 0; i < values.length; i++)
		{
			v.addElement(Double.valueOf(values[i]));
			NFActiveLabel al = new NFActiveLabel();
			al.setLabel("c" + (i + 1));
			active.addElement(al);
		}
		chart.setGridBlockCellValues(v);
		// With no labels given, setGridBlockCellLabels receives null rather than an empty vector.
		NFVector l = null;
		if (labels != null)
		{
			l = new NFVector();
			for (int i = 0; i < labels.length; i++)
				l.addElement(labels[i]);
		}
		chart.setGridBlockCellLabels(l);
		chart.setGridBlockActiveLabels(active);
		// The first test shows that this layout draws rows of four: cells 0 and 3 share a top
		// edge, while cells 4 and 8 each start a lower row.
		chart.setGridBlockLayout(3, 4);
		return chart;
	}

	private static double[] oneToTwelve()
	{
		double v[] = new double[12];
		// Index i holds i + 1, so the lowest value, 1.0, is in the first cell and the highest,
		// 12.0, is in the last.
		for (int i = 0; i < 12; i++)
			v[i] = i + 1;
		return v;
	}

	private static NFServerGeneratedImage render(NFHeatmapchart chart) throws Exception
	{
		// The result carries both the encoded PNG bytes and the map areas; the helpers below read
		// each of them separately.
		return NFImageGeneration.getServerGeneratedImage(chart, "image/png", "Heat", true);
	}

	private static BufferedImage image(NFServerGeneratedImage sgi) throws Exception
	{
		return ImageIO.read(new ByteArrayInputStream(sgi.getImage()));
	}

	/** The map areas whose label starts with the prefix, in map order. */
	private static Vector areas(NFServerGeneratedImage sgi, String prefix)
	{
		Vector v = new Vector();
		MapElement map[] = sgi.getMap();
		for (int i = 0; i < map.length; i++)
			if (map[i].getLabel().startsWith(prefix))
				v.addElement(map[i]);
		return v;
	}

	/**
	 * The cells (the areas of their active labels) row by row, left to right. The active labels
	 * move with the values when the cells are sorted, so the cells are ordered by place.
	 */
	private static Rectangle[] cells(NFServerGeneratedImage sgi)
	{
		Vector v = areas(sgi, "c");
		Rectangle r[] = new Rectangle[v.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = ((MapElement) v.elementAt(i)).getElement().getBounds();
		// This orders areas by top edge, then by left edge. For example, an area at y 50, x 90
		// comes before one at y 60, x 10, which gives row-by-row order however the map listed
		// them.
		java.util.Arrays.sort(r, (a, b) -> a.y != b.y ? a.y - b.y : a.x - b.x);
		return r;
	}

	/** The fill colour of each cell, row by row, read just inside its corner. */
	private static Color[] cellColors(NFServerGeneratedImage sgi) throws Exception
	{
		BufferedImage img = image(sgi);
		Rectangle r[] = cells(sgi);
		Color c[] = new Color[r.length];
		for (int i = 0; i < r.length; i++)
			c[i] = new Color(img.getRGB(r[i].x + 2, r[i].y + 2));
		return c;
	}

	@Test
	public void spectrumColoursTwelveCellsFromLowToHighWithMinAndMaxInTheLegend() throws Exception
	{
		NFHeatmapchart chart = chart(oneToTwelve(), null);
		// This is a spectrum of twelve steps from blue to red, the same count as the cells, so the
		// lowest value takes blue and the highest takes red.
		chart.setColorSpectrum(new NFColorSpectrum(Color.blue, Color.red, 12));
		chart.setGridBlockCellValueStyle(new NFHeatmapCellTextStyle(true, Color.yellow, null));
		NFServerGeneratedImage sgi = render(chart);
		Rectangle cells[] = cells(sgi);
		assertEquals(12, cells.length);
		assertEquals(cells[0].y, cells[3].y);
		assertTrue(cells[4].y > cells[3].y && cells[8].y > cells[4].y);
		Color c[] = cellColors(sgi);
		assertEquals(Color.blue, c[0]);
		assertEquals(Color.red, c[11]);
		// Red must strictly rise from each cell to the next, so no two neighbouring values may
		// share a colour.
		for (int i = 1; i < 12; i++)
			assertTrue(c[i].getRed() > c[i - 1].getRed());
		// the legend bands run from the data's min to its max
		Vector bands = areas(sgi, "");
		// The legend bands are what remain once the cell areas are taken out of the whole map.
		bands.removeAll(areas(sgi, "c"));
		assertEquals(12, bands.size());
		assertTrue(((MapElement) bands.firstElement()).getLabel().startsWith("1.0 - "));
		assertTrue(((MapElement) bands.lastElement()).getLabel().endsWith(" - 12.0"));
		// the values are written in the cells in the value style's colour, and gone when it is OFF
		assertTrue(count(image(sgi), cells[11], Color.yellow) > 0);
		chart.setGridBlockCellValueStyle(new NFHeatmapCellTextStyle(false));
		sgi = render(chart);
		// The cells are taken from the new render, because its map replaces the old one.
		assertEquals(0, count(image(sgi), cells(sgi)[11], Color.yellow));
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
	public void sortMovesValuesAndLabelsTogether() throws Exception
	{
		// Value n sits at the same index as the nth letter (1 with a, 2 with b, up to 12 with l).
		// A descending value sort therefore starts with 12 in red, and an ascending label sort
		// gives 1 to 12 from blue to red.
		double values[] = {5, 12, 1, 7, 3, 9, 11, 2, 8, 4, 10, 6};
		String labels[] = {"e", "l", "a", "g", "c", "i", "k", "b", "h", "d", "j", "f"};
		NFHeatmapchart chart = chart(values, labels);
		chart.setColorSpectrum(new NFColorSpectrum(Color.blue, Color.red, 12));
		chart.setGridBlockSort(new NFHeatmapGridBlockSort(NFHeatmapGridBlockSort.VALUE,
				NFHeatmapGridBlockSort.DESCENDING));
		Color c[] = cellColors(render(chart));
		assertEquals(Color.red, c[0]);
		for (int i = 1; i < 12; i++)
			assertTrue(c[i].getRed() < c[i - 1].getRed());
		// by label, the values follow their labels: a (1), b (2), ... l (12)
		chart.setGridBlockSort(new NFHeatmapGridBlockSort(NFHeatmapGridBlockSort.LABEL,
				NFHeatmapGridBlockSort.ASCENDING));
		c = cellColors(render(chart));
		assertEquals(Color.blue, c[0]);
		for (int i = 1; i < 12; i++)
			assertTrue(c[i].getRed() > c[i - 1].getRed());
	}

	@Test
	public void valuesLoadedAnewUnderSortedLabelsFollowTheirLabels() throws Exception
	{
		String labels[] = {"e", "l", "a", "g", "c", "i", "k", "b", "h", "d", "j", "f"};
		NFHeatmapchart chart = chart(oneToTwelve(), labels);
		chart.setColorSpectrum(new NFColorSpectrum(Color.blue, Color.red, 12));
		chart.setGridBlockSort(new NFHeatmapGridBlockSort(NFHeatmapGridBlockSort.LABEL,
				NFHeatmapGridBlockSort.ASCENDING));
		// This first render applies the label sort before the values are replaced.
		render(chart);
		// The new values are given in the original cell order: index 0, labelled e, gets 5, and
		// index 2, labelled a, gets 1. Under the label sort they must therefore read 1 to 12 in
		// rising red.
		double values[] = {5, 12, 1, 7, 3, 9, 11, 2, 8, 4, 10, 6};
		NFVector v = new NFVector();
		for (int i = 0; i < values.length; i++)
			v.addElement(Double.valueOf(values[i]));
		chart.setGridBlockCellValues(v);
		Color c[] = cellColors(render(chart));
		for (int i = 1; i < 12; i++)
			assertTrue(c[i].getRed() > c[i - 1].getRed());
	}

	/** Labels loaded anew under a value sort pair with the values they were given with. */
	@Test
	public void labelsLoadedAnewUnderAValueSortFollowTheirValues() throws Exception
	{
		// These statements put three values in one row of three, sorted by value in ascending
		// order, with cell labels drawn.
		String cdl = "GridBlockValues = 3, 1, 2; GridBlockLayout = 3, 1; GridBlockSort = (VALUE, ASCENDING);"
				+ "GridBlockLabel = (ON, black, \"SansSerif Plain\", 14);";
		NFHeatmapChart nf = new NFHeatmapChart(null), fresh = new NFHeatmapChart(null);
		nf.loadCDL(cdl + "GridBlockLabels = \"x\", \"y\", \"z\";");
		// Drawing once applies the value sort before the labels are replaced.
		pixels(nf);
		nf.loadCDL("GridBlockLabels = \"C\", \"A\", \"B\";");
		fresh.loadCDL(cdl + "GridBlockLabels = \"C\", \"A\", \"B\";");
		// The relabelled chart must draw exactly like one that was given the new labels from the
		// start.
		assertArrayEquals(pixels(fresh), pixels(nf));
	}

	/** Fewer values than labels, or fewer labels than values: a sort keeps each value under its label. */
	@Test
	public void shorterListIsPaddedToTheLongerSoASortKeepsValuesUnderTheirLabels() throws Exception
	{
		// The first statement has three values and five labels; the second has five values and two
		// labels.
		String cdl[] = {"GridBlockValues = 15, 2, 48; GridBlockLabels = \"Z1\", \"Z2\", \"Z3\", \"Z4\", \"Z5\";",
				"GridBlockValues = 15, 2, 48, 31, 9; GridBlockLabels = \"Z1\", \"Z2\";"};
		for (int i = 0; i < cdl.length; i++)
		{
			JHeatmapChart j = new JHeatmapChart(null);
			NFHeatmapChart nf = new NFHeatmapChart(null);
			String sorted = cdl[i] + "GridBlockLayout = (3,); GridBlockSort = (LABEL, DESCENDING);";
			j.loadCDL(sorted);
			nf.loadCDL(sorted);
			// The two renderers must agree pixel for pixel on each mismatched pair.
			assertArrayEquals(pixels(nf), pixels(j));
		}
	}

	/** An axis whose name starts with Right, or names no side, takes the room of a right axis. */
	@Test
	public void heatmapAxisNamedAfterItsSideLaysOutAsThatSide()
	{
		// A small image supplies the Graphics that getThickness is given.
		java.awt.Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		String names[] = {"Right", "Right axis", "Y2"};
		int thickness[] = new int[names.length];
		for (int i = 0; i < names.length; i++)
		{
			NFAxis axis = NFHeatmapAxis.defaultAxis(names[i]);
			// Every axis gets the same position and tic divisions, so only its name differs
			// between the three measurements.
			axis.setPosition(100, 200, 100, 0);
			axis.setTicDivisions(0, 400, 4);
			thickness[i] = axis.getThickness(g);
		}
		assertEquals(thickness[0], thickness[1]);
		assertEquals(thickness[0], thickness[2]);
	}

	@Test
	public void colourRulesColourTheCellsAndReadBackAsRules() throws Exception
	{
		NFHeatmapchart chart = chart(oneToTwelve(), null);
		NFVector rules = new NFVector();
		rules.addElement(new NFColorExpression(NFColorExpression.LESS_THAN, 4, Color.green));
		rules.addElement(new NFColorExpression(NFColorExpression.BETWEEN, 4, 8, Color.yellow));
		rules.addElement(new NFColorExpression(NFColorExpression.GREATER_THAN, 8, Color.red));
		chart.setColorExpressions(rules);
		NFServerGeneratedImage sgi = render(chart);
		Color c[] = cellColors(sgi);
		for (int i = 0; i < 12; i++)
			assertEquals(i < 3 ? Color.green : i < 8 ? Color.yellow : Color.red, c[i]);
		// Exactly one map area has a label starting with the BETWEEN rule's text.
		assertEquals(1, areas(sgi, "BETWEEN 4.0 AND 8.0").size());

		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		// The rules are read back from the written chart, and each must come back as a colour
		// expression with the same operator and CDL.
		NFVector back = new NFHeatmapchart(p).getColorExpressions();
		assertTrue(back.elementAt(0) instanceof NFColorExpression);
		assertEquals(NFColorExpression.LESS_THAN, ((NFColorExpression) back.elementAt(0)).getOperator());
		assertEquals(rules.getCDL(), back.getCDL());
	}

	@Test
	public void cellsThatNoRuleMatchesTakeABackgroundSetAfterTheRules() throws Exception
	{
		NFHeatmapchart chart = chart(oneToTwelve(), null);
		NFVector rules = new NFVector();
		rules.addElement(new NFColorExpression(NFColorExpression.LESS_THAN, 4, Color.green));
		chart.setColorExpressions(rules);
		// Only values 1 to 3 match the single rule, so the cell holding 12 must show this
		// background.
		chart.setGridBlockBackgroundColor(Color.lightGray);
		Color c[] = cellColors(render(chart));
		assertEquals(Color.green, c[0]);
		assertEquals(Color.lightGray, c[11]);
	}

	@Test
	public void writtenChartLoadsIntoTheSamePictureAndBothRenderersDrawItAlike() throws Exception
	{
		NFHeatmapchart chart = new NFHeatmapchart();
		chart.setGridBlockSort(new NFHeatmapGridBlockSort(NFHeatmapGridBlockSort.VALUE,
				NFHeatmapGridBlockSort.DESCENDING));
		chart.setGridBlockLayout(2, 5);
		// No values are set here, so the bean's own default data is what gets written and drawn.
		chart.setCellTextAutoColorThreshold(60);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		NFHeatmapchart copy = new NFHeatmapchart(p);
		StringBuffer again = new StringBuffer();
		copy.writeChart(again);
		// Writing the reloaded copy must reproduce the first text character for character.
		assertEquals(sb.toString(), again.toString());
		BufferedImage a = image(render(chart)), b = image(render(copy));
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));

		JHeatmapChart j = new JHeatmapChart(null);
		NFHeatmapChart nf = new NFHeatmapChart(null);
		// The written text is also fed straight to each renderer as CDL, not only through
		// Properties.
		j.loadCDL(sb.toString());
		nf.loadCDL(sb.toString());
		assertArrayEquals(pixels(j), pixels(nf));
	}

	@Test
	public void boldCellTextStaysBoldThroughTheWrittenChart() throws Exception
	{
		NFHeatmapchart chart = new NFHeatmapchart();
		chart.setGridBlockCellLabelStyle(new NFHeatmapCellTextStyle(true, Color.black,
				new java.awt.Font("SansSerif", java.awt.Font.BOLD, 16)));
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		// The font is checked after a writeChart and Properties round trip.
		assertTrue(new NFHeatmapchart(p).getGridBlockCellLabelStyle().getFont().isBold());
	}

	private static int[] pixels(branorel.graphics.JGraph g)
	{
		BufferedImage img = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
		// The size is set before drawing, and the result is row-major with a scanline of 500, so
		// arrays from different charts compare position by position.
		g.setSize(500, 400);
		g.drawChart(img.createGraphics(), 500, 400);
		return img.getRGB(0, 0, 500, 400, null, 0, 500);
	}
}
