/*
 * Builds a time chart of six dated tasks in two sets, draws its root panel straight onto a 500 by
 * 400 image, and checks bars, colours and axis tics against the panel's own axis mappings. TASKS
 * holds each task as start month, start day, end month, end day; day turns a pair into a date, and
 * checkBars maps both ends onto the bottom axis. Further tests cover the CDL round trip, a fixed
 * date axis with weekly tics, and replaced or null sets.
 */
package branorel.pro.charts.time;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import org.junit.Test;

import branorel.graphics.JTimeChart;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFVector;
import branorel.pro.common.rectangular.NFAxis;
import branorel.util.NFTimeUnit;

/** The time chart bean drawn headless: six dated tasks in two sets, and its CDL round trip. */
public class NFTimechartTest
{
	static Date day(int month, int day)
	{
		Calendar c = Calendar.getInstance();
		// clear zeroes every field first, so each date falls at midnight in the default time zone;
		// the month is given from 1 and shifted for Calendar.
		c.clear();
		c.set(2024, month - 1, day);
		return c.getTime();
	}

	static final int TASKS[][] = {{1, 1, 1, 8}, {1, 5, 1, 15}, {1, 12, 1, 20}, {1, 15, 1, 25}, {1, 22, 2, 5}, {2, 1, 2, 10}};

	static NFTimechart chart()
	{
		NFTimechart chart = new NFTimechart();
		for (int s = 0; s < 2; s++)
		{
			NFTimeSet set = new NFTimeSet();
			set.setLegendName(s == 0 ? "Design" : "Build");
			// Set s takes tasks 3s to 3s + 2, named T0 to T5.
			for (int k = 3 * s; k < 3 * s + 3; k++)
				set.addElement(day(TASKS[k][0], TASKS[k][1]), day(TASKS[k][2], TASKS[k][3]), "T" + k);
			chart.addTimeSet(set);
		}
		return chart;
	}

	static BufferedImage render(NFTimechart chart)
	{
		BufferedImage img = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		chart.getRootPanel().drawChart(g, 500, 400);
		g.dispose();
		return img;
	}

	/**
	 * Checks the six bars: each in its row (the first task at the top), from its start to its end
	 * on the time axis within 2 pixels, and returns the colour of each.
	 */
	static int[] checkBars(NFTimechart chart, BufferedImage img)
	{
		JTimeChart r = (JTimeChart) chart.getRootPanel();
		int colors[] = new int[6];
		for (int k = 0; k < 6; k++)
		{
			double x0 = r.bottomAxis.mapCoordinate(day(TASKS[k][0], TASKS[k][1]).getTime());
			double x1 = r.bottomAxis.mapCoordinate(day(TASKS[k][2], TASKS[k][3]).getTime());
			// a line inside the bar (75% of the row high), above its label
			double slot = Math.abs(r.leftAxis.mapCoordinate(1) - r.leftAxis.mapCoordinate(0));
			// Task k sits at left-axis value 5 - k, so task 0 is at the top; taking the mapped
			// value as the row's centre, the bar's top edge is 0.75 * slot / 2 above it and 3
			// pixels lower is inside the fill, 12 pixels above the centre for a slot of 40.
			int y = (int) Math.round(r.leftAxis.mapCoordinate(5 - k) - 0.75 * slot / 2 + 3);
			int rgb = img.getRGB((int) Math.round(x0) + 3, y);
			colors[k] = rgb;
			// Starts 3 pixels right of the bar's mapped start and walks outward while the colour
			// matches; each walk needs a differing pixel inside the image on its side.
			int left = (int) Math.round(x0) + 3, right = left;
			while (img.getRGB(left - 1, y) == rgb)
				left--;
			while (img.getRGB(right + 1, y) == rgb)
				right++;
			// the fill runs inside a one pixel outline
			assertEquals("start of task " + k, x0, left - 1, 2);
			assertEquals("end of task " + k, x1, right + 1, 2);
		}
		return colors;
	}

	@Test
	public void sixTasksStandInTheirRowsAtTheirDates() throws Exception
	{
		NFTimechart chart = chart();
		int colors[] = checkBars(chart, render(chart));
		// one colour per set
		assertEquals(colors[0], colors[2]);
		assertEquals(colors[3], colors[5]);
		assertTrue(colors[0] != colors[3]);
		JTimeChart r = (JTimeChart) chart.getRootPanel();
		// One dwell label per task.
		assertEquals(6, r.getDwell().getLabels().size());

		chart.setUseUniqueTaskColors(true);
		colors = checkBars(chart, render(chart));
		HashSet distinct = new HashSet();
		for (int k = 0; k < 6; k++)
			distinct.add(Integer.valueOf(colors[k]));
		assertEquals(6, distinct.size());
	}

	@Test
	public void roundTripsThroughWriteChartAndProperties() throws Exception
	{
		NFTimechart chart = chart();
		chart.setUseUniqueTaskColors(true);
		chart.setTaskHeight(50);
		StringBuffer sb = new StringBuffer();
		chart.writeChart(sb);
		Properties p = new Properties();
		// Unlike the radial chart tests, this one reads the CDL with Properties.load.
		p.load(new StringReader(sb.toString()));
		NFTimechart copy = new NFTimechart(p);
		StringBuffer again = new StringBuffer();
		copy.writeChart(again);
		assertEquals(sb.toString(), again.toString());
		assertTrue(copy.getUseUniqueTaskColors());
		assertEquals(50, copy.getTaskHeight());
		BufferedImage a = render(chart), b = render(copy);
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				assertEquals(a.getRGB(x, y), b.getRGB(x, y));
	}

	@Test
	public void timeAxisTakesADateRangeWithACalendarStep() throws Exception
	{
		NFTimechart chart = chart();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2023, Calendar.DECEMBER, 25);
		Date start = c.getTime();
		NFAxis bottom = chart.getBottomAxis();
		NFAxisRange range = new NFAxisRange();
		range.setMin(start);
		range.setMax(day(2, 19));
		range.setStep(new NFTimeUnit("7 days"));
		bottom.setScale(range);
		bottom.setTicLabel(new NFModalLabel(true));
		chart.setBottomAxis(bottom);
		render(chart);
		// The format check just below looks for the first six digits of the start's millisecond
		// value, which a raw number would contain.
		JTimeChart r = (JTimeChart) chart.getRootPanel();
		// without a format of its own the fixed time axis still labels dates, not milliseconds
		assertTrue(r.bottomAxis.formatValue(start.getTime()).indexOf(String.valueOf(start.getTime()).substring(0, 6)) < 0);
		bottom.setTicFormat(new NFFormat(NFFormat.SIMPLEDATE, "dd.MM"));
		chart.setBottomAxis(bottom);
		checkBars(chart, render(chart));
		// the dates are the ends of the axis, a tic every week from the first
		assertEquals(start.getTime(), r.bottomAxis.getMin(), 0);
		assertEquals(day(2, 19).getTime(), r.bottomAxis.getMax(), 0);
		// The range spans 56 days, exactly eight weeks, so a tic at each end and every 7 days
		// gives 9; the loop reuses c, still at the start, and adds a week per tic, letting the
		// calendar roll into the next month.
		assertEquals(9, r.bottomAxis.getTicCount());
		for (int i = 0; i < 9; i++, c.add(Calendar.DAY_OF_MONTH, 7))
			assertEquals(c.getTimeInMillis(), r.bottomAxis.getTicValue(i), 0);
		// One week after the start, the dd.MM format gives 01.01.
		assertEquals("01.01", r.bottomAxis.formatValue(r.bottomAxis.getTicValue(1)));
		// dated tic locations
		NFVector tics = new NFVector();
		tics.addElement(day(1, 10));
		tics.addElement(day(2, 1));
		bottom.setTicLocations(tics);
		chart.setBottomAxis(bottom);
		render(chart);
		// Explicit tic locations replace the weekly steps, leaving two tics.
		assertEquals(2, r.bottomAxis.getTicCount());
		assertEquals(day(2, 1).getTime(), r.bottomAxis.getTicValue(1), 0);
	}

	@Test
	public void fewerSetsReplacingMoreLeaveNothingOfTheOld() throws Exception
	{
		NFTimechart chart = chart(), fresh = new NFTimechart();
		NFTimeSeries one = new NFTimeSeries();
		one.addElement(chart.getTimeSeries().elementAt(0));
		chart.setTimeSeries(one);
		fresh.setTimeSeries(one);
		BufferedImage a = render(chart), b = render(fresh);
		assertArrayEquals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
				b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
	}

	@Test
	public void aNullSetInTheSeriesLeavesTheTasksOfTheOthers() throws Exception
	{
		NFTimechart chart = chart();
		NFTimeSeries series = chart.getTimeSeries();
		// A null entry after the two sets must leave all six bars in place, as checkBars verifies.
		series.addElement(null);
		chart.setTimeSeries(series);
		checkBars(chart, render(chart));
	}
}
