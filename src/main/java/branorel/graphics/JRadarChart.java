package branorel.graphics;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * A radar chart: N radial axes spread evenly round a centre, the first pointing up and the
 * others following clockwise, each with its own scale from the centre (or the centre radius) to
 * the rim. A series has one value per axis and is drawn as a closed polygon through its values.
 * Besides the parameters of all charts (JGraph) and of the round charts (JRadialChart: LineSets,
 * LineStyle, LineSymbol, LineFillPattern, LineValueLabelStyle, LineValueLabel,
 * LineValueLabelBox, LineColorTableN, ActiveLabelsN, RadialAxesFormat, RadialAxesTics,
 * RadialAxesLabels, RadialAxesColors, RadialGrids) it reads:
 *
 * <pre>
 * ChartType                     RADARCHART
 * LineSetN                      v1, v2, ...: the values of series N (N from 1), one per axis;
 *                               an empty value leaves the point out
 * RadialAxes                    ("name", min, max, step, color), ...: one tuple per axis
 * RadialAxesTitles              "name", ...: the axis names, shown at the end of each axis
 *                               (they replace the names of RadialAxes)
 * RadialAxesScales              (min, max, step), ...: the axis scales (a given slot replaces that
 *                               of RadialAxes). An empty min or max fits the scale to the data of
 *                               all axes; an empty step gives about five steps.
 * RadialAxesLabel               label tuples (text, color, font, size, angle, alignment), one per
 *                               axis: the style of the axis name; the text is shown when the axis
 *                               has no name
 * RadialAxesTitleActiveLabels   (label, URL, target), one per axis, over the axis names; an empty
 *                               label shows the name
 * CenterRadius                  the fraction (0 to below 1) of the radius left empty at the centre;
 *                               the axes start there (default 0)
 * RadarSquare                   ON|OFF: ON (default) keeps the plot round; OFF stretches it to
 *                               fill the room
 * RadarSize                     (minWidth, minHeight, maxWidth, maxHeight): limits of the plot
 *                               area in pixels; an empty slot sets no limit
 * </pre>
 *
 * The number of axes is the longest of the axis lists and the series. RadialGrids locations are
 * values of the first axis' scale; the grid is the polygon joining that fraction of every axis.
 * RadialAxesColors replaces the colours of RadialAxes. Values beyond an axis' scale are drawn at
 * its end.
 */
public class JRadarChart extends JRadialChart
{
	private double centerRadius;

	public JRadarChart(Applet applet)
	{
		super(applet);
	}

	public JRadarChart(Applet applet, int x, int y, int width, int height)
	{
		super(applet, x, y, width, height);
	}

	protected String getSizeParam()
	{
		return "RadarSize";
	}

	protected String getSquareParam()
	{
		return "RadarSquare";
	}

	protected String[] getDataParams()
	{
		return new String[] {"RadialAxes", "RadialAxesTitles", "RadialAxesLabel",
				"RadialAxesTitleActiveLabels", "CenterRadius"};
	}

	protected void defineParams()
	{
		if (param != null)
			return;
		super.defineParams();
		param.defineChartType("ChartType", 15);
		Vector a = new Vector();
		a.addElement(param.defineString("RadialAxesName"));
		a.addElement(param.defineNumber("RadialAxesMin"));
		a.addElement(param.defineNumber("RadialAxesMax"));
		a.addElement(param.defineNumber("RadialAxesStep"));
		a.addElement(param.defineColor("RadialAxesColor"));
		param.defineVector("RadialAxes", param.defineTuple("RadialAxesItem", a));
		param.defineVector("RadialAxesTitles", param.defineString("RadialAxesTitlesItem"));
		param.defineVector("RadialAxesLabel", param.defineLabel("RadialAxesLabelItem"));
		param.defineActiveLabel("RadialAxesTitleActiveLabels");
		param.defineNumber("CenterRadius", Integer.valueOf(0));
	}

	protected void defineSetData(String name)
	{
		param.defineVector(name, param.defineNumber("LineSetValue"));
	}

	protected void readSetData(JRadialChart.RadialSet set, Object data)
	{
		for (int i = 0; i < NFUtil.size(data); i++)
			set.points.addElement(NFCircularUtil.number(NFCircularUtil.element(data, i)));
	}

	protected void loadData() throws NFParamException
	{
		centerRadius = NFUtil.getNumber(param.get("CenterRadius"), 0.0);
		centerRadius = Math.max(0, Math.min(0.9, centerRadius));

		loadSets();

		Object tuples = param.get("RadialAxes");
		Object titles = param.get("RadialAxesTitles");
		Object scales = param.get("RadialAxesScales");
		Object labels = param.get("RadialAxesLabel");
		Vector userLabels = NFActiveLabel.loadAllParams(param, "RadialAxesTitleActiveLabels");
		int count = Math.max(NFUtil.size(tuples), NFUtil.size(titles));
		count = Math.max(count, Math.max(NFUtil.size(scales), NFUtil.size(labels)));
		count = Math.max(count, userLabels.size());
		double lo = 0, hi = 0;
		for (int i = 0; i < sets.size(); i++)
		{
			Vector pts = ((RadialSet) sets.elementAt(i)).points;
			count = Math.max(count, pts.size());
			for (int j = 0; j < pts.size(); j++)
				if (pts.elementAt(j) != null)
				{
					double v = ((Double) pts.elementAt(j)).doubleValue();
					lo = Math.min(lo, v);
					hi = Math.max(hi, v);
				}
		}

		axes = new Vector();
		for (int i = 0; i < count; i++)
		{
			RadialAxis axis = new RadialAxis();
			Object t = NFCircularUtil.element(tuples, i);
			axis.name = NFUtil.getString(NFCircularUtil.element(t, 0), null);
			axis.min = NFCircularUtil.number(NFCircularUtil.element(t, 1));
			axis.max = NFCircularUtil.number(NFCircularUtil.element(t, 2));
			axis.step = NFCircularUtil.number(NFCircularUtil.element(t, 3));
			Object c = NFCircularUtil.element(t, 4);
			if (c instanceof java.awt.Color)
				axis.color = (java.awt.Color) c;
			String title = NFUtil.getString(NFCircularUtil.element(titles, i), null);
			if (title != null && title.length() > 0)
				axis.name = title;
			loadAxisScale(axis, NFCircularUtil.element(scales, i));
			Object l = NFCircularUtil.element(labels, i);
			axis.title = l == null ? new NFLabel() : NFLabel.loadParams(param, l);
			if ((axis.name == null || axis.name.length() == 0) && axis.title.getLabel().length() > 0)
				axis.name = axis.title.getLabel();
			if (axis.name == null)
				axis.name = "";
			axis.title.setLabel(axis.name);
			axis.title.setScale(scale);
			axis.titleActiveLabel = i < userLabels.size() ? (NFActiveLabel) userLabels.elementAt(i)
					: new NFActiveLabel();
			if (axis.titleActiveLabel.label == null || axis.titleActiveLabel.label.length() == 0)
			{
				axis.titleActiveLabel.label = axis.name;
				axis.titleActiveLabel.autoLabel = true;
			}
			axis.titleActiveLabel.selectedItemParam = "RadialAxes";
			axis.titleActiveLabel.selectedItemIndex = i;
			axes.addElement(axis);
		}
		loadAxisStyles(count);
		for (int i = 0; i < axes.size(); i++)
			scaleAxis((RadialAxis) axes.elementAt(i), lo, hi);
		loadGrids();
		loadPointLabels();
	}

	protected void addAxisActiveLabels(Vector v)
	{
		for (int i = 0; i < axes.size(); i++)
			v.addElement(((RadialAxis) axes.elementAt(i)).titleActiveLabel);
	}

	/** The angle in radians of axis i of n: the first points up, the others follow clockwise. */
	static double axisAngle(int i, int n)
	{
		return Math.PI / 2 - 2 * Math.PI * i / Math.max(1, n);
	}

	/**
	 * The fraction of the radius at which a value lies on an axis from lo (at the centre radius
	 * cr) to hi (at the rim); values beyond the scale lie at its ends.
	 */
	static double fraction(double value, double lo, double hi, double cr)
	{
		double f = (value - lo) / (hi - lo);
		f = Math.max(0, Math.min(1, f));
		return cr + (1 - cr) * f;
	}

	protected double[][] screenPoints(JRadialChart.RadialSet set)
	{
		int n = axes.size();
		double pts[][] = new double[set.points.size()][];
		for (int j = 0; j < pts.length && j < n; j++)
		{
			Double v = (Double) set.points.elementAt(j);
			if (v == null)
				continue;
			RadialAxis axis = (RadialAxis) axes.elementAt(j);
			double f = fraction(v.doubleValue(), axis.lo, axis.hi, centerRadius);
			double t = axisAngle(j, n);
			pts[j] = new double[] {cx + f * rx * Math.cos(t), cy - f * ry * Math.sin(t)};
		}
		return pts;
	}

	protected String pointText(JRadialChart.RadialSet set, int i)
	{
		Double v = (Double) set.points.elementAt(i);
		if (v == null)
			return "";
		RadialAxis axis = i < axes.size() ? (RadialAxis) axes.elementAt(i) : new RadialAxis();
		return axis.format.format(v.doubleValue(), 0, this);
	}

	protected boolean closedLines()
	{
		return true;
	}

	protected double gridFraction(double value)
	{
		RadialAxis axis = gridAxis();
		return centerRadius + (1 - centerRadius) * (value - axis.lo) / (axis.hi - axis.lo);
	}

	protected Shape gridShape(double f)
	{
		int n = axes.size();
		if (n < 3)
			return super.gridShape(f);
		GeneralPath p = new GeneralPath();
		for (int i = 0; i < n; i++)
		{
			double t = axisAngle(i, n);
			double x = cx + f * rx * Math.cos(t), y = cy - f * ry * Math.sin(t);
			if (i == 0)
				p.moveTo(x, y);
			else
				p.lineTo(x, y);
		}
		p.closePath();
		return p;
	}

	protected Dimension outerLabelSize(Graphics g)
	{
		int w = 0, h = 0;
		for (int i = 0; i < axes.size(); i++)
		{
			Dimension d = ((RadialAxis) axes.elementAt(i)).title.getBounds(g);
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		return new Dimension(w + 6, h + 6);
	}

	protected void drawAxes(Graphics g)
	{
		int n = axes.size();
		for (int i = 0; i < n; i++)
		{
			RadialAxis axis = (RadialAxis) axes.elementAt(i);
			double t = axisAngle(i, n);
			drawAxis(g, axis, t, centerRadius, i == 0 || centerRadius > 0);
			axis.titleActiveLabel.reset();
			if (axis.title.getLabel().length() == 0)
				continue;
			Rectangle b = drawOutside(g, axis.title, cx + rx * Math.cos(t), cy - ry * Math.sin(t), t, 5);
			axis.titleActiveLabel.setBounds(b);
		}
	}

	public void clean()
	{
		super.clean();
		centerRadius = 0;
	}
}
