/*
 * Turns one widget entry from the configuration into a local scene widget. parse only acts on the
 * localscene_widget.swf file name. It reads network, application, scene number, nudge rate, label
 * and icon from the first parameter string, builds the scene object and adds it to the groups at
 * the given location and function group.
 */
package com.valtazo.android.widget.localscene;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Scene;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class LocalSceneParser
{
	public static boolean parse(Groups groups, Scene scene, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params){
		boolean handled = false;
		
		// The return value tells the caller whether this parser claimed the entry. It is true for
		// a matching file name even when no parameters exist and no widget was built.
		if(filename.equals("localscene_widget.swf")){
			if(arr_params.size() > 0){
				String str_params = arr_params.get(0);
				
				// Only the first parameter string is read; any further entries in arr_params are
				// ignored.
				int network = ParserUtil.getAttributeIntValue(str_params, "network");
				int application = ParserUtil.getAttributeIntValue(str_params, "app");
				int scene_id = ParserUtil.getAttributeIntValue(str_params, "scene_id");
				int nudge_rate = ParserUtil.getAttributeIntValue(str_params, "nudgerate");
				String label = ParserUtil.getAttributeValue(str_params, "label");
				String icon = ParserUtil.getAttributeValue(str_params, "icon");
				
				// The label is XML-unescaped only when present and non-empty, so a null label
				// passes through unchanged.
				if((label != null) && (label.length() > 0))
					label = StringEscapeUtils.unescapeXml(label);
				
				// The constructor already registers the widget with the scene, so the only step
				// left here is placing it in the groups.
				DSLocalScene ds = new DSLocalScene(id, label, icon, network, application, scene_id, nudge_rate, profiles, scene);
				groups.addWidget(ds, location, func_group);
				
				System.out.println("===> new Local scene: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : '" + network + "' - '" + application +
					"' -  scene id'" + scene_id + "':'" + nudge_rate + "' - '" + label + "' - '" + icon + "'");
			}
			
			handled = true;
		}
		
		return handled;
	}
}
