package com.valtazo.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.valtazo.android.AppTest;
import com.valtazo.android.MainActivity;
import com.valtazo.android.R;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.widget.localscene.LocalSceneActivity;

import org.junit.Test;

/**
 * The scene widgets against the stand-in: the remote scene (trigger group 30, selector 1: the
 * project's scene "Evening") and the local scene "Movie Night" (scene 0, nudge rate 10), both in
 * the Living Room with the lighting widgets of their items (app 56, GA 1 "Living Lights", GA 2
 * "Living Dimmer").
 */
public class ScenesTest extends AppTest {
	/** Whether the grid button with this label shows its icon lit (fully opaque). */
	private boolean lit(String label) {
		return button(label).image_icon.getImageAlpha() == 255;
	}

	@Test
	public void aRemoteSceneSendsItsTriggerAndIsLitWhileTheTriggerStateMatches() {
		assertTrue(!lit("Evening"));
		phone.tap("Evening");
		assertTrue(phone.runUntil(() -> lit("Evening") && lit("Living Lights"), 5000));
		assertEquals(1, controller.getLevel(0xca, 30));
		assertEquals(128, controller.getLevel(56, 2));
		assertTrue(phone.screen(), phone.screen().contains("50%\n  Living Dimmer"));

		// another scene changes an item: the controller cancels the indication
		phone.tap("Movie Night");
		assertTrue(phone.runUntil(() -> !lit("Evening"), 5000));
		assertTrue(controller.scenes.isIndicationCancelled(30));

		// a missed event lights it here; after a reconnect the trigger-state table puts it right
		daemon().devices.scene.setLevel(30, 1);
		assertTrue(phone.runUntil(() -> lit("Evening"), 5000));
		controller.command("drop");
		assertTrue(phone.runUntil(() -> !lit("Evening"), 15000));
	}

	@Test
	public void aLocalSceneSetsItsItemsAndIsLitUntilAnItemChanges() {
		assertTrue(!lit("Movie Night"));
		phone.tap("Movie Night");
		assertTrue(phone.runUntil(() -> lit("Movie Night") && phone.screen().contains("25%\n  Living Dimmer"), 5000));
		assertTrue(controller.scenes.isSceneActive(0));
		assertEquals(64, controller.getLevel(56, 2));

		phone.tap("Living Dimmer");
		assertTrue(phone.runUntil(() -> !lit("Movie Night"), 5000));
		assertTrue(!controller.scenes.isSceneActive(0));
	}

	@Test
	public void theLocalSceneScreenNudgesTheItemsUpAndDown() {
		phone.tap("Movie Night");
		assertTrue(phone.runUntil(() -> controller.getLevel(56, 2) == 64, 5000));
		phone.tap(button("Movie Night").image_indicator);
		assertTrue(phone.runUntil(() -> phone.current() instanceof LocalSceneActivity, 5000));
		assertEquals("Movie Night", ((TextView) phone.current().findViewById(R.id.titlebar_widget_title)).getText().toString());

		phone.tap("Nudge Up");
		assertTrue(phone.runUntil(() -> controller.getLevel(56, 2) == 74 && controller.getLevel(56, 1) == 10, 5000));
		phone.tap("Nudge Down");
		phone.tap("Nudge Down");
		assertTrue(phone.runUntil(() -> controller.getLevel(56, 2) == 54 && controller.getLevel(56, 1) == 0, 5000));

		phone.tap("titlebar_widget_prev");
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity, 5000));
		assertTrue(phone.runUntil(() -> phone.screen().contains("21%\n  Living Dimmer"), 5000));
	}

	@Test
	public void clearingTheScenesTakesAnOnlineScenesItemsOffTheLightingMonitor() {
		WiserDaemon daemon = daemon();
		Scenes.Scene scene = daemon.scenes.arr_scene.get(0);
		Scenes.Scene.SceneItem item = scene.arr_item.get(1);
		scene.setOnline(true);
		// the status it asks for going online
		phone.run(1000);
		daemon.scenes.clearScene();
		daemon.devices.lighting.setNewLevel(56, 2, 200, 0);
		assertEquals(0, item.current_level);
	}
}
