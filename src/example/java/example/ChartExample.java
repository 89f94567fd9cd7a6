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

	static final String NAMES[] = {"bar"};
	static final Builder BUILDERS[] = {ChartExample::barChart};

	static NFGraph barChart(JPanel panel)
	{
		NFBarchart chart = panel == null ? new NFBarchart() : new NFBarchart(panel);
		NFBarSeries series = new NFBarSeries();
		NFBarSet east = new NFBarSet("East", new Color(30, 144, 255));
		NFBarSet west = new NFBarSet("West", Color.orange);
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

	public static void main(String args[]) throws Exception
	{
		File dir = new File(args.length > 0 ? args[0] : "target/example");
		dir.mkdirs();
		for (int i = 0; i < BUILDERS.length; i++)
		{
			byte png[] = NFImageGeneration.getServerGeneratedImage(BUILDERS[i].build(null),
					"image/png", NAMES[i], false).getImage();
			File f = new File(dir, NAMES[i] + ".png");
			FileOutputStream out = new FileOutputStream(f);
			out.write(png);
			out.close();
			System.out.println("wrote " + f);
		}
		if (GraphicsEnvironment.isHeadless())
			return;
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < BUILDERS.length; i++)
		{
			JPanel panel = new JPanel();
			BUILDERS[i].build(panel);
			tabs.addTab(NAMES[i], panel);
		}
		JFrame frame = new JFrame("branorel charts");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(tabs);
		frame.pack();
		frame.setVisible(true);
	}
}
