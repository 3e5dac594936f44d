package com.valtazo.android.widget.systemio;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class SysIORealParser
{
	/**
	 * Parse system io real information embedded in 'real widget' tags, specifically
	 * "usioreal_widget.swf"
	 * 
	 * @param arr_params this will contain string content privately between the widget_params tags
	 * -> <widget_params>...</widget_params>
	 * 
	 * @return true if the parsing was done, false if not
	 */
	public static boolean parse(Groups groups, SystemIO systemio, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params)
	{
		boolean ret = false;
		
		if(filename.equals("usioreal_widget.swf"))
		{
			/**
			 * System IO - Real
			 */
			if(arr_params.size() > 0) // at least one string parameter
			{
				String str_params = arr_params.get(0); // get the first string param
				
				int usio_var = ParserUtil.getAttributeIntValue(str_params, "usio_var");
				String label = ParserUtil.getAttributeValue(str_params, "label");
				
				if(label != null && label.length() > 0)
					label = StringEscapeUtils.unescapeXml(label);
				
				DSSysIOReal ds = new DSSysIOReal(id, label, systemio, usio_var, profiles);
				groups.addWidget(ds, location, func_group);
				
				System.out.println("===> new Real System IO: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : label '" + label + "' - usio var'" + usio_var + "'");
			}
			
			ret = true;
		}

		return ret;
	}
}
