/*
 * Feeds spoken text through the title-bar microphone button. It checks that an activate command
 * finds a widget by its label, whether exact or misspelt, toggles that widget's relay on the stub
 * controller and reports the match in a toast.
 */
package com.valtazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VoiceCommandTest extends AppTest {
	private void say(String words) {
		phone.tap("titlebar_mic");
		phone.say(words);
	}

	@Test
	public void activateTogglesTheNamedRelay() {
		say("activate living lights");
		// Level 255 on application 56, group 1 is the relay switched on; saying the same phrase
		// again brings it back to 0.
		assertTrue(phone.runUntil(() -> controller.getLevel(56, 1) == 255, 5000));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("match: activate Living Lights"));
		assertTrue(phone.runUntil(() -> !phone.screen().contains("image: fluorescent1 (alpha"), 5000));
		say("activate living lights");
		assertTrue(phone.runUntil(() -> controller.getLevel(56, 1) == 0, 5000));
	}

	@Test
	public void aMisspeltLabelReachesTheNearestWidget() {
		say("activate kitchen lihgts");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("close match: activate Kitchen Lights"));
		assertTrue(phone.runUntil(() -> controller.getLevel(56, 3) == 255, 5000));
	}
}
