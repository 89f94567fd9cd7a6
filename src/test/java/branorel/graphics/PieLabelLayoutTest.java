package branorel.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class PieLabelLayoutTest
{
	private static final Graphics G = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();

	/** A labelled slice with the given sweep whose label anchor lies at height y. */
	private static NFPieSlice slice(JPiechart pie, String text, double sweep, double y)
	{
		NFPieSlice s = pie.initSlice(text);
		s.value = sweep;
		s.sweepAngle = sweep;
		s.label.setLabel(text);
		s.labelAnchor.y = y;
		return s;
	}

	private static String texts(Vector v)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
			b.append(i > 0 ? " " : "").append(((NFPieSlice) v.elementAt(i)).label.getLabel());
		return b.toString();
	}

	@Test
	public void tooManyLabelsDropTheNarrowestSlices()
	{
		JPiechart pie = new JPiechart(null);
		double sweeps[] = {40, 5, 90, 3, 60, 8, 70, 2};
		Vector column = new Vector();
		for (int i = 0; i < sweeps.length; i++)
			column.addElement(slice(pie, "S" + i, sweeps[i], 10 * i));
		int h = ((NFPieSlice) column.elementAt(0)).label.getBounds(G).height;

		// room for four and a half labels: the four widest slices keep theirs, in their order
		pie.checkForTooManySlices(column, G, 4.5 * h);
		assertEquals("S0 S2 S4 S6", texts(column));

		// with room for all of them nothing is dropped
		pie.checkForTooManySlices(column, G, 4 * h);
		assertEquals(4, column.size());
	}

	@Test
	public void adjustedLabelsNeitherOverlapNorLeaveTheArea()
	{
		JPiechart pie = new JPiechart(null);
		Vector column = new Vector();
		// all anchors crowd near the bottom edge of a 200 pixel high area
		for (int i = 0; i < 6; i++)
			column.addElement(slice(pie, "L" + i, 30, 170 + 3 * i));
		Rectangle area = new Rectangle(0, 0, 300, 200);
		pie.adjustLabels(column, G, area);

		assertEquals(6, column.size());
		double last = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < column.size(); i++)
		{
			NFPieSlice s = (NFPieSlice) column.elementAt(i);
			Dimension d = s.label.getBounds(G);
			// in anchor order, each label below the one before, all inside the area
			assertEquals("L" + i, s.label.getLabel());
			assertTrue(s.labelPos.y - d.height / 2 >= last - 0.001);
			assertTrue(s.labelPos.y + d.height / 2 <= area.y + area.height + 0.001);
			last = s.labelPos.y + d.height / 2;
		}
	}

	@Test
	public void labelsFollowTheAnchorsAfterTheSlicesChange() throws Exception
	{
		JPiechart pie = new JPiechart(null);
		Vector column = new Vector();
		NFPieSlice a = slice(pie, "A", 30, 50), b = slice(pie, "B", 30, 100);
		column.addElement(a);
		column.addElement(b);
		// positions left from an earlier layout in the opposite order
		a.labelPos.y = 150;
		b.labelPos.y = 20;
		pie.adjustLabels(column, G, new Rectangle(0, 0, 300, 200));
		assertEquals(50, a.labelPos.y, 0.001);
		assertEquals(100, b.labelPos.y, 0.001);
	}
}
