package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * A polar chart: series of (angle, radius) points plotted round a centre. The angle scale runs
 * once round the circle, counterclockwise from 3 o'clock; the radius grows from the centre to
 * the rim, on the scale of the first radial axis (fitted to the data unless RadialAxesScales
 * gives it). Besides the parameters of
 * all charts (JGraph) and of the round charts (JRadialChart: LineSets, LineStyle, LineSymbol,
 * LineFillPattern, LineValueLabelStyle, LineValueLabel, LineValueLabelBox, LineColorTableN,
 * ActiveLabelsN, RadialAxesFormat, RadialAxesTics, RadialAxesLabels, RadialAxesColors,
 * RadialGrids) it reads:
 *
 * <pre>
 * ChartType          POLARCHART
 * LineSetN           (angle, radius), ...: the points of series N (N from 1), joined in order
 * PolarScale         (start, stop, step): the angle values at 3 o'clock (start) and once round
 *                    (stop), and the angle between two spokes (default 0, 360, 30)
 * PolarLabel         (ON|OFF, color, font, size, angle, alignment): the style of the angle labels
 *                    round the circle; OFF hides them
 * PolarLabelFormat   (INTEGER|FLOAT|DECIMAL|NONE|DATE|SIMPLEDATE, "format"): the format of the
 *                    angle labels
 * PolarLabelStep     the angle between two angle labels (0 or none: the PolarScale step)
 * PolarSquare        ON|OFF: ON (default) keeps the plot round; OFF stretches it to an ellipse
 *                    that fills the room
 * PolarSize          (minWidth, minHeight, maxWidth, maxHeight): limits of the plot area in pixels;
 *                    an empty slot sets no limit
 * RadialAxesAngles   the angle of each radial axis, in PolarScale units (default: the axes
 *                    evenly round the circle from the start angle)
 * RadialAxesScales   (min, max, step), ...: the radius scale of each radial axis; an empty min or
 *                    max fits that end to the data of all series, an empty step gives about five
 *                    steps
 * </pre>
 *
 * RadialGrids locations are radius values. The points' active labels show "angle, radius".
 */
public class JPolarChart extends JRadialChart
{
	static final double DEFAULT_START = 0;
	static final double DEFAULT_STOP = 360;
	static final double DEFAULT_STEP = 30;

	private double start = DEFAULT_START;
	private double stop = DEFAULT_STOP;
	private double step = DEFAULT_STEP;
	private double labelStep;
	private NFLabel polarLabel = new NFLabel();
	private boolean polarLabelsOn = true;
	private NFCircularUtil.Format polarFormat = new NFCircularUtil.Format();

	public JPolarChart(Applet applet)
	{
		super(applet);
	}

	public JPolarChart(Applet applet, int x, int y, int width, int height)
	{
		super(applet, x, y, width, height);
	}

	protected String getSizeParam()
	{
		return "PolarSize";
	}

	protected String getSquareParam()
	{
		return "PolarSquare";
	}

	protected String[] getDataParams()
	{
		return new String[] {"PolarScale", "PolarLabel", "PolarLabelFormat", "PolarLabelStep",
				"RadialAxesAngles"};
	}

	protected void defineParams()
	{
		if (param != null)
			return;
		super.defineParams();
		param.defineChartType("ChartType", 16);
		Vector s = new Vector();
		s.addElement(param.defineNumber("PolarScaleStart", Double.valueOf(DEFAULT_START)));
		s.addElement(param.defineNumber("PolarScaleStop", Double.valueOf(DEFAULT_STOP)));
		s.addElement(param.defineNumber("PolarScaleStep", Double.valueOf(DEFAULT_STEP)));
		param.defineTuple("PolarScale", s);
		Vector l = new Vector();
		param.defineLabel("PolarLabel", l, null, null, true, true, true);
		param.defineTuple("PolarLabel", l);
		NFCircularUtil.defineFormat(param, "PolarLabelFormat");
		param.defineNumber("PolarLabelStep", Integer.valueOf(0));
		param.defineVector("RadialAxesAngles", param.defineNumber("RadialAxesAnglesItem"));
	}

	protected void defineSetData(String name)
	{
		Vector p = new Vector();
		p.addElement(param.defineNumber("LineSetAngle"));
		p.addElement(param.defineNumber("LineSetRadius"));
		param.defineVector(name, param.defineTuple("LineSetPoint", p));
	}

	protected void readSetData(JRadialChart.RadialSet set, Object data)
	{
		for (int i = 0; i < NFUtil.size(data); i++)
		{
			Object t = NFCircularUtil.element(data, i);
			Double a = NFCircularUtil.number(NFCircularUtil.element(t, 0));
			Double r = NFCircularUtil.number(NFCircularUtil.element(t, 1));
			set.points.addElement(a == null || r == null ? null
					: new double[] {a.doubleValue(), r.doubleValue()});
		}
	}

	protected void loadData() throws NFParamException
	{
		Vector scale = (Vector) param.get("PolarScale");
		start = NFUtil.getNumber(NFCircularUtil.element(scale, 0), DEFAULT_START);
		stop = NFUtil.getNumber(NFCircularUtil.element(scale, 1), DEFAULT_STOP);
		step = Math.abs(NFUtil.getNumber(NFCircularUtil.element(scale, 2), DEFAULT_STEP));
		if (stop == start)
			stop = start + DEFAULT_STOP;
		if (!(step > 0) || Math.abs(stop - start) / step > 360)
			step = NFCircularUtil.niceStep(Math.abs(stop - start), 12);
		labelStep = Math.abs(NFUtil.getNumber(param.get("PolarLabelStep"), 0.0));
		if (!(labelStep > 0) || Math.abs(stop - start) / labelStep > 360)
			labelStep = step;

		NFLabel l = NFLabel.loadParams(param, param.get("PolarLabel"), 0, true, true, true);
		polarLabelsOn = l == null || NFCircularUtil.isOn(l.getLabel(), true);
		polarLabel = l == null ? new NFLabel() : l;
		polarLabel.setScale(this.scale);
		polarFormat = new NFCircularUtil.Format(param.get("PolarLabelFormat"));

		loadSets();

		Vector angles = (Vector) param.get("RadialAxesAngles");
		Object scales = param.get("RadialAxesScales");
		axes = new Vector();
		loadAxisStyles(Math.max(1, Math.max(NFUtil.size(angles), NFUtil.size(scales))));
		double lo = 0, hi = 0;
		for (int i = 0; i < sets.size(); i++)
		{
			Vector pts = ((RadialSet) sets.elementAt(i)).points;
			for (int j = 0; j < pts.size(); j++)
				if (pts.elementAt(j) != null)
				{
					double r = ((double[]) pts.elementAt(j))[1];
					lo = Math.min(lo, r);
					hi = Math.max(hi, r);
				}
		}
		for (int i = 0; i < axes.size(); i++)
		{
			RadialAxis axis = (RadialAxis) axes.elementAt(i);
			Double a = NFCircularUtil.number(NFCircularUtil.element(angles, i));
			axis.angle = a != null ? a.doubleValue() : start + i * (stop - start) / axes.size();
			loadAxisScale(axis, NFCircularUtil.element(scales, i));
			scaleAxis(axis, lo, hi);
		}
		loadGrids();
		loadPointLabels();
	}

	/** The radius scale: that of the first axis. */
	private RadialAxis radiusAxis()
	{
		return (RadialAxis) axes.elementAt(0);
	}

	/**
	 * The screen point of a polar point: the angle scale from start to stop goes once round the
	 * circle counterclockwise from 3 o'clock, and the radius scale from lo to hi goes from the
	 * centre (cx, cy) to the rim, whose radii are rx and ry.
	 */
	static double[] polarToScreen(double angle, double radius, double start, double stop,
			double lo, double hi, double cx, double cy, double rx, double ry)
	{
		double t = 2 * Math.PI * (angle - start) / (stop - start);
		double f = (radius - lo) / (hi - lo);
		return new double[] {cx + f * rx * Math.cos(t), cy - f * ry * Math.sin(t)};
	}

	/** The angle in radians of an angle value. */
	private double theta(double angle)
	{
		return 2 * Math.PI * (angle - start) / (stop - start);
	}

	protected double[][] screenPoints(JRadialChart.RadialSet set)
	{
		RadialAxis axis = radiusAxis();
		double pts[][] = new double[set.points.size()][];
		for (int j = 0; j < pts.length; j++)
		{
			double p[] = (double[]) set.points.elementAt(j);
			if (p != null)
				pts[j] = polarToScreen(p[0], p[1], start, stop, axis.lo, axis.hi, cx, cy, rx, ry);
		}
		return pts;
	}

	protected String pointText(JRadialChart.RadialSet set, int i)
	{
		double p[] = (double[]) set.points.elementAt(i);
		if (p == null)
			return "";
		RadialAxis axis = axes.size() > 0 ? radiusAxis() : new RadialAxis();
		return polarFormat.format(p[0], 0, this) + ", " + axis.format.format(p[1], 0, this);
	}

	protected boolean closedLines()
	{
		return false;
	}

	protected double gridFraction(double value)
	{
		RadialAxis axis = radiusAxis();
		return (value - axis.lo) / (axis.hi - axis.lo);
	}

	/** The angle values that get a label, from the start, the stop left out (it is the start). */
	private Vector labelAngles()
	{
		Vector v = new Vector();
		double span = stop - start;
		int n = (int) Math.floor(Math.abs(span) / labelStep + 1e-9);
		for (int k = 0; k <= n; k++)
		{
			double a = start + Math.signum(span) * k * labelStep;
			if (Math.abs(a - stop) < Math.abs(span) * 1e-9)
				break;
			v.addElement(Double.valueOf(a));
		}
		return v;
	}

	private NFLabel angleLabel(double a)
	{
		NFLabel l = new NFLabel(polarLabel);
		l.setLabel(polarFormat.format(a, labelStep, this));
		return l;
	}

	protected Dimension outerLabelSize(Graphics g)
	{
		int w = 0, h = 0;
		if (polarLabelsOn)
		{
			Vector v = labelAngles();
			for (int i = 0; i < v.size(); i++)
			{
				Dimension d = angleLabel(((Double) v.elementAt(i)).doubleValue()).getBounds(g);
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
			}
		}
		return new Dimension(w + 6, h + 6);
	}

	/** The spokes: a line from the centre to the rim at every PolarScale step. */
	protected void drawSpokes(Graphics g)
	{
		NFLine line = null;
		for (int i = 0; i < grids.size() && line == null; i++)
			line = ((RadialGrid) grids.elementAt(i)).line;
		if (line == null)
			return;
		double span = stop - start;
		int n = (int) Math.floor(Math.abs(span) / step + 1e-9);
		for (int k = 0; k < n; k++)
		{
			double t = theta(start + Math.signum(span) * k * step);
			line.draw(g, cx, cy, cx + rx * Math.cos(t), cy - ry * Math.sin(t));
		}
	}

	protected void drawAxes(Graphics g)
	{
		g.setColor(Color.darkGray);
		NF12GraphicsUtil.drawShape(g, gridShape(1));
		for (int i = 0; i < axes.size(); i++)
		{
			RadialAxis axis = (RadialAxis) axes.elementAt(i);
			drawAxis(g, axis, theta(axis.angle), 0, i == 0);
		}
		if (!polarLabelsOn)
			return;
		Vector v = labelAngles();
		for (int i = 0; i < v.size(); i++)
		{
			double a = ((Double) v.elementAt(i)).doubleValue();
			double t = theta(a);
			double x = cx + rx * Math.cos(t), y = cy - ry * Math.sin(t);
			NFLine.draw(g, x, y, x + 4 * Math.cos(t), y - 4 * Math.sin(t), 1, 1, Color.darkGray,
					null, null, scale);
			drawOutside(g, angleLabel(a), x, y, t, 5);
		}
	}

	public void clean()
	{
		super.clean();
		start = DEFAULT_START;
		stop = DEFAULT_STOP;
		step = DEFAULT_STEP;
		labelStep = 0;
		polarLabel = new NFLabel();
		polarLabelsOn = true;
		polarFormat = new NFCircularUtil.Format();
	}
}
