/*
 * Builds a DSDimmer from the attribute string of a dimmer_widget.swf entry and registers it with
 * the groups at the given location and fg. It returns true whenever the filename matches, even if
 * no parameters are given and no widget is added. It returns false only for other filenames.
 */
package com.valtazo.android.widget.dimmer;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class DimmerParser {

	public static boolean parse(Groups groups, Lighting lighting, String filename, int id, String tag, int loc, int fg, int profiles, ArrayList<String> arr_params) {
		if (filename.equals("dimmer_widget.swf")) {
			// Only the first parameter string is read; any other entries are ignored.
			if (arr_params.size() > 0) {

				String str_params = arr_params.get(0);
				// Numeric and text attributes are read by name from that one string. ramprate goes
				// on to the dimmer, which uses it for long-press ramps.
				int network = ParserUtil.getAttributeIntValue(str_params, "network"); 
				int app = ParserUtil.getAttributeIntValue(str_params, "app"); 
				int ga = ParserUtil.getAttributeIntValue(str_params, "ga"); 
				int ramprate = ParserUtil.getAttributeIntValue(str_params, "ramprate"); 
				String label = ParserUtil.getAttributeValue(str_params, "label"); 
				String icon = ParserUtil.getAttributeValue(str_params, "icon"); 
				
				// Only a non-empty label is unescaped; a null or empty label is passed to the
				// widget as it is.
				if (label != null && label.length() > 0) {
					label = StringEscapeUtils.unescapeXml(label);
				}
				DSDimmer ds = new DSDimmer(id, label, icon, network, app, ga, ramprate, profiles, lighting);
				groups.addWidget(ds, loc, fg);
				
				System.out.println("===> new dimmer: '" + tag + "' - 'loc:" + loc + "' - 'fg:" + fg + "' : '" + network + "' - '" + app + "' - '" + ga + "' - ramprate: '" + ramprate + "' - '" + label + "' - '" + icon + "'");
				
			}
			return true;
		}
		
		return false;
	}

}
