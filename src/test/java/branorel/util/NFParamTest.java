/*
 * Checks NFParam on a hand-built schema. chartParams declares each key's type, parse reads CDL
 * statements into typed values, and get returns them by key. The tests also cover changed flags
 * and malformed input that ends in NFParamException.
 */
package branorel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class NFParamTest
{
	/**
	 * Each call returns a new schema, so the tests share no parsed values.
	 */
	private static NFParam chartParams()
	{
		NFParam p = new NFParam();
		p.defineRegion("Background");
		p.defineLabel("Header");
		Vector v = new Vector();
		v.addElement(p.defineString("Name"));
		v.addElement(p.defineColor("Color"));
		// Tuple fields follow the order they were added to v: name, then colour.
		p.defineVector("DataSets", p.defineTuple("DataSetTuple", v));
		p.defineVector("DataSet1", p.defineNumber("Value"));
		p.defineVector("BarLabels", p.defineString("BarLabel"));
		p.defineString("SliceLabelContentDelimiter", "\n");
		p.defineLine("SliceLabelLine");
		Hashtable h = new Hashtable();
		h.put("VERTICAL", new Integer(1));
		h.put("HORIZONTAL", new Integer(2));
		p.defineSymbol("GraphLayout", h, new Integer(1));
		return p;
	}

	@Test
	public void readsTuplesColorsNumberListsAndQuotedStrings() throws Exception
	{
		NFParam p = chartParams();
		// Semicolons separate statements and the last needs none. A tab may precede =, and
		// graphlayout = horizontal matches both key and symbol regardless of case.
		p.parse("Background = (white, RAISED, 2);"
				+ "Header = (\"Default \\\"Title\\\"\",black,\"SansSerif\",10);"
				+ "DataSets = (\"Server 1\", dodgerblue);"
				+ "DataSet1 = 100, 125, 245.78, 147, 67;"
				+ "BarLabels\t= \"Mon\", \"Tue\";"
				+ "SliceLabelContentDelimiter = \";\";"
				+ "SliceLabelLine = SOLID, 1, null;"
				+ "graphlayout = horizontal");

		Vector bg = (Vector) p.get("Background");
		assertEquals(Color.white, bg.elementAt(0));
		assertEquals(NFParam.BORDERS.get("RAISED"), bg.elementAt(1));
		assertEquals(2, ((Number) bg.elementAt(2)).intValue());
		// Region fields that are not set, here slot 5, read back as null.
		assertNull(bg.elementAt(5));

		// Backslash-escaped quotes inside a quoted string come back as plain quotes.
		assertEquals("Default \"Title\"", ((Vector) p.get("Header")).elementAt(0));

		Vector sets = (Vector) p.get("DataSets");
		assertEquals(1, sets.size());
		assertEquals("Server 1", ((Vector) sets.elementAt(0)).elementAt(0));
		assertEquals(new Color(30, 144, 255), ((Vector) sets.elementAt(0)).elementAt(1));

		Vector data = (Vector) p.get("DataSet1");
		assertEquals(5, data.size());
		assertEquals(245.78, ((Double) data.elementAt(2)).doubleValue(), 0);

		assertEquals("Tue", ((Vector) p.get("BarLabels")).elementAt(1));
		assertEquals(";", p.get("SliceLabelContentDelimiter"));
		Vector line = (Vector) p.get("SliceLabelLine");
		assertEquals(NFParam.LINE_STYLES.get("SOLID"), line.elementAt(0));
		// The word null gives a null field.
		assertNull(line.elementAt(2));
		assertEquals(new Integer(2), p.get("GraphLayout"));
	}

	@Test
	public void changedFollowsSetsAndResets() throws Exception
	{
		NFParam p = chartParams();
		// A key starts out changed; resetChanged clears the flag, and set marks only the key it
		// names.
		assertTrue(p.changed("DataSet1"));
		p.resetChanged();
		assertTrue(!p.changed("DataSet1"));
		p.set("DataSet1", "1, 2");
		assertTrue(p.changed("dataset1"));
		assertTrue(!p.changed("BarLabels"));
		assertEquals("\n", p.get("SliceLabelContentDelimiter"));
		p.set("DataSet1", "");
		// An empty value clears the key to null.
		assertNull(p.get("DataSet1"));
	}

	@Test
	public void cdlErrorsEndInParamException() throws Exception
	{
		// Each string breaks one rule: an unclosed paren, an unclosed quote, a non-number in a
		// number list, an unknown colour, an unknown symbol, an extra closing paren, or no key =
		// value form.
		String bad[] = {
			"DataSets = (\"Server 1\", dodgerblue;",
			"Header = (\"Title,black);",
			"DataSet1 = 100, abc;",
			"Background = (nocolor, RAISED, 2);",
			"GraphLayout = DIAGONAL;",
			"Background = (white, RAISED, 2));",
			"just words;"};
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				chartParams().parse(bad[i]);
				fail("accepted " + bad[i]);
			}
			catch (NFParamException expected)
			{
			}
		}
	}
}
