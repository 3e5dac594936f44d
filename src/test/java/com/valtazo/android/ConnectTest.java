/*
 * Each test starts a StubController that accepts only admin/admin. It points the app at it on the
 * loopback address with the password the test chooses, then launches Splash. tearDown closes the
 * phone and stops the controller so no connection carries over.
 */
package com.valtazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.valtazo.stub.Phone;
import com.valtazo.stub.Start;
import com.valtazo.stub.StubController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	private StubController controller;
	private Phone phone;

	private Phone connect(String password) throws Exception {
		// The ports given as 0 are never used directly; the app is configured with the ports read
		// back from getHttpPort and getXmlPort.
		controller = new StubController(0, 0, "admin", "admin", (String) null);
		controller.setVerbose(false);
		controller.start();
		// Any password but admin fails authentication against this controller.
		Start.configure("127.0.0.1", controller.getHttpPort(), controller.getXmlPort(), "admin", password);
		phone = new Phone();
		phone.start(Splash.class);
		return phone;
	}

	@After
	public void tearDown() {
		phone.close();
		controller.stop();
	}

	@Test
	public void splashReachesTheMainScreenWithTheProjectsTabsAndWidgets() throws Exception {
		Phone phone = connect("admin");
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity, 15000));
		phone.run(500);
		String screen = phone.screen();
		for (String shown : new String[] {"Living Room", "Kitchen", "Living Lights", "Living Dimmer"})
			assertTrue(shown + " in\n" + screen, screen.contains(shown));
	}

	@Test
	public void aWrongPasswordStaysOnSplash() throws Exception {
		Phone phone = connect("wrong");
		// The status view is looked up once and polled until its text changes.
		TextView status = (TextView) phone.current().findViewById(R.id.splash_status);
		assertTrue(phone.runUntil(() -> status.getText().toString().startsWith("error authenticating"), 15000));
		// The extra 500 ms would reveal a late hand-over to the main screen.
		phone.run(500);
		assertEquals(Splash.class, phone.current().getClass());
	}
}
