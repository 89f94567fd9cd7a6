package branorel.graphics;

import java.awt.Color;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * One slice of a pie chart: its data (name, value, text, colour, pattern), how far it is pulled
 * out of the pie, and the geometry the chart computes each time it lays the pie out. Angles are
 * in degrees, counterclockwise from 3 o'clock.
 */
public class NFPieSlice
{
	/** The name the slice was created with. */
	public String name;
	/** The value; a value of 0 or less, or NaN, keeps the slice out of layout and drawing. */
	public double value;
	/** The fill colour. */
	public Color color;
	/** The label drawn for the slice; its text is set from the label content when drawn. */
	public NFLabel label;
	/** The slice's own text (its entry of the slice labels). */
	public String text;
	/** How far the slice is pulled out, as a fraction of the pie size; 0 for none. */
	public double offset;
	/** The box of the slice's ellipse, moved by the offset. */
	public Rectangle2D.Double bounds;
	/** The centre of bounds. */
	public Point2D.Double center;
	/** The points on the rim at the start and the end angle. */
	public Point2D.Double startPoint;
	public Point2D.Double endPoint;
	/** The 3D side walls at the start and the end angle. */
	public NFPieSide startSide;
	public NFPieSide endSide;
	/** The active label (dwell text and image-map area) of the slice, or null. */
	public NFActiveLabel activeLabel;
	/** The centre of the exterior label, after overlapping labels were moved apart. */
	public Point2D.Double labelPos;
	/** The point on the rim at the middle angle, where the exterior label's line starts. */
	public Point2D.Double labelAnchor;
	/** False hides the slice's label; the slice itself is still drawn. */
	public boolean visible;
	/** The fill pattern, or null for a plain fill. */
	public NFPatternFill pattern;
	/** The shape of the slice as last drawn. */
	public Arc2D arc;
	public double startAngle;
	public double sweepAngle;
	/** startAngle + sweepAngle, kept below 360. */
	public double endAngle;
	/** The share of the slice in the pie's total, in percent. */
	public double percent;
}
