package branorel.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A value label: the value of a point or a bar written beside it. The styles say where the label
 * goes from its point: NONE (no label), TOP, BOTTOM, RIGHT, LEFT, the four corners TOPLEFT,
 * TOPRIGHT, BOTTOMLEFT and BOTTOMRIGHT, or CENTER (on the point).
 */
public class NFValueLabel
{
	public static final int NONE = 0;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;
	public static final int RIGHT = 5;
	public static final int LEFT = 6;
	public static final int TOPLEFT = 7;
	public static final int TOPRIGHT = 8;
	public static final int BOTTOMLEFT = 9;
	public static final int BOTTOMRIGHT = 10;
	public static final int CENTER = 11;

	/** Room between a point and its label. */
	public static final int GAP = 4;

	/** The style names and their codes. */
	public static Hashtable getValueLabelStyles()
	{
		Hashtable h = new Hashtable();
		h.put("NONE", Integer.valueOf(NONE));
		h.put("TOP", Integer.valueOf(TOP));
		h.put("BOTTOM", Integer.valueOf(BOTTOM));
		h.put("RIGHT", Integer.valueOf(RIGHT));
		h.put("LEFT", Integer.valueOf(LEFT));
		h.put("TOPLEFT", Integer.valueOf(TOPLEFT));
		h.put("TOPRIGHT", Integer.valueOf(TOPRIGHT));
		h.put("BOTTOMLEFT", Integer.valueOf(BOTTOMLEFT));
		h.put("BOTTOMRIGHT", Integer.valueOf(BOTTOMRIGHT));
		h.put("CENTER", Integer.valueOf(CENTER));
		return h;
	}

	/**
	 * Draws text in the label style next to the point (x, y) as the style says, and returns the
	 * bounds of the label; null for NONE, an unknown style or no text.
	 */
	public static Rectangle draw(Graphics g, NFLabel style, String text, int x, int y, int labelStyle)
	{
		if (g == null || text == null || text.length() == 0)
			return null;
		int dx, dy;
		switch (labelStyle)
		{
			case TOP: dx = 0; dy = -1; break;
			case BOTTOM: dx = 0; dy = 1; break;
			case RIGHT: dx = 1; dy = 0; break;
			case LEFT: dx = -1; dy = 0; break;
			case TOPLEFT: dx = -1; dy = -1; break;
			case TOPRIGHT: dx = 1; dy = -1; break;
			case BOTTOMLEFT: dx = -1; dy = 1; break;
			case BOTTOMRIGHT: dx = 1; dy = 1; break;
			case CENTER: dx = 0; dy = 0; break;
			default: return null;
		}
		NFLabel l = new NFLabel(style);
		l.setLabel(text);
		Dimension d = l.getBounds(g);
		int cx = x + dx * (GAP + d.width / 2);
		int cy = y + dy * (GAP + d.height / 2);
		l.draw(g, cx, cy);
		return new Rectangle(cx - d.width / 2, cy - d.height / 2, d.width, d.height);
	}

	/** Draws text in the label style centred on (x, y) and returns its bounds. */
	public static Rectangle drawCentered(Graphics g, NFLabel style, String text, int x, int y)
	{
		return draw(g, style, text, x, y, CENTER);
	}

	/** The size text takes in the label style. */
	public static Dimension getSize(Graphics g, NFLabel style, String text)
	{
		NFLabel l = new NFLabel(style);
		l.setLabel(text);
		return l.getBounds(g);
	}
}
