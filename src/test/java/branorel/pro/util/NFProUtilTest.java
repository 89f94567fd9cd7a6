/*
 * Checks NFProUtil's CDL helpers: splitting at the top level only, quoting that trimQuotes
 * reverses, and detecting null values.
 */
package branorel.pro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NFProUtilTest
{
	@Test
	public void splitsAttributesAndTuplesAtTheTopLevelOnly()
	{
		// The outer parens are removed, commas inside quotes or nested parens do not split, and a
		// trailing comma leaves an empty last item.
		assertArrayEquals(new String[] {"red", "\"a,b\"", "(1,2)", ""},
				NFProUtil.getAttributeArray("(red, \"a,b\", (1,2), )"));
		assertArrayEquals(new String[] {"SOLID", "1", "null"}, NFProUtil.getAttributeArray("SOLID, 1, null"));
		assertArrayEquals(new String[] {"\"S1\",red", "\"S2\",blue"},
				NFProUtil.getTupleArray("(\"S1\",red),(\"S2\",blue)"));
		assertEquals(0, NFProUtil.getTupleArray("1, 2, 3").length);
		assertNull(NFProUtil.getAttributeArray(null));
	}

	@Test
	public void quotesAndNullsRoundTrip()
	{
		String text = "say \"hi\" \\ bye";
		assertEquals(text, NFProUtil.trimQuotes(NFProUtil.getQuotedString(text)));
		assertEquals("null", NFProUtil.getQuotedString(null));
		// The word null in any case and with surrounding spaces, or an empty string, counts as
		// null; a quoted "null" does not.
		assertFalse(NFProUtil.notANull(" NULL "));
		assertFalse(NFProUtil.notANull(""));
		assertTrue(NFProUtil.notANull("\"null\""));
		// Quoted items become strings, numbers become Doubles, null and empty items become null,
		// and bare words stay strings.
		Object values[] = NFProUtil.cdlTuple2ObjectArray("(\"a\", 2, null, , blue)");
		assertEquals("a", values[0]);
		assertEquals(new Double(2), values[1]);
		assertNull(values[2]);
		assertNull(values[3]);
		assertEquals("blue", values[4]);
	}
}
