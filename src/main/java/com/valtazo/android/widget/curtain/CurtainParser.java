/*
 * Builds a curtain widget from a widget definition whose filename is "curtain_widget.swf" and
 * registers it with the groups. It reads from the first parameter string: network, app, button
 * count, the up and down group addresses, the widget label and three button labels. Labels that
 * are not empty are XML-unescaped. button0label to button2label become the first to third labels
 * of DSCurtain. The second label serves as the stop label in the one- and two-button layouts. The
 * method returns true for the matching filename even when no widget is built, and false otherwise.
 */
package com.valtazo.android.widget.curtain;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class CurtainParser {
	
	public static boolean parse(Groups groups, Lighting lighting, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params) {
		
		if(filename.equals("curtain_widget.swf")){
			// With an empty parameter list nothing is registered, but the filename still counts as
			// handled.
			if (arr_params.size() > 0) {
				String str_params = arr_params.get(0);
				int network = ParserUtil.getAttributeIntValue(str_params, "network");
				int app = ParserUtil.getAttributeIntValue(str_params, "app");
				int noofbuttons = ParserUtil.getAttributeIntValue(str_params, "noofbuttons");
				int upga = ParserUtil.getAttributeIntValue(str_params, "upga");
				int downga = ParserUtil.getAttributeIntValue(str_params, "downga");
				String label = ParserUtil.getAttributeValue(str_params, "label");
				String button0label = ParserUtil.getAttributeValue(str_params, "button0label");
				String button1label = ParserUtil.getAttributeValue(str_params, "button1label");
				String button2label = ParserUtil.getAttributeValue(str_params, "button2label");
				if (label != null && label.length() > 0) {
					label = StringEscapeUtils.unescapeXml(label);
				}
				if (button0label != null && button0label.length() > 0) {
					button0label = StringEscapeUtils.unescapeXml(button0label);
				}
				if (button1label != null && button1label.length() > 0) {
					button1label = StringEscapeUtils.unescapeXml(button1label);
				}
				if (button2label != null && button2label.length() > 0) {
					button2label = StringEscapeUtils.unescapeXml(button2label);
				}
				DSCurtain ds = new DSCurtain(id, label, network, app, noofbuttons, upga, downga, button0label, button1label, button2label, profiles, lighting);
				groups.addWidget(ds, location, func_group);
				System.out.println("===> new Curtain: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : '" + network + "' - '" + app + "' - up GA '" + upga + "' - down GA '" + downga + "' - no of buttons '" + noofbuttons + "' - '" + label + "'");
			}
			return true;
		} 
		return false;
	}
}
