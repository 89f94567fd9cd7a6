package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import branorel.util.NFDebug;
import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * JGraph is the base of every chart: a Swing panel that owns the chart's CDL parameter table,
 * loads the parameters that all charts share, and draws the background, header, footer, right
 * title and legend around the part that each chart draws itself (drawGraph). It shows the dwell
 * label of the active label under the pointer, forwards mouse and key input to the AWT 1.0 event
 * methods (mouseDown, mouseDrag, mouseUp, keyDown) that the charts override, and tells drag
 * observers about drags.
 *
 * <pre>
 * ChartWidth, ChartHeight   preferred size in pixels
 * AntiAlias                 ON | OFF
 * Background                region tuple of the whole chart
 * Header, Footer            label tuples (text, color, font, size, angle, alignment, position)
 * HeaderBox, FooterBox      region tuples around them
 * HeaderActiveLabel, FooterActiveLabel   active labels over them
 * RightTitle                label tuple (text, color, font, size, angle, alignment) at the right
 *                           edge, beside the legend strip; the angle turns the text
 * RightTitleBox             region tuple around it
 * DwellLabel, DwellLabelBox label tuple and region of the dwell label
 * Legend                    label tuple; the text ON or OFF switches the legend
 * LegendBox                 region tuple around the legend
 * LegendLayout              RIGHT | LEFT | TOP | BOTTOM | INSIDE
 * LegendLabels              texts of the legend entries
 * ColorTable                colours for data sets without their own
 * Notes                     (text, x, y, color, font, size) tuples, x and y in percent of the chart
 * </pre>
 *
 * The Applet given to the constructors may be null: charts run headless on servers.
 */
public abstract class JGraph extends javax.swing.JPanel
{
	protected static final int GAP = 10;

	/** The applet that shows the chart, or null. */
	public Applet applet;
	protected NFParam param;
	protected NFLegend legend;
	protected NFDwell dwell;
	protected NFColorTable colorTable = new NFColorTable();
	protected double scale = 1.0;
	protected Vector notesets = new Vector();
	protected Vector observers = new Vector();

	protected boolean graphChanged = true;
	protected boolean legendChanged = true;
	protected boolean layoutChanged = true;

	protected NFLabel dwellLabel;
	protected boolean dwellOn = true;

	protected int groupSize = 3;
	protected char groupSymbol = ',';
	protected char decSymbol = '.';

	protected NFRegion background;
	protected NFLabel header;
	protected NFLabel footer;
	protected NFLabel rightTitle;
	protected int headerPosition = CENTER_POSITION;
	protected int footerPosition = CENTER_POSITION;
	protected Vector headerActiveLabels = new Vector();
	protected Vector footerActiveLabels = new Vector();
	protected boolean antiAlias = false;
	protected Dimension chartSize = new Dimension(-1, -1);
	protected java.util.Hashtable objects = new java.util.Hashtable();

	private static final int CENTER_POSITION = 4;
	private boolean paramsPending = true;
	private Point pointer = null;

	/** A chart without parameters of its own; initGraph or a shared table gives it some. */
	public JGraph()
	{
		super(null);
		setOpaque(true);
		forwardEvents();
	}

	public JGraph(Applet applet)
	{
		this();
		initGraph(applet);
	}

	public JGraph(Applet applet, int x, int y, int width, int height)
	{
		this(applet);
		reshape(x, y, width, height);
	}

	/** Sets up the parameters, the legend and the dwell. The applet may be null. */
	protected void initGraph(Applet applet)
	{
		this.applet = applet;
		defineParams();
		if (legend == null)
			legend = new NFLegend();
		if (dwellLabel == null)
			createDwell(new NFLabel());
		legend.setDwell(dwell);
		setFocusable(true);
		paramsPending = true;
	}

	/** Defines the parameters that all charts share; subclasses add theirs after calling this. */
	protected void defineParams()
	{
		if (param == null)
			param = new NFParam();
		param.defineNumber("ChartWidth", null);
		param.defineNumber("ChartHeight", null);
		param.defineString("AntiAlias", "OFF");
		param.defineRegion("Background");
		defineTitle("Header");
		defineTitle("Footer");
		param.defineRegion("HeaderBox");
		param.defineRegion("FooterBox");
		param.defineLabel("RightTitle");
		param.defineRegion("RightTitleBox");
		param.defineActiveLabel("HeaderActiveLabel");
		param.defineActiveLabel("FooterActiveLabel");
		param.defineLabel("DwellLabel");
		param.defineRegion("DwellLabelBox");
		param.defineLabel("Legend");
		param.defineRegion("LegendBox");
		java.util.Hashtable layouts = new java.util.Hashtable();
		layouts.put("RIGHT", new Integer(NFLegend.RIGHT));
		layouts.put("LEFT", new Integer(NFLegend.LEFT));
		layouts.put("TOP", new Integer(NFLegend.TOP));
		layouts.put("BOTTOM", new Integer(NFLegend.BOTTOM));
		layouts.put("INSIDE", new Integer(NFLegend.INSIDE));
		param.defineSymbol("LegendLayout", layouts, new Integer(NFLegend.RIGHT));
		param.defineVector("LegendLabels", param.defineString("LegendLabel"));
		param.defineVector("ColorTable", param.defineColor("ColorTableItem"));
		Vector note = new Vector();
		note.addElement(param.defineString("NoteText"));
		note.addElement(param.defineNumber("NoteX", new Integer(50)));
		note.addElement(param.defineNumber("NoteY", new Integer(50)));
		note.addElement(param.defineColor("NoteColor", java.awt.Color.black));
		note.addElement(param.defineString("NoteFont", "SansSerif"));
		note.addElement(param.defineNumber("NoteSize", new Integer(12)));
		param.defineVector("Notes", param.defineTuple("Note", note));
	}

	/** A label tuple with a seventh slot: the position of the title, LEFT, CENTER or RIGHT. */
	private void defineTitle(String name)
	{
		Vector v = new Vector();
		param.defineLabel(name, v, null, null, true, true, false);
		v.addElement(param.defineSymbol(name + "Position", NFParam.ALIGNMENTS, null));
		param.defineTuple(name, v);
	}

	/** Loads the shared parameters that changed; subclasses load theirs after calling this. */
	protected void loadParams() throws Exception
	{
		if (param.changed("ChartWidth") || param.changed("ChartHeight"))
		{
			chartSize = new Dimension(NFUtil.getNumber(param.get("ChartWidth"), -1),
					NFUtil.getNumber(param.get("ChartHeight"), -1));
			layoutChanged = true;
		}
		if (param.changed("AntiAlias"))
		{
			antiAlias = NFUtil.getString(param.get("AntiAlias"), "OFF").equalsIgnoreCase("ON");
			graphChanged = true;
		}
		if (param.changed("Background"))
		{
			background = NFRegion.loadParams(param, param.get("Background"));
			graphChanged = true;
		}
		if (param.changed("Header") || param.changed("HeaderBox"))
		{
			header = loadTitle("Header");
			headerPosition = NFUtil.getNumber((Vector) param.get("Header"), 6, CENTER_POSITION);
			layoutChanged = true;
		}
		if (param.changed("Footer") || param.changed("FooterBox"))
		{
			footer = loadTitle("Footer");
			footerPosition = NFUtil.getNumber((Vector) param.get("Footer"), 6, CENTER_POSITION);
			layoutChanged = true;
		}
		if (param.changed("RightTitle") || param.changed("RightTitleBox"))
		{
			rightTitle = loadTitle("RightTitle");
			layoutChanged = true;
		}
		if (param.changed("HeaderActiveLabel"))
			headerActiveLabels = replaceActiveLabels(headerActiveLabels, "HeaderActiveLabel");
		if (param.changed("FooterActiveLabel"))
			footerActiveLabels = replaceActiveLabels(footerActiveLabels, "FooterActiveLabel");
		if (param.changed("DwellLabel") || param.changed("DwellLabelBox"))
		{
			NFLabel l = NFLabel.loadParams(param, param.get("DwellLabel"));
			if (l == null)
				l = new NFLabel();
			l.setRegion(NFRegion.loadParams(param, param.get("DwellLabelBox")));
			l.setScale(scale);
			createDwell(l);
			dwellChanged();
		}
		if (legend != null)
			loadLegendParams();
		if (param.changed("ColorTable"))
		{
			colorTable.setTable((Vector) param.get("ColorTable"));
			graphChanged = true;
			legendChanged = true;
		}
		if (param.changed("Notes"))
		{
			notesets = NFNoteSet.loadAll(param, "Notes");
			NFNoteSet.setAllMapComponent(this, notesets);
			graphChanged = true;
		}
	}

	private NFLabel loadTitle(String name) throws NFParamException
	{
		NFLabel l = NFLabel.loadParams(param, param.get(name));
		if (l != null)
		{
			l.setRegion(NFRegion.loadParams(param, param.get(name + "Box")));
			l.setScale(scale);
		}
		return l;
	}

	private Vector replaceActiveLabels(Vector old, String name) throws NFParamException
	{
		if (dwell != null)
			dwell.removeLabel(old);
		Vector v = NFActiveLabel.loadAllParams(param, name);
		if (dwell != null)
			for (int i = 0; i < v.size(); i++)
				dwell.addLabel((NFActiveLabel) v.elementAt(i));
		return v;
	}

	private void loadLegendParams() throws NFParamException
	{
		if (param.changed("Legend"))
		{
			Vector v = (Vector) param.get("Legend");
			legend.setOn(!NFUtil.getString(v, 0, "ON").equalsIgnoreCase("OFF"));
			legend.setStyle(v == null ? null : NFLabel.loadParams(param, v));
			legendChanged = true;
		}
		if (param.changed("LegendBox"))
		{
			legend.setRegion(NFRegion.loadParams(param, param.get("LegendBox")));
			legendChanged = true;
		}
		if (param.changed("LegendLayout"))
		{
			legend.setLayout(NFUtil.getNumber(param.get("LegendLayout"), NFLegend.RIGHT));
			legendChanged = true;
		}
		if (param.changed("LegendLabels"))
		{
			Vector v = (Vector) param.get("LegendLabels");
			legend.setLabels(v == null ? null : (Vector) v.clone());
			legendChanged = true;
		}
	}

	/**
	 * Loads CDL text ("Name = value; ...") into the chart and applies it. A statement that cannot
	 * be parsed, or a value that does not fit its parameter, ends in NFParamException.
	 */
	public synchronized void loadCDL(String cdl) throws NFParamException
	{
		if (param == null)
			initGraph(applet);
		if (cdl != null)
			param.parse(cdl);
		applyParams();
	}

	private void applyParams() throws NFParamException
	{
		paramsPending = false;
		try
		{
			loadParams();
		}
		catch (NFParamException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			NFParamException pe = new NFParamException(e.toString());
			pe.initCause(e);
			throw pe;
		}
		finally
		{
			param.resetChanged();
			repaint();
		}
	}

	/** The parameter table of the chart. */
	public NFParam getParam()
	{
		return param;
	}

	/** Drops the chart's data and settings; the next CDL starts from the defaults. */
	public void clean()
	{
		if (param != null)
			param.clear();
		if (legend != null)
			legend.clearDataSets();
		if (dwell != null)
			dwell.removeAllLabels();
		notesets = new Vector();
		background = null;
		header = null;
		footer = null;
		rightTitle = null;
		headerActiveLabels = new Vector();
		footerActiveLabels = new Vector();
		colorTable.setTable(null);
		graphChanged = legendChanged = layoutChanged = true;
		paramsPending = true;
	}

	/** Draws the chart's own part into r, the room left by the titles and the legend. */
	protected abstract void drawGraph(Graphics g, Rectangle r);

	protected void paintComponent(Graphics g)
	{
		drawChart(g, getWidth(), getHeight());
	}

	/** Draws the whole chart at the given size, for the screen or an image. */
	public synchronized void drawChart(Graphics g0, int width, int height)
	{
		if (paramsPending && param != null)
		{
			try
			{
				applyParams();
			}
			catch (NFParamException e)
			{
				NFDebug.exception("JGraph.drawChart", e);
			}
		}
		Graphics g = g0.create();
		if (g instanceof Graphics2D)
		{
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					antiAlias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					antiAlias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
		Rectangle r = new Rectangle(0, 0, width, height);
		NFRegion bg = background;
		if (bg == null)
		{
			bg = new NFRegion();
			bg.setColor(java.awt.Color.white);
		}
		bg.draw(g, 0, 0, width, height);
		NFRegionBorder b = bg.getBorder();
		if (b != null)
			r = new Rectangle(b.left, b.top, width - b.left - b.right, height - b.top - b.bottom);

		r = drawTitle(g, header, headerPosition, headerActiveLabels, r, true);
		r = drawTitle(g, footer, footerPosition, footerActiveLabels, r, false);
		r = drawRightTitle(g, rightTitle, r);
		if (legend != null && legend.enabled() && !legend.isInside())
			r = drawOutsideLegend(g, r);
		r = new Rectangle(r.x + GAP, r.y + GAP, r.width - 2 * GAP, r.height - 2 * GAP);
		drawGraph(g, r);
		graphChanged = legendChanged = layoutChanged = false;

		if (dwellOn && dwell != null && pointer != null)
		{
			// drawGraph may have registered the active labels anew: take the one under the pointer now
			dwell.track(pointer.x, pointer.y);
			dwell.draw(g, pointer.x, pointer.y, width, height);
		}
		g.dispose();
	}

	/** Draws the notes and, when the legend lies inside the chart, the legend in area. */
	protected void drawNotesAndInsideLegend(Graphics g, Rectangle area)
	{
		NFNoteSet.drawAllNoteSets(notesets, g, null);
		if (legend != null && legend.enabled() && legend.isInside())
			legend.draw(applet, g, area, GAP, colorTable);
	}

	/** Draws a header (top) or footer and returns the room left below or above it. */
	private Rectangle drawTitle(Graphics g, NFLabel title, int position, Vector activeLabels,
			Rectangle r, boolean top)
	{
		if (title == null || title.getLabel() == null || title.getLabel().length() == 0)
			return r;
		Dimension d = title.getBounds(g);
		int cx = r.x + r.width / 2;
		if (position == 1)
			cx = r.x + GAP + d.width / 2;
		else if (position == 0)
			cx = r.x + r.width - GAP - d.width / 2;
		int cy = top ? r.y + GAP / 2 + d.height / 2 : r.y + r.height - GAP / 2 - d.height / 2;
		title.draw(g, cx, cy);
		for (int i = 0; i < activeLabels.size(); i++)
			((NFActiveLabel) activeLabels.elementAt(i)).setBounds(cx - d.width / 2,
					cy - d.height / 2, d.width, d.height);
		int used = d.height + GAP / 2;
		return new Rectangle(r.x, top ? r.y + used : r.y, r.width, r.height - used);
	}

	/** Draws the right title at the right edge, centred on its height; returns the room left of it. */
	private Rectangle drawRightTitle(Graphics g, NFLabel title, Rectangle r)
	{
		if (title == null || title.getLabel() == null || title.getLabel().length() == 0)
			return r;
		Dimension d = title.getBounds(g);
		title.draw(g, r.x + r.width - GAP / 2 - d.width / 2, r.y + r.height / 2);
		int used = d.width + GAP / 2;
		return new Rectangle(r.x, r.y, r.width - used, r.height);
	}

	/** Draws the legend in a strip beside the chart and returns the room left. */
	private Rectangle drawOutsideLegend(Graphics g, Rectangle r)
	{
		Dimension d = legend.getSize(g);
		Rectangle lr;
		switch (legend.getLayout())
		{
			case NFLegend.LEFT:
				lr = new Rectangle(r.x + GAP, r.y, d.width, r.height);
				r = new Rectangle(r.x + d.width + GAP, r.y, r.width - d.width - GAP, r.height);
				break;
			case NFLegend.TOP:
				lr = new Rectangle(r.x, r.y + GAP / 2, r.width, d.height);
				r = new Rectangle(r.x, r.y + d.height + GAP / 2, r.width, r.height - d.height - GAP / 2);
				break;
			case NFLegend.BOTTOM:
				lr = new Rectangle(r.x, r.y + r.height - d.height - GAP / 2, r.width, d.height);
				r = new Rectangle(r.x, r.y, r.width, r.height - d.height - GAP / 2);
				break;
			default:
				lr = new Rectangle(r.x + r.width - d.width - GAP, r.y, d.width, r.height);
				r = new Rectangle(r.x, r.y, r.width - d.width - GAP, r.height);
		}
		legend.draw(applet, g, lr, GAP, colorTable);
		return r;
	}

	/** Redraws the chart. */
	public void display(boolean force)
	{
		if (force)
			graphChanged = true;
		repaint();
	}

	public Dimension getPreferredSize()
	{
		if (chartSize.width > 0 && chartSize.height > 0)
			return new Dimension(chartSize);
		return new Dimension(400, 300);
	}

	/** Hands the chart objects that CDL cannot carry, such as the images of grid backgrounds. */
	public void setObjects(String name, Vector v)
	{
		if (v == null)
			objects.remove(name);
		else
			objects.put(name, v);
		graphChanged = true;
	}

	public Vector getObjects(String name)
	{
		return (Vector) objects.get(name);
	}

	/** The ChartWidth and ChartHeight given in CDL; -1 where not given. */
	public Dimension getChartSize()
	{
		return new Dimension(chartSize);
	}

	public void setScale(double s)
	{
		scale = s;
		if (header != null)
			header.setScale(s);
		if (footer != null)
			footer.setScale(s);
		if (rightTitle != null)
			rightTitle.setScale(s);
		if (dwellLabel != null)
			dwellLabel.setScale(s);
		if (legend != null)
			legend.setScale(s);
		graphChanged = true;
	}

	public void setBackground(NFRegion r)
	{
		background = r;
		graphChanged = true;
	}

	/** Makes the dwell show its texts in the given label style; the dwell keeps its labels. */
	protected void createDwell(NFLabel l)
	{
		dwellLabel = l;
		if (dwell == null)
			dwell = new NFDwell(l);
		else
			dwell.setStyle(l);
		if (legend != null)
			legend.setDwell(dwell);
	}

	/** Called when the dwell settings changed; charts with active labels renew them. */
	public void dwellChanged()
	{
	}

	/** The dwell of the chart, holding its active labels. */
	public NFDwell getDwell()
	{
		return dwell;
	}

	/** The colour of data set i when it has none of its own. */
	protected java.awt.Color defaultColor(int i)
	{
		return colorTable.getColor(i);
	}

	public int getGroupSize()
	{
		return groupSize;
	}

	public char getGroupSymbol()
	{
		return groupSymbol;
	}

	public char getDecimalSymbol()
	{
		return decSymbol;
	}

	/** Properties that size limits of the runtime come from (the system properties). */
	protected Properties getRuntimeProperties()
	{
		return System.getProperties();
	}

	/** Reports that the room given to the chart is too small to draw it. */
	protected void fireGraphTooSmall(Dimension d)
	{
		NFDebug.print("Graph too small: " + d.width + "x" + d.height);
	}

	/** Defines a size tuple name: (min width, min height, max width, max height) in pixels. */
	protected void defineSizeParams(String name)
	{
		Vector s = new Vector();
		s.addElement(param.defineNumber(name + "MinWidth"));
		s.addElement(param.defineNumber(name + "MinHeight"));
		s.addElement(param.defineNumber(name + "MaxWidth"));
		s.addElement(param.defineNumber(name + "MaxHeight"));
		param.defineTuple(name, s);
	}

	/**
	 * Reads a size tuple (min width, min height, max width, max height) into min and max; -1
	 * where a value is not given.
	 */
	protected void loadSizeParams(String name, Dimension min, Dimension max) throws NFParamException
	{
		Vector v = (Vector) param.get(name);
		min.setSize(NFUtil.getNumber(v, 0, -1), NFUtil.getNumber(v, 1, -1));
		max.setSize(NFUtil.getNumber(v, 2, -1), NFUtil.getNumber(v, 3, -1));
	}

	/**
	 * Clamps r to the size limits, centred in r. Returns null when no limit is set, so r stays
	 * as it is.
	 */
	protected Rectangle modifyDimensions(Rectangle r, Dimension min, Dimension max)
	{
		if (min.width <= 0 && min.height <= 0 && max.width <= 0 && max.height <= 0)
			return null;
		int w = r.width, h = r.height;
		if (max.width > 0 && w > max.width)
			w = max.width;
		if (min.width > 0 && w < min.width)
			w = min.width;
		if (max.height > 0 && h > max.height)
			h = max.height;
		if (min.height > 0 && h < min.height)
			h = min.height;
		return new Rectangle(r.x + (r.width - w) / 2, r.y + (r.height - h) / 2, w, h);
	}

	/**
	 * r clamped to the size limits (modifyDimensions), or r itself when no limit is set; reports
	 * a chart too small when a lower limit is larger than r.
	 */
	protected Rectangle limitSize(Rectangle r, Dimension min, Dimension max)
	{
		Rectangle limited = modifyDimensions(r, min, max);
		if (limited == null)
			return r;
		if (limited.width > r.width || limited.height > r.height)
			fireGraphTooSmall(new Dimension(r.width, r.height));
		return limited;
	}

	// ---------------------------------------------------------------------------------------
	// Line styles and symbols of the charts with line series

	/** Symbol types of a symbol tuple (names or numbers), as NFGraphSymbol numbers them. */
	private static final Hashtable SYMBOL_TYPES = new Hashtable();
	/** Symbol styles of a symbol tuple: 1 filled, 0 outline. */
	private static final Hashtable SYMBOL_STYLES = new Hashtable();
	/** The symbol a line series' LineSymbol tuple starts from: type NONE, size 0, filled. */
	private static final NFGraphSymbol FILLED_SYMBOL = new NFGraphSymbol();

	static
	{
		String types[] = {"NONE", "SQUARE", "CIRCLE", "TRIANGLE", "DIAMOND", "CROSS"};
		for (int i = 0; i < types.length; i++)
		{
			SYMBOL_TYPES.put(types[i], Integer.valueOf(i));
			SYMBOL_TYPES.put("" + i, Integer.valueOf(i));
		}
		SYMBOL_STYLES.put("FILLED", Integer.valueOf(1));
		SYMBOL_STYLES.put("FILL", Integer.valueOf(1));
		SYMBOL_STYLES.put("SOLID", Integer.valueOf(1));
		SYMBOL_STYLES.put("OUTLINE", Integer.valueOf(0));
		SYMBOL_STYLES.put("HOLLOW", Integer.valueOf(0));
		SYMBOL_STYLES.put("OPEN", Integer.valueOf(0));
		SYMBOL_STYLES.put("EMPTY", Integer.valueOf(0));
		SYMBOL_STYLES.put("1", Integer.valueOf(1));
		SYMBOL_STYLES.put("0", Integer.valueOf(0));
		FILLED_SYMBOL.style = 1;
	}

	/**
	 * Defines the parameters of line series, one entry per series: LineSets ("name", color),
	 * LineStyle (defineLineStyle), LineSymbol (defineLineSymbol), LineFillPattern (pattern,
	 * foreground, background) and LineValueLabelStyle (NFValueLabel styles).
	 */
	protected void defineLineSeriesParams()
	{
		Vector set = new Vector();
		set.addElement(param.defineString("LineSetsName"));
		set.addElement(param.defineColor("LineSetsColor"));
		param.defineVector("LineSets", param.defineTuple("LineSetsTuple", set));
		defineLineStyle(param, "LineStyle");
		defineLineSymbol(param, "LineSymbol");
		NFPatternFill.definePatternFillParam(param, "LineFillPattern");
		param.defineVector("LineValueLabelStyle", param.defineSymbol("LineValueLabelStyleItem",
				NFValueLabel.getValueLabelStyles(), null));
	}

	/**
	 * Gives a line series its line (loadLine of its LineStyle tuple), symbol (loadSymbol of its
	 * LineSymbol tuple, filled unless the tuple says otherwise) and fill pattern. A line colour
	 * of its own becomes the series colour, so the legend and the symbols follow the line; else
	 * the line takes the series colour. A symbol of type NONE is none, and a symbol without a
	 * colour of its own takes the series colour. A pattern NONE (0) is none.
	 */
	protected void loadSeriesStyle(NFDataSeries ds, Vector style, Vector symbol, NFPatternFill pattern)
	{
		ds.line = loadLine(style, null, null);
		if (ds.line.getColor() != null)
			ds.c = ds.line.getColor();
		else
			ds.line.setColor(ds.c);
		ds.sym = loadSymbol(symbol, null, FILLED_SYMBOL);
		if (ds.sym.type <= 0)
			ds.sym = null;
		else if (ds.sym.getColor() == null)
			ds.sym.setColor(ds.c);
		ds.pattern = pattern != null && pattern.pattern != 0 ? pattern : null;
	}

	/**
	 * Defines a line style parameter: a list of (style, width, color, fill color, spline) tuples,
	 * style one of NONE, SOLID, DOTTED, DASHED, DOTDASH, spline ON or OFF; a fill colour fills
	 * the area under the line (on a round chart, the area the line encloses).
	 */
	protected void defineLineStyle(NFParam p, String name)
	{
		Vector v = new Vector();
		v.addElement(p.defineSymbol(name + "Type", NFParam.LINE_STYLES, null));
		v.addElement(p.defineNumber(name + "Width"));
		v.addElement(p.defineColor(name + "Color"));
		v.addElement(p.defineColor(name + "FillColor"));
		v.addElement(p.defineString(name + "Spline"));
		p.defineVector(name, p.defineTuple(name + "Tuple", v));
	}

	/**
	 * Defines a line symbol parameter: a list of (type, size, style, color, outline width,
	 * outline color) tuples, type one of NONE, SQUARE, CIRCLE, TRIANGLE, DIAMOND, CROSS and style
	 * FILLED or OUTLINE.
	 */
	protected void defineLineSymbol(NFParam p, String name)
	{
		Vector v = new Vector();
		v.addElement(p.defineString(name + "Type"));
		v.addElement(p.defineNumber(name + "Size"));
		v.addElement(p.defineString(name + "Style"));
		v.addElement(p.defineColor(name + "Color"));
		v.addElement(p.defineNumber(name + "OutlineWidth"));
		v.addElement(p.defineColor(name + "OutlineColor"));
		p.defineVector(name, p.defineTuple(name + "Tuple", v));
	}

	/**
	 * A line from a line style tuple: def's copy with the tuple's style, width and colour where
	 * given. Style NONE gives a line that draws nothing. Never null.
	 */
	protected NFLine loadLine(Vector tuple, NFLine old, NFLine def)
	{
		NFLine l = NFLine.createCopy(def != null ? def : old);
		if (l == null)
			l = new NFLine(null);
		if (tuple == null)
			return l;
		Object o = NFUtil.getObject(tuple, 0, null);
		if (o instanceof Number)
			l.setStyle(((Number) o).intValue());
		o = NFUtil.getObject(tuple, 1, null);
		if (o instanceof Number)
			l.setThickness(((Number) o).intValue());
		o = NFUtil.getObject(tuple, 2, null);
		if (o instanceof Color)
			l.setColor((Color) o);
		return l;
	}

	/**
	 * A symbol from a line symbol tuple: def's copy with the tuple's type, size, style and colour
	 * where given. Never null.
	 */
	protected NFGraphSymbol loadSymbol(Vector tuple, NFGraphSymbol old, NFGraphSymbol def)
	{
		NFGraphSymbol s = NFGraphSymbol.createCopy(def != null ? def : old);
		if (s == null)
			s = new NFGraphSymbol();
		if (tuple == null)
			return s;
		Object o = NFUtil.getObject(tuple, 0, null);
		if (o != null)
		{
			Integer t = (Integer) SYMBOL_TYPES.get(o.toString().trim().toUpperCase());
			if (t != null)
				s.type = t.intValue();
		}
		o = NFUtil.getObject(tuple, 1, null);
		if (o instanceof Number)
			s.size = ((Number) o).intValue();
		o = NFUtil.getObject(tuple, 2, null);
		if (o != null)
		{
			Integer st = (Integer) SYMBOL_STYLES.get(o.toString().trim().toUpperCase());
			if (st != null)
				s.style = st.intValue();
		}
		o = NFUtil.getObject(tuple, 3, null);
		if (o instanceof Color)
			s.setColor((Color) o);
		return s;
	}

	public void addDragObserver(NFDragObserver o)
	{
		if (!observers.contains(o))
			observers.addElement(o);
	}

	/** Tells the drag observers that a drag ended at the given value. */
	protected void notifyPostDrag(double value, int index)
	{
		for (int i = 0; i < observers.size(); i++)
			((NFDragObserver) observers.elementAt(i)).notifyPostDrag(value, index);
	}

	/** Asks the drag observers whether a drag from one value to another must be stopped. */
	protected boolean abortPreDrag(double oldValue, int oldIndex, double newValue, int newIndex)
	{
		for (int i = 0; i < observers.size(); i++)
			if (((NFDragObserver) observers.elementAt(i)).abortPreDrag(oldValue, oldIndex, newValue, newIndex))
				return true;
		return false;
	}

	/** Shows the dwell label of the active label under the pointer. */
	public boolean mouseMove(Event e, int x, int y)
	{
		if (dwell == null || !dwellOn)
			return false;
		boolean changed = dwell.track(x, y);
		pointer = dwell.getCurrent() == null ? null : new Point(x, y);
		if (changed || pointer != null)
			repaint();
		return false;
	}

	public boolean mouseExit(Event e, int x, int y)
	{
		if (pointer != null)
		{
			pointer = null;
			if (dwell != null)
				dwell.track(-1, -1);
			repaint();
		}
		return false;
	}

	/** Hands Swing mouse and key input to the AWT 1.0 event methods. */
	private void forwardEvents()
	{
		MouseAdapter m = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				requestFocusInWindow();
				// The dwell label hides while a button is down, as a drag may move the items under it.
				mouseExit(event(e, Event.MOUSE_EXIT), e.getX(), e.getY());
				mouseDown(event(e, Event.MOUSE_DOWN), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e)
			{
				mouseUp(event(e, Event.MOUSE_UP), e.getX(), e.getY());
			}

			public void mouseDragged(MouseEvent e)
			{
				mouseDrag(event(e, Event.MOUSE_DRAG), e.getX(), e.getY());
			}

			public void mouseMoved(MouseEvent e)
			{
				mouseMove(event(e, Event.MOUSE_MOVE), e.getX(), e.getY());
			}

			public void mouseExited(MouseEvent e)
			{
				mouseExit(event(e, Event.MOUSE_EXIT), e.getX(), e.getY());
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				int key = oldKey(e);
				if (key != 0)
					keyDown(new Event(JGraph.this, e.getWhen(), key < 1000 ? Event.KEY_PRESS
							: Event.KEY_ACTION, 0, 0, key, e.getModifiers()), key);
			}
		});
	}

	private Event event(MouseEvent e, int id)
	{
		return new Event(this, e.getWhen(), id, e.getX(), e.getY(), 0, e.getModifiers());
	}

	private static int oldKey(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_PAGE_UP: return Event.PGUP;
			case KeyEvent.VK_PAGE_DOWN: return Event.PGDN;
			case KeyEvent.VK_UP: return Event.UP;
			case KeyEvent.VK_DOWN: return Event.DOWN;
			case KeyEvent.VK_LEFT: return Event.LEFT;
			case KeyEvent.VK_RIGHT: return Event.RIGHT;
			case KeyEvent.VK_HOME: return Event.HOME;
			case KeyEvent.VK_END: return Event.END;
			default:
				char c = e.getKeyChar();
				return c == KeyEvent.CHAR_UNDEFINED ? 0 : c;
		}
	}
}
