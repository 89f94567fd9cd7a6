package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The legend of a chart: one entry per data set (a colour swatch, or a line sample with its
 * symbol, and a text). The chart fills it with addDataSet; the texts come from the LegendLabels
 * parameter, else from the data set names. It sits beside the chart (RIGHT, LEFT, TOP, BOTTOM)
 * or inside the plot area (INSIDE), as the LegendLayout parameter says.
 */
public class NFLegend
{
	public static final int RIGHT = 0;
	public static final int LEFT = 1;
	public static final int TOP = 2;
	public static final int BOTTOM = 3;
	public static final int INSIDE = 4;

	protected static final int SWATCH = 12;
	/** The room between the box and the entries, in pixels. */
	protected static final int PAD = 4;

	protected Vector dataSets = new Vector();
	/** The LegendLabels texts; null when the chart has none. */
	protected Vector labels = null;
	protected Vector userActiveLabels = null;
	protected Vector observers = new Vector();
	protected NFLabel style = new NFLabel();
	protected NFRegion box = null;
	protected int layout = RIGHT;
	protected boolean on = true;
	protected NFDwell dwell = null;
	protected double scale = 1.0;

	public void setOn(boolean on)
	{
		this.on = on;
	}

	/** Whether the legend is switched on and has something to show. */
	public boolean enabled()
	{
		return on && dataSets.size() > 0;
	}

	public void setLayout(int layout)
	{
		this.layout = layout;
	}

	public int getLayout()
	{
		return layout;
	}

	public boolean isInside()
	{
		return layout == INSIDE;
	}

	public void setStyle(NFLabel style)
	{
		this.style = style == null ? new NFLabel() : style;
		this.style.setScale(scale);
	}

	public void setRegion(NFRegion box)
	{
		this.box = box;
	}

	/** The texts given by the chart's LegendLabels parameter. */
	public void setLabels(Vector labels)
	{
		this.labels = labels;
	}

	public Vector getLabels()
	{
		return labels;
	}

	public void addDataSet(NFDataSeries ds)
	{
		dataSets.addElement(ds);
	}

	public void clearDataSets()
	{
		dataSets.removeAllElements();
		setUserActiveLabels(null);
	}

	public Vector getDataSets()
	{
		return dataSets;
	}

	/** The text of entry i: its LegendLabels text, else the data set name, else "". */
	public String getLegendLabel(int i)
	{
		if (labels != null && i >= 0 && i < labels.size() && labels.elementAt(i) != null)
			return labels.elementAt(i).toString();
		if (i >= 0 && i < dataSets.size())
		{
			String name = ((NFDataSeries) dataSets.elementAt(i)).name;
			if (name != null)
				return name;
		}
		return "";
	}

	/** Active labels for the entries, one per entry, shown over them through the dwell. */
	public void setUserActiveLabels(Vector v)
	{
		if (dwell != null && userActiveLabels != null)
			dwell.removeLabel(userActiveLabels);
		userActiveLabels = v;
		if (dwell != null && v != null)
			for (int i = 0; i < v.size(); i++)
				if (v.elementAt(i) instanceof NFActiveLabel)
					dwell.addLabel((NFActiveLabel) v.elementAt(i));
	}

	public void setDwell(NFDwell dwell)
	{
		this.dwell = dwell;
	}

	public void setScale(double scale)
	{
		this.scale = scale;
		style.setScale(scale);
	}

	public void addObserver(NFDragObserver o)
	{
		if (!observers.contains(o))
			observers.addElement(o);
	}

	protected int swatch()
	{
		return (int) Math.round(SWATCH * scale);
	}

	protected boolean horizontal()
	{
		return layout == TOP || layout == BOTTOM;
	}

	/** The size of one entry: swatch, gap and text. */
	protected Dimension getEntrySize(Graphics g, int i)
	{
		NFLabel l = new NFLabel(style);
		l.setLabel(getLegendLabel(i));
		Dimension d = l.getLabel().length() > 0 ? l.getBounds(g) : new Dimension(0, 0);
		return new Dimension(swatch() + 4 + d.width, Math.max(swatch(), d.height));
	}

	/** The size of the whole legend, with its box. */
	public Dimension getSize(Graphics g)
	{
		int w = 0, h = 0, pad = PAD;
		for (int i = 0; i < dataSets.size(); i++)
		{
			Dimension d = getEntrySize(g, i);
			if (horizontal())
			{
				w += d.width + (i > 0 ? 2 * pad : 0);
				h = Math.max(h, d.height);
			}
			else
			{
				w = Math.max(w, d.width);
				h += d.height + (i > 0 ? pad : 0);
			}
		}
		Dimension b = borderSize();
		return new Dimension(w + 2 * pad + b.width, h + 2 * pad + b.height);
	}

	/** The border of the legend's box; null without a box. */
	protected NFRegionBorder border()
	{
		return box == null ? null : box.getBorder();
	}

	/** The width (left and right) and the height (top and bottom) of the box's border. */
	protected Dimension borderSize()
	{
		NFRegionBorder b = border();
		return b == null ? new Dimension(0, 0) : new Dimension(b.left + b.right, b.top + b.bottom);
	}

	/**
	 * Places a legend of the given size: inside, in the top right corner of r, gap pixels in;
	 * outside, centred in r, the strip the chart kept for it. Draws the box there and returns
	 * where the entries start, inside the border and PAD.
	 */
	protected Point drawBox(Graphics g, Rectangle r, int gap, Dimension size)
	{
		int x, y;
		if (layout == INSIDE)
		{
			x = r.x + r.width - gap - size.width;
			y = r.y + gap;
		}
		else
		{
			x = r.x + (r.width - size.width) / 2;
			y = r.y + (r.height - size.height) / 2;
		}
		if (box != null)
			box.draw(g, x, y, size.width, size.height);
		NFRegionBorder b = border();
		return new Point(x + PAD + (b == null ? 0 : b.left), y + PAD + (b == null ? 0 : b.top));
	}

	/** The colour of entry i: its fill colour, else its colour, else the colour table's. */
	protected Color entryColor(int i, NFColorTable colorTable)
	{
		NFDataSeries ds = (NFDataSeries) dataSets.elementAt(i);
		Color c = ds.fillColor != null ? ds.fillColor : ds.c;
		if (c == null && colorTable != null)
			c = colorTable.getColor(i);
		return c;
	}

	/**
	 * Draws the legend. An inside legend goes to the top right corner of r, gap pixels in; an
	 * outside one is centred in r, the strip the chart kept for it.
	 */
	public void draw(Applet applet, Graphics g, Rectangle r, int gap, NFColorTable colorTable)
	{
		if (!enabled() || g == null || r == null)
			return;
		Point start = drawBox(g, r, gap, getSize(g));
		int cx = start.x;
		int cy = start.y;
		for (int i = 0; i < dataSets.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries) dataSets.elementAt(i);
			Dimension d = getEntrySize(g, i);
			drawSwatch(g, ds, entryColor(i, colorTable), cx, cy + (d.height - swatch()) / 2);
			String text = getLegendLabel(i);
			if (text.length() > 0)
			{
				NFLabel l = new NFLabel(style);
				l.setLabel(text);
				Dimension ld = l.getBounds(g);
				l.draw(g, cx + swatch() + 4 + ld.width / 2, cy + d.height / 2);
			}
			if (userActiveLabels != null && i < userActiveLabels.size()
					&& userActiveLabels.elementAt(i) instanceof NFActiveLabel)
				((NFActiveLabel) userActiveLabels.elementAt(i)).setBounds(cx, cy, d.width, d.height);
			if (horizontal())
				cx += d.width + 2 * PAD;
			else
				cy += d.height + PAD;
		}
	}

	/** A line sample with its symbol for line data sets, a filled box for the others. */
	protected void drawSwatch(Graphics g, NFDataSeries ds, Color c, int x, int y)
	{
		int s = swatch();
		if (ds.line != null)
		{
			NFLine line = NFLine.createCopy(ds.line);
			if (line.getColor() == null)
				line.setColor(c);
			line.draw(g, x, y + s / 2.0, x + s, y + s / 2.0);
			if (ds.sym != null)
				ds.sym.draw(g, x + s / 2, y + s / 2);
			return;
		}
		Rectangle rect = new Rectangle(x, y, s, s);
		if (c != null)
		{
			g.setColor(c);
			NF12GraphicsUtil.patternFillShape(g, rect, ds.outlineColor, ds.pattern);
		}
		g.setColor(ds.outlineColor != null ? ds.outlineColor : Color.black);
		g.drawRect(x, y, s, s);
	}
}
