package branorel.util;

/**
 * Ordering used by NFSort: compare returns a negative number when a sorts before b, a positive
 * number when it sorts after b, and zero when their order does not matter.
 */
public interface NFCompare
{
	public int compare(Object a, Object b);
}
