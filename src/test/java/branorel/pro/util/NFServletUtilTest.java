/*
 * Checks NFServletUtil's drill-down pages and image tags using a request and session built from
 * dynamic proxies. The id in each page's img tag is also the map name and the session key that
 * holds the rendered NFServerGeneratedImage. The tests read that id back and check both the page
 * and the stored image.
 */
package branorel.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import branorel.pro.charts.pie.NFPiechart;

/** getDrillDownPage's token filling, with a request made of proxies instead of a container. */
public class NFServletUtilTest
{
	/**
	 * Session attributes for every proxy session this test instance creates; the image test reads
	 * the stored images from here.
	 */
	private final Map attributes = new HashMap();

	private HttpServletRequest request()
	{
		// Only setAttribute and getAttribute touch the map; any other session call returns null.
		InvocationHandler session = (p, m, a) -> {
			if (m.getName().equals("setAttribute"))
				attributes.put(a[0], a[1]);
			return m.getName().equals("getAttribute") ? attributes.get(a[0]) : null;
		};
		HttpSession s = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpSession.class}, session);
		// getSession gives the proxy session and getRequestURI gives /app/chart, which is the path
		// the img src starts with; other calls return null.
		InvocationHandler req = (p, m, a) -> m.getName().equals("getSession") ? s
				: m.getName().equals("getRequestURI") ? "/app/chart" : null;
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, req);
	}

	private static String id(String page)
	{
		// The id must appear after ?image= in src and after # in usemap, and both must be the
		// same.
		Matcher m = Pattern.compile("<img src=\"/app/chart\\?image=([^\"]+)\" usemap=\"#([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		assertEquals(m.group(1), m.group(2));
		return m.group(2);
	}

	@Test
	public void drillDownPageFillsEveryToken() throws Exception
	{
		String page = NFServletUtil.getDrillDownPage(new NFPiechart(), request());
		String id = id(page);
		assertTrue(attributes.get(id) instanceof NFServerGeneratedImage);
		assertFalse(page, page.contains("$"));
		assertTrue(page, page.startsWith("<script") && page.contains("function displayActiveLabel(id, text)"));
		assertTrue(page, page.contains("activeLabelStyles[\"" + id + "\"]"));
		assertTrue(page, page.contains("<map name=\"" + id + "\">"));
		assertTrue(page, page.contains(" onmouseover=\"return displayActiveLabel('" + id + "','"));
		assertTrue(page, page.contains(" onmouseout=\"return unDisplayActiveLabel()\""));
		// The default page uses rollover handlers and must not add alt attributes.
		assertFalse(page, page.contains(" alt="));
	}

	@Test
	public void rolloverScriptStylesTheMinimalPage() throws Exception
	{
		String script = NFServletUtil.getRolloverJavaScript();
		String page = NFServletUtil.getDrillDownPage(new NFPiechart(), request(), null, false);
		assertFalse(script, script.contains("$"));
		assertFalse(page, page.contains("$"));
		assertTrue(page, page.contains("activeLabelStyles[\"" + id(page) + "\"] = {"));
	}

	@Test
	public void imageTagWritesJpegAndWbmp() throws Exception
	{
		String types[] = {NFServletUtil.MIME_TYPE_JPG, NFServletUtil.MIME_TYPE_WBMP};
		String formats[] = {"JPEG", "wbmp"};
		String names[] = {"chart.jpg", "chart.wbmp"};
		for (int i = 0; i < types.length; i++)
		{
			// Cleared so that the only stored value is this call's image.
			attributes.clear();
			NFServletUtil.getImageSrcTag(new NFPiechart(), request(), types[i]);
			byte image[] = ((NFServerGeneratedImage) attributes.values().iterator().next()).getImage();
			// The format is identified from the bytes by whichever ImageIO reader accepts them.
			ImageReader reader = ImageIO.getImageReaders(
					ImageIO.createImageInputStream(new ByteArrayInputStream(image))).next();
			assertEquals(formats[i], reader.getFormatName());
			assertEquals(names[i], NFServletUtil.getFileName(types[i]));
		}
		try
		{
			// A TGA type must end in an IOException rather than a tag.
			NFServletUtil.getImageSrcTag(new NFPiechart(), request(), NFServletUtil.MIME_TYPE_TGA);
			fail("no TGA writer");
		}
		catch (IOException expected)
		{
		}
	}

	@Test
	public void accessiblePageFillsAreaTexts() throws Exception
	{
		// Areas must take the Slice "@label@" template as alt and title, with quotes written as
		// &quot;, and no script or rollover handler may appear.
		String page = NFServletUtil.getDrillDownPage(new NFPiechart(), request(), null, true, null, true,
				null, "Slice \"@label@\"");
		String id = id(page);
		assertFalse(page, page.contains("$"));
		assertFalse(page, page.contains("<script"));
		assertTrue(page, page.contains("<map name=\"" + id + "\">"));
		assertTrue(page, Pattern.compile("<area shape=\"poly\" coords=\"[0-9,]+\" href=\"javascript://\""
				+ " alt=\"Slice &quot;[^&\"]+&quot;\" title=\"Slice &quot;[^&\"]+&quot;\">").matcher(page).find());
		assertFalse(page, page.contains("onmouseover"));
	}
}
