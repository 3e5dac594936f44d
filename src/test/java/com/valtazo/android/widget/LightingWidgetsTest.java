/*
 * Drives each lighting widget through the phone and checks both sides: the StubController's stored
 * levels, read through level, and its received command strings, counted through commands. The
 * widget's icon alpha, drawable or text is polled with phone.runUntil until the reported level
 * shows. Widgets shown only after tapping another grid label are looked up after that tap. Counts
 * cover only a test's own actions where clearReceived runs first. Two tests swap in a new
 * controller or a wrapped Lighting, to force a reconnect or a fixed order of reply and return.
 */
package com.valtazo.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valtazo.android.AppTest;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.daemon.socket.parser.LightingParser;
import com.valtazo.android.widget.relay.AbsDSLighting;
import com.valtazo.android.widget.timer.WAPTimer;
import com.valtazo.stub.Phone;
import com.valtazo.stub.StubController;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The lighting widgets on the grid against the stand-in: a touch sends the command, the stand-in
 * stores the level and reports it back, and the widget shows the reported level.
 */
public class LightingWidgetsTest extends AppTest {
	/**
	 * The lighting application every group address in these tests belongs to.
	 */
	private static final int APP = 56;

	/**
	 * The level the controller holds for the group, which is not necessarily what the widget
	 * shows.
	 */
	private int level(int ga) {
		return controller.getLevel(APP, ga);
	}

	/**
	 * 255 when the widget shows on, and WidgetButton.min_alpha_level when it shows off.
	 */
	private static int alpha(WidgetButton button) {
		return button.image_icon.getImageAlpha();
	}

	/**
	 * Counts received commands that contain part. Each command counts at most once, and earlier
	 * commands count too unless clearReceived ran.
	 */
	private int commands(String part) {
		int n = 0;
		for (String command : controller.getReceived())
			if (command.contains(part))
				n++;
		return n;
	}

	@Test
	public void relayTapTogglesAndItsIconFollowsTheLevel() {
		WidgetButton relay = button("Living Lights");
		phone.tap("Living Lights");
		// Waiting on the icon means the level came back, so group 1's level can be asserted
		// without a wait.
		assertTrue(phone.runUntil(() -> alpha(relay) == 255, 5000));
		assertEquals(255, level(1));
		phone.tap("Living Lights");
		// The first tap left the relay on, so this tap turns it off.
		assertTrue(phone.runUntil(() -> alpha(relay) == WidgetButton.min_alpha_level, 5000));
		assertEquals(0, level(1));
	}

	@Test
	public void twoStateRelayTapTogglesBetweenItsOnAndOffIcons() {
		phone.tap("Kitchen");
		// This relay swaps between drawables named on and off instead of changing its alpha.
		WidgetButton relay = button("Kitchen Lights");
		assertEquals("off", Phone.drawableName(relay.image_icon.getDrawable()));
		phone.tap("Kitchen Lights");
		assertTrue(phone.runUntil(() -> "on".equals(Phone.drawableName(relay.image_icon.getDrawable())), 5000));
		assertEquals(255, level(3));
		phone.tap("Kitchen Lights");
		assertTrue(phone.runUntil(() -> "off".equals(Phone.drawableName(relay.image_icon.getDrawable())), 5000));
		assertEquals(0, level(3));
	}

	@Test
	public void presetTapSetsItsLevel() {
		phone.tap("Bedroom");
		WidgetButton preset = button("Bedroom 30%");
		// The preset shows dimmed before it is tapped.
		assertEquals(WidgetButton.min_alpha_level, alpha(preset));
		phone.tap("Bedroom 30%");
		assertTrue(phone.runUntil(() -> alpha(preset) == 255, 5000));
		// 30% of 255 is 76.5, which the controller holds as 77.
		assertEquals(77, level(4));
	}

	@Test
	public void fanControllerTapStepsToTheNextSpeedAndWrapsToOff() {
		phone.tap("Bedroom");
		WidgetButton fan = button("Ceiling Fan");
		assertEquals("Off", fan.text_top.getText().toString());
		String[] names = { "Low", "Medium", "High", "Off" };
		// Three speeds spread evenly over 255, 85 apart; the fourth tap wraps to 0 and Off.
		int[] levels = { 85, 170, 255, 0 };
		for (int i = 0; i < names.length; i++) {
			// Copied to a local so the lambda can capture it.
			String name = names[i];
			phone.tap("Ceiling Fan");
			assertTrue(name, phone.runUntil(() -> name.equals(fan.text_top.getText().toString()), 5000));
			assertEquals(levels[i], level(7));
		}
	}

	/** Milliseconds between the bell's 255 and its 0 reaching the stand-in, for one press. */
	private long bellHeldFor(long press_ms) {
		// Only this press's commands are then in the received list.
		controller.clearReceived();
		// Arrival times of the 255 and of the 0. An array lets the lambda set them, and 0 marks a
		// command that never came.
		long[] at = new long[2];
		// The waits run on their own thread so they overlap the hold made on this one.
		Thread watch = new Thread(() -> {
			try {
				if (controller.waitForCommand("addresses=\"5\" levels=\"255\"", 10000))
					at[0] = System.currentTimeMillis();
				if (controller.waitForCommand("addresses=\"5\" levels=\"0\"", 10000))
					at[1] = System.currentTimeMillis();
			} catch (InterruptedException e) {
			}
		});
		watch.start();
		phone.hold("Door Bell", press_ms);
		// Keeps the app running while the watcher waits, for at most 15 s.
		assertTrue(phone.runUntil(() -> !watch.isAlive(), 15000));
		// Both times set means both commands arrived within their waits.
		assertTrue(at[0] > 0 && at[1] > 0);
		// A 50 ms press must give at least 450 and a 1500 ms press at least 1400, leaving 50 and
		// 100 ms of timing margin.
		return at[1] - at[0];
	}

	@Test
	public void bellPressSetsFullWhilePressedAndZeroAfterTheRelease() {
		phone.tap("Outside");
		WidgetButton bell = button("Door Bell");
		// a short press releases 500 ms after the finger is lifted
		assertTrue(bellHeldFor(50) >= 450);
		// a long press releases when the finger is lifted
		assertTrue(bellHeldFor(1500) >= 1400);
		assertEquals(0, level(5));
		// The icon returns to min_alpha_level once the 0 comes back.
		assertTrue(phone.runUntil(() -> alpha(bell) == WidgetButton.min_alpha_level, 5000));
	}

	@Test
	public void statusShowsTheLevelTheDimmerSetsOnItsGroup() {
		// Both widgets are on group 2, so the status shows what the dimmer's taps set.
		WidgetButton dimmer = button("Living Dimmer");
		WidgetButton status = button("Dimmer Status");
		phone.tap("Living Dimmer");
		// Once the status shows the reported level, the dimmer's own text is asserted without
		// waiting.
		assertTrue(phone.runUntil(() -> "100%".equals(status.text_main.getText().toString()), 5000));
		assertEquals(255, level(2));
		assertEquals("100%", dimmer.text_top.getText().toString());
		phone.tap("Living Dimmer");
		assertTrue(phone.runUntil(() -> "0%".equals(status.text_main.getText().toString()), 5000));
		assertEquals(0, level(2));
		assertEquals("0%", dimmer.text_top.getText().toString());
	}

	@Test
	public void dimmerHoldRampsAndTheReleaseSendsTheLevelReached() {
		WidgetButton dimmer = button("Living Dimmer");
		// up from off: the stand-in gets the ramp to full, then the level the display reached
		phone.hold("Living Dimmer", 1500);
		// A 1.5 s hold from off sends a single ramp to 255 with ramp 1, not a stream of levels.
		assertEquals(1, commands("addresses=\"2\" levels=\"255\" ramps=\"1\""));
		// The release sends the level reached, strictly between 0 and 255. Its
		// CBusUtil.levelToPercent value must match the widget's text.
		assertTrue(phone.runUntil(() -> level(2) > 0 && level(2) < 255
			&& (CBusUtil.levelToPercent(level(2)) + "%").equals(dimmer.text_top.getText().toString()), 5000));
		// Kept as the upper bound for the ramp down below.
		int reached = level(2);
		// indicator_down marks that the next hold ramps down.
		assertEquals("indicator_down", Phone.drawableName(dimmer.image_indicator.getDrawable()));

		// the next hold ramps down
		phone.hold("Living Dimmer", 1000);
		// The ramp down targets level 1, not 0, so the level reached must stay above 1.
		assertEquals(1, commands("addresses=\"2\" levels=\"1\" ramps=\"1\""));
		assertTrue(phone.runUntil(() -> level(2) > 1 && level(2) < reached
			&& (CBusUtil.levelToPercent(level(2)) + "%").equals(dimmer.text_top.getText().toString()), 5000));

		// held past the end of the ramp, the release has no level to send, and a later tap sends
		// only its own
		phone.hold("Living Dimmer", 5000);
		// The 5 s hold ramps up again and runs past the ramp's end, to 100%.
		assertTrue(phone.runUntil(() -> "100%".equals(dimmer.text_top.getText().toString()), 5000));
		// Cleared so the count below covers only the tap.
		controller.clearReceived();
		phone.tap("Living Dimmer");
		assertTrue(phone.runUntil(() -> "0%".equals(dimmer.text_top.getText().toString()), 5000));
		// Gives a late command from the long hold's release time to arrive before counting.
		phone.run(500);
		// Exactly one group 2 command, the tap's, shows the release sent nothing.
		assertEquals(controller.getReceived().toString(), 1, commands("addresses=\"2\""));
	}

	@Test
	public void timerPulseShowsTheCountdownUntilTheReturnLevelAndATapDuringItSendsZero() {
		phone.tap("Outside");
		WidgetButton timer = button("Porch Timer");
		phone.tap("Porch Timer");
		// The bar is visible while the pulse counts down.
		assertTrue(phone.runUntil(() -> timer.progress_bar.getVisibility() == View.VISIBLE, 5000));
		// A single cbusPulse with duration 10 and return level 0 carries both the 255 and the
		// later 0; the controller sets 255 at once.
		assertEquals(1, commands("command=\"cbusPulse\" network=\"254\" ga=\"6\" duration=\"10\" returnlevel=\"0\" level=\"255\""));
		assertEquals(255, level(6));
		assertEquals("100%", timer.text_top.getText().toString());
		// the countdown ends with the return level, 10 s after the pulse
		assertTrue(phone.runUntil(() -> level(6) == 0 && timer.progress_bar.getVisibility() != View.VISIBLE
			&& "0%".equals(timer.text_top.getText().toString()), 15000));
		// the countdown's worker marks itself stopped just after it hides the bar
		phone.run(300);
		// A second pulse, then a tap during its countdown.
		phone.tap("Porch Timer");
		assertTrue(phone.runUntil(() -> timer.progress_bar.getVisibility() == View.VISIBLE, 5000));
		phone.tap("Porch Timer");
		assertTrue(phone.runUntil(() -> level(6) == 0 && timer.progress_bar.getVisibility() != View.VISIBLE, 5000));
		// Across both pulses, only the cancelling tap sent a set to 0 with ramp 0; the first
		// pulse's return left no such command.
		assertEquals(1, commands("addresses=\"6\" levels=\"0\" ramps=\"0\""));
	}

	/**
	 * The Porch Timer's pulse returns only once the app has handled the stand-in's reply to it:
	 * the order a quick reply gives, which a tap otherwise meets about half the time.
	 */
	private void timerRepliesBeforeItsPulseReturns() throws Exception {
		// ds_timer is private to WAPTimer, so reflection is needed to reach the timer object
		// behind the widget.
		Field field = WAPTimer.class.getDeclaredField("ds_timer");
		field.setAccessible(true);
		// The button's widget_interface is the WAPTimer instance the field is read from.
		Object timer = field.get(button("Porch Timer").widget_interface);
		// The lighting field is declared on AbsDSLighting, so getDeclaredField must name that
		// class, not the timer's own.
		field = AbsDSLighting.class.getDeclaredField("lighting");
		field.setAccessible(true);
		Lighting lighting = (Lighting) field.get(timer);
		// Starts with no permits; the listener below releases one for each 255 reported on group
		// 6.
		Semaphore replies = new Semaphore(0);
		// added after the timer, so it hears of the level after the timer has
		lighting.addDevice(new Lighting.ILighting() {
			public int getApplication() { return APP; }
			public int getNetwork() { return StubController.NETWORK; }
			public int getGroupAddress() { return 6; }
			public void receivedNewLevel(int level, int ramp) { if (level == 255) replies.release(); }
		});
		// The replacement forwards both sends to the original Lighting, so commands still reach
		// the controller. sendPulse then blocks until the listener has heard the reply's 255.
		field.set(timer, new Lighting(null) {
			@Override
			public void sendSetLevel(int app, int network, int ga, int level, int ramp) {
				lighting.sendSetLevel(app, network, ga, level, ramp);
			}

			@Override
			public void sendPulse(int app, int network, int ga, int level, int level_return, int duration, int ramp) {
				lighting.sendPulse(app, network, ga, level, level_return, duration, ramp);
				try {
					// The result is ignored: with no reply within 5 s the pulse returns anyway.
					replies.tryAcquire(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
	}

	@Test
	public void timerTapTapSendsAPulseThenZeroWhenTheReplyComesFirst() throws Exception {
		phone.tap("Outside");
		// Runs after the Outside tap, so the Porch Timer button can be looked up.
		timerRepliesBeforeItsPulseReturns();
		// Cleared after the setup, so the counts cover only the two taps.
		controller.clearReceived();
		phone.tap("Porch Timer");
		phone.tap("Porch Timer");
		// With the reply handled first, the second tap sends a plain set to 0.
		assertTrue(controller.getReceived().toString(), phone.runUntil(() -> commands("addresses=\"6\" levels=\"0\" ramps=\"0\"") == 1, 5000));
		// The second tap must not send a second pulse.
		assertEquals(controller.getReceived().toString(), 1, commands("command=\"cbusPulse\""));
	}

	@Test
	public void afterAReconnectTheWidgetsShowTheStandInsLevels() throws Exception {
		WidgetButton relay = button("Living Lights");
		WidgetButton status = button("Dimmer Status");
		phone.tap("Living Lights");
		phone.tap("Living Dimmer");
		assertTrue(phone.runUntil(() -> alpha(relay) == 255 && "100%".equals(status.text_main.getText().toString()), 5000));

		// a new stand-in on the same ports, all its levels 0
		StubController fresh = new StubController(controller.getHttpPort(), controller.getXmlPort(), "admin", "admin", (String) null);
		fresh.setVerbose(false);
		// Stopping the old controller breaks the app's connection; the new one listens on the same
		// ports with every level at 0.
		controller.stop();
		// The field is reassigned, so the level reads and command counts below use the new
		// controller.
		controller = fresh;
		controller.start();
		// 30 s allows for the app to reconnect before the widgets show the 0 levels.
		assertTrue(phone.runUntil(() -> alpha(relay) == WidgetButton.min_alpha_level
			&& "0%".equals(status.text_main.getText().toString()), 30000));
		// 0x38 is application 56: the app asked for the levels again after reconnecting.
		assertTrue(commands("app=\"0x38\" command=\"cbusGetLevel\"") > 0);
	}

	@Test
	public void aResponseWithABadLevelStillSetsTheOtherGroups() {
		WidgetButton relay = button("Living Lights");
		Lighting lighting = daemon().devices.lighting;
		// The response goes straight to the daemon's Lighting, bypassing the socket. Group 2's
		// level x is not hex, and group 1's ff is 255.
		new LightingParser(lighting).onResponse("<cbus_resp app=\"0x38\" command=\"cbusGetLevel\" network=\"254\" group=\"2,1\" level=\"x,ff\" />");
		// Group 1 is Living Lights, so its full icon shows the bad pair did not stop ff from being
		// applied.
		assertTrue(phone.runUntil(() -> alpha(relay) == 255, 5000));
	}
}
