/*
 * Builds chart beans and reads values back from each renderer's NFParam by key and slot position.
 * A change in the default data or in its parsing shows up as a wrong colour, number or string.
 */
package branorel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Vector;

import org.junit.Test;

import branorel.pro.charts.bar.NFBarchart;
import branorel.pro.charts.heatmap.NFHeatmapchart;
import branorel.pro.charts.line.NFLinechart;
import branorel.pro.charts.multipie.NFMultiPiechart;
import branorel.pro.charts.pareto.NFParetochart;
import branorel.pro.charts.pie.NFPiechart;
import branorel.pro.common.NFGraph;

/**
 * Each chart bean's default data, parsed by its renderer's NFParam: a tuple, a colour, a number
 * list and a quoted string read back from it.
 */
public class DefaultDataTest
{
	private static NFParam param(NFGraph chart) throws Exception
	{
		// Every statement of the default data is CDL, and the renderer loaded all of it.
		Vector statements = NFParam.statements(chart.getDefaultData());
		// The count only shows that the data splits into more than three statements; the values
		// checked come from the panel's NFParam.
		assertTrue(statements.size() > 3);
		return chart.getRootPanel().getParam();
	}

	private static Object slot(NFParam p, String key, int i) throws Exception
	{
		// Each key holds a Vector with one slot per item or tuple field, counted from 0.
		return ((Vector) p.get(key)).elementAt(i);
	}

	private static double number(NFParam p, String key, int i) throws Exception
	{
		// Values are read as Number, so whole and fractional values both compare as doubles.
		return ((Number) ((Vector) p.get(key)).elementAt(i)).doubleValue();
	}

	@Test
	public void barAndParetoDefaults() throws Exception
	{
		NFParam p = param(new NFBarchart());
		assertEquals(Color.white, slot(p, "Background", 0));
		// Slot 0 of DataSets is the first tuple, and its field 1 is the colour.
		assertEquals(new Color(30, 144, 255), ((Vector) slot(p, "DataSets", 0)).elementAt(1));
		assertEquals(245.78, number(p, "DataSet1", 2), 0);
		assertEquals("Mon", slot(p, "BarLabels", 0));

		p = param(new NFParetochart());
		assertEquals(Color.white, slot(p, "Background", 0));
		assertEquals(Color.black, slot(p, "Header", 1));
		assertEquals(67, number(p, "DataSet1", 4), 0);
		assertEquals("Title", slot(p, "Header", 0));
	}

	@Test
	public void pieDefaults() throws Exception
	{
		NFParam p = param(new NFPiechart());
		assertEquals(4, ((Number) slot(p, "Background", 2)).intValue());
		assertEquals(Color.gray, slot(p, "HeaderBox", 0));
		assertEquals(500, number(p, "SliceData", 3), 0);
		assertEquals("Default Title", slot(p, "Header", 0));
		// This key holds a plain string, not a Vector, so get returns it directly.
		assertEquals("\n", p.get("SliceLabelContentDelimiter"));

		p = param(new NFMultiPiechart());
		assertEquals("Yellow", ((Vector) slot(p, "SliceSets", 1)).elementAt(0));
		assertEquals(Color.yellow, ((Vector) slot(p, "SliceSets", 1)).elementAt(1));
		assertEquals(125, number(p, "SliceSet2", 1), 0);
	}

	@Test
	public void lineAndHeatmapDefaults() throws Exception
	{
		NFParam p = param(new NFLinechart());
		assertEquals(new Color(0xa7, 0x61, 0x00), ((Vector) slot(p, "LineSets", 0)).elementAt(1));
		assertEquals(14, number(p, "LineSet1", 6), 0);
		assertEquals("Periods", slot(p, "BottomAxisTitle", 0));
		// Border names resolve through NFParam.BORDERS, so the expected value is taken from that
		// table.
		assertEquals(NFParam.BORDERS.get("NONE"), slot(p, "Background", 1));

		p = param(new NFHeatmapchart());
		assertEquals(Color.blue, slot(p, "GridBlockColorSpectrum", 0));
		// Index 9 is the tenth value, and it matches label Label10 in the other list.
		assertEquals(1000, number(p, "GridBlockValues", 9), 0);
		assertEquals("Label10", slot(p, "GridBlockLabels", 9));
	}
}
