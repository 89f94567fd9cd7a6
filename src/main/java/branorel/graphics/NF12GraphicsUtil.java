package branorel.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Drawing helpers for shapes: antialiased outlines and fills when the Graphics is a Graphics2D
 * (a flattened polygon otherwise), pattern fills, and clipping.
 */
public class NF12GraphicsUtil
{
	/** The side of the square tile a hatching repeats. */
	private static final int TILE = 8;

	private NF12GraphicsUtil()
	{
	}

	/** Intersects the clip of g with the rectangle. */
	public static void clipRect(Graphics g, Rectangle r)
	{
		if (g != null && r != null)
			g.clipRect(r.x, r.y, r.width, r.height);
	}

	/** Draws the outline of the shape in the current colour and stroke. */
	public static void drawShape(Graphics g, Shape s)
	{
		paintShape(g, s, false);
	}

	/** Fills the shape with the current colour. */
	public static void fillShape(Graphics g, Shape s)
	{
		paintShape(g, s, true);
	}

	/** Fills the shape, or draws its outline, antialiased where g is a Graphics2D. */
	private static void paintShape(Graphics g, Shape s, boolean fill)
	{
		if (g == null || s == null)
			return;
		if (g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) g;
			Object old = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (fill)
				g2.fill(s);
			else
				g2.draw(s);
			restoreHint(g2, old);
		}
		else
			polygons(g, s, fill);
	}

	/**
	 * Fills the shape with a pattern. Without a pattern (null or pattern 0) the shape is filled
	 * with the current colour. A hatching is drawn in the pattern's foreground colour (else
	 * lineColor, else black) over its background colour (else the current colour); a gradient
	 * runs from the foreground colour (else lineColor, else black) to the background colour (else
	 * the current colour).
	 */
	public static void patternFillShape(Graphics g, Shape s, Color lineColor, NFPatternFill p)
	{
		if (g == null || s == null)
			return;
		if (p == null || p.pattern == 0)
		{
			fillShape(g, s);
			return;
		}
		Color current = g.getColor();
		Color bg = p.bg != null ? p.bg : current;
		Color fg = p.fg != null ? p.fg : lineColor != null ? lineColor : Color.black;
		if (bg == null)
			bg = Color.white;
		Paint paint = g instanceof Graphics2D ? createPaint(p.pattern, fg, bg, s.getBounds2D()) : null;
		if (paint == null)
		{
			g.setColor(bg);
			fillShape(g, s);
			g.setColor(current);
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Paint old = g2.getPaint();
		g2.setPaint(paint);
		fillShape(g2, s);
		g2.setPaint(old);
	}

	/** The paint of a pattern over the given bounds; null for a plain fill. */
	private static Paint createPaint(int pattern, Color fg, Color bg, Rectangle2D b)
	{
		float x0 = (float) b.getMinX();
		float y0 = (float) b.getMinY();
		float x1 = (float) b.getMaxX();
		float y1 = (float) b.getMaxY();
		float cx = (float) b.getCenterX();
		float cy = (float) b.getCenterY();
		switch (pattern)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return new TexturePaint(hatch(pattern, fg, bg), new Rectangle(0, 0, TILE, TILE));
			case 7:		// vertical: top to bottom
				return new GradientPaint(cx, y0, fg, cx, y1, bg);
			case 8:		// horizontal: left to right
				return new GradientPaint(x0, cy, fg, x1, cy, bg);
			case 9:		// forward diagonal: bottom left to top right
				return new GradientPaint(x0, y1, fg, x1, y0, bg);
			case 10:	// backward diagonal: top left to bottom right
				return new GradientPaint(x0, y0, fg, x1, y1, bg);
			case 11:	// radial: centre to rim
			{
				float r = (float) Math.max(1, Math.max(b.getWidth(), b.getHeight()) / 2);
				return new RadialGradientPaint(cx, cy, r, new float[] {0f, 1f}, new Color[] {fg, bg});
			}
			case 12:	// from the centre column out to the left and right sides
				return new GradientPaint(cx, cy, fg, x1, cy, bg, true);
			case 13:	// from the centre row out to the top and bottom
				return new GradientPaint(cx, cy, fg, cx, y1, bg, true);
			default:
				return null;
		}
	}

	/** The tile of a hatching: 1 "/", 2 "\", 3 both diagonals, 4 "-", 5 "|", 6 "+". */
	private static BufferedImage hatch(int pattern, Color fg, Color bg)
	{
		BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, TILE, TILE);
		g.setColor(fg);
		int m = TILE / 2;
		if (pattern == 1 || pattern == 3)
			g.drawLine(0, TILE - 1, TILE - 1, 0);
		if (pattern == 2 || pattern == 3)
			g.drawLine(0, 0, TILE - 1, TILE - 1);
		if (pattern == 4 || pattern == 6)
			g.drawLine(0, m, TILE - 1, m);
		if (pattern == 5 || pattern == 6)
			g.drawLine(m, 0, m, TILE - 1);
		g.dispose();
		return img;
	}

	private static void restoreHint(Graphics2D g2, Object old)
	{
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				old != null ? old : RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}

	/** Draws or fills the shape as flattened polygons, for a Graphics that is not a Graphics2D. */
	private static void polygons(Graphics g, Shape s, boolean fill)
	{
		PathIterator it = s.getPathIterator(null, 0.5);
		double c[] = new double[6];
		Polygon poly = null;
		while (!it.isDone())
		{
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO)
			{
				polygon(g, poly, fill, false);
				poly = new Polygon();
				poly.addPoint((int) Math.round(c[0]), (int) Math.round(c[1]));
			}
			else if (type == PathIterator.SEG_LINETO)
			{
				if (poly == null)
					poly = new Polygon();
				poly.addPoint((int) Math.round(c[0]), (int) Math.round(c[1]));
			}
			else if (type == PathIterator.SEG_CLOSE)
			{
				polygon(g, poly, fill, true);
				poly = null;
			}
			it.next();
		}
		polygon(g, poly, fill, false);
	}

	private static void polygon(Graphics g, Polygon p, boolean fill, boolean closed)
	{
		if (p == null || p.npoints == 0)
			return;
		if (fill)
			g.fillPolygon(p);
		else if (closed)
			g.drawPolygon(p);
		else
			g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
	}
}
