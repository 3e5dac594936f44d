/*
 * Turns one widget entry into a DSVideo. Only the filename "video_widget.swf" is claimed. The
 * attributes are read from the first parameter string and unescaped, and the resulting widget is
 * added to groups at the given location and function group. The method returns true for that
 * filename even when no parameters exist and nothing is created.
 */
package com.valtazo.android.widget.video;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.CCTV;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class VideoParser {

	public static boolean parse(Groups groups, CCTV cctv, String filename, int id, String name, int location,
			int func_group, int profiles, ArrayList<String> arr_params) {

		String str_params, label, vidurl;
		int refreshrate, port;
		DSVideo ds;
		boolean handled = false;

		// filename must be non-null.
		if (filename.equals("video_widget.swf")) {
			handled = true;
			if (arr_params.size() > 0) {
				str_params = arr_params.get(0);

				vidurl = ParserUtil.getAttributeValue(str_params, "vidurl");
				label = ParserUtil.getAttributeValue(str_params, "label");
				refreshrate = ParserUtil.getAttributeIntValue(str_params, "refreshrate");
				port = ParserUtil.getAttributeIntValue(str_params, "port");

				// Attributes arrive XML-escaped, for example "&amp;" becomes "&".
				if (label != null && label.length() > 0)
					label = StringEscapeUtils.unescapeXml(label);
				if (vidurl != null && vidurl.length() > 0)
					vidurl = StringEscapeUtils.unescapeXml(vidurl);

				// Missing attributes pass through as they came. A null vidurl leaves the widget's
				// host and path empty.
				ds = new DSVideo(id, label, vidurl, refreshrate, port, profiles, cctv);
				groups.addWidget(ds, location, func_group);

				System.out.println(
						"===> new video: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : '" + label
								+ "' - '" + vidurl + "' - port '" + port + "' - refresh rate'" + refreshrate + "'");
			}
		}

		return handled;
	}

}
