package branorel.util;

import java.util.Vector;

/**
 * The points of a data series: a Vector of NFDataPoint, where a null entry is a missing point.
 */
public class NFDataSet
{
	private Vector points = new Vector();

	/**
	 * @return the Vector of points itself (not a copy), so sorting it reorders the set
	 */
	public Vector getDataPoints()
	{
		return points;
	}

	public int size()
	{
		return points.size();
	}

	/**
	 * Removes every point.
	 */
	public void clear()
	{
		points.removeAllElements();
	}

	/**
	 * @param i point index
	 * @return point i, or null for a missing point or an index outside the set
	 */
	public NFDataPoint getPoint(int i)
	{
		if (i < 0 || i >= points.size())
			return null;
		return (NFDataPoint) points.elementAt(i);
	}

	/**
	 * @param i point index
	 * @return the first value of point i, NaN for a missing point or an index outside the set
	 */
	public double getNth(int i)
	{
		NFDataPoint p = getPoint(i);
		if (p == null)
			return Double.NaN;
		return p.getValue(0);
	}

	/**
	 * Appends a point with one value.
	 */
	public void addPoint(double value)
	{
		points.addElement(new NFDataPoint(value));
	}

	/**
	 * Appends a point.
	 */
	public void addDataPoint(NFDataPoint point)
	{
		points.addElement(point);
	}

	/**
	 * Appends a missing point.
	 */
	public void addNull()
	{
		points.addElement(null);
	}
}
