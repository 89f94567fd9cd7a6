package branorel.pro.common;

/**
 * A data set drawn against a pair of axes. The series write the axis maps of their sets as one
 * list of tuples ("DataAxis = (BOTTOM,LEFT),(BOTTOM,RIGHT)").
 */
public interface NFSet
{
	/**
	 * Returns the axes this set is mapped to, or null when it uses the default axes.
	 */
	public NFAxisMap getAxisMap();
}
