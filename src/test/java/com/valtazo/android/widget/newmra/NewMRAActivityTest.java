/*
 * Drives the NewMRA media screen against the StubController's media model, reading zone and link
 * group state by the index constants. Every test starts in the Media group opened by open(), then
 * opens the screen with indicator_plus. openMusicFeed also steps to the second feed and waits
 * until both the controller's zone and the screen show Music. The project is edited before it
 * loads to add a repeat-track control, and the screen's state is polled with phone.runUntil.
 */
package com.valtazo.android.widget.newmra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.AppTest;
import com.valtazo.android.R;
import com.valtazo.stub.Phone;
import com.valtazo.stub.StubProject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The screen needs a phone tall enough to show its lists and its three sliders. */
@Config(qualifiers = "w411dp-h891dp")
public class NewMRAActivityTest extends AppTest {
	/** Indexes into the stand-in's zone and link group state. */
	private static final int VOLUME = 0, MUTE = 3, FEED = 4;
	/**
	 * Indexes into the array returned by controller.media.getLinkGroup.
	 */
	private static final int POWER = 0, PLAY = 1, CATEGORY = 2, SELECTION = 3, REPEAT = 5, SHUFFLE = 6, REWIND = 8;
	/** The project's switcher 0, its zone 0 and the radio and music feeds' link groups. */
	private static final int MUX = 0, ZONE = 0, RADIO = 0, MUSIC = 1;

	/** The music feed gets a repeat-track control (8) beside its repeat control (6), shown in landscape. */
	@Override
	protected StubProject project() throws Exception {
		// This exact text is the anchor: a project without it verbatim gets no repeat-track
		// control, since replace then changes nothing.
		String shuffle = "<Control id=\"7\" Name=\"shuffle\" FunctionType=\"10\" Pos=\"7\" />";
		// The new control is the one tapped below as landscape_controls[8].
		return new StubProject(StubProject.load(null).getText().replace(shuffle, shuffle + "\n<Control id=\"8\" Name=\"repeat_track\" FunctionType=\"8\" Pos=\"8\" />"));
	}

	@Before
	public void open() {
		// the media function group: the zone's widget comes first, and its indicator too
		phone.tap("titlebar_swap");
		phone.tap("Media");
	}

	/**
	 * Reads from whatever activity is current, so it works only while the screen is shown.
	 */
	private String text(int id) {
		return ((TextView) phone.current().findViewById(id)).getText().toString();
	}

	/** The drawable behind the feed's control showing the icon: white while its state is on. */
	private String background(String icon) {
		// The icon's parent is the control view that holds the background image.
		View control = (View) phone.find(icon).getParent();
		return Phone.drawableName(((ImageView) control.findViewById(R.id.newmra_control_bg)).getDrawable());
	}

	private NewMRAActivity openMusicFeed() {
		phone.tap("indicator_plus");
		assertTrue(phone.current() instanceof NewMRAActivity);
		// Steps from the first feed to the music feed, which sets the zone's feed index to 1.
		phone.tap("newmra_next");
		assertTrue(phone.runUntil(() -> controller.media.getZone(MUX, ZONE)[FEED] == 1, 5000));
		// Also waits for the label, so the screen has switched feeds before its controls are used.
		assertTrue(phone.runUntil(() -> text(R.id.newmra_feed).equals("Music"), 5000));
		return (NewMRAActivity) phone.current();
	}

	@Test
	public void theWidgetAndTheScreenSetTheZoneAndTheTransport() throws Exception {
		phone.tap("Living Audio");
		// The widget's tap sets mute to 1 before the screen is opened.
		assertTrue(phone.runUntil(() -> controller.media.getZone(MUX, ZONE)[MUTE] == 1, 5000));
		NewMRAActivity screen = openMusicFeed();
		// The screen picks up that mute: icon alpha 255 when on, 125 when off.
		assertTrue(phone.runUntil(() -> screen.mute.getImageAlpha() == 255, 5000));
		phone.tap("newmra_mute");
		assertTrue(phone.runUntil(() -> controller.media.getZone(MUX, ZONE)[MUTE] == 0, 5000));
		assertTrue(phone.runUntil(() -> screen.mute.getImageAlpha() == 125, 5000));
		phone.slide(1, 75);
		// 75 on slider 1 gives a volume of 191, 75% of 255 (191.25) rounded.
		assertTrue(phone.runUntil(() -> controller.media.getZone(MUX, ZONE)[VOLUME] == 191, 5000));

		phone.tap("transport_play");
		// Play sets state 1 and the button turns to pause; stop sets 0 and shows play again.
		assertTrue(phone.runUntil(() -> controller.media.getLinkGroup(MUSIC)[PLAY] == 1, 5000));
		assertTrue(phone.runUntil(() -> phone.screen().contains("image: transport_pause"), 5000));
		phone.tap("transport_stop");
		assertTrue(phone.runUntil(() -> controller.media.getLinkGroup(MUSIC)[PLAY] == 0, 5000));
		assertTrue(phone.runUntil(() -> phone.screen().contains("image: transport_play"), 5000));

		// rewind runs while held: letting go stops it
		controller.clearReceived();
		phone.hold("transport_rew", 300);
		// Both the rewind state 2 and the state 0 must reach the controller, and the link group
		// ends at 0.
		assertTrue(controller.waitForCommand("command=\"MTCsetRewState\" link_group=\"1\" state=\"2\"", 5000));
		assertTrue(controller.waitForCommand("command=\"MTCsetRewState\" link_group=\"1\" state=\"0\"", 5000));
		assertEquals(0, controller.media.getLinkGroup(MUSIC)[REWIND]);
	}

	@Test
	public void theRadioFeedsPowerSwitchesOffAndBackOnAndShowsEach() {
		phone.tap("indicator_plus");
		assertTrue(phone.runUntil(() -> text(R.id.newmra_feed).equals("Radio"), 5000));
		// The radio feed starts powered, so the power control shows white first.
		assertTrue(phone.runUntil(() -> "bar_white9".equals(background("transport_power")), 5000));
		phone.tap("transport_power");
		// Each tap flips power, 1 to 0 and back, with the background going black, then white.
		assertTrue(phone.runUntil(() -> controller.media.getLinkGroup(RADIO)[POWER] == 0, 5000));
		assertTrue(phone.runUntil(() -> "bar_black9".equals(background("transport_power")), 5000));
		phone.tap("transport_power");
		assertTrue(phone.runUntil(() -> controller.media.getLinkGroup(RADIO)[POWER] == 1, 5000));
		assertTrue(phone.runUntil(() -> "bar_white9".equals(background("transport_power")), 5000));
	}

	@Test
	public void theStreamersPlaylistsAndNowPlayingReachTheFeed() {
		NewMRAActivity screen = openMusicFeed();
		assertTrue(phone.runUntil(() -> text(R.id.newmra_list_label).equals("Playlists"), 5000));
		// (?s) lets .* cross the newlines of the screen dump, so this checks the three playlists
		// appear in order.
		assertTrue(phone.screen(), phone.screen().matches("(?s).*Jazz.*Rock.*Classical.*"));
		assertTrue(phone.runUntil(() -> text(R.id.newmra_info2).equals("The Quartet") && text(R.id.newmra_info3).equals("Night Sessions"), 5000));

		phone.tap("Rock");
		// Tapping Rock selects item 2 in category 6 of the music link group.
		assertTrue(phone.runUntil(() -> controller.media.getLinkGroup(MUSIC)[SELECTION] == 2, 5000));
		assertEquals(6, controller.media.getLinkGroup(MUSIC)[CATEGORY]);
		assertTrue(phone.runUntil(() -> text(R.id.newmra_info1).equals("Loud Roads") && text(R.id.newmra_info2).equals("The Sparks")
			&& text(R.id.newmra_info3).equals("Highway"), 5000));
		// The icon now holds a bitmap rather than a resource drawable.
		assertTrue(screen.img_icon.getDrawable() instanceof BitmapDrawable);
		// shuffle changes no track: only the transport status comes, and the artist and album stay
		phone.tap("newmra_suffle");
		// Shuffle on is 255 and off is 0, with the icon alpha at 255 and 125.
		assertTrue(phone.runUntil(() -> controller.media.getLinkGroup(MUSIC)[SHUFFLE] == 255, 5000));
		assertTrue(phone.runUntil(() -> screen.shuffle.getImageAlpha() == 255, 5000));
		assertEquals("The Sparks", text(R.id.newmra_info2));
		assertEquals("Highway", text(R.id.newmra_info3));
		phone.tap("newmra_suffle");
		assertTrue(phone.runUntil(() -> controller.media.getLinkGroup(MUSIC)[SHUFFLE] == 0, 5000));
		assertTrue(phone.runUntil(() -> screen.shuffle.getImageAlpha() == 125, 5000));
	}

	/** The background behind the feed's control in landscape (its view is rebuilt on every update). */
	private String controlBackground(NewMRAActivity screen, int control) {
		return Phone.drawableName(((ImageView) screen.landscape_controls[control].findViewById(R.id.newmra_control_bg)).getDrawable());
	}

	@Test
	public void theRepeatTrackAndRepeatControlsSwitchTheirOwnRepeatOnAndOff() {
		openMusicFeed();
		// Rotation recreates the activity, so the screen is read again from phone.current().
		phone.turn();
		NewMRAActivity screen = (NewMRAActivity) phone.current();
		// Repeat-track on then off gives repeat 1 then 0; repeat on then off gives 255 then 0.
		// Both controls write the same REPEAT entry.
		int[] control = { 8, 8, 6, 6 };
		int[] repeat = { 1, 0, 255, 0 };
		for (int i = 0; i < control.length; i++) {
			// Copied to locals so the lambdas can capture them.
			int pressed = control[i], expected = repeat[i];
			// Waits until this control's landscape view has been built.
			assertTrue(phone.runUntil(() -> screen.landscape_controls[pressed] != null, 5000));
			phone.tap(screen.landscape_controls[pressed]);
			assertTrue(pressed + " sends " + expected, phone.runUntil(() -> controller.media.getLinkGroup(MUSIC)[REPEAT] == expected, 5000));
			// Any nonzero repeat, whether 1 or 255, shows the white background.
			String shown = expected > 0 ? "bar_white9" : "bar_black9";
			assertTrue(pressed + " shows " + shown, phone.runUntil(() -> shown.equals(controlBackground(screen, pressed)), 5000));
		}
	}
}
