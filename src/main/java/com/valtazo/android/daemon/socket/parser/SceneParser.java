/*
 * Turns socket XML messages tagged app="0xca" into calls on the Scene given to the constructor.
 * isParsable screens a message; onEvent and onResponse then lowercase it and send it to one
 * handler, chosen by the first keyword that matches. Each handler reads attribute values with
 * ParserUtil, converts them with hexToInt and passes them to the Scene. Event text containing
 * "<ka" is first split into its cbus_event elements, which are appended to arr_event. A
 * trigger-state response becomes a list of action selectors and a flat list of indication bits.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.application.Scene;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

/**
 * Parses events, responses based on keywords. Calls <br>
 * appropriate methods in the Scene class to set data <br>
 * extracted from the events and responses.
 * 
 * @see XMLParser
 * @see Scene
 * 
 */
public class SceneParser implements XMLParser.IXMLParserListener {

	/**
	 * Holds each raw cbus_event element found by parseInitEvent. Entries are only appended, in the
	 * order they appear in the message.
	 */
	public ArrayList<String> arr_event = new ArrayList<String>();
	private Scene scene;

	public SceneParser(Scene scene) {
		this.scene = scene;
	}

	public boolean isParsable(String data) {
		boolean result = false;
		if (data.indexOf("app=\"0xca\"") >= 0) {
			result = true;
		}
		return result;
	}

	public void onEvent(String data) {
		// Checked on the text as received, before lowercasing, because parseInitEvent's search is
		// case-sensitive. After extraction, the same message still goes through the keyword checks
		// below.
		if (data.indexOf("<ka") >= 0) {
			parseInitEvent(data);
		}

		data = data.toLowerCase();
		// Only the first keyword that matches is handled, so a message naming both indicator_kill
		// and scene_kill is treated as an indicator kill.
		if (data.indexOf("indicator_kill") >= 0) {
			eventIndicatorKill(data);
		} else if (data.indexOf("scene_kill") >= 0) {
			eventSceneKill(data);
		} else if (data.indexOf("cbussetscene") >= 0) {
			eventSetScene(data);
		} else if (data.indexOf("cbussetlevel") >= 0) {
			eventSetLevel(data);
		}
	}

	public void onResponse(String data) {
		data = data.toLowerCase();
		if (data.indexOf("cbusgettriggerstates") >= 0) {
			responseTriggerState(data);
		} else if (data.indexOf("cbussetlevel") >= 0) {
			// A set-level response is handled exactly like the set-level event.
			eventSetLevel(data);
		}
	}

	public void onOther(String data) {

	}

	// //////////////EVENT MESSAGE FORMATS///////////////////////////////////
	private void parseInitEvent(String data) {
		String key = "<cbus_event app=\"0xca\"";
		int ind1 = data.indexOf(key);
		int ind2 = 0;
		while (ind1 >= 0) {
			// If no "/>" follows the start tag, the element runs to the end of the text.
			ind2 = data.indexOf("/>", ind1);
			// upper bound index must be +2 because want to include the "/>"
			arr_event.add(data.substring(ind1, (ind2 >= 0 ? ind2 + 2 : data.length())));
			// Searching again from ind1 + 1 moves past the current match, so each start tag is
			// taken once, and the loop ends when indexOf returns -1.
			ind1 = data.indexOf(key, ind1 + 1);
		}
	}

	private void eventIndicatorKill(String data) {
		String group = ParserUtil.getPropValue(data, "group=");
		int trigger_group = ParserUtil.hexToInt(group);
		scene.setIndicatorKill(trigger_group);
	}

	private void eventSceneKill(String data) {
		String scene_id = ParserUtil.getPropValue(data, "scene_id=");
		scene.setSceneKill(ParserUtil.hexToInt(scene_id));
	}

	private void eventSetScene(String data) {
		String scene_id = ParserUtil.getPropValue(data, "scene_id=");
		scene.setScene(ParserUtil.hexToInt(scene_id));
	}

	private void eventSetLevel(String data) {
		String group = ParserUtil.getPropValue(data, "group=");
		String level = ParserUtil.getPropValue(data, "level=");
		int trigger_group = ParserUtil.hexToInt(group);
		int action_selector = ParserUtil.hexToInt(level);
		scene.setLevel(trigger_group, action_selector);
	}

	// //////////////RESPONSE MESSAGE FORMATS///////////////////////////////////
	public void responseTriggerState(String data) {
		scene.updateTriggerState(getActionSelectorList(data), getIndicationCancelList(data));
	}

	private ArrayList<Integer> getActionSelectorList(String data) {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		String action_selectors = ParserUtil.getPropValue(data, "action_selectors=");
		if (action_selectors != null && action_selectors.length() > 0) {
			// Empty pieces from doubled or trailing commas are skipped, so "0x01,,0x03," yields
			// two values, not four.
			String[] arr_as = action_selectors.split(",");
			for (int i = 0; i < arr_as.length; i++) {
				if (arr_as[i].length() > 0) {
					ret.add(ParserUtil.hexToInt(arr_as[i]));
				}
			}
			return ret;
		} else {
			return ret;
		}
	}

	private ArrayList<Boolean> getIndicationCancelList(String data) {
		ArrayList<Boolean> ret = new ArrayList<Boolean>();

		// Each occurrence of "byte" in the lowercased text starts a value. The text between the
		// next pair of double quotes is expanded to bits and appended, so several byte attributes
		// form one list in message order.
		int ind_byte = data.indexOf("byte");
		while (ind_byte >= 0) {
			int ind_quote1 = data.indexOf("\"", ind_byte + 1);
			int ind_quote2 = data.indexOf("\"", ind_quote1 + 1);
			boolean[] bits = getBitArray(data.substring(ind_quote1 + 1, ind_quote2));
			for (int i = 0; i < bits.length; i++) {
				ret.add(bits[i]);
			}

			ind_byte = data.indexOf("byte", ind_byte + 1);
		}
		return ret;
	}

	/**
	 * For example: 05 means 0101 in reverse. In other words bits 0 & 2 are on, others are off.
	 * 
	 * @param hex
	 *            hex string.
	 * @return array of at least 8 elements based on the hex value.
	 */
	private boolean[] getBitArray(String hex) {
		boolean[] ret = {};
		String b_str = ParserUtil.hexToBinary(hex);
		// A null or empty conversion leaves the empty array, so that value adds no bits.
		if (b_str != null && b_str.length() > 0) {
			b_str = ParserUtil.padLeft(b_str, 8, '0');
			ret = new boolean[b_str.length()];
			// Character i of the binary string goes to index length-1-i, which reverses the order
			// so index 0 holds the rightmost digit. For "00000101", i=7 sets ret[0] and i=5 sets
			// ret[2], and all other slots stay false.
			for (int i = 0; i < b_str.length(); i++) {
				if (Integer.parseInt(b_str.substring(i, i + 1)) > 0) {
					ret[b_str.length() - 1 - i] = true;
				} else {
					ret[b_str.length() - 1 - i] = false;
				}
			}
		}
		return ret;
	}
}
