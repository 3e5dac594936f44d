/*
 * Runs the editor from the main menu against a stub controller. For each job it checks the command
 * the app sends and the project the controller then holds: renames of a location, a function group
 * and a widget label, and a scene edited live and then saved. It also checks that the editors keep
 * their contents across a screen turn, and that a back press cancelled before its key-up leaves
 * the widget list usable. open runs before each test, so every test starts on the editor menu.
 */
package com.valtazo.android.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.valtazo.android.AppTest;
import com.valtazo.android.MainActivity;
import com.valtazo.stub.StubCommand;

import org.junit.Before;
import org.junit.Test;

/**
 * The editor's group, widget and scene jobs, from the main menu against the stand-in.
 */
public class EditorTest extends AppTest {
	@Before
	public void open() {
		phone.menu("Editor");
	}

	/** The project's tag of that name and id, as the stand-in now serves it. */
	private StubCommand tag(String name, int id) {
		// Searches the controller's current project, so it sees what a saved command changed; if
		// no tag has that id, the test fails.
		for (StubCommand tag : controller.project.tags(name))
			if (tag.getInt("id") == id)
				return tag;
		throw new AssertionError("no " + name + " " + id);
	}

	@Test
	public void groupRenamesReachTheTabAndTheSectionTitlesAtOnce() throws Exception {
		phone.tap("Location");
		phone.tap("Kitchen");
		phone.clear();
		phone.type("Big Kitchen");
		phone.tap("Save");
		// Renaming the Kitchen location sends type 0 with id 1; the later waits show type 1 for
		// function groups and type 2 for widget labels.
		assertTrue(controller.waitForCommand("<label-edit type=\"0\" id=\"1\" label=\"Big Kitchen\" />", 5000));
		// The editor list shows the new name at once, as an indented row.
		assertTrue(phone.screen(), phone.screen().contains("  Big Kitchen\n"));
		phone.back();
		phone.tap("Function Group");
		phone.tap("Lighting");
		phone.clear();
		phone.type("Main Lighting");
		phone.tap("Save");
		assertTrue(controller.waitForCommand("<label-edit type=\"1\" id=\"0\" label=\"Main Lighting\" />", 5000));
		phone.back();
		phone.back();

		assertTrue(phone.current() instanceof MainActivity);
		String screen = phone.screen();
		// Back on the main screen, the location tab button and the Lighting section title both
		// carry the new names without a reconnect.
		assertTrue(screen, screen.contains("button: Big Kitchen\n"));
		assertTrue(screen, screen.contains("  Main Lighting\n"));
		assertEquals("Big Kitchen", tag("Location", 1).get("Name"));
		assertEquals("Main Lighting", tag("FunctionGroup", 0).get("Name"));
	}

	@Test
	public void widgetRenameReachesTheGridButton() throws Exception {
		phone.tap("Widget's Label");
		phone.tap("Living Dimmer");
		phone.clear();
		phone.type("Lounge Living Dimmer");
		phone.tap("Save");
		assertTrue(controller.waitForCommand("<label-edit type=\"2\" id=\"1\" label=\"Lounge Living Dimmer\" />", 5000));
		assertTrue(phone.screen(), phone.screen().contains("  Lounge Living Dimmer\n"));
		phone.back();
		phone.back();

		assertTrue(phone.screen(), phone.screen().contains("  Lounge Living Dimmer\n"));
		// The controller's project now holds the new label, so a later project load would show it
		// too.
		assertEquals("Lounge Living Dimmer", controller.project.widgets().get(1).param("label"));
	}

	@Test
	public void sceneEditorActsLiveSetsBackTheSavedLevelsAndSaves() throws Exception {
		phone.tap("Scene");
		phone.tap("Evening");
		// A scene opens offline, with its sliders at the saved levels of 100, 50 and 30 percent.
		assertTrue(phone.screen(), phone.screen().contains("[ ] Offline\n"));
		assertTrue(phone.screen().contains("slider: 100/100\n  Living Dimmer\n  50%\n  slider: 50/100\n  Bedroom Lights\n  30%\n  slider: 30/100\n"));

		// online: the sliders show the lights as they are (all off), and act on them
		phone.tap("Offline");
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().endsWith("slider: 0/100\n  Living Dimmer\n  0%\n  slider: 0/100\n  Bedroom Lights\n  0%\n  slider: 0/100\n"), 5000));
		phone.slide(2, 80);
		// 80 percent of 255 is 204, so the drag on the second item's slider sets group 2 live.
		assertTrue(phone.runUntil(() -> controller.getLevel(56, 2) == 204, 5000));

		// Set level: the saved levels, on the lights and shown back
		phone.tap("Set Level");
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().endsWith("slider: 100/100\n  Living Dimmer\n  50%\n  slider: 50/100\n  Bedroom Lights\n  30%\n  slider: 30/100\n"), 5000));
		// The saved 100, 50 and 30 percent reach groups 1, 2 and 4 as 255, 128 and 77, because
		// 127.5 and 76.5 round up.
		assertEquals(255, controller.getLevel(56, 1));
		assertEquals(128, controller.getLevel(56, 2));
		assertEquals(77, controller.getLevel(56, 4));

		phone.slide(3, 60);
		// 60 percent of 255 is 153.
		assertTrue(phone.runUntil(() -> controller.getLevel(56, 4) == 153, 5000));
		phone.tap("Save");
		// SceneData lists each item as network, application, group and level, each followed by
		// three zeros. The third item carries the new 153, while the first two keep 255 and 128.
		assertTrue(controller.waitForCommand("<scene-edit id=\"1\" scene_item_count=\"3\" Name=\"Evening\" AnyNet=\"0\" Network=\"254\" AppNo=\"202\" GroupAdd=\"30\" Level=\"1\""
			+ " SceneData=\",254,56,1,255,0,0,0,254,56,2,128,0,0,0,254,56,4,153,0,0,0,\" />", 5000));
		assertEquals("153", controller.project.scenes().get(1).items.get(2).get("Level"));
		assertEquals("0", controller.project.scenes().get(1).tag.get("AnyNet"));

		// reopened: offline, as its toggle shows, with the saved levels; a drag sends nothing
		phone.tap("Evening");
		assertTrue(phone.screen(), phone.screen().contains("[ ] Offline\n"));
		assertTrue(phone.screen().endsWith("Bedroom Lights\n  60%\n  slider: 60/100\n"));
		// Clearing the received log first means that any cbusSetLevel found afterwards came from
		// this drag.
		controller.clearReceived();
		phone.slide(2, 0);
		phone.run(500);
		assertFalse(controller.getReceived().toString(), controller.getReceived().toString().contains("cbusSetLevel"));
		// Group 2 stays at 128, the level that Set Level put there.
		assertEquals(128, controller.getLevel(56, 2));
	}

	@Test
	public void sceneAndLabelEditorsKeepWhatTheyEditAcrossATurn() throws Exception {
		phone.tap("Scene");
		phone.tap("Evening");
		phone.turn();
		// After the turn the scene's items and levels are still shown, and Save still sends its
		// scene-edit.
		assertTrue(phone.screen(), phone.screen().contains("  Living Dimmer\n  50%\n  slider: 50/100\n"));
		phone.tap("Save");
		assertTrue(controller.waitForCommand("<scene-edit id=\"1\"", 5000));
		phone.back();

		phone.tap("Widget's Label");
		phone.tap("Living Dimmer");
		phone.turn();
		// The label field keeps its text across the turn before it is cleared and retyped.
		assertTrue(phone.screen(), phone.screen().contains("edit: 'Living Dimmer'"));
		phone.clear();
		phone.type("Lounge Dimmer");
		phone.tap("Save");
		assertTrue(controller.waitForCommand("<label-edit type=\"2\" id=\"1\" label=\"Lounge Dimmer\" />", 5000));
	}

	@Test
	public void aBackPressCancelledBeforeItsKeyUpLeavesTheWidgetListWorking() {
		phone.tap("Widget's Label");
		// cancelledBack comes from AppTest; the 300 ms run lets posted work settle before the list
		// is tapped.
		cancelledBack();
		phone.run(300);
		phone.tap("Living Dimmer");
		assertTrue(phone.screen(), phone.current() instanceof WidgetEditorScreen);
	}
}
