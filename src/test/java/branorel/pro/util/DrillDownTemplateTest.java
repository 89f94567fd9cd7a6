/*
 * Checks which $-tokens each HTML template on the class path holds. It then fills the templates
 * through NFProUtil.filterStream from a token table and checks that no $ remains and that the
 * style variables, rollover script and image map appear.
 */
package branorel.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import branorel.util.NFHttpClient;

/** The templates on the class path and how NFProUtil.filterStream fills them. */
public class DrillDownTemplateTest
{
	/**
	 * The leading slash makes the path absolute from the class-path root, and the bytes are
	 * decoded with the platform default charset.
	 */
	private static String load(String resource) throws Exception
	{
		InputStream in = DrillDownTemplateTest.class.getResourceAsStream(resource);
		return new String(NFHttpClient.readBytesFully(in));
	}

	private static Set tokens(String text)
	{
		// A sorted set, so comparing with set(...) ignores order and repeats; a token is $
		// followed by lower-case letters only.
		Set found = new TreeSet();
		Matcher m = Pattern.compile("\\$[a-z]+").matcher(text);
		while (m.find())
			found.add(m.group());
		return found;
	}

	private static Set set(String... tokens)
	{
		return new TreeSet(Arrays.asList(tokens));
	}

	@Test
	public void templatesUseTheTokensTheServletFills() throws Exception
	{
		assertEquals(set("$src", "$mapname", "$map", "$font", "$fontsize", "$fontcolor", "$alignment",
				"$dwellbgcolor", "$dwellbgborder", "$dwellfontfamilyvar", "$dwellfontsizevar", "$dwellfontcolorvar",
				"$dwellalignmentvar", "$dwellcolorvar", "$dwellbordervar"), tokens(load("/etc/MinImage.html")));
		assertEquals(set("$src", "$mapname", "$map", "$alt"), tokens(load("/etc/AccessibleTemplate.html")));
		assertEquals(set(), tokens(load("/etc/ImageTemplate.html")));
	}

	@Test
	public void filledDrillDownPage() throws Exception
	{
		// Both templates go through one filterStream call, so the checks below cover their
		// concatenation.
		String page = load("/etc/ImageTemplate.html") + load("/etc/MinImage.html");
		Hashtable map = new Hashtable();
		map.put("$src", "/chart?image=ID");
		map.put("$mapname", "ID");
		// An empty element array still yields a map named ID, which is the target of the img
		// usemap.
		map.put("$map", NFImageMapCreator.createImageMap(new NFServerGeneratedImage.MapElement[0], "ID", null, null, null, "#"));
		String names[] = {"$dwellfontfamilyvar", "$dwellfontsizevar", "$dwellfontcolorvar", "$dwellalignmentvar",
				"$dwellcolorvar", "$dwellbordervar"};
		// Names get v0_7 to v5_7 in list order, so $dwellfontfamilyvar becomes v0_7 and the page
		// must read var v0_7 = "Serif".
		for (int i = 0; i < names.length; i++)
			map.put(names[i], "v" + i + "_7");
		map.put("$font", "Serif");
		map.put("$fontsize", "12");
		map.put("$fontcolor", "#102030");
		map.put("$alignment", "left");
		map.put("$dwellbgcolor", "#ffffe1");
		map.put("$dwellbgborder", "2");
		String filled = NFProUtil.filterStream(new ByteArrayInputStream(page.getBytes()), map).toString();

		// The page is passed as the message so that a missed token shows in the failure.
		assertFalse(filled, filled.contains("$"));
		assertTrue(filled.contains("var v0_7 = \"Serif\";"));
		assertTrue(filled.contains("var v1_7 = \"12\";"));
		assertTrue(filled.contains("var v2_7 = \"#102030\";"));
		assertTrue(filled.contains("var v3_7 = \"left\";"));
		assertTrue(filled.contains("var v4_7 = \"#ffffe1\";"));
		assertTrue(filled.contains("var v5_7 = \"2\";"));
		assertTrue(filled.contains("activeLabelStyles[\"ID\"]"));
		assertTrue(filled.contains("function displayActiveLabel(id, text)"));
		assertTrue(filled.contains("function unDisplayActiveLabel()"));
		assertTrue(filled.contains("<img src=\"/chart?image=ID\" usemap=\"#ID\" border=\"0\">\n<map name=\"ID\">\n</map>"));
	}
}
