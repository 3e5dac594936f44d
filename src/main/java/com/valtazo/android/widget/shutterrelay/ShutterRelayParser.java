/*
 * Recognises the shutter relay widget by its file name, reads its settings from the first
 * parameter string, builds a DSShutterRelay and adds it to the given location and function group.
 */
package com.valtazo.android.widget.shutterrelay;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Scene;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class ShutterRelayParser {
	
	public static boolean parse(Groups groups, Scene scene, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params) {
		
		boolean parsed = false;
		
		if (filename.equals("shutter_relay_widget.swf")) {
			
			// The result is true for a matching file name even when arr_params is empty and no
			// widget is built, so the caller treats the file as handled either way.
			parsed = true;
			
			if (arr_params.size() > 0) {
				
				// Only the first parameter string is read; any further entries are ignored.
				String str_params = arr_params.get(0);

				int network = ParserUtil.getAttributeIntValue(str_params, "network");		
				int app = ParserUtil.getAttributeIntValue(str_params, "app");
				// The ga attribute becomes the relay's trigger group.
				int group_address = ParserUtil.getAttributeIntValue(str_params, "ga");
				
				String label = ParserUtil.getAttributeValue(str_params, "label");
				String type = ParserUtil.getAttributeValue(str_params, "type");
				String button1label = ParserUtil.getAttributeValue(str_params, "button1label");
				String button2label = ParserUtil.getAttributeValue(str_params, "button2label");
		        String button3label = ParserUtil.getAttributeValue(str_params, "button3label");
				
				// Labels are XML-unescaped only when non-empty; type is passed on as read, so its
				// match in DSShutterRelay sees the raw text.
				if (label != null && label.length() > 0) label = StringEscapeUtils.unescapeXml(label);
				if (button1label != null && button1label.length() > 0) button1label = StringEscapeUtils.unescapeXml(button1label);
				if (button2label != null && button2label.length() > 0) button2label = StringEscapeUtils.unescapeXml(button2label);
				if (button3label != null && button3label.length() > 0) button3label = StringEscapeUtils.unescapeXml(button3label);
				
				DSShutterRelay ds = new DSShutterRelay(id, label, network, app, group_address, type, button1label, button2label, button3label, profiles, scene);
				groups.addWidget(ds, location, func_group);
				System.out.println("===> new Shutter Relay: '" + name + "' - " + "'loc:" + location + "' - 'fg:" + func_group + "' : '" + 
				network + "' - '" + app + "' - GA '" + group_address + "' - type '" + type + "' - label '" + label + "'");
			}
		}
		return parsed;
	}

}
