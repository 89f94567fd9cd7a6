package branorel.util;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * A span of calendar time in years, months, days, hours, minutes and seconds, used as the step of
 * a date axis and the unit of a time format. Its text form, written by toString and read by the
 * String constructor, lists the non-zero fields as number and unit pairs, largest unit first,
 * for example "1 days 12 hours"; the empty span is "0 seconds".
 */
public class NFTimeUnit
{
	private static final String UNITS[] = {"years", "months", "days", "hours", "minutes", "seconds"};

	/** The Calendar fields of UNITS. */
	private static final int CALENDAR_FIELDS[] = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

	private int fields[] = new int[6];

	/**
	 * The empty span.
	 */
	public NFTimeUnit()
	{
	}

	public NFTimeUnit(int years, int months, int days, int hours, int minutes, int seconds)
	{
		fields[0] = years;
		fields[1] = months;
		fields[2] = days;
		fields[3] = hours;
		fields[4] = minutes;
		fields[5] = seconds;
	}

	/**
	 * Reads the text form. Units are matched ignoring case, singular or plural ("1 day",
	 * "2 Hours"); a unit given twice adds up. A lone number is a count of seconds.
	 * @param text span text
	 * @exception IllegalArgumentException if the text is not a span
	 */
	public NFTimeUnit(String text)
	{
		if (text == null)
			throw new IllegalArgumentException("No time unit");
		StringTokenizer st = new StringTokenizer(text.trim(), " \t\r\n,");
		if (st.countTokens() == 1)
		{
			fields[5] = parseCount(st.nextToken(), text);
			return;
		}
		while (st.hasMoreTokens())
		{
			int n = parseCount(st.nextToken(), text);
			if (!st.hasMoreTokens())
				throw new IllegalArgumentException("Missing unit in time unit: " + text);
			String unit = st.nextToken().toLowerCase();
			int index = -1;
			for (int i = 0; i < UNITS.length && index < 0; i++)
			{
				String plural = UNITS[i];
				if (unit.equals(plural) || unit.equals(plural.substring(0, plural.length() - 1)))
					index = i;
			}
			if (index < 0)
				throw new IllegalArgumentException("Unknown unit \"" + unit + "\" in time unit: " + text);
			fields[index] += n;
		}
	}

	private static int parseCount(String s, String text)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("Not a number in time unit: " + text);
		}
	}

	/**
	 * Moves a calendar on by this span taken times times, field by field from years to seconds.
	 * @param c the calendar to move
	 * @param times how many spans
	 */
	public void addTo(Calendar c, int times)
	{
		for (int i = 0; i < fields.length; i++)
			if (fields[i] != 0)
				c.add(CALENDAR_FIELDS[i], fields[i] * times);
	}

	/**
	 * @return the text form, which the String constructor reads back
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] != 0)
			{
				if (buf.length() > 0)
					buf.append(' ');
				buf.append(fields[i]).append(' ').append(UNITS[i]);
			}
		}
		if (buf.length() == 0)
			return "0 seconds";
		return buf.toString();
	}
}
