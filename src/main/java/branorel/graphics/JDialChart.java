package branorel.graphics;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * A chart of one or more dials. Each dial has a scale from its minimum to its maximum laid on an
 * arc from its start angle to its stop angle, with tics and tic labels at every step, coloured
 * sectors, and hands pointing at their values. Besides the parameters of all charts (JGraph) it
 * reads:
 *
 * <pre>
 * ChartType                  DIALCHART
 * Dials                      (min, max, step, startAngle, stopAngle, centerX, centerY, radius), ...
 *                            one tuple per dial. min and max are the ends of the scale (default
 *                            0 and 100); step is the distance between tics (0 or empty: about ten
 *                            steps). startAngle and stopAngle are where min and max sit, in
 *                            degrees counterclockwise from 3 o'clock (default 225 and -45, a
 *                            270 degree scale running clockwise). centerX, centerY and radius,
 *                            in percent of the plot area (radius: of half its smaller side),
 *                            place the dial; when any of them is empty the dials are laid out
 *                            side by side, each filling its share of the plot area.
 * DialFaces                  region tuples (color, border, border width, image, image layout,
 *                            border color), one per dial: the fill of the dial face and its
 *                            outline (NONE: no outline; SHADOW adds a grey shadow; any other
 *                            border an outline of the border width). Default: white, FRAME, 1.
 * DialTics                   (STYLE, width, color, length, minorTics), one per dial: the line of
 *                            the tics (NONE: no tics), their length in pixels (default 8) and
 *                            the number of short tics between two tics (default 0).
 * DialTicLabels              label tuples (ON|OFF, color, font, size, angle, alignment), one per
 *                            dial: the style of the tic labels; OFF hides them.
 * DialFormats                (INTEGER|FLOAT|DECIMAL|NONE|DATE|SIMPLEDATE, "format"), one per dial:
 *                            the format of the tic labels and of the automatic active label
 *                            texts; another type than INTEGER, FLOAT or DECIMAL prints the value
 *                            with the decimals the step needs.
 * DialTitles                 label tuples (text, color, font, size, angle, alignment), one per
 *                            dial: the title drawn under the dial.
 * DialActiveLabels           (label, URL, target), one per dial; an empty label shows the title,
 *                            else the values of the hands.
 * DialHandsN                 (value, color, length, width), one per hand of dial N (N from 1):
 *                            the value the hand points at (values beyond the scale stop at its
 *                            ends), its colour (default: the colour table), its length in
 *                            percent of the radius (default 85) and its width in pixels at the
 *                            hub (default 6).
 * DialHandActiveLabelsN      (label, URL, target), one per hand of dial N; an empty label shows
 *                            the value.
 * DialSectorsN               (from, to, color, inner, outer), one per sector of dial N: a band
 *                            from one value to another, between two radii in percent of the
 *                            radius (default 75 and 100), in the colour (default: the colour
 *                            table).
 * DialSectorActiveLabelsN    (label, URL, target), one per sector of dial N; an empty label shows
 *                            the range.
 * DialActiveLabelsEnabled    ON|OFF: active labels over the dials (default ON)
 * HandActiveLabelsEnabled    ON|OFF: active labels over the hands (default ON)
 * SectorActiveLabelsEnabled  ON|OFF: active labels over the sectors (default ON)
 * DialSquare                 ON|OFF: ON (default) draws round dials; OFF stretches them to ellipses
 *                            that fill their room.
 * DialClip                   NONE|TOP|BOTTOM|LEFT|RIGHT|TOPLEFT|TOPRIGHT|BOTTOMLEFT|BOTTOMRIGHT: the
 *                            part of each dial that is shown (a half or a quarter), enlarged to
 *                            fill its room; NONE (default) shows the whole dial.
 * DialClipPad                pixels of the dial kept beyond the cut edges of a clipped dial
 *                            (default 0).
 * DialSize                   (minWidth, minHeight, maxWidth, maxHeight): limits of the plot area in
 *                            pixels; an empty slot sets no limit.
 * DialOuterBorder            (STYLE, width, color): a band of the width in pixels round the
 *                            outline of each dial, drawn in the line style and colour (default
 *                            black). Empty, NONE or a width of 0: no band.
 * DialOuterFillPattern       (pattern, foreground, background): when set and not NONE, fills the
 *                            band of DialOuterBorder with the pattern instead of the line.
 * </pre>
 *
 * The number of dials is that of Dials when it is given, else the longest of the other per-dial
 * lists and the highest N of the numbered parameters.
 * A hand, a sector or a dial that has a URL links to it; the hands are on top of the sectors,
 * the sectors on top of the dial faces.
 */
public class JDialChart extends JGraph
{
	/** The parts of a dial that DialClip can keep; the codes are those of the CDL names. */
	public static final int CLIP_NONE = 0;
	public static final int CLIP_TOPRIGHT = 1;
	public static final int CLIP_TOP = 2;
	public static final int CLIP_TOPLEFT = 3;
	public static final int CLIP_LEFT = 4;
	public static final int CLIP_BOTTOMLEFT = 5;
	public static final int CLIP_BOTTOM = 6;
	public static final int CLIP_BOTTOMRIGHT = 7;
	public static final int CLIP_RIGHT = 8;

	private static final Hashtable CLIPS = new Hashtable();

	static
	{
		String names[] = {"NONE", "TOPRIGHT", "TOP", "TOPLEFT", "LEFT", "BOTTOMLEFT", "BOTTOM",
				"BOTTOMRIGHT", "RIGHT"};
		for (int i = 0; i < names.length; i++)
			CLIPS.put(names[i], Integer.valueOf(i));
	}

	static final double DEFAULT_MIN = 0;
	static final double DEFAULT_MAX = 100;
	static final double DEFAULT_START = 225;
	static final double DEFAULT_STOP = -45;
	private static final int DEFAULT_TIC_LENGTH = 8;
	private static final int DEFAULT_HAND_LENGTH = 85;
	private static final int DEFAULT_HAND_WIDTH = 6;
	private static final int DEFAULT_SECTOR_INNER = 75;
	private static final int DEFAULT_SECTOR_OUTER = 100;
	private static final int FACE_NONE = 0;
	private static final int FACE_SHADOW = 1;
	private static final int FACE_FRAME = 4;

	/** A hand of a dial. */
	static class Hand
	{
		double value;
		Color color;
		int length = DEFAULT_HAND_LENGTH;
		int width = DEFAULT_HAND_WIDTH;
		NFActiveLabel activeLabel;
	}

	/** A coloured band of a dial. */
	static class Sector
	{
		double from;
		double to;
		Color color;
		int inner = DEFAULT_SECTOR_INNER;
		int outer = DEFAULT_SECTOR_OUTER;
		NFActiveLabel activeLabel;
	}

	/** A dial as read from the parameters, and where it was last drawn. */
	static class Dial
	{
		double min = DEFAULT_MIN;
		double max = DEFAULT_MAX;
		double step;
		double start = DEFAULT_START;
		double stop = DEFAULT_STOP;
		Double centerX;
		Double centerY;
		Double radius;
		Color faceColor = Color.white;
		int faceBorder = FACE_FRAME;
		int faceBorderWidth = 1;
		Color faceBorderColor = Color.black;
		NFLine tic = new NFLine(null);
		int ticLength = DEFAULT_TIC_LENGTH;
		int minorTics;
		NFLabel ticLabel;
		boolean ticLabelsOn = true;
		NFCircularUtil.Format format = new NFCircularUtil.Format();
		NFLabel title;
		Vector hands = new Vector();
		Vector sectors = new Vector();
		NFActiveLabel activeLabel;

		double cx;
		double cy;
		double rx;
		double ry;
		Shape face;
	}

	private Vector dials = new Vector();
	private Vector dialLabels = new Vector();
	private Vector handLabels = new Vector();
	private Vector sectorLabels = new Vector();
	private boolean dialLabelsOn = true;
	private boolean handLabelsOn = true;
	private boolean sectorLabelsOn = true;
	private boolean square = true;
	private int clip = CLIP_NONE;
	private int clipPad = 0;
	private Dimension sizeMin = new Dimension(-1, -1);
	private Dimension sizeMax = new Dimension(-1, -1);
	private NFLine outerBorder;
	private NFPatternFill outerPattern;
	private Hashtable numbered = new Hashtable();

	public JDialChart(Applet applet)
	{
		super(applet);
	}

	public JDialChart(Applet applet, int x, int y, int width, int height)
	{
		super(applet, x, y, width, height);
	}

	protected void defineParams()
	{
		if (param != null)
			return;
		super.defineParams();
		param.defineChartType("ChartType", 12);

		Vector d = new Vector();
		d.addElement(param.defineNumber("DialMin", Double.valueOf(DEFAULT_MIN)));
		d.addElement(param.defineNumber("DialMax", Double.valueOf(DEFAULT_MAX)));
		d.addElement(param.defineNumber("DialStep"));
		d.addElement(param.defineNumber("DialStartAngle", Double.valueOf(DEFAULT_START)));
		d.addElement(param.defineNumber("DialStopAngle", Double.valueOf(DEFAULT_STOP)));
		d.addElement(param.defineNumber("DialCenterX"));
		d.addElement(param.defineNumber("DialCenterY"));
		d.addElement(param.defineNumber("DialRadius"));
		param.defineVector("Dials", param.defineTuple("DialsItem", d));

		param.defineVector("DialFaces", param.defineRegion("DialFacesItem"));

		Vector t = new Vector();
		t.addElement(param.defineSymbol("DialTicStyle", NFParam.LINE_STYLES, null));
		t.addElement(param.defineNumber("DialTicWidth"));
		t.addElement(param.defineColor("DialTicColor"));
		t.addElement(param.defineNumber("DialTicLength"));
		t.addElement(param.defineNumber("DialMinorTics"));
		param.defineVector("DialTics", param.defineTuple("DialTicsItem", t));

		Vector tl = new Vector();
		param.defineLabel("DialTicLabelsItem", tl, null, null, true, true, true);
		param.defineVector("DialTicLabels", param.defineTuple("DialTicLabelsItem", tl));
		param.defineVector("DialFormats", NFCircularUtil.defineFormat(param, "DialFormatsItem"));
		param.defineVector("DialTitles", param.defineLabel("DialTitlesItem"));
		param.defineActiveLabel("DialActiveLabels");

		param.defineString("DialActiveLabelsEnabled", "ON");
		param.defineString("HandActiveLabelsEnabled", "ON");
		param.defineString("SectorActiveLabelsEnabled", "ON");
		param.defineString("DialSquare", "ON");
		param.defineSymbol("DialClip", CLIPS, Integer.valueOf(CLIP_NONE));
		param.defineNumber("DialClipPad", Integer.valueOf(0));
		defineSizeParams("DialSize");
		param.defineLine("DialOuterBorder");
		NFPatternFill.definePatternFillParam(param, "DialOuterFillPattern");
	}

	private void defineHands(String name)
	{
		Vector h = new Vector();
		h.addElement(param.defineNumber("DialHandValue"));
		h.addElement(param.defineColor("DialHandColor"));
		h.addElement(param.defineNumber("DialHandLength"));
		h.addElement(param.defineNumber("DialHandWidth"));
		param.defineVector(name, param.defineTuple("DialHandsItem", h));
	}

	private void defineSectors(String name)
	{
		Vector s = new Vector();
		s.addElement(param.defineNumber("DialSectorFrom"));
		s.addElement(param.defineNumber("DialSectorTo"));
		s.addElement(param.defineColor("DialSectorColor"));
		s.addElement(param.defineNumber("DialSectorInner"));
		s.addElement(param.defineNumber("DialSectorOuter"));
		param.defineVector(name, param.defineTuple("DialSectorsItem", s));
	}

	private static final String DIAL_KEYS[] = {"Dials", "DialFaces", "DialTics", "DialTicLabels",
			"DialFormats", "DialTitles", "DialActiveLabels", "DialActiveLabelsEnabled",
			"HandActiveLabelsEnabled", "SectorActiveLabelsEnabled", "ColorTable"};

	protected void loadParams() throws Exception
	{
		super.loadParams();

		int hands = NFCircularUtil.defineNumbered(param, "DialHands", numbered, this::defineHands);
		int handLabelSets = NFCircularUtil.defineNumbered(param, "DialHandActiveLabels", numbered,
				n -> param.defineActiveLabel(n));
		int sectors = NFCircularUtil.defineNumbered(param, "DialSectors", numbered, this::defineSectors);
		int sectorLabelSets = NFCircularUtil.defineNumbered(param, "DialSectorActiveLabels", numbered,
				n -> param.defineActiveLabel(n));

		boolean changed = NFCircularUtil.numberedChanged(param, "DialHands", hands)
				|| NFCircularUtil.numberedChanged(param, "DialHandActiveLabels", handLabelSets)
				|| NFCircularUtil.numberedChanged(param, "DialSectors", sectors)
				|| NFCircularUtil.numberedChanged(param, "DialSectorActiveLabels", sectorLabelSets);
		for (int i = 0; i < DIAL_KEYS.length; i++)
			changed |= param.changed(DIAL_KEYS[i]);
		if (changed)
		{
			dialLabelsOn = NFCircularUtil.isOn(param.get("DialActiveLabelsEnabled"), true);
			handLabelsOn = NFCircularUtil.isOn(param.get("HandActiveLabelsEnabled"), true);
			sectorLabelsOn = NFCircularUtil.isOn(param.get("SectorActiveLabelsEnabled"), true);
			loadDials(Math.max(Math.max(hands, handLabelSets), Math.max(sectors, sectorLabelSets)));
			graphChanged = true;
		}
		if (param.changed("DialSquare"))
		{
			square = NFCircularUtil.isOn(param.get("DialSquare"), true);
			layoutChanged = true;
		}
		if (param.changed("DialClip"))
		{
			clip = NFUtil.getNumber(param.get("DialClip"), CLIP_NONE);
			layoutChanged = true;
		}
		if (param.changed("DialClipPad"))
		{
			clipPad = Math.max(0, NFUtil.getNumber(param.get("DialClipPad"), 0));
			layoutChanged = true;
		}
		if (param.changed("DialSize"))
		{
			loadSizeParams("DialSize", sizeMin, sizeMax);
			layoutChanged = true;
		}
		if (param.changed("DialOuterBorder"))
		{
			outerBorder = NFLine.loadParams(param, param.get("DialOuterBorder"));
			if (outerBorder != null && outerBorder.getThickness() <= 0)
				outerBorder = null;
			graphChanged = true;
		}
		if (param.changed("DialOuterFillPattern"))
		{
			NFPatternFill p[] = NFPatternFill.loadPatternFillParam(param, "DialOuterFillPattern");
			outerPattern = p != null && p.length > 0 && p[0] != null && p[0].pattern != 0 ? p[0] : null;
			graphChanged = true;
		}
	}

	/** Reads the dials, their hands and sectors, and renews their active labels. */
	private void loadDials(int numberedCount) throws NFParamException
	{
		Object dialTuples = param.get("Dials");
		Object faces = param.get("DialFaces");
		Object tics = param.get("DialTics");
		Object ticLabels = param.get("DialTicLabels");
		Object formats = param.get("DialFormats");
		Object titles = param.get("DialTitles");
		Vector userDialLabels = NFActiveLabel.loadAllParams(param, "DialActiveLabels");

		// Dials alone sets the number of dials when it is given, so that a new list of dials
		// replaces the old one whose numbered parameters are still held.
		int count = NFUtil.size(dialTuples);
		if (dialTuples == null)
		{
			count = Math.max(count, Math.max(NFUtil.size(faces), NFUtil.size(tics)));
			count = Math.max(count, Math.max(NFUtil.size(ticLabels), NFUtil.size(formats)));
			count = Math.max(count, Math.max(NFUtil.size(titles), userDialLabels.size()));
			count = Math.max(count, numberedCount);
		}

		removeActiveLabels();
		dials = new Vector();
		for (int i = 0; i < count; i++)
		{
			Dial dial = new Dial();
			Object t = NFCircularUtil.element(dialTuples, i);
			dial.min = number(t, 0, DEFAULT_MIN);
			dial.max = number(t, 1, DEFAULT_MAX);
			dial.step = Math.abs(number(t, 2, 0));
			dial.start = number(t, 3, DEFAULT_START);
			dial.stop = number(t, 4, DEFAULT_STOP);
			dial.centerX = NFCircularUtil.number(NFCircularUtil.element(t, 5));
			dial.centerY = NFCircularUtil.number(NFCircularUtil.element(t, 6));
			dial.radius = NFCircularUtil.number(NFCircularUtil.element(t, 7));
			double range = Math.abs(dial.max - dial.min);
			if (!(dial.step > 0) || range / dial.step > 500)
				dial.step = NFCircularUtil.niceStep(range, 10);

			Object f = NFCircularUtil.element(faces, i);
			if (f instanceof Vector)
			{
				Vector fv = (Vector) f;
				dial.faceColor = color(fv, 0, null);
				dial.faceBorder = NFUtil.getNumber(fv, 1, FACE_FRAME);
				dial.faceBorderWidth = Math.max(0, NFUtil.getNumber(fv, 2, 1));
				dial.faceBorderColor = color(fv, 5, Color.black);
			}

			Object tic = NFCircularUtil.element(tics, i);
			dial.tic = tic == null ? new NFLine(null) : NFLine.loadParams(param, tic);
			if (tic instanceof Vector)
			{
				dial.ticLength = Math.max(0, NFUtil.getNumber((Vector) tic, 3, DEFAULT_TIC_LENGTH));
				dial.minorTics = Math.max(0, Math.min(50, NFUtil.getNumber((Vector) tic, 4, 0)));
			}

			Object tl = NFCircularUtil.element(ticLabels, i);
			dial.ticLabel = tl == null ? null : NFLabel.loadParams(param, tl, 0, true, true, true);
			dial.ticLabelsOn = dial.ticLabel == null || NFCircularUtil.isOn(dial.ticLabel.getLabel(), true);
			if (dial.ticLabel == null)
				dial.ticLabel = new NFLabel();
			dial.ticLabel.setScale(scale);

			dial.format = new NFCircularUtil.Format(NFCircularUtil.element(formats, i));
			Object title = NFCircularUtil.element(titles, i);
			dial.title = title == null ? null : NFLabel.loadParams(param, title);
			if (dial.title != null)
				dial.title.setScale(scale);

			loadHands(dial, i + 1);
			loadSectors(dial, i + 1);

			dial.activeLabel = i < userDialLabels.size() ? (NFActiveLabel) userDialLabels.elementAt(i)
					: new NFActiveLabel();
			if (empty(dial.activeLabel.label))
			{
				dial.activeLabel.label = dialText(dial);
				dial.activeLabel.autoLabel = true;
			}
			dial.activeLabel.selectedItemParam = "Dials";
			dial.activeLabel.selectedItemIndex = i;
			dials.addElement(dial);
		}
		addActiveLabels();
	}

	private void loadHands(Dial dial, int n) throws NFParamException
	{
		Object v = NFCircularUtil.getNumbered(param, "DialHands", n, numbered);
		Object labels = NFCircularUtil.getNumbered(param, "DialHandActiveLabels", n, numbered);
		Vector user = labels == null ? new Vector() : NFActiveLabel.loadAllParams(param, "DialHandActiveLabels" + n);
		int count = Math.max(NFUtil.size(v), user.size());
		for (int j = 0; j < count; j++)
		{
			Object t = NFCircularUtil.element(v, j);
			Hand h = new Hand();
			h.value = number(t, 0, dial.min);
			h.color = color(t, 1, defaultColor(j));
			h.length = Math.max(0, (int) Math.round(number(t, 2, DEFAULT_HAND_LENGTH)));
			h.width = Math.max(1, (int) Math.round(number(t, 3, DEFAULT_HAND_WIDTH)));
			h.activeLabel = j < user.size() ? (NFActiveLabel) user.elementAt(j) : new NFActiveLabel();
			if (empty(h.activeLabel.label))
			{
				h.activeLabel.label = dial.format.format(h.value, 0, this);
				h.activeLabel.autoLabel = true;
			}
			h.activeLabel.selectedItemParam = "DialHands" + n;
			h.activeLabel.selectedItemIndex = j;
			dial.hands.addElement(h);
		}
	}

	private void loadSectors(Dial dial, int n) throws NFParamException
	{
		Object v = NFCircularUtil.getNumbered(param, "DialSectors", n, numbered);
		Object labels = NFCircularUtil.getNumbered(param, "DialSectorActiveLabels", n, numbered);
		Vector user = labels == null ? new Vector() : NFActiveLabel.loadAllParams(param, "DialSectorActiveLabels" + n);
		int count = NFUtil.size(v);
		for (int j = 0; j < count; j++)
		{
			Object t = NFCircularUtil.element(v, j);
			Sector s = new Sector();
			s.from = number(t, 0, dial.min);
			s.to = number(t, 1, dial.max);
			s.color = color(t, 2, defaultColor(j));
			s.inner = Math.max(0, (int) Math.round(number(t, 3, DEFAULT_SECTOR_INNER)));
			s.outer = Math.max(s.inner, (int) Math.round(number(t, 4, DEFAULT_SECTOR_OUTER)));
			s.activeLabel = j < user.size() ? (NFActiveLabel) user.elementAt(j) : new NFActiveLabel();
			if (empty(s.activeLabel.label))
			{
				s.activeLabel.label = dial.format.format(s.from, dial.step, this) + " - "
						+ dial.format.format(s.to, dial.step, this);
				s.activeLabel.autoLabel = true;
			}
			s.activeLabel.selectedItemParam = "DialSectors" + n;
			s.activeLabel.selectedItemIndex = j;
			dial.sectors.addElement(s);
		}
	}

	/** The automatic active label text of a dial: its title, else the values of its hands. */
	private String dialText(Dial dial)
	{
		if (dial.title != null && !empty(dial.title.getLabel()))
			return dial.title.getLabel();
		StringBuffer b = new StringBuffer();
		for (int j = 0; j < dial.hands.size(); j++)
		{
			if (j > 0)
				b.append(", ");
			b.append(dial.format.format(((Hand) dial.hands.elementAt(j)).value, 0, this));
		}
		return b.toString();
	}

	private static boolean empty(String s)
	{
		return s == null || s.length() == 0;
	}

	private static double number(Object tuple, int i, double def)
	{
		Double d = NFCircularUtil.number(NFCircularUtil.element(tuple, i));
		return d == null ? def : d.doubleValue();
	}

	private static Color color(Object tuple, int i, Color def)
	{
		Object o = NFCircularUtil.element(tuple, i);
		return o instanceof Color ? (Color) o : def;
	}

	/** Puts the active labels of the dials, sectors and hands (in that order) in the dwell. */
	private void addActiveLabels()
	{
		dialLabels = new Vector();
		sectorLabels = new Vector();
		handLabels = new Vector();
		for (int i = 0; i < dials.size(); i++)
		{
			Dial dial = (Dial) dials.elementAt(i);
			if (dialLabelsOn)
				dialLabels.addElement(dial.activeLabel);
			for (int j = 0; j < dial.sectors.size() && sectorLabelsOn; j++)
				sectorLabels.addElement(((Sector) dial.sectors.elementAt(j)).activeLabel);
			for (int j = 0; j < dial.hands.size() && handLabelsOn; j++)
				handLabels.addElement(((Hand) dial.hands.elementAt(j)).activeLabel);
		}
		if (dwell == null)
			return;
		Vector all[] = {dialLabels, sectorLabels, handLabels};
		for (int k = 0; k < all.length; k++)
			for (int i = 0; i < all[k].size(); i++)
				dwell.addLabel((NFActiveLabel) all[k].elementAt(i));
	}

	private void removeActiveLabels()
	{
		if (dwell == null)
			return;
		dwell.removeLabel(dialLabels);
		dwell.removeLabel(sectorLabels);
		dwell.removeLabel(handLabels);
	}

	public void dwellChanged()
	{
		removeActiveLabels();
		addActiveLabels();
	}

	public void clean()
	{
		super.clean();
		dials = new Vector();
		dialLabels = new Vector();
		handLabels = new Vector();
		sectorLabels = new Vector();
		dialLabelsOn = handLabelsOn = sectorLabelsOn = true;
		square = true;
		clip = CLIP_NONE;
		clipPad = 0;
		sizeMin = new Dimension(-1, -1);
		sizeMax = new Dimension(-1, -1);
		outerBorder = null;
		outerPattern = null;
	}

	/**
	 * The angle of a value on a dial, in degrees counterclockwise from 3 o'clock: the scale from
	 * min to max is laid evenly from start to stop. Values beyond the scale give the angle of its
	 * nearer end; a scale of no length puts every value at start.
	 */
	public static double valueToAngle(double value, double min, double max, double start, double stop)
	{
		if (max == min || Double.isNaN(value))
			return start;
		double f = (value - min) / (max - min);
		f = Math.max(0, Math.min(1, f));
		return start + f * (stop - start);
	}

	/**
	 * The box of the part of a unit circle that a clip keeps, {left, right, bottom, top} with y
	 * up.
	 */
	static double[] clipBox(int clip)
	{
		double l = -1, r = 1, b = -1, t = 1;
		switch (clip)
		{
			case CLIP_TOP: b = 0; break;
			case CLIP_BOTTOM: t = 0; break;
			case CLIP_LEFT: r = 0; break;
			case CLIP_RIGHT: l = 0; break;
			case CLIP_TOPLEFT: r = 0; b = 0; break;
			case CLIP_TOPRIGHT: l = 0; b = 0; break;
			case CLIP_BOTTOMLEFT: r = 0; t = 0; break;
			case CLIP_BOTTOMRIGHT: l = 0; t = 0; break;
		}
		return new double[] {l, r, b, t};
	}

	protected void drawGraph(Graphics g, Rectangle r)
	{
		r = limitSize(r, sizeMin, sizeMax);
		layoutDials(g, r);
		for (int i = 0; i < dials.size(); i++)
			drawDial(g, (Dial) dials.elementAt(i));
		drawNotesAndInsideLegend(g, r);
	}

	private int borderWidth()
	{
		return outerBorder == null ? 0 : (int) Math.round(outerBorder.getThickness() * scale);
	}

	/** Places every dial: its centre, its radii and its visible face. */
	private void layoutDials(Graphics g, Rectangle r)
	{
		int n = dials.size();
		if (n == 0 || r.width <= 0 || r.height <= 0)
			return;
		boolean row = r.width >= r.height;
		double box[] = clipBox(clip);
		int w = borderWidth();
		for (int i = 0; i < n; i++)
		{
			Dial dial = (Dial) dials.elementAt(i);
			if (dial.centerX != null && dial.centerY != null && dial.radius != null)
			{
				dial.cx = r.x + dial.centerX.doubleValue() * r.width / 100.0;
				dial.cy = r.y + dial.centerY.doubleValue() * r.height / 100.0;
				double rad = Math.max(1, dial.radius.doubleValue()) / 100.0;
				dial.rx = square ? rad * Math.min(r.width, r.height) / 2.0 : rad * r.width / 2.0;
				dial.ry = square ? dial.rx : rad * r.height / 2.0;
			}
			else
			{
				Rectangle cell = row
						? new Rectangle(r.x + i * r.width / n, r.y, r.width / n, r.height)
						: new Rectangle(r.x, r.y + i * r.height / n, r.width, r.height / n);
				if (n > 1)
					cell = new Rectangle(cell.x + GAP / 2, cell.y + GAP / 2, cell.width - GAP,
							cell.height - GAP);
				if (dial.title != null && !empty(dial.title.getLabel()))
				{
					int th = dial.title.getBounds(g).height + GAP / 2;
					cell = new Rectangle(cell.x, cell.y, cell.width, cell.height - th);
				}
				fit(dial, cell, box, w);
			}
			dial.face = faceShape(dial, box, clipPad, 0);
		}
	}

	/** Makes the visible part of the dial, with its band and pad, fill the cell, centred. */
	private void fit(Dial dial, Rectangle cell, double box[], int w)
	{
		double exL = box[0] <= -1 ? w : clipPad + w;
		double exR = box[1] >= 1 ? w : clipPad + w;
		double exB = box[2] <= -1 ? w : clipPad + w;
		double exT = box[3] >= 1 ? w : clipPad + w;
		double rx = (cell.width - exL - exR) / (box[1] - box[0]);
		double ry = (cell.height - exT - exB) / (box[3] - box[2]);
		if (square)
			rx = ry = Math.min(rx, ry);
		rx = Math.max(1, rx);
		ry = Math.max(1, ry);
		double tw = rx * (box[1] - box[0]) + exL + exR;
		double th = ry * (box[3] - box[2]) + exT + exB;
		double left = cell.x + (cell.width - tw) / 2;
		double top = cell.y + (cell.height - th) / 2;
		dial.rx = rx;
		dial.ry = ry;
		dial.cx = left + exL - box[0] * rx;
		dial.cy = top + exT + box[3] * ry;
	}

	/**
	 * The visible part of the dial grown by grow pixels: the ellipse cut by the clip box, whose
	 * cut edges lie pad pixels beyond the centre lines.
	 */
	private static Shape faceShape(Dial dial, double box[], double pad, double grow)
	{
		double rx = dial.rx + grow;
		double ry = dial.ry + grow;
		Ellipse2D.Double e = new Ellipse2D.Double(dial.cx - rx, dial.cy - ry, 2 * rx, 2 * ry);
		if (box[0] <= -1 && box[1] >= 1 && box[2] <= -1 && box[3] >= 1)
			return e;
		double x0 = box[0] <= -1 ? dial.cx - rx - 1 : dial.cx - pad - grow;
		double x1 = box[1] >= 1 ? dial.cx + rx + 1 : dial.cx + pad + grow;
		double y0 = box[3] >= 1 ? dial.cy - ry - 1 : dial.cy - pad - grow;
		double y1 = box[2] <= -1 ? dial.cy + ry + 1 : dial.cy + pad + grow;
		Area a = new Area(e);
		a.intersect(new Area(new Rectangle2D.Double(x0, y0, x1 - x0, y1 - y0)));
		return a;
	}

	/** The point at the angle (degrees) on the dial's ellipse shrunk by inset pixels. */
	private static double[] point(Dial dial, double angle, double inset)
	{
		double t = Math.toRadians(angle);
		return new double[] {dial.cx + (dial.rx - inset) * Math.cos(t),
				dial.cy - (dial.ry - inset) * Math.sin(t)};
	}

	private void drawDial(Graphics g0, Dial dial)
	{
		if (dial.face == null)
			return;
		Graphics g = g0.create();
		double box[] = clipBox(clip);
		drawOuterBorder(g, dial, box);

		if (dial.faceBorder == FACE_SHADOW && dial.faceBorderWidth > 0)
		{
			Graphics2D g2 = (Graphics2D) g;
			g.setColor(Color.gray);
			g2.translate(dial.faceBorderWidth, dial.faceBorderWidth);
			NF12GraphicsUtil.fillShape(g, dial.face);
			g2.translate(-dial.faceBorderWidth, -dial.faceBorderWidth);
		}
		if (dial.faceColor != null)
		{
			g.setColor(dial.faceColor);
			NF12GraphicsUtil.fillShape(g, dial.face);
		}
		if (dialLabelsOn)
			dial.activeLabel.setBounds(dial.face);

		Graphics clipped = g.create();
		if (clipped instanceof Graphics2D)
			((Graphics2D) clipped).clip(dial.face);
		drawSectors(clipped, dial);
		drawTics(clipped, dial);
		clipped.dispose();
		drawTicLabels(g, dial);

		if (dial.faceBorder != FACE_NONE && dial.faceBorderWidth > 0)
			stroke(g, dial.face, dial.faceBorderColor, dial.faceBorderWidth);

		if (dial.title != null && !empty(dial.title.getLabel()))
		{
			Rectangle b = dial.face.getBounds();
			Dimension d = dial.title.getBounds(g);
			int bottom = b.y + b.height + borderWidth();
			dial.title.draw(g, (int) Math.round(dial.cx), bottom + GAP / 2 + d.height / 2);
		}
		// Hands pointing out of a clipped dial are cut at its edge.
		Graphics hands = g.create();
		if (hands instanceof Graphics2D && clip != CLIP_NONE)
			((Graphics2D) hands).clip(dial.face);
		drawHands(hands, dial);
		hands.dispose();
		g.dispose();
	}

	private static void stroke(Graphics g, Shape s, Color c, int width)
	{
		g.setColor(c != null ? c : Color.black);
		if (g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) g;
			Stroke old = g2.getStroke();
			g2.setStroke(new BasicStroke(width));
			NF12GraphicsUtil.drawShape(g2, s);
			g2.setStroke(old);
		}
		else
			NF12GraphicsUtil.drawShape(g, s);
	}

	/** The band of DialOuterBorder round the dial, filled with DialOuterFillPattern if set. */
	private void drawOuterBorder(Graphics g, Dial dial, double box[])
	{
		int w = borderWidth();
		if (outerBorder == null || w <= 0)
			return;
		Color c = outerBorder.getColor() != null ? outerBorder.getColor() : Color.black;
		if (outerPattern != null)
		{
			Area ring = new Area(faceShape(dial, box, clipPad, w));
			ring.subtract(new Area(dial.face));
			g.setColor(c);
			NF12GraphicsUtil.patternFillShape(g, ring, c, outerPattern);
			return;
		}
		NFLine line = NFLine.createCopy(outerBorder);
		line.setColor(c);
		line.setScale(scale);
		line.drawShape(g, faceShape(dial, box, clipPad, w / 2.0));
	}

	private void drawSectors(Graphics g, Dial dial)
	{
		for (int j = 0; j < dial.sectors.size(); j++)
		{
			Sector s = (Sector) dial.sectors.elementAt(j);
			double a0 = valueToAngle(s.from, dial.min, dial.max, dial.start, dial.stop);
			double a1 = valueToAngle(s.to, dial.min, dial.max, dial.start, dial.stop);
			double ox = dial.rx * s.outer / 100.0, oy = dial.ry * s.outer / 100.0;
			double ix = dial.rx * s.inner / 100.0, iy = dial.ry * s.inner / 100.0;
			Area band = new Area(new Arc2D.Double(dial.cx - ox, dial.cy - oy, 2 * ox, 2 * oy, a0,
					a1 - a0, Arc2D.PIE));
			band.subtract(new Area(new Ellipse2D.Double(dial.cx - ix, dial.cy - iy, 2 * ix, 2 * iy)));
			band.intersect(new Area(dial.face));
			g.setColor(s.color);
			NF12GraphicsUtil.fillShape(g, band);
			if (sectorLabelsOn)
				s.activeLabel.setBounds(band);
		}
	}

	/** The values of the tics: every step from the scale's low end, both ends included. */
	static Vector ticValues(double min, double max, double step)
	{
		Vector v = new Vector();
		double lo = Math.min(min, max), hi = Math.max(min, max);
		if (!(step > 0))
			return v;
		int n = (int) Math.floor((hi - lo) / step + 1e-9);
		for (int k = 0; k <= n && k <= 1000; k++)
			v.addElement(Double.valueOf(lo + k * step));
		return v;
	}

	private void drawTics(Graphics g, Dial dial)
	{
		if (dial.tic == null || dial.ticLength <= 0)
			return;
		NFLine line = NFLine.createCopy(dial.tic);
		if (line.getColor() == null)
			line.setColor(Color.black);
		line.setScale(scale);
		Vector tics = ticValues(dial.min, dial.max, dial.step);
		for (int k = 0; k < tics.size(); k++)
		{
			double v = ((Double) tics.elementAt(k)).doubleValue();
			ticMark(g, line, dial, v, dial.ticLength);
			if (k + 1 < tics.size())
				for (int m = 1; m <= dial.minorTics; m++)
					ticMark(g, line, dial, v + m * dial.step / (dial.minorTics + 1),
							Math.max(1, dial.ticLength / 2));
		}
	}

	private static void ticMark(Graphics g, NFLine line, Dial dial, double v, int length)
	{
		double a = valueToAngle(v, dial.min, dial.max, dial.start, dial.stop);
		double p0[] = point(dial, a, 0);
		double p1[] = point(dial, a, length);
		line.draw(g, p0[0], p0[1], p1[0], p1[1]);
	}

	private void drawTicLabels(Graphics g, Dial dial)
	{
		if (!dial.ticLabelsOn)
			return;
		Vector tics = ticValues(dial.min, dial.max, dial.step);
		int inset = (dial.tic == null ? 0 : dial.ticLength) + 3;
		boolean full = (dial.stop - dial.start) % 360 == 0 && dial.stop != dial.start;
		for (int k = 0; k < tics.size(); k++)
		{
			double v = ((Double) tics.elementAt(k)).doubleValue();
			// On a full circle the last tic label would cover the first.
			if (full && k == tics.size() - 1 && k > 0)
				break;
			NFLabel l = new NFLabel(dial.ticLabel);
			l.setLabel(dial.format.format(v, dial.step, this));
			Dimension d = l.getBounds(g);
			double a = Math.toRadians(valueToAngle(v, dial.min, dial.max, dial.start, dial.stop));
			double e = Math.abs(Math.cos(a)) * d.width / 2.0 + Math.abs(Math.sin(a)) * d.height / 2.0;
			double p[] = point(dial, Math.toDegrees(a), inset + e);
			if (!dial.face.contains(p[0], p[1]))
				continue;
			l.draw(g, (int) Math.round(p[0]), (int) Math.round(p[1]));
		}
	}

	/** The outline of a hand: a needle from a short tail through the hub to its tip. */
	static Polygon handShape(double cx, double cy, double rx, double ry, double angle, int length,
			int width)
	{
		double t = Math.toRadians(angle);
		double cos = Math.cos(t), sin = Math.sin(t);
		double tipX = cx + rx * length / 100.0 * cos;
		double tipY = cy - ry * length / 100.0 * sin;
		double half = width / 2.0;
		double tail = Math.max(width, Math.min(rx, ry) * 0.12);
		Polygon p = new Polygon();
		p.addPoint((int) Math.round(tipX), (int) Math.round(tipY));
		p.addPoint((int) Math.round(cx + half * sin), (int) Math.round(cy + half * cos));
		p.addPoint((int) Math.round(cx - tail * cos), (int) Math.round(cy + tail * sin));
		p.addPoint((int) Math.round(cx - half * sin), (int) Math.round(cy - half * cos));
		return p;
	}

	private void drawHands(Graphics g, Dial dial)
	{
		if (dial.hands.size() == 0)
			return;
		int hub = 3;
		for (int j = 0; j < dial.hands.size(); j++)
		{
			Hand h = (Hand) dial.hands.elementAt(j);
			double a = valueToAngle(h.value, dial.min, dial.max, dial.start, dial.stop);
			Polygon p = handShape(dial.cx, dial.cy, dial.rx, dial.ry, a, h.length,
					(int) Math.max(1, Math.round(h.width * scale)));
			g.setColor(h.color != null ? h.color : Color.black);
			NF12GraphicsUtil.fillShape(g, p);
			if (handLabelsOn)
				h.activeLabel.setBounds(p);
			hub = Math.max(hub, (int) Math.round(h.width * scale * 0.75));
		}
		g.setColor(Color.darkGray);
		NF12GraphicsUtil.fillShape(g, new Ellipse2D.Double(dial.cx - hub, dial.cy - hub, 2 * hub, 2 * hub));
	}
}
