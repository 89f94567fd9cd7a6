package branorel.pro.common;

import java.util.Date;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * A range of data values: a minimum and a maximum, each a number or a date.
 * <p>
 * CDL: <code>(min, max)</code>, for example <code>(0.0,100.0)</code>. A date is written as a
 * quoted string in NFProUtil.DEFAULT_DATE_FORMAT, such as <code>"01/31/2005 00:00:00"</code>; a
 * bound that was never set is an empty slot. Subclasses append their own slots after the two.
 * @see NFAxisRange
 */
public class NFRange extends NFBaseClass implements NFCDLGenerator
{
	/** A Double, a Date, or null until set. */
	private Object min = null;
	private Object max = null;

	/**
	 * Constructs an empty range.
	 */
	public NFRange()
	{
	}

	/**
	 * Constructs a range from min to max.
	 */
	public NFRange(double min, double max)
	{
		setMin(min);
		setMax(max);
	}

	/** Sets the minimum to a number. */
	public void setMin(double min)
	{
		this.min = Double.valueOf(min);
		setModified(true);
	}

	/** Sets the minimum to a date. */
	public void setMin(Date min)
	{
		this.min = min;
		setModified(true);
	}

	/**
	 * Returns the minimum as a number: a date gives its time in milliseconds, and an unset
	 * minimum gives 0.
	 */
	public double getMin()
	{
		return toDouble(min);
	}

	/** Sets the maximum to a number. */
	public void setMax(double max)
	{
		this.max = Double.valueOf(max);
		setModified(true);
	}

	/** Sets the maximum to a date. */
	public void setMax(Date max)
	{
		this.max = max;
		setModified(true);
	}

	/**
	 * Returns the maximum as a number: a date gives its time in milliseconds, and an unset
	 * maximum gives 0.
	 */
	public double getMax()
	{
		return toDouble(max);
	}

	private static double toDouble(Object value)
	{
		if (value instanceof Date)
			return ((Date) value).getTime();
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return 0;
	}

	/**
	 * Returns the CDL tuple of this range.
	 */
	public String getCDL()
	{
		StringBuffer buffer = new StringBuffer();
		getCDL(buffer, true);
		return buffer.toString();
	}

	/**
	 * Appends the two slots (min, max), in parentheses when writeParens is true.
	 */
	public void getCDL(StringBuffer buffer, boolean writeParens)
	{
		if (writeParens)
			buffer.append("(");
		appendValue(buffer, min);
		buffer.append(",");
		appendValue(buffer, max);
		if (writeParens)
			buffer.append(")");
	}

	private static void appendValue(StringBuffer buffer, Object value)
	{
		if (value instanceof Date)
			buffer.append(NFProUtil.dateToCDLString((Date) value, true));
		else if (value != null)
			buffer.append(value.toString());
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * Sets the range from a CDL tuple; the parentheses may be left out.
	 */
	public void setCDL(String cdl)
	{
		if (cdl == null)
			return;
		setCDL(NFProUtil.getAttributeArray(cdl), 0);
	}

	/**
	 * Reads min and max from index on: a number, or a quoted date in
	 * NFProUtil.DEFAULT_DATE_FORMAT. Empty and null slots leave the bound as it was. Returns the
	 * index past the two slots, or -1 after a logged failure (such as a date that cannot be read).
	 */
	public int setCDL(String attrs[], int index)
	{
		try
		{
			if (attrs.length > index && notANull(attrs[index]))
			{
				Object value = readValue(attrs[index]);
				if (value instanceof Date)
					setMin((Date) value);
				else
					setMin(((Double) value).doubleValue());
			}
			index++;
			if (attrs.length > index && notANull(attrs[index]))
			{
				Object value = readValue(attrs[index]);
				if (value instanceof Date)
					setMax((Date) value);
				else
					setMax(((Double) value).doubleValue());
			}
			index++;
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);
			index = -1;
		}
		return index;
	}

	/** A Double for a number, a Date for a date string. */
	private static Object readValue(String attribute) throws Exception
	{
		Object value = NFProUtil.getDataObject(attribute);
		if (value instanceof Double)
			return value;
		Date date = NFProUtil.convertToDate(new String[] {NFProUtil.DEFAULT_DATE_FORMAT},
				NFProUtil.trimQuotes(attribute));
		if (date == null)
			throw new Exception("Could not parse range value " + attribute);
		return date;
	}
}
