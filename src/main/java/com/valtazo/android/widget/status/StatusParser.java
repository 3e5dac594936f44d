/*
 * Recognises the status widget by its file name, reads network, application, group address,
 * display type, label and icon from the first parameter string, and adds a DSStatus to the given
 * location and function group.
 */
package com.valtazo.android.widget.status;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class StatusParser {
	
	public static boolean parse(Groups groups, Lighting lighting, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params) {
		
		boolean parsed = false;
		
		if (filename.equals("status_widget.swf")) {
			
			// Returns true for a matching name even when arr_params is empty and no widget is
			// made.
			parsed = true;
			
			if (arr_params.size() > 0) {
				
				String str_params = arr_params.get(0);

				int network = ParserUtil.getAttributeIntValue(str_params, "network");
				int app = ParserUtil.getAttributeIntValue(str_params, "app");
				int group_address = ParserUtil.getAttributeIntValue(str_params, "ga");
				String display_type = ParserUtil.getAttributeValue(str_params, "display_type");
				String label = ParserUtil.getAttributeValue(str_params, "label");
				String icon = ParserUtil.getAttributeValue(str_params, "icon");
				
				// Only the label is XML-unescaped; icon and display type are passed on as read.
				if (label != null && label.length() > 0) label = StringEscapeUtils.unescapeXml(label);
				
				DSStatus ds = new DSStatus(id, label, icon, network, app, group_address, display_type, profiles, lighting);
				groups.addWidget(ds, location, func_group);
				System.out.println("===> new Status: '" + name + "' - " + "'loc:" + location + "' - 'fg:" + func_group + "' : '" + 
										network + "' - '" + app + "' - '" + group_address + "' - display Type: '" + 
										display_type + "' - '" + label + "' - '" + icon + "'");
			}
		}
		return parsed;
	}

}
