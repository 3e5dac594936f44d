/*
 * Drives the Kitchen Audio widget and its screen against the StubController: a tap on the widget
 * sets the volume group, and the screen's controls set volume, bass and source. Back on the grid,
 * the widget shows the source chosen on the screen.
 */
package com.valtazo.android.widget.mra;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.Button;

import com.valtazo.android.AppTest;
import com.valtazo.android.widget.WidgetButton;
import com.valtazo.stub.Phone;

import org.junit.Test;

public class MRAActivityTest extends AppTest {
	/** The project's MRA widget: lighting application 56, volume, bass and source group addresses. */
	private static final int APP = 56, VOLUME = 20, BASS = 21, SOURCE = 23;

	@Test
	public void theWidgetAndTheScreenSetTheZoneAndFollowIt() {
		// shown, left and shown again: the rebuilt grid's button still follows the volume it toggles
		phone.tap("Kitchen");
		phone.tap("Living Room");
		phone.tap("Kitchen");
		// Looked up after the last switch, so this is the rebuilt grid's button.
		WidgetButton button = button("Kitchen Audio");
		phone.tap("Kitchen Audio");
		assertTrue(phone.runUntil(() -> controller.getLevel(APP, VOLUME) == 255, 5000));
		assertTrue(phone.runUntil(() -> "speaker".equals(Phone.drawableName(button.image_icon.getDrawable())), 5000));

		// The screen opens at once, so the check below needs no wait.
		phone.tap("indicator_plus");
		assertTrue(phone.current() instanceof MRAActivity);
		assertTrue(phone.screen(), phone.screen().contains("volume\n  100%\n  slider: 100/100"));
		phone.tap("volume");
		assertTrue(phone.runUntil(() -> controller.getLevel(APP, VOLUME) == 0, 5000));
		assertTrue(phone.runUntil(() -> phone.screen().contains("volume\n  0%\n  slider: 0/100"), 5000));
		// The controller's bass of 77 is 30% of 255, 76.5, rounded up.
		phone.slide(2, 30);
		assertTrue(phone.runUntil(() -> controller.getLevel(APP, BASS) == 77, 5000));

		Button cd = (Button) phone.find("CD");
		phone.tap("CD");
		// CD is level 2 on the source group.
		assertTrue(phone.runUntil(() -> controller.getLevel(APP, SOURCE) == 2, 5000));
		// The selected source's text turns yellow once the level comes back.
		assertTrue(phone.runUntil(() -> cd.getCurrentTextColor() == Color.YELLOW, 5000));
		phone.tap("titlebar_widget_prev");
		// The widget's top text names the source after returning to the grid.
		assertTrue(phone.runUntil(() -> button.text_top.getText().toString().equals("CD"), 5000));
	}
}
