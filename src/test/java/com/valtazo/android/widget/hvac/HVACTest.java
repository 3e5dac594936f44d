package com.valtazo.android.widget.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtazo.android.AppTest;
import com.valtazo.stub.Phone;

import org.junit.Test;

public class HVACTest extends AppTest {
	/** mode, type, setpoint (raw), flags, fan mode, fan speed, temperature of the widget's zone 1 of group 1. */
	private int[] zone() {
		return controller.hvac.getZone(1, 1);
	}

	@Test
	public void theScreenSwitchesOnPicksAModeAndRaisesTheSetpoint() {
		phone.tap("Living Climate");
		assertTrue(phone.runUntil(() -> phone.current() instanceof HVACActivity, 5000));

		phone.tap("power_off");
		assertTrue(phone.runUntil(() -> controller.hvac.isZoneGroupOn(1) && phone.screen().contains("image: power_on"), 5000));
		// the zone takes the mode of the one running (the unswitched zone, heating to 21 C)
		phone.tap("Zone Off");
		assertTrue(phone.runUntil(() -> zone()[0] == 1 && phone.screen().contains("button: Zone On"), 5000));

		phone.tap("hvac_snow");
		assertTrue(phone.runUntil(() -> zone()[0] == 2 && "btn_sq_white".equals(Phone.drawableName(phone.find("hvac_snow").getBackground())), 5000));
		assertEquals("btn_sq_black", Phone.drawableName(phone.find("hvac_sun").getBackground()));

		int setpoint = zone()[2] / 256;
		phone.tap("transport_plus");
		assertTrue(phone.runUntil(() -> zone()[2] == (setpoint + 1) * 256 && phone.screen().contains((setpoint + 1) + "°C"), 5000));
		assertEquals(2, zone()[0]);
	}

	@Test
	public void theWidgetShowsItsZonesTemperature() {
		assertTrue(phone.screen().contains("21°C\n  Living Climate"));
		controller.hvac.setTemperature(1, 2, 30 * 256);
		controller.hvac.setTemperature(1, 1, 23 * 256);
		assertTrue(phone.runUntil(() -> phone.screen().contains("23°C\n  Living Climate"), 5000));
		controller.hvac.setTemperature(1, 1, -3 * 256);
		assertTrue(phone.runUntil(() -> phone.screen().contains("-3°C\n  Living Climate"), 5000));
	}

	@Test
	public void aTemperatureReportedAsTheScreenClosesIsDroppedQuietly() {
		phone.tap("Living Climate");
		assertTrue(phone.runUntil(() -> phone.current() instanceof HVACActivity, 5000));
		HVACActivity screen = (HVACActivity) phone.current();
		phone.back();
		assertTrue(screen.isDestroyed());
		// the socket's reader took the screen as the zone's listener just before it closed: its
		// update reaches the screen's looper after the close
		screen.onDataUpdated();
		phone.run(300);
		assertTrue(phone.screen(), phone.screen().contains("21°C\n  Living Climate"));
	}
}
