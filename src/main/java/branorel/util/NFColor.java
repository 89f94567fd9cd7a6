package branorel.util;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Colour names and colour text as CDL writes them. get reads a colour name (ignoring case),
 * "#rrggbb", "0xrrggbb" or "xrrggbb"; toString writes the name of a colour that has one, else
 * "#rrggbb". The names are the CSS/X11 colour names, except that the thirteen names that
 * java.awt.Color defines (white, lightgray, gray, darkgray, black, red, pink, orange, yellow,
 * green, magenta, cyan, blue) have the java.awt.Color values.
 */
public class NFColor
{
	private static final Hashtable byName = new Hashtable();
	private static final Hashtable byRGB = new Hashtable();

	static
	{
		// The first name given for a value is the one toString writes.
		add("white", Color.white);
		add("lightgray", Color.lightGray);
		add("lightgrey", Color.lightGray);
		add("gray", Color.gray);
		add("grey", Color.gray);
		add("darkgray", Color.darkGray);
		add("darkgrey", Color.darkGray);
		add("black", Color.black);
		add("red", Color.red);
		add("pink", Color.pink);
		add("orange", Color.orange);
		add("yellow", Color.yellow);
		add("green", Color.green);
		add("magenta", Color.magenta);
		add("cyan", Color.cyan);
		add("blue", Color.blue);

		add("aliceblue", 0xf0f8ff);
		add("antiquewhite", 0xfaebd7);
		add("aqua", 0x00ffff);
		add("aquamarine", 0x7fffd4);
		add("azure", 0xf0ffff);
		add("beige", 0xf5f5dc);
		add("bisque", 0xffe4c4);
		add("blanchedalmond", 0xffebcd);
		add("blueviolet", 0x8a2be2);
		add("brown", 0xa52a2a);
		add("burlywood", 0xdeb887);
		add("cadetblue", 0x5f9ea0);
		add("chartreuse", 0x7fff00);
		add("chocolate", 0xd2691e);
		add("coral", 0xff7f50);
		add("cornflowerblue", 0x6495ed);
		add("cornsilk", 0xfff8dc);
		add("crimson", 0xdc143c);
		add("darkblue", 0x00008b);
		add("darkcyan", 0x008b8b);
		add("darkgoldenrod", 0xb8860b);
		add("darkgreen", 0x006400);
		add("darkkhaki", 0xbdb76b);
		add("darkmagenta", 0x8b008b);
		add("darkolivegreen", 0x556b2f);
		add("darkorange", 0xff8c00);
		add("darkorchid", 0x9932cc);
		add("darkred", 0x8b0000);
		add("darksalmon", 0xe9967a);
		add("darkseagreen", 0x8fbc8f);
		add("darkslateblue", 0x483d8b);
		add("darkslategray", 0x2f4f4f);
		add("darkslategrey", 0x2f4f4f);
		add("darkturquoise", 0x00ced1);
		add("darkviolet", 0x9400d3);
		add("deeppink", 0xff1493);
		add("deepskyblue", 0x00bfff);
		add("dimgray", 0x696969);
		add("dimgrey", 0x696969);
		add("dodgerblue", 0x1e90ff);
		add("firebrick", 0xb22222);
		add("floralwhite", 0xfffaf0);
		add("forestgreen", 0x228b22);
		add("fuchsia", 0xff00ff);
		add("gainsboro", 0xdcdcdc);
		add("ghostwhite", 0xf8f8ff);
		add("gold", 0xffd700);
		add("goldenrod", 0xdaa520);
		add("greenyellow", 0xadff2f);
		add("honeydew", 0xf0fff0);
		add("hotpink", 0xff69b4);
		add("indianred", 0xcd5c5c);
		add("indigo", 0x4b0082);
		add("ivory", 0xfffff0);
		add("khaki", 0xf0e68c);
		add("lavender", 0xe6e6fa);
		add("lavenderblush", 0xfff0f5);
		add("lawngreen", 0x7cfc00);
		add("lemonchiffon", 0xfffacd);
		add("lightblue", 0xadd8e6);
		add("lightcoral", 0xf08080);
		add("lightcyan", 0xe0ffff);
		add("lightgoldenrodyellow", 0xfafad2);
		add("lightgreen", 0x90ee90);
		add("lightpink", 0xffb6c1);
		add("lightsalmon", 0xffa07a);
		add("lightseagreen", 0x20b2aa);
		add("lightskyblue", 0x87cefa);
		add("lightslategray", 0x778899);
		add("lightslategrey", 0x778899);
		add("lightsteelblue", 0xb0c4de);
		add("lightyellow", 0xffffe0);
		add("lime", 0x00ff00);
		add("limegreen", 0x32cd32);
		add("linen", 0xfaf0e6);
		add("maroon", 0x800000);
		add("mediumaquamarine", 0x66cdaa);
		add("mediumblue", 0x0000cd);
		add("mediumorchid", 0xba55d3);
		add("mediumpurple", 0x9370db);
		add("mediumseagreen", 0x3cb371);
		add("mediumslateblue", 0x7b68ee);
		add("mediumspringgreen", 0x00fa9a);
		add("mediumturquoise", 0x48d1cc);
		add("mediumvioletred", 0xc71585);
		add("midnightblue", 0x191970);
		add("mintcream", 0xf5fffa);
		add("mistyrose", 0xffe4e1);
		add("moccasin", 0xffe4b5);
		add("navajowhite", 0xffdead);
		add("navy", 0x000080);
		add("oldlace", 0xfdf5e6);
		add("olive", 0x808000);
		add("olivedrab", 0x6b8e23);
		add("orangered", 0xff4500);
		add("orchid", 0xda70d6);
		add("palegoldenrod", 0xeee8aa);
		add("palegreen", 0x98fb98);
		add("paleturquoise", 0xafeeee);
		add("palevioletred", 0xdb7093);
		add("papayawhip", 0xffefd5);
		add("peachpuff", 0xffdab9);
		add("peru", 0xcd853f);
		add("plum", 0xdda0dd);
		add("powderblue", 0xb0e0e6);
		add("purple", 0x800080);
		add("rosybrown", 0xbc8f8f);
		add("royalblue", 0x4169e1);
		add("saddlebrown", 0x8b4513);
		add("salmon", 0xfa8072);
		add("sandybrown", 0xf4a460);
		add("seagreen", 0x2e8b57);
		add("seashell", 0xfff5ee);
		add("sienna", 0xa0522d);
		add("silver", 0xc0c0c0);
		add("skyblue", 0x87ceeb);
		add("slateblue", 0x6a5acd);
		add("slategray", 0x708090);
		add("slategrey", 0x708090);
		add("snow", 0xfffafa);
		add("springgreen", 0x00ff7f);
		add("steelblue", 0x4682b4);
		add("tan", 0xd2b48c);
		add("teal", 0x008080);
		add("thistle", 0xd8bfd8);
		add("tomato", 0xff6347);
		add("turquoise", 0x40e0d0);
		add("violet", 0xee82ee);
		add("wheat", 0xf5deb3);
		add("whitesmoke", 0xf5f5f5);
		add("yellowgreen", 0x9acd32);
	}

	private static void add(String name, int rgb)
	{
		add(name, new Color(rgb));
	}

	private static void add(String name, Color c)
	{
		byName.put(name, c);
		Integer key = Integer.valueOf(c.getRGB() & 0xffffff);
		if (!byRGB.containsKey(key))
			byRGB.put(key, name);
	}

	/**
	 * Reads a colour: a name (ignoring case), "#rrggbb", "0xrrggbb" or "xrrggbb". Surrounding
	 * blanks and double quotes are ignored.
	 * @param s colour text
	 * @return the colour, or null for null, "null" or text that is no colour
	 */
	public static Color get(String s)
	{
		if (s == null)
			return null;
		s = s.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length() - 1).trim();
		String lower = s.toLowerCase();
		Color c = (Color) byName.get(lower);
		if (c != null)
			return c;
		String hex = null;
		if (lower.startsWith("#"))
			hex = lower.substring(1);
		else if (lower.startsWith("0x"))
			hex = lower.substring(2);
		else if (lower.startsWith("x"))
			hex = lower.substring(1);
		if (hex == null || hex.length() == 0 || hex.length() > 6)
			return null;
		for (int i = 0; i < hex.length(); i++)
		{
			if (Character.digit(hex.charAt(i), 16) < 0)
				return null;
		}
		return new Color(Integer.parseInt(hex, 16));
	}

	/**
	 * Writes a colour as CDL: its name when one matches the RGB value exactly, else "#rrggbb".
	 * Alpha is not written.
	 * @param c colour
	 * @return colour text, "null" for null
	 */
	public static String toString(Color c)
	{
		if (c == null)
			return "null";
		int rgb = c.getRGB() & 0xffffff;
		String name = (String) byRGB.get(Integer.valueOf(rgb));
		if (name != null)
			return name;
		String hex = Integer.toHexString(rgb);
		return "#000000".substring(0, 7 - hex.length()) + hex;
	}

	/**
	 * @param c colour, may be null
	 * @return a darker shade of c (as Color.darker), null for null
	 */
	public static Color darker(Color c)
	{
		if (c == null)
			return null;
		return c.darker();
	}
}
