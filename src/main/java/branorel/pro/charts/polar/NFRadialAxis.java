package branorel.pro.charts.polar;

import branorel.pro.common.NFAxisRange;
import branorel.pro.common.circular.NFBaseRadialAxis;

/**
 * A radial axis of a polar chart: a radius scale drawn from the centre to the rim at an angle.
 * Besides the colour and tic labels of every radial axis (NFBaseRadialAxis), NFRadialAxisSeries
 * writes its angle (RadialAxesAngles, in PolarScale units) and its scale (RadialAxesScales:
 * (min, max, step)). The points of the chart's series are placed on the scale of the first axis;
 * an axis without a scale is fitted to the data.
 */
public class NFRadialAxis extends NFBaseRadialAxis
{
	private Double angle = null;
	private boolean angleModified = false;
	private NFAxisRange scale = null;

	/**
	 * Constructs an axis at the chart's default angle, fitted to the data.
	 */
	public NFRadialAxis()
	{
	}

	/**
	 * Sets the angle of the axis in PolarScale units; null leaves it to the chart (the axes
	 * evenly round the circle).
	 */
	public void setAngle(Double angle)
	{
		this.angle = angle;
		angleModified = true;
		modified = true;
	}

	/** Returns the angle of the axis, or null when not set. */
	public Double getAngle()
	{
		return angle;
	}

	/** Returns whether setAngle was called. */
	public boolean getAngleModified()
	{
		return angleModified;
	}

	/** Sets the radius scale of the axis from min (at the centre) to max (at the rim), with tics every step. */
	public void setScale(double min, double max, double step)
	{
		scale = new NFAxisRange(min, max, step);
		modified = true;
	}

	/** Sets the radius scale of the axis; null fits it to the data. */
	public void setScale(NFAxisRange scale)
	{
		this.scale = scale;
		modified = true;
	}

	/** Returns the radius scale, or null when not set. */
	public NFAxisRange getScale()
	{
		return scale;
	}

	/** Returns a copy of the axis whose scale and tic parts are copies too. */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFRadialAxis copy = (NFRadialAxis) super.clone();
		copy.scale = scale == null ? null : (NFAxisRange) scale.clone();
		return copy;
	}
}
