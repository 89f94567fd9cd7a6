package branorel.pro.common.lineset;

import branorel.graphics.NFValueLabel;

/**
 * The value label styles of line sets: where the value of a point is written beside it. The
 * codes are those of the renderer's value labels (branorel.graphics.NFValueLabel), and the CDL
 * names are the constant names (LineValueLabelStyle = TOP, NONE, ...).
 */
public interface NFValueLabelConstants
{
	/** No value label. */
	public static final int NONE = NFValueLabel.NONE;
	/** Above the point. */
	public static final int TOP = NFValueLabel.TOP;
	/** Below the point. */
	public static final int BOTTOM = NFValueLabel.BOTTOM;
	/** Right of the point. */
	public static final int RIGHT = NFValueLabel.RIGHT;
	/** Left of the point. */
	public static final int LEFT = NFValueLabel.LEFT;
	/** Above and left of the point. */
	public static final int TOPLEFT = NFValueLabel.TOPLEFT;
	/** Above and right of the point. */
	public static final int TOPRIGHT = NFValueLabel.TOPRIGHT;
	/** Below and left of the point. */
	public static final int BOTTOMLEFT = NFValueLabel.BOTTOMLEFT;
	/** Below and right of the point. */
	public static final int BOTTOMRIGHT = NFValueLabel.BOTTOMRIGHT;
	/** On the point. */
	public static final int CENTER = NFValueLabel.CENTER;
}
