package branorel.util;

import java.util.Arrays;

/**
 * One data point: a single value, or an (x, y) pair. Values are indexed in the order they were
 * given, so value 0 is the single value, or x of a pair.
 */
public class NFDataPoint
{
	private double values[];

	/**
	 * A point with one value.
	 */
	public NFDataPoint(double value)
	{
		values = new double[] {value};
	}

	/**
	 * A point with two values, x and y.
	 */
	public NFDataPoint(double x, double y)
	{
		values = new double[] {x, y};
	}

	/**
	 * @param index value index
	 * @return the value, NaN when the point has no value at that index
	 */
	public double getValue(int index)
	{
		if (index < 0 || index >= values.length)
			return Double.NaN;
		return values[index];
	}

	/**
	 * Sets a value. Setting past the last value extends the point, filling the gap with NaN.
	 * @param index value index, 0 or more
	 * @param value new value
	 */
	public void setValue(int index, double value)
	{
		if (index >= values.length)
		{
			double grown[] = new double[index + 1];
			Arrays.fill(grown, Double.NaN);
			System.arraycopy(values, 0, grown, 0, values.length);
			values = grown;
		}
		values[index] = value;
	}
}
