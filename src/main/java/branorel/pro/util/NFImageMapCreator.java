package branorel.pro.util;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import branorel.pro.util.NFServerGeneratedImage.MapElement;

/**
 * Writes the HTML image map of a server generated image: one &lt;area&gt; per map element, in the
 * order of the elements (in an HTML map the first area that holds the pointer wins).
 * <p>
 * The handler and text templates may hold the token {@link #LABEL_TOKEN} (the one token of
 * NFServletUtil.DEFAULT_ALT_TEMPLATE); it is replaced by the element's label. In the handlers the
 * label is written as the text of a JavaScript string in single quotes, in the text (the area's
 * alt and title) as plain text on one line; both are then escaped for the attribute.
 */
public class NFImageMapCreator
{
	/** The token of a handler or text template that stands for the element's label. */
	public static final String LABEL_TOKEN = "@label@";

	/** Largest distance, in pixels, between a curved outline and the polygon written for it. */
	private static final double FLATNESS = 1.0;

	private NFImageMapCreator()
	{
	}

	/**
	 * The HTML map of the elements.
	 * @param elements the map elements (null gives an empty map); elements without a shape are
	 *        left out
	 * @param mapName the name of the map, which the image's usemap refers to
	 * @param onmouseover handler template for the onmouseover attribute, or null for none
	 * @param onmouseout handler template for the onmouseout attribute, or null for none
	 * @param text template of the alt and title text of each area, or null for none
	 * @param defaultUrl href of the elements that have no URL; with null such areas get no href
	 * @return the map code
	 */
	public static String createImageMap(MapElement elements[], String mapName, String onmouseover,
			String onmouseout, String text, String defaultUrl)
	{
		StringBuffer b = new StringBuffer("<map name=\"").append(attribute(mapName)).append("\">\n");
		for (int i = 0; elements != null && i < elements.length; i++)
		{
			MapElement e = elements[i];
			if (e == null || e.getElement() == null)
				continue;
			String attrs = areaAttributes(e, onmouseover, onmouseout, text, defaultUrl);
			String shapes[] = shapeAttributes(e.getElement());
			for (int s = 0; s < shapes.length; s++)
				b.append("<area ").append(shapes[s]).append(attrs).append(">\n");
		}
		return b.append("</map>").toString();
	}

	/** The href, target, handler and text attributes of an area, each with a leading blank. */
	private static String areaAttributes(MapElement e, String onmouseover, String onmouseout,
			String text, String defaultUrl)
	{
		StringBuffer b = new StringBuffer();
		String href = e.getURL() != null ? e.getURL().toString() : defaultUrl;
		if (href != null)
			b.append(" href=\"").append(attribute(href)).append('"');
		if (e.getTarget() != null && e.getTarget().length() > 0)
			b.append(" target=\"").append(attribute(e.getTarget())).append('"');
		String label = e.getLabel() == null ? "" : e.getLabel();
		if (onmouseover != null)
			b.append(" onmouseover=\"").append(attribute(replace(onmouseover, scriptText(label)))).append('"');
		if (onmouseout != null)
			b.append(" onmouseout=\"").append(attribute(replace(onmouseout, scriptText(label)))).append('"');
		if (text != null)
		{
			String alt = attribute(replace(text, oneLine(label)));
			b.append(" alt=\"").append(alt).append("\" title=\"").append(alt).append('"');
		}
		return b.toString();
	}

	/**
	 * The shape and coords attributes of the areas for a shape: one rect for a rectangle, one
	 * circle for a circle, else one poly for each part of the flattened outline that encloses an
	 * area.
	 */
	private static String[] shapeAttributes(Shape shape)
	{
		if (shape instanceof Rectangle2D)
		{
			Rectangle2D r = (Rectangle2D) shape;
			return new String[] {"shape=\"rect\" coords=\"" + round(r.getMinX()) + "," + round(r.getMinY())
					+ "," + round(r.getMaxX()) + "," + round(r.getMaxY()) + "\""};
		}
		if (shape instanceof Ellipse2D && ((Ellipse2D) shape).getWidth() == ((Ellipse2D) shape).getHeight())
		{
			Ellipse2D c = (Ellipse2D) shape;
			return new String[] {"shape=\"circle\" coords=\"" + round(c.getCenterX()) + ","
					+ round(c.getCenterY()) + "," + round(c.getWidth() / 2) + "\""};
		}
		Vector polys = new Vector();
		Vector points = new Vector();
		double coords[] = new double[6];
		for (PathIterator it = shape.getPathIterator(null, FLATNESS); !it.isDone(); it.next())
		{
			int type = it.currentSegment(coords);
			if (type == PathIterator.SEG_MOVETO)
			{
				addPolygon(polys, points);
				points.removeAllElements();
			}
			if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO)
			{
				long p[] = {round(coords[0]), round(coords[1])};
				long last[] = points.isEmpty() ? null : (long[]) points.lastElement();
				if (last == null || last[0] != p[0] || last[1] != p[1])
					points.addElement(p);
			}
		}
		addPolygon(polys, points);
		String result[] = new String[polys.size()];
		polys.copyInto(result);
		return result;
	}

	/** Adds the poly attributes of the points, unless they enclose no area. */
	private static void addPolygon(Vector polys, Vector points)
	{
		int n = points.size();
		if (n > 1)
		{
			long first[] = (long[]) points.firstElement();
			long last[] = (long[]) points.lastElement();
			if (first[0] == last[0] && first[1] == last[1])
				n--;
		}
		if (n < 3)
			return;
		StringBuffer b = new StringBuffer("shape=\"poly\" coords=\"");
		for (int i = 0; i < n; i++)
		{
			long p[] = (long[]) points.elementAt(i);
			if (i > 0)
				b.append(',');
			b.append(p[0]).append(',').append(p[1]);
		}
		polys.addElement(b.append('"').toString());
	}

	private static long round(double d)
	{
		return Math.round(d);
	}

	/** Replaces every label token of the template by the value. */
	private static String replace(String template, String value)
	{
		StringBuffer b = new StringBuffer();
		int from = 0;
		int at;
		while ((at = template.indexOf(LABEL_TOKEN, from)) >= 0)
		{
			b.append(template, from, at).append(value);
			from = at + LABEL_TOKEN.length();
		}
		return b.append(template.substring(from)).toString();
	}

	/**
	 * The text of a JavaScript string in single or double quotes: backslashes and both quotes are
	 * escaped, and a line break becomes \n.
	 */
	private static String scriptText(String s)
	{
		s = NFProUtil.escapeQuotes(s, true);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\'')
				b.append("\\'");
			else if (c == '\r' || c == '\n')
			{
				b.append("\\n");
				if (c == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n')
					i++;
			}
			else
				b.append(c);
		}
		return b.toString();
	}

	/** The text with each line break made a blank, as the ALT format of a description has it. */
	private static String oneLine(String s)
	{
		return s.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
	}

	/** The text escaped for an attribute value in double quotes. Null gives "". */
	private static String attribute(String s)
	{
		if (s == null)
			return "";
		return NFProUtil.formatForHtml(NFProUtil.escapeQuotes(s, false));
	}
}
