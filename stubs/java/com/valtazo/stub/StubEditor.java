// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the controller device (not part of the app): the editors' commands, applied to the
 * project it serves, so that a later project request returns the edits. The app expects no reply
 * and gets none. Values are stored as the app sent them (already XML-escaped).
 * - label-edit: type 2 sets the label of that widget's params, type 0 the Name of that Location,
 *   type 1 the Name of that FunctionGroup (the types the app's group lists carry);
 * - scene-edit: the Scene's Name, AnyNet, Network, AppNo, GroupAdd and Level, and from SceneData
 *   (seven values per item, in item order: network, app, group, level, then three unused) each
 *   Item's Network, AppNo, GroupAdd and Level;
 * - schedule-edit: every attribute it carries onto the Schedule of that id (one it lacks is added).
 * Commands for an id the project lacks change nothing.
 */
public class StubEditor implements StubController.StubApp {
	public static final int LABEL_LOCATION = 0;
	public static final int LABEL_FUNCTION_GROUP = 1;
	public static final int LABEL_WIDGET = 2;
	private static final String[] SCENE_ATTRIBUTES = { "Name", "AnyNet", "Network", "AppNo", "GroupAdd", "Level" };
	private static final String[] ITEM_ATTRIBUTES = { "Network", "AppNo", "GroupAdd", "Level" };

	private final StubController controller;

	public StubEditor(StubController controller) {
		this.controller = controller;
	}

	public boolean handle(StubCommand cmd, StubController.Client client) {
		if (cmd.name.equals("label-edit"))
			editLabel(cmd);
		else if (cmd.name.equals("scene-edit"))
			editScene(cmd);
		else if (cmd.name.equals("schedule-edit"))
			editSchedule(cmd);
		else
			return false;
		return true;
	}

	private void editLabel(StubCommand cmd) {
		int type = cmd.getInt("type");
		String label = cmd.get("label");
		if (label == null)
			return;
		if (type == LABEL_WIDGET) {
			Element e = find("widget", cmd.getInt("id"));
			int params = e == null ? -1 : StubProject.indexOfTag(e.text, "params", 0);
			if (params >= 0)
				e.save(setAttribute(e.text, params, "label", label));
		} else if (type == LABEL_LOCATION || type == LABEL_FUNCTION_GROUP) {
			Element e = find(type == LABEL_LOCATION ? "Location" : "FunctionGroup", cmd.getInt("id"));
			if (e != null)
				e.save(setAttribute(e.text, 0, "Name", label));
		}
	}

	private void editScene(StubCommand cmd) {
		Element e = find("Scene", cmd.getInt("id"));
		if (e == null)
			return;
		String xml = e.text;
		for (String key : SCENE_ATTRIBUTES)
			if (cmd.get(key) != null)
				xml = setAttribute(xml, 0, key, cmd.get(key));

		List<String> values = new ArrayList<String>();
		for (String v : (cmd.get("SceneData") == null ? "" : cmd.get("SceneData")).split(","))
			if (!v.trim().isEmpty())
				values.add(v.trim());
		int item = StubProject.indexOfTag(xml, "Item", 0);
		for (int n = 0; item >= 0 && n * 7 + 3 < values.size(); n++) {
			for (int k = 0; k < ITEM_ATTRIBUTES.length; k++)
				xml = setAttribute(xml, item, ITEM_ATTRIBUTES[k], values.get(n * 7 + k));
			item = StubProject.indexOfTag(xml, "Item", StubProject.endOfTag(xml, item));
		}
		e.save(xml);
	}

	private void editSchedule(StubCommand cmd) {
		Element e = find("Schedule", cmd.getInt("id"));
		if (e == null)
			return;
		String xml = e.text;
		for (Map.Entry<String, String> a : cmd.attrs.entrySet())
			if (!a.getKey().equals("id"))
				xml = setAttribute(xml, 0, a.getKey(), a.getValue());
		e.save(xml);
	}

	// ##############################################################################
	// THE PROJECT TEXT
	// ##############################################################################

	/** An element of the project text (its opening tag up to its closing tag) and where it starts. */
	private class Element {
		final int start;
		final String text;

		Element(int start, String text) {
			this.start = start;
			this.text = text;
		}

		/** Puts the changed element in place of this one. */
		void save(String changed) {
			String xml = controller.project.getText();
			controller.project.setText(xml.substring(0, start) + changed + xml.substring(start + text.length()));
			controller.log("editor: " + changed.substring(0, StubProject.endOfTag(changed, 0)));
		}
	}

	/** The element with that name and id attribute, or null. */
	private Element find(String name, int id) {
		String xml = controller.project.getText();
		for (int i = StubProject.indexOfTag(xml, name, 0); i >= 0; i = StubProject.indexOfTag(xml, name, i + 1)) {
			StubCommand tag = new StubCommand(xml.substring(i, StubProject.endOfTag(xml, i)));
			if (tag.get("id") != null && tag.getInt("id") == id)
				return new Element(i, StubProject.element(xml, name, i));
		}
		return null;
	}

	/** Sets key="value" in the tag starting at i: replaces its value, or adds it at the tag's end. */
	static String setAttribute(String xml, int i, String key, String value) {
		int end = StubProject.endOfTag(xml, i);
		Matcher m = Pattern.compile("\\s" + Pattern.quote(key) + "\\s*=\\s*\"([^\"]*)\"").matcher(xml.substring(i, end));
		if (m.find())
			return xml.substring(0, i + m.start(1)) + value + xml.substring(i + m.end(1));
		int at = end - (xml.charAt(end - 2) == '/' ? 2 : 1);
		while (at > i && Character.isWhitespace(xml.charAt(at - 1)))
			at--;
		return xml.substring(0, at) + " " + key + "=\"" + value + "\"" + xml.substring(at);
	}
}
