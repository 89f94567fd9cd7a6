package branorel.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * A rectangular area with a fill colour and a border, such as the box behind a label or a pie.
 * It is read from a CDL region tuple: (fill color, border, border width, image, image layout,
 * border color). The border is one of NFParam.BORDERS: NONE, SHADOW (an outline with a drop
 * shadow to the right and below), RAISED and RECESS (a bevel of the border width) and FRAME (a
 * solid frame of the border width). A null fill colour draws no fill.
 */
public class NFRegion
{
	private static final int NONE = 0;
	private static final int SHADOW = 1;
	private static final int RAISED = 2;
	private static final int RECESS = 3;
	private static final int FRAME = 4;

	private Color color;
	private int border = NONE;
	private int borderWidth = 1;
	private Color borderColor;

	public NFRegion()
	{
	}

	/** A copy of another region. */
	NFRegion(NFRegion src)
	{
		color = src.color;
		border = src.border;
		borderWidth = src.borderWidth;
		borderColor = src.borderColor;
	}

	/**
	 * Builds a region from a region tuple; null for a null tuple. The image slots are not drawn.
	 */
	public static NFRegion loadParams(NFParam param, Object tuple) throws NFParamException
	{
		if (tuple == null)
			return null;
		if (!(tuple instanceof Vector))
			throw new NFParamException("Region tuple expected: " + tuple);
		Vector v = (Vector) tuple;
		NFRegion r = new NFRegion();
		Object o = element(v, 0);
		if (o instanceof Color)
			r.color = (Color) o;
		o = element(v, 1);
		if (o instanceof Number)
			r.border = ((Number) o).intValue();
		o = element(v, 2);
		if (o instanceof Number)
			r.borderWidth = Math.max(0, ((Number) o).intValue());
		o = element(v, 5);
		if (o instanceof Color)
			r.borderColor = (Color) o;
		return r;
	}

	private static Object element(Vector v, int i)
	{
		return i < v.size() ? v.elementAt(i) : null;
	}

	/** The fill colour; null for none. */
	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/** Sets the border style: 0 NONE, 1 SHADOW, 2 RAISED, 3 RECESS, 4 FRAME. */
	public void setBorder(int border)
	{
		this.border = border;
	}

	public void setBorderWidth(int borderWidth)
	{
		this.borderWidth = Math.max(0, borderWidth);
	}

	/** The room the border takes on each side of the area. */
	public NFRegionBorder getBorder()
	{
		switch (border)
		{
			case SHADOW:
				return new NFRegionBorder(1, 1, 1 + borderWidth, 1 + borderWidth);
			case RAISED:
			case RECESS:
			case FRAME:
				return new NFRegionBorder(borderWidth, borderWidth, borderWidth, borderWidth);
			default:
				return new NFRegionBorder();
		}
	}

	/** Fills the area and draws the border inside it. */
	public void draw(Graphics g, int x, int y, int width, int height)
	{
		if (g == null || width <= 0 || height <= 0)
			return;
		Color old = g.getColor();
		int bw = Math.min(borderWidth, Math.min(width, height) / 2);
		if (border == SHADOW)
		{
			// The body leaves the border width free at the right and bottom for the shadow.
			int bodyW = Math.max(1, width - bw);
			int bodyH = Math.max(1, height - bw);
			if (bw > 0)
			{
				g.setColor(Color.gray);
				g.fillRect(x + bw, y + bodyH, bodyW, bw);
				g.fillRect(x + bodyW, y + bw, bw, bodyH);
			}
			if (color != null)
			{
				g.setColor(color);
				g.fillRect(x, y, bodyW, bodyH);
			}
			g.setColor(borderColor != null ? borderColor : Color.black);
			g.drawRect(x, y, bodyW - 1, bodyH - 1);
		}
		else
		{
			if (color != null)
			{
				g.setColor(color);
				g.fillRect(x, y, width, height);
			}
			if (border == FRAME)
			{
				g.setColor(borderColor != null ? borderColor : Color.black);
				for (int i = 0; i < bw; i++)
					g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
			}
			else if (border == RAISED || border == RECESS)
			{
				Color base = borderColor != null ? borderColor : color != null ? color : Color.lightGray;
				Color light = base.brighter();
				Color dark = base.darker();
				if (border == RECESS)
				{
					Color t = light;
					light = dark;
					dark = t;
				}
				for (int i = 0; i < bw; i++)
				{
					int x0 = x + i;
					int y0 = y + i;
					int x1 = x + width - 1 - i;
					int y1 = y + height - 1 - i;
					g.setColor(light);
					g.drawLine(x0, y0, x1, y0);
					g.drawLine(x0, y0, x0, y1);
					g.setColor(dark);
					g.drawLine(x0, y1, x1, y1);
					g.drawLine(x1, y0, x1, y1);
				}
			}
		}
		g.setColor(old);
	}
}
