package com.valtazo.android.util;

import java.util.Calendar;

public class JulianDate {

	/**
	 * Julian day number of the calendar's date, e.g. 2451545 for 1 January 2000. The time of day
	 * is ignored, so the difference of two results is an exact count of days, also across a
	 * daylight saving change.
	 */
	public static double toJulian(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// Fliegel and Van Flandern; a is -1 for January and February, 0 otherwise
		int a = (month - 14) / 12;
		return (1461 * (year + 4800 + a)) / 4 + (367 * (month - 2 - 12 * a)) / 12 - (3 * ((year + 4900 + a) / 100)) / 4 + day - 32075;
	}
}
