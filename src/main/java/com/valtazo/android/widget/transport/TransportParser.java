/*
 * Recognises transport widget entries by their filename. It reads network, application, group
 * address, label and a sources list from the first parameter string, then registers a DSTransport
 * with groups. Every entry named "transport_widget.swf" counts as matched, even without
 * parameters; other names return false.
 */
package com.valtazo.android.widget.transport;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class TransportParser
{
   public static boolean parse(Groups groups, Lighting lighting, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params)
   {
      boolean matched = false;
      
      if (filename.equals("transport_widget.swf"))
      {
         if (arr_params.size() > 0)
         {
            // Only the first parameter string is used; later entries are ignored.
            String str_params = arr_params.get(0);
            
            int network = ParserUtil.getAttributeIntValue(str_params, "network");
            int app = ParserUtil.getAttributeIntValue(str_params, "app");
            int group_address = ParserUtil.getAttributeIntValue(str_params, "ga");
            
            String label = ParserUtil.getAttributeValue(str_params, "label");
            String sources = ParserUtil.getAttributeValue(str_params, "sources");
            
            if (label != null && label.length() > 0)
               label = StringEscapeUtils.unescapeXml(label);

            // sources is XML-unescaped before it is split, so escaped characters in icon names
            // arrive decoded.
            if (sources != null && sources.length() > 0)
               sources = StringEscapeUtils.unescapeXml(sources);

            ArrayList<String> lst_icon = new ArrayList<String>();
            ArrayList<Integer> lst_as = new ArrayList<Integer>();
            // This fills the two lists side by side; DSTransport pairs them by index to build its
            // buttons.
            ParserUtil.parseLabelValueArray(sources, lst_icon, lst_as);
            
            DSTransport ds = new DSTransport(id, label, network, app, group_address, lst_icon, lst_as, profiles, lighting);
            // Registration puts the widget into the group list that TransportActivity later
            // searches by id.
            groups.addWidget(ds, location, func_group);
            
            // This logs the parsed attributes, including the sources text, to standard output.
            System.out.println("===> new Transport: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : '" + network + "' - '" + app + "' - '" + group_address + "' - '" + label + "' - source '" + sources + "'");
         }
   
         matched = true;
      }
      
      return matched;
   }
}
