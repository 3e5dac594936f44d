package com.valtazo.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtazo.android.AppTest;
import com.valtazo.android.widget.curtain.ChangeOverActivity;
import com.valtazo.stub.StubProject;

import org.junit.Test;

/**
 * The change-over screen against the stand-in, opened from the grid: the curtain (its project set
 * to one button) starts, stops and reverses on its two group addresses, its button following the
 * levels the stand-in reports; the shutter relay's buttons set their action selectors on its
 * trigger group.
 */
public class ChangeOverTest extends AppTest {
	private static final int APP = 56, UP_GA = 8, DOWN_GA = 9;
	private static final int TRIGGER_APP = 202, TRIGGER_GROUP = 10;

	@Override
	protected StubProject project() throws Exception {
		String project = StubProject.load(null).getText().replace("noofbuttons=\"3\"", "noofbuttons=\"1\"");
		return new StubProject(project);
	}

	/** The change-over screen's buttons, top to bottom (not those of a dialog). */
	private String buttons() {
		StringBuilder shown = new StringBuilder();
		for (String line : phone.screen().split("\n== dialog")[0].split("\n"))
			if (line.trim().startsWith("button: "))
				shown.append(shown.length() == 0 ? "" : ",").append(line.trim().substring(8));
		return shown.toString();
	}

	@Test
	public void curtainButtonStartsStopsAndReversesAsTheLevelsComeBack() {
		phone.tap("Living Curtain");
		assertTrue(phone.runUntil(() -> phone.current() instanceof ChangeOverActivity, 5000));
		assertEquals(phone.screen(), "Up", buttons());
		String[] press = { "Up", "Stop", "Down", "Stop" };
		String[] next = { "Stop", "Down", "Stop", "Up" };
		int[] up = { 255, 0, 0, 0 };
		int[] down = { 0, 0, 255, 0 };
		for (int i = 0; i < press.length; i++) {
			String shown = next[i];
			phone.tap(press[i]);
			assertTrue(press[i] + " then " + shown, phone.runUntil(() -> buttons().equals(shown), 5000));
			assertEquals(up[i], controller.getLevel(APP, UP_GA));
			assertEquals(down[i], controller.getLevel(APP, DOWN_GA));
		}
	}

	@Test
	public void shutterRelayButtonsSetTheirActionSelectorsOnTheTriggerGroup() {
		phone.tap("Office");
		phone.tap("Office Shutter");
		assertTrue(phone.runUntil(() -> phone.current() instanceof ChangeOverActivity, 5000));
		assertEquals(phone.screen(), "Open,Half,Close", buttons());
		String[] press = { "Half", "Close", "Open" };
		int[] selector = { 5, 0, 255 };
		for (int i = 0; i < press.length; i++) {
			int expected = selector[i];
			phone.tap(press[i]);
			assertTrue(press[i], phone.runUntil(() -> controller.getLevel(TRIGGER_APP, TRIGGER_GROUP) == expected, 5000));
		}
		assertTrue(controller.getReceived().contains("<cbus_cmd app=\"0xca\" command=\"cbusSetLevel\" network=\"254\" numaddresses=\"1\" addresses=\"10\" levels=\"255\" ramps=\"0\" />"));
	}
}
