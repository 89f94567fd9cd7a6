package branorel.graphics;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The date rule of the time axis: the calendar step, the aligned ends and the label pattern. */
public class JTimeChartDateScaleTest
{
	static long at(int year, int month, int day, int hour, int minute)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}

	static void check(JTimeChart.DateScale s, long first, long last, int tics, String pattern)
	{
		assertEquals(first, s.tics[0]);
		assertEquals(last, s.tics[s.tics.length - 1]);
		assertEquals(tics, s.tics.length);
		assertEquals(pattern, s.pattern);
	}

	@Test
	public void stepsAreWholeCalendarUnits()
	{
		// 8 hours 20 minutes: hourly, from 9:00 to 18:00
		check(JTimeChart.dateScale(at(2024, 3, 4, 9, 20), at(2024, 3, 4, 17, 40), 10),
				at(2024, 3, 4, 9, 0), at(2024, 3, 4, 18, 0), 10, "HH:mm");
		// 6 days 5 hours: daily, midnight to midnight
		check(JTimeChart.dateScale(at(2024, 1, 3, 10, 0), at(2024, 1, 9, 15, 0), 10),
				at(2024, 1, 3, 0, 0), at(2024, 1, 10, 0, 0), 8, "dd-MMM");
		// 40 days: weekly, from the Monday before (1 January 2024 is a Monday)
		check(JTimeChart.dateScale(at(2024, 1, 3, 0, 0), at(2024, 2, 12, 0, 0), 10),
				at(2024, 1, 1, 0, 0), at(2024, 2, 12, 0, 0), 7, "dd-MMM");
		// half a year: monthly, from the first of the month to the first after the end
		check(JTimeChart.dateScale(at(2024, 1, 15, 0, 0), at(2024, 7, 20, 0, 0), 10),
				at(2024, 1, 1, 0, 0), at(2024, 8, 1, 0, 0), 8, "MMM-yyyy");
		// 23 years: 5-year steps on multiples of 5
		check(JTimeChart.dateScale(at(2001, 6, 1, 0, 0), at(2024, 6, 1, 0, 0), 10),
				at(2000, 1, 1, 0, 0), at(2025, 1, 1, 0, 0), 6, "yyyy");
	}
}
