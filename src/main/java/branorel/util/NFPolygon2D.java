/*
 * Keeps a polygon's vertices in two parallel coordinate arrays with a count of the used entries,
 * and answers every Shape query from them. The arrays grow as vertices are added and are kept when
 * the polygon is emptied. Bounds are computed directly from the vertices; containment,
 * intersection and path iteration go through a closed even-odd path built on demand.
 */
package branorel.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A closed polygon with floating point vertices, the counterpart of java.awt.Polygon. Insideness
 * follows the even-odd rule, as for java.awt.Polygon.
 */
public abstract class NFPolygon2D implements Shape
{
	protected NFPolygon2D()
	{
	}

	/**
	 * A polygon with double precision vertices, built with addPoint and emptied with reset so
	 * that it can be reused.
	 */
	public static class Double extends NFPolygon2D
	{
		private double xpoints[];
		private double ypoints[];
		private int npoints = 0;

		/**
		 * An empty polygon.
		 * @param capacity number of vertices to make room for
		 */
		public Double(int capacity)
		{
			// A capacity below 1 is raised to 1, so doubling in addPoint always grows the arrays
			// instead of staying at 0.
			if (capacity < 1)
				capacity = 1;
			xpoints = new double[capacity];
			ypoints = new double[capacity];
		}

		/**
		 * Appends a vertex.
		 */
		public void addPoint(double x, double y)
		{
			// Full arrays double in size: a polygon made with capacity 1 grows to 2, then 4, then
			// 8.
			if (npoints == xpoints.length)
			{
				double nx[] = new double[npoints * 2];
				double ny[] = new double[npoints * 2];
				System.arraycopy(xpoints, 0, nx, 0, npoints);
				System.arraycopy(ypoints, 0, ny, 0, npoints);
				xpoints = nx;
				ypoints = ny;
			}
			xpoints[npoints] = x;
			ypoints[npoints] = y;
			npoints++;
		}

		/**
		 * Removes every vertex.
		 */
		public void reset()
		{
			// The arrays keep their size and old values; entries past npoints are ignored until
			// overwritten.
			npoints = 0;
		}

		private Path2D.Double path()
		{
			// The path is rebuilt for every query, so there is no cache to refresh after addPoint
			// or reset.
			Path2D.Double p = new Path2D.Double(Path2D.WIND_EVEN_ODD, npoints + 1);
			if (npoints > 0)
			{
				p.moveTo(xpoints[0], ypoints[0]);
				for (int i = 1; i < npoints; i++)
					p.lineTo(xpoints[i], ypoints[i]);
				p.closePath();
			}
			return p;
		}

		public Rectangle getBounds()
		{
			return getBounds2D().getBounds();
		}

		public Rectangle2D getBounds2D()
		{
			// With no vertices the bounds are an empty rectangle at the origin.
			if (npoints == 0)
				return new Rectangle2D.Double();
			double minx = xpoints[0], maxx = xpoints[0];
			double miny = ypoints[0], maxy = ypoints[0];
			for (int i = 1; i < npoints; i++)
			{
				minx = Math.min(minx, xpoints[i]);
				maxx = Math.max(maxx, xpoints[i]);
				miny = Math.min(miny, ypoints[i]);
				maxy = Math.max(maxy, ypoints[i]);
			}
			return new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
		}

		public boolean contains(double x, double y)
		{
			// Fewer than three vertices enclose no area, so contains is false for them, while
			// intersects needs only one vertex.
			return npoints > 2 && path().contains(x, y);
		}

		public boolean contains(Point2D p)
		{
			return contains(p.getX(), p.getY());
		}

		public boolean intersects(double x, double y, double w, double h)
		{
			return npoints > 0 && path().intersects(x, y, w, h);
		}

		public boolean intersects(Rectangle2D r)
		{
			return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		}

		public boolean contains(double x, double y, double w, double h)
		{
			return npoints > 2 && path().contains(x, y, w, h);
		}

		public boolean contains(Rectangle2D r)
		{
			return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		}

		public PathIterator getPathIterator(AffineTransform at)
		{
			return path().getPathIterator(at);
		}

		public PathIterator getPathIterator(AffineTransform at, double flatness)
		{
			return path().getPathIterator(at, flatness);
		}
	}
}
