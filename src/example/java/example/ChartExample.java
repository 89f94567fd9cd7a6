/*
 * Builds ten sample charts from fixed data, then saves each as a PNG file and, when a display
 * exists, shows them all in one window. Each builder makes one chart and returns it as an NFGraph.
 * It uses the no-argument constructor when given null and the panel constructor otherwise. main
 * walks the parallel NAMES and BUILDERS arrays twice. The first pass builds detached charts and
 * writes each one's PNG bytes to a file. The second pass runs only when the environment is not
 * headless: it builds every chart again into its own panel and adds each panel as a tab.
 * ChartServlet also calls barChart with null to get its chart.
 */
package example;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import branorel.pro.charts.bar.NFBarchart;
import branorel.pro.common.NFGraph;
import branorel.pro.common.NFImageGeneration;
import branorel.pro.common.barset.NFBarSeries;
import branorel.pro.common.barset.NFBarSet;

/**
 * Builds one chart of each kind through the beans, writes each to a PNG file in the folder given
 * as the first argument (target/example by default) and, when a display is at hand, shows them
 * in a window, one tab each.
 */
public class ChartExample
{
	/** A chart of one kind, built into the given panel, or alone when the panel is null. */
	interface Builder
	{
		NFGraph build(JPanel panel);
	}

	/**
	 * NAMES and BUILDERS are read by the same index, so both must keep the same length and order.
	 * NAMES[i] is both the PNG file name and the tab title of the chart that BUILDERS[i] makes;
	 * for example, index 1 pairs "dial" with dialChart.
	 */
	static final String NAMES[] = {"bar", "dial", "polar", "radar", "line", "time", "pareto", "heatmap", "pie", "multipie"};
	static final Builder BUILDERS[] = {ChartExample::barChart, ChartExample::dialChart, ChartExample::polarChart,
			ChartExample::radarChart,
			ChartExample::lineChart, ChartExample::timeChart, ChartExample::paretoChart,
			ChartExample::heatmapChart, ChartExample::pieChart, ChartExample::multiPieChart};

	static NFGraph barChart(JPanel panel)
	{
		// main passes null for image export and a fresh JPanel for the window, so every builder
		// has to accept both.
		NFBarchart chart = panel == null ? new NFBarchart() : new NFBarchart(panel);
		NFBarSeries series = new NFBarSeries();
		NFBarSet east = new NFBarSet("East", new Color(30, 144, 255));
		NFBarSet west = new NFBarSet("West", Color.orange);
		// Row 0 holds East's values and row 1 West's. The loop adds the i-th value of each row to
		// its set, so both sets end up with four values in the same order.
		double values[][] = {{20, 35, 30, 45}, {15, 20, 25, 10}};
		for (int i = 0; i < 4; i++)
		{
			east.addElement(new Double(values[0][i]));
			west.addElement(new Double(values[1][i]));
		}
		series.addElement(east);
		series.addElement(west);
		chart.setBarSeries(series);
		chart.setOrientation(NFBarchart.VERTICAL);
		chart.setBarchartType(NFBarchart.STACK);
		chart.setDepth(10);
		return chart;
	}

	/** A line set of the points, each a number or an array of numbers. */
	static branorel.pro.common.lineset.NFLineSet lineSet(String name, Color color, Object points[])
	{
		branorel.pro.common.lineset.NFLineSet set = new branorel.pro.common.lineset.NFLineSet(name, color);
		for (int i = 0; i < points.length; i++)
		{
			// A Double[] element matches instanceof Object[] and goes in through the array
			// overload, as each of polarChart's pairs does. A plain Double, as in radarChart, goes
			// in as a single value.
			if (points[i] instanceof Object[])
				set.addElement((Object[]) points[i]);
			else
				set.addElement(points[i]);
		}
		// Every set built through this helper gets the same filled circle symbol, whatever chart
		// it goes to.
		set.setSymbol(new branorel.pro.common.lineset.NFLineSetSymbol(
				branorel.pro.common.lineset.NFLineSetSymbol.CIRCLE, 1,
				branorel.pro.common.lineset.NFLineSetSymbol.FILLED, null));
		return set;
	}

	static NFGraph polarChart(JPanel panel)
	{
		branorel.pro.charts.polar.NFPolarchart chart = panel == null
				? new branorel.pro.charts.polar.NFPolarchart()
				: new branorel.pro.charts.polar.NFPolarchart(panel);
		branorel.pro.charts.polar.NFRadialLineSeries series = new branorel.pro.charts.polar.NFRadialLineSeries();
		Object north[] = new Object[8], south[] = new Object[8];
		for (int i = 0; i < 8; i++)
		{
			// Worked through for i = 2: North gets (90, 20 + 15·|sin 90°|) = (90, 35) and South
			// gets (110, 30 + 8·cos 180°) = (110, 22). Across the loop, North's second values stay
			// between 20 and 35 and South's between 22 and 38.
			north[i] = new Double[] {Double.valueOf(45 * i), Double.valueOf(20 + 15 * Math.abs(Math.sin(Math.toRadians(45 * i))))};
			south[i] = new Double[] {Double.valueOf(45 * i + 20), Double.valueOf(30 + 8 * Math.cos(Math.toRadians(90 * i)))};
		}
		series.addElement(lineSet("North", Color.red, north));
		series.addElement(lineSet("South", new Color(30, 144, 255), south));
		// NFParamException is checked, so it is rethrown as IllegalStateException. That lets
		// Builder.build keep a plain signature, and a rejected setup ends main with the cause
		// attached; radarChart, dialChart and pieChart do the same.
		try
		{
			chart.addAxis(0, 40, 10);
			chart.setLineSeries(series);
		}
		catch (branorel.util.NFParamException e)
		{
			throw new IllegalStateException(e);
		}
		return chart;
	}

	static NFGraph radarChart(JPanel panel)
	{
		branorel.pro.charts.radar.NFRadarchart chart = panel == null
				? new branorel.pro.charts.radar.NFRadarchart()
				: new branorel.pro.charts.radar.NFRadarchart(panel);
		// Each model set below holds five values, the same count as the names in axes, and the
		// loop adds one axis per name.
		String axes[] = {"Speed", "Power", "Range", "Comfort", "Price"};
		branorel.pro.charts.radar.NFRadialLineSeries series = new branorel.pro.charts.radar.NFRadialLineSeries();
		series.addElement(lineSet("Model A", Color.red, new Double[] {80.0, 60.0, 90.0, 40.0, 70.0}));
		series.addElement(lineSet("Model B", new Color(30, 144, 255), new Double[] {50.0, 95.0, 30.0, 85.0, 45.0}));
		try
		{
			for (int i = 0; i < axes.length; i++)
				chart.addAxis(axes[i], 0, 100, 20);
			chart.setLineSeries(series);
		}
		catch (branorel.util.NFParamException e)
		{
			throw new IllegalStateException(e);
		}
		return chart;
	}

	static NFGraph dialChart(JPanel panel)
	{
		branorel.pro.charts.dial.NFDialchart chart = panel == null
				? new branorel.pro.charts.dial.NFDialchart()
				: new branorel.pro.charts.dial.NFDialchart(panel);
		// Both dials are configured completely before addDial. setDialOuterBorder stays outside
		// the try because it throws no NFParamException here.
		branorel.pro.charts.dial.NFDial speed = new branorel.pro.charts.dial.NFDial(0, 100, 10);
		speed.addHand(30, Color.red);
		speed.addHand(75, new Color(30, 144, 255));
		speed.addSector(80, 100, Color.orange);
		speed.setTitle(new branorel.pro.common.NFLabel("Speed"));
		branorel.pro.charts.dial.NFDial level = new branorel.pro.charts.dial.NFDial(-50, 50, 25);
		level.setAngles(180, 0);
		level.addHand(10, Color.darkGray);
		level.setTitle(new branorel.pro.common.NFLabel("Level"));
		branorel.pro.charts.dial.NFDialOuterBorder border = new branorel.pro.charts.dial.NFDialOuterBorder();
		border.setThickness(6);
		border.setColor(Color.gray);
		try
		{
			chart.addDial(speed);
			chart.addDial(level);
		}
		catch (branorel.util.NFParamException e)
		{
			throw new IllegalStateException(e);
		}
		chart.setDialOuterBorder(border);
		return chart;
	}

	static NFGraph lineChart(JPanel panel)
	{
		branorel.pro.charts.line.NFLinechart chart = panel == null
				? new branorel.pro.charts.line.NFLinechart()
				: new branorel.pro.charts.line.NFLinechart(panel);
		branorel.pro.common.lineset.NFLineSeries series = new branorel.pro.common.lineset.NFLineSeries();
		branorel.pro.common.lineset.NFLineSet sales = new branorel.pro.common.lineset.NFLineSet("Sales",
				new Color(30, 144, 255));
		branorel.pro.common.lineset.NFLineSet costs = new branorel.pro.common.lineset.NFLineSet("Costs",
				Color.red);
		double values[][] = {{12, 18, 15, 22, 27, 24}, {8, 9, 14, 11, 13, 17}};
		// The loop length comes from row 0 only, so row 1 must hold at least six values or
		// values[1][i] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < values[0].length; i++)
		{
			sales.addElement(new Double(values[0][i]));
			costs.addElement(new Double(values[1][i]));
		}
		sales.setLine(new branorel.pro.common.lineset.NFLineSetLine(2, branorel.pro.common.NFLine.SOLID, null));
		costs.setLine(new branorel.pro.common.lineset.NFLineSetLine(2, branorel.pro.common.NFLine.DASHED, null));
		costs.setSymbol(new branorel.pro.common.lineset.NFLineSetSymbol(
				branorel.pro.common.lineset.NFLineSetSymbol.CIRCLE, 2,
				branorel.pro.common.lineset.NFLineSetSymbol.FILLED, null));
		costs.setLineValueLabelStyle(branorel.pro.common.lineset.NFLineSet.TOP);
		series.addElement(sales);
		series.addElement(costs);
		chart.setLineSeries(series);
		chart.setLinechartType(branorel.pro.charts.line.NFLinechart.ROWS);
		return chart;
	}

	static NFGraph timeChart(JPanel panel)
	{
		branorel.pro.charts.time.NFTimechart chart = panel == null
				? new branorel.pro.charts.time.NFTimechart()
				: new branorel.pro.charts.time.NFTimechart(panel);
		// Each outer entry is one time set. Its first row holds only the legend name, and every
		// later row is start, end and task name, which is why the inner loop starts at 1.
		String tasks[][][] = {
				{{"Design"}, {"01/01/2024", "01/08/2024", "Sketch"}, {"01/05/2024", "01/15/2024", "Review"},
						{"01/12/2024", "01/20/2024", "Spec"}},
				{{"Build"}, {"01/15/2024", "01/25/2024", "Code"}, {"01/22/2024", "02/05/2024", "Test"},
						{"02/01/2024", "02/10/2024", "Ship"}}};
		// The pattern must match the month-first strings above. A string it cannot parse raises
		// ParseException, which is rethrown unchecked and stops the whole build.
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MM/dd/yyyy");
		try
		{
			for (int s = 0; s < tasks.length; s++)
			{
				branorel.pro.charts.time.NFTimeSet set = new branorel.pro.charts.time.NFTimeSet();
				set.setLegendName(tasks[s][0][0]);
				for (int t = 1; t < tasks[s].length; t++)
					set.addElement(f.parse(tasks[s][t][0]), f.parse(tasks[s][t][1]), tasks[s][t][2]);
				chart.addTimeSet(set);
			}
		}
		catch (java.text.ParseException e)
		{
			throw new IllegalStateException(e);
		}
		chart.setUseUniqueTaskColors(true);
		return chart;
	}

	static NFGraph paretoChart(JPanel panel)
	{
		branorel.pro.charts.pareto.NFParetochart chart = panel == null
				? new branorel.pro.charts.pareto.NFParetochart()
				: new branorel.pro.charts.pareto.NFParetochart(panel);
		NFBarSeries series = new NFBarSeries();
		NFBarSet defects = new NFBarSet("Defects", new Color(30, 144, 255));
		// one count per day of the default BarLabels (Mon to Fri)
		double counts[] = {12, 45, 7, 30, 18};
		for (int i = 0; i < counts.length; i++)
			defects.addElement(new Double(counts[i]));
		series.addElement(defects);
		chart.setBarSeries(series);
		chart.setShowEightyTwentyLines(true);
		chart.setCumulativeLineSymbol(new branorel.pro.common.lineset.NFLineSetSymbol(
				branorel.pro.common.lineset.NFLineSetSymbol.CIRCLE, 2,
				branorel.pro.common.lineset.NFLineSetSymbol.FILLED, null));
		return chart;
	}

	static NFGraph heatmapChart(JPanel panel)
	{
		branorel.pro.charts.heatmap.NFHeatmapchart chart = panel == null
				? new branorel.pro.charts.heatmap.NFHeatmapchart()
				: new branorel.pro.charts.heatmap.NFHeatmapchart(panel);
		branorel.pro.common.NFVector values = new branorel.pro.common.NFVector();
		branorel.pro.common.NFVector labels = new branorel.pro.common.NFVector();
		// months and load are read by the same index: twelve values, each labelled with its month.
		String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
		double load[] = {31, 42, 55, 61, 74, 88, 95, 90, 70, 52, 40, 33};
		for (int i = 0; i < months.length; i++)
		{
			values.addElement(new Double(load[i]));
			labels.addElement(months[i]);
		}
		chart.setGridBlockCellValues(values);
		chart.setGridBlockCellLabels(labels);
		// 3 × 4 = 12, the number of values and labels added above.
		chart.setGridBlockLayout(3, 4);
		chart.setColorSpectrum(new branorel.pro.common.NFColorSpectrum(Color.yellow, Color.red, 6));
		chart.setGridBlockCellValueFormat(new branorel.pro.common.NFFormat(branorel.pro.common.NFFormat.INTEGER, null));
		return chart;
	}

	static NFGraph pieChart(JPanel panel)
	{
		branorel.pro.charts.pie.NFPiechart chart = panel == null
				? new branorel.pro.charts.pie.NFPiechart()
				: new branorel.pro.charts.pie.NFPiechart(panel);
		String names[] = {"Rent", "Food", "Travel", "Savings"};
		double amounts[] = {900, 450, 250, 400};
		branorel.pro.common.NFVector values = new branorel.pro.common.NFVector();
		branorel.pro.common.NFVector labels = new branorel.pro.common.NFVector();
		branorel.pro.common.NFVector pulled = new branorel.pro.common.NFVector();
		for (int i = 0; i < names.length; i++)
		{
			values.addElement(Double.valueOf(amounts[i]));
			labels.addElement(names[i]);
			// Only i = 2 (Travel) gets 0.1; every other slice gets 0. pulled therefore holds one
			// entry per value, in the same order as values and labels.
			pulled.addElement(Double.valueOf(i == 2 ? 0.1 : 0));
		}
		// The slice label is taken from the chart, its content set, and handed back through
		// setSliceLabel once the data has been accepted.
		branorel.pro.charts.pie.NFSliceLabel label = chart.getSliceLabel();
		label.setContent(branorel.pro.charts.pie.NFSliceLabel.LABEL,
				branorel.pro.charts.pie.NFSliceLabel.PERCENTAGE_INT);
		try
		{
			chart.setDataSet(values);
			chart.setDataLabels(labels);
			chart.setSlicePos(pulled);
		}
		catch (branorel.util.NFParamException e)
		{
			throw new IllegalStateException(e);
		}
		chart.setSliceLabel(label);
		chart.setAngle(30);
		chart.setDepth(15);
		return chart;
	}

	static NFGraph multiPieChart(JPanel panel)
	{
		branorel.pro.charts.multipie.NFMultiPiechart chart = panel == null
				? new branorel.pro.charts.multipie.NFMultiPiechart()
				: new branorel.pro.charts.multipie.NFMultiPiechart(panel);
		String regions[] = {"North", "South", "East"};
		Color colors[] = {new Color(30, 144, 255), Color.orange, new Color(50, 205, 50)};
		// regions, colors and the rows of sales are read by the same index. Row i gives region i
		// four values, and the pie loop below makes one pie per column, Q1 to Q4, based on the
		// length of row 0.
		double sales[][] = {{40, 30, 20, 35}, {25, 45, 30, 30}, {30, 20, 50, 35}};
		branorel.pro.charts.multipie.NFSliceSeries slices = new branorel.pro.charts.multipie.NFSliceSeries();
		for (int i = 0; i < regions.length; i++)
		{
			branorel.pro.charts.multipie.NFSliceSet set = new branorel.pro.charts.multipie.NFSliceSet(regions[i], colors[i]);
			for (int j = 0; j < sales[i].length; j++)
				set.addElement(sales[i][j]);
			slices.addElement(set);
		}
		branorel.pro.charts.multipie.NFPieSeries pies = new branorel.pro.charts.multipie.NFPieSeries();
		for (int j = 0; j < sales[0].length; j++)
			pies.addElement(new branorel.pro.charts.multipie.NFPie("Q" + (j + 1)));
		branorel.pro.charts.pie.NFSliceLabel label = new branorel.pro.charts.pie.NFSliceLabel();
		label.setStyle(branorel.pro.charts.pie.NFSliceLabel.RADIAL);
		label.setContent(branorel.pro.charts.pie.NFSliceLabel.PERCENTAGE_INT);
		chart.setSliceSeries(slices);
		chart.setPieSeries(pies);
		chart.setSliceLabel(label);
		chart.setPieLayout(new branorel.pro.charts.multipie.NFPieLayout(
				branorel.pro.charts.multipie.NFPieLayout.HORIZONTAL, 2, -1));
		chart.setDepth(6);
		return chart;
	}

	public static void main(String args[]) throws Exception
	{
		// The first argument, if given, names the output folder. mkdirs also creates missing
		// parents, and its false result for a folder that already exists is ignored.
		File dir = new File(args.length > 0 ? args[0] : "target/example");
		dir.mkdirs();
		for (int i = 0; i < BUILDERS.length; i++)
		{
			// Each chart is built afresh with a null panel and rendered as PNG with NAMES[i]
			// passed alongside. getImage returns the bytes written to the file below.
			byte png[] = NFImageGeneration.getServerGeneratedImage(BUILDERS[i].build(null),
					"image/png", NAMES[i], false).getImage();
			File f = new File(dir, NAMES[i] + ".png");
			// An IOException from opening or writing the file ends main, which declares throws
			// Exception, so no later chart gets written.
			FileOutputStream out = new FileOutputStream(f);
			out.write(png);
			out.close();
			System.out.println("wrote " + f);
		}
		// Swing windows cannot be created without a display, so a headless run stops once the
		// files are written.
		if (GraphicsEnvironment.isHeadless())
			return;
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < BUILDERS.length; i++)
		{
			JPanel panel = new JPanel();
			// The charts are built a second time, each into its own panel. The graph this returns
			// is not kept; only the panel goes into the tab.
			BUILDERS[i].build(panel);
			tabs.addTab(NAMES[i], panel);
		}
		JFrame frame = new JFrame("branorel charts");
		// Closing the window ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(tabs);
		// pack sizes the frame to the preferred size of the tabs before it is shown.
		frame.pack();
		frame.setVisible(true);
	}
}
