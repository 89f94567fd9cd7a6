/*
 * Builds an NFBoxSeries from a table of CDL entries and compares what getCDLVector writes back
 * against exact text. LOADED is the written form of table(), with the spaces after commas gone and
 * whole numbers given a decimal point, so one comparison checks both reading and writing. The
 * second test clears the modified flags so that only later changes are written, then gives one set
 * data that throws while being written and checks that only that set's data is left out and the
 * failure is logged to System.err.
 */
package branorel.pro.charts.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import branorel.pro.common.lineset.NFLineSetSymbol;
import branorel.util.NFKeyValue;

public class NFBoxSeriesTest
{
	/**
	 * Each line is one written pair, in the order getCDLVector gives them; the values 1, 2, 3, 4,
	 * 10 come back as doubles.
	 */
	private static final String LOADED = "DataSets = (\"Plant A\",blue),(\"Plant B\",red)\n"
			+ "DataAxis = (BOTTOM,LEFT),(TOP,RIGHT)\n"
			+ "OutlierSymbol = (CIRCLE,2,1,red),(SQUARE,1,0,black)\n"
			+ "DataSet1 = 1.0,2.0,3.0,4.0,10.0\n"
			+ "ActiveLabels1 = (\"Box A\",\"http://example.com/a\",\"_blank\")\n"
			+ "DataSet2 = 2.5,3.5,4.5\n";

	private static Hashtable table()
	{
		Hashtable h = new Hashtable();
		h.put("DataSets", "(\"Plant A\", blue), (\"Plant B\", red)");
		h.put("DataSet1", "1, 2, 3, 4, 10");
		h.put("DataSet2", "2.5, 3.5, 4.5");
		h.put("ActiveLabels1", "(\"Box A\", \"http://example.com/a\", \"_blank\")");
		h.put("DataAxis", "(BOTTOM, LEFT), (TOP, RIGHT)");
		h.put("OutlierSymbol", "(CIRCLE, 2, 1, red), (SQUARE, 1, 0, black)");
		return h;
	}

	/**
	 * Joins the pairs as key = value lines, each ending in a newline, so a whole write compares
	 * with one string.
	 */
	private static String text(Vector kvs)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < kvs.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) kvs.elementAt(i);
			b.append(kv.getKey()).append(" = ").append(kv.getValue()).append("\n");
		}
		return b.toString();
	}

	@Test
	public void roundTripThroughSeries()
	{
		NFBoxSeries series = new NFBoxSeries(table());
		assertEquals(2, series.size());
		NFBoxSet a = (NFBoxSet) series.elementAt(0);
		NFBoxSet b = (NFBoxSet) series.elementAt(1);
		assertEquals("Plant A", a.getSetName());
		assertEquals(Double.valueOf(10), a.elementAt(4));
		assertEquals(3, b.size());
		// Set 2 takes the second entry of DataAxis and of OutlierSymbol; ActiveLabels1 belongs to
		// set 1, so set 2 has no active labels.
		assertEquals("(TOP,RIGHT)", b.getAxisMap().getCDL());
		assertEquals("(SQUARE,1,0,black)", b.getOutlierSymbol().getCDL());
		assertEquals(null, b.getActiveLabels());
		assertEquals(LOADED, text(series.getCDLVector()));

		// Feeding the written pairs into a new series must give the same text again.
		Hashtable written = new Hashtable();
		Vector kvs = series.getCDLVector();
		for (int i = 0; i < kvs.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) kvs.elementAt(i);
			written.put(kv.getKey(), kv.getValue());
		}
		assertEquals(LOADED, text(new NFBoxSeries(written).getCDLVector()));
	}

	@Test
	public void writesOnlyModifiedPartsAndSurvivesAFailingSet()
	{
		NFBoxSeries series = new NFBoxSeries(table());
		NFBoxSet a = (NFBoxSet) series.elementAt(0);
		NFBoxSet b = (NFBoxSet) series.elementAt(1);
		// Clears the modified flag of each set and of its parts, so the next write contains only
		// what still counts as modified.
		for (int i = 0; i < 2; i++)
		{
			NFBoxSet set = (NFBoxSet) series.elementAt(i);
			set.setModified(false);
			set.getAxisMap().setModified(false);
			set.getOutlierSymbol().setModified(false);
		}
		a.getActiveLabels().setModified(false);
		// A set's appearance counts as modified from its construction on.
		assertEquals("DataSets = (\"Plant A\",blue),(\"Plant B\",red)\n", text(series.getCDLVector()));

		// Adding a value and a mean symbol to set 2 marks both; MeanSymbol is written for every
		// set, with () for set 1, while DataSet1 stays out.
		b.addElement(Double.valueOf(6));
		NFLineSetSymbol mean = new NFLineSetSymbol();
		mean.setCDL("(DIAMOND,3,1,green)");
		b.setMeanSymbol(mean);
		assertEquals("DataSets = (\"Plant A\",blue),(\"Plant B\",red)\n"
				+ "MeanSymbol = (),(DIAMOND,3,1,green)\n"
				+ "DataSet2 = 2.5,3.5,4.5,6.0\n", text(series.getCDLVector()));

		// A data object that cannot be written fails set 1 only.
		a.setCDL(new Object()
		{
			public String toString()
			{
				throw new IllegalStateException("unwritable");
			}
		}, Double.class);
		// System.err is swapped for a buffer so the logged failure can be read, and the finally
		// block puts it back even if the write throws.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		String written;
		try
		{
			written = text(series.getCDLVector());
		}
		finally
		{
			System.setErr(err);
		}
		// The log starts with the getCDLVector prefix and names the exception, while the written
		// text is unchanged: set 1's data is left out and set 2 is still written.
		assertTrue(log.toString().startsWith("Exception: getCDLVector: "));
		assertTrue(log.toString().contains("IllegalStateException: unwritable"));
		assertEquals("DataSets = (\"Plant A\",blue),(\"Plant B\",red)\n"
				+ "MeanSymbol = (),(DIAMOND,3,1,green)\n"
				+ "DataSet2 = 2.5,3.5,4.5,6.0\n", written);
	}
}
