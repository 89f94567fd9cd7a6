/*
 * Checks that two arrow lines packed into one attribute array are read in turn, with the first
 * setCDL returning the index where the second starts.
 */
package branorel.pro.common;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import branorel.pro.util.NFProUtil;

public class NFArrowLineTest
{
	@Test
	public void aLineWithoutArrowSizeLeavesTheIndexAtTheNextLine()
	{
		NFArrowLine a = new NFArrowLine(2, NFLine.DASHED, Color.red, NFArrowLine.BOTH);
		NFArrowLine b = new NFArrowLine(1, NFLine.SOLID, Color.blue, NFArrowLine.TOFROM);
		// Joins both CDL strings into one flat list by turning a's closing paren into a comma and
		// dropping b's opening paren.
		String cdl = a.getCDL().replace(")", ",") + b.getCDL().substring(1);
		String attrs[] = NFProUtil.getAttributeArray(cdl);
		NFArrowLine first = new NFArrowLine(), second = new NFArrowLine();
		assertEquals(attrs.length, second.setCDL(attrs, first.setCDL(attrs, 0)));
		assertEquals(b.getCDL(), second.getCDL());
	}
}
