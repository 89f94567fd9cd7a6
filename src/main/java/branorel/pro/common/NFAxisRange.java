package branorel.pro.common;

import java.util.Date;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFTimeUnit;

/**
 * Axis range with a step size.
 * @see         NFRange
 * @see         NFCDLGenerator
 */
public class NFAxisRange extends NFRange implements NFCDLGenerator
{
	/**
	 * Holds a Double, an NFTimeUnit or null. setStep(Object) stores whatever it is given.
	 */
	private Object step = null;

	public NFAxisRange()
	{
	}

	public NFAxisRange(double min, double max, double step)
	{
		setMin(min);
		setMax(max);
		setStep(step);
	}

	public NFAxisRange(Date start, Date end, double numIntervals)
	{
		setMin(start);
		setMax(end);
		setStep(numIntervals);
	}

	/**
	 * <i>setStep</i>: Sets the step-size (map interval/step to data).
	 * @param  step map interval/step to data
	 * 
	 * @see #setStep(NFTimeUnit)
	 * @see #getStep
	 * @see #getStepAsTimeUnit
	 * @see #getStepObject
	 */
	public void setStep(double step)
	{
		this.step = new Double(step);
		setModified(true);
	}
	/**
	 * <i>setStep</i>: Sets the step-size (as specified by a time unit) for a date-time axis. 
	 * @param  timeUnit map time interval/step to data
	 * 
	 * @see #setStep(double)
	 * @see #getStep
	 * @see #getStepAsTimeUnit
	 * @see #getStepObject
	 */
	public void setStep(NFTimeUnit timeUnit)
	{
		this.step = timeUnit;
		setModified(true);
	}
	
	/**
	 * <i>setStep</i>: Sets the step-size as an object. 
	 * @param  step the step, a Double or an NFTimeUnit
	 * 
	 * @see #setStep(NFTimeUnit)
	 * @see #setStep(double)
	 */
	public void setStep(Object step)
	{
		this.step = step;
		setModified(true);
	}
	
	/**
	 * <i>getStep</i>: Gets the step-size (map interval/step to data)
	 * @return step size
	 * 
	 * @see #setStep
	 * @see #getStepAsTimeUnit
	 * @see #getStepObject
	 */
	public double getStep()
	{
		// Only valid when the step is null or a Double. An NFTimeUnit step makes the cast throw.
		if (step == null) return 0;
		return ((Double)step).doubleValue();
	}
	
	/**
	 * <i>getStepAsTimeUnit</i>: Gets the step-size (map interval/step to data) for a
	 * date-time axis as an NFTimeUnit object
	 * @return step size
	 * 
	 * @see #setStep
	 * @see #getStep
	 * @see #getStepObject
	 */
	public NFTimeUnit getStepAsTimeUnit()
	{
		if (step == null) return new NFTimeUnit();
		if (step instanceof NFTimeUnit)
		{
			return (NFTimeUnit)step;
		}
		// A numeric step is cut to an int, so 2.7 becomes 2, and passed as the last of the six
		// NFTimeUnit fields.
		return new NFTimeUnit(0,0,0,0,0,((Double)step).intValue());
	}

	/**
	 * <i>getStepObject</i>: Gets the step-size (map interval/step to data) as an object
	 * @return step size
	 * 
	 * @see #setStep
	 * @see #getStepAsTimeUnit
	 * @see #getStep
	 */
	public Object getStepObject()
	{
		return step;
	}
	
	public void getCDL(StringBuffer cdlBuffer, boolean writeParens)
	{
		if (writeParens) cdlBuffer.append("(");
		super.getCDL(cdlBuffer, false);
		cdlBuffer.append(",");
		// A time unit is written quoted so that setCDL reads it back as a string. An unset step is
		// written as null.
		if (step != null)
		{
			if (step instanceof Double)
			{
				cdlBuffer.append(getStep()+"");
			} else
			{
				cdlBuffer.append("\""+getStepAsTimeUnit().toString()+"\"");
			}
		} else cdlBuffer.append("null");

		if (writeParens) cdlBuffer.append(")");
	}	

	public int setCDL(String[] attrs, int index)
	{
		try 
		{	
			index = super.setCDL(attrs,index);
			if (attrs.length > index && notANull(attrs[index]) )
			{
				Object dataObject = NFProUtil.getDataObject(attrs[index]);
				// A string becomes a time unit. Any other value is cast to Double, and a failed
				// cast is logged and returns -1.
				if (dataObject instanceof String)
				{
					String interval = NFProUtil.trimQuotes((String)dataObject);
					this.setStep(new NFTimeUnit(interval));
				} else
				{
					setStep(((Double)dataObject).doubleValue());
				}
			}
			index++;

		} catch (Exception ex)
		{
			NFDebug.exception("setCDL ",ex);
			index = -1;
		}
		return index;
	}
}
