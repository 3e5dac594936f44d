/*
 * Turns a fancontroller_widget.swf entry into a DSFanController. It reads the address numbers, the
 * label and a speeds attribute from the first parameter string. It splits the speeds into matching
 * label and level lists, then registers the widget at the given location and fg. Like the dimmer
 * parser, it returns true for a matching filename even when there are no parameters.
 */
package com.valtazo.android.widget.fancontroller;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class FanControllerParser {

	public static boolean parse(Groups groups, Lighting lighting, String filename, int id, String tag, int loc, int fg, int profiles, ArrayList<String> arr_params) {
		if (filename.equals("fancontroller_widget.swf")) {
			if (arr_params.size() > 0) {

				String str_params = arr_params.get(0);		
				int network = ParserUtil.getAttributeIntValue(str_params, "network");
				int app = ParserUtil.getAttributeIntValue(str_params, "app");
				int ga = ParserUtil.getAttributeIntValue(str_params, "ga");
				String label = ParserUtil.getAttributeValue(str_params, "label");
				String speeds = ParserUtil.getAttributeValue(str_params, "speeds");
				
				if (label != null && label.length() > 0) {
					label = StringEscapeUtils.unescapeXml(label);
				}				

				// Unescaped before splitting, so escaped characters inside speed labels come out
				// as plain text.
				if (speeds != null && speeds.length() > 0) {
					speeds = StringEscapeUtils.unescapeXml(speeds);
				}				

				
				ArrayList<String> lst_label = new ArrayList<String>();
				ArrayList<Integer> lst_level = new ArrayList<Integer>();
				// Fills the two lists in step; the controller pairs them by index.
				ParserUtil.parseLabelValueArray(speeds, lst_label, lst_level);
				// No "Off" entry is needed here, because the controller adds it at position 0.
				DSFanController ds = new DSFanController(id, label, network, app, ga, lst_label, lst_level, profiles, lighting);
				groups.addWidget(ds, loc, fg);

				
				System.out.println("===> new Fan Controller: '" + tag + "' - 'loc:" + loc + "' - 'fg:" + fg + "' : '" + network + "' - '" + app + "' - '" + ga + "' - label '" + label + "' - speeds '" + speeds + "'");
				
			}
			return true;
		}
		return false;
	}

}
