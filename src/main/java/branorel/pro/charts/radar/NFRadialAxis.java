package branorel.pro.charts.radar;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFLabel;
import branorel.pro.common.circular.NFBaseRadialAxis;

/**
 * A radial axis of a radar chart: a named scale from the centre (or the centre radius) to the
 * rim. Besides the colour and tic labels of every radial axis (NFBaseRadialAxis),
 * NFRadialAxisSeries writes its name and scale (RadialAxes: ("name", min, max, step, color);
 * RadialAxesTitles; RadialAxesScales: (min, max, step)), the style of its name (RadialAxesLabel)
 * and the active label over its name (RadialAxesTitleActiveLabels). An empty min or max fits
 * that end of the scale to the data.
 */
public class NFRadialAxis extends NFBaseRadialAxis
{
	private String axisName = null;
	private NFAxisRange scale = null;
	private NFLabel titleLabel = null;
	private NFActiveLabel titleActiveLabel = null;

	/**
	 * Constructs an unnamed axis fitted to the data.
	 */
	public NFRadialAxis()
	{
	}

	/**
	 * Constructs an axis with a name, shown at its end.
	 */
	public NFRadialAxis(String name)
	{
		setAxisName(name);
	}

	/** Sets the name of the axis, shown at its end. */
	public void setAxisName(String name)
	{
		axisName = name;
		modified = true;
	}

	/** Returns the name of the axis; "" when not set. */
	public String getAxisName()
	{
		return axisName == null ? "" : axisName;
	}

	/** Sets the scale of the axis from min (at the centre) to max (at the rim), with tics every step. */
	public void setScale(double min, double max, double step)
	{
		setScale(new NFAxisRange(min, max, step));
	}

	/** Sets the scale of the axis; null fits it to the data. */
	public void setScale(NFAxisRange scale)
	{
		this.scale = scale;
		modified = true;
	}

	/** Returns the scale, or null when not set. */
	public NFAxisRange getScale()
	{
		return scale;
	}

	/**
	 * Sets the style of the axis name (colour, font, size, angle, alignment); its text is shown
	 * when the axis has no name. The label is marked modified, so it is written.
	 */
	public void setTitleLabel(NFLabel label)
	{
		titleLabel = label;
		if (label != null)
			label.setModified(true);
		modified = true;
	}

	/** Returns the style of the axis name, or null when not set. */
	public NFLabel getTitleLabel()
	{
		return titleLabel;
	}

	/**
	 * Sets the active label over the axis name; an empty label shows the name. The label is
	 * marked modified, so it is written.
	 */
	public void setTitleActiveLabel(NFActiveLabel label)
	{
		titleActiveLabel = label;
		if (label != null)
			label.setModified(true);
		modified = true;
	}

	/** Returns the active label over the axis name, or null when not set. */
	public NFActiveLabel getTitleActiveLabel()
	{
		return titleActiveLabel;
	}

	/** Returns a copy of the axis whose scale, labels and tic parts are copies too. */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFRadialAxis copy = (NFRadialAxis) super.clone();
		copy.scale = scale == null ? null : (NFAxisRange) scale.clone();
		copy.titleLabel = titleLabel == null ? null : (NFLabel) titleLabel.clone();
		copy.titleActiveLabel = titleActiveLabel == null ? null : (NFActiveLabel) titleActiveLabel.clone();
		return copy;
	}
}
