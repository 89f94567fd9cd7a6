package branorel.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** The scale rules of an axis: the autoscaled range and the tic divisions. */
public class NFAxisScaleTest
{
	@Test
	public void autoscalePadsAndRoundsToNiceSteps()
	{
		// bars take in 0; 245.78 plus 5% padding goes up to the next step of 50
		assertArrayEquals(new double[] {0, 300, 50},
				NFAbstractAxis.autoscaleRange(67, 245.78, 1.0, true), 1e-9);
		// without padding the top only rounds up to a whole step
		assertArrayEquals(new double[] {0, 250, 50},
				NFAbstractAxis.autoscaleRange(67, 245.78, 0, true), 1e-9);
		// both ends padded and rounded outward when 0 is not the base
		assertArrayEquals(new double[] {-60, 140, 20},
				NFAbstractAxis.autoscaleRange(-37, 120, 1.0, false), 1e-9);
		assertArrayEquals(new double[] {1, 1000, 10},
				NFAbstractAxis.autoscaleLogRange(3, 450, 10), 1e-9);
		assertEquals(0.5, NFAbstractAxis.niceStep(3.2, 10), 1e-12);
		assertEquals(20, NFAbstractAxis.niceStep(115, 10), 1e-12);
	}

	@Test
	public void ticDivisions()
	{
		NFAxis axis = NFAxis.defaultAxis("Left");
		axis.setTicDivisions(0, 5, 5);
		assertEquals(5, axis.numTics);
		assertEquals(6, axis.getTicCount());
		assertEquals(3.0, axis.getTicValue(3), 1e-12);

		// 0 divisions: the nice step of the range, tics inside it
		axis.setTicDivisions(0, 115, 0);
		assertEquals(5, axis.numTics);
		assertEquals(100.0, axis.getTicValue(5), 1e-12);

		axis.autoscaleTo(67, 245.78, 1.0, true);
		assertEquals(0, axis.getMin(), 0);
		assertEquals(300, axis.getMax(), 0);
		assertEquals(6, axis.numTics);
		assertEquals("250", axis.getNthLabel(5));

		// categories: a tic on each, half a category free at both ends
		axis.setCategories(5);
		assertEquals(-0.5, axis.getMin(), 0);
		assertEquals(4.5, axis.getMax(), 0);
		assertEquals(4, axis.numTics);

		axis.setScaleMode(NFAbstractAxis.LOG, 10);
		axis.autoscaleTo(3, 450, 1.0, true);
		assertEquals(4, axis.getTicCount());
		assertEquals(1000.0, axis.getTicValue(3), 1e-9);
	}

	@Test
	public void valuesMapOntoTheAxisLine()
	{
		NFAxis axis = NFAxis.defaultAxis("Left");
		axis.setPosition(50, 350, 50, 50);
		axis.setScale(0, 300, 50);
		assertEquals(350, axis.mapValue(0).y);
		assertEquals(50, axis.mapValue(300).y);
		assertEquals(250, axis.mapValue(100).y);
		// two scales share the axis: 0..10 below the middle, 10..100 above it
		Vector sets = new Vector();
		sets.addElement(new double[] {0, 10, 2, 1});
		sets.addElement(new double[] {10, 100, 20, 5});
		axis.setScaleSets(sets);
		assertEquals(200, axis.mapValue(10).y);
		assertEquals(275, axis.mapValue(5).y);
		assertEquals(125, axis.mapValue(55).y);
	}
}
