/*
 * Builds a bell press widget from a widget definition whose filename is "bellpress_widget.swf" and
 * registers it with the groups. The network, app, group address, label and icon are read as
 * attributes from the first parameter string. The method returns true whenever the filename
 * matches, even if no widget was built, and false for any other filename.
 */
package com.valtazo.android.widget.bellpress;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class BellPressParser {

	public static boolean parse(Groups groups, Lighting lighting, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params) {
		
		if (filename.equals("bellpress_widget.swf")) {
			// Only the first parameter string is read; with an empty list nothing is registered,
			// but the method still returns true.
			if (arr_params.size() > 0) {
				String str_params = arr_params.get(0);
				int network = ParserUtil.getAttributeIntValue(str_params, "network");
				int app = ParserUtil.getAttributeIntValue(str_params, "app");
				int group_address = ParserUtil.getAttributeIntValue(str_params, "ga");
				String label = ParserUtil.getAttributeValue(str_params, "label");
				String icon = ParserUtil.getAttributeValue(str_params, "icon");
				// A null or empty label skips unescaping and is passed on as it is.
				if (label != null && label.length() > 0) {
					label = StringEscapeUtils.unescapeXml(label);
				}
				DSBellPress ds = new DSBellPress(id, label, icon, network, app, group_address, profiles, lighting);
				groups.addWidget(ds, location, func_group);
				System.out.println("===> new Bell Press: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : '" + network + "' - '" + app + "' - '" + group_address + "' - '" + label + "' - '" + icon + "'");
			}
			return true;
		}
		return false;
	}
}
