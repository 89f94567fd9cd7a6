/*
 * Checks that the Pareto chart bean sorts its bars by value, largest first, while keeping each
 * category name with its value. It also checks that a cleaned chart redraws its default data pixel
 * for pixel. Names are read back from the bottom axis of the JParetoChart that the bean returns as
 * its root panel.
 */
package branorel.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

import branorel.pro.charts.pareto.NFParetochart;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFVector;
import branorel.pro.common.barset.NFBarSeries;
import branorel.pro.common.barset.NFBarSet;

public class JParetoChartTest
{
	/**
	 * Builds one blue set named Defects that holds the values in the order given.
	 */
	private static NFBarSeries series(double values[])
	{
		NFBarSet set = new NFBarSet("Defects", Color.blue);
		for (int i = 0; i < values.length; i++)
			set.addElement(Double.valueOf(values[i]));
		NFBarSeries series = new NFBarSeries();
		series.addElement(set);
		return series;
	}

	private static void assertNames(NFParetochart chart, String names)
	{
		NFAxis axis = ((JParetoChart) chart.getRootPanel()).bottomAxis;
		String[] expected = names.split(" ");
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], axis.getNthLabel(i));
	}

	@Test
	public void sortedBarsKeepTheNamesThatTheCategoryAxisGivesThem() throws Exception
	{
		NFParetochart chart = new NFParetochart();
		chart.setBarSeries(series(new double[] {8, 30, 4, 50, 16, 12}));
		branorel.pro.common.rectangular.NFAxis axis = new branorel.pro.common.rectangular.NFAxis();
		NFVector names = new NFVector();
		String given[] = {"Late", "Broken", "Rude", "Lost", "Wrong", "Noisy"};
		for (int i = 0; i < given.length; i++)
			names.addElement(given[i]);
		axis.setTicLabels(names);
		axis.setTicLabel(new NFModalLabel(true));
		chart.setBottomAxis(axis);
		// Sorted largest first: 50 Lost, 30 Broken, 16 Wrong, 12 Noisy, 8 Late, 4 Rude.
		assertNames(chart, "Lost Broken Wrong Noisy Late Rude");
		// new values sort the names again from the order they were given in
		chart.setBarSeries(series(new double[] {6, 5, 4, 3, 2, 1}));
		// Values already falling from 6 to 1 leave the names in the order they were given.
		assertNames(chart, "Late Broken Rude Lost Wrong Noisy");
	}

	private static int[] pixels(JGraph g)
	{
		BufferedImage img = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
		g.setSize(500, 400);
		g.drawChart(img.createGraphics(), 500, 400);
		// Returns every pixel row by row, so two drawings can be compared element by element.
		return img.getRGB(0, 0, 500, 400, null, 0, 500);
	}

	/** A chart cleaned and drawn empty draws its bars and line again once it has data. */
	@Test
	public void cleanedChartDrawsNewDataInTheDefaultOrder() throws Exception
	{
		NFParetochart chart = new NFParetochart();
		JGraph graph = chart.getRootPanel();
		int expected[] = pixels(graph);
		graph.clean();
		// The empty drawing comes in between, so the final drawing must match the first despite
		// it.
		pixels(graph);
		graph.loadCDL(chart.getDefaultData());
		assertArrayEquals(expected, pixels(graph));
	}
}
