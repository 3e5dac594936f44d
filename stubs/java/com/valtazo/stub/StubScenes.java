// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.util.TreeSet;

/**
 * Stand-in for the controller device (not part of the app): its scenes, from the project's
 * Scenes (each with AppNo 202, a trigger group GroupAdd and an action selector Level, and Items).
 * The trigger groups' action selectors live in StubLighting as the levels of application 202;
 * this class keeps the indication-cancel flags and which local scenes are active.
 * - cbusGetTriggerStates: the whole table, 256 selectors and byte0..byte31 of cancel flags;
 * - a trigger set (cbusSetLevel on 0xca, hex or decimal): stored by StubLighting with its event,
 *   then the project's scene for that trigger and selector is applied (item levels and events);
 * - cbusSetScene: the scene event, then that scene's items; cbusNudgeScene: moves its items'
 *   levels by the offset, kept within 0..255;
 * - a later change of an item's level ends the scene: scene_kill for an active local scene,
 *   indicator_kill for a trigger's scene.
 * Active local scenes travel inside the keep-alive sent after each authentication.
 */
public class StubScenes implements StubController.StubApp {
	private final StubController controller;
	private final boolean[] cancel = new boolean[256];
	private final TreeSet<Integer> active = new TreeSet<Integer>();

	public StubScenes(StubController controller) {
		this.controller = controller;
	}

	public boolean handle(StubCommand cmd, StubController.Client client) {
		String command = cmd.get("command");
		if (!cmd.name.equals("cbus_cmd") || command == null)
			return false;
		if (command.equals("cbusGetTriggerStates")) {
			StringBuilder s = new StringBuilder("<cbus_resp app=\"0xca\" command=\"cbusGetTriggerStates\" action_selectors=\"");
			for (int i = 0; i < 256; i++)
				s.append(i == 0 ? "" : ",").append(StubCommand.hex(controller.lighting.getLevel(StubLighting.TRIGGER_APP, i)));
			s.append("\"");
			for (int b = 0; b < 32; b++) {
				int v = 0;
				for (int bit = 0; bit < 8; bit++)
					if (cancel[b * 8 + bit])
						v |= 1 << bit;
				s.append(" byte").append(b).append("=\"").append(StubCommand.hex(v)).append("\"");
			}
			client.send(s + " />");
			return true;
		}
		if (command.equals("cbusSetScene") || command.equals("cbusNudgeScene")) {
			// app="0xffffffff" (a widget without app) is ignored, as an unknown application
			StubProject.Scene scene = scene(cmd.getInt("scene_id"));
			if (cmd.getApp() < 0 || scene == null)
				return true;
			if (command.equals("cbusSetScene")) {
				active.add(scene.id);
				controller.broadcast(sceneEvent("cbusSetScene", scene.id));
				apply(scene);
			} else {
				int offset = cmd.get("offset") == null ? 0 : cmd.getInt("offset");
				for (StubCommand item : scene.items) {
					int app = item.getInt("AppNo"), ga = item.getInt("GroupAdd");
					if (app >= 0 && app <= 255 && ga >= 0 && ga <= 255) {
						int level = Math.max(0, Math.min(255, controller.lighting.getLevel(app, ga) + offset));
						controller.lighting.setLevel(network(item), app, ga, level, 0, false);
					}
				}
			}
			return true;
		}
		return false;
	}

	private StubProject.Scene scene(int id) {
		for (StubProject.Scene s : controller.project.scenes())
			if (s.id == id)
				return s;
		return null;
	}

	private static int network(StubCommand tag) {
		int n = tag.getInt("Network");
		return n < 0 ? StubController.NETWORK : n;
	}

	private static String sceneEvent(String name, int id) {
		return "<cbus_event app=\"0xca\" name=\"" + name + "\" scene_id=\"" + StubCommand.hex(id) + "\" />";
	}

	/** Sets each item of the scene to its level (with its ramp rate). */
	private void apply(StubProject.Scene scene) {
		for (StubCommand item : scene.items) {
			int app = item.getInt("AppNo"), ga = item.getInt("GroupAdd"), level = item.getInt("Level");
			if (app >= 0 && app <= 255 && ga >= 0 && ga <= 255 && level >= 0 && level <= 255)
				controller.lighting.setLevel(network(item), app, ga, level, Math.max(0, item.getInt("RampRate")), true);
		}
	}

	/** Called by StubLighting after every level it stores for a command. */
	void levelChanged(int network, int app, int ga, int level) {
		if (app == StubLighting.TRIGGER_APP) {
			cancel[ga] = false;
			for (StubProject.Scene s : controller.project.scenes())
				if (s.tag.getInt("AppNo") == StubLighting.TRIGGER_APP && s.tag.getInt("GroupAdd") == ga && s.tag.getInt("Level") == level)
					apply(s);
			return;
		}
		for (StubProject.Scene s : controller.project.scenes())
			for (StubCommand item : s.items)
				if (item.getInt("AppNo") == app && item.getInt("GroupAdd") == ga && item.getInt("Level") != level) {
					if (active.remove(s.id))
						controller.broadcast(sceneEvent("scene_kill", s.id));
					int tg = s.tag.getInt("GroupAdd");
					if (s.tag.getInt("AppNo") == StubLighting.TRIGGER_APP && tg >= 0 && tg <= 255 && !cancel[tg]
							&& controller.lighting.getLevel(StubLighting.TRIGGER_APP, tg) == s.tag.getInt("Level")) {
						cancel[tg] = true;
						controller.broadcast("<cbus_event app=\"0xca\" name=\"indicator_kill\" group=\"" + StubCommand.hex(tg) + "\" />");
					}
				}
	}

	/** The events of the active local scenes, for the keep-alive. */
	String activeSceneEvents() {
		StringBuilder s = new StringBuilder();
		for (int id : active)
			s.append(sceneEvent("cbusSetScene", id));
		return s.toString();
	}

	public boolean isSceneActive(int scene_id) {
		synchronized (controller) {
			return active.contains(scene_id);
		}
	}

	public boolean isIndicationCancelled(int trigger_group) {
		synchronized (controller) {
			return cancel[trigger_group];
		}
	}
}
