package branorel.graphics;

import branorel.util.NFCompare;

/**
 * Orders pie slices by the height of their exterior label (labelPos.y), top first.
 */
public class NFPieSliceSorter implements NFCompare
{
	public int compare(Object a, Object b)
	{
		double y1 = ((NFPieSlice) a).labelPos.y;
		double y2 = ((NFPieSlice) b).labelPos.y;
		return y1 < y2 ? -1 : y1 > y2 ? 1 : 0;
	}
}
