/*
 * Turns a 2staterelay_widget.swf entry into a DS2StateRelay from the attributes in the first
 * params string, registers it in the group layout and logs it. The boolean tells the caller
 * whether this parser claimed the filename.
 */
package com.valtazo.android.widget.relay2state;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class Relay2StateParser {

	public static boolean parse(Groups groups, Lighting lighting, String url, int id, 
			String group, int location, int fn_group, int profiles, ArrayList<String> params) {
		boolean bretval = false;
		
		// check if it is a 2 state relay widget
		if (url.equals("2staterelay_widget.swf")) {
			// With an empty params list nothing is built, yet the filename still counts as handled
			// and true is returned.
			if (params.size() > 0) {
				String sparams = params.get(0);
				int iNetwork = ParserUtil.getAttributeIntValue(sparams,  "network");
				int iApp = ParserUtil.getAttributeIntValue(sparams,  "app");
				int iGA = ParserUtil.getAttributeIntValue(sparams,  "ga");
				String sLabel = ParserUtil.getAttributeValue(sparams, "label");
				// The attribute names don't follow the constructor order: officon feeds the off
				// image and onicon feeds the on image.
				String sIconOff = ParserUtil.getAttributeValue(sparams, "officon");
				String sIconOn = ParserUtil.getAttributeValue(sparams, "onicon");
				if ((sLabel != null) && (sLabel.length() > 0)) {
					sLabel = StringEscapeUtils.unescapeXml(sLabel);
				}
				DS2StateRelay ds = new DS2StateRelay(id, sLabel, sIconOff, sIconOn, iNetwork, iApp, iGA, profiles, lighting);
				
				groups.addWidget(ds,  location, fn_group);
				
				System.out.println("===> new 2 State Relay: '" + group +"' - 'loc:" + location + "' - 'fg:" + fn_group + "' : '" + iNetwork + "' - '" + iApp 
						+ "' - '" + iGA + "' - '" + sLabel + "' - 'off:" + sIconOff + "' - 'on:" + sIconOn
						+ "'");
			}
			bretval = true;
		}
		
		return bretval;
	}
}
