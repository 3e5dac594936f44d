/*
 * Checks that subtracting two JulianDate.toJulian values gives the number of calendar days between
 * the two dates in the Europe/Berlin zone, whatever the hours and however long the days. Each
 * result is compared exactly, with a delta of 0.
 */
package com.valtazo.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class JulianDateTest {

	private static final TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");

	/**
	 * Builds both instants on the hour in Berlin, with months as 0-based Calendar constants, and
	 * returns the later value minus the earlier.
	 */
	private static double days(int y1, int m1, int d1, int h1, int y2, int m2, int d2, int h2) {
		Calendar from = new GregorianCalendar(berlin);
		// clear() also zeroes the milliseconds, which set would otherwise leave at the current
		// time's value.
		from.clear();
		from.set(y1, m1, d1, h1, 0, 0);
		Calendar to = new GregorianCalendar(berlin);
		to.clear();
		to.set(y2, m2, d2, h2, 0, 0);
		return JulianDate.toJulian(to) - JulianDate.toJulian(from);
	}

	@Test
	public void differencesAreWholeCalendarDays() {
		// DSSysIODate counts from 1899-12-30: 1 January 1900 is day 2
		assertEquals(2, days(1899, Calendar.DECEMBER, 30, 0, 1900, Calendar.JANUARY, 1, 0), 0);
		// month end, the time of day ignored (ItemRepeatOffset compares "now" with a midnight)
		assertEquals(1, days(2013, Calendar.JANUARY, 31, 23, 2013, Calendar.FEBRUARY, 1, 0), 0);
		// Here the second instant is earlier in the day than the first, yet the expected result is
		// 0 rather than a negative fraction.
		assertEquals(0, days(2013, Calendar.MARCH, 5, 18, 2013, Calendar.MARCH, 5, 0), 0);
		// leap day
		assertEquals(2, days(2012, Calendar.FEBRUARY, 28, 12, 2012, Calendar.MARCH, 1, 0), 0);
		assertEquals(1, days(2013, Calendar.FEBRUARY, 28, 12, 2013, Calendar.MARCH, 1, 0), 0);
		// DST changes: days of 23 and 25 hours
		assertEquals(1, days(2023, Calendar.MARCH, 26, 0, 2023, Calendar.MARCH, 27, 0), 0);
		assertEquals(1, days(2023, Calendar.OCTOBER, 29, 0, 2023, Calendar.OCTOBER, 30, 0), 0);
	}
}
