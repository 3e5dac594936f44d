// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.util.TreeMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the controller device (not part of the app): its security application (0xd0).
 * One panel state, as the app keeps it: zone states (zone ids from the panel widgets' zones param,
 * all closed at the start), the ten status flags (0 Alarm .. 9 Other, all clear), the arm code
 * and the keypad buffer.
 * - cbusSecGetZoneStates / cbusSecGetStatuses / cbusSecGetArmedStatus: answered from that state,
 *   with lists of equal length;
 * - cbusSecArmSystem: exit_delay_started, then a second later system_armed with the arm code
 *   (MinderPro: the mode; Homesafe, told by the network of a homesafe widget: 1 -> 10, 2 -> 2);
 * - cbusSecEmulateKeypad: digits collect in the buffer, '*' clears it, enter (0xd) with the code
 *   PIN disarms (system_armed arm_code 0; during the exit delay it stops the arming), any other
 *   code is refused;
 * - the console's `zone ID 0|1` (a sensor opening or closing) stores the zone and sends its event;
 *   `status TYPE 0|1` (0 Alarm .. 9 Other raised or cleared) stores the status and sends its
 *   status_message.
 */
public class StubSecurity implements StubController.StubApp {
	public static final int APP = 0xd0;
	public static final String PIN = "1234";

	private final StubController controller;
	private final TreeMap<Integer, Integer> zones = new TreeMap<Integer, Integer>();
	private final int[] statuses = new int[10];
	private int arm_code = 0;
	private final StringBuilder keypad = new StringBuilder();
	private ScheduledFuture<?> arming;

	public StubSecurity(StubController controller) {
		this.controller = controller;
		for (StubProject.Widget w : controller.project.widgets())
			if (w.filename().equals("minderpro_panel_widget.swf") || w.filename().equals("homesafe_panel_widget.swf")) {
				String[] z = StubCommand.unescape(w.param("zones") == null ? "" : w.param("zones")).split("\\|");
				for (int i = 1; i < z.length; i += 2)
					if (StubCommand.toInt(z[i]) >= 0)
						zones.put(StubCommand.toInt(z[i]), 0);
			}
	}

	public boolean handle(StubCommand cmd, StubController.Client client) {
		String command = cmd.get("command");
		if (!cmd.name.equals("cbus_cmd") || cmd.getApp() != APP || command == null)
			return false;
		if (command.equals("cbusSecGetZoneStates")) {
			String numbers = "", states = "";
			for (String z : (cmd.get("zone_number") == null ? "" : cmd.get("zone_number")).split(",")) {
				int id = StubCommand.toInt(z.startsWith("0x") ? z : "0x" + z);
				if (id < 0)
					continue;
				if (!zones.containsKey(id))
					zones.put(id, 0);
				numbers += (numbers.isEmpty() ? "" : ",") + StubCommand.hex(id);
				states += (states.isEmpty() ? "" : ",") + StubCommand.hex(zones.get(id));
			}
			client.send("<cbus_resp app=\"0xd0\" command=\"cbusSecGetZoneStates\" zone_numbers=\"" + numbers + "\" zone_states=\"" + states + "\" />");
		} else if (command.equals("cbusSecGetStatuses")) {
			String types = "", values = "";
			for (String t : (cmd.get("status_type") == null ? "" : cmd.get("status_type")).split(",")) {
				int id = StubCommand.toInt(t.startsWith("0x") ? t : "0x" + t);
				if (id < 0 || id >= statuses.length)
					continue;
				types += (types.isEmpty() ? "" : ",") + StubCommand.hex(id);
				values += (values.isEmpty() ? "" : ",") + StubCommand.hex(statuses[id]);
			}
			client.send("<cbus_resp app=\"0xd0\" command=\"cbusSecGetStatuses\" status_types=\"" + types + "\" statuses=\"" + values + "\" />");
		} else if (command.equals("cbusSecGetArmedStatus")) {
			client.send("<cbus_resp app=\"0xd0\" command=\"cbusSecGetArmedStatus\" arm_code=\"" + arm_code + "\" />");
		} else if (command.equals("cbusSecArmSystem")) {
			int mode = cmd.getInt("arm_mode");
			final int code = homesafe(cmd.getInt("network")) ? (mode == 1 ? 10 : mode == 2 ? 2 : -1) : (mode >= 1 && mode <= 3 ? mode : -1);
			if (code < 0)
				return true;
			keypad.setLength(0);
			controller.broadcast("<cbus_event app=\"0xd0\" name=\"exit_delay_started\" />");
			if (arming != null)
				arming.cancel(false);
			arming = controller.timer.schedule(new Runnable() {
				public void run() {
					synchronized (controller) {
						setArmCode(code);
					}
				}
			}, 1, TimeUnit.SECONDS);
		} else if (command.equals("cbusSecEmulateKeypad")) {
			int key = cmd.getInt("key");
			if (key >= '0' && key <= '9')
				keypad.append((char)key);
			else if (key == '*')
				keypad.setLength(0);
			else if (key == 0xd) {
				if (keypad.toString().equals(PIN)) {
					if (arming != null)
						arming.cancel(false);
					setArmCode(0);
				}
				else
					controller.log("security: wrong code '" + keypad + "'");
				keypad.setLength(0);
			}
		} else {
			return false;
		}
		return true;
	}

	private boolean homesafe(int network) {
		boolean homesafe = false;
		for (StubProject.Widget w : controller.project.widgets())
			if (w.paramInt("network") == network) {
				if (w.filename().equals("minderpro_panel_widget.swf"))
					return false;
				if (w.filename().equals("homesafe_panel_widget.swf"))
					homesafe = true;
			}
		return homesafe;
	}

	private void setArmCode(int code) {
		arm_code = code;
		controller.broadcast("<cbus_event app=\"0xd0\" name=\"system_armed\" arm_code=\"" + code + "\" />");
	}

	/** A zone opens (state > 0) or closes, as its sensor reports. */
	public void setZone(int zone, int state) {
		synchronized (controller) {
			zones.put(zone, state);
			controller.broadcast("<cbus_event app=\"0xd0\" name=\"zone\" zone_number=\"" + StubCommand.hex(zone) + "\" zone_state=\"" + StubCommand.hex(state) + "\" />");
		}
	}

	/** A status (0 Alarm .. 9 Other) is raised (1) or cleared (0), as the panel reports. */
	public void setStatus(int type, int status) {
		synchronized (controller) {
			statuses[type] = status;
			controller.broadcast("<cbus_event app=\"0xd0\" name=\"status_message\" message_type=\"" + StubCommand.hex(type) + "\" status=\"" + StubCommand.hex(status) + "\" />");
		}
	}

	public int getZone(int zone) {
		synchronized (controller) {
			Integer s = zones.get(zone);
			return s == null ? 0 : s;
		}
	}

	public int getArmCode() {
		synchronized (controller) {
			return arm_code;
		}
	}

	public String getKeypad() {
		synchronized (controller) {
			return keypad.toString();
		}
	}
}
