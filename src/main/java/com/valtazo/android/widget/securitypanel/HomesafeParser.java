/*
 * Builds a Homesafe panel widget from a widget definition whose file name is
 * "homesafe_panel_widget.swf". The first parameter string supplies a network number and an
 * XML-escaped zones attribute. The zones value is unescaped and split into parallel label and id
 * lists, which go into a PanelHomesafe registered with groups at the given location and function
 * group. The method returns true for that file name even when no parameter was given, and false
 * for any other name.
 */
package com.valtazo.android.widget.securitypanel;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Security;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class HomesafeParser {
	public static boolean parse(Groups groups, Security security,
			String filename, int id, String name, int location,
			int func_group, int profiles, ArrayList<String> arr_params){
		
		boolean result;
		if(filename.equals("homesafe_panel_widget.swf")){
			// With an empty parameter list no widget is created, yet the file still counts as
			// recognized.
			if(arr_params.size() > 0){
				String str_params = arr_params.get(0);
				int network = ParserUtil.getAttributeIntValue(str_params, "network");
				String zones = ParserUtil.getAttributeValue(str_params, "zones");
				// Null or empty zones skip unescaping and are passed to parseLabelValueArray
				// unchanged.
				if(zones != null && zones.length() > 0)
					zones = StringEscapeUtils.unescapeXml(zones);
				ArrayList<String> arr_zonelabel = new ArrayList<String>();
				ArrayList<Integer> arr_zoneid = new ArrayList<Integer>();
				
				ParserUtil.parseLabelValueArray(zones, arr_zonelabel, arr_zoneid);
				
				PanelHomesafe ds = new PanelHomesafe(id, network, arr_zonelabel, arr_zoneid, profiles, security);
				groups.addWidget(ds, location, func_group);
				
				System.out.println("===> new Homesafe Panel: zones '" + zones + "'");
			}

			result = true;
		} else {
			result = false;
		}

		return result;
	}
}
