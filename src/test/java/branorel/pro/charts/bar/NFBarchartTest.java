/*
 * Renders NFBarchart objects to PNG through NFImageGeneration and checks their pixels and image
 * maps, and writes charts as CDL text that is read back through Properties into new charts. Many
 * tests compare two whole images pixel by pixel, such as a chart and its reloaded copy, or a
 * changed chart and a freshly built one, so a setting that is lost or left behind shows up as any
 * differing pixel. Small helpers render a chart, decode its PNG, find the box of bar-coloured
 * pixels, and build NFBarSet objects from single values or from grouped points given as Object
 * arrays.
 */
package branorel.pro.charts.bar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;

import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFTextStyle;
import branorel.pro.common.NFTitle;
import branorel.pro.common.NFVector;
import branorel.pro.common.barset.NFBarSeries;
import branorel.pro.common.barset.NFBarSet;
import branorel.pro.common.rectangular.NFAxis;
import branorel.pro.common.rectangular.NFAxisSeries;
import branorel.pro.common.rectangular.NFGrid;
import branorel.pro.common.rectangular.NFGridBackground;
import branorel.pro.util.NFServerGeneratedImage;

public class NFBarchartTest
{
	/**
	 * Matched exactly against getRGB values, which carry the alpha byte, so only pixels of exactly
	 * this colour count as bar pixels.
	 */
	private static final int DODGERBLUE = 0xff1e90ff;

	private static NFServerGeneratedImage render(NFBarchart chart) throws Exception
	{
		// The result carries the encoded image bytes, its width and height, and an image map with
		// one area per mapped element.
		return NFImageGeneration.getServerGeneratedImage(chart, "image/png", "Bars", true);
	}

	private static BufferedImage image(NFBarchart chart) throws Exception
	{
		// Decodes the PNG bytes again so the tests read the pixels as written.
		return ImageIO.read(new ByteArrayInputStream(render(chart).getImage()));
	}

	/** The box around the pixels of the bar colour. */
	private static Rectangle bars(BufferedImage img)
	{
		// Starts null and grows through Rectangle.add for each matching pixel; it stays null when
		// no pixel has the colour.
		Rectangle r = null;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == DODGERBLUE)
				{
					if (r == null)
						r = new Rectangle(x, y, 1, 1);
					else
						r.add(x, y);
				}
		return r;
	}

	@Test
	public void defaultChartBecomesPngWithOneMapAreaPerBar() throws Exception
	{
		NFServerGeneratedImage sgi = render(new NFBarchart());
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(sgi.getImage()));
		assertEquals(sgi.getWidth(), img.getWidth());
		assertEquals(sgi.getHeight(), img.getHeight());
		// The default chart has five bars, each with its own map area, and area 2 carries the
		// bar's value, 245.78, as its label.
		assertEquals(5, sgi.getMap().length);
		assertEquals("245.78", sgi.getMap()[2].getLabel());
		// The tallest bar (Wed, 245.78) reaches higher than the others.
		Rectangle wed = sgi.getMap()[2].getElement().getBounds();
		// Map bounds use screen y, so a smaller y is higher: every other bar must start lower than
		// Wednesday.
		for (int i = 0; i < 5; i++)
			assertTrue(i == 2 || sgi.getMap()[i].getElement().getBounds().y > wed.y);
		// A coloured box taller than half its width is a rough sign that the bars stand upright.
		assertTrue(bars(img).height > bars(img).width / 2);
	}

	/** The area of the third bar (Wed) in the image map. */
	private static Rectangle wednesday(NFBarchart chart) throws Exception
	{
		// Renders again on every call, so the area always reflects the chart's current settings.
		return render(chart).getMap()[2].getElement().getBounds();
	}

	@Test
	public void settersChangeThePictureAndReadBack() throws Exception
	{
		NFBarchart chart = new NFBarchart();
		Rectangle upright = wednesday(chart);
		assertTrue(upright.height > upright.width);
		// Orientation 2 turns the bars sideways; depth and group stack labels change at the same
		// time and are read back below.
		chart.setOrientation(2);
		chart.setDepth(15);
		NFVector groups = new NFVector();
		groups.addElement("Week 1");
		chart.setGroupStackLabels(groups);
		chart.setShowGroupStackLabels(true);
		Rectangle sideways = wednesday(chart);
		assertTrue(sideways.width > sideways.height);
		assertEquals(2, chart.getOrientation());
		assertEquals(15, chart.getDepth());
		assertTrue(chart.getShowGroupStackLabels());
		assertEquals("Week 1", chart.getGroupStackLabels().elementAt(0));

		// An unknown orientation sends VERTICAL and is left out of the written chart.
		chart.setOrientation(99);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		// The written text has no GraphLayout entry, and the orientation reads back as 1 with the
		// bars upright again.
		assertTrue(sb.indexOf("GraphLayout") < 0);
		assertEquals(1, chart.getOrientation());
		Rectangle again = wednesday(chart);
		assertTrue(again.height > again.width);
	}

	@Test
	public void writtenChartLoadsIntoTheSamePicture() throws Exception
	{
		// Orientation, type and depth are set before writing so the copy can be checked for all
		// three.
		NFBarchart chart = new NFBarchart();
		chart.setOrientation(2);
		chart.setBarchartType(2);
		chart.setDepth(10);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		// Properties.load ends each key at the tab and drops the following =, so a line such as
		// Grid, tab, = (...); yields the key Grid with the value (...); including the semicolon.
		p.load(new StringReader(sb.toString()));
		NFBarchart copy = new NFBarchart(p);
		assertEquals(2, copy.getOrientation());
		assertEquals(2, copy.getBarchartType());
		BufferedImage a = image(chart), b = image(copy);
		// getRGB over the whole image gives one int per pixel, row by row, so equal arrays mean
		// identical pictures.
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	@Test
	public void gridsAreWrittenAsGridAndGridLineAndDrawn() throws Exception
	{
		NFBarchart chart = new NFBarchart();
		NFGrid grid = new NFGrid();
		NFGridBackground bg = new NFGridBackground();
		bg.setFillColor(Color.yellow);
		grid.setBackground(bg);
		grid.setLineColor(Color.red);
		grid.setBorderColor(Color.green);
		grid.setLines(NFGrid.HORIZONTAL);
		grid.setLine(new NFLine(2, NFLine.DASHED, null));
		chart.setGrid(grid);
		NFGrid second = new NFGrid();
		second.setLines(NFGrid.VERTICAL);
		chart.addGrid(second);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		String cdl = sb.toString();
		// Each grid is written as two entries, Grid with its colours and GridLine with direction,
		// style and thickness; the second grid's keys end in 2, and its unset fields stay empty
		// between the commas.
		assertTrue(cdl, cdl.contains("Grid\t= (yellow,red,green,,TILE);\n"));
		assertTrue(cdl, cdl.contains("GridLine\t= (HORIZONTAL,DASHED,2);\n"));
		assertTrue(cdl, cdl.contains("Grid2\t= (,,,,);\n"));
		assertTrue(cdl, cdl.contains("GridLine2\t= (VERTICAL,,);\n"));

		Properties p = new Properties();
		p.load(new StringReader(cdl));
		NFBarchart copy = new NFBarchart(p);
		// Both grids come back from the text, the first with every property set above.
		assertEquals(2, copy.getGridSeries().size());
		NFGrid read = copy.getGrid();
		assertEquals(Color.yellow, read.getBackground().getFillColor());
		assertEquals(Color.red, read.getLineColor());
		assertEquals(Color.green, read.getBorderColor());
		assertEquals(NFGrid.HORIZONTAL, read.getLines());
		assertEquals(NFLine.DASHED, read.getLine().getStyle());
		assertEquals(2, read.getLine().getThickness());
		assertEquals(NFGrid.VERTICAL, ((NFGrid) copy.getGridSeries().elementAt(1)).getLines());

		// the yellow plot with its green border, above the bars
		BufferedImage img = image(chart);
		// Counts only columns over the bars and rows above the topmost bar pixel, which is the
		// part of the plot above the bars.
		Rectangle r = bars(img);
		int yellow = 0, green = 0;
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = 0; y < r.y; y++)
			{
				yellow += img.getRGB(x, y) == Color.yellow.getRGB() ? 1 : 0;
				green += img.getRGB(x, y) == Color.green.getRGB() ? 1 : 0;
			}
		// More than 100 yellow pixels show the background is filled, and more green pixels than
		// half the box width show the border crosses those columns.
		assertTrue(yellow > 100 && green > r.width / 2);
	}

	private static NFBarSet set(String name, Object... values)
	{
		// An Object array is added as one grouped point and any other value as a single element;
		// every set is red.
		NFBarSet set = new NFBarSet(name, Color.red);
		for (Object v : values)
			if (v instanceof Object[])
				set.addElement((Object[]) v);
			else
				set.addElement(v);
		return set;
	}

	@Test
	public void groupStacksAreDrawnFromTheirPoints() throws Exception
	{
		NFBarchart chart = new NFBarchart();
		chart.setBarchartType(NFBarchart.GROUPSTACK);
		NFBarSeries series = new NFBarSeries();
		// Two sets, each with two points of three values, make 2 × 2 × 3 = 12 stacked pieces, each
		// with its own map area, and the first is labelled 10.
		series.addElement(set("One", new Object[] {10.0, 20.0, 30.0}, new Object[] {15.0, 5.0, 10.0}));
		series.addElement(set("Two", new Object[] {12.0, 2.0, 20.0}, new Object[] {7.0, 14.0, 3.0}));
		chart.setBarSeries(series);
		NFServerGeneratedImage sgi = render(chart);
		assertEquals(12, sgi.getMap().length);
		assertEquals("10", sgi.getMap()[0].getLabel());
	}

	@Test
	public void fewerSetsLeaveNothingOfTheEarlierOnes() throws Exception
	{
		NFBarchart chart = new NFBarchart();
		NFBarSeries two = new NFBarSeries();
		two.addElement(set("Apples", 10.0, 20.0, 30.0));
		two.addElement(set("Pears", 15.0, 25.0, 35.0));
		chart.setBarSeries(two);
		NFBarSeries one = new NFBarSeries();
		one.addElement(set("Apples", 10.0, 20.0, 30.0));
		// Replacing a two-set series with a one-set series must leave only the three Apples bars
		// in the map.
		chart.setBarSeries(one);
		assertEquals(3, render(chart).getMap().length);
		// the picture of a chart that never had Pears: no room and no legend entry kept for them
		NFBarchart fresh = new NFBarchart();
		fresh.setBarSeries(one);
		BufferedImage a = image(chart), b = image(fresh);
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	@Test
	public void aMalformedEntryCostsOnlyItself() throws Exception
	{
		StringBuffer sb = new StringBuffer();
		new NFBarchart().writeChart(sb);
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		// One loaded entry is replaced by a value that is not a number; the chart still draws like
		// a default chart, so that entry alone is dropped and the others still apply.
		p.setProperty("Bar3DDepth", "deep");
		BufferedImage a = image(new NFBarchart()), b = image(new NFBarchart(p));
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	@Test
	public void axisSeriesWithoutAxesAreWrittenAndDrawNothing() throws Exception
	{
		NFBarchart chart = new NFBarchart();
		chart.setLeftAxisSeries(new NFAxisSeries());
		NFAxisSeries nulls = new NFAxisSeries();
		nulls.addElement(null);
		chart.setBottomAxisSeries(nulls);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		// Both axis series are written with empty values even though they hold no axis, and the
		// chart draws as if they were not set.
		assertTrue(sb.toString(), sb.indexOf("LeftAxesGaps\t= ;") >= 0 && sb.indexOf("BottomAxesLayout\t= ;") >= 0);
		BufferedImage a = image(new NFBarchart()), b = image(chart);
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	@Test
	public void aClonedSetTakesItsOwnColourAndStyle() throws Exception
	{
		NFBarSet apples = set("Apples", 10.0, 20.0, 30.0);
		// The clone gets its own colour and bar style, and the written BarSymbol shows the
		// original still red with no style and the clone as CYLINDER in blue.
		NFBarSet pears = (NFBarSet) apples.clone();
		pears.setColor(Color.blue);
		pears.setBarStyle(NFBarSet.CYLINDER);
		NFBarSeries series = new NFBarSeries();
		series.addElement(apples);
		series.addElement(pears);
		NFBarchart chart = new NFBarchart();
		chart.setBarSeries(series);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		assertTrue(sb.toString(), sb.indexOf("BarSymbol\t= (,red),(CYLINDER,blue);") >= 0);
	}

	@Test
	public void aClonedAxisTakesItsOwnTitle() throws Exception
	{
		NFBarchart chart = new NFBarchart();
		NFAxis left = chart.getLeftAxis();
		left.setTitleLabel(new NFLabel("Sales"));
		// The right axis is a clone with a new title; Sales is written under LeftAxisTitle and
		// Costs under RightAxisTitle1.
		NFAxis right = (NFAxis) left.clone();
		right.setTitleLabel(new NFLabel("Costs"));
		chart.setLeftAxis(left);
		chart.setRightAxis(right);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		String cdl = sb.toString();
		assertTrue(cdl, cdl.contains("LeftAxisTitle\t= (\"Sales\",") && cdl.contains("RightAxisTitle1\t= (\"Costs\","));
	}

	@Test
	public void anEmptyGroupStackSetIsWritten() throws Exception
	{
		NFBarchart chart = new NFBarchart();
		chart.setBarchartType(NFBarchart.GROUPSTACK);
		NFBarSeries series = new NFBarSeries();
		// Set Two has no points at all, yet its first point is still written, as an empty
		// DataSet2P1 entry.
		series.addElement(set("One", new Object[] {10.0, 20.0}));
		series.addElement(set("Two"));
		chart.setBarSeries(series);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		assertTrue(sb.toString(), sb.indexOf("DataSet2P1\t= ;") >= 0);
	}

	private static NFBarchart headed(int alignment)
	{
		// The header holds a newline, which is written escaped as \n inside the quotes.
		NFLabel label = new NFLabel("Fruit\nand more fruit");
		label.setAlignment(alignment);
		NFTitle title = new NFTitle();
		title.setLabel(label);
		NFBarchart chart = new NFBarchart();
		chart.setHeader(title);
		return chart;
	}

	@Test
	public void aLabelWithOnlyAnAlignmentKeepsIt() throws Exception
	{
		StringBuffer sb = new StringBuffer();
		headed(NFTextStyle.LEFT).writeChart(sb);
		// Only the alignment is set, so the five fields before it stay empty and LEFT ends the
		// list.
		assertTrue(sb.toString(), sb.indexOf("Header\t= (\"Fruit\\nand more fruit\",,,,,LEFT);") >= 0);
		BufferedImage a = image(headed(NFTextStyle.LEFT)), b = image(headed(NFTextStyle.CENTER));
		// Left and centred headers must draw differently, so the alignment reaches the picture as
		// well as the text.
		assertFalse(Arrays.equals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth())));
	}
}
