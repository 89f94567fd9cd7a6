package branorel.graphics;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * An arrow head drawn at an end of an NFLine. The style is the arrow shape: 0 none, 1 LINE (two
 * strokes), 2 BLOCK (a wide filled triangle), 3 SHARP (a narrow filled head with a notch), 4 ROUND
 * (a filled head with curved barbs). The head grows with the width of the line it ends.
 */
public class NFArrow
{
	private static final int NONE = 0;
	private static final int LINE = 1;
	private static final int BLOCK = 2;
	private static final int SHARP = 3;
	private static final int ROUND = 4;

	private int style = NONE;
	private int width = 1;

	public NFArrow()
	{
	}

	/** Sets the arrow shape: 0 none, 1 LINE, 2 BLOCK, 3 SHARP, 4 ROUND. */
	public void setStyle(int style)
	{
		this.style = style;
	}

	/** Sets the width of the line the arrow ends, which sizes the head. */
	public void setWidth(int width)
	{
		this.width = width;
	}

	/**
	 * Draws the head with its tip at (tipX, tipY), pointing away from (fromX, fromY), in the
	 * graphics' current colour.
	 */
	void draw(Graphics2D g, double fromX, double fromY, double tipX, double tipY, double scale)
	{
		double dx = tipX - fromX;
		double dy = tipY - fromY;
		double d = Math.sqrt(dx * dx + dy * dy);
		if (style == NONE || d == 0)
			return;
		// Unit vectors along the line (u) and across it (n).
		double ux = dx / d;
		double uy = dy / d;
		double nx = -uy;
		double ny = ux;
		double len = (6 + 2 * Math.max(0, width - 1)) * scale;
		double half = len / 2;
		double bx = tipX - ux * len;
		double by = tipY - uy * len;
		GeneralPath p = new GeneralPath();
		switch (style)
		{
			case LINE:
				Stroke old = g.getStroke();
				g.setStroke(new BasicStroke((float) Math.max(1, width * scale), BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND));
				g.draw(new Line2D.Double(tipX, tipY, bx + nx * half, by + ny * half));
				g.draw(new Line2D.Double(tipX, tipY, bx - nx * half, by - ny * half));
				g.setStroke(old);
				return;
			case BLOCK:
				p.moveTo((float) tipX, (float) tipY);
				p.lineTo((float) (bx + nx * len * 0.75), (float) (by + ny * len * 0.75));
				p.lineTo((float) (bx - nx * len * 0.75), (float) (by - ny * len * 0.75));
				break;
			case SHARP:
			{
				double notch = len * 0.7;
				p.moveTo((float) tipX, (float) tipY);
				p.lineTo((float) (bx + nx * half * 0.8), (float) (by + ny * half * 0.8));
				p.lineTo((float) (tipX - ux * notch), (float) (tipY - uy * notch));
				p.lineTo((float) (bx - nx * half * 0.8), (float) (by - ny * half * 0.8));
				break;
			}
			case ROUND:
			{
				// The barbs bend from the tip to the base corners, and the back is notched.
				double notch = len * 0.7;
				double mx = tipX - ux * len * 0.5;
				double my = tipY - uy * len * 0.5;
				p.moveTo((float) tipX, (float) tipY);
				p.quadTo((float) (mx + nx * half * 0.3), (float) (my + ny * half * 0.3),
						(float) (bx + nx * half), (float) (by + ny * half));
				p.lineTo((float) (tipX - ux * notch), (float) (tipY - uy * notch));
				p.lineTo((float) (bx - nx * half), (float) (by - ny * half));
				p.quadTo((float) (mx - nx * half * 0.3), (float) (my - ny * half * 0.3),
						(float) tipX, (float) tipY);
				break;
			}
			default:
				return;
		}
		p.closePath();
		g.fill(p);
	}
}
