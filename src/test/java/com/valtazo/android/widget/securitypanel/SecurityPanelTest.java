/*
 * Tests the security panel widgets. They check that arming and disarming from the keypads changes
 * the controller's arm code, the screen title, the status panel and the widget's label, and that
 * zone changes reach an open screen, whether they come from the controller or straight through the
 * response parser.
 */
package com.valtazo.android.widget.securitypanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.valtazo.android.AppTest;
import com.valtazo.android.R;
import com.valtazo.android.daemon.application.Security;
import com.valtazo.android.daemon.socket.parser.SecurityParser;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class SecurityPanelTest extends AppTest {
	@Before
	public void open() {
		phone.tap("Outside");
	}

	/**
	 * The title bar text, shaped as "widget label: arm state".
	 */
	private String title() {
		return ((TextView) phone.current().findViewById(R.id.titlebar_widget_title)).getText().toString();
	}

	/** The arm state the keypad tab's status panel draws. */
	private String panelStatus() throws Exception {
		// str_status is private, so it is read reflectively from the keypad tab's status view.
		Field status = UIStatusPanel.class.getDeclaredField("str_status");
		status.setAccessible(true);
		return (String) status.get(phone.current().findViewById(R.id.security_keypad_uistatus));
	}

	@Test
	public void armAndDisarmFromTheKeypads() throws Exception {
		phone.tap("Security Panel");
		assertTrue(phone.runUntil(() -> title().equals("Security Panel: Disarmed"), 5000));
		phone.tap("Away");
		assertTrue(phone.runUntil(() -> title().equals("Security Panel: Away Mode"), 5000));
		// Away sets arm code 1 at the controller, and the disarm further down sets 0.
		assertEquals(1, controller.security.getArmCode());
		assertEquals("Away Mode", panelStatus());
		phone.back();
		// On the widget page the arm state is the line just above the widget's label.
		assertTrue(phone.screen(), phone.screen().contains("Away Mode\n  Security Panel\n"));

		phone.tap("Homesafe Panel");
		for (String key : new String[] {"1", "2", "3", "4"})
			phone.tap(key);
		// Each key is sent as it is tapped, so the controller holds all four digits before E is
		// pressed.
		assertEquals("1234", controller.security.getKeypad());
		// The panel masks the typed keys, one star each.
		assertEquals("****", ((UIStatusPanel) phone.current().findViewById(R.id.security_keypad_uistatus)).getKeys());
		phone.tap("E");
		assertTrue(phone.runUntil(() -> title().equals("Homesafe Panel: Disarmed"), 5000));
		assertEquals(0, controller.security.getArmCode());
		assertEquals("Disarmed", panelStatus());
		phone.back();
		assertTrue(phone.screen(), phone.screen().contains("Disarmed\n  Security Panel\n"));
		assertTrue(phone.screen(), phone.screen().contains("Disarmed\n  Homesafe Panel\n"));
	}

	@Test
	public void zoneChangesReachTheZoneTabWhileTheScreenIsOpen() {
		phone.tap("Security Panel");
		// Sets zone 3 to state 1 at the controller while the screen is open; the Zone tab's button
		// then carries a count of one.
		controller.command("zone 3 1");
		assertTrue(phone.runUntil(() -> phone.screen().contains("button: Zone (1)\n"), 5000));
		phone.tap("Zone (1)");
		assertTrue(phone.screen(), phone.screen().contains("image: led_red\n  Hall\n"));
		controller.command("zone 3 0");
		assertTrue(phone.runUntil(() -> phone.screen().contains("button: Zone\n"), 5000));
		// Zone 3's row is named Hall, and its LED turns from red to grey when the state returns to
		// 0.
		assertTrue(phone.screen(), phone.screen().contains("image: led_grey\n  Hall\n"));
		phone.back();
		// No zone rows are left on screen once the panel screen is closed.
		assertTrue(phone.screen(), !phone.screen().contains("zone:"));
	}

	@Test
	public void zoneStatesWithATrailingEmptyEntryStillSetTheZones() {
		phone.tap("Security Panel");
		Security security = daemon().devices.security;
		// The parser is fed directly, bypassing the controller. The states list "1," ends with an
		// empty entry, and zone 3 must still be set.
		new SecurityParser(security).onResponse("<cbus_resp app=\"0xd0\" command=\"cbusSecGetZoneStates\" zone_numbers=\"3,4\" zone_states=\"1,\" />");
		assertTrue(phone.runUntil(() -> phone.screen().contains("button: Zone (1)\n"), 5000));
	}
}
