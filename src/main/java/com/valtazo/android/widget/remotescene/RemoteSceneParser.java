/*
 * Builds a remote scene widget from one parsed widget entry and adds it to the groups under its
 * room and function.
 */
package com.valtazo.android.widget.remotescene;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Scene;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class RemoteSceneParser {
	public static boolean parse(Groups groups, Scene scene, String swf_name, int wid, String label, int room_id, int func_id, int access_profile, ArrayList<String> arr_params) {
		// Returns true whenever the name matches, even when there are no parameters and nothing is
		// created, and false to tell the caller the entry was not handled here. swf_name must not
		// be null.
		if(swf_name.equals("scene_widget.swf")) {
			if(arr_params.size() > 0) {
				// Only the first parameter is read: its network, app, ga and as attributes give
				// the numbers, and its label and icon attributes give the text fields.
				String ds_text = arr_params.get(0);
				int network = ParserUtil.getAttributeIntValue(ds_text, "network");
				int application = ParserUtil.getAttributeIntValue(ds_text, "app");
				int trigger_group = ParserUtil.getAttributeIntValue(ds_text, "ga");
				int action_sel = ParserUtil.getAttributeIntValue(ds_text, "as");
				
				String rs_label = ParserUtil.getAttributeValue(ds_text, "label");
				String rs_icon = ParserUtil.getAttributeValue(ds_text, "icon");
				
				// XML entities are decoded only in a non-empty label, e.g. "A &amp; B" becomes "A
				// & B". The scene takes this label, and the label argument only goes to the log.
				if (rs_label != null && rs_label.length() > 0)
					rs_label = StringEscapeUtils.unescapeXml(rs_label);
				
				DSRemoteScene rs_scene = new DSRemoteScene(wid, rs_label, rs_icon, network, application, trigger_group, action_sel, access_profile, scene);
        groups.addWidget(rs_scene, room_id, func_id);
        
        System.out.println("===> new Remote scene: '"+label+"' - 'loc:"+room_id+"' - 'fg:"+func_id+"' : '"+network+"' - '"+application+"' -  trigger group'"+trigger_group+"':'"+action_sel+"' - '"+rs_label+"' - '"+rs_icon+"'");
			}
			
			return true;
		}
		
		return false;
	}
}
