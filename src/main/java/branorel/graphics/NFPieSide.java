package branorel.graphics;

import java.awt.Color;

import branorel.util.NFPolygon2D;

/**
 * A side wall of a 3D pie slice: the face from the pie centre to the rim at one of the slice's
 * edges, extended down by the pie depth.
 */
public class NFPieSide
{
	/** Distance of the wall's edge from 12 o'clock, 0 to 180 degrees; walls are drawn by it. */
	public double angle;
	public Color color;
	public NFPatternFill pattern;
	public NFPolygon2D.Double shape;
}
