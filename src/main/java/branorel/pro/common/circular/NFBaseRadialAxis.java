package branorel.pro.common.circular;

import java.awt.Color;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFVector;

/**
 * A radial axis of a round chart (polar or radar): the colour of its line and tics, and the
 * look of its tic labels. NFBaseRadialAxisSeries writes the axes of a chart as lists with one
 * entry per axis:
 * <pre>
 * RadialAxesFormat   the format of the tic labels (NFFormat)
 * RadialAxesTics     the style of the tic labels (NFLabel); the text OFF hides them
 * RadialAxesLabels   ("text", ...): texts that replace the tic labels, from the centre out
 * RadialAxesColors   the colour of the axis
 * </pre>
 * A part that was never set is null and left to the chart.
 */
public abstract class NFBaseRadialAxis extends NFBaseClass
{
	private Color color = null;
	private boolean colorModified = false;
	private NFFormat ticFormat = null;
	private NFLabel ticLabel = null;
	private NFVector ticLabels = null;

	/** Sets the colour of the axis line and its tics; null leaves it to the chart. */
	public void setColor(Color color)
	{
		this.color = color;
		colorModified = true;
		modified = true;
	}

	/** Returns the colour of the axis, or null when not set. */
	public Color getColor()
	{
		return color;
	}

	/** Returns whether setColor was called. */
	public boolean getColorModified()
	{
		return colorModified;
	}

	/** Sets the format of the tic labels; the format is marked modified, so it is written. */
	public void setTicFormat(NFFormat format)
	{
		ticFormat = format;
		if (format != null)
			format.setModified(true);
		modified = true;
	}

	/** Returns the format of the tic labels, or null when not set. */
	public NFFormat getTicFormat()
	{
		return ticFormat;
	}

	/**
	 * Sets the style (colour, font, size, angle, alignment) of the tic labels; a label with the
	 * text OFF hides them. The label is marked modified, so it is written.
	 */
	public void setTicLabel(NFLabel label)
	{
		ticLabel = label;
		if (label != null)
			label.setModified(true);
		modified = true;
	}

	/** Returns the style of the tic labels, or null when not set. */
	public NFLabel getTicLabel()
	{
		return ticLabel;
	}

	/**
	 * Sets texts (String elements) that replace the tic labels, one per tic from the centre out;
	 * they are written quoted. The vector is marked modified, so it is written.
	 */
	public void setTicLabels(NFVector labels)
	{
		ticLabels = labels;
		if (labels != null)
		{
			labels.setQuoteStrings(true);
			labels.setModified(true);
		}
		modified = true;
	}

	/** Returns the texts that replace the tic labels, or null when not set. */
	public NFVector getTicLabels()
	{
		return ticLabels;
	}

	/** Returns a copy of the axis whose tic format, tic label and tic texts are copies too. */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFBaseRadialAxis copy = (NFBaseRadialAxis) super.clone();
		copy.ticFormat = ticFormat == null ? null : (NFFormat) ticFormat.clone();
		copy.ticLabel = ticLabel == null ? null : (NFLabel) ticLabel.clone();
		copy.ticLabels = ticLabels == null ? null : (NFVector) ticLabels.clone();
		return copy;
	}

	/** Returns the style of the axis title; null, as an axis has none unless its chart names it. */
	public NFLabel getTitleLabel()
	{
		return null;
	}

	/** Returns the active label over the axis title; null, as an axis has none unless its chart names it. */
	public NFActiveLabel getTitleActiveLabel()
	{
		return null;
	}
}
