package branorel.util;

import java.util.Vector;

/**
 * Exchange used by NFSort.bubbleSort. swap exchanges elements i and j of v; an implementation may
 * move the matching entries of parallel lists at the same time.
 */
public interface NFSwap
{
	public void swap(Vector v, int i, int j);
}
