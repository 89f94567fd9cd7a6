/*
 * Checks the HTML image map that NFImageMapCreator.createImageMap builds: the area shape chosen
 * for each kind of geometry, how labels and links are escaped, and which attributes rollover
 * scripts or a text template add.
 */
package branorel.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.net.URL;

import org.junit.Test;

import branorel.pro.util.NFServerGeneratedImage.MapElement;

public class NFImageMapCreatorTest
{
	private static final String OVER = "return displayActiveLabel('ID','@label@')";
	private static final String OUT = "return unDisplayActiveLabel()";

	@Test
	public void rectangleWithUrlTargetAndRolloverLabel() throws Exception
	{
		MapElement e = new MapElement("It's \"5\" < 6\nrows", new URL("http://host/a?x=1&y=2"), "_blank",
				new Rectangle(10, 20, 30, 40));
		String map = NFImageMapCreator.createImageMap(new MapElement[] {e}, "m1", OVER, OUT, null, "javascript://");
		// Rectangle(10,20,30,40) gives coords 10,20,40,60, since the far corner is x+width and
		// y+height. In the label, double quotes are backslash-escaped and then written as &quot;,
		// < becomes &lt; and the newline becomes a backslash and n. In the URL, & becomes &amp;.
		assertEquals("<map name=\"m1\">\n"
				+ "<area shape=\"rect\" coords=\"10,20,40,60\" href=\"http://host/a?x=1&amp;y=2\" target=\"_blank\""
				+ " onmouseover=\"return displayActiveLabel('ID','It\\'s \\&quot;5\\&quot; &lt; 6\\nrows')\""
				+ " onmouseout=\"return unDisplayActiveLabel()\">\n"
				+ "</map>", map);
	}

	@Test
	public void defaultUrlAndTextTemplate()
	{
		MapElement e = new MapElement("Q1\n<b>", null, null, new Rectangle(0, 0, 5, 5));
		// The null entry adds no area. With no URL the default href is used, and with no scripts
		// the template fills alt and title, with the label's newline becoming a space.
		String map = NFImageMapCreator.createImageMap(new MapElement[] {e, null}, "m", null, null,
				"Value: @label@", "javascript://");
		assertEquals("<map name=\"m\">\n"
				+ "<area shape=\"rect\" coords=\"0,0,5,5\" href=\"javascript://\""
				+ " alt=\"Value: Q1 &lt;b&gt;\" title=\"Value: Q1 &lt;b&gt;\">\n"
				+ "</map>", map);
	}

	@Test
	public void polygonsCirclesAndCurves()
	{
		Polygon triangle = new Polygon(new int[] {0, 10, 5}, new int[] {0, 0, 8}, 3);
		GeneralPath two = new GeneralPath();
		two.moveTo(0, 0);
		two.lineTo(4, 0);
		two.lineTo(4, 4);
		two.closePath();
		two.moveTo(10.4f, 10);
		two.lineTo(20, 10);
		two.lineTo(20, 10.2f); // same pixel as the point before: dropped
		two.lineTo(15, 19.6f);
		two.closePath();
		two.moveTo(30, 30);
		two.lineTo(40, 30); // no area: no polygon
		MapElement elements[] = {
			new MapElement("t", null, null, triangle),
			new MapElement("g", null, null, two),
			new MapElement("c", null, null, new Ellipse2D.Double(10, 20, 30, 30)),
			new MapElement("e", null, null, new Ellipse2D.Double(0, 0, 60, 20)),
			new MapElement("none", null, null, null)};
		String map = NFImageMapCreator.createImageMap(elements, "m", null, null, null, "#");
		String lines[] = map.split("\n");
		// The opening and closing tags plus five areas: the path gives two polygons, while its
		// two-point subpath and the shapeless element give none.
		assertEquals(7, lines.length);
		assertEquals("<area shape=\"poly\" coords=\"0,0,10,0,5,8\" href=\"#\">", lines[1]);
		assertEquals("<area shape=\"poly\" coords=\"0,0,4,0,4,4\" href=\"#\">", lines[2]);
		// Points round to whole pixels, so 10.4 becomes 10 and 19.6 becomes 20.
		assertEquals("<area shape=\"poly\" coords=\"10,10,20,10,15,20\" href=\"#\">", lines[3]);
		// The 30 by 30 ellipse becomes a circle with centre 25,35 and radius 15.
		assertEquals("<area shape=\"circle\" coords=\"25,35,15\" href=\"#\">", lines[4]);
		// The 60 by 20 ellipse is written as a polygon of its outline, starting at its rightmost
		// point 60,10.
		assertTrue(lines[5], lines[5].startsWith("<area shape=\"poly\" coords=\"60,10,"));
		assertTrue(lines[5], lines[5].split(",").length >= 16);
		assertEquals("</map>", lines[6]);
	}
}
