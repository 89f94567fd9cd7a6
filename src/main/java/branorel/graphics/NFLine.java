package branorel.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * A line style: a dash style (NFParam.LINE_STYLES: 0 NONE, 1 SOLID, 2 DOTTED, 3 DASHED,
 * 4 DOTDASH), a thickness in pixels, a colour (null draws in the graphics' current colour) and
 * optional arrow heads at the start and end of the segments it draws. It is read from a CDL line
 * tuple (style, width, color). The thickness is multiplied by the scale when drawn.
 */
public class NFLine
{
	private static final int NONE = 0;
	private static final int SOLID = 1;
	private static final int DOTTED = 2;
	private static final int DASHED = 3;
	private static final int DOTDASH = 4;

	private int style = SOLID;
	private int thickness = 1;
	private Color color;
	private double scale = 1;
	private NFArrow startArrow;
	private NFArrow endArrow;

	/** A copy of src; for null, a solid 1 pixel line with no colour of its own. */
	public NFLine(NFLine src)
	{
		if (src != null)
		{
			style = src.style;
			thickness = src.thickness;
			color = src.color;
			scale = src.scale;
			startArrow = src.startArrow;
			endArrow = src.endArrow;
		}
	}

	/**
	 * Builds a line from a line tuple (style, width, color); null for a null tuple or style NONE.
	 * A missing style is SOLID and a missing width 1.
	 */
	public static NFLine loadParams(NFParam param, Object tuple) throws NFParamException
	{
		if (tuple == null)
			return null;
		if (!(tuple instanceof Vector))
			throw new NFParamException("Line tuple expected: " + tuple);
		Vector v = (Vector) tuple;
		Object o = v.size() > 0 ? v.elementAt(0) : null;
		int style = o instanceof Number ? ((Number) o).intValue() : SOLID;
		if (style == NONE)
			return null;
		NFLine line = new NFLine(null);
		line.style = style;
		o = v.size() > 1 ? v.elementAt(1) : null;
		if (o instanceof Number)
			line.thickness = Math.max(0, ((Number) o).intValue());
		o = v.size() > 2 ? v.elementAt(2) : null;
		if (o instanceof Color)
			line.color = (Color) o;
		return line;
	}

	/** A copy of the line; null for null. */
	public static NFLine createCopy(NFLine line)
	{
		return line == null ? null : new NFLine(line);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public int getThickness()
	{
		return thickness;
	}

	public void setThickness(int thickness)
	{
		this.thickness = thickness;
	}

	/** Sets the dash style: 0 NONE, 1 SOLID, 2 DOTTED, 3 DASHED, 4 DOTDASH. */
	public void setStyle(int style)
	{
		this.style = style;
	}

	/** Sets the factor the thickness, dashes and arrow heads are drawn with. */
	public void setScale(double scale)
	{
		this.scale = scale;
	}

	/** Sets the arrow heads drawn at the start and the end of a segment; null for none. */
	public void setArrows(NFArrow start, NFArrow end)
	{
		startArrow = start;
		endArrow = end;
	}

	/** Draws the segment from (x0, y0) to (x1, y1) with this line's style and arrows. */
	public void draw(Graphics g, double x0, double y0, double x1, double y1)
	{
		draw(g, x0, y0, x1, y1, style, thickness, color, startArrow, endArrow, scale);
	}

	/** Draws the outline of the shape with this line's style; arrows are not drawn. */
	public void drawShape(Graphics g, Shape s)
	{
		if (g == null || s == null || style == NONE || thickness <= 0)
			return;
		Color old = g.getColor();
		if (color != null)
			g.setColor(color);
		if (g instanceof Graphics2D)
			strokeShape((Graphics2D) g, s, style, thickness, scale);
		else
			NF12GraphicsUtil.drawShape(g, s);
		g.setColor(old);
	}

	/** Draws the outline of the shape with the stroke of a style and width, sized by scale. */
	private static void strokeShape(Graphics2D g2, Shape s, int style, int width, double scale)
	{
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(createStroke(style, width, scale));
		NF12GraphicsUtil.drawShape(g2, s);
		g2.setStroke(oldStroke);
	}

	/**
	 * Draws the segment from (x0, y0) to (x1, y1) in the given style, width and colour (null for
	 * the current colour), with the arrow heads given (null for none), all sized by scale.
	 */
	public static void draw(Graphics g, double x0, double y0, double x1, double y1, int style,
			int width, Color color, NFArrow startArrow, NFArrow endArrow, double scale)
	{
		if (g == null || style == NONE || width <= 0)
			return;
		Color old = g.getColor();
		if (color != null)
			g.setColor(color);
		if (g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) g;
			strokeShape(g2, new Line2D.Double(x0, y0, x1, y1), style, width, scale);
			if (startArrow != null || endArrow != null)
			{
				Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				if (startArrow != null)
					startArrow.draw(g2, x1, y1, x0, y0, scale);
				if (endArrow != null)
					endArrow.draw(g2, x0, y0, x1, y1, scale);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						hint != null ? hint : RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			}
		}
		else
			g.drawLine((int) Math.round(x0), (int) Math.round(y0), (int) Math.round(x1),
					(int) Math.round(y1));
		g.setColor(old);
	}

	/** The stroke of a style and width: dots and dashes grow with the drawn width. */
	private static Stroke createStroke(int style, int width, double scale)
	{
		float w = (float) Math.max(1, width * scale);
		switch (style)
		{
			case DOTTED:
				return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
						new float[] {w, 2 * w}, 0f);
			case DASHED:
				return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
						new float[] {5 * w, 3 * w}, 0f);
			case DOTDASH:
				return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
						new float[] {5 * w, 3 * w, w, 3 * w}, 0f);
			default:
				return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		}
	}
}
