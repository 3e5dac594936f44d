package com.valtazo.android.widget;

import static org.junit.Assert.assertTrue;

import com.valtazo.android.AppTest;
import com.valtazo.android.widget.transport.TransportActivity;

import org.junit.Test;

/**
 * The transport screen against the stand-in, opened from the grid: one button per source of the
 * project, each setting its level on the widget's group address.
 */
public class TransportTest extends AppTest {
	private static final int APP = 56, GA = 11;

	@Test
	public void eachSourceButtonSetsItsLevelOnTheGroupAddress() {
		phone.tap("Office");
		phone.tap("Office Player");
		assertTrue(phone.runUntil(() -> phone.current() instanceof TransportActivity, 5000));
		assertTrue(phone.screen(), phone.screen().contains("Office Player\n  image: transport_play\n  image: transport_pause\n  image: transport_stop\n  image: transport_next\n"));
		String[] press = { "transport_pause", "transport_next", "transport_play" };
		int[] level = { 2, 4, 1 };
		for (int i = 0; i < press.length; i++) {
			int expected = level[i];
			phone.tap(press[i]);
			assertTrue(press[i], phone.runUntil(() -> controller.getLevel(APP, GA) == expected, 5000));
		}
	}
}
