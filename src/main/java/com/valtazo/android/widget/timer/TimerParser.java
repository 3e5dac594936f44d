/*
 * Recognises timer widget entries by their filename and turns their attribute string into a
 * DSTimer that is registered with groups. Every entry named "timer_widget.swf" returns true, even
 * one with no parameters, so the caller treats it as handled. Any other filename returns false and
 * creates nothing.
 */
package com.valtazo.android.widget.timer;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class TimerParser
{
   public static boolean parse(Groups groups, Lighting lighting, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params)
   {
      boolean matched = false;
      
      if (filename.equals("timer_widget.swf"))
      {
         // With an empty parameter list the entry still counts as matched, but no widget is added.
         if (arr_params.size() > 0)
         {
            // Only the first parameter string is read; any further entries are ignored.
            String str_params = arr_params.get(0);
            
            int network = ParserUtil.getAttributeIntValue(str_params, "network");
            int app = ParserUtil.getAttributeIntValue(str_params, "app");
            int group_address = ParserUtil.getAttributeIntValue(str_params, "ga");

            int level = ParserUtil.getAttributeIntValue(str_params, "level");
            int duration = ParserUtil.getAttributeIntValue(str_params, "duration");
            int ramprate = ParserUtil.getAttributeIntValue(str_params, "ramprate");
            int return_level = ParserUtil.getAttributeIntValue(str_params, "returnlevel");

            String label = ParserUtil.getAttributeValue(str_params, "label");
            String icon = ParserUtil.getAttributeValue(str_params, "icon");
            
            // The label is XML-unescaped only when it is non-empty, e.g. "A &amp; B" becomes "A &
            // B". The icon name is used as it is.
            if (label != null && label.length() > 0)
               label = StringEscapeUtils.unescapeXml(label);
            
            // Argument order matters here: duration comes before level, and return_level fills
            // DSTimer's level_ret.
            DSTimer ds = new DSTimer(id, label, icon, network, app, group_address, duration, level, return_level, ramprate, profiles, lighting);
            groups.addWidget(ds, location, func_group);
            
            // This logs every parsed attribute to standard output for each timer created.
            System.out.println("===> new timer: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : '" + network + "' - '" + app + "' - '" + group_address + "' - level '"  + level +
                               "' - duration '" + duration + "' - ramprate '" + ramprate + "' - returnlevel '" + return_level + "' - '" + label + "' - '" + icon + "'");
         }
   
         matched = true;
      }
      
      return matched;
   }
}
