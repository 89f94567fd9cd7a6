package branorel.graphics;

import java.applet.Applet;
import java.awt.Event;
import java.util.Vector;

import branorel.util.NFUtil;

/**
 * A single pie chart. Besides the parameters of all charts and of all pies
 * (JAbstractPieChart.defineCommonParams) it reads:
 *
 * <pre>
 * ChartType      PIECHART
 * SliceData      the slice values, one number per slice
 * SliceLabels    the slice texts (legend entries, LABEL content of the slice labels)
 * SliceColors    the slice colours; an empty entry takes the colour table's colour
 * SlicePos       how far each slice is pulled out: a fraction of the pie size, or a percentage
 *                above 2
 * PieAngle       the angle the first slice starts at, in degrees counterclockwise from 3 o'clock
 * ActiveLabels   (label, URL, target) of each slice; an empty label shows the slice value
 * </pre>
 *
 * The pie is drawn by JAbstractPieChart.drawGraph. Dragging the pie turns it; a drag started on
 * a slice with the meta key down pulls that slice out. The arrow keys turn the pie and the page
 * keys move all slices out or in.
 */
public class JPiechart extends JAbstractPieChart
{
	public JPiechart(Applet applet)
	{
		super();
		initGraph(applet);
	}

	public JPiechart(Applet applet, int x, int y, int width, int height)
	{
		this(applet);
		reshape(x, y, width, height);
	}

	protected void defineParams()
	{
		// defined once; the shared parameters first
		if (param != null)
			return;
		super.defineParams();
		defineCommonParams();

		param.defineChartType("ChartType", 5);
		param.defineVector("SliceData", param.defineNumber("SliceValue"));
		param.defineVector("SliceLabels", param.defineString("SliceLabelItem"));
		param.defineVector("SliceColors", param.defineColor("SliceColor"));
		param.defineVector("SlicePos", param.defineNumber("SlicePosItem"));
		param.defineNumber("PieAngle", new Integer(PIE_ANGLE_DEFAULT));
		param.defineActiveLabel("ActiveLabels");
		// SliceFillPattern is one of the common parameters.
	}

	protected void loadParams() throws Exception
	{
		super.loadParams();

		loadCommonParams();
		loadSliceFormat();
		loadActiveLabelsEnabled();
		loadActiveLabels();
		loadSliceLabel();

		boolean dataChanged = param.changed("SliceData");
		// The slice values carry the active labels, whose texts follow the format and the
		// user's labels, so they are set again when any of these changed.
		if (dataChanged || param.changed("ActiveLabels") || param.changed("ActiveLabelsEnabled")
				|| param.changed("SliceFormat"))
		{
			graphChanged = true;
			legendChanged = true;
			removeSliceActiveLabels();
			setSliceValues((Vector) param.get("SliceData"));
		}
		if (dataChanged || param.changed("SliceLabels"))
		{
			graphChanged = true;
			legendChanged = true;
			setSliceLabels((Vector) param.get("SliceLabels"));
		}
		// Slices added by new data and a new colour table get their colours too.
		if (dataChanged || param.changed("SliceColors") || param.changed("ColorTable"))
		{
			graphChanged = true;
			legendChanged = true;
			setSliceColors((Vector) param.get("SliceColors"));
		}
		if (dataChanged || param.changed("SlicePos"))
		{
			graphChanged = true;
			setSlicePos((Vector) param.get("SlicePos"));
		}
		loadSliceFillPattern(param, "SliceFillPattern");
		// Slices added by new data get their patterns too.
		if (dataChanged)
		{
			for (int i = 0; i < slices.size(); i++)
			{
				NFPieSlice slice = (NFPieSlice) slices.elementAt(i);
				slice.pattern = patterns != null && i < patterns.length ? patterns[i] : null;
			}
		}

		if (param.changed("PieAngle"))
		{
			graphChanged = true;
			setAngle(NFUtil.getNumber(param.get("PieAngle"), PIE_ANGLE_DEFAULT));
		}

		setLegendItems();
	}

	public void setScale(double s)
	{
		super.setScale(s);
		setPieScale(s);
	}

	public boolean mouseDown(Event e, int x, int y)
	{
		handleMouseDown(e, x, y);
		return true;
	}

	public boolean mouseDrag(Event e, int x, int y)
	{
		if (dragPie(x, y))
			return true;
		return super.mouseDrag(e, x, y);
	}

	public boolean mouseUp(Event e, int x, int y)
	{
		endPieDrag(x, y);
		return super.mouseUp(e, x, y);
	}
}
