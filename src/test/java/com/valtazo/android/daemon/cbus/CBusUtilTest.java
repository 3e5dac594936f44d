/*
 * Checks CBusUtil's conversions as round trips and at their ends: percent and bus level, ramp
 * index and seconds, seconds of day and calendar, dates and day numbers, and HVAC temperatures and
 * fan speeds. The loops cover whole ranges, so a rounding change that loses even one value fails.
 */
package com.valtazo.android.daemon.cbus;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CBusUtilTest {

	@Test
	public void percentSurvivesTheTripThroughABusLevel() {
		// Every percent must come back unchanged, so percentToLevel has to map all 101 percents to
		// distinct levels within 0 to 255.
		for (int percent = 0; percent <= 100; percent++)
			assertEquals(percent, CBusUtil.levelToPercent(CBusUtil.percentToLevel(percent)));

		assertEquals(0, CBusUtil.percentToLevel(0));
		assertEquals(255, CBusUtil.percentToLevel(100));
		assertEquals(100, CBusUtil.levelToPercent(255));
	}

	@Test
	public void rampTableEnds() {
		assertEquals(0, CBusUtil.getRampRateSecs(0), 0);
		// "a 4 s ramp" (AbsDSDimmer) and the sample "Dimmer 1.5 Minutes" with ramprate 8
		assertEquals(4, CBusUtil.getRampRateSecs(1), 0);
		assertEquals(90, CBusUtil.getRampRateSecs(8), 0);
		// Indexes outside the table, whether below zero or at 16, give 0 seconds rather than
		// failing.
		assertEquals(0, CBusUtil.getRampRateSecs(-1), 0);
		assertEquals(0, CBusUtil.getRampRateSecs(16), 0);
	}

	@Test
	public void scheduleTimesAndDayNumbers() {
		// the editor's computation (ScheduleEditorScreen.sendChanges)
		Calendar date_zero = new GregorianCalendar(CBusUtil.cbus_year, CBusUtil.cbus_month, CBusUtil.cbus_day, 0, 0, 0);
		for (int secs : new int[] { 0, 1, 29700, 86399 })
			assertEquals(secs, (int) ((CBusUtil.createCalendar(secs).getTimeInMillis() - date_zero.getTimeInMillis()) / 1000));

		// Time="29700" is 08:15; ItemTime sets the hour and minute on a copy
		Calendar cal = CBusUtil.createCalendar(29700);
		assertEquals(8, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, cal.get(Calendar.MINUTE));
		cal.set(Calendar.HOUR_OF_DAY, 17);
		cal.set(Calendar.MINUTE, 30);
		// 17:30 is 17 * 3600 + 30 * 60 = 63000 seconds.
		assertEquals(63000, (int) ((cal.getTimeInMillis() - date_zero.getTimeInMillis()) / 1000));

		// one more per calendar day, across a month end and a leap day
		assertEquals(0, CBusUtil.calculateDayNumber(30, 12, 1899));
		// 30 Dec 1899 is day 0, so 1 Jan 1900 is two days later.
		assertEquals(2, CBusUtil.calculateDayNumber(1, 1, 1900));
		int day_number = CBusUtil.calculateDayNumber(28, 2, 2012);
		assertEquals(day_number + 1, CBusUtil.calculateDayNumber(29, 2, 2012));
		assertEquals(day_number + 2, CBusUtil.calculateDayNumber(1, 3, 2012));
		// 29 Feb 2012 lies between the two dates, so 28 Feb 2013 is 366 days after 28 Feb 2012.
		assertEquals(day_number + 366, CBusUtil.calculateDayNumber(28, 2, 2013));
	}

	@Test
	public void hvacValuesSurviveTheirRoundTrips() {
		for (int celsius = -20; celsius <= 60; celsius++)
			assertEquals(celsius, CBusUtil.rawToTemperature(CBusUtil.temperatureToRaw(celsius)));
		assertEquals(212, CBusUtil.getFahrenheit(100), 0);

		// with the callers' int casts (DSHVAC, HVACZone, HVACModeFan)
		for (int max = 1; max <= 10; max++) {
			for (int speed = 0; speed <= max; speed++)
				assertEquals(speed, (int) CBusUtil.auxToFanspeed((int) CBusUtil.fanspeedToAux(speed, max), max));
			for (int speed = 1; speed <= max; speed++)
				assertEquals(speed, CBusUtil.rawToFanspeed((int) CBusUtil.fanspeedToRaw(speed, max), max));
		}
	}
}
