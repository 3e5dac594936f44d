package com.valtazo.android.widget.preset;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class PresetParser {

	/**
	 * Returns true whenever the filename names a preset widget, even when params is empty and no
	 * widget is built; false only means the filename did not match.
	 */
	public static boolean parse(Groups groups, Lighting lighting, String filename, int id, 
			String name, int location, int fn_group, int profiles, ArrayList<String> params) {
		boolean bretval = false;
		
		// check if it is a preset widget
		if (filename.equals("preset_widget.swf")) {
			if (params.size() > 0) {
				// Only the first params entry is read; any further entries are ignored.
				String sparams = params.get(0);
				int iNetwork = ParserUtil.getAttributeIntValue(sparams,  "network");
				int iApp = ParserUtil.getAttributeIntValue(sparams,  "app");
				int iGA = ParserUtil.getAttributeIntValue(sparams,  "ga");
				int iLevel = ParserUtil.getAttributeIntValue(sparams,  "level");
				String sLabel = ParserUtil.getAttributeValue(sparams, "label");
				String sIcon = ParserUtil.getAttributeValue(sparams, "icon");
				// A null or empty label skips unescaping and passes through as is.
				if ((sLabel != null) && (sLabel.length() > 0)) {
					sLabel = StringEscapeUtils.unescapeXml(sLabel);
				}
				DSPreset ds = new DSPreset(id, sLabel, sIcon, iNetwork, iApp, iGA, iLevel, profiles, lighting);
				
				groups.addWidget(ds,  location, fn_group);
				
				System.out.println("===> new Preset: '" + name +"' - 'loc:" + location + "' - 'fg:" + fn_group + "' : '" + iNetwork + "' - '" + iApp 
						+ "' - '" + iGA + "' - level:'" + iLevel + "' - '"  + sLabel + "' - icon:'" + sIcon
						+ "'");
			}
			bretval = true;
		}
		
		return bretval;
	}
}
