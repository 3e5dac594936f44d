// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the controller device (not part of the app): its lighting applications. Keeps a
 * level 0..255 per application and group address (all 0 at the start, for every application the
 * project's widgets and scene items use, and for any other application 0..255 the app asks about),
 * changed only by the app's commands:
 * - cbusGetLevel: answered with all 256 levels of that application;
 * - cbusSetLevel: stores each level and sends the level event back, echoing the ramp;
 * - cbusPulse: the level (event with its ramp), then after the duration the return level.
 * Application 202 (0xca) is trigger control: its "levels" are the trigger groups' action
 * selectors, which StubScenes reads and acts on.
 */
public class StubLighting implements StubController.StubApp {
	public static final int TRIGGER_APP = 0xca;

	private final StubController controller;
	private final Map<Integer, int[]> levels = new TreeMap<Integer, int[]>();
	private final Map<String, ScheduledFuture<?>> pulses = new HashMap<String, ScheduledFuture<?>>();

	public StubLighting(StubController controller) {
		this.controller = controller;
		table(0x38);
		for (StubProject.Widget w : controller.project.widgets())
			if (w.param("app") != null && w.paramInt("app") >= 0 && w.paramInt("app") <= 255)
				table(w.paramInt("app"));
		for (StubProject.Scene s : controller.project.scenes())
			for (StubCommand item : s.items)
				if (item.getInt("AppNo") >= 0 && item.getInt("AppNo") <= 255)
					table(item.getInt("AppNo"));
	}

	private int[] table(int app) {
		int[] t = levels.get(app);
		if (t == null) {
			t = new int[256];
			levels.put(app, t);
		}
		return t;
	}

	public boolean handle(StubCommand cmd, StubController.Client client) {
		int app = cmd.getApp();
		String command = cmd.get("command");
		if (!cmd.name.equals("cbus_cmd") || app < 0 || app > 255 || command == null)
			return false;
		int network = cmd.get("network") == null ? StubController.NETWORK : cmd.getInt("network");

		if (command.equals("cbusGetLevel")) {
			int[] t = table(app);
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < 256; i++)
				list.append(i == 0 ? "" : ",").append(StubCommand.hex(t[i]));
			client.send("<cbus_resp app=\"" + StubCommand.hex(app) + "\" command=\"cbusGetLevel\" network=\"" + network + "\" numaddresses=\"256\" level=\"" + list + "\" />");
			return true;
		}
		if (command.equals("cbusSetLevel")) {
			String[] addresses = split(cmd.get("addresses"));
			String[] lvls = split(cmd.get("levels"));
			String[] ramps = split(cmd.get("ramps"));
			for (int i = 0; i < addresses.length && i < lvls.length; i++) {
				int ga = StubCommand.toInt(addresses[i]);
				int level = StubCommand.toInt(lvls[i]);
				int ramp = i < ramps.length ? Math.max(0, StubCommand.toInt(ramps[i])) : 0;
				if (ga >= 0 && ga <= 255 && level >= 0 && level <= 255)
					setLevel(network, app, ga, level, ramp, true);
			}
			return true;
		}
		if (command.equals("cbusPulse")) {
			int ga = cmd.getInt("ga");
			int level = cmd.getInt("level");
			int return_level = cmd.getInt("returnlevel");
			int duration = cmd.getInt("duration");
			if (ga < 0 || ga > 255 || level < 0 || level > 255)
				return true;
			setLevel(network, app, ga, level, Math.max(0, cmd.getInt("ramprate")), true);
			if (return_level >= 0 && return_level <= 255 && duration >= 0) {
				final int n = network, a = app, g = ga, r = return_level;
				pulses.put(app + "/" + ga, controller.timer.schedule(new Runnable() {
					public void run() {
						synchronized (controller) {
							pulses.remove(a + "/" + g);
							setLevel(n, a, g, r, 0, true);
						}
					}
				}, duration, TimeUnit.SECONDS));
			}
			return true;
		}
		return false;
	}

	private static String[] split(String list) {
		return list == null || list.isEmpty() ? new String[0] : list.split(",");
	}

	/**
	 * Stores a level and sends its event. A pending pulse return on that address is cancelled (the
	 * new command overrides it). check_scenes: let StubScenes see the change (scene and indicator
	 * kills, triggers).
	 */
	void setLevel(int network, int app, int ga, int level, int ramp, boolean check_scenes) {
		ScheduledFuture<?> pulse = pulses.remove(app + "/" + ga);
		if (pulse != null)
			pulse.cancel(false);
		table(app)[ga] = level;
		controller.broadcast("<cbus_event app=\"" + StubCommand.hex(app) + "\" name=\"cbusSetLevel\" network=\"" + network + "\" group=\"" + StubCommand.hex(ga) + "\" level=\"" + StubCommand.hex(level) + "\" ramp=\"" + StubCommand.hex(ramp) + "\" />");
		if (check_scenes)
			controller.scenes.levelChanged(network, app, ga, level);
	}

	public int getLevel(int app, int ga) {
		synchronized (controller) {
			int[] t = levels.get(app);
			return t == null ? 0 : t[ga];
		}
	}
}
