// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the controller device (not part of the app): its user system IO variables
 * (application 257), by index, seeded from the project's UserVariables by position (Type 0 int,
 * 1 real, 2 boolean, 3 date as days from 1899-12-30, 4 time as seconds of the day, other types
 * text; values and min/max from the Integer*, Real*, BooleanValue and StringValue attributes).
 * Every cbusGet/cbusSetUserSystemIO{Int,Str,Real,Bool} gets a cbus_resp with the command, the
 * index and the value (and min and max for Int and Real); a set stores the value first (a real may
 * come with a comma; text arrives and leaves XML-escaped) and its reply goes to every client.
 */
public class StubSystemIO implements StubController.StubApp {
	public static final int APP = 257;

	static class Variable {
		String value = "0", min = "0", max = "65535";
	}

	private final StubController controller;
	private final List<Variable> variables = new ArrayList<Variable>();

	public StubSystemIO(StubController controller) {
		this.controller = controller;
		for (StubCommand uv : controller.project.tags("UserVariable")) {
			Variable v = new Variable();
			int type = uv.getInt("Type");
			String prefix = type == 1 ? "Real" : type == 2 ? "Boolean" : type == 0 || type == 3 || type == 4 ? "Integer" : "String";
			if (uv.get(prefix + "Value") != null)
				v.value = prefix.equals("String") ? StubCommand.unescape(uv.get(prefix + "Value")) : uv.get(prefix + "Value");
			if (uv.get(prefix + "Min") != null)
				v.min = uv.get(prefix + "Min");
			if (uv.get(prefix + "Max") != null)
				v.max = uv.get(prefix + "Max");
			variables.add(v);
		}
	}

	private Variable variable(int index) {
		while (variables.size() <= index)
			variables.add(new Variable());
		return variables.get(index);
	}

	public boolean handle(StubCommand cmd, StubController.Client client) {
		String command = cmd.get("command");
		if (!cmd.name.equals("cbus_cmd") || cmd.getApp() != APP || command == null || !command.matches("cbus(Get|Set)UserSystemIO(Int|Str|Real|Bool)"))
			return false;
		int index = cmd.getInt("sio_index");
		if (index < 0)
			return true;
		Variable v = variable(index);
		boolean set = command.startsWith("cbusSet");
		if (set && cmd.get("value") != null) {
			String value = StubCommand.unescape(cmd.get("value"));
			if (command.endsWith("Real"))
				value = value.replace(',', '.');
			else if (command.endsWith("Bool"))
				value = StubCommand.toInt(value) > 0 ? "1" : "0";
			v.value = value;
		}
		String reply = "<cbus_resp app=\"257\" command=\"" + command + "\" sio_index=\"" + index + "\" value=\"" + StubCommand.escape(v.value) + "\"";
		if (command.endsWith("Int") || command.endsWith("Real"))
			reply += " min=\"" + v.min + "\" max=\"" + v.max + "\"";
		reply += " />";
		if (set)
			controller.broadcast(reply);
		else
			client.send(reply);
		return true;
	}

	public String getValue(int index) {
		synchronized (controller) {
			return variable(index).value;
		}
	}
}
