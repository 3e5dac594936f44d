/*
 * Recognises HVAC widget entries by the file name "hvac_widget.swf", reads their settings from the
 * first parameter string, and adds the zone returned by hvac.getZone to groups at the given
 * location and function group.
 */
package com.valtazo.android.widget.hvac;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.HVAC;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class HVACParser
{
	public static boolean parse(Groups groups, HVAC hvac, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params)
	{
		boolean ret = false;
		if (filename.equals("hvac_widget.swf"))
		{
			// Returns true for this file name even with no parameters, in which case nothing is
			// added; any other name returns false.
			ret = true;
			
			if (arr_params.size() > 0)
			{
				String str_params = arr_params.get(0);
				int network = ParserUtil.getAttributeIntValue(str_params, "network");
				int fanspeeds = ParserUtil.getAttributeIntValue(str_params, "fanspeeds");
				int zonegroup = ParserUtil.getAttributeIntValue(str_params, "zone_group");
				int zone = ParserUtil.getAttributeIntValue(str_params, "zone");
				// metric is read as an integer, and any value above zero selects metric units.
				int metric = ParserUtil.getAttributeIntValue(str_params, "metric");
				String label = ParserUtil.getAttributeValue(str_params, "label");

				// Only non-empty labels are unescaped, e.g. "A &amp; B" becomes "A & B".
				if (label != null && label.length() > 0)
					label = StringEscapeUtils.unescapeXml(label);
				groups.addWidget(hvac.getZone(id, network, fanspeeds, zonegroup, metric > 0, zone, label, profiles), location, func_group);
				System.out.println("===> new hvac: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : '" + network + "' - fanspeeds: '" + fanspeeds + "' - zonegroup: '" + zonegroup + "' - zone: '" + zone + "' - metric: '" + metric + "' - label: '" + label +"'");
			}
		}
		return ret;
	}
}
