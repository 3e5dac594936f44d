/*
 * Drives the main screen through the phone helper inherited from AppTest, against a stub
 * controller. Tab taps and the title-bar swap button change the title and the sections shown.
 * Controller commands for the bus and the toolkit show or hide the status indicator and dialog.
 * Stopping the controller and restarting it on the same ports brings up the connection dialog and
 * then clears it, and changed settings lead back to Splash with a new connection. Waits use
 * runUntil with a timeout in milliseconds, because the app reacts on other threads.
 */
package com.valtazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valtazo.stub.StubController;

import org.junit.Test;

public class MainScreenTest extends AppTest {
	private String title() {
		// Reads the title of whichever activity is current, so each call sees the screen as it is
		// after the last tap.
		return ((TextView) phone.current().findViewById(R.id.titlebar_title)).getText().toString();
	}

	@Test
	public void tabsAndSwapShowTheirGroupsSections() {
		assertEquals("Living Room", title());
		phone.tap("Kitchen");
		assertEquals("Kitchen", title());
		assertTrue(phone.screen().contains("Kitchen Lights"));
		phone.tap("titlebar_swap");
		// The swap switches to the other grouping: its tab here is Lighting, and its sections are
		// named after locations.
		assertEquals("Lighting", title());
		assertTrue(phone.screen().contains("Living Room"));
		phone.tap("titlebar_swap");
		assertEquals("Kitchen", title());
	}

	@Test
	public void theStatusDialogFollowsTheLinkTheBusAndTheToolkit() throws Exception {
		View nocbus = phone.current().findViewById(R.id.titlebar_nocbus);
		controller.command("bus off");
		assertTrue(phone.runUntil(() -> nocbus.getVisibility() == View.VISIBLE, 5000));
		controller.command("bus on");
		assertTrue(phone.runUntil(() -> nocbus.getVisibility() != View.VISIBLE, 5000));

		controller.command("toolkit on");
		assertTrue(phone.runUntil(() -> phone.dialog() != null, 5000));
		assertTrue(phone.screen(), phone.screen().contains("image: tools"));
		controller.command("toolkit off");
		assertTrue(phone.runUntil(() -> phone.dialog() == null, 5000));

		// The ports are read before the stop so that the new controller listens where the app will
		// try to reconnect.
		int http_port = controller.getHttpPort(), xml_port = controller.getXmlPort();
		controller.stop();
		assertTrue(phone.runUntil(() -> phone.screen().contains("attempt") || phone.screen().contains("connection lost!"), 15000));
		assertTrue(phone.screen(), phone.screen().matches("(?s).*image: socket_(red|amber).*"));
		controller = new StubController(http_port, xml_port, "admin", "admin", (String) null);
		controller.setVerbose(false);
		controller.start();
		assertTrue(phone.runUntil(() -> phone.dialog() == null, 20000));
		assertEquals(MainActivity.class, phone.current().getClass());
	}

	@Test
	public void changedSettingsOfferANewConnectionThatUsesThem() {
		phone.menu("Config");
		phone.tap("Password");
		phone.type("x");
		phone.tap("OK");
		assertTrue(phone.screen().contains("******\n"));
		phone.tap("LAN IP address");
		phone.type("127.0.a0.1");
		phone.tap("OK");
		phone.tap("LAN IP address");
		phone.type("999");
		phone.tap("OK");
		assertTrue(phone.screen(), phone.screen().contains("127.0.0.1\n"));
		phone.tap("titlebar_widget_prev");
		// The password was changed to "x", so the new connection fails against the controller and
		// Splash reports the authentication error.
		assertTrue(phone.screen().contains("Make a new connection?"));
		phone.tap("Yes");
		assertTrue(phone.runUntil(() -> phone.current() instanceof Splash
			&& phone.screen().contains("error authenticating"), 15000));
	}
}
