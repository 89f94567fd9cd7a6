package branorel.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A marker drawn at the data points of a line. The type is the shape: 0 none, 1 square,
 * 2 circle, 3 triangle, 4 diamond, 5 cross. The size is the size step: the marker is 4 + 2 *
 * size pixels across. A style of 0 draws the outline only, any other style a filled marker. A
 * null colour draws in the graphics' current colour. Also builds the side face of a 3D pie slice.
 */
public class NFGraphSymbol
{
	public int type;
	public int size;
	public int style;
	private Color color;

	public NFGraphSymbol()
	{
	}

	/** A copy of the symbol; null for null. */
	public static NFGraphSymbol createCopy(NFGraphSymbol sym)
	{
		if (sym == null)
			return null;
		NFGraphSymbol copy = new NFGraphSymbol();
		copy.type = sym.type;
		copy.size = sym.size;
		copy.style = sym.style;
		copy.color = sym.color;
		return copy;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/** Draws the marker centred on (x, y). */
	public void draw(Graphics g, int x, int y)
	{
		if (g == null || type <= 0 || type > 5)
			return;
		int d = 4 + 2 * Math.max(0, size);
		int h = d / 2;
		boolean fill = style != 0;
		Color old = g.getColor();
		if (color != null)
			g.setColor(color);
		switch (type)
		{
			case 1:
				if (fill)
					g.fillRect(x - h, y - h, d, d);
				else
					g.drawRect(x - h, y - h, d, d);
				break;
			case 2:
				if (fill)
					g.fillOval(x - h, y - h, d, d);
				else
					g.drawOval(x - h, y - h, d, d);
				break;
			case 3:
				polygon(g, new int[] {x, x + h, x - h}, new int[] {y - h, y + h, y + h}, fill);
				break;
			case 4:
				polygon(g, new int[] {x, x + h, x, x - h}, new int[] {y - h, y, y + h, y}, fill);
				break;
			case 5:
				g.drawLine(x - h, y - h, x + h, y + h);
				g.drawLine(x - h, y + h, x + h, y - h);
				break;
		}
		g.setColor(old);
	}

	private static void polygon(Graphics g, int xs[], int ys[], boolean fill)
	{
		Polygon p = new Polygon(xs, ys, xs.length);
		if (fill)
			g.fillPolygon(p);
		else
			g.drawPolygon(p);
	}

	/**
	 * The side face of a 3D pie slice: the rim of the ellipse in rect from start through sweep
	 * degrees, joined to the same rim moved depth pixels down (up when down is false).
	 */
	public static Shape createArcShadow(Rectangle2D.Double rect, double start, double sweep,
			int depth, boolean down)
	{
		double dy = down ? depth : -depth;
		GeneralPath p = new GeneralPath();
		p.append(new Arc2D.Double(rect.x, rect.y, rect.width, rect.height, start, sweep, Arc2D.OPEN),
				false);
		// The moved rim runs back from the end to the start, so the outline goes round the face.
		p.append(new Arc2D.Double(rect.x, rect.y + dy, rect.width, rect.height, start + sweep, -sweep,
				Arc2D.OPEN), true);
		p.closePath();
		return p;
	}
}
