package branorel.util;

import java.util.Vector;

/**
 * In-place sorting of Vectors through NFCompare (and NFSwap).
 */
public class NFSort
{
	/**
	 * Quicksort of the vector in place, ascending by c. The comparator need not return 0 for
	 * equal elements, nor for an element compared with itself.
	 * @param v vector to sort, may be null
	 * @param c ordering
	 */
	public static void qsort(Vector v, NFCompare c)
	{
		if (v == null || v.size() < 2)
			return;
		qsort(v, c, 0, v.size() - 1);
	}

	private static void qsort(Vector v, NFCompare c, int lo, int hi)
	{
		while (lo < hi)
		{
			// The middle element is the pivot; it is parked at hi during the partition.
			int mid = (lo + hi) >>> 1;
			exchange(v, mid, hi);
			Object pivot = v.elementAt(hi);
			int store = lo;
			for (int i = lo; i < hi; i++)
			{
				if (c.compare(v.elementAt(i), pivot) < 0)
				{
					exchange(v, i, store);
					store++;
				}
			}
			exchange(v, store, hi);

			// Recurse into the smaller part, loop over the larger.
			if (store - lo < hi - store)
			{
				qsort(v, c, lo, store - 1);
				lo = store + 1;
			}
			else
			{
				qsort(v, c, store + 1, hi);
				hi = store - 1;
			}
		}
	}

	private static void exchange(Vector v, int i, int j)
	{
		if (i != j)
		{
			Object temp = v.elementAt(i);
			v.setElementAt(v.elementAt(j), i);
			v.setElementAt(temp, j);
		}
	}

	/**
	 * Bubble sort of the vector in place, ascending by c. Only a successor that compares strictly
	 * smaller is exchanged, so equal elements keep their order. Every exchange goes through s
	 * (as s.swap(v, j + 1, j)), which moves the elements of v and may move parallel lists too.
	 * @param v vector to sort, may be null
	 * @param c ordering
	 * @param s exchange
	 */
	public static void bubbleSort(Vector v, NFCompare c, NFSwap s)
	{
		if (v == null)
			return;
		int len = v.size() - 1;
		for (int i = 0; i < len; i++)
		{
			for (int j = 0; j < len - i; j++)
			{
				if (c.compare(v.elementAt(j + 1), v.elementAt(j)) < 0)
					s.swap(v, j + 1, j);
			}
		}
	}
}
