// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.util.TreeMap;

/**
 * Stand-in for the controller device (not part of the app): its HVAC application (0xac). Per zone
 * group (from the project's HVACData ZoneGroups and the hvac widgets' zone_group; off at the
 * start): on/off, and per zone 0..4 the mode, type, flags, raw setpoint, fan mode and fan speed
 * (all as the app sent them) and a measured temperature (21 C, raw 1/256 C). The zones start off,
 * but for the unswitched zone 0, which carries the group's mode: heating to 21 C (the app gives a
 * zone it switches on the mode of a zone already running).
 * - cbusSetHVACMode: stores the values in each zone of zone_list and sends set_hvac_mode back;
 * - cbusSetZoneGroup: stores on/off and sends hvac_zone_on or hvac_zone_off;
 * - cbusAirConRefresh: for each zone group, its on/off event, each zone's set_hvac_mode and its
 *   zone_temp. While the group is on, each refresh moves a zone heating (mode 1), cooling (2) or
 *   both (3) one degree towards its setpoint, as the room would.
 * setTemperature: a zone's sensor measures a new temperature, sent as zone_temp.
 */
public class StubHvac implements StubController.StubApp {
	public static final int APP = 0xac;

	static class Zone {
		int mode = 0, type = 255, setpoint = 21 * 256, flags = 64, fan_mode = 0, fan_speed = 0, temperature = 21 * 256;
	}

	static class ZoneGroup {
		boolean on = false;
		Zone[] zones = new Zone[5];

		ZoneGroup() {
			for (int i = 0; i < zones.length; i++)
				zones[i] = new Zone();
			zones[0].mode = 1;
			zones[0].type = 3;
			zones[0].flags = 80;
		}
	}

	private final StubController controller;
	private final TreeMap<Integer, ZoneGroup> groups = new TreeMap<Integer, ZoneGroup>();

	public StubHvac(StubController controller) {
		this.controller = controller;
		for (StubCommand zg : controller.project.tags("ZoneGroup"))
			if (zg.getInt("Number") >= 0)
				group(zg.getInt("Number"));
		for (StubProject.Widget w : controller.project.widgets("hvac_widget.swf"))
			if (w.paramInt("zone_group") >= 0)
				group(w.paramInt("zone_group"));
	}

	private ZoneGroup group(int number) {
		ZoneGroup g = groups.get(number);
		if (g == null) {
			g = new ZoneGroup();
			groups.put(number, g);
		}
		return g;
	}

	public boolean handle(StubCommand cmd, StubController.Client client) {
		String command = cmd.get("command");
		if (!cmd.name.equals("cbus_cmd") || cmd.getApp() != APP || command == null)
			return false;
		int network = cmd.get("network") == null ? StubController.NETWORK : cmd.getInt("network");
		if (command.equals("cbusSetHVACMode")) {
			int zg = cmd.getInt("zone_group"), list = cmd.getInt("zone_list");
			if (zg < 0 || list <= 0)
				return true;
			for (int i = 0; i < 5; i++)
				if ((list & (1 << i)) != 0) {
					Zone z = group(zg).zones[i];
					z.mode = Math.max(0, cmd.getInt("hvac_mode"));
					z.type = Math.max(0, cmd.getInt("hvac_type"));
					z.setpoint = Math.max(0, cmd.getInt("temp"));
					z.flags = Math.max(0, cmd.getInt("flags"));
					z.fan_mode = Math.max(0, cmd.getInt("fan_mode"));
					z.fan_speed = Math.max(0, cmd.getInt("fan_speed"));
				}
			controller.broadcast(modeEvent(network, zg, list, group(zg).zones[Integer.numberOfTrailingZeros(list) % 5]));
		} else if (command.equals("cbusSetZoneGroup")) {
			int zg = cmd.getInt("zone_group");
			if (zg < 0)
				return true;
			group(zg).on = cmd.getInt("status") > 0;
			controller.broadcast(groupEvent(network, zg));
		} else if (command.equals("cbusAirConRefresh")) {
			for (String a : (cmd.get("addresses") == null ? "" : cmd.get("addresses")).split(",")) {
				int zg = StubCommand.toInt(a);
				if (zg < 0)
					continue;
				ZoneGroup g = group(zg);
				client.send(groupEvent(network, zg));
				for (int i = 0; i < 5; i++) {
					Zone z = g.zones[i];
					if (g.on && z.mode >= 1 && z.mode <= 3) {
						int step = Math.max(-256, Math.min(256, z.setpoint - z.temperature));
						if ((z.mode == 1 && step > 0) || (z.mode == 2 && step < 0) || z.mode == 3)
							z.temperature += step;
					}
					client.send(modeEvent(network, zg, 1 << i, z));
					client.send(tempEvent(network, zg, i, z));
				}
			}
		} else {
			return false;
		}
		return true;
	}

	private String groupEvent(int network, int zg) {
		return "<cbus_event app=\"0xac\" name=\"" + (group(zg).on ? "hvac_zone_on" : "hvac_zone_off") + "\" network=\"" + network + "\" zone_group=\"" + StubCommand.hex(zg) + "\" />";
	}

	private static String tempEvent(int network, int zg, int zone, Zone z) {
		return "<cbus_event app=\"0xac\" name=\"zone_temp\" network=\"" + network + "\" zone_group=\"" + StubCommand.hex(zg) + "\" zone_list=\"" + StubCommand.hex(1 << zone) + "\" temp=\"" + StubCommand.hex(z.temperature & 0xffff) + "\" />";
	}

	private static String modeEvent(int network, int zg, int list, Zone z) {
		return "<cbus_event app=\"0xac\" name=\"set_hvac_mode\" network=\"" + network + "\" zone_group=\"" + StubCommand.hex(zg) + "\" zone_list=\"" + StubCommand.hex(list)
				+ "\" hvac_mode=\"" + StubCommand.hex(z.mode) + "\" hvac_type=\"" + StubCommand.hex(z.type) + "\" temp=\"" + StubCommand.hex(z.setpoint) + "\" flags=\"" + StubCommand.hex(z.flags)
				+ "\" fan_mode=\"" + StubCommand.hex(z.fan_mode) + "\" fan_speed=\"" + StubCommand.hex(z.fan_speed) + "\" />";
	}

	public boolean isZoneGroupOn(int zone_group) {
		synchronized (controller) {
			return group(zone_group).on;
		}
	}

	/** The zone's sensor measures raw (1/256 C, signed; sent as 16 bits); the bus hears it. */
	public void setTemperature(int zone_group, int zone, int raw) {
		synchronized (controller) {
			group(zone_group).zones[zone].temperature = raw;
			controller.broadcast(tempEvent(StubController.NETWORK, zone_group, zone, group(zone_group).zones[zone]));
		}
	}

	/** mode, type, setpoint (raw), flags, fan mode, fan speed, temperature (raw) of a zone. */
	public int[] getZone(int zone_group, int zone) {
		synchronized (controller) {
			Zone z = group(zone_group).zones[zone];
			return new int[] { z.mode, z.type, z.setpoint, z.flags, z.fan_mode, z.fan_speed, z.temperature };
		}
	}
}
