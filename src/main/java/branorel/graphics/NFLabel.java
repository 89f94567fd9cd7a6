package branorel.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * A text label: its text (lines split at newlines), colour, font, angle, line alignment, font
 * decorations and metrics, and an optional region (box) behind it. A label is drawn centred on
 * its position; the alignment places the lines inside the label's box (1 LEFT, 0 RIGHT,
 * 4 CENTER), and the angle turns the whole label counterclockwise about its centre. With a
 * region, the text is padded inside the region's border. It is read from a CDL label tuple
 * (text, color, font, size[, angle][, alignment]); the text slot is kept as written, so a switch
 * such as "ON" or "OFF" can be tested with getLabel().
 * <p>
 * The font slot holds the font name followed by style words (Plain, Italic, Bold), decorations
 * (underline, overline, linethrough) and metrics (ascent=n, descent=n, leading=n,
 * maxlineadvance=n); ascent, descent and leading replace the font's own in the line layout, and
 * maxlineadvance is read but does not change the drawing. A name without Plain is bold, as the
 * style objects write a bold font without a style word and a plain one with " Plain". A missing
 * font is SansSerif plain, a missing size 12.
 */
public class NFLabel
{
	private static final int RIGHT = 0;
	private static final int LEFT = 1;
	private static final int CENTER = 4;

	private static final int UNDERLINE = 1;
	private static final int OVERLINE = 2;
	private static final int LINETHROUGH = 4;

	/** Room between the text and the border of the label's region. */
	private static final int PADDING = 2;
	private static final int UNSET = Integer.MAX_VALUE;
	private static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12);

	/** Measures text when neither a Graphics nor a component is at hand. */
	private static Graphics measureGraphics;

	private String label = "";
	private Color color = Color.black;
	private Font font = DEFAULT_FONT;
	private int angle;
	private int alignment = CENTER;
	private int decoration;
	/** ascent, descent, leading and maxLineAdvance; UNSET takes the font's own. */
	private int metrics[] = {UNSET, UNSET, UNSET, UNSET};
	private NFRegion region;
	private double scale = 1;
	private Component component;
	private double posX;
	private double posY;

	public NFLabel()
	{
	}

	/** A copy of another label, with its own copy of the region. */
	public NFLabel(NFLabel src)
	{
		if (src == null)
			return;
		label = src.label;
		color = src.color;
		font = src.font;
		angle = src.angle;
		alignment = src.alignment;
		decoration = src.decoration;
		metrics = src.metrics.clone();
		region = src.region == null ? null : new NFRegion(src.region);
		scale = src.scale;
		component = src.component;
		posX = src.posX;
		posY = src.posY;
	}

	/**
	 * Builds a label from a label tuple (text, color, font, size, angle, alignment), the angle
	 * and alignment slots being optional; null for a null tuple.
	 */
	public static NFLabel loadParams(NFParam param, Object tuple) throws NFParamException
	{
		return loadParams(param, tuple, 0, true, true, false);
	}

	/**
	 * Builds a label from the label slots that start at offset in a tuple: text, color, font and
	 * size, then the angle and the alignment slots when the tuple has them. switchOnly marks a
	 * text slot that is only an ON/OFF switch; it is kept as the label text either way. Null for
	 * a null tuple.
	 */
	public static NFLabel loadParams(NFParam param, Object tuple, int offset, boolean angle,
			boolean alignment, boolean switchOnly) throws NFParamException
	{
		if (tuple == null)
			return null;
		if (!(tuple instanceof Vector))
			throw new NFParamException("Label tuple expected: " + tuple);
		Vector v = (Vector) tuple;
		NFLabel l = new NFLabel();
		Object o = element(v, offset);
		l.label = o == null ? "" : o.toString();
		o = element(v, offset + 1);
		if (o instanceof Color)
			l.color = (Color) o;
		Object name = element(v, offset + 2);
		Object size = element(v, offset + 3);
		int fontSize = size instanceof Number ? Math.max(1, (int) Math.round(((Number) size).doubleValue()))
				: DEFAULT_FONT.getSize();
		if (name == null)
			l.font = DEFAULT_FONT.deriveFont((float) fontSize);
		else
		{
			Object extracted[] = extractFontDecorationAndMetrics(name.toString());
			// A name without a style word is bold; Plain, Bold and Italic change that. A slot
			// with decorations or metrics only keeps the default font.
			l.font = extracted[0] == null ? DEFAULT_FONT.deriveFont((float) fontSize)
					: NFUtil.getFont((String) extracted[0], Font.BOLD, fontSize);
			l.decoration = ((Integer) extracted[1]).intValue();
			l.metrics = (int[]) extracted[2];
		}
		int next = offset + 4;
		if (angle)
		{
			o = element(v, next++);
			if (o instanceof Number)
				l.angle = ((Number) o).intValue();
		}
		if (alignment)
		{
			o = element(v, next);
			if (o instanceof Number)
				l.alignment = ((Number) o).intValue();
		}
		return l;
	}

	private static Object element(Vector v, int i)
	{
		return i >= 0 && i < v.size() ? v.elementAt(i) : null;
	}

	/**
	 * Splits the font slot of a label into the font name (with its style words), the decoration
	 * bits (1 underline, 2 overline, 4 linethrough) and the metrics {ascent, descent, leading,
	 * maxLineAdvance}, Integer.MAX_VALUE marking a metric that is not given. Returns
	 * Object[]{String, Integer, int[4]}; the name is null when the slot holds no name.
	 */
	public static Object[] extractFontDecorationAndMetrics(String font)
	{
		int decoration = 0;
		int metrics[] = {UNSET, UNSET, UNSET, UNSET};
		StringBuffer name = new StringBuffer();
		if (font != null)
		{
			StringTokenizer st = new StringTokenizer(font);
			while (st.hasMoreTokens())
			{
				String word = st.nextToken();
				String lower = word.toLowerCase();
				int eq = lower.indexOf('=');
				if (lower.equals("underline"))
					decoration |= UNDERLINE;
				else if (lower.equals("overline"))
					decoration |= OVERLINE;
				else if (lower.equals("linethrough"))
					decoration |= LINETHROUGH;
				else if (eq > 0 && metric(lower.substring(0, eq)) >= 0)
				{
					try
					{
						metrics[metric(lower.substring(0, eq))] = Integer.parseInt(lower.substring(eq + 1).trim());
					}
					catch (NumberFormatException e)
					{
						// A metric that is not a number is left unset.
					}
				}
				else
				{
					if (name.length() > 0)
						name.append(' ');
					name.append(word);
				}
			}
		}
		return new Object[] {name.length() == 0 ? null : name.toString(), Integer.valueOf(decoration), metrics};
	}

	private static int metric(String key)
	{
		if (key.equals("ascent"))
			return 0;
		if (key.equals("descent"))
			return 1;
		if (key.equals("leading"))
			return 2;
		if (key.equals("maxlineadvance"))
			return 3;
		return -1;
	}

	/** The text; "" when none. */
	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label == null ? "" : label;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/** The font, before scaling. */
	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font == null ? DEFAULT_FONT : font;
	}

	/** The box drawn behind the text; null for none. */
	public NFRegion getRegion()
	{
		return region;
	}

	public void setRegion(NFRegion region)
	{
		this.region = region;
	}

	/** Sets the centre used by draw(Graphics). */
	public void setPos(double x, double y)
	{
		posX = x;
		posY = y;
	}

	/** Sets the factor the font size is drawn and measured with. */
	public void setScale(double scale)
	{
		this.scale = scale > 0 ? scale : 1;
	}

	/** Sets the component whose font metrics measure the label when no Graphics is given. */
	public void setComponent(Component component)
	{
		this.component = component;
	}

	/**
	 * The size of the label as drawn: the text with the padding and border of its region, and,
	 * for a turned label, the box around the turned label. 0 x 0 for an empty text.
	 */
	public Dimension getBounds(Graphics g)
	{
		if (label.length() == 0)
			return new Dimension(0, 0);
		Layout l = new Layout(g);
		if (angle % 360 == 0)
			return new Dimension(l.boxWidth, l.boxHeight);
		double a = Math.toRadians(angle);
		double cos = Math.abs(Math.cos(a));
		double sin = Math.abs(Math.sin(a));
		return new Dimension((int) Math.ceil(l.boxWidth * cos + l.boxHeight * sin - 1e-9),
				(int) Math.ceil(l.boxWidth * sin + l.boxHeight * cos - 1e-9));
	}

	/**
	 * Puts the size of getBounds(g) into d (a new Dimension when d is null) and returns it; when
	 * rb is given, puts into it the room the region's border and the padding take on each side.
	 */
	public Dimension getBounds(Graphics g, Dimension d, NFRegionBorder rb)
	{
		if (d == null)
			d = new Dimension();
		d.setSize(getBounds(g));
		if (rb != null)
		{
			NFRegionBorder inset = inset();
			rb.top = inset.top;
			rb.left = inset.left;
			rb.bottom = inset.bottom;
			rb.right = inset.right;
		}
		return d;
	}

	/** Draws the label centred on the position set by setPos. */
	public void draw(Graphics g)
	{
		draw(g, (int) Math.round(posX), (int) Math.round(posY));
	}

	/** Draws the label centred on (x, y). */
	public void draw(Graphics g, int x, int y)
	{
		if (g == null || label.length() == 0)
			return;
		Layout l = new Layout(g);
		Graphics dg = g.create();
		int bx;
		int by;
		if (angle % 360 != 0 && dg instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) dg;
			g2.translate(x, y);
			g2.rotate(-Math.toRadians(angle));
			bx = -l.boxWidth / 2;
			by = -l.boxHeight / 2;
		}
		else
		{
			bx = x - l.boxWidth / 2;
			by = y - l.boxHeight / 2;
		}
		if (region != null)
			region.draw(dg, bx, by, l.boxWidth, l.boxHeight);
		dg.setFont(l.font);
		dg.setColor(color != null ? color : Color.black);
		int tx = bx + l.inset.left;
		int ty = by + l.inset.top;
		int thick = Math.max(1, Math.round(l.font.getSize2D() / 14f));
		for (int i = 0; i < l.lines.length; i++)
		{
			int w = l.widths[i];
			int lx = tx;
			if (alignment == RIGHT)
				lx += l.textWidth - w;
			else if (alignment != LEFT)
				lx += (l.textWidth - w) / 2;
			int base = ty + i * l.lineStep + l.ascent;
			dg.drawString(l.lines[i], lx, base);
			if ((decoration & UNDERLINE) != 0)
				dg.fillRect(lx, base + 1, w, thick);
			if ((decoration & OVERLINE) != 0)
				dg.fillRect(lx, base - l.ascent, w, thick);
			if ((decoration & LINETHROUGH) != 0)
				dg.fillRect(lx, base - l.ascent / 3, w, thick);
		}
		dg.dispose();
	}

	/** The room around the text: the region's border plus the padding; none without a region. */
	private NFRegionBorder inset()
	{
		if (region == null)
			return new NFRegionBorder();
		NFRegionBorder b = region.getBorder();
		return new NFRegionBorder(b.top + PADDING, b.left + PADDING, b.bottom + PADDING, b.right + PADDING);
	}

	private FontMetrics fontMetrics(Graphics g, Font f)
	{
		if (g != null)
			return g.getFontMetrics(f);
		if (component != null)
			return component.getFontMetrics(f);
		synchronized (NFLabel.class)
		{
			if (measureGraphics == null)
				measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
			return measureGraphics.getFontMetrics(f);
		}
	}

	/** The measured lines of the label and the size of its box before turning. */
	private class Layout
	{
		Font font;
		String lines[];
		int widths[];
		int ascent;
		int lineStep;
		int textWidth;
		int textHeight;
		NFRegionBorder inset;
		int boxWidth;
		int boxHeight;

		Layout(Graphics g)
		{
			Font base = NFLabel.this.font;
			font = scale == 1 ? base : base.deriveFont((float) (base.getSize2D() * scale));
			FontMetrics fm = fontMetrics(g, font);
			ascent = given(0, fm.getAscent());
			int descent = given(1, fm.getDescent());
			int leading = given(2, fm.getLeading());
			lineStep = ascent + descent + leading;
			lines = label.replace("\r", "").split("\n", -1);
			widths = new int[lines.length];
			for (int i = 0; i < lines.length; i++)
			{
				widths[i] = fm.stringWidth(lines[i]);
				textWidth = Math.max(textWidth, widths[i]);
			}
			textHeight = lines.length * (ascent + descent) + (lines.length - 1) * leading;
			inset = inset();
			boxWidth = textWidth + inset.left + inset.right;
			boxHeight = textHeight + inset.top + inset.bottom;
		}

		/** A metric given in the font slot, scaled; the font's own when not given. */
		private int given(int i, int own)
		{
			return metrics[i] == UNSET ? own : (int) Math.round(metrics[i] * scale);
		}
	}
}
