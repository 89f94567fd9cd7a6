package branorel.pro.common.rectangular;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFBaseSet;
import branorel.pro.common.NFSet;

/**
 * Base of the data sets of charts with rectangular axes: a named set of values with active labels
 * and the pair of axes it is drawn against.
 * <p>
 * The series write the axis maps of all their sets under one key, as a list of NFAxisMap tuples
 * such as <code>DataAxis = (BOTTOM,LEFT),(BOTTOM,RIGHT)</code>.
 */
public abstract class NFDataSet extends NFBaseSet implements NFSet
{
	/** Null until set: the set is drawn against the default axes. */
	private NFAxisMap axisMap = null;

	/**
	 * Clones this set, including a copy of its axis map.
	 */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFDataSet copy = (NFDataSet) super.clone();
		if (axisMap != null)
			copy.setAxisMap((NFAxisMap) axisMap.clone());
		return copy;
	}

	/**
	 * Sets the axes this set is drawn against; null returns to the default axes. The map is
	 * marked modified so the series writes it.
	 */
	public void setAxisMap(NFAxisMap axisMap)
	{
		this.axisMap = axisMap;
		if (axisMap != null)
			axisMap.setModified(true);
	}

	/**
	 * Returns the axes this set is drawn against, or null when not set.
	 */
	public NFAxisMap getAxisMap()
	{
		return axisMap;
	}
}
