/*
 * Turns one widget entry from the configuration into a multi-room audio widget. parse only acts on
 * the mra_widget.swf file name. From the first parameter string it reads network, application,
 * label, four group addresses and a sources list. The sources list is split into parallel label
 * and level lists, the DSMRA is built from all of this, and the widget is added to the groups.
 */
package com.valtazo.android.widget.mra;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class MRAParser
{
	public static boolean parse(Groups groups, Lighting lighting, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params){
		boolean handled = false;
		
		// Returns true for a matching file name even when no parameters are present, so the caller
		// treats the entry as handled.
		if(filename.equals("mra_widget.swf")){
			if(arr_params.size() > 0){
				// Only the first parameter string is read; later entries are ignored.
				String str_params = arr_params.get(0);

				// Parse
				int network = ParserUtil.getAttributeIntValue(str_params, "network");
				int application = ParserUtil.getAttributeIntValue(str_params, "app");
				String label = ParserUtil.getAttributeValue(str_params, "label");
				int volume_ga = ParserUtil.getAttributeIntValue(str_params, "volumega");
				int bass_ga = ParserUtil.getAttributeIntValue(str_params, "bassga");
				int treble_ga = ParserUtil.getAttributeIntValue(str_params, "treblega");
				int source_ga = ParserUtil.getAttributeIntValue(str_params, "sourcega");
				String sources = ParserUtil.getAttributeValue(str_params, "sources");
				
				// Label and sources are XML-unescaped only when non-empty; null values pass
				// through unchanged.
				if((label != null) && (label.length() > 0))
					label = StringEscapeUtils.unescapeXml(label);
				
				if((sources != null) && (sources.length() > 0))
					sources = StringEscapeUtils.unescapeXml(sources);
				
				// Process
				ArrayList<String> lst_label = new ArrayList<String>();
				ArrayList<Integer> lst_level = new ArrayList<Integer>();				
				// Fills the two lists in step, one label and one level per source. MRASource later
				// pairs them by index.
				ParserUtil.parseLabelValueArray(sources, lst_label, lst_level);
				
				// Building the DSMRA registers its source selector with lighting as a side effect,
				// before the widget is added to the groups.
				DSMRA ds = new DSMRA(id, label, network, application, volume_ga, bass_ga, treble_ga, source_ga, lst_label, lst_level, profiles, lighting);
				groups.addWidget(ds, location, func_group);
				
				System.out.println("===> new MRA: id '" + id + "' - '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group +
						"' : '" + network + "' - '" + application + "' - '" + label + "' volume '" + volume_ga + "' - bass '" + bass_ga + "' - treble '" + treble_ga + "' - sources: '" + sources + "'");
			}
			
			// Set for any matching file name, including the case where nothing was built.
			handled = true;
		}
		
		return handled;
	}
}
