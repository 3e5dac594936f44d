package com.valtazo.android.widget.curtain;

import static org.junit.Assert.assertEquals;

import com.valtazo.android.daemon.application.Lighting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The curtain's one- and two-button layouts, whose labels otherwise change only with reported
 * levels, show their start labels before any level arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainLabelsTest {

	@Test
	public void buttonsAreLabelledBeforeAnyLevelIsReported() {
		Lighting lighting = new Lighting(null);
		DSCurtain one = new DSCurtain(1, "Curtain", 254, 56, 1, 8, 9, "Up", "Stop", "Down", 0, lighting);
		assertEquals("Up", one.arr_button.get(0).label);
		DSCurtain two = new DSCurtain(2, "Curtain", 254, 56, 2, 8, 9, "Up", "Stop", "Down", 0, lighting);
		assertEquals("Up", two.arr_button.get(0).label);
		assertEquals("Down", two.arr_button.get(1).label);
	}
}
