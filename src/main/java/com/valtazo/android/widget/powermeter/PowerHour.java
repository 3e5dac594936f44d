/*
 * Hourly tab: a tappable gauge shows the live reading above a 24-bar graph of hourly values with a
 * five-label time axis. updateStatus rebuilds the legend and picks energy, CO2 or cost from
 * default_units. Each path ends in the local updateGraph, which sets the gauge's unit, range and
 * reading and then passes the graph values to the base class. Energy and CO2 share one routine
 * scaled by 1 or by the carbon footprint, and cost reads the hourly cost fields directly.
 */
package com.valtazo.android.widget.powermeter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PowerHour extends AbsTabActivity
{
    private UIGaugeView gauge_view;
    private SimpleDateFormat datelegend_format = new SimpleDateFormat("HH:00");

    @Override
    public View getFirstPane()
    {
        FrameLayout layout = new FrameLayout(getActivity());

        gauge_view = new UIGaugeView(getActivity());
        gauge_view.setClickable(true);
        gauge_view.setFocusable(true);

        // a tap on the gauge cycles through energy, CO2 and cost
        gauge_view.setOnClickListener(new View.OnClickListener(){
           @Override
            public void onClick(View v) {
               if (ds_power != null)
               {
                    // The change is made on the meter object itself, so anything else reading
                    // default_units sees the new choice too.
                    ds_power.default_units++;
                    if (ds_power.default_units > 2)
                        ds_power.default_units = 0;

                    updateStatus();
               }
           }
        });

        // The gauge is drawn at a fixed 230 by 230 size.
        layout.addView(gauge_view, new ViewGroup.LayoutParams(230, 230));

        return layout;
    }

    @Override
    public UIGraphView getGraph()
    {
        // updateStatus divides by this bar count and fills this legend, so it needs both sizes set
        // here.
        number_of_graphbar = 24;

        dx_legend = new String[5];

        return new UIGraphView(getActivity(), 7, number_of_graphbar);
    }

    @Override
    public void updateStatus()
    {
        if (ds_power != null)
        {
            Calendar now = Calendar.getInstance();
            // 24 bars over 4 gaps gives a label every 6 hours; starting one hour ahead and
            // stepping back, at 14:30 the labels read 15:00, 21:00, 03:00, 09:00, 15:00 from left
            // to right.
            int bars_per_label = number_of_graphbar / (dx_legend.length - 1);
            now.add(Calendar.HOUR, 1);
            for (int i = 0; i < dx_legend.length; i++) {
                dx_legend[dx_legend.length - (i + 1)] = datelegend_format.format(now.getTime());
                now.add(Calendar.HOUR, bars_per_label * -1);
            }

            if (ds_power.default_units == 0)
                updateEnergy();
            else if (ds_power.default_units == 1)
                updateCo2Kg();
            else
                updateCost();
        }
    }

    private void updateEnergy() {
        if (ds_power != null) {
            updateCo2Kg(1.0f, ds_power.unit_energy, "used this Hour", "per Hour", "used last Hour");
        }
    }

    private void updateCo2Kg() {
        if (ds_power != null) {
            updateCo2Kg(ds_power.power.carbon_footprint, ds_power.unit_co2, "generated this Hour", "generated", "generated last Hour");
        }
    }

    private void updateCo2Kg(float carbon_footprint, String unit, String xtra_title_current, String xtra_title_estimated, String xtra_title_previous)
    {
        if (ds_power != null)
        {
            // Takes the first 24 history entries, scaled; with no history the bars stay 0.
            float[] tmp_history = new float[number_of_graphbar];
            if (ds_power.hourly_energy_history != null)
            {
                for (int i = 0; i < number_of_graphbar; i++)
                    tmp_history[i] = ds_power.hourly_energy_history[i] * carbon_footprint;
            }

            // The gauge runs from min_w to max_w and reads current_power, the graph tops out at
            // the hourly ceiling, and the previous hour is the second-to-last history entry, all
            // multiplied by the same factor.
            updateGraph(unit, false, xtra_title_current, xtra_title_estimated, xtra_title_previous,
                    ((ds_power.min_w * carbon_footprint)),
                    ((ds_power.max_hourly_energy_history * carbon_footprint)),
                    ((ds_power.max_w * carbon_footprint)),
                    (ds_power.current_power  * carbon_footprint),
                    (ds_power.current_power_hour  * carbon_footprint),
                    (ds_power.predicted_power_hour * carbon_footprint),
                    (ds_power.hourly_energy_history != null
                            ? ds_power.hourly_energy_history[ds_power.hourly_energy_history.length - 2] * carbon_footprint : 0),
                    tmp_history);
        }
    }

    private void updateCost() {
        if (ds_power != null) {

            // The array itself is handed to the graph unscaled, and the previous hour is its
            // second-to-last entry. Without history the bars and the previous value are 0.
            updateGraph(ds_power.unit_cost, true, "per Hour", "per Hour", "last Hour",
                    ds_power.min_$, ds_power.max_hourly_cost_history,
                    ds_power.max_$, ds_power.current_cost, ds_power.current_cost_hour, ds_power.predicted_cost_hour,
                    (ds_power.hourly_cost_history != null
                            ? ds_power.hourly_cost_history[ds_power.hourly_cost_history.length - 2] : 0),
                    (ds_power.hourly_cost_history != null ? ds_power.hourly_cost_history : new float[number_of_graphbar]));
        }
    }

    /**
     * Sets the gauge before the shared graph update with this tab's legend; gauge_view is created
     * in getFirstPane, so that must have run first.
     */
    private void updateGraph(String unit, boolean unit_lead,
                             String xtra_title_current, String xtra_title_estimated, String xtra_title_previous,
                             float min_value, float max_value,
                             float gauge_max_value, float gauge_value,
                             float current_value, float estimated_value,
                             float previous_value, float[] graph_value)
    {
        gauge_view.setUnit(unit, unit_lead);
        gauge_view.setMinMaxValue(min_value, gauge_max_value);
        gauge_view.setReading(gauge_value);

        super.updateGraph(unit, unit_lead, xtra_title_current, xtra_title_estimated, xtra_title_previous,
                min_value, max_value, current_value, estimated_value, previous_value, graph_value, dx_legend);
    }
}
