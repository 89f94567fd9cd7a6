package branorel.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A coordinate grid in the plot area: a background, lines across the plot at the major tics of a
 * pair of axes (vertical lines at the tics of the horizontal axis, horizontal lines at the tics of
 * the vertical axis) and an optional border. In a 3D chart the grid lies on the back wall,
 * shifted by the depth, and its lines run on along the left wall and the floor to the front.
 * <p>
 * lines tells which lines are drawn (NONE, HORIZONTAL, VERTICAL or BOTH), all in one style
 * (lineStyle as NFLine: 1 SOLID, 2 DOTTED, 3 DASHED, 4 DOTDASH), width and colour. The border is
 * drawn in borderColor, or in the line colour when that is null. An image in memory (setImage) is
 * drawn over the background with its image layout (0 TILE, 1 CENTER, 2 SCALE).
 */
public class NFGrid
{
	/** No lines. */
	public static final int NONE = 0;
	/** Lines at the tics of the vertical axis. */
	public static final int HORIZONTAL = 1;
	/** Lines at the tics of the horizontal axis. */
	public static final int VERTICAL = 2;
	/** Lines in both directions. */
	public static final int BOTH = 3;

	public boolean showGrid = true;
	public boolean showBorder = false;
	public boolean showBackground = false;
	public Color background;
	public Color lineColor = Color.lightGray;
	public Color borderColor;
	public int lines = BOTH;
	public int lineStyle = 1;
	public int lineWidth = 1;

	protected Image image;
	protected int imageLayout = 0;

	protected NFAxis xAxis;
	protected NFAxis yAxis;
	protected Point depth;

	public NFGrid()
	{
	}

	/**
	 * Sets the axes whose tics place the lines (either order: the horizontal one places the
	 * vertical lines) and the 3D shift of the grid to the back wall (null for none).
	 */
	public void setAxis(NFAxis a, NFAxis b, Point depth)
	{
		if (a != null && b != null && !a.isHorizontal() && b.isHorizontal())
		{
			NFAxis t = a;
			a = b;
			b = t;
		}
		xAxis = a;
		yAxis = b;
		this.depth = depth;
	}

	public NFAxis getXAxis()
	{
		return xAxis;
	}

	public NFAxis getYAxis()
	{
		return yAxis;
	}

	/** An image in memory drawn as the background, with its layout (0 TILE, 1 CENTER, 2 SCALE). */
	public void setImage(Image image, int layout)
	{
		this.image = image;
		imageLayout = layout;
	}

	/** The area the grid covers, on the front plane. */
	public Rectangle getArea()
	{
		if (xAxis == null || yAxis == null)
			return null;
		Point xs = xAxis.getStart(), xe = xAxis.getEnd();
		Point ys = yAxis.getStart(), ye = yAxis.getEnd();
		int x0 = Math.min(xs.x, xe.x), x1 = Math.max(xs.x, xe.x);
		int y0 = Math.min(ys.y, ye.y), y1 = Math.max(ys.y, ye.y);
		return new Rectangle(x0, y0, x1 - x0, y1 - y0);
	}

	/** Draws the background, the lines and the border. */
	public void draw(Graphics g)
	{
		Rectangle a = getArea();
		if (a == null || g == null)
			return;
		int dx = depth == null ? 0 : depth.x;
		int dy = depth == null ? 0 : depth.y;
		Rectangle back = new Rectangle(a.x + dx, a.y + dy, a.width, a.height);
		if (showBackground)
		{
			if (background != null)
			{
				g.setColor(background);
				g.fillRect(back.x, back.y, back.width + 1, back.height + 1);
			}
			if (dx != 0 || dy != 0)
				drawWalls(g, a, dx, dy);
			if (image != null)
				drawImage(g, back);
		}
		if (showGrid)
		{
			NFLine l = line();
			NFLine h = (lines & HORIZONTAL) != 0 ? l : null;
			NFLine v = (lines & VERTICAL) != 0 ? l : null;
			if (v != null)
				for (int i = 0; i < xAxis.getTicCount(); i++)
				{
					Point p = xAxis.getNthPoint(i);
					if (!xAxis.ticVisible(p))
						continue;
					v.draw(g, p.x + dx, back.y, p.x + dx, back.y + back.height);
					if (dx != 0 || dy != 0)
						v.draw(g, p.x, a.y + a.height, p.x + dx, a.y + a.height + dy);
				}
			if (h != null)
				for (int i = 0; i < yAxis.getTicCount(); i++)
				{
					Point p = yAxis.getNthPoint(i);
					if (!yAxis.ticVisible(p))
						continue;
					h.draw(g, back.x, p.y + dy, back.x + back.width, p.y + dy);
					if (dx != 0 || dy != 0)
						h.draw(g, a.x, p.y, a.x + dx, p.y + dy);
				}
		}
		if (showBorder)
		{
			g.setColor(borderColor != null ? borderColor : lineColor != null ? lineColor : Color.black);
			g.drawRect(back.x, back.y, back.width, back.height);
		}
	}

	/** The left wall and the floor of a 3D grid, in a darker shade of the background. */
	private void drawWalls(Graphics g, Rectangle a, int dx, int dy)
	{
		Color c = background;
		if (c == null)
			return;
		g.setColor(darker(c, 0.9));
		g.fillPolygon(new int[] {a.x, a.x + dx, a.x + dx, a.x}, new int[] {a.y + a.height,
				a.y + a.height + dy, a.y + dy, a.y}, 4);
		g.setColor(darker(c, 0.8));
		g.fillPolygon(new int[] {a.x, a.x + a.width, a.x + a.width + dx, a.x + dx}, new int[] {
				a.y + a.height, a.y + a.height, a.y + a.height + dy, a.y + a.height + dy}, 4);
	}

	private static Color darker(Color c, double f)
	{
		return new Color((int) (c.getRed() * f), (int) (c.getGreen() * f), (int) (c.getBlue() * f));
	}

	private void drawImage(Graphics g, Rectangle r)
	{
		int w = image.getWidth(null), h = image.getHeight(null);
		if (w <= 0 || h <= 0)
			return;
		Graphics c = g.create();
		c.clipRect(r.x, r.y, r.width + 1, r.height + 1);
		if (imageLayout == 2)
			c.drawImage(image, r.x, r.y, r.width, r.height, null);
		else if (imageLayout == 1)
			c.drawImage(image, r.x + (r.width - w) / 2, r.y + (r.height - h) / 2, null);
		else
			for (int y = r.y; y < r.y + r.height; y += h)
				for (int x = r.x; x < r.x + r.width; x += w)
					c.drawImage(image, x, y, null);
		c.dispose();
	}

	/** The line of the grid in its style, width and colour; null for none. */
	private NFLine line()
	{
		if (lineStyle <= 0 || lineWidth <= 0)
			return null;
		NFLine l = new NFLine(null);
		l.setStyle(lineStyle);
		l.setThickness(lineWidth);
		l.setColor(lineColor != null ? lineColor : Color.black);
		return l;
	}
}
