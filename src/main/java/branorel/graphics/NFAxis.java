package branorel.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A chart axis on the screen: a line from start (the low end of the scale) to end (the high end),
 * with tic marks, tic labels and a title on one side of it (the tic position: 1 top, 2 left,
 * 3 right, 4 bottom). The chart places it with setPosition and draws it with draw; mapValue turns
 * a data value into the point of the axis line that stands for it.
 * <p>
 * Tic labels: showTicLabels(false) hides the value labels but not labels the axis was given with
 * setTicLabels; setTicLabelsEnabled(false) (the Tics parameter set to OFF) hides both. The labels
 * are laid out by the tic layout: NORMAL (all, on one line), SKIP (every skipCount+1-th label),
 * STAGGER (on staggerLevels lines in turn), SKIPSTAGGER (both), AUTOSKIP (the least skipping that
 * keeps them apart), AUTOSTAGGER (the fewest lines that keep them apart) and AUTO (lines up to
 * staggerLevels, then skipping). A turned label is hung on its tic by its rotation point: its
 * right end, its left end or its centre.
 */
public class NFAxis extends NFAbstractAxis
{
	public static final int TOP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	public static final int BOTTOM = 4;

	/** Rotation points of turned tic labels. */
	public static final int ROTATE_RIGHT = 0;
	public static final int ROTATE_LEFT = 1;
	public static final int ROTATE_CENTER = 2;

	private static final int LABEL_GAP = 3;

	protected Point start = new Point();
	protected Point end = new Point();
	protected int ticPosition = BOTTOM;
	protected String type = "Bottom";
	/** The width of the axis line; also the room between the line and the tic labels. */
	protected int lineWidth = 1;
	protected NFLabel ticLabel;
	protected boolean ticsShown = true;
	protected boolean ticLabelsShown = true;
	protected boolean ticLabelsEnabled = true;
	protected int ticLength = 5;
	protected int minorTicLength = 3;
	protected Color majorTicColor;
	protected Color minorTicColor;
	protected int ticLayout = AUTO;
	protected int skipCount = 1;
	protected int staggerLevels = 2;
	/** The angle of the tic labels, in degrees counterclockwise. */
	protected int ticAngle = 0;
	protected int rotationPoint = ROTATE_CENTER;
	protected NFLabel title;
	/** Where the title sits along the axis: 1 low end, 0 high end, 4 middle. */
	protected int titlePosition = 4;
	protected Vector titleActiveLabels = new Vector();
	/** Active labels of the tic labels, by label index. */
	protected Vector activeLabels = new Vector();
	/** Room left free at the low and the high end of the axis, in pixels. */
	protected int beginMargin = 0;
	protected int endMargin = 0;
	/** The room the axis takes beside the plot, in pixels; 0 for what it needs. */
	protected int bandSize = 0;

	private int shownSkip = 1;
	private int shownLevels = 1;

	public NFAxis()
	{
		this(0, 0, 100, 0);
	}

	/** An axis from (x0, y0), its low end, to (x1, y1). */
	public NFAxis(int x0, int y0, int x1, int y1)
	{
		setPosition(x0, y0, x1, y1);
		ticLabel = new NFLabel();
		ticLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
		computeTics();
	}

	/**
	 * A default axis for a side: the name starts with Top, Bottom, Left or Right (else Right);
	 * the name is also the axis type.
	 */
	public static NFAxis defaultAxis(String which)
	{
		NFAxis axis;
		if (which.startsWith("Top"))
		{
			axis = new NFAxis(0, 0, 100, 0);
			axis.setTicPosition(TOP);
		}
		else if (which.startsWith("Bottom"))
		{
			axis = new NFAxis(0, 0, 100, 0);
			axis.setTicPosition(BOTTOM);
		}
		else if (which.startsWith("Left"))
		{
			axis = new NFAxis(0, 100, 0, 0);
			axis.setTicPosition(LEFT);
		}
		else
		{
			axis = new NFAxis(0, 100, 0, 0);
			axis.setTicPosition(RIGHT);
		}
		axis.setType(which);
		return axis;
	}

	/** Places the axis line from (x0, y0), the low end of the scale, to (x1, y1). */
	public void setPosition(int x0, int y0, int x1, int y1)
	{
		start = new Point(x0, y0);
		end = new Point(x1, y1);
	}

	public Point getStart()
	{
		return new Point(start);
	}

	public Point getEnd()
	{
		return new Point(end);
	}

	/** Whether the axis runs across the chart (a top or bottom axis). */
	public boolean isHorizontal()
	{
		return ticPosition == TOP || ticPosition == BOTTOM;
	}

	public void setTicPosition(int p)
	{
		ticPosition = p;
	}

	public int getTicPosition()
	{
		return ticPosition;
	}

	public void setType(String t)
	{
		type = t;
	}

	protected String getType()
	{
		return type;
	}

	public void setLineWidth(int w)
	{
		lineWidth = Math.max(0, w);
	}

	public void setTicLabel(NFLabel l)
	{
		ticLabel = l == null ? new NFLabel() : l;
	}

	public NFLabel getTicLabel()
	{
		return ticLabel;
	}

	public void showTics(boolean b)
	{
		ticsShown = b;
	}

	/** Shows or hides the value labels; labels given with setTicLabels stay. */
	public void showTicLabels(boolean b)
	{
		ticLabelsShown = b;
	}

	/** Shows or hides every tic label. */
	public void setTicLabelsEnabled(boolean b)
	{
		ticLabelsEnabled = b;
	}

	public void setTicLayout(int mode, int skip, int levels)
	{
		ticLayout = mode >= NORMAL && mode <= AUTO ? mode : AUTO;
		skipCount = Math.max(0, skip);
		staggerLevels = Math.max(1, levels);
	}

	public void setTicAngle(int angle, int rotationPoint)
	{
		ticAngle = angle;
		this.rotationPoint = rotationPoint;
	}

	public void setTicColors(Color major, Color minor)
	{
		majorTicColor = major;
		minorTicColor = minor;
	}

	public void setTitle(NFLabel title, int position)
	{
		this.title = title;
		titlePosition = position;
	}

	public void setTitleActiveLabels(Vector v)
	{
		titleActiveLabels = v == null ? new Vector() : v;
	}

	public void setActiveLabels(Vector v)
	{
		activeLabels = v == null ? new Vector() : v;
	}

	public Vector getActiveLabels()
	{
		return activeLabels;
	}

	public void setMargins(int begin, int end)
	{
		beginMargin = Math.max(0, begin);
		endMargin = Math.max(0, end);
	}

	public void setBandSize(int size)
	{
		bandSize = Math.max(0, size);
	}

	/** The screen coordinate (x for a horizontal axis, y for a vertical one) of a value. */
	public double mapCoordinate(double value)
	{
		double f = toFraction(value);
		if (Double.isInfinite(f) || Double.isNaN(f))
			f = f > 0 ? 1e4 : -1e4;
		f = Math.max(-1e4, Math.min(1e4, f));
		if (isHorizontal())
		{
			double a = start.x + (start.x <= end.x ? beginMargin : -beginMargin);
			double b = end.x - (start.x <= end.x ? endMargin : -endMargin);
			return a + f * (b - a);
		}
		double a = start.y + (start.y >= end.y ? -beginMargin : beginMargin);
		double b = end.y - (start.y >= end.y ? -endMargin : endMargin);
		return a + f * (b - a);
	}

	/** The point of the axis line that stands for a value. */
	public Point mapValue(double value)
	{
		int c = (int) Math.round(mapCoordinate(value));
		return isHorizontal() ? new Point(c, start.y) : new Point(start.x, c);
	}

	/** The point of tic n on the axis line. */
	protected Point getNthPoint(int n)
	{
		return mapValue(getTicValue(n));
	}

	/** Whether a point of the axis line lies between its ends. */
	protected boolean ticVisible(Point p)
	{
		if (p == null)
			return false;
		if (isHorizontal())
			return p.x >= Math.min(start.x, end.x) - 1 && p.x <= Math.max(start.x, end.x) + 1;
		return p.y >= Math.min(start.y, end.y) - 1 && p.y <= Math.max(start.y, end.y) + 1;
	}

	/** The direction away from the plot: (dx, dy), one of them 0. */
	private int[] outward()
	{
		switch (ticPosition)
		{
			case TOP:
				return new int[] {0, -1};
			case LEFT:
				return new int[] {-1, 0};
			case RIGHT:
				return new int[] {1, 0};
			default:
				return new int[] {0, 1};
		}
	}

	/** Whether the axis shows tic labels at all. */
	protected boolean ticLabelsVisible()
	{
		if (!ticLabelsEnabled)
			return false;
		return hasOwnLabels() || ticLabelsShown;
	}

	/** Whether tic n has a label to show. */
	private boolean labelShown(int n)
	{
		return ticLabelsVisible() && getNthLabel(n).length() > 0;
	}

	/** The room between the axis line and the first line of tic labels. */
	private int labelOffset()
	{
		return lineWidth + (ticsShown ? ticLength : 0) + LABEL_GAP;
	}

	/**
	 * Lays out the tic labels of the tics that lie on the axis line: measures them, draws them when
	 * draw is true, and, when rectToFill is given, makes it the union of itself and the label
	 * bounds (growing away from the plot). rb, when given, gets the room the label box takes.
	 */
	protected void drawTicLabels(Graphics g, boolean draw, Rectangle rectToFill, NFRegionBorder rb)
	{
		int n = ticSpacing.size();
		Dimension dims[] = new Dimension[n];
		Point pts[] = new Point[n];
		for (int i = 0; i < n; i++)
		{
			if (!labelShown(i) || !ticVisible(getNthPoint(i)))
				continue;
			NFLabel l = new NFLabel(ticLabel);
			l.setLabel(getNthLabel(i));
			dims[i] = l.getBounds(g, null, rb);
			pts[i] = getNthPoint(i);
		}
		chooseLabelLayout(dims, pts);
		int out[] = outward();
		int levelSize[] = new int[shownLevels];
		int levels[] = labelLevels(dims, shownSkip, shownLevels);
		for (int i = 0; i < n; i++)
		{
			int level = levels[i];
			if (level < 0)
				continue;
			int across = isHorizontal() ? dims[i].height : dims[i].width;
			levelSize[level] = Math.max(levelSize[level], across);
		}
		int minX = 0, minY = 0, maxX = 0, maxY = 0;
		if (rectToFill != null)
		{
			minX = rectToFill.x;
			minY = rectToFill.y;
			maxX = rectToFill.x + rectToFill.width;
			maxY = rectToFill.y + rectToFill.height;
		}
		for (int i = 0; i < n; i++)
		{
			int level = levels[i];
			if (level < 0)
				continue;
			int off = labelOffset();
			for (int j = 0; j < level; j++)
				off += levelSize[j] + LABEL_GAP;
			Dimension d = dims[i];
			Point p = pts[i];
			int cx = p.x + out[0] * (off + d.width / 2);
			int cy = p.y + out[1] * (off + d.height / 2);
			if (ticAngle % 360 != 0 && rotationPoint != ROTATE_CENTER)
			{
				int sign = rotationPoint == ROTATE_RIGHT ? -1 : 1;
				if (isHorizontal())
					cx += sign * d.width / 2;
				else
					cy -= sign * d.height / 2;
			}
			if (draw && ticVisible(p))
			{
				NFLabel l = new NFLabel(ticLabel);
				l.setLabel(getNthLabel(i));
				l.draw(g, cx, cy);
				if (i < activeLabels.size() && activeLabels.elementAt(i) instanceof NFActiveLabel)
					((NFActiveLabel) activeLabels.elementAt(i)).setBounds(cx - d.width / 2,
							cy - d.height / 2, d.width, d.height);
			}
			minX = Math.min(minX, cx - d.width / 2);
			maxX = Math.max(maxX, cx + (d.width + 1) / 2);
			minY = Math.min(minY, cy - d.height / 2);
			maxY = Math.max(maxY, cy + (d.height + 1) / 2);
		}
		if (rectToFill != null)
		{
			rectToFill.x = minX;
			rectToFill.y = minY;
			rectToFill.width = maxX - minX;
			rectToFill.height = maxY - minY;
		}
	}

	/** Chooses the skip and the stagger lines of the labels by the tic layout. */
	private void chooseLabelLayout(Dimension dims[], Point pts[])
	{
		shownSkip = 1;
		shownLevels = 1;
		switch (ticLayout)
		{
			case NORMAL:
				return;
			case SKIP:
				shownSkip = skipCount + 1;
				return;
			case STAGGER:
				shownLevels = staggerLevels;
				return;
			case SKIPSTAGGER:
				shownSkip = skipCount + 1;
				shownLevels = staggerLevels;
				return;
			case AUTOSTAGGER:
				for (shownLevels = 1; shownLevels < 10 && overlaps(dims, pts, 1, shownLevels); shownLevels++)
					;
				return;
			case AUTOSKIP:
				for (shownSkip = 1; shownSkip < dims.length && overlaps(dims, pts, shownSkip, 1); shownSkip++)
					;
				return;
			default:
				for (shownLevels = 1; shownLevels < staggerLevels && overlaps(dims, pts, 1, shownLevels); shownLevels++)
					;
				for (shownSkip = 1; shownSkip < dims.length && overlaps(dims, pts, shownSkip, shownLevels); shownSkip++)
					;
		}
	}

	/**
	 * The line (0 the nearest the axis) of each label when every skip-th label is shown, on
	 * levels lines in turn; -1 for a tic without a label or a label skipped.
	 */
	private static int[] labelLevels(Dimension dims[], int skip, int levels)
	{
		int level[] = new int[dims.length];
		for (int i = 0, k = 0; i < dims.length; i++)
		{
			level[i] = -1;
			if (dims[i] == null)
				continue;
			if (k++ % skip != 0)
				continue;
			level[i] = ((k - 1) / skip) % levels;
		}
		return level;
	}

	/** Whether labels on the same line overlap along the axis with this skip and lines. */
	private boolean overlaps(Dimension dims[], Point pts[], int skip, int levels)
	{
		int last[] = new int[levels];
		boolean seen[] = new boolean[levels];
		int lines[] = labelLevels(dims, skip, levels);
		for (int i = 0; i < dims.length; i++)
		{
			int level = lines[i];
			if (level < 0)
				continue;
			int c = isHorizontal() ? pts[i].x : pts[i].y;
			int half = (isHorizontal() ? dims[i].width : dims[i].height) / 2;
			int lo = Math.min(c - half, c + half), hi = Math.max(c - half, c + half);
			if (isHorizontal())
			{
				if (seen[level] && lo < last[level] + 2)
					return true;
				last[level] = hi;
			}
			else
			{
				// vertical axes run upwards: the next label lies above
				if (seen[level] && hi > last[level] - 2)
					return true;
				last[level] = lo;
			}
			seen[level] = true;
		}
		return false;
	}

	/**
	 * The room the axis needs beside the plot: the line, the tics, the labels and the title
	 * (bandSize when set).
	 */
	public int getThickness(Graphics g)
	{
		if (bandSize > 0)
			return bandSize;
		Rectangle r = new Rectangle(start.x, start.y, 0, 0);
		if (ticLabelsVisible())
			drawTicLabels(g, false, r, null);
		int t;
		switch (ticPosition)
		{
			case TOP:
				t = start.y - r.y;
				break;
			case LEFT:
				t = start.x - r.x;
				break;
			case RIGHT:
				t = r.x + r.width - start.x;
				break;
			default:
				t = r.y + r.height - start.y;
		}
		t = Math.max(t, lineWidth + (ticsShown ? ticLength : 0));
		Dimension td = titleSize(g);
		if (td != null)
			t += LABEL_GAP + (isHorizontal() ? td.height : td.width);
		return t + 1;
	}

	/** How far the tic labels reach past the low and the high end of the axis line. */
	public int[] getOverhang(Graphics g)
	{
		Rectangle r = new Rectangle(start.x, start.y, 0, 0);
		if (ticLabelsVisible())
			drawTicLabels(g, false, r, null);
		if (isHorizontal())
		{
			int lo = Math.min(start.x, end.x), hi = Math.max(start.x, end.x);
			return new int[] {Math.max(0, lo - r.x), Math.max(0, r.x + r.width - hi)};
		}
		int top = Math.min(start.y, end.y), bottom = Math.max(start.y, end.y);
		return new int[] {Math.max(0, r.y + r.height - bottom), Math.max(0, top - r.y)};
	}

	private Dimension titleSize(Graphics g)
	{
		if (title == null || title.getLabel() == null || title.getLabel().length() == 0)
			return null;
		return title.getBounds(g);
	}

	/** Draws the axis line, its tics, its tic labels and its title. */
	public void draw(Graphics g)
	{
		int out[] = outward();
		if (lineWidth > 0)
		{
			g.setColor(color);
			if (isHorizontal())
				g.fillRect(Math.min(start.x, end.x) - (lineWidth - 1) / 2,
						start.y + (out[1] > 0 ? 0 : -(lineWidth - 1)),
						Math.abs(end.x - start.x) + lineWidth, lineWidth);
			else
				g.fillRect(start.x + (out[0] > 0 ? 0 : -(lineWidth - 1)),
						Math.min(start.y, end.y) - (lineWidth - 1) / 2, lineWidth,
						Math.abs(end.y - start.y) + lineWidth);
		}
		if (ticsShown)
		{
			int base = lineWidth > 0 ? lineWidth - 1 : 0;
			if (minorTicSpacing.size() > 0)
			{
				g.setColor(minorTicColor != null ? minorTicColor : color);
				for (int i = 0; i < minorTicSpacing.size(); i++)
				{
					Point p = mapValue(((Double) minorTicSpacing.elementAt(i)).doubleValue());
					if (ticVisible(p))
						g.drawLine(p.x + out[0] * base, p.y + out[1] * base,
								p.x + out[0] * (base + minorTicLength), p.y + out[1] * (base + minorTicLength));
				}
			}
			g.setColor(majorTicColor != null ? majorTicColor : color);
			for (int i = 0; i < ticSpacing.size(); i++)
			{
				Point p = getNthPoint(i);
				if (ticVisible(p))
					g.drawLine(p.x + out[0] * base, p.y + out[1] * base,
							p.x + out[0] * (base + ticLength), p.y + out[1] * (base + ticLength));
			}
		}
		Rectangle r = new Rectangle(start.x, start.y, 0, 0);
		if (ticLabelsVisible())
			drawTicLabels(g, true, r, null);
		drawTitle(g, r);
	}

	/** Draws the title beyond the tic labels, whose bounds are r. */
	protected void drawTitle(Graphics g, Rectangle r)
	{
		Dimension d = titleSize(g);
		if (d == null)
			return;
		int far;
		switch (ticPosition)
		{
			case TOP:
				far = Math.min(r.y, start.y - lineWidth - (ticsShown ? ticLength : 0));
				break;
			case LEFT:
				far = Math.min(r.x, start.x - lineWidth - (ticsShown ? ticLength : 0));
				break;
			case RIGHT:
				far = Math.max(r.x + r.width, start.x + lineWidth + (ticsShown ? ticLength : 0));
				break;
			default:
				far = Math.max(r.y + r.height, start.y + lineWidth + (ticsShown ? ticLength : 0));
		}
		int cx, cy;
		if (isHorizontal())
		{
			int lo = Math.min(start.x, end.x), hi = Math.max(start.x, end.x);
			cx = titlePosition == 1 ? lo + d.width / 2 : titlePosition == 0 ? hi - d.width / 2 : (lo + hi) / 2;
			cy = ticPosition == TOP ? far - LABEL_GAP - d.height / 2 : far + LABEL_GAP + d.height / 2;
		}
		else
		{
			int top = Math.min(start.y, end.y), bottom = Math.max(start.y, end.y);
			cy = titlePosition == 1 ? bottom - d.height / 2 : titlePosition == 0 ? top + d.height / 2
					: (top + bottom) / 2;
			cx = ticPosition == LEFT ? far - LABEL_GAP - d.width / 2 : far + LABEL_GAP + d.width / 2;
		}
		title.draw(g, cx, cy);
		for (int i = 0; i < titleActiveLabels.size(); i++)
			((NFActiveLabel) titleActiveLabels.elementAt(i)).setBounds(cx - d.width / 2,
					cy - d.height / 2, d.width, d.height);
	}

	/** Copies the scale and the tics of another axis. */
	public void copyScale(NFAbstractAxis a)
	{
		min = a.min;
		max = a.max;
		ticStart = a.ticStart;
		ticStep = a.ticStep;
		fixedTics = a.fixedTics;
		minorStep = a.minorStep;
		scaleMode = a.scaleMode;
		logBase = a.logBase;
		scaleSets = a.scaleSets;
		ticLocations = a.ticLocations;
		computeTics();
	}
}
