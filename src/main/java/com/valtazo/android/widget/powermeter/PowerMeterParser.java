/*
 * Turns a widget description into a DSPowerMeter when its file name is one of the two power meter
 * names, and adds it to the groups at the given location and function group. It returns true for
 * either name, even when no parameters follow and nothing is built, and false for any other name.
 * Only the first parameter string is read, and its attributes supply the meter settings.
 */
package com.valtazo.android.widget.powermeter;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.Power;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class PowerMeterParser
{
	public static boolean parse(Groups groups, Power power, String filename, int id, String name, int location, int func_group, int profiles, ArrayList<String> arr_params)
	{
        boolean result = false;

        if (filename.equals("pm_widget.swf") || filename.equals("pm_totals_widget.swf"))
        {
            result = true;

            if (arr_params.size() > 0)
            {
                String str_params = arr_params.get(0);
                int meterno = ParserUtil.getAttributeIntValue(str_params, "meterno");
                String label = ParserUtil.getAttributeValue(str_params, "label");
                float min_w = ParserUtil.getAttributeFloatValue(str_params, "min_w");
                float max_w = ParserUtil.getAttributeFloatValue(str_params, "max_w");
                float min_$ = ParserUtil.getAttributeFloatValue(str_params, "min_$");
                float max_$ = ParserUtil.getAttributeFloatValue(str_params, "max_$");
                int default_units = ParserUtil.getAttributeIntValue(str_params, "default_units");

                // XML entities in a non-empty label are unescaped; a null or empty label is kept
                // as it is.
                if (label != null && label.length() > 0)
                    label = StringEscapeUtils.unescapeXml(label);

                // The watt limits are divided by 1000 before storing, while the cost limits pass
                // unchanged.
                DSPowerMeter ds;

                // a negative meter number marks the totals meter
                if (meterno >= 0)
                    ds = new DSPowerMeter(id, label, power, meterno, min_w/1000f, max_w/1000f, min_$, max_$, default_units, profiles);
                else
                    ds = new DSPowerMeter(id, label, power, meterno, min_w/1000f, max_w/1000f, min_$, max_$, default_units, profiles, true);

                // A widget is added only when a parameter string was present.
                groups.addWidget(ds, location, func_group);

                System.out.println("===> new power meter: '" + name + "' - 'loc:" + location + "' - 'fg:" + func_group + "' : meter no '" + meterno + "' - watt '" + min_w + ":" + max_w + "' - ' $ " + min_$ + ":" + max_$ + "' max$ str '" + ParserUtil.getAttributeValue(str_params, "max_$") + "' - unit '" + default_units + "'");
            }
        }

		return result;
	}
}
