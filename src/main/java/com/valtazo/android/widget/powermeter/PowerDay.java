/*
 * Daily tab: an arrow gives the predicted change against an earlier day, and a graph shows the
 * last seven daily values. updateStatus rebuilds the weekday legend, then picks energy, CO2 or
 * cost from default_units. Energy and CO2 share one routine that multiplies the daily energy
 * history by 1 or by the carbon footprint, while cost uses the daily cost history unscaled.
 */
package com.valtazo.android.widget.powermeter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PowerDay extends AbsTabActivity
{
    private UIArrowView arrow;
    /**
     * EEEE gives the full weekday name used in the titles, EEE the short one used in the legend.
     */
    private SimpleDateFormat date_format = new SimpleDateFormat("EEEE");
    private SimpleDateFormat datelegend_format = new SimpleDateFormat("EEE");

    @Override
    public View getFirstPane()
    {
        FrameLayout layout = new FrameLayout(getActivity());

        arrow = new UIArrowView(getActivity());
        layout.addView(arrow, new ViewGroup.LayoutParams(arrow.arrow.getIntrinsicWidth(), arrow.arrow.getIntrinsicHeight()+50));

        return layout;
    }

    @Override
    public UIGraphView getGraph()
    {
        // updateStatus and the update routines read number_of_graphbar and dx_legend, which get
        // their sizes only here.
        number_of_graphbar = 7;

        // Eight legend slots for seven bars: slot 0 stays empty and slots 1 to 7 name days.
        dx_legend = new String[8];

        return new UIGraphView(getActivity(), 27, number_of_graphbar);
    }

    @Override
    public void updateStatus()
    {
        if (ds_power != null)
        {
            Calendar now = Calendar.getInstance();
            String dayname = date_format.format(now.getTime());
            // Fills the legend backwards from today, so on a Wednesday it reads empty, Thu, Fri,
            // Sat, Sun, Mon, Tue, Wed.
            dx_legend[0] = "";
            dx_legend[dx_legend.length-1] = datelegend_format.format(now.getTime());

            for (int i = dx_legend.length-2; i > 0; i--)
            {
                now.add(Calendar.DAY_OF_MONTH, -1);
                dx_legend[i] = datelegend_format.format(now.getTime());
            }

            if (ds_power.default_units == 0)
                updateEnergy(dayname);
            else if (ds_power.default_units == 1)
                updateCo2Kg(dayname);
            else
                updateCost(dayname);
        }
    }

    private void updateEnergy(String dayname)
    {
        if (ds_power != null)
        {
            updateCo2Kg(1.0f, ds_power.unit_energy, "used Today", "Today",
                    "used last " + dayname);
        }
    }

    private void updateCo2Kg(String dayname)
    {
        if (ds_power != null)
        {
            updateCo2Kg(ds_power.power.carbon_footprint, ds_power.unit_co2, "generated Today", "Today",
                    "generated last " + dayname);
        }
    }

    private void updateCo2Kg(float carbon_footprint, String unit, String xtra_title_current, String xtra_title_estimated, String xtra_title_previous)
    {
        if (ds_power != null)
        {
            // The comparison value is the entry just before the seven plotted ones, at length-8,
            // or 0 with no history.
            float prev_day = ds_power.daily_energy_history != null
                    ? ds_power.daily_energy_history[ds_power.daily_energy_history.length-8] : 0;
            // A comparison value of 0 shows the arrow without a figure; otherwise the figure is
            // (predicted - previous) * 100 / previous, so 10 then 12 gives 20, and a negative
            // previous value gives 100.
            if (prev_day == 0)
                arrow.setPercentage();
            else
                arrow.setPercentage(Math.round(prev_day <= 0 ? 100 : ((ds_power.predicted_power_day - prev_day) * 100)/prev_day));

            float[] tmp_history = new float[number_of_graphbar];
            if (ds_power.daily_energy_history != null)
            {
                // Takes the last seven entries and scales each one; with no history the bars stay
                // 0.
                System.arraycopy(ds_power.daily_energy_history, ds_power.daily_energy_history.length-number_of_graphbar, tmp_history, 0, number_of_graphbar);
                for (int i = 0; i < number_of_graphbar; i++)
                    tmp_history[i] *= carbon_footprint;
            }

            updateGraph(unit, xtra_title_current, xtra_title_estimated, xtra_title_previous,
                    (ds_power.min_w * carbon_footprint),
                    (ds_power.max_daily_energy_history * carbon_footprint),
                    (ds_power.current_power_day * carbon_footprint),
                    (ds_power.predicted_power_day * carbon_footprint),
                    (prev_day * carbon_footprint),
                    tmp_history, dx_legend);
        }
    }

    private void updateCost(String dayname)
    {
        if (ds_power != null)
        {
            float prev_day = ds_power.daily_cost_history != null
                    ? ds_power.daily_cost_history[ds_power.daily_cost_history.length-8] : 0;

            if (prev_day == 0)
                arrow.setPercentage();
            else
                arrow.setPercentage(Math.round(prev_day <= 0 ? 100 : ((ds_power.predicted_cost_day - prev_day) * 100)/prev_day));

            float[] tmp_history = new float[number_of_graphbar];
            if (ds_power.daily_cost_history != null)
                System.arraycopy(ds_power.daily_cost_history, ds_power.daily_cost_history.length-number_of_graphbar, tmp_history, 0, number_of_graphbar);

            // The cost bars are the last seven cost entries unscaled, ranged from min_$ to the
            // daily cost ceiling.
            updateGraph(ds_power.unit_cost, true, "cost Today", "cost Today", "cost last " + dayname,
                    ds_power.min_$, ds_power.max_daily_cost_history,
                    ds_power.current_cost_day, ds_power.predicted_cost_day,
                    prev_day, tmp_history, dx_legend);
        }
    }
}
