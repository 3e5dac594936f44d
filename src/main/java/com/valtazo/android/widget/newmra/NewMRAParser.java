/*
 * Recognizes only the "new_mra_widget.swf" definition and returns false for any other filename.
 * From the first parameter string it reads label, audio_matrix, audio_zone and feeds,
 * XML-unescapes the text values, and splits feeds into parallel label and number lists. It then
 * creates a DSNewMRA and registers it with groups under the given location and function group. An
 * empty parameter list still returns true but creates nothing.
 */
package com.valtazo.android.widget.newmra;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.MRA;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class NewMRAParser
{
	public static boolean parse(
			Groups groups, MRA mra, String filename, int id, String name, int location, int func_group, int profiles, 
			ArrayList<String> arr_params)
	{
		boolean is_parsed = true;
		
		if (filename.equals("new_mra_widget.swf"))
		{
			if (arr_params.size() > 0)
			{
				String str_params = arr_params.get(0);
				String label = ParserUtil.getAttributeValue(str_params, "label");
				int audio_matrix = ParserUtil.getAttributeIntValue(str_params, "audio_matrix");
				int audio_zone = ParserUtil.getAttributeIntValue(str_params, "audio_zone");
				String feeds = ParserUtil.getAttributeValue(str_params, "feeds");
				
				if (label != null && label.length() > 0)
					label = StringEscapeUtils.unescapeXml(label);
				if (feeds != null && feeds.length() > 0)
					feeds = StringEscapeUtils.unescapeXml(feeds);
				
				ArrayList<String> feed_labels = new ArrayList<String>();
				ArrayList<Integer> feed_numbers = new ArrayList<Integer>();
				
				// Fills feed_labels and feed_numbers in parallel, so index i in both lists
				// describes the same feed.
				ParserUtil.parseLabelValueArray(feeds, feed_labels, feed_numbers);
				
				DSNewMRA ds = new DSNewMRA(
						mra, id, label, audio_matrix, audio_zone, 
						feed_labels, feed_numbers);
				groups.addWidget(ds, location, func_group);

				System.out.println("===> new New MRA: id: '" + id + "' - name: '" + name + "' - loc: '" + location + "' - label: '" + label +
						"' audio_matrix: '" + audio_matrix + "' - audio_zone: '" + audio_zone + 
						"' - feeds: '" + feeds + "'");
			}
		}
		else
			is_parsed = false;
		
		return is_parsed;
	}
}
