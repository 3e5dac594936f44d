package com.valtazo.android.daemon.cbus;

import com.valtazo.android.util.JulianDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Conversions between the bus values and the values shown. Levels are 0-255, percents 0-100;
 * schedule times are seconds and days counted from the zero date below.
 */
public class CBusUtil {

	public static final int level_highest = 255;

	// zero date of the schedule times (month counted from 0, as in Calendar)
	public static final int cbus_year = 1899;
	public static final int cbus_month = Calendar.DECEMBER;
	public static final int cbus_day = 30;

	// seconds per ramp rate index; index 1 is 4 s and index 8 is 90 s
	private static final int[] ramp_rate_secs = { 0, 4, 8, 12, 20, 30, 40, 60, 90, 120, 180, 300, 420, 600, 900, 1020 };

	/**
	 * Rounds, so that a percent survives percentToLevel followed by levelToPercent.
	 */
	public static int levelToPercent(int level) {
		return Math.max(0, Math.min(100, Math.round(level * 100f / 255f)));
	}

	public static int percentToLevel(int percent) {
		return Math.max(0, Math.min(255, Math.round(percent * 255f / 100f)));
	}

	/**
	 * Indexes outside the table give 0, an instant change.
	 */
	public static double getRampRateSecs(int ramp) {
		if (ramp < 0 || ramp >= ramp_rate_secs.length)
			return 0;

		return ramp_rate_secs[ramp];
	}

	/**
	 * The inverse of the editor's count of seconds from the zero date, e.g. 29700 gives 08:15.
	 */
	public static Calendar createCalendar(int secs) {
		Calendar cal = new GregorianCalendar(cbus_year, cbus_month, cbus_day, 0, 0, 0);
		cal.add(Calendar.SECOND, secs);
		return cal;
	}

	/**
	 * Days since the zero date, e.g. 1 January 1900 gives 2. The month is counted from 1.
	 */
	public static int calculateDayNumber(int day, int month, int year) {
		return (int) (JulianDate.toJulian(new GregorianCalendar(year, month - 1, day)) - JulianDate.toJulian(new GregorianCalendar(cbus_year, cbus_month, cbus_day)));
	}

	/**
	 * The raw value is a signed 16 bit count of 1/256 degree Celsius.
	 */
	public static int rawToTemperature(int raw) {
		if (raw > 0x7FFF)
			raw -= 0x10000;

		return Math.round(raw / 256f);
	}

	public static int temperatureToRaw(int celsius) {
		return celsius * 256;
	}

	public static double getFahrenheit(int celsius) {
		return celsius * 9.0 / 5.0 + 32;
	}

	/**
	 * The aux value is 0-255 over the speeds 0..fanspeed_max.
	 */
	public static double auxToFanspeed(int aux, int fanspeed_max) {
		return Math.max(0, Math.min(fanspeed_max, Math.round(aux * fanspeed_max / 255.0)));
	}

	public static double fanspeedToAux(int fanspeed, int fanspeed_max) {
		if (fanspeed_max <= 0)
			return 0;

		return Math.round(fanspeed * 255.0 / fanspeed_max);
	}

	/**
	 * The raw value is a 15 bit level (0-32767) over the speeds; the result is kept within
	 * 1..fanspeed_max, the fan mode's setpoint range.
	 */
	public static int rawToFanspeed(int raw, int fanspeed_max) {
		return (int) Math.max(1, Math.min(fanspeed_max, Math.round(raw * fanspeed_max / 32767.0)));
	}

	public static double fanspeedToRaw(int fanspeed, int fanspeed_max) {
		if (fanspeed_max <= 0)
			return 0;

		return Math.round(fanspeed * 32767.0 / fanspeed_max);
	}
}
