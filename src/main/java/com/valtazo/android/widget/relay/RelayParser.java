/*
 * Turns a relay_widget.swf entry into a DSRelay, reading the network, app, ga, label and icon
 * attributes from the first params string. It then adds the widget to the given location and
 * function group and logs it.
 */
package com.valtazo.android.widget.relay;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class RelayParser {
	
	/**
	 * Method to parse a button/relay item
	 * 
	 */
	public static boolean parse(Groups groups, Lighting lighting, String url, int id, 
			String group, int location, int fn_group, int profiles, ArrayList<String> params) {
		boolean bretval = false;
		
		// check if it is a relay widget
		if (url.equals("relay_widget.swf")) {
			// Extra params entries are ignored. With none, no widget is built, but the method
			// still returns true because the filename matched.
			if (params.size() > 0) {
				String sparams = params.get(0);
				int iNetwork = ParserUtil.getAttributeIntValue(sparams,  "network");
				int iApp = ParserUtil.getAttributeIntValue(sparams,  "app");
				int iGA = ParserUtil.getAttributeIntValue(sparams,  "ga");
				String sLabel = ParserUtil.getAttributeValue(sparams, "label");
				String sIcon = ParserUtil.getAttributeValue(sparams, "icon");
				// XML escapes in the label are decoded; a null or empty label is passed through
				// unchanged.
				if ((sLabel != null) && (sLabel.length() > 0)) {
					sLabel = StringEscapeUtils.unescapeXml(sLabel);
				}
				DSRelay ds = new DSRelay(id, sLabel, sIcon, iNetwork, iApp, iGA, profiles, lighting);
				
				groups.addWidget(ds,  location, fn_group);
				
				System.out.println("===> new Relay: '" + group +"' - 'loc:" + location + "' - 'fg:" + fn_group + "' : '" + iNetwork + "' - '" + iApp 
						+ "' - '" + iGA + "' - '" + sLabel + "' - '" + sIcon
						+ "'");
			}
			bretval = true;
		}
		
		return bretval;
	}
}
