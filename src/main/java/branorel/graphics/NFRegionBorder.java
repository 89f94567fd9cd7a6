package branorel.graphics;

/**
 * The room a region's border (and, for a label, its padding) takes on each side of the area it
 * surrounds, in pixels.
 */
public class NFRegionBorder
{
	public int top;
	public int left;
	public int bottom;
	public int right;

	public NFRegionBorder()
	{
	}

	public NFRegionBorder(int top, int left, int bottom, int right)
	{
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
