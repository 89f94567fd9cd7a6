package branorel.pro.common.rectangular;

import branorel.pro.common.NFAxisRange;
import branorel.util.NFDebug;

/**
 * One scale of an axis with several scales: minimum, maximum, major step (the step of
 * NFAxisRange) and minor step.
 * <p>
 * CDL: <code>(min, max, major, minor)</code>, for example <code>(0.0,100.0,20.0,5.0)</code>; the
 * first three slots are those of NFAxisRange. An axis writes its scales as a list of these tuples
 * under its ScaleSet key (<code>LeftScaleSet = (0,10,2,1),(10,100,20,5)</code>). A minor step that
 * was never set is an empty slot.
 */
public class NFScaleSetAxisRange extends NFAxisRange
{
	/** Null until set. */
	private Double minorStep = null;

	/**
	 * Constructs an empty scale set.
	 */
	public NFScaleSetAxisRange()
	{
	}

	/**
	 * Constructs a scale set from min, max, major step and minor step.
	 */
	public NFScaleSetAxisRange(double min, double max, double major, double minor)
	{
		super(min, max, major);
		setMinorStep(minor);
	}

	/** Sets the minor step. */
	public void setMinorStep(double minorStep)
	{
		this.minorStep = Double.valueOf(minorStep);
		setModified(true);
	}

	/** Returns the minor step; 0 when not set. */
	public double getMinorStep()
	{
		if (minorStep == null)
			return 0;
		return minorStep.doubleValue();
	}

	/**
	 * Appends the four slots (min, max, major, minor), in parentheses when writeParens is true.
	 */
	public void getCDL(StringBuffer buffer, boolean writeParens)
	{
		if (writeParens)
			buffer.append("(");
		super.getCDL(buffer, false);
		buffer.append(",");
		if (minorStep != null)
			buffer.append(minorStep.toString());
		if (writeParens)
			buffer.append(")");
	}

	/**
	 * Reads min, max, major and minor step from index on. Returns the index past the four slots,
	 * or -1 after a logged failure.
	 */
	public int setCDL(String attrs[], int index)
	{
		index = super.setCDL(attrs, index);
		if (index < 0)
			return index;
		try
		{
			if (attrs.length > index && notANull(attrs[index]))
				setMinorStep(Double.parseDouble(attrs[index]));
			index++;
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);
			index = -1;
		}
		return index;
	}
}
