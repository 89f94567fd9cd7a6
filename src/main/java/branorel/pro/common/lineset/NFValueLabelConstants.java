package branorel.pro.common.lineset;

/**
 * The value label styles of line sets: where the value of a point is written beside it. The
 * codes are those of the renderer's value labels (branorel.graphics.NFValueLabel), and the CDL
 * names are the constant names (LineValueLabelStyle = TOP, NONE, ...).
 */
public interface NFValueLabelConstants
{
	/** No value label. */
	public static final int NONE = 0;
	/** Above the point. */
	public static final int TOP = 3;
	/** Below the point. */
	public static final int BOTTOM = 4;
	/** Right of the point. */
	public static final int RIGHT = 5;
	/** Left of the point. */
	public static final int LEFT = 6;
	/** Above and left of the point. */
	public static final int TOPLEFT = 7;
	/** Above and right of the point. */
	public static final int TOPRIGHT = 8;
	/** Below and left of the point. */
	public static final int BOTTOMLEFT = 9;
	/** Below and right of the point. */
	public static final int BOTTOMRIGHT = 10;
	/** On the point. */
	public static final int CENTER = 11;
}
